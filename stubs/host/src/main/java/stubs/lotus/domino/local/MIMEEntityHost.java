// Stand-in for the host back-end: the entities around a MIME entity (the native of
// lotus.domino.local.MIMEEntity).
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.MimeObj;

public class MIMEEntityHost {

    public static int NgetEntity(Object self, int relation) throws NotesException {
        return Backend.handle(Backend.of(self, MimeObj.class).entity(relation));
    }
}
