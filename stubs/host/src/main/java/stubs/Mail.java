// Stand-in for the host back-end: mail routing. A memo goes to the mail database of each recipient:
// the MailFile of the document of names.nsf whose FullName, ShortName or InternetAddress is the
// recipient's name (a person or a mail-in database).
package stubs;

import java.util.List;

import lotus.domino.NotesException;

public final class Mail {

    private Mail() {
    }

    /** The document of names.nsf that names a person, server or mail-in database; null when none. */
    public static Note entry(String name) throws NotesException {
        Db names = Db.of("names.nsf");
        if (!names.open())
            return null;
        String canonical = new NameObj(name, null).canonical();
        for (Note n : names.documents()) {
            for (String item : new String[] {"FullName", "ServerName", "ListName", "ShortName", "InternetAddress"})
                for (Object v : n.values(item))
                    if (new NameObj(NoteItem.text(v), null).canonical().equalsIgnoreCase(canonical))
                        return n;
        }
        return null;
    }

    /** The mail database of a recipient, open. */
    static Db database(Object recipient) throws NotesException {
        Note entry = entry(NoteItem.text(recipient));
        if (entry == null || entry.text("MailFile").isEmpty())
            throw new NotesException(4294, "No route found to " + recipient + ": no mail database in names.nsf");
        Db mail = Db.of(entry.text("MailFile"));
        if (!mail.open())
            throw new NotesException(4294, "Mail database " + entry.text("MailFile") + " of " + recipient + " is not there");
        return mail;
    }

    /** Saves a copy of the memo in each recipient's mail database. */
    public static void deliver(Note memo, List<?> recipients) throws NotesException {
        for (Object r : recipients) {
            Db mail = database(r);
            Note copy = mail.add("document");
            for (NoteItem i : memo.items)
                copy.items.add(i.copy(copy, i.name));
            copy.replace("DeliveredDate", List.of(Dt.now()));
            mail.save(copy);
        }
    }
}
