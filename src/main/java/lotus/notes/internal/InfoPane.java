package lotus.notes.internal;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class InfoPane {

    private static InfoPaneRootItem rootItem;

    static final String indexFilePath = "lotus/notes/internal/INFOPANE";

    InfoPane() {
        rootItem = null;
    }

    public static void main(String[] args) {
	GetRootItem();
	if (args.length > 0)
	    rootItem.Print("", true);
	else
	    rootItem.Print("", false);

	System.exit(0);
    }

    static InfoPaneRootItem GetRootItem() {
        if (rootItem == null)
            Initialize();

        return rootItem;
    }

    static void Initialize() {
        try {

            rootItem = new InfoPaneRootItem();

            String classPath = System.getProperty("java.class.path");
            String envSep= System.getProperty("path.separator", ";");
            StringTokenizer classpathToks = new StringTokenizer(classPath, envSep);

            while(classpathToks.hasMoreTokens()) {
                String path = classpathToks.nextToken();

                if (path.endsWith(".jar") || path.endsWith(".zip")) {
                    try {
                        ZipFile zipFile = new ZipFile(path);
                        ZipEntry entry =
                                zipFile.getEntry(indexFilePath);
                        // Add items in index file to root index
                        if (entry != null)
                            ReadIndexFile(zipFile.getInputStream(entry) );
                        zipFile.close();
                    }
                    catch (IOException e) { }
                }
                else {
                    try {
                        InputStream in = new FileInputStream(path + "/" + indexFilePath) ;

                        ReadIndexFile(in);
                    }
                    catch (FileNotFoundException e) {
                        // No index file in this directory
                        continue;
                    }
                }

            }
        }
        catch (Exception e) {
            System.out.println("InfoPane.Initialize exception: " + e);
            e.printStackTrace();
        }
    }

    // This method reads the file used to index JAR and ZIP files
    // in a class path.  Each entry in this file must be an
    // InfoPaneTopItem; entries not yet in the root index are added.
    static void ReadIndexFile(InputStream indexFile) {
        try {
            ObjectInputStream in = new ObjectInputStream(indexFile);
            Object value;
            try {
                // Read until a null entry or EOFException
                while ((value = in.readObject()) != null) {
                    AssertClass(value, InfoPaneTopItem.class);

                    InfoPaneTopItem categoryItem =
                            (InfoPaneTopItem)value;

                    // If not already defined, add item to root index
                    if (rootItem.FindItem(categoryItem.name) == null)
                        rootItem.AddItem( categoryItem);
                }
            }
            catch (EOFException e) { /* done reading index */ }

            indexFile.close();
        }
        catch (Exception e) {
            System.out.println("InfoPane.ReadIndexFile exception: " + e);
            e.printStackTrace();
        }
    }


    // Requires the exact class, not a subclass.
    static void AssertClass(Object o, Class classOb) throws InfoPaneException {
        if (o.getClass() != classOb)
            throw new InfoPaneException(
                ("\nClass mismatch: Expected " + classOb
                + ",\n\t\tactual " + o.getClass()));
    }

}
