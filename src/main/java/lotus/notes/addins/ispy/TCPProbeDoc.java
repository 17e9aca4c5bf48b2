/*
 * Wraps one TCP service probe document: the constructor reads its fields once into cached values,
 * and the getters, statistic-name builders and description methods then work only from that cached
 * state. LIST_OF_SERVICES is the master service table, and EVENT_TYPES runs parallel to it, so a
 * service name or index maps to an event type by position. The HTTP and NNTP detail fields are
 * read only when their flag items equal "1", so those getters return null otherwise. The IP
 * address is never read from the document and stays null until setIPAddress is called.
 */
package lotus.notes.addins.ispy;

import java.net.InetAddress;
import java.util.Vector;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.notes.addins.InternationalResources;

public final class TCPProbeDoc
{
	public static final String TCP_SERVICE_VIEW = "(vaTCPServices)";
	public static final String FORM_NAME = "fa_TCPServices";

	public static final String TARGET_SERVER = "TargetServerName";
	public static final String TCP_TIMEOUT = "TCPTimeOut";
	public static final String TCP_PROBE_INTERVAL = "TCPProbeInterval";
	public static final String HTTP_URL = "HTTPUrl";
	public static final String HTTP_URL_FETCH = "HTTPUrlFetch";
	public static final String NNTP_COMMAND_SEND = "NNTPCommandSend";
	public static final String NNTP_COMMAND = "NNTPCommand";
	public static final String NNTP_PARAMETERS = "NNTPParameters";
	public static final String NNTP_GROUP = "NNTPGroup";
	public static final String DISABLED_FLAG = "Disabled";
	public static final String EVENT_SEVERITY = "Severity";

	public static final String SOURCE_SERVER = "SourceServerName";
	public static final String ALL_SELF_MONITOR = "AllSelfMonitor";

	// Besides the Services field there is an AllServices field, which is set to "1"
	// when every TCP service is to be monitored
	public static final String MONITOR_NUMBER = "MonitorNumber";
	public static final String SERVICES = "Services";
	public static final String ALL_SERVICES = "AllServices";
	public static final String ALL_TARGET_SERVERS = "AllTargetServers";

	// Service names
	public static final String DNS_SVC = "DNS";
	public static final String FTP_SVC = "FTP";
	public static final String HTTP_SVC = "HTTP";
	public static final String IMAP_SVC = "IMAP";
	public static final String LDAP_SVC = "LDAP";
	public static final String NNTP_SVC = "NNTP";
	public static final String POP3_SVC = "POP3";
	public static final String SMTP_SVC = "SMTP";

	/**
	 * Positions in this array matter: getStatisticName(int), isServiceEnabled(int) and
	 * getServiceIdx all index into it, and EVENT_TYPES is aligned with it entry for entry.
	 */
	public static final String[] LIST_OF_SERVICES =
	{
		new String(DNS_SVC),
		new String(FTP_SVC),
		new String(HTTP_SVC),
		new String(IMAP_SVC),
		new String(LDAP_SVC),
		new String(NNTP_SVC),
		new String(POP3_SVC),
		new String(SMTP_SVC)
	};

	// Event types, in the same order as LIST_OF_SERVICES
	public static final int[] EVENT_TYPES =
	{
		11,
		20,
		18,
		3,
		3,
		19,
		3,
		3
	};

	// The rest of this code is used to access and process TCPService documents
	private String target_server;
	private int timeout;
	private int probe_interval;
	private int severity;

	private String http_url;
	private String http_url_fetch;
	private String nntp_cmd_send;
	private String nntp_cmd;
	private String nntp_paramaters;
	private String nntp_group;
	private String monitor_number;

	private Vector services;

	private String self_monitor;
	private String all_services;

	private InetAddress ipAddress;

	// pre-generated stat name substrings
	String stat_resp_time_str;

	/**
		Creates TCPService document.

		@param doc NotesDocument
		@throws NotesException
	*/
	public TCPProbeDoc(Document doc, String target, InternationalResources int_rs) throws NotesException
	{
		// Read fields we always have
		timeout = doc.getItemValueInteger(TCP_TIMEOUT);
		probe_interval = doc.getItemValueInteger(TCP_PROBE_INTERVAL);
		// Severity is read as text and parsed, so an empty or non-numeric Severity item makes the
		// constructor throw NumberFormatException.
		severity = new Integer(doc.getItemValueString(EVENT_SEVERITY)).intValue();

		// If they are going to FETCH the http URL store it
		http_url_fetch = doc.getItemValueString(HTTP_URL_FETCH);
		// Only the exact string "1" enables fetching; any other value leaves http_url null.
		if(http_url_fetch.compareTo("1")==0)
		{
			http_url = doc.getItemValueString(HTTP_URL);
		}

		// If they are going to SEND an NNTP replicate over the other NNTP parameters
		nntp_cmd_send = doc.getItemValueString(NNTP_COMMAND_SEND);
		// As with HTTP, only "1" copies the three NNTP fields; otherwise nntp_cmd, nntp_paramaters
		// and nntp_group stay null.
		if(nntp_cmd_send.compareTo("1")==0)
		{
			nntp_cmd = doc.getItemValueString(NNTP_COMMAND);
			nntp_paramaters = doc.getItemValueString(NNTP_PARAMETERS);
			nntp_group = doc.getItemValueString(NNTP_GROUP);
		}

		// Both do these
		monitor_number = doc.getItemValueString(MONITOR_NUMBER);
		self_monitor = doc.getItemValueString(ALL_SELF_MONITOR);

		// If they selected all TCP services then fill in the services list for convenience
		all_services = doc.getItemValueString(ALL_SERVICES);
		// allServices reads the all_services field, so that field must be assigned on the line
		// above before this check runs.
		if(allServices())
		{
			services = new Vector();
			for(int i=0;i<LIST_OF_SERVICES.length;i++)
			{
				services.addElement(LIST_OF_SERVICES[i]);
			}
		}
		else
		{
			// The Services item values are used as they are. isServiceEnabled tests them with
			// contains, so entries must match the LIST_OF_SERVICES names exactly, including case.
			services = doc.getItemValue(SERVICES);
		}

		target_server = target;

		// Create all substrings for various statistics here
		stat_resp_time_str = int_rs.getString("stat_response_time_str");
	}

	/**
		Returns statistic name for specified service and current server.

		@return statistic name for specified service

		@param service Service
	*/
	public String getStatisticName(int service)
	{
		// Joins service, target, monitor number and the localized substring with dots. For
		// example, index 2 with target "srv1", monitor number "3" and substring "RespTime" gives
		// "HTTP.srv1.3.RespTime". An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
		return LIST_OF_SERVICES[service] + "." + target_server + "." + monitor_number + "." + stat_resp_time_str;
	}
	/**
	 * Produces the same format as the index overload but takes the name directly, so names outside
	 * LIST_OF_SERVICES are accepted unchanged.
	 */
	public String getStatisticName(String service)
	{
		return service + "." + target_server + "." + monitor_number + "." + stat_resp_time_str;
	}
	/**
		Checks if specified service enabled in doc.

		@return true if specified service enabled in doc

		@param service Service
	*/
	public boolean isServiceEnabled(String service)
	{
		return services.contains(service);
	}
	/**
	 * Turns the index into its name first, so both overloads give the same answer for the same
	 * service.
	 */
	public boolean isServiceEnabled(int serviceIdx)
	{
		return isServiceEnabled(LIST_OF_SERVICES[serviceIdx]);
	}
	/**
		Returns target_server.

		@return target_server
	*/
	public String getTargetServer()
	{
		return target_server;
	}
	/**
		Returns timeout.

		@return timeout
	*/
	public int getTimeout()
	{
		return this.timeout;
	}
	/**
		Returns probe_interval.

		@return probe_interval
	*/
	public int getProbeInterval()
	{
		return this.probe_interval;
	}
	/**
		Returns severity.

		@return severity
	*/
	public int getSeverity()
	{
		return this.severity;
	}
	/**
		Returns http_url.

		@return http_url
	*/
	public String getHttpUrl()
	{
		return this.http_url;
	}
	/**
		Returns nntp_cmd.

		@return nntp_cmd
	*/
	public String getNntpCommand()
	{
		return this.nntp_cmd;
	}
	/**
		Returns nntp_paramaters.

		@return nntp_paramaters
	*/
	public String getNntpParameters()
	{
		return this.nntp_paramaters;
	}
	/**
		Returns nntp_group.

		@return nntp_group
	*/
	public String getNntpGroup()
	{
		return this.nntp_group;
	}
	/**
		Returns monitor_number.

		@return monitor_number
	*/
	public String getMonitorNumber()
	{
		return this.monitor_number;
	}
	/**
		Returns services.

		@return services
	*/
	public Vector getServices()
	{
		return this.services;
	}
	/**
		Returns true if "monitor self" option set.

		@return true if "monitor self" option set
	*/
	public boolean selfMonitor()
	{
		// Set is "1", as for allServices.
		if(self_monitor == null || self_monitor.compareTo("1") != 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	/**
		Checks if "monitor all service" option is set in doc.

		@return true if "monitor all service" option is set in doc
	*/
	public boolean allServices()
	{
		boolean result = false;
		// The null check comes first because compareTo on a null all_services would throw
		// NullPointerException.
		if((all_services != null) && (all_services.compareTo("1") == 0))
		{
			result = true;
		}
		return result;
	}
	/**
		Returns current TCPService's description.

		@return current TCPService's description
	*/
	public String getDescription()
	{
		// Produces "target monitorNumber", for example "srv1 3". The static overload below builds
		// the same text straight from a document, without constructing an instance.
		StringBuffer result = new StringBuffer(target_server);

		result.append(" ");
		result.append(monitor_number);

		return result.toString();
	}
	/**
		Returns description of the specified TCPService doc.

		@return description of the specified TCPService doc

		@param target_server String
		@param doc NotesDocument
		@throws NotesException
	*/
	public static String getDescription(String target_server, lotus.domino.Document doc) throws NotesException
	{
		// Reads MONITOR_NUMBER directly from the document, so the result matches what the instance
		// method would give after construction.
		StringBuffer result = new StringBuffer(target_server);

		result.append(" ");
		result.append(doc.getItemValueString(MONITOR_NUMBER));

		return result.toString();
	}
	/**
		Returns TCP event type corresponding to the specified service.

		@return TCP event type corresponding to the specified service

		@param service String
	*/
	public static int getEventType(String service)
	{
		try
		{
			// For a name not in LIST_OF_SERVICES, getServiceIdx throws NotesException, and this
			// method catches it and returns the fallback 7 instead of an EVENT_TYPES entry.
			return EVENT_TYPES[getServiceIdx(service)];
		}
		catch(NotesException ne)
		{
			return 7;
		}
	}
	private static int getServiceIdx(String service) throws NotesException
	{
		for(int i=0;i<LIST_OF_SERVICES.length;i++)
		{
			// The match is exact and case-sensitive. A null service throws NullPointerException
			// here, and getEventType does not catch that.
			if(service.compareTo(LIST_OF_SERVICES[i]) == 0)
        	{
        		return i;
        	}
		}
		// If I get to here then the service is not monitored (at least by me)
		throw new NotesException(0, "");
	}
	/**
	 * Stores the reference as given. No other method in this class reads or sets ipAddress.
	 */
	public void setIPAddress(InetAddress ipAddr)
	{
		ipAddress = ipAddr;
	}
	public InetAddress getIPAddress()
	{
		return ipAddress;
	}
}
