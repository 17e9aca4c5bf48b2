// Stand-in for the host back-end: loading the back-end and attaching threads to it. The stand-in
// is loaded with the program's classes and serves every thread: there is nothing to do.
package stubs.lotus.notes;

public final class NotesThreadHost {

    public static void NnotesLoad(boolean initOnMain) {
    }

    public static void NnotesInitThread() {
    }

    public static void NnotesTermThread() {
    }
}
