/*
 * Runs as a Domino agent that turns each unprocessed request document in the current database into
 * a report. The request fields go into a RepQuery, whose text is passed to a native report
 * routine; the comma-separated result is split into rows, and for most report kinds it is drawn as
 * a chart GIF that another native call stores in the document. NotesMain sets up the session,
 * context, resources and debug flag before makeReports loops over the documents. After each native
 * call the document is reloaded by universal ID. Failures land in the ReportChart item as
 * localized messages, and unless the disposition is ka_Saved the result is mailed and may then be
 * deleted.
 */
package lotus.notes.apps.reports;

import java.io.File;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

import lotus.domino.AgentBase;
import lotus.domino.AgentContext;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.util.Platform;
import lotus.notes.addins.InternationalResources;

/**
* Main agent entry point
*/
public class RepAgent extends AgentBase {
  
  static { 
  		// Load System Library
    		System.loadLibrary(Platform.getLibName("wmsgtrc"));
    }
	
	/**
	 * Non-null only when the environment variable named by the ini_debug_string resource holds a
	 * non-empty value; every trace print checks it.
	 */
	private String debug;

	/**
	 * Resource lookup used both for fixed keys and for error keys carried in exception messages.
	 */
	private InternationalResources international_string; 

	/**
	 * Set in NotesMain; makeReports depends on these, so NotesMain must run first.
	 */
	public Session mSession;
	public AgentContext mContext;


	// Native prototypes go here...
	native String NdoReport(String fin, int docid, String server, String db, String store);

	/**
	 * Gives the directory for the chart GIF; makeChart adds a trailing separator when the path
	 * lacks one.
	 */
	native String  NgetTempPath();

	native void NputChartInDoc(String fin, int docid, String server, String db);

	// Here is where the agent code begins
	public void NotesMain() {

		try {
			// Created first because the setup below and makeReports read keys such as
			// ini_debug_string, mtstore_db and the message keys.
			international_string = new InternationalResources(
														"lotus/notes/apps/reports/ReportsResources");
			mSession = getSession();
			mContext = mSession.getAgentContext();

			debug = mSession.getEnvironmentString((
					international_string.getString("ini_debug_string")),
					true);
			// Treat empty string as null
			if (debug != null && debug.length() == 0)
				debug = null;


			// Call routine that does the main work...
			makeReports();
		} catch(Exception e) {
			// Any setup failure ends the run after printing the trace; no document is touched.
			e.printStackTrace();
		}
	}


	public void makeReports() {
		Database doc_db = null;
		DocumentCollection coll = null;
		Document doc = null;

		Vector rows = null;
		String resp = null;

		String server = "";
		String db = "";
		String store = "";
		int count = 0;

			try {		
				// If any of these reads fail, the method returns before the loop starts.
				doc_db = mContext.getCurrentDatabase();
				coll = mContext.getUnprocessedDocuments();
			    server = doc_db.getServer();
			    db = doc_db.getFilePath();
				store = international_string.getString("mtstore_db");

				count = coll.getCount();
	
				if(debug != null)
					System.out.println("Username = " + mContext.getEffectiveUserName());
				if(debug != null)
					System.out.println("Agent Name = " + mContext.getCurrentAgent().getName() );
				if(debug != null)
					System.out.println("Documents to process = " + count);
			} catch (Exception ez) {
				ez.printStackTrace();
				return;
			}
			// Collection indexes start at 1, so i runs from 1 to count; a failure on one document
			// is caught at the bottom and the loop goes on to the next.
			for (int i=1; i <= count; i++) {		
				try {
					if(debug != null)
						System.out.println("Processing document #" + i);
						// The document is marked processed right after it is fetched, so even a
						// skipped or failed request is not returned as unprocessed to this agent
						// again.
						doc = coll.getNthDocument(i);

					// mark the document as processed
					mContext.updateProcessedDoc(doc);

					// A null interval skips all handling; ka_Once marks a one-time request and any
					// other value a scheduled one.
					String temp = doc.getItemValueString("ReportGenInterval");

					if(temp != null) {
						// Two kinds of Web reports to distinguish: one-time and scheduled
						if(temp.compareTo("ka_Once") != 0) {
							if(debug != null)
								System.out.println("Scheduled report.");
								
							// A scheduled request is never changed in place: a new document copied
							// from it becomes doc from here on, and the copy is first stored at
							// the save below.
							if (mContext.getCurrentAgent().getName().indexOf("aaWebOneTimeReportAgent") != -1)
					 			continue; // the one-time agent skips scheduled reports
							else {	// work on a copy of this document
								Document new_doc = null;
								new_doc = doc_db.createDocument();
								doc.copyAllItems(new_doc, true);
								doc = null;
								doc = new_doc;
								new_doc = null;
							}
						} else {
							if(debug != null)
								System.out.println("One-time report.");
								
							// Example: environment value 42 and document value 43 skip the
							// document; when the environment value is null, the document is
							// processed.
							String ini_id = mSession.getEnvironmentString("ReportRequestID", false);
							if(debug != null)
								System.out.println("ini_id = " + ini_id);
							String doc_id = doc.getItemValueString("ReportRequestID");
							if(debug != null)
								System.out.println("doc_id = " + doc_id);

							if (ini_id != null && ini_id.compareTo(doc_id) != 0) {
								if(debug != null)
									System.out.println("This document was created by someone else.");
								continue;
							}
						}	// skips documents carrying another request ID

						// mark document as a response
						doc.replaceItemValue("Type", "ka_Response");
						// Saved before issueRequest, which points native code at the document by
						// its note ID, server and file path.
						doc.save(true);

						// this will populate the query parms
						RepQuery req = new RepQuery(this,doc,doc_db);	

						if(debug != null)
							System.out.println( "new ReqQuery =" + req.toString());
						// With no report ID nothing runs, but the document is still saved and goes
						// on to the disposition handling.
						if(req == null || req.getReportId() == null) {
							// no report to run
						} else {
							// run the report natively
							String msg = null;
							boolean a_OK = true;
							
							if(debug != null)
								System.out.println("BEFORE: issueRequest");
							try {
								resp = issueRequest(req,doc,server,db,store);
							} catch (Exception e) {
								a_OK = false;
								msg = e.getMessage(); // with NdoReport, this will be an error key
							}
							// Native code may have changed the stored note, so the old handle is
							// recycled and the document is reloaded to see those changes.
							String temp_id = doc.getUniversalID();
							doc.recycle();
							doc = null;
							doc = doc_db.getDocumentByUNID(temp_id); // reload the document
							if(debug != null)
								System.out.println("AFTER : issueRequest");
							
							if(a_OK) {
								// A null or empty response writes the no_responses message instead
								// of building rows and a chart.
								if(resp != null && resp.length() > 0) {
									if(debug != null)
										System.out.println("BEFORE: makeRowsFromCsv");
										rows = makeRowsFromCsv(resp);
										if(debug != null)
											System.out.println("AFTER : makeRowsFromCsv");
										// The summary report keeps its rows but never gets a
										// chart.
										if(req.getReportId() == null || req.getReportId().intValue() == RepDef.cMsgSummaryReportId) {
											// report 11 gets no chart
										} else {
											if(debug != null)
												System.out.println("BEFORE: makeChart");
											try {
												makeChart(req,doc,rows,server,db);
												// reload the document
												String temp_id2 = doc.getUniversalID();
												doc.recycle();
												doc = null;
												doc = doc_db.getDocumentByUNID(temp_id2);
											} catch (Exception e) {
												// chart errors are reported here
												String errmsg = e.getMessage();
												// An error message is used as a resource key; a key
												// missing from the bundle falls back to
												// error_gif_failed, and a null message gives
												// error_request_failed.
												if(errmsg != null) {
													if(debug != null) {
														System.out.println("Error returned from makeChart = " + errmsg);
														e.printStackTrace();
													}
													try {
														// the message is used as a resource key
														doc.replaceItemValue("ReportChart",
															 international_string.getString(errmsg));
													} catch (MissingResourceException f) {
														doc.replaceItemValue("ReportChart",
														international_string.getString("error_gif_failed"));
													}
												doc.save(true);
												} else {
													doc.replaceItemValue("ReportChart",
													international_string.getString("error_request_failed"));
													doc.save(true);
												}
											}
											if(debug != null)
												System.out.println("AFTER : makeChart");
										}
								} else {
									doc.replaceItemValue("ReportChart",
													international_string.getString("no_responses"));
									doc.save(true);
								}
							} else {
								// A failed request writes the text for its message key, or
								// error_request_failed when the exception carried no message.
								if(msg != null) {
									doc.replaceItemValue("ReportChart",international_string.getString(msg));
									doc.save(true);
								} else {
									doc.replaceItemValue("ReportChart",
												international_string.getString("error_request_failed"));
									doc.save(true);
								}
							}
						} 
						// Saves the document whichever branch ran above.
						doc.save(true);
	
						// ka_Saved keeps the report only; any other value mails it, and ka_Mailed
						// also deletes it once sent.
						String disposition =  doc.getItemValueString("ResultDisposition");
						if(disposition.compareTo("ka_Saved") != 0) {
							Vector recipients = doc.getItemValue("MailRecipient");

							if(debug != null) {
								for(int j=0; j<recipients.size(); j++) {
									if(debug != null)
										System.out.println("Send mail message to " + recipients.elementAt(j));
								}
							}
							try {
								// The report's display name is appended to Subject, and Form is
								// set to faReportOutput before sending.
								doc.appendItemValue("Subject",
									RepDef.getDef(req.getReportId().intValue()).getDisplayName());
								doc.replaceItemValue("Form", "faReportOutput");

								// Deletion happens only after a send that threw no NotesException;
								// a failed send leaves the document in place.
								doc.send(true,recipients);	
								if(disposition.compareTo("ka_Mailed") == 0) {
									doc.remove(true);
									if(debug != null)
										System.out.println("Deleted Scheduled report that was mailed.");
								}
							} catch (NotesException e) {
								if(debug != null)
									System.out.println("Mailing of report failed.");
							}
						}	// if not ka_Saved
					} 
				} catch (Exception e) {
					// Errors for one document are printed and the loop continues with the next.
					e.printStackTrace();
				}
			} // for (int i...
	}


	/**
	 * Splits the given text into lines and each line into
	 * comma separated fields, returning a vector of rows
	 * where each row is a vector of strings.
	 * Returns null if the text is null.
	 */
	Vector makeRowsFromCsv(String line) {
		Vector rows = null;
		Vector row = null;
		if(line == null)
			return rows;
		rows = new Vector();	
		
		// StringTokenizer drops empty lines, while split with limit -1 keeps empty fields,
		// trailing ones included. Example: "a,b\n\n,c," gives two rows, [a, b] and ["", c, ""].
		StringTokenizer lines = new StringTokenizer(line,"\n");
		while(lines.hasMoreTokens()) {
			row = null;
			line = lines.nextToken();
			String[] fields = line.split(",", -1); // empty fields too: a person without a name
			row = new Vector();
			for (int f = 0; f < fields.length; f++)
				row.addElement(fields[f]);
			rows.addElement(row);
		}
		return rows;
	}


	public String issueRequest(RepQuery query,
																	Document doc,
																	String server,
																	String db,
																	String store)
														throws Exception {
		String fin = null;
		try {
			// The note ID is a hex string read as an int, so "8FA" becomes 2298; a non-hex ID
			// becomes an Exception with no message, which makeReports reports as
			// error_request_failed.
			int docid = Integer.parseInt(doc.getNoteID(),16);
			fin = NdoReport(query.toString(),docid,server,db,store);
		} catch (NumberFormatException e) {
			throw new Exception();
		}
		return fin;
	}



	public void makeChart(RepQuery req, Document doc, Vector rows, String server, String db)
														throws Exception {
	    RepChart chart = null;
	    RepDef def = null;
		Vector labels = null;
	    Vector values = null;
		// Thrown as the message when building the chart raises InternalError; makeReports looks it
		// up as a resource key.
		String msg = "error_windowing_not_active";

		// Load chart definitions
	    def = RepDef.getDef(req.getReportId());

		// Initialize label and values
		labels = getColumnFrom(def.getChartLabelCol(),rows);
		values = getColumnFrom(def.getChartValueCol(),rows);
		
		if(debug != null)
			System.out.println("BEFORE: new RepChart");
		// Construct a chart object to create graphic representation
		try {	// InternalError is thrown when no windowing system is available
			chart = new RepChart(def,labels,values);
		} catch (InternalError ie) {
			if(debug != null)
				ie.printStackTrace();
			throw new Exception(msg);
		}

		// An invalid chart returns without writing a file or touching the document.
		if (chart == null || !chart.isValid()) 
			return;
		if(debug != null)
			System.out.println("AFTER : new RepChart");

		String tmpDir = NgetTempPath();
		// On Windows, for example, "C:\temp" becomes "C:\temp\" so the GIF is written inside the
		// directory.
		if (!tmpDir.endsWith(File.separator)) {	
			tmpDir = new String(tmpDir + File.separator);
		}
		
		if(debug != null)
			System.out.println("BEFORE: writeAsTempGif");
		// Create the GIF file, passing in location of temporary directory
		String filename = chart.writeAsTempGif(tmpDir);

		if(debug != null)
			System.out.println("AFTER : writeAsTempGif");
		// Parsed from hex as in issueRequest so the native call gets the same document number.
		int docid = Integer.parseInt(doc.getNoteID(),16);
		if(debug != null)
			System.out.println("BEFORE: NputChartInDoc");
		if(debug != null)
			System.out.println("File = " + filename);
		NputChartInDoc(filename,docid,server,db);
		if(debug != null)
			System.out.println("AFTER : NputChartInDoc");

		// Destroy our local resources		
	    chart.cleanUp();
		chart = null;
	}

	/**
	 * Returns one entry per row, using "" when a row is null or too short, so labels and values
	 * line up with rows. Example: col 2 on row [a, b] gives "".
	 */
	public Vector getColumnFrom(int col, Vector rows) {
		Vector column = new Vector();
	    String data = null;
		Vector row = null;

	    for (Enumeration rowsEnum=rows.elements(); rowsEnum.hasMoreElements();) {
			data = "";
			row = (Vector)rowsEnum.nextElement();
	    	if (row != null && col < row.size()) {
	        	data = (String)row.elementAt(col);
		    }
	    	column.addElement(data);
	    }
		return column;
	}

} // End:  RepAgent
