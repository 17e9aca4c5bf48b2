// Example of an applet that reads a database through its session (see README.md). main plays the
// applet container: it creates the applet with its parameters (name=value arguments), then calls
// init, start, stop and destroy. Without NOI_IOR the session is local; with it, over IIOP:
//   java -javaagent:stubs/agent/target/stubs-agent.jar -cp <class path> examples/AppletExample.java \
//       database=names.nsf [NOI_IOR=IOR:... user=<name> password=<internet password>]

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import lotus.domino.AppletBase;
import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.Session;

@SuppressWarnings("removal")
public class AppletExample extends AppletBase {

    public void notesAppletStart() {
        try {
            Session s = openSession(getParameter("user"), getParameter("password"));
            Database db = s.getDatabase("", getParameter("database"));
            System.out.println("Applet: " + s.getUserName() + " read " + db.getTitle() + " (" + db.getAllDocuments().getCount() + " documents)");
            closeSession(s);
        } catch (NotesException e) {
            System.out.println("Applet: " + e.text);
        }
    }

    public static void main(String[] args) {
        Map<String, String> parameters = new HashMap<>();
        for (String arg : args)
            parameters.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        AppletExample applet = new AppletExample();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) { return parameters.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        applet.init();
        applet.start();
        applet.stop();
        applet.destroy();
    }
}
