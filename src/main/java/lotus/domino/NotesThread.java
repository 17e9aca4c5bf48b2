/*
 * Thread type for code that uses the back-end classes; each of the seven constructors passes its
 * arguments unchanged to the matching constructor of lotus.notes.NotesThread, which supplies all
 * the behaviour.
 */
package lotus.domino;

/*
 * The NotesThread class is a thread that can use the back-end classes.
 */

public class NotesThread extends lotus.notes.NotesThread {

	public NotesThread() {
		super();
	}

	public NotesThread(Runnable target) {
		super(target);
	}

	public NotesThread(String name) {
		super(name);
	}

	public NotesThread(Runnable target, String name) {
		super(target, name);
	}

	public NotesThread(ThreadGroup group, String name) {
		super(group, name);
	}

	public NotesThread(ThreadGroup group, Runnable target, String name) {
		super(group, target, name);
	}

	public NotesThread(ThreadGroup group, Runnable target) {
		super(group, target);
	}

}
