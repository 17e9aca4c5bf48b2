// Stand-in for the host back-end: what a database does (the natives of lotus.domino.local.Database).
package stubs.lotus.domino.local;

import java.util.List;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.CollectionObj;
import stubs.Db;
import stubs.Dt;
import stubs.FullText;
import stubs.NameObj;
import stubs.Note;
import stubs.Web;

/**
 * Maps database natives onto the Db behind the wrapper and returns handles, 0 where nothing is
 * found. The server arguments are ignored throughout, so copies, replicas and replication stay
 * local, where the public class works with the named server.
 */
public class DatabaseHost {

    private static Db db(Object self) throws NotesException {
        return Backend.of(self, Db.class);
    }

    public static boolean Nopen(Object self) throws NotesException {
        return db(self).open();
    }

    /** Rewrites the file; gives the bytes that it lost. */
    public static int Ncompact(Object self) throws NotesException {
        Db db = db(self);
        db.open();
        long before = db.file.length();
        db.save();
        return (int) (before - db.file.length());
    }

    public static int NcreateCopy(Object self, String server, String path, int options) throws NotesException {
        return Backend.handle(db(self).copyTo(path, false, false));
    }

    public static int NcreateFromTemplate(Object self, String server, String path, boolean inherit, int options) throws NotesException {
        Db template = db(self);
        Db db = template.copyTo(path, true, false);
        if (inherit && template.header.containsKey("template")) {
            db.header.put("designtemplate", template.header.get("template"));
            db.save();
        }
        return Backend.handle(db);
    }

    public static int NcreateReplica(Object self, String server, String path) throws NotesException {
        return Backend.handle(db(self).copyTo(path, true, true));
    }

    public static int NcreateDocument(Object self) throws NotesException {
        Db db = db(self);
        db.open();
        return Backend.handle(db.add("document"));
    }

    public static int NgetDocumentByID(Object self, String noteId) throws NotesException {
        return Backend.handle(db(self).byNoteId(noteId));
    }

    public static int NgetDocumentByUNID(Object self, String unid) throws NotesException {
        return Backend.handle(db(self).byUnid(unid));
    }

    public static void NgrantAccess(Object self, String name, int level) throws NotesException {
        Db db = db(self);
        db.open();
        db.acl.remove(db.entry(name));
        db.acl.put(new NameObj(name, null).canonical(), level);
        db.save();
    }

    public static int NqueryAccess(Object self, String name) throws NotesException {
        Db db = db(self);
        db.open();
        return db.access(name);
    }

    public static void NrevokeAccess(Object self, String name) throws NotesException {
        Db db = db(self);
        db.open();
        db.acl.remove(db.entry(name));
        db.save();
    }

    public static void Nremove(Object self) throws NotesException {
        db(self).delete();
    }

    public static boolean Nreplicate(Object self, String server) throws NotesException {
        return db(self).replicate();
    }

    public static int NgetAgent(Object self, String name) throws NotesException {
        return Backend.handle(db(self).design("agent", name));
    }

    public static int NgetForm(Object self, String name) throws NotesException {
        return Backend.handle(db(self).design("form", name));
    }

    public static int NgetOutline(Object self, String name) throws NotesException {
        return Backend.handle(db(self).design("outline", name));
    }

    public static int NcreateOutline(Object self, String name, boolean isDefault) throws NotesException {
        // The isDefault flag goes unused here, unlike the public class, which fills the new
        // outline with default entries when it is true.
        return Backend.handle(db(self).createOutline(name));
    }

    /** The view or folder of that name or alias; 0 when there is none. */
    public static int NgetView(Object self, String name) throws NotesException {
        return Backend.handle(db(self).view(name, Backend.user(self)));
    }

    public static void NenableFolder(Object self, String name) throws NotesException {
        db(self).folder(name, true);
    }

    /** Notes the time of the index; the search itself needs none. */
    public static void NupdateFTIndex(Object self, boolean create) throws NotesException {
        // The create flag goes unused, and no index is built; the header only gets the time.
        Db db = db(self);
        db.open();
        db.header.put("ftindexed", Dt.now());
        db.save();
    }

    /** The documents that match, best first (the sort options are not served); max 0: all. */
    public static int NFTSearch(Object self, String query, int max, int sort, int options) throws NotesException {
        Db db = db(self);
        return Backend.handle(new CollectionObj(db, db.documents(), "").search(query, max, Backend.user(self)));
    }

    public static int NFTDomainSearch(Object self, String query, int max, int start, int count, String form, int sort, int options)
            throws NotesException {
        return Backend.handle(FullText.domain(db(self), query, max, start, count, form, Backend.user(self)));
    }

    public static int NgetDocumentByURL(Object self, String url, boolean headers, boolean reload, boolean refresh, String user, String password,
            String proxy, String proxyUser, String proxyPassword, boolean noProxy) throws NotesException {
        return Backend.handle(Web.page(db(self), url, headers, reload, user, password, proxy, proxyUser, proxyPassword, noProxy));
    }

    /** The named header (the last argument) of the response to the URL; the proxy's user and password go unused. */
    public static String NgetURLHeaderInfo(Object self, String url, String user, String password, String proxyUser, String proxyPassword,
            String header) throws NotesException {
        return Web.header(url, user, password, header);
    }

    public static String NGetNotesUrl(Object self) throws NotesException {
        return db(self).url("", "Database");
    }

    public static int Nsearch(Object self, String formula, Object cutoff, int max) throws NotesException {
        Db db = db(self);
        return Backend.handle(new CollectionObj(db, db.search(formula, cutoff == null ? null : (Dt) Backend.in(cutoff), max, Backend.user(self)), formula));
    }

    /** The profile document of that name and user, made and saved when there is none. */
    public static int NgetProfileDocument(Object self, String name, String user) throws NotesException {
        Db db = db(self);
        String who = user == null ? "" : user;
        List<Note> found = db.profiles(name, who);
        if (!found.isEmpty())
            return Backend.handle(found.get(0));
        Note n = db.add("profile");
        n.append("$ProfileName", List.of(name));
        n.append("$UserName", List.of(who));
        db.save(n);
        return Backend.handle(n);
    }

    public static int NgetProfileDocumentCollection(Object self, String name) throws NotesException {
        Db db = db(self);
        return Backend.handle(new CollectionObj(db, db.profiles(name, null), ""));
    }
}
