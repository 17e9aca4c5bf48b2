// Stand-in for the host back-end: the database directory of the data folder (class 10), walked in
// order of path: databases (.nsf), templates (.ntf), or both.
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import lotus.domino.NotesException;

public final class DirObj extends Obj {

    public static final int REPLICA_CANDIDATE = 1245, TEMPLATE_CANDIDATE = 1246, DATABASE = 1247, TEMPLATE = 1248;

    private Iterator<String> walk;

    int classId() {
        return 10;
    }

    /** The paths of the databases of that type, relative to the data folder. */
    public static List<String> paths(int type) throws NotesException {
        Path root = Backend.dataFolder().toPath();
        List<String> paths = new ArrayList<>();
        if (!root.toFile().isDirectory())
            return paths;
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace(File.separatorChar, '/')).sorted().forEach(p -> {
                boolean nsf = p.toLowerCase().endsWith(".nsf"), ntf = p.toLowerCase().endsWith(".ntf");
                if (nsf && type != TEMPLATE || ntf && (type == TEMPLATE || type == TEMPLATE_CANDIDATE))
                    paths.add(p);
            });
        } catch (IOException e) {
            throw new NotesException(4005, "Cannot read the data folder: " + e.getMessage());
        }
        return paths;
    }

    public Db first(int type) throws NotesException {
        walk = paths(type).iterator();
        return next();
    }

    /** The next database, its header read but not opened for the program. */
    public Db next() throws NotesException {
        return walk != null && walk.hasNext() ? Db.of(walk.next()).peek() : null;
    }

    Object get(int id) throws NotesException {
        return id == 1240 ? "" : super.get(id);
    }
}
