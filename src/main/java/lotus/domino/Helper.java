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

	static byte[] base64decode(String text)
	{
		return Base64.getDecoder().decode(text);
	}
}
