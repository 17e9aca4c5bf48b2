/*
 * Declares the entry point of the back-end API. Factory methods build date ranges, date-times,
 * names, logs, newsletters, registrations and rich-text styles. Other members evaluate formulas,
 * search free time, open databases and directories, read and write environment variables, and
 * report on the current user, server and platform. Objects used elsewhere in this package come
 * from these create methods, such as the RichTextStyle that RichTextItem.appendStyle takes. Every
 * method can throw NotesException.
 */
package lotus.domino;

import java.util.Date;
import java.util.Vector;

/*
 * The Session object represents the state of the Notes/Domino back-end. In general, it represents the identity of the user who is using a program. It also
 * provides information such as the databases on a server.
 *
 */

public interface Session extends Base {

	/**
	 * A date range can be created empty, or from two endpoints given either as DateTime objects or
	 * as java.util.Date values.
	 */
	public DateRange createDateRange() throws NotesException;
	public DateRange createDateRange(DateTime begdt, DateTime enddt) throws NotesException;
	public DateRange createDateRange(Date begdate, Date enddate) throws NotesException;
	public DateTime createDateTime(Date dt) throws NotesException;
	public DateTime createDateTime(String text) throws NotesException;
	public Log createLog(String progName) throws NotesException;
	public Name createName(String canonical_name) throws NotesException;
	public Name createName(String NameString, String Language) throws NotesException;
	public Newsletter createNewsletter(DocumentCollection dc) throws NotesException;
	public Registration createRegistration() throws NotesException;
	public RichTextStyle createRichTextStyle() throws NotesException;
	public RichTextParagraphStyle createRichTextParagraphStyle() throws NotesException;

	/**
	 * Formula results come back as a raw Vector. The second overload supplies a Document as the
	 * context the formula runs against.
	 */
	public Vector evaluate(String formula) throws NotesException;
	public Vector evaluate(String formula, Document context_doc) throws NotesException;
	public Vector freeTimeSearch(DateRange daterange, int duration, Object names, boolean returnfirst) throws NotesException;

	public Vector getAddressBooks() throws NotesException;
	public AgentContext getAgentContext() throws NotesException;
	public String getCommonUserName() throws NotesException;

	public boolean isConvertMime() throws NotesException;
	public void setConvertMime(boolean config) throws NotesException;

	public Database getDatabase(String servername, String filename) throws NotesException;
	public Database getDatabase(String servername, String filename, boolean createonfail) throws NotesException;

	public DbDirectory getDbDirectory(String servername) throws NotesException;
	public String getEnvironmentString(String varname) throws NotesException;
	/**
	 * Each environment accessor has an overload with a userprofile flag. setEnvironmentVar takes
	 * its value as an Object, so one setter serves the values read by both getEnvironmentString
	 * and getEnvironmentValue.
	 */
	public String getEnvironmentString(String varname, boolean userprofile) throws NotesException;

	public Object getEnvironmentValue(String varname) throws NotesException;
	public Object getEnvironmentValue(String varname, boolean userprofile) throws NotesException;

	public void setEnvironmentVar(String varname, Object value) throws NotesException;
	public void setEnvironmentVar(String varname, Object value, boolean userprofile) throws NotesException;

	public International getInternational() throws NotesException;
	public String getNotesVersion() throws NotesException;

	public String getPlatform() throws NotesException;
	public String getServerName() throws NotesException;
	public Database getURLDatabase() throws NotesException;
	public String getUserName() throws NotesException;
	public Name getUserNameObject() throws NotesException;
	public boolean isOnServer() throws NotesException;

	public Base resolve(String url) throws NotesException;

	public Vector getUserNameList() throws NotesException;
	public String getURL() throws NotesException;
	/**
	 * A session token can be requested either without a name or for a named token.
	 */
	public String getSessionToken() throws NotesException;
	public String getSessionToken(String tokenname) throws NotesException;
	public Object getCredentials() throws NotesException;
}
