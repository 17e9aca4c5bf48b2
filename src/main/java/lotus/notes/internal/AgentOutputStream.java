package lotus.notes.internal;

import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public
class AgentOutputStream extends OutputStream {

    private long javaDoc;	// JavaDocument**
    private int msg;		// JavaAgentOutputMessage
    static final int JA_CMSG_MSGBOX = 1;
    static final int JA_CMSG_PRINT = 2;
    static final int JA_CMSG_ERROR = 3;
    static final int JA_CMSG_COMPILE_OUT = 4;

    AgentOutputStream(long javaDoc, int msg) {
	this.javaDoc = javaDoc;
	this.msg = msg;
    }

    private native void writeBytes(long javaDoc, int msg,
				   byte[] buffer, int offset, int length)
	 throws IOException;

    public synchronized void write(int b) throws IOException {
	byte[] buffer = new byte[1];

	buffer[0] = (byte)b;
	writeBytes(javaDoc, msg, buffer, 0, 1);
    }

    public synchronized void write(byte b[]) throws IOException {
	writeBytes(javaDoc, msg, b, 0, b.length);
    }

    public synchronized void write(byte b[], int off, int len)
	throws IOException
    {
	writeBytes(javaDoc, msg, b, off, len);
    }


    /**
     * Redirects System.out and System.err to agent output streams,
     * with file.encoding temporarily set to UTF8 while the streams
     * are created.
     */
    static void init() {

	// Get the current setting for file.encoding
	String encoding = System.getProperty("file.encoding");

	try
	{
	    // set file.encoding to UTF8
	    System.getProperties().put("file.encoding","UTF8");

	    // Redirect System.out and System.err from java.lang.System
	    // to our AgentOutputStream. 

	    AgentOutputStream printOut, errorOut;
	    printOut = new AgentOutputStream(0, JA_CMSG_PRINT);
	    errorOut = new AgentOutputStream(0, JA_CMSG_ERROR);

	    System.setOut(new PrintStream(new BufferedOutputStream(printOut, 1024),
                                      true));

	    System.setErr(new PrintStream(new BufferedOutputStream(errorOut, 1024),
                                      true));
	}
	catch (Throwable t)
	{
	    System.err.println("Exception in AgentOutputStream.init(): " +t);
	    t.printStackTrace(System.err); 
	}

	// set file.encoding back to the original setting
	System.getProperties().put("file.encoding", encoding);
	init_called = true;

    }


    private static boolean init_called = false;

    /**
     * Create a PrintWriter that writes to agent's context.
     *
     * Writes to System.out unless an agent stream is requested
     * for a non-zero document.
     */
    public static PrintWriter getAgentOutput
			( boolean useAgentStream,
			  long JavaDocument )
    {
	PrintWriter agentOutput;
	BufferedOutputStream printStream;
	AgentOutputStream a;
	OutputStreamWriter sr;

        FilterOutputStream osw;

	if ( init_called )
	{
	    if (!useAgentStream || JavaDocument == 0)
            {
                osw = System.out;
            }

	    else
	    {
	        a = new AgentOutputStream(JavaDocument, JA_CMSG_PRINT);
            
	        printStream = new BufferedOutputStream(a, 1024);
                osw = printStream;
            }

            try
              {
                sr = new OutputStreamWriter(osw, "UTF8");
              }
            catch (UnsupportedEncodingException ex)
              {
                // No conversion available for UTF8, use a
                // default converter.
                sr = new OutputStreamWriter(osw);
              }
        }

	else
	{
	    sr = new OutputStreamWriter(System.out);
	}

	agentOutput = new PrintWriter(sr, true);

	return agentOutput;
    }

}
