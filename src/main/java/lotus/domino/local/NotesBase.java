/*
 * The root of the wrappers: one back-end object, known by its handle, and the calls on it that
 * every wrapper shares. The numbered properties are read and written through the Prop natives;
 * the back-end computes what it owns and keeps what a program sets. A wrapper is released once,
 * by finalize or recycle, after which CheckObject refuses it.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class NotesBase
{
	/**
	 * The back-end handle: 0 for none. The back-end reads it from the wrapper.
	 */
	int cpp_object;
	/**
	 * True once the wrapper has been released.
	 */
	boolean isdeleted;
	/**
	 * The back-end class of the object: 2 Database, 4 Document, 5 Item...
	 */
	int class_id;

	private native void NreleaseObject();
	native void NIncRefCount(int handle);
	native int ObjectClass(int handle);

	native String PropGetString(int id) throws NotesException;
	native void PropSetString(int id, String value) throws NotesException;
	native String PropGetLongString(int id) throws NotesException;
	native boolean PropGetBool(int id) throws NotesException;
	native void PropSetBool(int id, boolean value) throws NotesException;
	native int PropGetInt(int id);
	native void PropSetInt(int id, int value) throws NotesException;
	native long PropGetULong(int id) throws NotesException;
	native double PropGetDouble(int id) throws NotesException;
	native void PropSetDouble(int id, double value) throws NotesException;
	native int PropGetDate(int id) throws NotesException;
	native void PropSetDate(int id, DateTime value) throws NotesException;
	native int PropGetAdt(int id) throws NotesException;
	native String[] PropGetStringArray(int id) throws NotesException;
	native int[] PropGetObjArray(int id) throws NotesException;
	native Vector PropGetVector(int id) throws NotesException;
	native void PropSetVector(int id, Vector value) throws NotesException;

	NotesBase() throws NotesException
	{
	}

	NotesBase(int handle, int classId) throws NotesException
	{
		cpp_object = handle;
		class_id = classId;
	}

	void CheckObject() throws NotesException
	{
		if (isdeleted)
			throw new NotesException(4376, JavaString.getString("object_removed"));
	}

	boolean isEqual(int handle)
	{
		return cpp_object == handle;
	}

	int GetCppObj()
	{
		return cpp_object;
	}

	/**
	 * Releases the back-end object once; later calls do nothing.
	 */
	private synchronized void release()
	{
		if (!isdeleted)
		{
			isdeleted = true;
			if (cpp_object != 0)
				NreleaseObject();
		}
	}

	/**
	 * The teardown that a parent runs on its children. Subclasses with children tear those down
	 * first.
	 */
	void InternalFinalize() throws NotesException
	{
		release();
	}

	public void finalize() throws NotesException
	{
		release();
	}

	void Recycle() throws NotesException
	{
		release();
	}

	void baseDestroyObject(NotesBase obj) throws NotesException
	{
		obj.InternalFinalize();
	}

	void DestroyObject(NotesBase obj) throws NotesException
	{
		obj.InternalFinalize();
	}

	/**
	 * Refuses a null argument (a view entry where only an entry will do, else an entry or a
	 * document) and an argument that has been released.
	 */
	void validateObjArg(Object obj, boolean entryOnly) throws NotesException
	{
		if (obj == null)
		{
			if (entryOnly)
				throw new NotesException(4446, JavaString.getString("missing_viewentry_object"));
			throw new NotesException(4447, JavaString.getString("missing_viewentry_or_document_object"));
		}
		if (obj instanceof NotesBase && ((NotesBase)obj).isdeleted)
			throw new NotesException(4466, JavaString.getString("arg_deleted"));
	}
}
