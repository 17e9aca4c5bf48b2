// Stand-in for the host back-end: what a document does (the natives of lotus.domino.local.Document).
package stubs.lotus.domino.local;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.Db;
import stubs.Note;
import stubs.DesignObj;
import stubs.Dt;
import stubs.Dxl;
import stubs.EmbObj;
import stubs.Mail;
import stubs.NameObj;
import stubs.NewsObj;
import stubs.NoteItem;
import stubs.Obj;
import stubs.RichText;
import stubs.SessionObj;

public class DocumentHost {

    private static Note note(Object self) throws NotesException {
        return Backend.of(self, Note.class);
    }

    /** An item as the session of the wrapper sees it (see Note.seen); null when none. */
    private static NoteItem item(Object self, String name) throws NotesException {
        return seen(self).item(name);
    }

    private static Note seen(Object self) throws NotesException {
        return note(self).seen(Backend.user(self));
    }

    private static List<Object> values(Object self, String name) throws NotesException {
        NoteItem i = item(self, name);
        return i == null ? new ArrayList<>() : new ArrayList<>(i.values);
    }

    /** The names, but the user's. */
    private static List<Object> others(List<Object> names, String user) {
        String canonical = new NameObj(user, null).canonical();
        names.removeIf(n -> new NameObj(NoteItem.text(n), null).canonical().equalsIgnoreCase(canonical));
        return names;
    }

    public static int NappendItemValue(Object self, String name, Object value) throws NotesException {
        return Backend.handle(note(self).append(name, Backend.list(value)));
    }

    public static int NreplaceItemValue(Object self, String name, Object value) throws NotesException {
        return Backend.handle(note(self).replace(name, Backend.list(value)));
    }

    /** Copies every item into the other document, replacing its items of the same names or not. */
    public static void NcopyAllItems(Object self, Object target, boolean replace) throws NotesException {
        Note to = note(target);
        for (NoteItem i : note(self).items) {
            if (replace)
                to.items.removeIf(o -> o.name.equalsIgnoreCase(i.name));
            to.items.add(i.copy(to, i.name));
        }
    }

    /** A copy of an item in this document, under the new name if one is given. */
    public static int NcopyItem(Object self, Object item, String name) throws NotesException {
        return ItemHost.NcopyItemToDocument(item, self, name);
    }

    /** A saved copy in the other database, with a UNID of its own. */
    public static int NcopyToDatabase(Object self, Object target) throws NotesException {
        Db db = Backend.of(target, Db.class);
        Note from = note(self), copy = db.add("document");
        for (NoteItem i : from.items)
            copy.items.add(i.copy(copy, i.name));
        db.save(copy);
        return Backend.handle(copy);
    }

    public static int NgetFirstItem(Object self, String name) throws NotesException {
        return Backend.handle(item(self, name));
    }

    public static Vector NgetItemValue(Object self, String name) throws NotesException {
        return Backend.out(self, values(self, name));
    }

    /** The first value's text; "" when it is not text; null when there is no such item. */
    public static String NgetItemValueString(Object self, String name) throws NotesException {
        NoteItem i = item(self, name);
        if (i == null)
            return null;
        return !i.values.isEmpty() && i.values.get(0) instanceof String ? (String) i.values.get(0) : "";
    }

    public static int NgetItemValueInteger(Object self, String name) throws NotesException {
        return (int) Math.round(NgetItemValueDouble(self, name));
    }

    public static double NgetItemValueDouble(Object self, String name) throws NotesException {
        List<Object> v = values(self, name);
        return !v.isEmpty() && v.get(0) instanceof Double ? (Double) v.get(0) : 0;
    }

    public static boolean NhasItem(Object self, String name) throws NotesException {
        return item(self, name) != null;
    }

    /** Makes this document a response to the other: its UNID goes into item $REF. */
    public static void NmakeResponse(Object self, Object parent) throws NotesException {
        note(self).replace("$REF", List.of(note(parent).unid));
    }

    public static boolean Nremove(Object self, boolean force) throws NotesException {
        Note n = note(self);
        if (n.saved())
            n.db.remove(n);
        return true;
    }

    /** Computes the fields of the document's form that it lacks; true when the form is there. */
    public static boolean NcomputeWithForm(Object self, boolean dataTypes, boolean raiseError) throws NotesException {
        Note n = note(self);
        Obj form = n.db.design("form", n.text("Form"));
        if (form != null)
            ((DesignObj) form).compute(n);
        return form != null;
    }

    public static int NcreateRichTextItem(Object self, String name) throws NotesException {
        NoteItem i = note(self).append(name, List.of());
        RichText.append(i, "");
        return Backend.handle(i);
    }

    public static boolean NrenderToRTItem(Object self, Object rich) throws NotesException {
        NewsObj.render(seen(self), Backend.of(rich, NoteItem.class));
        return true;
    }

    public static int NgetAttachment(Object self, String name) throws NotesException {
        return Backend.handle(EmbObj.named(note(self), null, name));
    }

    public static String NgenerateXml(Object self) throws NotesException {
        return Dxl.of(seen(self));
    }

    /** Mails the document to the recipients given, else to those of its SendTo item. */
    public static void Nsend(Object self, boolean attachForm, Vector recipients) throws NotesException {
        Note n = note(self);
        List<Object> to = recipients == null || recipients.isEmpty() ? n.values("SendTo") : Backend.list(recipients);
        n.replace("PostedDate", List.of(Dt.now()));
        Mail.deliver(n, to);
    }

    /** A reply: a new response in the same database, to the sender (with all, also to the other recipients), less the user. */
    public static int NcreateReplyMessage(Object self, boolean all) throws NotesException {
        Note n = note(self), reply = n.db.add("document");
        String user = Backend.user(self);
        List<Object> to = n.values("From");
        if (all)
            to.addAll(n.values("SendTo"));
        reply.append("Form", List.of("Memo"));
        reply.append("Subject", List.of("Re: " + n.text("Subject")));
        reply.append("SendTo", others(to, user));
        if (all)
            reply.append("CopyTo", others(n.values("CopyTo"), user));
        reply.append("$REF", List.of(n.unid));
        return Backend.handle(reply);
    }

    /**
     * Encrypts the items flagged encrypted, for the users named in PublicEncryptionKeys, else for
     * the user: once saved, they are hidden from anyone else (see Note.hidden).
     */
    public static void Nencrypt(Object self) throws NotesException {
        Note n = note(self);
        List<Object> readers = n.values("PublicEncryptionKeys");
        n.encryptFor = readers.isEmpty() ? List.of(new NameObj(Backend.user(self), null).canonical()) : readers;
    }

    public static String NGetNotesUrl(Object self) throws NotesException {
        return note(self).db.url("0/" + note(self).unid, "Document");
    }

    /** Signs the document in the name of the user. */
    public static void Nsign(Object self) throws NotesException {
        note(self).replace("$Signature", List.of(new NameObj(SessionObj.user(), null).canonical()));
    }

    public static void NputInFolder(Object self, String folder, boolean create) throws NotesException {
        Note n = note(self);
        n.db.file(List.of(n), folder, true, create);
    }

    public static void NremoveFromFolder(Object self, String folder) throws NotesException {
        Note n = note(self);
        n.db.file(List.of(n), folder, false, false);
    }

    public static boolean Nsave(Object self, boolean force, boolean makeresponse, boolean markread) throws NotesException {
        Note n = note(self);
        if (n.encryptFor != null)
            n.replace("$EncryptedFor", n.encryptFor);
        n.db.save(n);
        return true;
    }
}
