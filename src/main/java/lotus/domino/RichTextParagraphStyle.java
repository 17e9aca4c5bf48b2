package lotus.domino;

/*
 * The RichTextParagraphStyle interface represents the paragraph attributes of rich text.
 */

public interface RichTextParagraphStyle extends Base {

}
