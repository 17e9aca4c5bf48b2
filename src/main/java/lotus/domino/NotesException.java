package lotus.domino;

/*
 * The NotesException class is thrown by the back-end classes: id is the error
 * number, text its message. The back-end serves the older API of lotus.notes
 * too, whose callers catch the exception of that package: this one is one.
 */

public class NotesException extends lotus.notes.NotesException {

	public String text;

	public NotesException(int id, String text) {
		super(id, text);
		this.text = text;
	}

	public String getMessage() {
		return text;
	}

}
