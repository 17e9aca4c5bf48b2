package lotus.domino;

/*
 * The Base interface is the root of the back-end classes: each object holds
 * back-end memory that recycle() gives back.
 */

public interface Base {

	public void recycle() throws NotesException;

}
