// Stand-in for the host back-end: the context of the running agent (the natives of
// lotus.domino.local.AgentContext).
package stubs.lotus.domino.local;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import stubs.AgentCtxObj;
import stubs.Backend;
import stubs.CollectionObj;
import stubs.Dt;
import stubs.Note;

public class AgentContextHost {

    private static AgentCtxObj ctx(Object self) throws NotesException {
        return Backend.of(self, AgentCtxObj.class);
    }

    public static int NgetCurrentDatabase(Object self) throws NotesException {
        return Backend.handle(ctx(self).db);
    }

    public static int NgetCurrentAgent(Object self) throws NotesException {
        return Backend.handle(ctx(self).agent);
    }

    public static int NgetDocumentContext(Object self) throws NotesException {
        return Backend.handle(ctx(self).doc);
    }

    /** No saved-data document is kept. */
    public static int NgetSavedData(Object self) {
        // Domino gives agents that keep saved data a stored document, but this stub always answers
        // 0, which means no document.
        return 0;
    }

    public static int NgetUnprocessedDocuments(Object self) throws NotesException {
        return Backend.handle(new CollectionObj(ctx(self).db, ctx(self).unprocessed(), ""));
    }

    /**
     * This stub ignores sort and options, which in the Domino API set the order of the results and
     * the search options.
     */
    public static int NunprocessedFTSearch(Object self, String query, int max, int sort, int options) throws NotesException {
        return Backend.handle(new CollectionObj(ctx(self).db, ctx(self).unprocessed(), "").search(query, max, Backend.user(self)));
    }

    public static int NunprocessedSearch(Object self, String formula, Object cutoff, int max) throws NotesException {
        List<Note> found = new ArrayList<>(ctx(self).db.search(formula, cutoff == null ? null : (Dt) Backend.in(cutoff), 0, Backend.user(self)));
        found.retainAll(ctx(self).unprocessed());
        return Backend.handle(new CollectionObj(ctx(self).db, max > 0 && found.size() > max ? found.subList(0, max) : found, formula));
    }

    public static void NupdateProcessedDoc(Object self, Object doc) throws NotesException {
        ctx(self).processed(List.of(Backend.of(doc, Note.class)));
    }
}
