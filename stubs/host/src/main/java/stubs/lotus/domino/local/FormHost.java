// Stand-in for the host back-end: what a form does (the natives of lotus.domino.local.Form).
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.DesignObj;

/**
 * Maps form natives onto the design object behind the wrapper.
 */
public class FormHost {

    private static DesignObj form(Object self) throws NotesException {
        return Backend.of(self, DesignObj.class);
    }

    public static void Nremove(Object self) throws NotesException {
        form(self).note.db.remove(form(self).note);
    }

    public static int NGetFieldType(Object self, String field) throws NotesException {
        return form(self).fieldType(field);
    }

    public static String NGetNotesUrl(Object self) throws NotesException {
        return form(self).url();
    }
}
