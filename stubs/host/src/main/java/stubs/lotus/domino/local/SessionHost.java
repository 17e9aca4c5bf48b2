// Stand-in for the host back-end: what a session does (the natives of lotus.domino.local.Session).
package stubs.lotus.domino.local;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

import org.omg.CORBA.StringHolder;
import org.omg.Security.OpaqueHolder;

import com.ibm.ISecurityLocalObjectLTPAImpl.CredentialsImpl;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.CollectionObj;
import stubs.Db;
import stubs.DirObj;
import stubs.DtObj;
import stubs.Dt;
import stubs.Formula;
import stubs.IntlObj;
import stubs.LogObj;
import stubs.Mail;
import stubs.NameObj;
import stubs.NewsObj;
import stubs.Note;
import stubs.NoteItem;
import stubs.Obj;
import stubs.RangeObj;
import stubs.RegObj;
import stubs.SessionObj;
import stubs.StyleObj;
import stubs.Web;

public class SessionHost {

    public static int NnewSession() throws NotesException {
        return Backend.handle(new SessionObj());
    }

    /** A session of a person of names.nsf whose HTTPPassword is the SHA-256 of the password (as ID files keep it). */
    public static int NnewRemoteSession(String user, String password) throws NotesException {
        Note person = Mail.entry(user);
        if (person == null || !RegObj.hash(password).equalsIgnoreCase(person.text("HTTPPassword")))
            throw new NotesException(4005, "Wrong name or password: " + user);
        SessionObj session = new SessionObj();
        session.user = NoteItem.text(person.values("FullName").get(0));
        return Backend.handle(session);
    }

    /** A session of the user whom the sign-in service issued the token (Base64) for. */
    public static int NnewTokenSession(String token) throws NotesException {
        CredentialsImpl credentials = CredentialsImpl.of(Base64.getDecoder().decode(token));
        if (credentials == null)
            throw new NotesException(4494, "The sign-in service did not issue this token");
        StringHolder user = new StringHolder();
        credentials.get_credential_token(user, new OpaqueHolder());
        SessionObj session = new SessionObj();
        session.user = user.value;
        return Backend.handle(session);
    }

    public static int NcreateDateTime(Object self, String text) throws NotesException {
        return Backend.handle(new DtObj(Dt.parse(text)));
    }

    public static int NcreateRichTextStyle(Object self) {
        return Backend.handle(new StyleObj(26));
    }

    public static int NcreateRichTextParagraphStyle(Object self) {
        return Backend.handle(new StyleObj(27));
    }

    public static int NgetURLDatabase(Object self) throws NotesException {
        return Backend.handle(Web.database(Backend.of(self, SessionObj.class).user));
    }

    /** The database, and the class and handle of the element, of a URL that getURL gives. */
    public static int[] Nresolve(Object self, String url) throws NotesException {
        Obj[] found = Db.resolve(url, Backend.user(self));
        return new int[] {Backend.handle(found[0]), found[1] == null ? 0 : Backend.classOf(Backend.handle(found[1])), Backend.handle(found[1])};
    }

    public static int[] NfreeTimeSearch(Object self, Object range, int minutes, Object people, boolean first) throws NotesException {
        return RangeObj.free(Backend.of(range, RangeObj.class), minutes, Backend.list(people), first).stream().mapToInt(Backend::handle).toArray();
    }

    public static int NcreateDateRange(Object self) {
        return Backend.handle(new RangeObj());
    }

    public static int NcreateName(Object self, String name, String language) {
        return Backend.handle(new NameObj(name, language));
    }

    /** A database of the data folder, open when its file is there (created when asked to). */
    public static int NgetDatabase(Object self, String server, String path, boolean createonfail) throws NotesException {
        Db db = Db.of(path);
        if (!db.open() && createonfail)
            db.create("", Backend.of(self, SessionObj.class).user);
        return Backend.handle(db);
    }

    /**
     * The databases of the data folder marked addressbook, and names.nsf: new handles each call, so
     * that a caller may recycle what it gets.
     */
    public static int[] NgetAddressBooks(Object self) throws NotesException {
        List<Integer> books = new ArrayList<>();
        for (String path : DirObj.paths(DirObj.DATABASE)) {
            Db db = Db.of(path);
            db.open();
            if (db.header.containsKey("addressbook") || path.equalsIgnoreCase("names.nsf"))
                books.add(Backend.alias(db));
        }
        return books.stream().mapToInt(Integer::intValue).toArray();
    }

    public static int NcreateLog(Object self, String program) throws NotesException {
        return Backend.handle(new LogObj(program));
    }

    public static int NcreateNewsletter(Object self, Object collection) throws NotesException {
        CollectionObj c = Backend.of(collection, CollectionObj.class);
        return Backend.handle(new NewsObj(c.notes, c.scores, Backend.user(self)));
    }

    public static int NcreateRegistration(Object self) {
        return Backend.handle(new RegObj());
    }

    public static int NgetDbDirectory(Object self, String server) {
        return Backend.handle(new DirObj());
    }

    public static int NgetInternational(Object self) {
        return Backend.handle(new IntlObj());
    }

    /** The context of the agent that ran when the session was made; none outside an agent. */
    public static int NgetAgentContext(Object self) throws NotesException {
        return Backend.handle(Backend.of(self, SessionObj.class).agent);
    }

    public static Vector Nevaluate(Object self, String formula, Object doc) throws NotesException {
        return Backend.out(self, Formula.evaluate(formula, doc == null ? null : Backend.of(doc, Note.class).seen(Backend.user(self))));
    }

    public static String NgetEnvironmentString(Object self, String name, boolean userprofile) throws NotesException {
        return Backend.of(self, SessionObj.class).environment(name, userprofile);
    }

    public static void NsetEnvironmentVar(Object self, String name, String value, boolean userprofile) throws NotesException {
        Backend.of(self, SessionObj.class).setEnvironment(name, value, userprofile);
    }
}
