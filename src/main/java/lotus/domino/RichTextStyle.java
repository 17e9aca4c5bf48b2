package lotus.domino;

/*
 * The RichTextStyle interface represents the text attributes of rich text.
 */

public interface RichTextStyle extends Base {

}
