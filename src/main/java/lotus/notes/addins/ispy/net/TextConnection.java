/*
 * A connection that talks in lines: ISO-8859-1, so that every byte passes, and CR LF line ends.
 */
package lotus.notes.addins.ispy.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

public class TextConnection extends Connection
{
	/**
	 * Made only when the mode passed to open has bit 1 set, and writer only when it has bit 2;
	 * mode 3 opens both.
	 */
	private BufferedReader reader;
	private PrintWriter writer;

	public TextConnection()
	{
	}

	protected void openStreams(int mode) throws IOException
	{
		if ((mode & 1) != 0)
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		if ((mode & 2) != 0)
			writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1));
	}

	public String readLine() throws IOException
	{
		// Returns the line without its end; gives null once the service closes the stream.
		return reader.readLine();
	}

	public void println(String line)
	{
		// The CR LF is added explicitly because PrintWriter.println would use the platform's line
		// separator; nothing is sent until flush.
		writer.print(line + "\r\n");
	}

	public void flush()
	{
		writer.flush();
	}
}
