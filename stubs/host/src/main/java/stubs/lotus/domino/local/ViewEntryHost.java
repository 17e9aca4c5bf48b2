// Stand-in for the host back-end: a view entry's position (the native of
// lotus.domino.local.ViewEntry).
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.EntryObj;

public class ViewEntryHost {

    public static String NgetPosition(Object self, String separator) throws NotesException {
        return Backend.of(self, EntryObj.class).position(separator);
    }
}
