package lotus.notes.apps.reports;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;

/**
* The query of a report request: the report (item ReportID of the request), as the text that the
* report engine reads: "id=<report id>".
*/
class RepQuery
{
	private Integer mReportId;

	public RepQuery(RepAgent agent, Document doc, Database db) throws NotesException
	{
		if (doc.hasItem("ReportID"))
			mReportId = new Integer(doc.getItemValueInteger("ReportID"));
	}

	/** The report's id; null when the request names none. */
	public Integer getReportId()
	{
		return mReportId;
	}

	public String toString()
	{
		return "id=" + mReportId;
	}
}
