// Stand-in for the host back-end: the natives of lotus.notes.DocumentCollection, served as those
// of lotus.domino.local.DocumentCollection; here a folder is always made when it is missing.
package stubs.lotus.notes;

import lotus.domino.NotesException;

public class DocumentCollectionHost extends stubs.lotus.domino.local.DocumentCollectionHost {

    public static void NputAllInFolder(Object self, String folder) throws NotesException {
        NputAllInFolder(self, folder, true);
    }
}
