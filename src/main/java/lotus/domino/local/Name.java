/*
 * Wraps a native name handle owned by a Session and exposes its components and address parts as
 * string properties plus one hierarchy flag. Each getter is fetched by a numeric property id
 * through NotesBase after CheckObject. The wrapper registers with its Session when built and
 * unregisters in finalize and recycle. Unlike the Item and Log accessors, these getters do not
 * lock the object.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class Name extends NotesBase implements lotus.domino.Name
{
	/**
	 * Owning session, needed to unregister this wrapper in finalize and recycle.
	 */
	private transient Session	session;

	Name() throws NotesException
	{
	}

	Name(Session parentSession, int hName) throws NotesException
	{
		super(hName, 19);
		if (parentSession == null)
		{
			// A missing session fails with 4404 after the base constructor has already received
			// the handle.
			throw new NotesException(4404, JavaString.getString("missing_session_object"));
		}
		session = parentSession;
		// Registration lets the Session track this name until finalize or recycle removes it.
		session.AddObject(this);
	}

	void InternalFinalize() throws NotesException
	{
	super.finalize();
	}

	public void finalize() throws NotesException
	{
		session.RemoveObject(this);

		InternalFinalize();
	}

	void InternalRecycle() throws NotesException
	{
		super.Recycle();
	}

	public void recycle() throws NotesException
	{
		// Any NotesException from unregistering or recycling is discarded, so recycle does not
		// pass it on.
		try
		{
			session.RemoveObject(this);
			InternalRecycle();
		}
		catch (NotesException e)
		{
		}
	}

	public String getADMD() throws NotesException
	{
		CheckObject();
		// Each getter reads a single property id directly, with no synchronized block, so
		// concurrent calls on one Name are not serialized here.
		return PropGetString(1620);
	}

	public String getAbbreviated() throws NotesException
	{
		CheckObject();
		return PropGetString(1621);
	}

	public String getCountry() throws NotesException
	{
		CheckObject();
		return PropGetString(1622);
	}

	public String getCanonical() throws NotesException
	{
		CheckObject();
		return PropGetString(1623);
	}

        public String toString()
        {
                String value = null;
                try
                {
                        // The canonical form serves as the string form; any failure while reading
                        // it makes toString return null.
                        value = getCanonical();
                }
                catch(Exception e)
                {
                }
                return value;
        }

	public String getCommon() throws NotesException
	{
		CheckObject();
		return PropGetString(1624);
	}

	public String getGiven() throws NotesException
	{
		CheckObject();
		return PropGetString(1625);
	}

	public String getInitials() throws NotesException
	{
		CheckObject();
		return PropGetString(1626);
	}

	public String getOrganization() throws NotesException
	{
		CheckObject();
		return PropGetString(1627);
	}

	public String getOrgUnit1() throws NotesException
	{
		CheckObject();
		return PropGetString(1628);
	}

	public String getOrgUnit2() throws NotesException
	{
		CheckObject();
		return PropGetString(1629);
	}

	public String getOrgUnit3() throws NotesException
	{
		CheckObject();
		return PropGetString(1630);
	}

	public String getOrgUnit4() throws NotesException
	{
		CheckObject();
		return PropGetString(1631);
	}

	public String getPRMD() throws NotesException
	{
		CheckObject();
		return PropGetString(1632);
	}

	public String getGeneration() throws NotesException
	{
		CheckObject();
		return PropGetString(1633);
	}

	public String getSurname() throws NotesException
	{
		CheckObject();
		return PropGetString(1634);
	}

	public String getKeyword() throws NotesException
	{
		CheckObject();
		return PropGetString(1635);
	}

	public boolean isHierarchical() throws NotesException
	{
		CheckObject();
		return PropGetBool(1636);
	}


	public lotus.domino.Session getParent() throws NotesException
    {
		// Checks the object before returning the session, unlike Log.getParent, which returns its
		// session unchecked.
		CheckObject();
		return session;
	}

	public String getAddr821() throws NotesException
	{
		CheckObject();
		// The address getters use ids from 2150 to 2156, apart from the 1620 to 1638 range used by
		// the other components.
		return PropGetString(2156);
	}

	public String getAddr822LocalPart() throws NotesException
	{
		CheckObject();
		return PropGetString(2151);
	}

	public String getAddr822Phrase() throws NotesException
	{
		CheckObject();
		return PropGetString(2150);
	}

	public String getAddr822Comment1() throws NotesException
	{
		CheckObject();
		return PropGetString(2153);
	}

	public String getAddr822Comment2() throws NotesException
	{
		CheckObject();
		return PropGetString(2154);
	}

	public String getAddr822Comment3() throws NotesException
	{
		CheckObject();
		return PropGetString(2155);
	}

	public String getLanguage() throws NotesException
	{
		CheckObject();
		return PropGetString(1638);
	}
}
