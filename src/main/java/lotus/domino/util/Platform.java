/*
 * Works out, once when the class loads, how native library names are decorated on the running
 * platform. It reads the upper-cased os.name and os.arch and picks a prefix and/or a suffix.
 * getLibName wraps a base name with them. When the platform is not recognized, getPrefix and
 * getSuffix return null and getLibName returns the name unchanged.
 */
package lotus.domino.util;

public class Platform
{
	static protected String osname = System.getProperty("os.name");
	static protected String osarch = System.getProperty("os.arch");

	static protected String prefix;
	static protected String suffix;
	/**
	 * Starts true and is cleared only by the static initializer when the OS or architecture is not
	 * recognized; every getter below checks it first.
	 */
	static protected boolean fFound = true;

    static {
		osname = osname.toUpperCase();
		osarch = osarch.toUpperCase();

    	// Any os.name beginning with WINDOWS takes this first branch, so the architecture decides
    	// the prefix. SOLARIS, LINUX, HPUX, HP-UX and OS/390 leave both prefix and suffix null.
    	if (osname.equals("WINDOWS NT") ||
			osname.equals("WINDOWS 2000") ||
			osname.equals("WINDOWS 95") ||
			osname.equals("WINDOWS 98") ||
			osname.startsWith("WINDOWS")) {
			// Under Windows only X86 and ALPHA are recognized; any other architecture marks the
			// platform unsupported.
			if (osarch.equals("X86"))
				prefix = "n";
			else if (osarch.equals("ALPHA"))
				prefix = "a";
			else
				fFound = false;
		} else if (osname.equals("WINDOWS"))
			prefix = "_";
		else if (osname.equals("OS/2"))
			prefix = "i";
		else if (osname.equals("AIX"))
			suffix = "_r";
		else if (osname.equals("SOLARIS") ||
			osname.equals("LINUX")   ||
			osname.equals("HPUX")    ||
			osname.equals("HP-UX")   ||
			osname.equals("OS/390"))
			;
		else if (osname.equals("OS/400"))
			prefix = "lib";
		else
			fFound = false;
    }

	//== Return the prefix

	static public String getPrefix()
	{
		return fFound ? prefix : null;
	}

	//== Return the suffix

	static public String getSuffix()
	{
		return fFound ? suffix : null;
	}

	//== Decorate the library name with the prefix/suffix

	static public String getLibName(String name)
	{
		if (fFound) {
			// The name is checked only on a supported platform; on an unsupported one a null or
			// empty name is returned as is.
			if (name == null || name.length() == 0)
				throw new IllegalArgumentException();

			String myprefix = prefix == null ? "" : prefix;
			String mysuffix = suffix == null ? "" : suffix;

			// A null part counts as empty, so on Windows X86 "foo" becomes "nfoo", on AIX "foo_r"
			// and on LINUX plain "foo".
			return myprefix + name + mysuffix;
    	}
    	return name;
	}

	static public String getName() { return osname; }

	static public String getArchitecture() { return osarch; }

	static public boolean isSupported() { return fFound; }
}
