/*
 * Moves a cursor through a native view-entry collection by handing each step to one native call
 * with an operation code and a reference entry. Any nonzero handle that comes back is wrapped in a
 * new ViewEntry, which becomes the current entry. Each goto method reports whether the move
 * succeeded. Each get method runs its goto while holding the navigator's lock and returns the new
 * current entry, or null. The constructor tries the first entry and, if that fails, marks the
 * navigator empty, so later moves return false or null without reaching native code.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class ViewNavigator extends NotesBase implements lotus.domino.ViewNavigator
{

	/**
	 * Checked in CheckObject and compared against an entry's view in gotoEntry.
	 */
	transient View parentView;
	/**
	 * Set only by the constructor when the first move fails, and never reset in this class.
	 */
	private transient boolean isEmpty = false;
	/**
	 * Last entry reached and the reference for relative moves. It is left unchanged when a move
	 * fails.
	 */
	private transient ViewEntry currEntry;
	/**
	 * The same object receives the output position of every native move and is passed to each
	 * ViewEntry built in gotoX, getNth and gotoEntry.
	 */
	private transient CollectionPos newPos = new CollectionPos();


	// ---------- native methods ----------
	private native int NgetEntry(Object obj, CollectionPos pos);
	/**
	 * Returns a handle for the entry at the given position, or zero when there is none.
	 */
	private native int NgetEntryByPos(CollectionPos pos);
	/**
	 * Arguments are the operation code, the reference entry (null for absolute moves), a count
	 * used only by getNth (zero otherwise) and the position to fill. Returns zero when no entry is
	 * found.
	 */
	private native int NgotoEntry(int op, ViewEntry entry, int cacheNum, CollectionPos pos);


	ViewNavigator(View parentView, int hViewEntryCollection) throws NotesException
	{
		super(hViewEntryCollection, 32);
		this.parentView = parentView;
		// If this fails, the navigator stays empty for its whole life.
		boolean success = gotoFirst();
		if (success == false)
			isEmpty = true;
		parentView.AddObject(this);
	}


	/**
	 * The parent view is checked first, so the navigator fails if its view is no longer usable,
	 * even when its own handle is still fine.
	 */
	void CheckObject() throws NotesException
	{
		parentView.CheckObject();
		super.CheckObject();
	}


	void InternalFinalize() throws NotesException
	{
		super.finalize();
	}


	public void finalize() throws NotesException
	{
		// Deregisters from the view before the base class releases the handle.
		parentView.RemoveObject(this);
		InternalFinalize();
	}


	void InternalRecycle() throws NotesException
	{
		super.Recycle();
	}


	public void recycle() throws NotesException
	{
		// Any NotesException from deregistering or recycling is swallowed, so callers never see
		// one from here.
		try
		{
			parentView.RemoveObject(this);
			InternalRecycle();
		} catch (NotesException e)
		{
		}
	}


	/**
	 * Splits a separated position into tumbler components. For example, "1.2.3" with '.' gives
	 * tumbler[0]=1, tumbler[1]=2, tumbler[2]=3 and level=2, so level is the index of the last
	 * component. An empty string or a leading, trailing or doubled separator throws 4393.
	 * Non-numeric text fails in Integer.parseInt.
	 */
	private CollectionPos buildPos(String szTumPos, char chTumSep) throws NotesException
	{
		CollectionPos collPos;
		short level = 0;

		if (szTumPos.length() == 0)
			throw new NotesException(4393, JavaString.getString("invalid_position_string"));

		collPos = new CollectionPos();

		// Each pass consumes one component and its separator. The last component has no separator,
		// so it ends the loop with i < 0.
		while (level < 32)
		{
			int i = szTumPos.indexOf(chTumSep);

			if (i < 0)
				break;
			else if (i == 0)
				throw new NotesException(4393, JavaString.getString("invalid_position_string"));

			String sSub = szTumPos.substring(0, i);
			collPos.tumbler[level++] = Integer.parseInt(sSub);

			if (szTumPos.length() <= i + 1)
				throw new NotesException(4393, JavaString.getString("invalid_position_string"));
			szTumPos = szTumPos.substring(i + 1);
		}

		// Reached only after 32 separated components, meaning 33 or more in all. The limit is
		// therefore 32 components.
		if (level == 32)
			throw new NotesException(4393, JavaString.getString("invalid_position_string"));

		collPos.tumbler[level] = Integer.parseInt(szTumPos);
		collPos.level = level;
		collPos.minLevel = 0;
		collPos.maxLevel = 32;

		return collPos;
	}


	// op selects the navigation step; cur is the reference entry, if any
	boolean gotoX(int op, ViewEntry cur) throws NotesException
	{
		int hNewEntry;

		// The handle and view are checked even for moves that need no entry.
		CheckObject();

		// Absolute moves pass null and skip validation. Relative moves throw 4466 if the reference
		// entry or its document was deleted.
		if (cur != null) validateEntryArg(cur);

		// Comes after validation, so a deleted argument still throws on an empty navigator.
		if (isEmpty) return false;

		// The get methods take this same lock before calling here. The lock is reentrant, so the
		// entry they return is the one this move stored.
		synchronized (this)
		{
			hNewEntry = NgotoEntry(op, cur, 0, newPos);

			if (hNewEntry != 0)
			{
				currEntry = new ViewEntry(this, hNewEntry, newPos);
				return true;
			}
			return false;
		}
	}


	void validateEntryArg(ViewEntry entry) throws NotesException
	{
		Document doc;

		// Error 4376 from an object check is turned into 4466 arg_deleted, and other errors pass
		// through unchanged.
		if (entry == null) throw new NotesException(4447, JavaString.getString("missing_viewentry_or_document_object"));
		try
		{
			entry.CheckObject();
		} catch (NotesException e)
		{
			if (e.id == 4376)
				throw new NotesException(4466, JavaString.getString("arg_deleted"));
			throw e;
		}

		if (!entry.isValid()) throw new NotesException(4466, JavaString.getString("arg_deleted"));
		// Document entries also need a live backing document. If fetching it fails, that is
		// reported as a deleted argument.
		if (entry.isDocument())
		{
			try
			{
				doc = (Document) entry.getDocument();
			} catch (NotesException e)
			{
				doc = null;
			}
			if (doc == null) throw new NotesException(4466, JavaString.getString("arg_deleted"));
			try
			{
				doc.CheckObject();
			} catch (NotesException e)
			{
				if (e.id == 4376)
					throw new NotesException(4466, JavaString.getString("arg_deleted"));
				throw e;
			}
			if (!doc.isValid())
				throw new NotesException(4466, JavaString.getString("arg_deleted"));
		}
	}


	public boolean gotoFirst() throws NotesException
	{
		return gotoX(2110, null);
	}


	public lotus.domino.ViewEntry getFirst() throws NotesException
	{
		// The move and the read of currEntry share one lock, so another thread cannot replace the
		// entry between them. The other get methods follow the same pattern.
		synchronized (this)
		{
			boolean success = gotoFirst();
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoFirstDocument() throws NotesException
	{
		return gotoX(2111, null);
	}


	public lotus.domino.ViewEntry getFirstDocument() throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoFirstDocument();
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoNext() throws NotesException
	{
		// Relative to the current entry. The category and document variants below differ only in
		// their code.
		return gotoX(2114, currEntry);
	}


	public lotus.domino.ViewEntry getNext() throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoNext();
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoNextCategory() throws NotesException
	{
		return gotoX(2116, currEntry);
	}


	public boolean gotoNextDocument() throws NotesException
	{
		return gotoX(2115, currEntry);
	}


	public lotus.domino.ViewEntry getNextCategory() throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoNextCategory();
			if (!success) return null;
			return currEntry;
		}
	}


	public lotus.domino.ViewEntry getNextDocument() throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoNextDocument();
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoPrev() throws NotesException
	{
		return gotoX(2117, currEntry);
	}


	public lotus.domino.ViewEntry getPrev() throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoPrev();
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoPrevCategory() throws NotesException
	{
		return gotoX(2119, currEntry);
	}


	public boolean gotoPrevDocument() throws NotesException
	{
		return gotoX(2118, currEntry);
	}


	public lotus.domino.ViewEntry getPrevCategory() throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoPrevCategory();
			if (!success) return null;
			return currEntry;
		}
	}


	public lotus.domino.ViewEntry getPrevDocument() throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoPrevDocument();
			if (!success) return null;
			return currEntry;
		}
	}


	public lotus.domino.ViewEntry getCurrent() throws NotesException
	{
		// No native call is made. The stored entry is revalidated, so it throws 4466 if the entry
		// or its document was deleted after it was reached.
		if (isEmpty)
			return null;
		validateEntryArg(currEntry);
		return currEntry;
	}


	public boolean gotoLast() throws NotesException
	{
		return gotoX(2112, null);
	}


	public lotus.domino.ViewEntry getLast() throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoLast();
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoLastDocument() throws NotesException
	{
		return gotoX(2113, null);
	}


	public lotus.domino.ViewEntry getLastDocument() throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoLastDocument();
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoChild() throws NotesException
	{
		return gotoX(2122, currEntry);
	}


	public lotus.domino.ViewEntry getChild() throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoChild();
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoNextSibling() throws NotesException
	{
		return gotoX(2120, currEntry);
	}


	public lotus.domino.ViewEntry getNextSibling() throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoNextSibling();
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoPrevSibling() throws NotesException
	{
		return gotoX(2121, currEntry);
	}


	public lotus.domino.ViewEntry getPrevSibling() throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoPrevSibling();
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoParent() throws NotesException
	{
		return gotoX(2123, currEntry);
	}


	public lotus.domino.ViewEntry getParent() throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoParent();
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoNext(lotus.domino.ViewEntry cur) throws NotesException
	{
		// The argument must be this package's ViewEntry or the cast fails. The move starts from
		// cur, but the result still becomes the current entry.
		return gotoX(2114, (ViewEntry) cur);
	}


	public lotus.domino.ViewEntry getNext(lotus.domino.ViewEntry cur) throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoNext(cur);
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoPrev(lotus.domino.ViewEntry cur) throws NotesException
	{
		return gotoX(2117, (ViewEntry) cur);
	}


	public lotus.domino.ViewEntry getPrev(lotus.domino.ViewEntry cur) throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoPrev(cur);
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoChild(lotus.domino.ViewEntry cur) throws NotesException
	{
		return gotoX(2122, (ViewEntry) cur);
	}


	public lotus.domino.ViewEntry getChild(lotus.domino.ViewEntry cur) throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoChild(cur);
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoNextSibling(lotus.domino.ViewEntry cur) throws NotesException
	{
		return gotoX(2120, (ViewEntry) cur);
	}


	public lotus.domino.ViewEntry getNextSibling(lotus.domino.ViewEntry cur) throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoNextSibling(cur);
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoPrevSibling(lotus.domino.ViewEntry cur) throws NotesException
	{
		return gotoX(2121, (ViewEntry) cur);
	}


	public lotus.domino.ViewEntry getPrevSibling(lotus.domino.ViewEntry cur) throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoPrevSibling(cur);
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoParent(lotus.domino.ViewEntry cur) throws NotesException
	{
		return gotoX(2123, (ViewEntry) cur);
	}


	public lotus.domino.ViewEntry getParent(lotus.domino.ViewEntry cur) throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoParent(cur);
			if (!success) return null;
			return currEntry;
		}
	}


	public lotus.domino.ViewEntry getNth(int skipcount) throws NotesException
	{
		int hNewEntry;
		CheckObject();

		if (isEmpty) return null;
		synchronized (this)
		{
			// No reference entry, so nothing is validated. skipcount goes in the count slot.
			hNewEntry = NgotoEntry(2124, null, skipcount, newPos);
			if (hNewEntry == 0)
				return null;
			currEntry = new ViewEntry(this, hNewEntry, newPos);
			return currEntry;
		}
	}


	public boolean gotoPos(String szTumPos, char chTumSep) throws NotesException
	{
		CollectionPos collPos;
		int hNewEntry;

		CheckObject();

		// Checked before parsing, so an empty navigator returns false even for a malformed
		// position.
		if (isEmpty) return false;
		collPos = buildPos(szTumPos, chTumSep);
		hNewEntry = NgetEntryByPos(collPos);
		if (hNewEntry == 0)
			return false;
		// The entry gets the freshly parsed position rather than the shared newPos.
		currEntry = new ViewEntry(this, hNewEntry, collPos);
		return true;
	}


	public lotus.domino.ViewEntry getPos(String szTumPos, char chTumSep) throws NotesException
	{
		synchronized (this)
		{
			boolean success = gotoPos(szTumPos, chTumSep);
			if (!success) return null;
			return currEntry;
		}
	}


	public boolean gotoEntry(Object obj) throws NotesException
	{
		int hNewEntry;

		CheckObject();

		if (isEmpty) return false;

		synchronized (this)
		{
			validateObjArg(obj, false);

			if (obj instanceof ViewEntry)
			{
				ViewEntry tEntry = (ViewEntry) obj;
				// A category or total entry is accepted only if it belongs to this navigator's
				// view and carries a position. Otherwise the call throws 4451.
				if ((tEntry.getParentView() != this.parentView) || (tEntry.pos == null))
				{
					if (tEntry.isCategory() || tEntry.isTotal())
					{
						throw new NotesException(4451, JavaString.getString("cannot_navigate_to_category"));
					}
				}
			}

			hNewEntry = NgetEntry(obj, newPos);
			if (hNewEntry != 0)
			{
				currEntry = new ViewEntry(this, hNewEntry, newPos);
				return true;
			}
			return false;
		}
	}


	/**
	 * Always 0, and setCacheSize ignores its argument, so no cache size is kept.
	 */
	public int getCacheSize()
	{
		return 0;
	}


	public void setCacheSize(int cacheSize)
	{
		// ignored
	}


	public int getMaxLevel()
	{
		// Reads and writes the same native property, 2100, as setMaxLevel.
		return PropGetInt(2100);
	}


	public void setMaxLevel(int maxLevel) throws NotesException
	{
		PropSetInt(2100, maxLevel);
	}


	public lotus.domino.View getParentView()
	{
		return parentView;
	}
}
