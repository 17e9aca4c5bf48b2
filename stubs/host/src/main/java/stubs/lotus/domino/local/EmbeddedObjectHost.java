// Stand-in for the host back-end: what an attachment or embedded object does (the natives of
// lotus.domino.local.EmbeddedObject).
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.EmbObj;

/**
 * Passes calls to EmbObj; doVerb here only activates, ignoring the verb the public class runs.
 */
public class EmbeddedObjectHost {

    private static EmbObj object(Object self) throws NotesException {
        return Backend.of(self, EmbObj.class);
    }

    public static void NextractFile(Object self, String path) throws NotesException {
        object(self).extract(path);
    }

    public static void Nremove(Object self) throws NotesException {
        object(self).remove();
    }

    public static int Nactivate(Object self, boolean edit) throws NotesException {
        object(self).activate();
        return 0;
    }

    public static void NdoVerb(Object self, String verb) throws NotesException {
        object(self).activate();
    }
}
