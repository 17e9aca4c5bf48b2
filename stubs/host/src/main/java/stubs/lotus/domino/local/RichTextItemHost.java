// Stand-in for the host back-end: what a rich text item does (the natives of
// lotus.domino.local.RichTextItem).
package stubs.lotus.domino.local;

import java.util.List;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.EmbObj;
import stubs.NoteItem;
import stubs.RichText;

public class RichTextItemHost {

    private static NoteItem item(Object self) throws NotesException {
        return Backend.of(self, NoteItem.class);
    }

    public static void NappendText(Object self, String text) throws NotesException {
        RichText.append(item(self), text);
    }

    public static void NaddNewLine(Object self, int count, boolean newParagraph) throws NotesException {
        // The newParagraph flag is ignored, so every break here is a plain newline character,
        // whereas Domino's addNewLine starts new paragraphs when that flag is true.
        RichText.append(item(self), "\n".repeat(count));
    }

    public static void NaddTab(Object self, int count) throws NotesException {
        RichText.append(item(self), "\t".repeat(count));
    }

    public static void NappendDocLink(Object self, Object target, String comment, String hotspot) throws NotesException {
        RichText.link(item(self), Backend.of(target), comment, hotspot);
    }

    /** The other item's runs, and the attachments that they show. */
    public static void NappendRTItem(Object self, Object other) throws NotesException {
        NoteItem to = item(self), from = item(other);
        for (Object run : from.values)
            RichText.append(to, run.toString());
        for (EmbObj e : EmbObj.all(from.note, from))
            if (from.note != to.note && EmbObj.named(to.note, null, e.name()) == null)
                to.note.items.add(e.file().copy(to.note, "$FILE"));
    }

    /** The store keeps no text or paragraph attributes: a style leaves the text as it is. */
    public static void NappendStyle(Object self, Object style) {
    }

    /**
     * Empty here, so the paragraph style is dropped and nothing is appended, whereas Domino's
     * appendParagraphStyle starts a new paragraph with that style at the end of the item.
     */
    public static void NappendParagraphStyle(Object self, Object style) {
    }

    /** A page break is a form feed in the text. */
    public static void NaddPageBreak(Object self, Object style) throws NotesException {
        RichText.append(item(self), "\f");
    }

    public static int NembedObject(Object self, int type, String className, String source, String name) throws NotesException {
        return Backend.handle(EmbObj.embed(item(self), type, className, source, name));
    }

    public static int NgetEmbeddedObject(Object self, String name) throws NotesException {
        return Backend.handle(EmbObj.named(item(self).note, item(self), name));
    }

    public static int[] NgetEmbeddedObjects(Object self) throws NotesException {
        List<EmbObj> all = EmbObj.all(item(self).note, item(self));
        return all.stream().mapToInt(Backend::handle).toArray();
    }

    public static String NgetFormattedText(Object self, boolean tabstrip, int lineLength, int lines) throws NotesException {
        return RichText.formatted(item(self), tabstrip, lineLength, lines);
    }
}
