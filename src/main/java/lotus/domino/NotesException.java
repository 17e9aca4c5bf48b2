package lotus.domino;

/*
 * The NotesException class is thrown by the back-end classes: id is the error
 * number, text its message.
 */

public class NotesException extends Exception {

	public int id;
	public String text;

	public NotesException(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getMessage() {
		return text;
	}

}
