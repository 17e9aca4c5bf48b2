package lotus.domino;

/**
 * The localized strings of the lotus.domino classes: the same resource bundle as lotus.notes.JavaString.
 */
public class JavaString extends lotus.notes.JavaString
{
}
