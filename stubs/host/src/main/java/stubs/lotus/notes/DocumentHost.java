// Stand-in for the host back-end: the natives of lotus.notes.Document, served as those of
// lotus.domino.local.Document; here a folder is always made when it is missing.
package stubs.lotus.notes;

import lotus.domino.NotesException;

public class DocumentHost extends stubs.lotus.domino.local.DocumentHost {

    public static void NputInFolder(Object self, String folder) throws NotesException {
        NputInFolder(self, folder, true);
    }
}
