// Stand-in for the host back-end: what a newsletter does (the natives of
// lotus.domino.local.Newsletter); no database means the user's mail database.
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.Db;
import stubs.NewsObj;
import stubs.SessionObj;

public class NewsletterHost {

    private static Db db(Object self, Object db) throws NotesException {
        if (db != null)
            return Backend.of(db, Db.class);
        Db mail = Db.of(Backend.of(Backend.session(self), SessionObj.class).environment("MailFile", true));
        if (!mail.open())
            throw new NotesException(4003, "No mail database");
        return mail;
    }

    public static int NformatMsgWithDoclinks(Object self, Object db) throws NotesException {
        return Backend.handle(Backend.of(self, NewsObj.class).withLinks(db(self, db)));
    }

    public static int NformatDocument(Object self, Object db, int n) throws NotesException {
        return Backend.handle(Backend.of(self, NewsObj.class).document(db(self, db), n));
    }
}
