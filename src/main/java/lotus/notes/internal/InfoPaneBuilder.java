/*
 * Builds a serialized InfoPane index from the command line. main parses flags, optionally loads
 * the existing vector of InfoPaneTopItem entries from the output file, and fills one top item
 * named by -n. It fills that item from a class directory through ReadDir (or ReadOrgDir when the
 * name is "org") or from a jar through ReadJar. Each of these resolves candidate class files to
 * package items and hands them to ReadClass, which loads each class and records only the public
 * ones. The item is then inserted into the vector, which is written to the same relative path that
 * InfoPane looks for on the class path.
 */
package lotus.notes.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class InfoPaneBuilder {

    /**
     * Falls back to a backslash when the property is absent; fileSepChar is used to turn slash- or
     * dot-separated names into file paths.
     */
    static final String fileSep = System.getProperty("file.separator", "\\");
    static final char fileSepChar = fileSep.charAt(0);
    static final String class_ext = ".class";

    InfoPaneBuilder() {
    }

    /**
     * Every flag except -a consumes the next argument as its value, e.g. "-n lotus -o out -d
     * classes" gives pkg "lotus", outdir "out" and indir "classes". Any exception, including usage
     * errors, is printed, and the process still exits with status 0.
     */
    public static void main(String[] argv) {
	String pkg = null, outdir = null, indir = null;
	int i, arglen = argv.length;
        String jarfile = null;
	boolean append = false;

	try {
	    parseargs: for (i = 0; i < arglen; i++) {
		String arg = argv[i];
		char flag;
		// A bare value reaches this check only if no flag consumed it, so it is rejected. An empty
		// argument makes charAt throw instead, which the outer catch prints.
		if (arg.charAt(0) != '-')
		    throw new InfoPaneUsageException("Missing argument before " +  arg);
		if (arg.length() != 2)
		    throw new InfoPaneUsageException(arg + " is unknown flag");

		flag = arg.charAt(1);
		if (flag == 'a') {
		    append = true;
		    continue parseargs;
		}

		// Advancing i here makes the loop skip the value just consumed by this flag.
		i++;
		if (i >= arglen)
		    throw new InfoPaneUsageException("Missing name after -" + flag + " flag");
		switch( flag ) {
		  case 'd':
		    indir = argv[i];
		    break;

		  // These flags must still be followed by a value, but the value is discarded.
		  case 'i':
		  case 'x':
		    // accepted, argument ignored
		    break;

		  case 'n':
		    pkg = argv[i];
		    break;

		  case 'o':
		    outdir = argv[i];
		    break;

                  case 'j':
                    jarfile = argv[i];
                    break;

		  default:
		    throw new InfoPaneUsageException("-" + flag + " is unknown flag");
		}
	    }

	    // check args for errors
	    if (pkg == null)
		throw new InfoPaneUsageException("Must have a -n flag");
	    if (outdir == null)
		throw new InfoPaneUsageException("Must have a -o flag");
  	    // Exactly one source is allowed: a class directory or a jar.
  	    if (indir == null && jarfile == null)
		throw new InfoPaneUsageException("Must have either a -d flag or a -j flag");
	    if (indir != null && jarfile != null)
		throw new InfoPaneUsageException("Cannot have both a -d and a -j flag");

	    // With outdir "out" and separator '\', this becomes "out\lotus\notes\internal\INFOPANE".
	    String insptFile = (outdir) + fileSep +
		(InfoPane.indexFilePath).replace('/', fileSepChar);
	    InfoPaneVector v = new InfoPaneVector();

	    // With -a, the entries already in the file are loaded first and written back alongside the
	    // new item; otherwise the vector starts empty.
	    if ( append )
		v.Read( insptFile, InfoPaneTopItem.class );

  	    InfoPaneTopItem item = new InfoPaneTopItem(pkg);

            // Set before any class is loaded through ReadClass, so the property is visible while
            // those classes initialize.
            System.getProperties().put("lotus.notes.internal.InfoPaneBuilder","true");

            if (indir != null) {
                // Only the name "org" selects the fixed-list reader. Any other -n value scans the
                // directory from "lotus" and uses pkg only as the top item's name.
                if (pkg.equals("org"))
                    ReadOrgDir(indir, "org", item);
                else
                    ReadDir(indir, "lotus", item);
            }
            else
            if (jarfile != null)
                ReadJar(jarfile, item);

            v.Insert(item);

            System.out.println("  -- adding " + pkg +" InfoPane display");

	    v.Write( insptFile, InfoPaneTopItem.class );
	}
	catch ( Exception e ) {
	    System.out.println(e);
	}

	System.exit(0);
    }

    // Reads the public classes of the lotus.domino package
    // from a class directory.
    static void ReadDir(String parentName, String pkg,
		 InfoPaneTopItem item) throws InfoPaneException {

	// no packages from com. will be accepted in ReadDir.
	if(pkg.equals("lotus"))
        {
	    // "lotus" recurses exactly once, as "lotus.domino", which is the only package this method
	    // reads.
	    ReadDir(parentName, pkg + ".domino", item);
	    return;
        }
        else if (pkg.equals("lotus.domino"))
            ;  // continue
        else
        {
	    System.out.println("  -- cannot add unauthorized package " + pkg +
				" from directory " + parentName + 
				" to InfoPane display");
	    return;
        }

	// For parentName "classes" and separator '/', this gives "classes/lotus/domino".
	String dirName = parentName + fileSepChar +
	    pkg.replace('.', fileSepChar);

	// Reusing an existing package item lets repeated reads merge their classes into it.
	InfoPanePackageItem packageItem = item.FindPackage(pkg);

	if (packageItem == null)
	    packageItem = new InfoPanePackageItem(pkg);

	File dirFile = new File(dirName);
	if(! dirFile.isDirectory()) {
	    System.out.println("  -- cannot read " + pkg +
			       " classes, because " + dirName +
			       " is not a directory");
	    return;
	}

	// get list of files in subdirectory
	String[] classFiles = dirFile.list();

	// The finally block runs however the loop ends, so a non-empty package is always attached to
	// item and an empty one is only reported.
	try {
	    // Entries returned by list() are not null, so this loop ends when i passes the array
	    // length and the catch below swallows the ArrayIndexOutOfBoundsException.
	    for( int i = 0; classFiles[i] != null; i++ ) {
		String file = classFiles[i];

		// is file a class file
		if(    (new File(dirFile, file).isFile())
                    && file.endsWith(class_ext) ) {

                    // Each prefix includes the dot, so "AgentInfo.class" is skipped while a name
                    // such as "AgentInfoX.class" is still read.
                    if (    file.startsWith("AgentInfo.")
                         || file.startsWith("AgentLauncher.")
                         || file.startsWith("AgentLoader.")
                         || file.startsWith("AgentSecurityContext.")
                         || file.startsWith("AgentSecurityManager.")
                         || file.startsWith("AgentThreadGroup.") 
                         || file.startsWith("AppletBase.")
                         || file.startsWith("JAppletBase.")
                       ||file.startsWith("JavaString.")
                       ||file.startsWith("NotesEntityResolver.")
                       ||file.startsWith("OS400JavaThread.")
                       ||file.startsWith("OS400RunJava.")
                       ||file.startsWith("Parser.")
                       ||file.startsWith("Processor.")
                       ||file.startsWith("PVTConstants.")
                        )
                        continue;

		    // ReadClass further drops nested classes (names with '$') and non-public classes.
		    ReadClass(file, packageItem);
                }
	    }
	}
    
	// No more files
	catch(ArrayIndexOutOfBoundsException e) {
	}

	finally {
	    // Add InfoPanePackageItem to vector if package isn't empty
	    if(packageItem.HasSubCategory())
		item.AddPackage(packageItem);
	    else
		System.out.println("  -- cannot add empty package " + pkg +
		    " from directory " + dirName +
		    " to InfoPane display");
	}

    }

    // Special case for reading the "org" package.  We do not introspect
    // on the SAX or DOM implementation, instead we introspect on the
    // listed class files only.
    static void ReadOrgDir(String parentName, String pkg,
		 InfoPaneTopItem item) throws InfoPaneException {
	String dirName;

	// Only these names are read for the package; the null entry ends the loop below.
	String[] dom = { "Attr",
                         "CDATASection",
                         "CharacterData",
                         "Comment",
                         "Document",
                         "DocumentFragment",
                         "DocumentType",
                         "DOMException",
                         "DOMImplementation",
                         "Element",
                         "Entity",
                         "EntityReference",
                         "NamedNodeMap",
                         "Node",
                         "NodeList",
                         "Notation",
                         "ProcessingInstruction",
                         "Text",
			 null }; // end of list marker
        
        String[] sax = { "InputSource",
                         "SAXException",
                         "SAXParseException",
                         null };

        String[] classFiles = null;

        // "org" recurses into both sub-packages; the recursive calls never reach this branch
        // again.
        if (pkg.equals("org")) {
            ReadOrgDir(parentName, pkg + ".w3c.dom", item);
            ReadOrgDir(parentName, pkg + ".xml.sax", item);
            return;
        }
        else
        if (pkg.equals("org.w3c.dom"))
            classFiles = dom;
        else
        if (pkg.equals("org.xml.sax"))
            classFiles = sax;
        else {
	    System.out.println("  -- cannot add unauthorized package " + pkg +
				" from directory " + parentName + 
				" to InfoPane display");
	    return;
        }

	dirName = parentName + fileSepChar +
	    pkg.replace('.', fileSepChar);

	InfoPanePackageItem packageItem = item.FindPackage(pkg);

	if (packageItem == null)
	    packageItem = new InfoPanePackageItem(pkg);

	File dirFile = new File(dirName);
	if(! dirFile.isDirectory()) {
	    System.out.println("  -- cannot read " + pkg +
			       " classes, because " + dirName +
			       " is not a directory");
	    return;
	}

	// open and introspect on each file in classFiles
	try {
	    for( int i = 0; classFiles[i] != null; i++ ) {
		// The list holds bare class names, so ".class" is appended before the file check and
		// before ReadClass strips it again.
		String file = classFiles[i] + class_ext;

		// is file a class file
		if((new File(dirFile, file)).isFile() &&
                   (new File(dirFile, file)).exists() )
		    ReadClass(file, packageItem);
                else
                    System.out.println("Error: did not find '" + file + "'");
            }
	}
    
	// No more files
	catch(ArrayIndexOutOfBoundsException e) {
	}

	finally {
	    // Add InfoPanePackageItem to vector if package isn't empty
	    if(packageItem.HasSubCategory())
		item.AddPackage(packageItem);
	    else
		System.out.println("  -- cannot add empty package " + pkg +
		    " from directory " + dirName +
		    " to InfoPane display");
	}

    }

    /**
     * Reads every non-directory entry whose name starts with "java". That prefix also matches
     * "javax/..." names; entries under java/text/resources are excluded.
     */
    static void ReadJar( String jarfile, InfoPaneTopItem item )
    throws InfoPaneException, IOException
    {
        // open files
        FileInputStream is = new FileInputStream( jarfile );
        ZipInputStream zip = new ZipInputStream (is);

        // introspect
        ZipEntry entry = null;
        while ((entry = zip.getNextEntry()) != null)
        {
            String entryname = entry.getName();

            // only class entries under "java", except java/text/resources
            if ( !entry.isDirectory()
                 && entryname.startsWith("java")
                 && !entryname.startsWith("java/text/resources") )
            {
                // main directory names are the packages
                StringTokenizer tokenizer =
                        new StringTokenizer(entryname, "/");

	        // holds the package name and the class file name
	        String strings[];

                strings = new String[3];
	    
	        // All tokens but the last form the package, and the last is the file name. For
	        // "java/util/Map.class" this gives p "java.util" and firstpiece "Map.class".
	        String p = tokenizer.nextToken();
	        String firstpiece = null;
	    
	        // we have a package
	        while ( tokenizer.hasMoreTokens() )
	    	    {
		    firstpiece = tokenizer.nextToken();
	    	    if ( tokenizer.hasMoreTokens() )
		        // we found a firstpiece token, so p is a real package
		        p = p + "." + firstpiece;
            	    }

                strings[0] = p;
                strings[1] = firstpiece;
		
                String quotedPkg = strings[0];
                String fullClassName = strings[1];
	    	
                // An existing package item receives the class directly. A new one is attached
                // below only if the class was accepted and no item of that name was added
                // meanwhile.
                InfoPanePackageItem item2 = item.FindPackage(quotedPkg);
                if (item2 == null)
                    item2 = new InfoPanePackageItem(quotedPkg);
                ReadClass(fullClassName, item2);

	        // Add InfoPanePackageItem to vector if package isn't empty
	        if(item2.HasSubCategory() && item.FindPackage(quotedPkg) == null) {
	            item.AddPackage(item2);
                }
            }

            zip.closeEntry();
        }
        is.close();
    }

    /**
     * Ignores names without ".class" and nested classes containing '$'. Errors while loading are
     * printed, and the class is then skipped.
     */
    static void ReadClass (String classFile, InfoPanePackageItem item) {
	if(classFile.endsWith(class_ext) &&
	   classFile.indexOf('$') == -1) {
	    // For "Session.class" in package "lotus.domino", dotIndex is 13 - 6 = 7, which gives
	    // "lotus.domino.Session".
	    int dotIndex = classFile.length() - class_ext.length();
	    String qualifiedClassName =
            	    item.GetName()
            	    + "."
            	    + (classFile.substring(0, dotIndex));
	    try {
                // Class.forName both loads and initializes the class, so its static initializers
                // run during the build.
                Class c = Class.forName(qualifiedClassName);
                int modifiers = c.getModifiers();

                // Non-public classes are left out of the index silently, without any message.
                if (! Modifier.isPublic(modifiers))
                    return;
                else {

                    // If the class is an interface, pass the full class name

                   if (c.isInterface())
                       item.AddInterface(qualifiedClassName, c.toString());
                   else
                       item.AddClass(qualifiedClassName, c.toString());
                }
            }
            catch (ClassNotFoundException e) {
                System.out.println("InfoPaneBuilder.ReadClass:  " + e +
                            " -- could not load " + qualifiedClassName);
                e.printStackTrace();
            }
            catch (LinkageError le) {   // usually bad class file format
                System.out.println("InfoPaneBuilder.ReadClass:  " + le +
                            " -- could not load " + qualifiedClassName);
                le.printStackTrace();
            }
            catch (InfoPaneException ie) {
                System.out.println("InfoPaneBuilder.ReadClass:  " + ie +
                            " -- could not load " + qualifiedClassName);
                ie.printStackTrace();
            }
	}
    }

}
