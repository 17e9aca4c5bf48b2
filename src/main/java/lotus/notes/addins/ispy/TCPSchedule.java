package lotus.notes.addins.ispy;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.JavaServerAddin;
import lotus.notes.addins.ispy.net.portcheck.HTTPCheck;
import lotus.notes.addins.ispy.net.portcheck.HostCheck;
import lotus.notes.addins.ispy.net.portcheck.IMAP4Check;
import lotus.notes.addins.ispy.net.portcheck.LDAPCheck;
import lotus.notes.addins.ispy.net.portcheck.NNTPCheck;
import lotus.notes.addins.ispy.net.portcheck.POP3Check;
import lotus.notes.addins.ispy.net.portcheck.PortCheck;
import lotus.notes.addins.ispy.net.portcheck.SMTPCheck;
import lotus.notes.addins.ispy.util.ActiveList;
import lotus.notes.addins.ispy.util.Appointment;
import lotus.notes.addins.ispy.util.Schedule;

public class TCPSchedule extends Schedule
{
	private int debug;
	private ActiveList stat_list = new ActiveList();
	private JavaServerAddin poller;
	private String this_server;
	private Date last_schedule_update_time;
	private InternationalResources international_string;
	private Session notes_session;

	private final int ONE_MINUTE = 60*1000;
	private String addin_name;
	private final int NOERROR = 0;
	private TCPServerTasks tcp_server_tasks;
	private InetAddress http_proxy_host;
	private int http_proxy_port = 8080;
	private Vector no_proxy_list;

	
	
	public TCPSchedule(int 						debug, 
					   JavaServerAddin 			poller, 
					   String 					this_server,
					   InternationalResources 	international_string,
					   TCPServerTasks			tcp_server_tasks)
	{
		this.debug = debug;
		this.poller = poller;
		this.this_server = this_server;
		this.international_string = international_string;
		addin_name = international_string.getString("addin_name");
		this.tcp_server_tasks = tcp_server_tasks;
	}
	
	public ActiveList getStatList()
	{
		return stat_list;
	}
	
	public void initialize(Session session,
						   View 	view, 
						   Document xspy_prof_doc, 
						   String domain)
			throws NotesException
	{
		notes_session = session;
		//
		// Note: The "domain" parm is only used if a monitor targets all servers in the domain doc.
		//		
		
		getHttpProxyData(xspy_prof_doc);

		try
		{
			Date now = new Date();			
			
			// get the current time as represented by Server (vs the user's) timezone
			DateTime now_server_time = session.createDateTime("Today");	
			now_server_time.setNow();
			
			stat_list.reset();

			reset();
			
			Vector target_servers_in_domain = getServersInDomain(domain);

			Document next_doc = null;
			for (Document doc = view.getFirstDocument(); doc != null; doc = next_doc)
			{
				try
				{
					if (poller.shouldTerminate()) break;
					
					// If the doc is disabled, skip the rest and continue	
					String disabled = doc.getItemValueString("Disabled");
					if (disabled != null && disabled.length() > 0)
					{
						continue;
					}
					
					boolean source_server_found = false;
					Vector source_servers = doc.getItemValue("SourceServerName");
					Enumeration source_enum = source_servers.elements();
					while (source_enum.hasMoreElements())
					{
						String source_server_name = (String) source_enum.nextElement();
						if (source_server_name.compareTo(this_server) == 0
						 || source_server_name.compareTo("*") == 0)
						{
							source_server_found = true;
							break;
						}
					}
					
					// If not source server was found, skip this document
					if (!source_server_found) continue;
					
					// If we have not yet read in a schedule yet, then read in all the appointments...
					if (last_schedule_update_time == null)
					{
						createAppointments(doc, target_servers_in_domain, now);
						
						continue;
					}

					// if this new/updated document from the view is newer than 
					// our last update time, then always read in the target!
					if (last_schedule_update_time.before(doc.getLastModified().toJavaDate()))
					{
						createAppointments(doc, target_servers_in_domain, now);
						
						continue;
					}
					
					activateAppointments(doc, target_servers_in_domain, now);
				}
				finally
				{
					// get the next document in the view
					next_doc = view.getNextDocument(doc);
					
					// recycle the current document because we no longer need it...
					doc.recycle();							
				}
			}
			
			// Remove any inactive appointments (i.e. those not touched!)
			// which represent monitoring things no-longer in the schedule
			// i.e. appointment was deleted from disabled from schedule database!
			removeInActive();
			
			if (debug > 1)
			{
				System.out.println("\nISpy: DUMPING TCP PROBE APPOINTMENTS");
			}
			dump(debug);
			
			// Update the activestatlist to remove the stat items that no longer
			// are being requested by the TCP poller...
			Vector deleted_stat_items = stat_list.removeInActive();
			Enumeration deleted_enum = deleted_stat_items.elements();
			while (deleted_enum.hasMoreElements())
			{
				String key = (String) deleted_enum.nextElement();
				poller.StatDelete(international_string.getString("facility_id"), 
								  key);
			}
				
			if (debug > 1)
			{
				System.out.println("\nISpy: DUMPING TCP POLLER STAT LIST");
			}
			// Dump the new stat list items that are requested for this poller...
			stat_list.dump(debug);
			
			//
			// Reset the update time to now...
			//
			last_schedule_update_time = now_server_time.toJavaDate();
		}
		catch (NotesException ne)
		{
			ne.text = ISpy.updateErrString(ne, international_string.getString("error_init_tcp_sched"));
			throw ne;
		}
	}
	
	private void getHttpProxyData(Document xspy_prof_doc) throws NotesException
	{
		try
		{
			String http_proxy = xspy_prof_doc.getItemValueString("Proxy_HTTP");
			if (http_proxy == null) return;

			int offset = http_proxy.indexOf(":");
			try
			{
				if (offset != -1)
				{
					http_proxy_host = InetAddress.getByName(http_proxy.substring(0, offset));
					http_proxy_port = Integer.parseInt(http_proxy.substring(offset+1));
				}
				else
				{
					http_proxy_host = InetAddress.getByName(http_proxy);
				}
			}
			catch (java.net.UnknownHostException | NumberFormatException e) // also a port that is no number: no proxy
			{
				http_proxy_host = null;
			}
			no_proxy_list = xspy_prof_doc.getItemValue("No_Proxy");
		}
		catch (NotesException ne)
		{
			ne.text = ISpy.updateErrString(ne, international_string.getString("error_getting_http_proxy"));
			throw ne;
		}
	}
	
	private Vector getServersInDomain(String domain) throws NotesException
	{
		Database addr_book_db = null;
		Vector server_names = new Vector();
		Hashtable server_already_found = new Hashtable(20);
		
		// 
		// Only the first addressbook associated to this session is searched;
		// all the others are just recycled.
		//
		Enumeration enumer = null;		
		try
		{			
			enumer = notes_session.getAddressBooks().elements();
			if (enumer.hasMoreElements())
			{
				try
				{
					addr_book_db = (Database) enumer.nextElement();
	
					// open the addr book database
					if (ISpy.openDB(addr_book_db))
					{
						View server_view = addr_book_db.getView("($ServersLookup)");
						
						// Collect the names of all servers whose "Domain" field
						// matches the requested domain, each server document only once.
						Document doc = null;
						Document next_doc = null;
						for (doc = server_view.getFirstDocument(); doc != null; doc = next_doc)
						{
							try
							{
								if (poller.shouldTerminate()) return server_names;
				
								String doc_domain = doc.getItemValueString("Domain");
								if (doc_domain == null) continue;
								if (doc_domain.compareTo(domain) == 0)
								{
									String server_name = doc.getItemValueString("ServerName");
									
									if (server_name != null && !server_already_found.containsKey(doc.getUniversalID()))
									{
										server_already_found.put(doc.getUniversalID(), "");
										//only add unique server names
										server_names.addElement(server_name);
									}
								}
							}
							finally
							{
								// get the next document in the view
								next_doc = server_view.getNextDocument(doc);
							}
						}
					}
				}
				finally
				{
					if (addr_book_db != null)
					{
						addr_book_db.recycle();
						addr_book_db = null;
					}
				}
			}
		}
		catch (NotesException ne)
		{
			ne.text = ISpy.updateErrString(ne, international_string.getString("error_svrs_in_domain"));
			throw ne;
		}
		finally
		{
			if (enumer != null)
			{
				while (enumer.hasMoreElements()) 
				{
					addr_book_db = (Database) enumer.nextElement();
					addr_book_db.recycle();
					addr_book_db = null;
				}
			}
		}
		
		return server_names;
	}

	private void createAppointments(Document server_doc, Vector target_servers_in_domain, Date now)
			throws NotesException
	{
		//
		// Get the list of target servers (as specified in the schedule doc)
		// that this source server needs to check...  Could be all, broken-down by domain
		//
		Vector targets = determineTargets(server_doc, target_servers_in_domain);
		if (targets != null)
		{
			for (int i = 0; i < targets.size(); i++)
			{
				String target_server = (String) targets.elementAt(i);
					
				TCPProbeDoc targ_scheduling_info = new TCPProbeDoc(server_doc, 
																   target_server, 
																   international_string);
				
				Appointment appt = getAppointmentWithDescription(targ_scheduling_info.getDescription(), true);
				appt = createTCPProbeAppointment(targ_scheduling_info, now);
				if (appt != null)
				{
					addAppointment(appt);
					updateStatList(appt);
				}
			}
		}
	}
	
	/**
	 * Re-activates the existing appointments for the targets of a schedule document.
	 * An appointment is created anew when its target's server document changed
	 * since the last schedule update, or when no appointment exists for the target yet.
	 */
	private void activateAppointments(Document server_doc, 
									  Vector target_servers_in_domain,
									  Date now)
			throws NotesException
	{
		Database not_used = null;
			
		//
		// Get the list of target servers (as specified in the schedule doc)
		// that this source server needs to check...  Could be all, broken-down by domain
		//
		Vector targets = determineTargets(server_doc, target_servers_in_domain);
		if (targets != null)
		{
			for (int i = 0; i < targets.size(); i++)
			{
				String target_server = (String) targets.elementAt(i);
				
				Appointment a = getAppointmentWithDescription(TCPProbeDoc.getDescription(target_server, 
																						 server_doc), 
															  false);
				
				if (a != null)
				{
					Document targ_doc = null;
					try
					{
						targ_doc = NABUtils.getFirstDocumentFromAddressBook(notes_session, 
																			0, 
																			target_server);
						
						if (targ_doc != null)
						{
							Date targ_doc_updated_time = targ_doc.getLastModified().toJavaDate();
							if (last_schedule_update_time != null 
							 && last_schedule_update_time.before(targ_doc_updated_time))
							{
								// The server document of the target changed since the last update,
								// so create a new appointment for it.
								if ((a = createTCPProbeAppointment(new TCPProbeDoc(server_doc, 
																				   target_server, 
																				   international_string), now)) != null)
								{
									addAppointment(a);
									updateStatList(a);
								}
							}
							else
							{
								a.activate();
								updateStatList(a);
							}
						}
						else
						{
							// no server document for the target, keep the existing appointment
							a.activate();
							updateStatList(a);
						}
					}
					finally
					{
						try
						{
							if (targ_doc != null)
							{
								not_used = targ_doc.getParentDatabase();
								targ_doc.recycle();
								not_used.recycle();
							}
						}
						catch (NotesException ne2)
						{
						}
					}
				}
				else
				{
					if ((a = createTCPProbeAppointment(new TCPProbeDoc(server_doc, 
																	   target_server, 
																	   international_string), now)) != null)
					{
						addAppointment(a);
						updateStatList(a);
					}
				}
			}
		}
	}
	
	private Vector determineTargets(Document server_doc, Vector target_servers_in_domain)
			throws NotesException
	{
		Vector targets = null;

		//
		// Determine if the source server doc wants to also include its target...
		//
		String all_self_monitor_explicit = server_doc.getItemValueString("AllSelfMonitor");
		
		String all_target_servers = server_doc.getItemValueString("AllTargetServers");

		if (all_self_monitor_explicit != null
		 && all_self_monitor_explicit.compareTo("1") == 0)
		{
			targets = new Vector(1);
			// monitor ourselves
			targets.addElement(this_server);
		}
		else if (all_target_servers != null
			  && all_target_servers.compareTo("1") == 0)
		{				
			// monitor all of the servers in the domain
			targets = target_servers_in_domain;
		}
		else
		{
			targets = server_doc.getItemValue("TargetServerName");
		}
		return targets;
	}

	private Appointment createTCPProbeAppointment(TCPProbeDoc tcp_schedule, Date date)
	{
		Appointment a = null;
		Document targ_doc = null;
		Vector probe_appt_data;
		String target_server = null;
		
		try
		{
			// create a new host check object to contain the various port checks
			HostCheck hc = new HostCheck();
			
			target_server = tcp_schedule.getTargetServer();
			 
			targ_doc = NABUtils.getFirstDocumentFromAddressBook(notes_session, 
																0, 
																target_server);
	
			InetAddress host_address = getIPAddress(targ_doc, target_server);
			tcp_schedule.setIPAddress(host_address);

			if (host_address == null)
			{
				throw new NotesException(NOERROR, international_string.getString("error_server_no_ip_address"));
			}

			for (int i = 0; i < TCPProbeDoc.LIST_OF_SERVICES.length; i++)
			{
				if (isServiceEnabled(i, tcp_schedule, targ_doc))
				{
					// create a new port check object for the port scan and add it
					// to the host check
					String port_abbr = TCPProbeDoc.LIST_OF_SERVICES[i];
					
					PortCheck pc_orig = (PortCheck) HostCheck.PORTCHECKHASHTABLE.get(port_abbr);
					if (pc_orig != null)
					{
						PortCheck pc_clone = (PortCheck) pc_orig.clone();
						if (pc_clone instanceof HTTPCheck)
						{
							((HTTPCheck) pc_clone).setPath(tcp_schedule.getHttpUrl());
							
							// only use proxy if proxy host is valid and
							// destination address is not in the profile document's "No_Proxy" list
							if (http_proxy_host != null 
							 && host_address != null)
							{
								if (useProxy(host_address, no_proxy_list))
								{
									((HTTPCheck)pc_clone).setProxy(http_proxy_host, http_proxy_port);
								}
							}
						}
	
						if (pc_clone instanceof NNTPCheck)
						{
							((NNTPCheck) pc_clone).setCommand(tcp_schedule.getNntpCommand(), 
															  tcp_schedule.getNntpGroup(), 
															  tcp_schedule.getNntpParameters());
						}
												
						PortCheck pc = checkPortSettings(targ_doc, pc_clone);
						if (pc != null) hc.add(pc);
					}
				}
			}
			
			// if the number of PortChecks added to the 
			// HostCheck list is greater than zero, create the appointment
			// otherwise, ignore the specified host because all of the services
			// were disabled.
			if (hc.getChecks().size() > 0)
			{
				probe_appt_data = new Vector();
				
				probe_appt_data.addElement(hc);
				probe_appt_data.addElement(tcp_schedule);
				// create a new appointment to handle this host check
				a = new Appointment(date, 
									tcp_schedule.getProbeInterval()*ONE_MINUTE, 
								    probe_appt_data,
								    tcp_schedule.getDescription());
			}
		}
		catch (NotesException ne)
		{
			// ignore the specified host if some error occured
			
			String err_str = MessageFormat.format(international_string.getString("error_create_tcp_apptmnt"), 
					 							  new Object[] { tcp_schedule.getMonitorNumber(), target_server });
			
			if (ne.text != null && ne.text.length() > 0)
			{
				poller.AddInLogErrorText(addin_name+": "+err_str + ": " + ne.text, 0);
			}
			else
			{
			 	poller.AddInLogErrorText(addin_name+": "+err_str, 0);
			}
			
			if (debug > 0)
			{
				ne.printStackTrace();
			}
		}
		finally
		{
			if (targ_doc != null)
			{
				try
				{
					Database not_used = targ_doc.getParentDatabase();
					targ_doc.recycle();
					not_used.recycle();
				}
				catch (NotesException ne2)
				{
				}
			}
		}
		return a;
	}

	private boolean isServiceEnabled(int index, 
	   								 TCPProbeDoc tcp_schedule, 
	   								 Document target_doc)
	{
		String port_abbr = TCPProbeDoc.LIST_OF_SERVICES[index];
		String target_server_name = tcp_schedule.getTargetServer();
		
		if (target_doc != null)
		{
			// If we are not self-monitoring
			if (target_server_name.compareTo(this_server) != 0)
			{
				if (tcp_schedule.allServices())
				{
					if (port_abbr.compareTo("FTP") == 0
					 || port_abbr.compareTo("DNS") == 0)
					{	
						return false;
					}
					else
					{
						return (tcp_schedule.isServiceEnabled(port_abbr));
					}
				}
				else
				{
					return (tcp_schedule.isServiceEnabled(port_abbr));
				}
			}
			else
			{
				// If we are self-monitoring, then only check for active TCP tasks
				// that are currently active and running on the server...
				
				if (tcp_schedule.allServices())
				{
					if (port_abbr.compareTo("SMTP") == 0)
					{	
						return true;
					}
					else
					{
						return (tcp_server_tasks.contains(port_abbr));
					}
				}
				else
				{
					return (tcp_schedule.isServiceEnabled(port_abbr));
				}
			}
		}
		else
		{
			return (tcp_schedule.isServiceEnabled(port_abbr));
		}
	}

	private void updateStatList(Appointment a)
	{
		// This is probelmatic because the stat name is not unique enough
		// since it does not include the monitor NUMBER...  Also, when the schedule doc 
		// is re-read in, it must content certain HTTP, securtity, etc monitoring
		// information about the monitor it want to display stats for!
		//
		// Maybe something like a monitor profile document would be neat, where
		// a stat title and the schedule doc (monitor) to link it to would 
		// be specified...
		
		// Since we are creating the stat list from a list of newly created appointments,
		// this list will accurately be the list of stat items we want to monitor at
		// this pulse/set time interval for this poller...
		
		try
		{
			int i;
			int count;
	
			Vector appt_data = (Vector) a.getData();
			// The first element in the Vector is the HostCheck object and 
			// the second is the TCPProbeDoc...
	
			Vector port_checks = ((HostCheck) appt_data.elementAt(0)).getChecks();
			TCPProbeDoc schedule = (TCPProbeDoc) appt_data.elementAt(1);
			
			count = port_checks.size();
			for (i = 0; i < count; i++)
			{
				// Construct the items for the List elements which
				// will represent the statistic converted to a string
				// for a service check on the specified host.
				PortCheck pc = (PortCheck) port_checks.elementAt(i);
				stat_list.addItem(schedule.getStatisticName(pc.getServiceAbbreviation()));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private boolean useProxy(InetAddress destination, Vector no_proxy_list)
	{
		boolean use_proxy = true;
		Vector domain_elements = null;
		String exception_elem;
		
		// Compare the host of the destination (both its name and its IP address)
		// against the No_Proxy list
		
		//
		// This loop is executed twice because we will want to try a different variant
		// of the host name of the destination specified by a TargetServerName to see if 
		// it is in the list as specified by another variant of the host name within 
		// the "No_Proxy" list.
		//
		// e.g. (1) first iteration: host name as specified entirely by a TargetServerName url
		//		(2) second iteration: host name as generated by the IP address of the TargetServerName url
		//
		// User could specify the following in the "No_Proxy" list: 
		//     -Varible TargetServerName could = "server1.corp.example"
		//     -"No_Proxy" list could = *.corp.example
		//		
		//     If "No_Proxy" list item (*.corp.example) can NOT be matched to "variant"
		//     (server1.corp.example or 203.0.113.8) of TargetServerName url, then use proxy! 
		//
		
		String[] host_names = new String[2];
		host_names[0] = destination.getHostName();
		host_names[1] = destination.getHostAddress(); // always use ip-address!
		for (int i = 0; i < 2; i++)
		{
			if (use_proxy)
			{
				// separate the hostname into it domain elements...
				domain_elements = separateDomainElements(host_names[i]);
				
				// iterate through the "No_Proxy" list
				for (int j = 0; j < no_proxy_list.size(); j++)
				{
					// separate the element of the "no_proxy_list" into its domain elements...
					exception_elem = (String) no_proxy_list.elementAt(j);			
					Vector exception_domain_elements = separateDomainElements(exception_elem);
					
					// compare each domain element from the list against the domain elements of the host/ip address
					boolean ip_address_match = true;
					for (int k = 0; k < exception_domain_elements.size(); k++)
					{
						if (k == domain_elements.size())
						{
							// an entry with more labels than the host name is no match
							ip_address_match = false;
							break;
						}
						// compare the domain elements of the list to that of the host name/ip address
						String element = (String) domain_elements.elementAt(k);
						String exception_elem_element = (String) exception_domain_elements.elementAt(k);
						String lc_elem = element.toLowerCase();
						String lc_exception_elem_element = exception_elem_element.toLowerCase();
						if (lc_exception_elem_element.compareTo(lc_elem) == 0
						 || lc_exception_elem_element.compareTo("*") == 0)
						{
							// if the hostname was found in the list, determine NOT to use the proxy
						}
						else
						{
							ip_address_match = false;
							break;
						}
					}
					
					// If the ip address matches based on any particular item in the exception list,
					// get out!
					if (ip_address_match)
					{
						use_proxy = false;
						break;
					}
				}
			}
		}
		return use_proxy;
	}
	
	private Vector separateDomainElements(String string)
	{
		Vector domain_elements = null;
		int next_pos = 0;
		
		domain_elements = new Vector(4); // acutally there are usuall only 4 but...
		do
		{
			next_pos = string.lastIndexOf(".");
			if (next_pos != -1)
			{
				domain_elements.addElement(string.substring(next_pos+1));
				string = string.substring(0, next_pos);
			}
			else
			{
				// Add the remaining portion of the string because it is the last element
				if (string.length() > 0)
				{
					domain_elements.addElement(string);
				}
				string = null;
			}
		} while (string != null);
		
		return domain_elements;
	}

	private PortCheck checkPortSettings(Document targ_doc, PortCheck pc)
	{
		PortCheck port_check = pc;
		try
		{
			if (targ_doc != null) // ie. connection doc exists...
			{
				if (pc instanceof HTTPCheck)
				{
					String mode = targ_doc.getItemValueString("HTTP_NormalMode");
					if (mode.compareTo("1") == 0)
					{
						port_check = pc;
						int bport = targ_doc.getItemValueInteger("HTTP_Port");
						if (bport != 0) 
						{
							if (((HTTPCheck) port_check).getProxy() != null)
								((HTTPCheck)port_check).setDestPort(bport);
							else
							 	port_check.setPort(bport);
						}
					}
					else
					 	port_check = null;
				}
			
				if (pc instanceof NNTPCheck)
				{
					String enabled = targ_doc.getItemValueString("NNTP_PortStatus");
					if (enabled.compareTo("1") == 0)
					{
						int bport = targ_doc.getItemValueInteger("NNTP_Port");
						port_check = pc;
						if (bport != 0) port_check.setPort(bport);
					}	
					else
						port_check = null;
								
				}
			
				if (pc instanceof LDAPCheck)
				{
					String enabled = targ_doc.getItemValueString("LDAP_PortStatus");
					if (enabled.compareTo("1") == 0)
					{
						int bport = targ_doc.getItemValueInteger("LDAP_Port");
						port_check = pc;
						if (bport != 0) port_check.setPort(bport);
					}
					else
						port_check = null;
				}
			
				if (pc instanceof POP3Check)
				{
					String enabled = targ_doc.getItemValueString("POP3_PortStatus");
					if (enabled.compareTo("1") == 0)
					{
						int bport = targ_doc.getItemValueInteger("POP3_Port");
						port_check = pc;
						if (bport != 0) port_check.setPort(bport);
					}
					else
						port_check = null;
				}
			
				if (pc instanceof IMAP4Check)
				{
					String enabled = targ_doc.getItemValueString("IMAP_PortStatus");
					if (enabled.compareTo("1") == 0)
					{
						int bport = targ_doc.getItemValueInteger("IMAP_Port");
						port_check = pc;
						if (bport != 0) port_check.setPort(bport);
					}
					else
						port_check = null;
				}
				if (pc instanceof SMTPCheck)
				{
					String enabled = targ_doc.getItemValueString("SMTP_PortStatus");
					
					String listener_enabled = targ_doc.getItemValueString("SMTPListenerEnabled");
					if (enabled.compareTo("1") == 0
					 && listener_enabled.compareTo("1") == 0)
					{
						int bport = targ_doc.getItemValueInteger("SMTP_Port");
						port_check = pc;
						if (bport != 0)	port_check.setPort(bport);
					}
					else
						port_check = null;
				}
			}
			else
			{
				// Since no configuration doc (connection doc exists)
				// Always use the defaults specified in the probe document...
				port_check = pc;
			}
		}
		catch (Exception e)
		{
			port_check = null;
		}	
		
		return port_check;
	}
	
	private InetAddress getIPAddress(Document targ_doc, String target_server)
	{
		Vector server_net_addrs;
		InetAddress host_address = null;
		try
		{
			host_address = InetAddress.getByName(target_server);
		}
		catch (UnknownHostException uhe)
		{
			// check if the hostname is specified in a serverdoc as one of the "net addresses"
			server_net_addrs = null;
			if (targ_doc != null)
			{
				String net_addr = null;
				try
				{
					server_net_addrs = targ_doc.getItemValue("NetAddresses");
				}
				catch (NotesException ne4)
				{
				}
				
				if (server_net_addrs != null)
				for (int j = 0; j < server_net_addrs.size(); j++)
				{
					try
					{
						net_addr = (String) server_net_addrs.elementAt(j);
						host_address = InetAddress.getByName(net_addr);
						break;
					}
					catch (UnknownHostException uhe2)
					{
						host_address = null;
					}
				}
			}
		}
		return host_address;
	}
}
