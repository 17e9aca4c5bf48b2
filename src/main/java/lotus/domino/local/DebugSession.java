/*
 * Acts as a Session that forwards nearly every call to a second session from
 * NotesFactory.createSession, adding a way to save an agent context as a document and read it back
 * later. The first constructor writes a live AgentContext into a new document in AgentRunner.nsf.
 * The second only keeps three keys, which getAgentContext later uses to find that document in the
 * "($AgentContexts)" view and wrap it in a DebugAgentContext. Both paths set the shared doc field,
 * which stampAgentContextDoc then updates with a LastRun time, so one of them must succeed first.
 * Failures inside these three methods are printed rather than thrown.
 */
package lotus.domino.local;

import java.util.Date;
import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;

public class DebugSession extends Session
{

		/**
		 * Takes the snapshot at once. Because dumpAgentContext prints its errors instead of
		 * throwing them, construction can succeed with doc still null.
		 */
		public DebugSession(AgentContext agentcontext, String name)
				throws NotesException {
			super(1);

            _session = (Session)NotesFactory.createSession();
            dumpAgentContext(_session, agentcontext, name);
		}

		/**
		 * Only stores the lookup keys. Nothing is read until getAgentContext runs, and a missing
		 * document shows up there as a null result.
		 */
		public DebugSession(String key1, String key2, String key3)
			throws NotesException {
            super(1);
			_session = (Session) NotesFactory.createSession();
			_key1 = key1;
			_key2 = key2;
			_key3 = key3;
		}

	@Override
	public lotus.domino.DateRange createDateRange() throws NotesException {
		// This and the other plain overrides pass straight through to the wrapped session, so the
		// objects they return are created by that session, not by this instance.
		return _session.createDateRange();
	}

	@Override
	public lotus.domino.DateRange createDateRange(lotus.domino.DateTime dt1, lotus.domino.DateTime dt2)
			throws NotesException {
		return _session.createDateRange(dt1, dt2);
	}

	@Override
	public lotus.domino.DateRange createDateRange(Date d1, Date d2) throws NotesException {
		return _session.createDateRange(d1, d2);
	}

	@Override
	public lotus.domino.DateTime createDateTime(Date d) throws NotesException {
		return _session.createDateTime(d);
	}

	@Override
	public lotus.domino.DateTime createDateTime(String time) throws NotesException {
		return _session.createDateTime(time);
	}

	@Override
	public lotus.domino.Log createLog(String progName) throws NotesException {
		return _session.createLog(progName);
	}

	@Override
	public lotus.domino.Name createName(String name) throws NotesException {
		return _session.createName(name);
	}

	@Override
	public lotus.domino.Name createName(String name, String language) throws NotesException {
		return _session.createName(name, language);
	}

	@Override
	public lotus.domino.Newsletter createNewsletter(lotus.domino.DocumentCollection doccollection)
			throws NotesException {
		return _session.createNewsletter(doccollection);
	}

	@Override
	public lotus.domino.Registration createRegistration() throws NotesException {
		return _session.createRegistration();
	}

	@Override
	public lotus.domino.RichTextStyle createRichTextStyle() throws NotesException {
		return _session.createRichTextStyle();
	}

    public lotus.domino.RichTextParagraphStyle createRichTextParagraphStyle() throws NotesException
    {
        return _session.createRichTextParagraphStyle();
    }

	@Override
	public Vector evaluate(String formula) throws NotesException {
		return _session.evaluate(formula);
	}

	@Override
	public Vector evaluate(String formula, lotus.domino.Document document)
			throws NotesException {
		return _session.evaluate(formula, document);
	}

	@Override
	public Vector freeTimeSearch(lotus.domino.DateRange daterange, int duration, Object names,
			boolean returnFirst) throws NotesException {
		return _session.freeTimeSearch(daterange, duration, names, returnFirst);
	}

	@Override
	public Vector getAddressBooks() throws NotesException {
		return _session.getAddressBooks();
	}

	@Override
	public lotus.domino.AgentContext getAgentContext() throws NotesException {
            DebugAgentContext context = null;
            try {
                // An empty server name opens the file on the local machine, as dumpAgentContext
                // does when writing, so the reader and the writer use the same database.
                lotus.domino.Database db = _session.getDatabase("", dumpAgentContextFile);
                if (!db.isOpen()) {
                    System.out.println("AgentContext database not found");
                    throw new NotesException(0, "AgentContext database not found");
                }
                lotus.domino.View view = db.getView("($AgentContexts)");
                if (view == null) {
                    System.out.println("AgentContext view not found");
                    throw new NotesException(0, "AgentContext view not found");
                }
                // view key: "<server>!!<database>" followed by the agent name
                Vector v = new Vector<>(2, 0);
                // Both an empty key and a single NUL character map to "Local". For example, keys
                // "", "apps/crm.nsf" and "Sync" give the key vector {"Local!!apps/crm.nsf",
                // "Sync"}.
                String dbname = "".equals(_key1) || "\0".equals(_key1) ? "Local" : _key1;
                v.addElement(dbname + "!!" + _key2);
                v.addElement(_key3);
                // A Vector key matches the view's sorted columns in order, and true demands exact
                // matches. The result is stored in the shared doc so a later stampAgentContextDoc
                // writes to this same document.
                doc = view.getDocumentByKey(v, true);
                if (doc == null) {
                    System.out.println("AgentContext document not found");
                    throw new NotesException(0, "AgentContext document not found");
                }
                context = new DebugAgentContext(_session, doc);
            } catch (Exception e) {
			if (e instanceof NotesException) {
                    NotesException ne = (NotesException) e;
                    System.err.println("NotesException: " + ne.text);
                }
                e.printStackTrace();
            }
            return context;
	}

	@Override
	public String getCommonUserName() throws NotesException {
		return _session.getCommonUserName();
	}

        @Override
	public lotus.domino.Database getDatabase(String server, String fileName) throws NotesException {
		return _session.getDatabase(server, fileName);
	}

	@Override
	public lotus.domino.Database getDatabase(String server, String fileName, boolean createOnFail)
			throws NotesException {
		return _session.getDatabase(server, fileName, createOnFail);
	}

	@Override
	public lotus.domino.DbDirectory getDbDirectory(String server) throws NotesException {
		return _session.getDbDirectory(server);
	}

	@Override
	public String getEnvironmentString(String varName) throws NotesException {
		return _session.getEnvironmentString(varName);
	}

	@Override
	public String getEnvironmentString(String varName, boolean userprofile)
			throws NotesException {
		return _session.getEnvironmentString(varName, userprofile);
	}

	@Override
	public Object getEnvironmentValue(String varName) throws NotesException {
		return _session.getEnvironmentValue(varName);
	}

	@Override
	public Object getEnvironmentValue(String varName, boolean userprofile)
			throws NotesException {
		return _session.getEnvironmentValue(varName, userprofile);
	}

	@Override
	public void setEnvironmentVar(String varName, Object value) throws NotesException {
		_session.setEnvironmentVar(varName, value);
	}

	@Override
	public void setEnvironmentVar(String varName, Object value, boolean userprofile)
			throws NotesException {
		_session.setEnvironmentVar(varName, value, userprofile);
	}

	@Override
	public lotus.domino.International getInternational() throws NotesException {
		return _session.getInternational();
	}

	@Override
	public String getNotesVersion() throws NotesException {
		return _session.getNotesVersion();
	}

	@Override
	public String getPlatform() throws NotesException {
		return _session.getPlatform();
	}

	@Override
	public String getServerName() throws NotesException {
		return _session.getServerName();
	}

	@Override
	public lotus.domino.Database getURLDatabase() throws NotesException {
		return _session.getURLDatabase();
	}

	@Override
	public String getUserName() throws NotesException {
		return _session.getUserName();
	}

	@Override
	public lotus.domino.Name getUserNameObject() throws NotesException {
		return _session.getUserNameObject();
	}

	@Override
	public boolean isOnServer() throws NotesException {
		return _session.isOnServer();
	}

	@Override
	public Base resolve(String url) throws NotesException {
		return _session.resolve(url);
	}

	@Override
	public Vector getUserNameList() throws NotesException {
		return _session.getUserNameList();
	}

	@Override
	public void recycle() throws NotesException {
		// Releases only the wrapped session. Neither doc nor any DebugAgentContext built from it
		// is recycled here.
		_session.recycle();
	}

	public void stampAgentContextDoc() throws NotesException {
            try {
                // The "Today" value is replaced at once by setNow, so LastRun holds the current
                // date and time.
                lotus.domino.DateTime dt = _session.createDateTime("Today");
                dt.setNow();
                // appendItemValue adds a new item even when one with the same name exists, so the
                // old LastRun is removed first to keep a single value.
                doc.removeItem("LastRun");
                doc.appendItemValue("LastRun", dt);
                // Depends on doc having been set by the first constructor or by getAgentContext.
                // If it is null, the resulting exception is caught and printed.
                doc.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
	}

	private void dumpAgentContext(Session session, AgentContext ac,
			String name) throws NotesException {
            try {
                lotus.domino.Database db = session.getDatabase("", dumpAgentContextFile);
                if (!db.isOpen()) {
                    System.out.println("AgentContext database not found");
                    throw new NotesException(0, "AgentContext database not found");
                }
                // Kept in the shared field so a later stampAgentContextDoc on this instance
                // updates the same record.
                doc = db.createDocument();
                doc.appendItemValue("Form", "AgentContext");
                doc.appendItemValue("ClassName", name);
                // writes the agent context into doc
                new DebugAgentContext(session, ac, doc);
                // The document is saved before and after computeWithForm(false, false), which runs
                // the form's formulas without raising validation errors. The second save keeps the
                // computed items.
                doc.save();
                doc.computeWithForm(false, false);
                doc.save();
                String server = doc.getItemValueString("CurrentDatabase_Server");
                if (server == null) {
                    server = "Local";
                }
                // Builds a one-line summary of agent, path and server. For example, "Sync",
                // "apps/crm.nsf" and "Local" print as "Sync apps/crm.nsf Local".
                String db2 = doc.getItemValueString("CurrentDatabase_FilePath")
                        + " " + server;
                String agent = doc.getItemValueString("CurrentAgent") + " " + db2;
                System.out.println("AgentContext dumped to file " + dumpAgentContextFile + " for agent:");
                System.out.println("\t" + agent);

            } catch (Exception e) {
                e.printStackTrace();
            }
	}

	/**
	 * The session that every delegated call goes to. Both constructors create it.
	 */
	private Session _session;

	/**
	 * Server part of the view key. An empty value or a NUL character is treated as "Local".
	 */
	private String _key1;

	/**
	 * Database part of the view key, joined to the server with "!!".
	 */
	private String _key2;

	/**
	 * Agent name, used as the second column of the view key.
	 */
	private String _key3;

	/**
	 * Agent-context document shared by the dump, the lookup and the LastRun stamp. Whichever of
	 * these ran last decides which document it holds.
	 */
	private lotus.domino.Document doc;

	/**
	 * Static, so every instance reads and writes the same local database file.
	 */
	private static String dumpAgentContextFile = "AgentRunner.nsf";

}
