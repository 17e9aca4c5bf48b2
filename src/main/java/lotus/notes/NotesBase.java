/*
 * The root of the wrappers of this package: one back-end object, known by its handle, and the
 * calls on it that every wrapper shares (its numbered properties first). A wrapper is released
 * once, by finalize, Recycle or remove, which set its handle to 0; CheckObject refuses it then.
 */
package lotus.notes;

import java.util.Vector;

public class NotesBase
{
	/**
	 * The back-end handle: 0 for none. The back-end reads it from the wrapper.
	 */
	int cpp_object;
	/**
	 * The back-end class of the object: 2 Database, 4 Document, 5 Item...
	 */
	int class_id;

	private native void NreleaseObject();
	native void NIncRefCount(int handle);
	native int ObjectClass(int handle);

	native String PropGetString(int id);
	native void PropSetString(int id, String value);
	native boolean PropGetBool(int id);
	native void PropSetBool(int id, boolean value);
	native int PropGetInt(int id);
	native void PropSetInt(int id, int value);
	native double PropGetDouble(int id);
	native int PropGetDate(int id);
	native void PropSetDate(int id, DateTime value);
	native int PropGetAdt(int id);
	native String[] PropGetStringArray(int id);
	native int[] PropGetObjArray(int id);
	native Vector PropGetVector(int id);
	native void PropSetVector(int id, Vector value);

	protected NotesBase()
	{
	}

	protected NotesBase(int handle, int classCode) throws NotesException
	{
		cpp_object = handle;
		class_id = classCode;
	}

	void CheckObject() throws NotesException
	{
		if (cpp_object == 0)
			throw new NotesException(4376, JavaString.getString("object_removed"));
	}

	public int GetCppObj()
	{
		return cpp_object;
	}

	boolean isEqual(int handle)
	{
		return cpp_object == handle;
	}

	/**
	 * Releases the back-end object once; later calls do nothing.
	 */
	private synchronized void release()
	{
		if (cpp_object != 0)
			NreleaseObject();
		cpp_object = 0;
	}

	protected void finalize() throws NotesException
	{
		release();
	}

	/**
	 * The teardown that a parent runs on its children. Subclasses with children tear those down
	 * first.
	 */
	protected void InternalFinalize() throws NotesException
	{
		release();
	}

	protected void Recycle() throws NotesException
	{
		release();
	}

	void DestroyObject(NotesBase child) throws NotesException
	{
		child.InternalFinalize();
	}

	void RecycleObject(NotesBase child) throws NotesException
	{
		child.InternalFinalize();
	}
}
