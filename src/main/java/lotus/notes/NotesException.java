package lotus.notes;

/**
 * The NotesException class is thrown by the back-end classes of this package:
 * its message is the error text, id its number where one is known.
 */
public class NotesException extends Exception
{
    public int id;

    public NotesException( String text )
    {
        super( text );
    }

    public NotesException( int id, String text )
    {
        super( text );
        this.id = id;
    }
}
