package lotus.notes;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;

/**
 * The JavaString class exists for the sole purpose of loading the appropriate Java
 * language resource class, binding to an appropriately localized implementation of
 * the java.util.ResourceBundle interface. Having found and loaded the proper resource
 * class, the getString method can be used to retrieve a specific string by a given
 * keyword to the caller.
 */
public class JavaString
{
    private static PropertyResourceBundle resource;
    private static String bundle_base_name = "AgentResources";
    private static String cls_name = "lotus.notes.JavaString";


    static
    {
        init();
    }

/**
 * Retrieves a specific string from the loaded java.util.ResourceBundle.
 *
 * @param key (String) The name of the desired string as a placeholder within the resource bundle.
 * @return (String) The requested string.
 */
    public static String getString( String key )
    {
        if ( resource != null )
            return resource.getString( key );
        else
            return key;
    }

/**
 * Retrieves a formatted string from the loaded java.util.ResourceBundle,
 *  and fills in two parameterized values with the given runtime information.
 * The Java MessageFormat class is used to format the paramterized string.
 *
 * @param key (String) The name of the desired string as a placeholder within the rsource bundle.
 * @param arg1 (String) The first parameterized value.
 * @param arg2 (String) The second parameterized value.
 * @return (String) The requesed string.
 */
    public static String getFormattedString( String key, String arg1, String arg2 )
    {
        Object[] args = new Object[2];
        args[0] = arg1;
        args[1] = arg2;

        if ( resource != null )
        {
            String format = resource.getString( key );
            MessageFormat formatter = new MessageFormat( format );
            return formatter.format( args );
        } else
            return key;
    }

/**
 * Retrieves a formatted string from the loaded java.util.ResourceBundle, and fills
 *  in a parameterized values with the given runtime information.  The Java MessageFormat 
 * class is used to format the paramterized string.
 *
 * @param key (String) The name of the desired string as a placeholder within the rsource bundle.
 * @param arg1 (String) The parameterized value.
 * @return (String) The requesed string.
 */
    public static String getFormattedString( String key, String arg1 )
    {
        Object[] args = new Object[1];
        args[0] = arg1;

        if ( resource != null )
        {
            String format = resource.getString( key );
            MessageFormat formatter = new MessageFormat( format );
            return formatter.format( args );
        } else
            return key;
    }

/**
 * Determines which language specific java.util.ResourceBundle implementation to
 * instantiate, and instantiates an instance.  The discovery of which language specific
 * implementation to choose is based on the following search pattern:
 *      - Language_Country bundle, as specified by the java.util.Locale object.
 *      - Language bundle, as specified by the java.util.Locale object.
 *      - Default bundle, as defined during initialization of this class.
 *
 * If all attempts fail, the pertinent error information is reported to the user and the
 * ResourceBundle object is not instantiated.
 */
    private static void init()
    {
        InputStream is = null;
        String bundle_name[] = new String[3];

        // External (property file) resource bundle is the last ditch fallback.
        int bi = 2;

        try
        {
            // Try and use the Java defined default locale.
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String country = locale.getCountry();

            // If they have both a language and country, place that as first place to
            // look, then just language.
            if ( language != null)
            {
                bi = 1;
                if ( country != null )
                {
                    bi = 0;
                    bundle_name[bi] = new StringBuffer( bundle_base_name ).append( "_" ).append( language ).append( "_" ).append( country ).append( ".properties" ).toString();
                }

                bundle_name[1] = new StringBuffer( bundle_base_name ).append( "_" ).append( language ).append( ".properties" ).toString();
            }
        }
        catch ( Exception ex )
        {
            System.err.println( "Unable to obtain system locale. Defaulting to English." );
            bi = 2;
        }

        bundle_name[2] = new StringBuffer( bundle_base_name ).append( ".properties" ).toString();

        try
        {
            // Set ourselves up to make a resource call.
            Class cls = Class.forName( cls_name );

            // Try and find a properties file based on locale parameters.
            for( ; bi < 3; bi++ )
            {
                if ( bundle_name[bi] != null )
                {
                    is = cls.getResourceAsStream( bundle_name[bi] );
                    if ( is != null )
                        break;
                }
            }

            // Did we manage to snag anything?
            if ( is != null )
            {
                // Construct the property resource bundle
                resource = new PropertyResourceBundle( is );
            } else 
            {
                System.err.println( "Error: Localization resource bundle not found, tried:" );
                for( int j = 0; j < 3; j++ )
                    System.err.println( "   ...bundle_name[" + j + "] is = " + bundle_name[j] );
            }
        }
        catch ( Exception ex )
        {
            System.err.println( "Error loading localization resource bundle: " + bundle_name[bi] );
            ex.printStackTrace();
       }
    }
}
