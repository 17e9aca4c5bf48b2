package lotus.domino;

import java.util.Base64;

/*
 * Helper functions of the package: the Base64 form of a sign-in token.
 */

class Helper
{
	static String base64encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}

	/** The bytes of a Base64 text; null for none or for a text that isn't Base64. */
	static byte[] base64decode(String text)
	{
		try {
			return text == null ? null : Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
