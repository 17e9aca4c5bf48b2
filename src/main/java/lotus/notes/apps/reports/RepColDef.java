package lotus.notes.apps.reports;

/**
* A column of a report: its type of value, its heading and its alignment.
*/
class RepColDef
{
	private int mType;
	private String mHeading;
	private int mAlign;

	public RepColDef(int type, String heading, int align)
	{
		mType    = type;
		mHeading = heading;
		mAlign   = align;
	}

	public int getType() { return mType; }
	public String getHeading() { return mHeading; }
	public int getAlign() { return mAlign; }
}
