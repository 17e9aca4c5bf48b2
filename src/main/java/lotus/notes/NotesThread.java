package lotus.notes;

import lotus.domino.util.Platform;

/**
 * NotesThread is a java.lang.Thread subclass that must be used by any piece of
 * code that is not already running on a Notes thread and wants to do Notes stuff
 * from its java.lang.Thread subclass. The run method can execute as specified by the
 * Runnable interface implementation that is passed in its constructor, or by its own run
 * method if no Runnable is passed. If no Runnable is passed, the agent must inherit from
 * this class, override the runNotes method, and send it a start message. A thread
 * that is not a NotesThread must instead be initialized by using the static method
 * sinitThread in order for this thread to access the Notes procedural interface.
 *
 * @see java.lang.Thread
 * @see java.lang.Runnable
 */
public class NotesThread extends Thread
{
    boolean initialized;

    Runnable target;

    static
    {
        try
        {
            load( true );
        } catch ( Exception except )
        {
        }
    }

    private synchronized static native void NnotesInitThread();
    private synchronized static native void NnotesTermThread();
    private synchronized static native void NnotesLoad( boolean initOnMain );

    /**
     * Allocates a new NotesThread object.
     */
    public NotesThread()
    {
        super();
    }

    /**
     * Allocate a new NotesThread object. 
     * @param target Object representing code to run on the new thread
     */
    public NotesThread( Runnable target )
    {
        super( target );
        this.target = target;
    }

    /**
     * Allocates a new NotesThread object. 
     * @param name Name of the Thread
     */
    public NotesThread( String name )
    {
        super( name );
    }
 
     /**
     * Allocate a new NotesThread with an Object to run and a name. 
     * @param target Object representing code to run on the new thread.
     * @param name Name of the Thread
     */
    public NotesThread( Runnable target, String name )
    {
        super( target, name );
        this.target = target;
    }

    /**
     * Allocates a new NotesThread object that belongs to a specific ThreadGroup. 
     * @param group Thread group that the thread belongs too.
     * @param name Name of the Thread
     */
    public NotesThread( ThreadGroup group, String name )
    {
        super( group, name );
    }

    /**
     * Allocates a new NotesThread object that belongs to an object and a specific ThreadGroup. 
     * @param group Thread group that the thread belongs too.
     * @param target Object representing code to run on the new thread.
     * @param name Name of the Thread
     */
    public NotesThread( ThreadGroup group, Runnable target, String name )
    {
        super( group, target, name );
        this.target = target;
    }

    /**
     * Allocates a new NotesThread object that belongs to an object and a specific ThreadGroup. 
     * @param group Thread group that the thread belongs too.
     * @param target Object representing code to run on the new thread.
     */
    public NotesThread( ThreadGroup group, Runnable target )
    {
        super( group, target );
        this.target = target;
    }
    
    static AgentThreadGroup getAgentThreadGroup()
    {
        ThreadGroup  group = currentThread().getThreadGroup();

        while ( group!=null && !(group instanceof AgentThreadGroup) )
        {
            group = group.getParent();
        }

        return (AgentThreadGroup)group;
    }

    private static void bumpActiveNotesThreadCount(int delta)
    {
        AgentThreadGroup  group = getAgentThreadGroup();

        if (group!=null)
        {
            group.bumpActiveNotesThreadCount(delta);
        }
    }

    /**
    * Initializes a native thread to run with the Java Virtual machine
    * (allowing the current thread to communicate with Domino).
     */
    public void initThread()
    {
    if ( !initialized ){
        bumpActiveNotesThreadCount(1);
        NnotesInitThread();
        initialized = true;
    }
    }

    /**
    * Terminates the native thread.
     */
    public void termThread()
    {
    if ( initialized )
    {
        NnotesTermThread();
        bumpActiveNotesThreadCount(-1);
        initialized = false;
    }
    }

    /**
     * Initializes the current thread so that it can access the Lotus Notes
     * procedural interface.
     * @see #initThread() 
     * 
     */
    public static void sinitThread()
    {
        bumpActiveNotesThreadCount(1);
        NnotesInitThread();
    }

    /**
     * Terminates the current thread's access to the Lotus Notes procedural
     * interface.
     * @see #initThread()
     */
    public static void stermThread()
    {
        NnotesTermThread();
        bumpActiveNotesThreadCount(-1);
    }

   /**
     * Runs a Java thread (if the code was not passed a Runnable in its constructor) 
     * with direct access to Domino objects.
     */
    public final void run()
    {
    if ( !initialized )
        initThread();

    try
    {
        if ( target!=null )
            target.run();
        else 
            runNotes();
    }
    catch ( NotesException nerr )
    {
        nerr.printStackTrace();
    }
    finally
    {
        termThread();
    }
    }

    /**
     * Here to be overridden.
     * @throws NotesException
     */
    public void runNotes() throws NotesException
    {
    }

    /**
     * Warns if the native thread was not terminated.
     */
    public void finalize()
    {
        if ( initialized )
            System.out.println( JavaString.getFormattedString("thread_not_terminated", toString()) );
    }

    /**
     * Loads the native library for this platform and initializes it.
     */
    public static void load( boolean init_on_main ) throws NotesException
    {
        try
        {
            String osName = Platform.getName();
            boolean dontLoad = Boolean.getBoolean( "lotus.notes.internal.InfoPaneBuilder" );

            // Technique for OS/400 to notify Java that library is precompiled
            if ( osName.equals( "OS/400" ) )
            {
                String nativecreated = System.getProperty( "lotus.notes.nativecreated" );
                if ( nativecreated != null )
                {
                    if ( nativecreated.equalsIgnoreCase( "TRUE" ) )
                        dontLoad = true;
                }
            }

            // Refuse unsupported platforms
            if ( !Platform.isSupported() )
                throw new NotesException( JavaString.getFormattedString("system_dll", osName) );

            // Request native library appropriate name
            String lib = Platform.getLibName( "lsxbe" );

            // Library already present; skip loading
            if ( dontLoad )
                return;

            // Ensure the class loader to load external library accordingly
            if ( osName.equals( "OS/390" ) )
                System.load( lib );
            else
                System.loadLibrary( lib );

            // Initialize external library
            NotesThread.NnotesLoad( init_on_main );
        } catch ( Exception except )
        {
            except.printStackTrace();
        }
    }
}
