// Example of the back-end API (lotus.domino): makes a database, writes a document into it and reads
// the documents back. Run it with the host stand-in (see README.md), once to write, then again, in a
// new process, to read back what the first run saved:
//   java -javaagent:stubs/agent/target/stubs-agent.jar -cp <class path> examples/DatabaseExample.java write "Hello"
//   java -javaagent:stubs/agent/target/stubs-agent.jar -cp <class path> examples/DatabaseExample.java read

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

public class DatabaseExample {
    public static void main(String[] args) throws Exception {
        NotesThread.sinitThread();
        try {
            Session session = NotesFactory.createSession();
            Database db = session.getDatabase("", "example.nsf", true);
            if (args[0].equals("write")) {
                db.setTitle("Example");
                Document doc = db.createDocument();
                doc.replaceItemValue("Form", "Note");
                doc.replaceItemValue("Subject", args[1]);
                doc.replaceItemValue("Written", session.createDateTime("Today"));
                doc.save();
                System.out.println("saved " + doc.getUniversalID());
            } else {
                DocumentCollection docs = db.getAllDocuments();
                for (Document doc = docs.getFirstDocument(); doc != null; doc = docs.getNextDocument(doc))
                    System.out.println(db.getTitle() + ": " + doc.getUniversalID() + " " + doc.getItemValueString("Subject")
                        + " (" + doc.getItemValue("Written").get(0) + ")");
            }
        } finally {
            NotesThread.stermThread();
        }
    }
}
