// Stand-in for the host back-end: registration (class 17), the host's certifier work, plainly: an ID
// file is a text file (name, certifier, SHA-256 of the password, expiration) in the data folder or
// where the caller puts it; the records of people, servers, certifiers, cross-certificates and
// groups are documents of names.nsf (Form Person, Server, Certifier, CrossCertificate, Group). An
// ID needs a certifier ID; a certifier's password is checked where the caller gives one, an ID's
// when it is switched to.
package stubs;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import lotus.domino.NotesException;

/**
 * Reads its settings from numbered properties (1471 expiration, 1472 minimum password length, 1474
 * certifier file, 1476 org unit, 1478 create mail file, 1479 write records, 1480 keep the ID in
 * the record), writes each new ID as a properties file and records it in names.nsf, which is
 * created when it cannot be opened. The certifier's password is checked only by recertify,
 * crossCertify and addCertifier with a file; registerUser and registerServer pass null, so any
 * certifier file that exists is accepted.
 */
public final class RegObj extends Obj {

    int classId() {
        return 17;
    }

    private String text(int id) throws NotesException {
        Object v = get(id);
        return v == null ? "" : NoteItem.text(v);
    }

    private boolean flag(int id) throws NotesException {
        return Boolean.TRUE.equals(get(id));
    }

    public static String hash(String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File file(String path) {
        File f = new File(path);
        return f.isAbsolute() ? f : new File(Backend.dataFolder(), path);
    }

    /** An ID file; refused when it isn't there, or when a password is given and it isn't the ID's. */
    static Properties id(String path, String password) throws NotesException {
        Properties id = new Properties();
        if (path == null || path.isEmpty() || !file(path).isFile())
            throw new NotesException(4005, "No ID file " + (path == null ? "" : path));
        try (FileReader in = new FileReader(file(path), StandardCharsets.UTF_8)) {
            id.load(in);
        } catch (IOException e) {
            throw new NotesException(4005, "Cannot read ID file " + path + ": " + e.getMessage());
        }
        if (password != null && !hash(password).equals(id.getProperty("password")))
            throw new NotesException(4005, "Wrong password for ID file " + path);
        return id;
    }

    private void writeId(String path, String name, String certifier, String password) throws NotesException {
        Object min = get(1472);
        if (min != null && password != null && password.length() < ((Number) min).intValue())
            throw new NotesException(4005, "The password of " + name + " is shorter than " + ((Number) min).intValue());
        Properties id = new Properties();
        id.setProperty("name", name);
        id.setProperty("password", hash(password));
        certify(path, id, certifier);
    }

    /** Writes an ID certified by the certifier, to the expiration set (else in two years). */
    private void certify(String path, Properties id, String certifier) throws NotesException {
        Object expiration = get(1471);
        Dt expires = expiration != null ? (Dt) expiration : Dt.now();
        if (expiration == null)
            expires.adjust(true, 2, 0, 0, 0, 0, 0);
        id.setProperty("certifier", certifier);
        id.setProperty("expiration", expires.iso());
        file(path).getAbsoluteFile().getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file(path), StandardCharsets.UTF_8)) {
            id.store(out, "ID file (host stand-in)");
        } catch (IOException e) {
            throw new NotesException(4005, "Cannot write ID file " + path + ": " + e.getMessage());
        }
    }

    /** The certifier ID given, else the one set; none is refused. */
    private Properties certifier(String path, String password) throws NotesException {
        String cert = path == null || path.isEmpty() ? text(1474) : path;
        if (cert.isEmpty())
            throw new NotesException(4005, "No certifier ID file: set the certifier ID file or give one");
        return id(cert, password);
    }

    private static Db names() throws NotesException {
        Db names = Db.of("names.nsf");
        if (!names.open())
            names.create("Directory", SessionObj.user());
        return names;
    }

    /** Writes a record into names.nsf: item names and values in pairs; null values are left out. */
    private static Note record(Note n, Object... pairs) throws NotesException {
        Db names = names();
        if (n == null)
            n = names.add("document");
        for (int i = 0; i < pairs.length; i += 2)
            if (pairs[i + 1] != null)
                n.replace((String) pairs[i], pairs[i + 1] instanceof List ? (List<?>) pairs[i + 1] : List.of(pairs[i + 1]));
        names.save(n);
        return n;
    }

    private static Note person(String name) throws NotesException {
        Note n = Mail.entry(name);
        if (n == null || !n.text("Form").equalsIgnoreCase("Person"))
            throw new NotesException(4005, "No person " + name + " in names.nsf");
        return n;
    }

    private static List<Object> names(String canonical) throws NotesException {
        return List.of(canonical, new NameObj(canonical, null).get(1621).toString());
    }

    public boolean registerUser(String last, String first, String password, String idFile, String mailServer, String mailFile,
            String location, String comment, String forwardDomain, String internetAddress, String certifierFile) throws NotesException {
        String org = certifier(certifierFile, null).getProperty("name");
        // With first "A", last "Bell", org unit "Sales" and a certifier named "O=Org", the name is
        // "CN=A Bell/OU=Sales/O=Org"; without a first name the CN is the last name alone.
        String name = "CN=" + ((first == null || first.isEmpty() ? "" : first + " ") + last) + (text(1476).isEmpty() ? "" : "/OU=" + text(1476)) + "/" + org;
        // With no ID file given, the path is the first initial plus the last name, lowercased: "A"
        // and "Bell" give "abell.id" in the data folder.
        String path = idFile == null || idFile.isEmpty() ? ((first == null || first.isEmpty() ? "" : first.substring(0, 1)) + last).toLowerCase() + ".id" : idFile;
        writeId(path, name, org, password);
        if (flag(1479))
            record(null, "Form", "Person", "Type", "Person", "FirstName", first, "LastName", last, "FullName", names(name),
                "ShortName", path.replaceAll(".*[/\\\\]|\\.id$", ""), "MailServer", mailServer, "MailFile", mailFile,
                "Location", location, "Comment", comment, "MailDomain", forwardDomain, "InternetAddress", internetAddress,
                "$IDFile", path, "$UserID", flag(1480) ? String.join("\n", idText(path)) : null);
        if (flag(1478) && mailFile != null && !mailFile.isEmpty() && !Db.of(mailFile).exists())
            Db.of(mailFile).create(new NameObj(name, null).get(1624).toString(), name);
        return true;
    }

    public boolean registerServer(String server, String domain, String certifierFile, String idFile, String mailFile, String comment) throws NotesException {
        String org = certifier(certifierFile, null).getProperty("name");
        String name = "CN=" + server + "/" + org;
        writeId(idFile == null || idFile.isEmpty() ? server.toLowerCase() + ".id" : idFile, name, org, null);
        if (flag(1479))
            record(null, "Form", "Server", "Type", "Server", "ServerName", name, "Domain", domain, "MailFile", mailFile, "Comment", comment);
        return true;
    }

    public boolean registerCertifier(String org, String password, String idFile, String country) throws NotesException {
        String name = "O=" + org + (country == null || country.isEmpty() ? "" : "/C=" + country);
        writeId(idFile, name, name, password);
        if (flag(1479))
            addCertifier(name);
        return true;
    }

    /** A certifier record for the certifier ID given (its password must match), else for the organization. */
    public void addCertifier(String org, String password, String idFile) throws NotesException {
        addCertifier(idFile != null && !idFile.isEmpty() ? id(idFile, password).getProperty("name") : org);
    }

    private void addCertifier(String name) throws NotesException {
        String certifier = name.contains("=") ? name : "O=" + name;
        record(null, "Form", "Certifier", "Type", "Certifier", "CertifierName", certifier, "IssuedBy", certifier);
    }

    /** A new expiration for an ID, from the certifier given (or set), whose password must match. */
    public boolean recertify(String idFile, String certifierFile, String certifierPassword) throws NotesException {
        Properties cert = certifier(certifierFile, certifierPassword);
        certify(idFile, id(idFile, null), cert.getProperty("name"));
        return true;
    }

    public boolean crossCertify(String idFile, String certifierFile, String certifierPassword) throws NotesException {
        Properties cert = certifier(certifierFile, certifierPassword), id = id(idFile, null);
        record(null, "Form", "CrossCertificate", "Type", "CrossCertificate", "IssuedBy", cert.getProperty("name"), "IssuedTo", id.getProperty("name"));
        return true;
    }

    /** Makes an ID the user of the program, when its password matches; gives its name. */
    public String switchTo(String path, String password, SessionObj session) throws NotesException {
        String name = id(path, password).getProperty("name");
        System.setProperty("stubs.user", name);
        session.user = name;
        return name;
    }

    public boolean addUser(String name, String mailServer, String mailFile, String orgUnit, String forwardDomain, String group, String comment) throws NotesException {
        String canonical = new NameObj(name, null).canonical();
        Note existing = Mail.entry(canonical);
        record(existing, "Form", "Person", "Type", "Person", "FullName", names(canonical), "LastName", new NameObj(canonical, null).get(1624),
            "MailServer", mailServer, "MailFile", mailFile, "OrgUnit", orgUnit, "MailDomain", forwardDomain, "Comment", comment);
        if (group != null && !group.isEmpty()) {
            Note g = Mail.entry(group);
            List<Object> members = g == null ? new ArrayList<>() : g.values("Members");
            members.add(canonical);
            record(g, "Form", "Group", "Type", "Group", "ListName", group, "Members", members);
        }
        return true;
    }

    public boolean addServer(String server, String domain, String idFile, String mailFile, String comment) throws NotesException {
        String name = idFile != null && !idFile.isEmpty() ? id(idFile, null).getProperty("name") : new NameObj(server, null).canonical();
        record(null, "Form", "Server", "Type", "Server", "ServerName", name, "Domain", domain, "MailFile", mailFile, "Comment", comment);
        return true;
    }

    /** Writes out the ID that the person's record holds. */
    public void idFromServer(String user, String path) throws NotesException {
        Note p = person(user);
        if (p.text("$UserID").isEmpty())
            throw new NotesException(4005, "No ID of " + user + " is kept in names.nsf");
        try {
            file(path).getAbsoluteFile().getParentFile().mkdirs();
            java.nio.file.Files.writeString(file(path).toPath(), p.text("$UserID"));
        } catch (IOException e) {
            throw new NotesException(4005, "Cannot write ID file " + path + ": " + e.getMessage());
        }
    }

    public void deleteIdOnServer(String user) throws NotesException {
        Note p = person(user);
        p.items.removeIf(i -> i.name.equalsIgnoreCase("$UserID"));
        p.db.save(p);
    }

    public void addProfile(String user, String profile) throws NotesException {
        Note p = person(user);
        List<Object> profiles = p.values("Profiles");
        profiles.add(profile);
        record(p, "Profiles", profiles);
    }

    public void userInfo(String user, StringBuffer mailFile, StringBuffer mailServer, StringBuffer idFile, StringBuffer idServer, Vector<Object> profiles) throws NotesException {
        Note p = person(user);
        mailFile.append(p.text("MailFile"));
        mailServer.append(p.text("MailServer"));
        idFile.append(p.text("$IDFile"));
        // The ID server is filled from property 1475 only when the record still keeps the ID text;
        // otherwise an empty string is appended.
        idServer.append(p.text("$UserID").isEmpty() ? "" : text(1475));
        if (profiles != null)
            profiles.addAll(p.values("Profiles"));
    }

    private static List<String> idText(String path) throws NotesException {
        try {
            return java.nio.file.Files.readAllLines(file(path).toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new NotesException(4005, "Cannot read ID file " + path + ": " + e.getMessage());
        }
    }
}
