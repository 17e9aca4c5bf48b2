/*
 * Starts small loopback servers that write a fixed greeting and then exercises the add-in against
 * them, first by running its port checks directly and then by running the whole add-in as a
 * separate process. Each server() call adds a listening socket to the shared servers list, which
 * stop() closes after every test, and runs a daemon accept loop. Servers whose greeting starts
 * with HTTP record each request line in proxied, which the add-in test reads to see whether a
 * proxy was used. The add-in test writes names.nsf and events4.nsf, polls log.nsf until every
 * expected statistic has a value, stops the process, then reads the log documents.
 */
package lotus.notes.addins.ispy;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import lotus.domino.BackEnd;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.notes.addins.ispy.net.portcheck.HostCheck;
import lotus.notes.addins.ispy.net.portcheck.POP3Check;
import lotus.notes.addins.ispy.net.portcheck.PortCheckEvent;
import lotus.notes.addins.ispy.net.portcheck.SMTPCheck;

// The add-in's probes against small servers on 127.0.0.1 that the test starts: each answers a
// connection with its greeting line (and the proxy records what it is asked for).
class ISpyTest {

    /**
     * Temporary directory that the add-in process later uses as its data directory, holding
     * names.nsf, events4.nsf, log.nsf and ispy.nsf.
     */
    @TempDir Path data;
    final List<ServerSocket> servers = new ArrayList<>();
    /**
     * Synchronized because server threads append to it while the test thread reads it.
     */
    final List<String> proxied = Collections.synchronizedList(new ArrayList<>());

    /** A server that greets each connection with that line and closes it once the client is done. */
    int server(String greeting) throws Exception {
        ServerSocket s = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        servers.add(s);
        Thread t = new Thread(() -> {
            // Stops only once stop() closes the socket; the blocked accept then throws, the
            // exception is caught below, and the loop test ends the thread.
            while (!s.isClosed()) {
                try (Socket c = s.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                    OutputStream out = c.getOutputStream();
                    // An HTTP client sends its request before reading anything, so the request
                    // line is recorded and the headers are read up to the blank line before the
                    // greeting is written.
                    if (greeting.startsWith("HTTP")) {
                        proxied.add(in.readLine());
                        while (!in.readLine().isEmpty()) {
                        }
                    }
                    // The BufferedReader has read nothing yet for this greeting, so the raw stream
                    // gets the client's bytes, and a fixed binary reply is written instead of a
                    // text line.
                    if (greeting.equals("LDAP")) {
                        c.getInputStream().read(new byte[14]);
                        out.write(new byte[] {0x30, 0x0c, 0x02, 0x01, 0x01, 0x61, 0x07, 0x0a, 0x01, 0x00, 0x04, 0x00, 0x04, 0x00});
                    } else {
                        out.write((greeting + "\r\n").getBytes());
                    }
                    out.flush();
                    // The timeout is set only after the greeting, so the drain loop below ends
                    // within two seconds if the client keeps the connection open; the timeout
                    // exception is caught and the socket is closed.
                    c.setSoTimeout(2000);
                    while (in.readLine() != null) {
                    }
                } catch (Exception e) {
                    // the next connection
                }
            }
        });
        // A daemon thread left blocked in accept doesn't keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return s.getLocalPort();
    }

    /** A port that refuses connections. */
    static int closedPort() throws Exception {
        // The port is released when the try block closes the socket, so connections to it are
        // refused unless something else takes it meanwhile.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @AfterEach
    void stop() throws Exception {
        // Closing each socket ends its accept loop.
        for (ServerSocket s : servers)
            s.close();
    }

    @Test
    void portChecksGiveTheirStatusAndTime() throws Exception {
        // SMTP points at a greeting server and POP3 at a refused port, so the two checks give
        // different statuses.
        SMTPCheck smtp = new SMTPCheck();
        smtp.setPort(server("220 ready"));
        POP3Check pop3 = new POP3Check();
        pop3.setPort(closedPort());
        HostCheck host = new HostCheck();
        host.add(smtp);
        host.add(pop3);
        host.start(3000, InetAddress.getByName("127.0.0.1"), 1500);
        // join waits for the checks to finish before getResult is read.
        host.join();
        StringBuilder seen = new StringBuilder();
        for (Enumeration e = host.getResult().elements(); e.hasMoreElements();) {
            PortCheckEvent event = (PortCheckEvent) e.nextElement();
            // Each entry is the service abbreviation, the status and whether the close time is not
            // before the open time, ending with ';'.
            seen.append(((lotus.notes.addins.ispy.net.portcheck.PortCheck) event.getSource()).getServiceAbbreviation())
                .append(event.status).append(event.closeMillis >= event.openMillis).append(';');
        }
        List<String> results = List.of(seen.toString().split(";"));
        // Contains is used, so the order of the two results doesn't matter.
        assertTrue(results.contains("SMTP{1, 2, 3, 4}true") && results.contains("POP3{1, 4}true"), seen.toString());
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void theAddInProbesTcpServicesAndMailUntilItIsStopped(boolean badProxyPort) throws Exception {
        // POP3 gets a refused port, so its statistic is expected to be -1 while the other services
        // answer.
        int http = server("HTTP/1.0 200 OK"), proxy = server("HTTP/1.0 200 OK"), imap = server("* OK"), nntp = server("200 news"),
            ldap = server("LDAP"), smtp = server("220 mail"), pop3 = closedPort();
        // When badProxyPort is true the proxy's port is not a number, and the assertion below
        // expects a plain request straight to the HTTP server.
        Files.writeString(data.resolve("names.nsf"), "title = \"Directory\"\n"
            + "view\n  $TITLE = \"($ServersLookup)\"\n  $SELECTION = \"Form = \\\"Server\\\"\"\n  $COLUMN (sorted) = \"ServerName\"\n"
            + "view\n  $TITLE = \"($Users)\"\n  $SELECTION = \"@IsAvailable(FullName)\"\n  $COLUMN (sorted) = \"FullName\"\n"
            + "document\n  Form = \"Server\"\n  ServerName = \"CN=srv1/O=Org\"\n  Domain = \"Org\"\n  Proxy_HTTP = \"127.0.0.1:" + (badProxyPort ? "none" : proxy) + "\"\n"
            + "  No_Proxy = \"x.localhost\"\n"
            + "document\n  Form = \"Server\"\n  ServerName = \"localhost\"\n  Domain = \"Other\"\n  HTTP_NormalMode = \"1\"\n  HTTP_Port = " + http
            + "\n  IMAP_PortStatus = \"1\"\n  IMAP_Port = " + imap + "\n  NNTP_PortStatus = \"1\"\n  NNTP_Port = " + nntp
            + "\n  LDAP_PortStatus = \"1\"\n  LDAP_Port = " + ldap + "\n  POP3_PortStatus = \"1\"\n  POP3_Port = " + pop3
            + "\n  SMTP_PortStatus = \"1\"\n  SMTPListenerEnabled = \"1\"\n  SMTP_Port = " + smtp + "\n"
            + "document\n  Form = \"Database\"\n  FullName = \"ISpy on srv1\"\n  MailFile = \"ispy.nsf\"\n");
        String tcp = "  Form = \"fa_TCPServices\"\n  SourceServerName = \"*\"\n  TCPTimeOut = 2\n  TCPProbeInterval = 60\n"
            + "  Severity = \"2\"\n  MonitorNumber = \"1\"\n  Services = \"HTTP\", \"IMAP\", \"LDAP\", \"NNTP\", \"POP3\", \"SMTP\"\n"
            + "  HTTPUrlFetch = \"1\"\n  HTTPUrl = \"/index.html\"\n  NNTPCommandSend = \"0\"\n";
        String mail = "  Form = \"fa_MailProbe\"\n  SourceServerName = \"CN=srv1/O=Org\"\n  MailTimeOut = 1\n  MailProbeInterval = 60\n"
            + "  Severity = \"2\"\n  MonitorNumber = \"7\"\n";
        Files.writeString(data.resolve("events4.nsf"), "title = \"Statistics and events\"\n"
            + "view\n  $TITLE = \"(vaTCPServices)\"\n  $SELECTION = \"Form = \\\"fa_TCPServices\\\"\"\n"
            + "view\n  $TITLE = \"vaMailProbes\"\n  $SELECTION = \"Form = \\\"fa_MailProbe\\\"\"\n"
            + "document\n" + tcp + "  TargetServerName = \"localhost\"\n  Disabled = \"\"\n"
            + "document\n" + tcp + "  TargetServerName = \"127.0.0.1\"\n  Disabled = \"1\"\n"
            + "document\n" + mail + "  MailProbeName = \"Round trip\"\n  AllSelfMonitor = \"1\"\n"
            + "document\n" + mail + "  MailProbeName = \"Nobody\"\n  Disabled = \"\"\n  TargetRecipient = \"Nobody/Org\"\n  MailProbeStatisticName = \"Mail.Nobody.ResponseTime\"\n");

        // The add-in runs as its own process under the srv1 server name.
        Process addin = BackEnd.start(data, "", "lotus.notes.addins.ispy.ISpy", "-Dstubs.user=CN=srv1/O=Org");
        StringBuffer output = new StringBuffer();
        // Draining stdout on a separate thread keeps the process from blocking on a full pipe and
        // keeps its output for the failure message.
        Thread reader = new Thread(() -> {
            try {
                output.append(new String(addin.getInputStream().readAllBytes()));
            } catch (java.io.IOException e) {
                output.append(e);
            }
        });
        reader.start();
        // The self-monitoring mail probe's statistic takes the name given by FullName in
        // names.nsf.
        String[] stats = {"SMTP.localhost.1.ResponseTime", "POP3.localhost.1.ResponseTime", "LDAP.localhost.1.ResponseTime",
            "IMAP.localhost.1.ResponseTime", "NNTP.localhost.1.ResponseTime", "HTTP.localhost.1.ResponseTime",
            "Mail.ISpy on srv1.ResponseTime", "Mail.Nobody.ResponseTime"};
        long end = System.currentTimeMillis() + 30000;
        Path log = data.resolve("log.nsf");
        boolean all = false;
        // Polls every 200 ms until each statistic name is followed by a Value line in log.nsf, or
        // until the 30-second deadline passes.
        while (!all && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            String text = Files.exists(log) ? Files.readString(log) : "";
            all = true;
            for (String stat : stats)
                all &= text.contains("Name = \"ISpy." + stat + "\"\n  Value");
        }
        // The process is destroyed before the assertion so it never outlives a failing test, and
        // reader is joined only after exit so output is complete.
        addin.destroy();
        assertTrue(addin.waitFor(30, TimeUnit.SECONDS));
        reader.join();
        assertTrue(all, output + (Files.exists(log) ? Files.readString(log) : ""));

        Database logDb = BackEnd.session(data).getDatabase("", "log.nsf");
        StringBuilder values = new StringBuilder(), events = new StringBuilder(), left = new StringBuilder();
        DocumentCollection docs = logDb.getAllDocuments();
        for (Document d = docs.getFirstDocument(); d != null; d = docs.getNextDocument(d)) {
            String form = d.getItemValueString("Form");
            // Statistic updates record only whether Value is negative; for events Type and
            // Severity are appended with no separator, so "32" means Type 3 then Severity 2.
            if (form.equals("StatisticUpdate"))
                values.append(d.getItemValueString("Name")).append(d.getItemValueInteger("Value") < 0 ? "=-1;" : "=ok;");
            else if (form.equals("Event"))
                events.append(d.getItemValueString("Text")).append(' ').append(d.getItemValueInteger("Type")).append(d.getItemValueInteger("Severity")).append(';');
            else if (form.equals("Statistic"))
                left.append(d.getItemValueString("Name"));
        }
        // Only the refused POP3 port and the mail probe to Nobody are expected to report -1.
        for (String stat : stats)
            assertTrue(values.toString().contains("ISpy." + stat + (stat.startsWith("POP3") || stat.contains("Nobody") ? "=-1;" : "=ok;")), values.toString());
        assertFalse(values.toString().contains("127.0.0.1"));
        assertTrue(events.toString().contains("Probe timed out:ISpy.POP3.localhost.1.ResponseTime 32;"), events.toString());
        assertTrue(events.toString().contains("Probe failed: ISpy.Mail.Nobody.ResponseTime 7 32;"), events.toString());
        // No Statistic documents are expected to remain in log.nsf.
        assertEquals("", left.toString());
        // a proxy whose port is no number isn't used
        assertTrue(proxied.contains(badProxyPort ? "GET /index.html HTTP/1.0" : "GET http://localhost:" + http + "/index.html HTTP/1.0"),
            proxied.toString());
        // The mail file named in names.nsf must exist with its title and no documents left in it.
        Database mailIn = BackEnd.session(data).getDatabase("", "ispy.nsf");
        assertEquals("ISpy on srv1 0", mailIn.getTitle() + " " + mailIn.getAllDocuments().getCount());
    }
}
