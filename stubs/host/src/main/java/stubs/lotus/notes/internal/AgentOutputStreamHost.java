// Stand-in for the host back-end: the output of an agent (the native of
// lotus.notes.internal.AgentOutputStream): printed text to the console's output, errors to its
// error stream.
package stubs.lotus.notes.internal;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

public class AgentOutputStreamHost {

    private static final FileOutputStream out = new FileOutputStream(FileDescriptor.out), err = new FileOutputStream(FileDescriptor.err);

    public static void writeBytes(Object self, long doc, int msg, byte[] b, int off, int len) throws IOException {
        (msg == 3 ? err : out).write(b, off, len);
    }
}
