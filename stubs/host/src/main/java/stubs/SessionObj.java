// Stand-in for the host back-end: a session (class 1) of the user that runs the program (system
// property stubs.user, else the operating system's user name), with its environment variables in
// notes.ini of the data folder, and the context of the agent that runs when it is made.
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;

public final class SessionObj extends Obj {

    public String user = user();
    /** The context of the agent that ran when the session was made. */
    public AgentCtxObj agent = AgentCtxObj.current();
    private final File ini = new File(Backend.dataFolder(), "notes.ini");

    public SessionObj() throws NotesException {
        set(1206, true);
    }

    int classId() {
        return 1;
    }

    /** The user that runs the program. */
    public static String user() {
        return System.getProperty("stubs.user", System.getProperty("user.name"));
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1200: return new NameObj(user, null).canonical();
            case 1201: return new NameObj(user, null).get(1624);
            case 1202: return "Stand-in host back-end";
            case 1203: {
                String os = System.getProperty("os.name");
                return os.startsWith("Windows") ? "Windows/32" : os.startsWith("Mac") ? "Macintosh" : "UNIX";
            }
            case 1204: return "";
            case 1205: return false;
            case 1207: return "notes:///";
            default: return super.get(id);
        }
    }

    /** A user variable of notes.ini is kept as $name, a system one (userprofile) as name. */
    private static String key(String name, boolean userprofile) {
        return userprofile ? name : "$" + name;
    }

    private List<String> lines() throws NotesException {
        try {
            return ini.isFile() ? new ArrayList<>(Files.readAllLines(ini.toPath(), StandardCharsets.UTF_8)) : new ArrayList<>();
        } catch (IOException e) {
            throw new NotesException(4005, "Cannot read " + ini + ": " + e.getMessage());
        }
    }

    public String environment(String name, boolean userprofile) throws NotesException {
        String key = key(name, userprofile) + "=";
        for (String line : lines())
            if (line.regionMatches(true, 0, key, 0, key.length()))
                return line.substring(key.length());
        return "";
    }

    public void setEnvironment(String name, String value, boolean userprofile) throws NotesException {
        String key = key(name, userprofile) + "=";
        List<String> lines = lines();
        lines.removeIf(line -> line.regionMatches(true, 0, key, 0, key.length()));
        lines.add(key + value);
        try {
            ini.getParentFile().mkdirs();
            Files.write(ini.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new NotesException(4005, "Cannot write " + ini + ": " + e.getMessage());
        }
    }
}
