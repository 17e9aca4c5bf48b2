/*
 * Compiles two small classes into a temporary folder, packs one of them into a jar, and runs
 * InfoPaneBuilder and InfoPane against them in separate JVMs. Each test then checks either the
 * index read back through InfoPaneVector or the printed tree. compileOwnPackages gives every test
 * fresh classes, jar and output paths. The builder has to run before InfoPane, which prints what
 * the index under out holds.
 */
package lotus.notes.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InfoPaneTest {

    @TempDir Path dir;
    /**
     * These are all set by compileOwnPackages, and index is the file the builder writes under out.
     */
    Path classes, jar, out, index;

    @BeforeEach
    void compileOwnPackages() throws IOException {
        classes = dir.resolve("classes");
        out = dir.resolve("out");
        index = out.resolve(InfoPane.indexFilePath);
        // Greeter covers what the tree must show: an int constant, String constants including
        // null, a constructor with a throws clause, a static synchronized method with a
        // two-dimensional array parameter, and an interface method.
        Path greeter = write("lotus/domino/Greeter.java", "package lotus.domino;\n"
            + "public class Greeter implements Runnable {\n"
            + "  public static final int LOUD = 2;\n"
            + "  public static final String NONE = null, PACK = \"java.lang\", WORD = \"publicity\";\n"
            + "  public Greeter(String name) throws java.io.IOException { }\n"
            + "  public static synchronized String greet(int[][] times) { return \"hi\"; }\n"
            + "  public void run() { }\n"
            + "}\n");
        Path shape = write("javademo/Shape.java", "package javademo;\n"
            + "public abstract class Shape { public abstract double area(); }\n");
        // This needs a JDK, since getSystemJavaCompiler gives null on a runtime without a
        // compiler; 0 means both files compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-d", classes.toString(), greeter.toString(), shape.toString()));
        jar = dir.resolve("shapes.jar");
        // The jar holds only Shape.class.
        try (JarOutputStream j = new JarOutputStream(Files.newOutputStream(jar))) {
            j.putNextEntry(new JarEntry("javademo/Shape.class"));
            j.write(Files.readAllBytes(classes.resolve("javademo/Shape.class")));
        }
    }

    Path write(String name, String text) throws IOException {
        Path p = dir.resolve("src").resolve(name);
        Files.createDirectories(p.getParent());
        return Files.writeString(p, text);
    }

    // Runs a main class in its own JVM (the tools call System.exit) and returns what it printed.
    String run(String main, Path extraClassPath, String... args) throws Exception {
        // The folder or jar that InfoPane was loaded from, so the child JVM sees the project's
        // classes.
        String project = new File(InfoPane.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // out is on the class path so that InfoPane can find the index the builder wrote there.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
            project + File.pathSeparator + extraClassPath + File.pathSeparator + out, main));
        Collections.addAll(cmd, args);
        // stderr is merged into stdout so that an exception's text ends up in the returned string.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String text = new String(p.getInputStream().readAllBytes());
        // The exit status must be 0 even in the usage-error test, where the output is the error
        // message.
        assertEquals(0, p.waitFor(), text);
        return text;
    }

    @Test
    void builderIndexesTheLotusDominoClassesOfAFolder() throws Exception {
        run("lotus.notes.internal.InfoPaneBuilder", classes, "-n", "mine", "-o", out.toString(), "-d", classes.toString());

        InfoPaneVector v = new InfoPaneVector();
        v.Read(index.toString(), InfoPaneTopItem.class);
        assertEquals(1, v.size());
        InfoPaneTopItem top = (InfoPaneTopItem) v.get(0);
        assertEquals("mine", top.name);
        InfoPanePackageItem pkg = top.FindPackage("lotus.domino");
        assertEquals(List.of("Greeter"), names(pkg));
        // Shape.class sits in the same folder but outside lotus.domino, and is not indexed.
        assertNull(top.FindPackage("javademo"));
    }

    @Test
    void paneTreePrintsBothIndexesWithTheirMembers() throws Exception {
        run("lotus.notes.internal.InfoPaneBuilder", classes, "-n", "mine", "-o", out.toString(), "-d", classes.toString());
        // A second index is built from the jar, and the tree below holds both, with mine first.
        run("lotus.notes.internal.InfoPaneBuilder", jar, "-n", "shapes", "-o", out.toString(), "-j", jar.toString(), "-a");

        // With no arguments, InfoPane prints the short tree; the extra argument x below gives full
        // signatures.
        String tree = run("lotus.notes.internal.InfoPane", classes);
        assertTrue(tree.startsWith("mine\n  lotus.domino\n    Greeter\n      Constructors\n        Greeter(String)\n"
            + "          Throws\n            java.io.IOException\n      Constants\n        LOUD\n"), tree);
        // constant values as they are, null too
        assertTrue(tree.contains("Value\n            null\n        PACK\n          Type\n            String\n          Value\n            java.lang\n"
            + "        WORD\n          Type\n            String\n          Value\n            publicity\n"), tree);
        assertTrue(tree.contains("      Static methods\n        greet(int[][])\n          Modifiers\n            synchronized\n"
            + "          Returns\n            String\n      Superclass\n        Object\n"), tree);
        assertTrue(tree.contains("shapes\n  javademo\n    Shape\n      Modifier\n        abstract\n"), tree);
        assertTrue(tree.contains("        area()\n          Modifiers\n            abstract\n          Returns\n            double\n"), tree);

        String longTree = run("lotus.notes.internal.InfoPane", classes, "x");
        assertTrue(longTree.contains("    class lotus.domino.Greeter\n"), longTree);
        assertTrue(longTree.contains("        public static synchronized java.lang.String lotus.domino.Greeter.greet(int[][])\n"), longTree);
    }

    @Test
    void flagWithoutItsArgumentIsAUsageError() throws Exception {
        // -o is the last argument, with no folder after it.
        String text = run("lotus.notes.internal.InfoPaneBuilder", classes, "-n", "mine", "-o");
        assertEquals("lotus.notes.internal.InfoPaneUsageException: Missing name after -o flag", text.trim());
        // The error stops the builder before any index is written.
        assertFalse(Files.exists(index));
    }

    static List<String> names(InfoPaneItem item) {
        List<String> names = new ArrayList<>();
        // GetEnumeration gives the item's children, which here are the classes of a package.
        for (Object o : Collections.list(item.GetEnumeration()))
            names.add(((InfoPaneItem) o).GetName());
        return names;
    }
}
