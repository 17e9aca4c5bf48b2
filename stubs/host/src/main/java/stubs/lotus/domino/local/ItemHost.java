// Stand-in for the host back-end: what an item does (the natives of lotus.domino.local.Item).
package stubs.lotus.domino.local;

import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.MimeObj;
import stubs.Note;
import stubs.NoteItem;

public class ItemHost {

    private static NoteItem item(Object self) throws NotesException {
        return Backend.of(self, NoteItem.class);
    }

    /** The text of the values, cut to maxLen characters, with "..." when cut and useDots is on. */
    public static String NabstractText(Object self, int maxLen, boolean useDots, boolean removeFields) throws NotesException {
        String text = item(self).text();
        if (text.length() <= maxLen)
            return text;
        return useDots && maxLen > 3 ? text.substring(0, maxLen - 3) + "..." : text.substring(0, maxLen);
    }

    public static void NappendToTextList(Object self, Vector values) throws NotesException {
        NoteItem i = item(self);
        List<Object> all = new java.util.ArrayList<>(i.values);
        all.addAll(Backend.list(values));
        i.setValues(all);
    }

    public static boolean NcontainsValue(Object self, Object value) throws NotesException {
        for (Object a : item(self).values)
            for (Object b : Backend.list(value))
                if (Backend.equal(a, b))
                    return true;
        return false;
    }

    /** A copy in the other document, under the new name if one is given, replacing items of that name. */
    public static int NcopyItemToDocument(Object self, Object doc, String name) throws NotesException {
        NoteItem i = item(self);
        Note to = Backend.of(doc, Note.class);
        String newName = name == null || name.isEmpty() ? i.name : name;
        to.items.removeIf(o -> o.name.equalsIgnoreCase(newName));
        NoteItem copy = i.copy(to, newName);
        to.items.add(copy);
        return Backend.handle(copy);
    }

    /** The top entity of a MIME item, when the session doesn't convert MIME to rich text. */
    public static int NgetMIMEEntity(Object self) throws NotesException {
        NoteItem i = item(self);
        return i.mime() && Boolean.FALSE.equals(Backend.get(Backend.session(self), 1206)) ? Backend.handle(MimeObj.of(i)) : 0;
    }

    public static void Nremove(Object self) throws NotesException {
        NoteItem i = item(self);
        i.note.items.remove(i);
    }
}
