package lotus.notes;

/**
 * <P>A <b>Name</b> object represents a Notes name. The access attributes of a <b>Name</b>
 * object are summarized as follows:<UL><li>In Java, a Name object is a child of
 * a Session object.<li>In LotusScript, a Name object is at the top level of the
 * hierarchy and is not a child of any other object.<li>You create a Name object
 * by using NewName method of the Session object. For information on how
 * LotusScript programmers can access a Name object, see &quot;Implicitly
 * created objects&quot; in &quot;Class Methods&quot; in the LotusScript Help
 * database q.v. NEW.<li>The remove method for the <b>Name</b> object and the
 * recycle method for the Session object are not supported. To delete a Name
 * object, let it go out of scope.</ul><P>Java programmers: See lotus.notes.Object for
 * more information about behavior of <b>Name</b> objects, particularly with
 * regard to recycle methods.</p>
 */
public class Name extends NotesBase
{
//------------------------------------------------------------------------------
// Datamembers
//------------------------------------------------------------------------------
    private transient Session session;

//------------------------------------------------------------------------------
// Name JNI Wrapper property/method implementation
//------------------------------------------------------------------------------

    // constructor intended to be called internally to the JNI Wrapper classes
    protected Name() throws NotesException
    {
    }
    
    // constructor intended to be called internally to the JNI Wrapper classes
    protected Name(Session session, int notesARID) throws NotesException  
    {
        super(notesARID, 19);

        if(session == null)
            throw new NotesException(JavaString.getString("missing_session_object"));

        this.session = session;
        session.AddObject(this);
    }

    protected void InternalFinalize() throws NotesException
    {
        super.finalize();   // Which reminds the user not to use it after recycle()
    }

    public void finalize() throws NotesException
    {
        session.RemoveObject(this);    // Just in case they didn't call recycle()
        InternalFinalize();
    }

    public void recycle() throws NotesException
    {
        try
        {
            session.RemoveObject(this);
        }
        catch(NotesException ne) { }    // Suppress exceptions during recycle()
        finally
        {
            super.Recycle();
        }
    }

	public int GetCppObj()
	{
		return super.GetCppObj();
	}

//---------------------------------------------------------------- ADMD

    /**
    * The component of the name containing the Administration Management Domain
    * (ADMD) name (for example, &quot;ADMD=Bigmail.exe&quot;) used in an X.400 address.
    * 
    * @return admd
    */
    public String getADMD() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1620));
    }
//---------------------------------------------------------------- Abbreviated

    /**
     * An abbreviated form of the name that omits some of the specifiers if it
     * does not lose uniqueness.
     * <p>For a full description of the abbreviation rule, see the Lotus Notes
     * User&#39;s Guide. In the following examples, the specifiers are ADMD,
     * PRMD, G (given), I (initials), S (surname), C (common name), O
     * (organization), OU (organizational unit), and CO (country):</p>
     * <UL><li>Full Name: /C=US/O=Acme/OU=Sales/CN=JohnJones.USA. Abbreviated
     * name: JohnJones/Sales/Acme/USA.</li><li>Full Name: /ADMD=Bigmail.exe/G=John/S=Jones
     * Abbreviated name: John Jones.</li><li>Full Name:
     * /C=US/PRMD=Acme/OU=Sales/G=John/S=Jones. Abbreviated name:
     * John Jones/Sales.</li></ul><P>This property must end with a wildcard
     * value, for example, *, that causes the Name object to be initialized
     * when accessed and then discarded.</p>
     * 
     * @return abbreviated
     */
    public String getAbbreviated() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1621));
    }
//---------------------------------------------------------------- Country

    /**
    * The country code specifier of the country hierarchy.
    * 
    * @return country
    */
    public String getCountry() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1622));
    }
//---------------------------------------------------------------- Canonical

    /**
     * A canonical name has all eight components: common name, organization, 
     * and so on. In some cases, several people have the same common name in 
     * the same organization, but are still different because they are in 
     * different organizational units. Such pairs, which are referred to as 
     * distinguishing users, have slightly different canonical names. Use 
     * distinguished names when you want to specify a unique name.
     * 
     * @return canonical
     */
    public String getCanonical() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1623));
    }
//------------------------------------------------------------------------------
// Stringizers
//------------------------------------------------------------------------------
    public String toString()
    {
        try
        {
            return getCanonical();
        }
        catch (Exception e)
        {
            return null;
        }
    }
//---------------------------------------------------------------- Common

    /**
    * The common name of the common name hierarchy (for example, the &quot;John
    * Smith&quot; in CN=John Smith/OU=Sales/O=Acme/C=US).
    * 
    * @return common
    */
    public String getCommon() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1624));
    }
//---------------------------------------------------------------- Given

    /**
    * The given name component of an X.400 name (for example,
    * &quot;G=Mike&quot;).
    * 
    * @return given
    */
    public String getGiven() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1625));
    }
//---------------------------------------------------------------- Initials

    /**
    * The first letters of the given, middle, and surname.
    * 
    * @return initials
    */
    public String getInitials() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1626));
    }
//---------------------------------------------------------------- Organization

    /**
    * The organization specifier of the organizational hierarchy (for
    * example, the &quot;Acme&quot; in CN=JoeBob/OU=Boca/O=Acme/C=DE).
    * 
    * @return organization
    */
    public String getOrganization() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1627));
    }
//---------------------------------------------------------------- OrgUnit1

    /**
    * The first organizational unit specifier of the organizational hierarchy
    * (for example, the Sales in CN=Joe/OU=Sales/O=Acme/C=DE).
    * 
    * @return orgUnit1
    */
    public String getOrgUnit1() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1628));
    }
//---------------------------------------------------------------- OrgUnit2

    /**
    * The second organizational unit specifier of the organizational hierarchy
    * (for example, the Marketing in CN=SueJones/OU=Marketing/OU=Sales/O=Acme/C=DE).
    * 
    * @return orgUnit2
    */
    public String getOrgUnit2() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1629));
    }
//---------------------------------------------------------------- OrgUnit3

    /**
    * The third organizational unit specifier of the organizational hierarchy
    * (for example, the Marketing in /OU=Mktg/OU=Marketing/OU=Sales/O=Acme/C=DE).
    * 
    * @return orgUnit3
    */
    public String getOrgUnit3() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1630));
    }
//---------------------------------------------------------------- OrgUnit4

    /**
    * The fourth organizational unit specifier of the organizational hierarchy
    * (for example, the Marketing in CN=J/OU=Sales/OU=Southeast/OU=US/OU=West/O=Acme).
    * 
    * @return orgUnit4
    */
    public String getOrgUnit4() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1631));
    }
//---------------------------------------------------------------- PRMD

    /**
    * The PRMD component of the name for X.400 addresses (for example,
    * &quot;PRMD=Apps&quot;).
    * 
    * @return prmd
    */
    public String getPRMD() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1632));
    }
//---------------------------------------------------------------- Generation

    /**
    * The generation component of the name, such as Jr. or III (for example,
    * Generation=&quot;Jr&quot; in G=John,S=Adams,Generation=Jr).
    * 
    * @return generation
    */
    public String getGeneration() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1633));
    }
//---------------------------------------------------------------- Surname

    /**
    * The surname component of the name (for example, &quot;Adams&quot; in
    * G=John,S=Adams,Qualifier=Jr).
    * 
    * @return surname
    */
    public String getSurname() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1634));
    }
//---------------------------------------------------------------- Keyword

    /**
     * An additional piece of information associated with the person&#39;s name that might 
     * help identify that person (for example, a phone number or other keyword).
     * 
     * @return keyword
     */
    public String getKeyword() throws NotesException 
    {
        CheckObject();
        return(PropGetString(1635));
    }
//---------------------------------------------------------------- IsHierarchical

    /**
    * <b>true</b> if the user name is hierarchical; <b>false</b> otherwise.
    * 
    * @return <b>true</b> if name is hierarchical;
    * <b>false</b> if name is not hierarchical.
    */
    public boolean isHierarchical() throws NotesException 
    {
        CheckObject();
        return(PropGetBool(1636));
    }
}
