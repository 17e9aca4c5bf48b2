/*
 * Builds a fixed registry of report definitions once, when the class initializes. Each RepDef
 * pairs a numeric report id and a localized display name with chart settings and an ordered list
 * of RepColDef column descriptors. The localized names and headings are fetched from a resource
 * bundle as static fields. The static block at the end runs after them because Java runs static
 * initializers in textual order, so the strings it concatenates are already set. Callers find a
 * report by id through getDef, then reach its columns by zero-based index through the static
 * helpers, and the chart label and value settings index into that same column list.
 */
package lotus.notes.apps.reports;

import java.util.Enumeration;
import java.util.Vector;
import lotus.notes.addins.InternationalResources;

class RepDef
{
	private int           mId;
	private String        mDisplayName;
	/**
	 * Ordered column descriptors; a column's position here is the colIndex the static helpers take
	 * and the number setChart's label and value columns refer to.
	 */
	private Vector        mColDefs;
	private int           mChartType;
	private boolean       mUseLegend;
	/**
	 * Upper bound on charted items passed to setChart: 10 for most reports here,
	 * RepChart.cAllItems for the message volume report.
	 */
	private int           mChartItemMax;
	/**
	 * Zero-based index into mColDefs of the column whose values label the chart items; every
	 * report registered below uses 0, its first column.
	 */
	private int           mChartLabelCol;
	private int           mChartValueCol;
	private boolean       mUseAxis;
	/**
	 * Set only through setAxis; until then it keeps Java's default 0 and mAxisDelims stays null,
	 * with mUseAxis false.
	 */
	private int           mAxisWidth;
	private String        mAxisDelims;
	/**
	 * Shared registry filled by the static block, in registration order; getDefs and getDef read
	 * it.
	 */
	private static Vector sRepDefs;

	// ID's for each possible report
	public static final int cInvalidReportId        = 0;
	public static final int cUserMsgCountReportId   = 1;
	public static final int cUserMsgSizeReportId    = 2;
	public static final int cOrigMsgCountReportId   = 3;
	public static final int cOrigMsgSizeReportId    = 4;
	public static final int cRecipMsgCountReportId  = 5;
	public static final int cRecipMsgSizeReportId   = 6;
	public static final int cNextHopMsgCountReportId= 7;
	public static final int cPrevHopMsgCountReportId= 8;
	public static final int cMsgSizeReportId        = 10;
	public static final int cMsgSummaryReportId     = 11;
	public static final int cMsgStatusReportId      = 12;

	/**
	 * Passed to setAxis together with cAxisDelims; only the message volume report registers an
	 * axis.
	 */
	public static final int cAxisWidth = 2; 
	public static final String cAxisDelims = ":-"; 

	/**
	 * International strings for the report names.
	 */
	private static InternationalResources international_string = new InternationalResources("lotus/notes/apps/reports/ReportsResources");
	/**
	 * Prefix joined by a space to most report names; the message volume and message status names
	 * below are used without it.
	 */
	public static final String cTopNumStr                = international_string.getString("keyword_top25");
	public static final String cUserMsgCountReportName   = cTopNumStr+" "+international_string.getString("rpt_name_users_by_number");
	public static final String cUserMsgSizeReportName    = cTopNumStr + " "+international_string.getString("rpt_name_users_by_size");
	public static final String cOrigMsgCountReportName   = cTopNumStr + " "+international_string.getString("rpt_name_senders_by_number");
	public static final String cOrigMsgSizeReportName    = cTopNumStr + " "+international_string.getString("rpt_name_senders_by_size");
	public static final String cRecipMsgCountReportName  = cTopNumStr + " "+international_string.getString("rpt_name_receivers_by_number");
	public static final String cRecipMsgSizeReportName   = cTopNumStr + " "+international_string.getString("rpt_name_receivers_by_size");
	public static final String cNextHopMsgCountReportName= cTopNumStr + " "+international_string.getString("rpt_name_next_hop");
	public static final String cPrevHopMsgCountReportName= cTopNumStr + " "+international_string.getString("rpt_name_previous_hop");
	public static final String cMsgSizeReportName        = cTopNumStr + " "+international_string.getString("rpt_name_largest_messages");
	public static final String cMsgSummaryReportName     = international_string.getString("rpt_name_message_volume");
	public static final String cMsgStatusReportName      = international_string.getString("rpt_name_message_status");

	// Possible column types for each report
	public static final int cMsgCountType   = 1;
	public static final int cMsgSizeType    = 2;
	public static final int cHopCountType   = 3;
	public static final int cSentType       = 4;
	public static final int cReceivedType   = 5;
	public static final int cRelayedType    = 6;
	public static final int cStatusType     = 7;
	public static final int cStartTimeType  = 8;
	public static final int cEndTimeType    = 9;
	public static final int cUserType       = 10;
	public static final int cOrigType       = 11;
	public static final int cRecipType      = 12;
	public static final int cMtaType        = 13;

	// Calculated report column types
	public static final int cDoTypeBase        = 5000;
	public static final int cDoUserServerType  = cDoTypeBase+0;
	public static final int cDoOrigServerType  = cDoTypeBase+1;
	public static final int cDoRecipServerType = cDoTypeBase+2;
	public static final int cDoTotalType       = cDoTypeBase+3;

	// Possible column alignment/justification types
	public static final int cAlignLeft   = 1;
	public static final int cAlignRight  = 2;
	public static final int cAlignCenter = 3;

	/**
	 * Line separator used in column headings.
	 */
	public static final String cNL = "\n";

	/**
	 * International strings for column headings.
	 */
	public static final String cUser     = international_string.getString("keyword_user");
	public static final String cName     = international_string.getString("keyword_name");
	public static final String cOrig     = international_string.getString("keyword_sender");
	public static final String cRecip    = international_string.getString("keyword_recipient");
	public static final String cServer   = international_string.getString("keyword_server");
	public static final String cCount    = international_string.getString("keyword_count");
	public static final String cSize     = international_string.getString("keyword_size");
	public static final String cMsg      = international_string.getString("keyword_message");
	public static final String cMsgs     = international_string.getString("keyword_messages");
	public static final String cBytes    = international_string.getString("keyword_bytes");
	public static final String cTotal    = international_string.getString("keyword_total");
	public static final String cSent     = international_string.getString("keyword_sent");
	public static final String cRelayed  = international_string.getString("keyword_relayed");
	public static final String cReceived = international_string.getString("keyword_received");
	public static final String cHop      = international_string.getString("keyword_hop");
	public static final String cPrev     = international_string.getString("keyword_previous");
	public static final String cNext     = international_string.getString("keyword_next");
	public static final String cStart    = international_string.getString("keyword_start");
	public static final String cEnd      = international_string.getString("keyword_end");
	public static final String cTime     = international_string.getString("keyword_time");
	public static final String cDelivery = international_string.getString("keyword_delivery");
	public static final String cStatus   = international_string.getString("keyword_status");

	/**
	 * Enumerates the shared vector in the order the static block added the definitions.
	 */
	public static Enumeration getDefs() { return sRepDefs.elements(); }

	/**
	 * Linear scan that returns the first definition with a matching id, or null when none matches;
	 * cInvalidReportId (0) always gives null because no definition uses it.
	 */
	public static RepDef getDef(int id)
	{
		for (Enumeration enumeration = getDefs(); enumeration.hasMoreElements();)
		{
			RepDef repDef = (RepDef) enumeration.nextElement();
			if (repDef.getId() == id)
				return repDef;
		}
		return null;
	}

	/**
	 * Returns null for an unknown report id or for a colIndex at or beyond the column count.
	 * colIndex must not be negative: a negative value passes the size check and reaches elementAt.
	 */
	public static RepColDef getColDef(int id, int colIndex)
	{
		RepDef repDef = getDef(id);

		if (repDef == null)
			return null;

		Vector colDefs = repDef.getColDefs();

		if (colDefs.size() <= colIndex)
			return null;

		return (RepColDef)colDefs.elementAt(colIndex);
	}

	/**
	 * Returns cInvalidReportId (0) when the column is missing; 0 matches no column type, since
	 * those start at 1, so callers can treat it as "no column".
	 */
	public static int getColType(int id, int colIndex)
	{
		RepColDef colDef = getColDef(id, colIndex);

		if (colDef == null)
			return cInvalidReportId;

		return colDef.getType();
	}

	/**
	 * Headings hold two lines separated by cNL, for example the user and name words of the first
	 * column of the user reports.
	 */
	public static String getColHeading(int id, int colIndex)
	{
		RepColDef colDef = getColDef(id, colIndex);

		if (colDef == null)
			return null;

		return colDef.getHeading();
	}

	/**
	 * As with getColType, 0 comes back for a missing column, and no alignment constant uses 0,
	 * since they run from 1 to 3.
	 */
	public static int getColAlign(int id, int colIndex)
	{
		RepColDef colDef = getColDef(id, colIndex);

		if (colDef == null)
			return cInvalidReportId;

		return colDef.getAlign();
	}

	/**
	 * The id must be registered. getDef returns null for an unknown id, and this call has no null
	 * check, so an unknown id raises NullPointerException.
	 */
	public static int getNumCols(int id)
	{
		return getDef(id).getColDefs().size();
	}

	public int getId() { return mId; }
	public String getDisplayName() { return mDisplayName; }
	/**
	 * Returns the definition's own vector, so adding to or removing from it changes the registered
	 * columns and the indexes every helper sees.
	 */
	public Vector getColDefs() { return mColDefs; }
	public int getChartType() { return mChartType; }
	public int getChartItemMax() { return mChartItemMax; }
	public int getChartLabelCol() { return mChartLabelCol; }
	public int getChartValueCol() { return mChartValueCol; }
	public boolean useLegend() { return mUseLegend; }
	public boolean useAxis() { return mUseAxis; }
	public int getAxisWidth() { return mAxisWidth; }
	public String getAxisDelims() { return mAxisDelims; }

	/**
	 * Starts with no chart type, no legend, no axis and an empty column list; the registry fills
	 * these in afterwards with setChart, setAxis and add.
	 */
	public RepDef(int id, String displayName)
	{
		mId          = id;
		mDisplayName = displayName;
		mChartType  = 0;
		mUseLegend  = false;
		mUseAxis    = false;
		mColDefs     = new Vector();
	}

	/**
	 * Label and value columns are zero-based indexes into the column list, so they should point at
	 * columns that add has registered.
	 */
	public void setChart(int chartType, 
						 int chartItemMax, 
						 boolean useLegend, 
						 int chartLabelCol, 
						 int chartValueCol)
	{
		mChartType     = chartType;
		mChartItemMax  = chartItemMax;
		mUseLegend     = useLegend;
		mChartLabelCol = chartLabelCol;
		mChartValueCol = chartValueCol;
	}

	/**
	 * Besides storing the width and delimiters, this turns mUseAxis on; the constructor leaves it
	 * off and nothing here turns it off again.
	 */
	public void setAxis(int axisWidth, String axisDelims)
	{
		mUseAxis    = true;
		mAxisWidth  = axisWidth;
		mAxisDelims = axisDelims;
	}

	/**
	 * Appends, so the order of add calls fixes each column's index.
	 */
	public void add(RepColDef colDef) { mColDefs.addElement(colDef); }

	/**
	 * Runs after every static string field above is assigned; moving it above those fields would
	 * build names and headings from null strings.
	 */
	static
	{
		sRepDefs = new Vector();
		RepDef repDef;

		repDef = new RepDef(cUserMsgCountReportId, cUserMsgCountReportName);
		// Bar chart of at most 10 items with a legend, labeled from column 0 (user name) and
		// valued from column 1 (total messages).
		repDef.setChart(RepChart.cBarChart, 10, RepChart.cUseLegend, 0, 1);
		repDef.add(new RepColDef(cUserType, cUser + cNL + cName, cAlignLeft));
		repDef.add(new RepColDef(cDoTotalType, cTotal + cNL + cMsgs, cAlignCenter));
		repDef.add(new RepColDef(cSentType, cMsgs + cNL + cSent, cAlignCenter));
		repDef.add(new RepColDef(cRelayedType, cMsgs + cNL + cRelayed, cAlignCenter));
		repDef.add(new RepColDef(cReceivedType, cMsgs + cNL + cReceived, cAlignCenter));
		// Column type from the calculated range (cDoTypeBase + 0) rather than a plain column type.
		repDef.add(new RepColDef(cDoUserServerType, cUser + cNL + cServer, cAlignLeft));
		sRepDefs.addElement(repDef);

		repDef = new RepDef(cUserMsgSizeReportId, cUserMsgSizeReportName);
		repDef.setChart(RepChart.cBarChart, 10, RepChart.cUseLegend, 0, 1);
		repDef.add(new RepColDef(cUserType, cUser + cNL + cName, cAlignLeft));
		repDef.add(new RepColDef(cDoTotalType, cTotal + cNL + cBytes, cAlignCenter));
		repDef.add(new RepColDef(cSentType, cBytes + cNL + cSent, cAlignCenter));
		repDef.add(new RepColDef(cRelayedType, cBytes + cNL + cRelayed, cAlignCenter));
		repDef.add(new RepColDef(cReceivedType, cBytes + cNL + cReceived, cAlignCenter));
		repDef.add(new RepColDef(cDoUserServerType, cUser + cNL + cServer, cAlignLeft));
		sRepDefs.addElement(repDef);

		repDef = new RepDef(cOrigMsgCountReportId, cOrigMsgCountReportName);
		repDef.setChart(RepChart.cBarChart, 10, RepChart.cUseLegend, 0, 1);
		repDef.add(new RepColDef(cOrigType, cOrig + cNL + cName, cAlignLeft));
		repDef.add(new RepColDef(cMsgCountType, cMsgs + cNL + cSent, cAlignCenter));
		// Hop name heading combines three words: the next-hop word on the first line, then hop and
		// name joined by a space on the second.
		repDef.add(new RepColDef(cMtaType, cNext + cNL + cHop+" "+cName, cAlignCenter));
		repDef.add(new RepColDef(cHopCountType, cHop + cNL + cMsgs, cAlignCenter));
		sRepDefs.addElement(repDef);

		repDef = new RepDef(cOrigMsgSizeReportId, cOrigMsgSizeReportName);
		repDef.setChart(RepChart.cBarChart, 10, RepChart.cUseLegend, 0, 1);
		repDef.add(new RepColDef(cOrigType, cOrig + cNL + cName, cAlignLeft));
		repDef.add(new RepColDef(cMsgSizeType, cBytes+ cNL + cSent, cAlignCenter));
		repDef.add(new RepColDef(cMtaType, cNext + cNL + cHop+" "+cName, cAlignCenter));
		repDef.add(new RepColDef(cHopCountType, cHop + cNL + cBytes, cAlignCenter));
		sRepDefs.addElement(repDef);

		repDef = new RepDef(cRecipMsgCountReportId, cRecipMsgCountReportName);
		repDef.setChart(RepChart.cBarChart, 10, RepChart.cUseLegend, 0, 1);
		repDef.add(new RepColDef(cRecipType, cRecip + cNL + cName, cAlignLeft));
		repDef.add(new RepColDef(cMsgCountType, cMsgs + cNL + cReceived, cAlignCenter));
		repDef.add(new RepColDef(cMtaType, cPrev + cNL + cHop+" "+cName, cAlignCenter));
		repDef.add(new RepColDef(cHopCountType, cHop + cNL + cMsgs, cAlignCenter));
		sRepDefs.addElement(repDef);

		repDef = new RepDef(cRecipMsgSizeReportId, cRecipMsgSizeReportName);
		repDef.setChart(RepChart.cBarChart, 10, RepChart.cUseLegend, 0, 1);
		repDef.add(new RepColDef(cRecipType, cRecip + cNL + cName, cAlignLeft));
		repDef.add(new RepColDef(cMsgSizeType, cBytes + cNL + cReceived, cAlignCenter));
		repDef.add(new RepColDef(cMtaType, cPrev + cNL + cHop+" "+cName, cAlignCenter));
		repDef.add(new RepColDef(cHopCountType, cHop + cNL + cBytes, cAlignCenter));
		sRepDefs.addElement(repDef);

		repDef = new RepDef(cNextHopMsgCountReportId, cNextHopMsgCountReportName);
		repDef.setChart(RepChart.cBarChart, 10, RepChart.cUseLegend, 0, 1);
		repDef.add(new RepColDef(cMtaType, cNext + cNL + cHop+" "+cName, cAlignLeft));
		repDef.add(new RepColDef(cMsgCountType, cMsg + cNL + cCount, cAlignCenter));
		repDef.add(new RepColDef(cMsgSizeType, cMsg + cNL + cBytes, cAlignCenter));
		sRepDefs.addElement(repDef);

		repDef = new RepDef(cPrevHopMsgCountReportId, cPrevHopMsgCountReportName);
		repDef.setChart(RepChart.cBarChart, 10, RepChart.cUseLegend, 0, 1);
		repDef.add(new RepColDef(cMtaType, cPrev + cNL + cHop+" "+cName, cAlignLeft));
		repDef.add(new RepColDef(cMsgCountType, cMsg + cNL + cCount, cAlignCenter));
		repDef.add(new RepColDef(cMsgSizeType, cMsg + cNL + cBytes, cAlignCenter));
		sRepDefs.addElement(repDef);

		repDef = new RepDef(cMsgSizeReportId, cMsgSizeReportName);
		// Value column 4 counts columns 0 to 4 (sender name, sender server, recipient name,
		// recipient server, message size), so the chart plots the message size column.
		repDef.setChart(RepChart.cBarChart, 10, RepChart.cUseLegend, 0, 4);
		repDef.add(new RepColDef(cOrigType, cOrig + cNL + cName, cAlignLeft));
		repDef.add(new RepColDef(cDoOrigServerType, cOrig + cNL + cServer, cAlignCenter));
		repDef.add(new RepColDef(cRecipType, cRecip + cNL + cName, cAlignLeft));
		repDef.add(new RepColDef(cDoRecipServerType, cRecip + cNL + cServer, cAlignLeft));
		repDef.add(new RepColDef(cMsgSizeType, cMsg + cNL + cSize, cAlignCenter));
		sRepDefs.addElement(repDef);

		repDef = new RepDef(cMsgSummaryReportId, cMsgSummaryReportName);
		// Plots all items without a legend; value column 2 is the message count, after the start
		// time (0) and end time (1) columns.
		repDef.setChart(RepChart.cBarChart, RepChart.cAllItems, RepChart.cNoLegend, 0, 2);
		// The only report given an axis, using the shared width and delimiter constants.
		repDef.setAxis(cAxisWidth, cAxisDelims);
		repDef.add(new RepColDef(cStartTimeType, cStart + cNL + cTime, cAlignCenter));
		repDef.add(new RepColDef(cEndTimeType, cEnd + cNL + cTime, cAlignCenter));
		// Numeric columns here are right-aligned, unlike the centered counts in the top-list
		// reports.
		repDef.add(new RepColDef(cMsgCountType, cMsg + cNL + cCount, cAlignRight));
		repDef.add(new RepColDef(cMsgSizeType, cMsg + cNL + cBytes, cAlignRight));
		sRepDefs.addElement(repDef);

		repDef = new RepDef(cMsgStatusReportId, cMsgStatusReportName);
		repDef.setChart(RepChart.cBarChart, 10, RepChart.cUseLegend, 0, 1);
		// Two columns only: the delivery status labels the chart from column 0, and value column 1
		// is the message count.
		repDef.add(new RepColDef(cStatusType, cDelivery + cNL + cStatus, cAlignCenter));
		repDef.add(new RepColDef(cMsgCountType, cMsg + cNL + cCount, cAlignRight));
		sRepDefs.addElement(repDef);
	}

}
