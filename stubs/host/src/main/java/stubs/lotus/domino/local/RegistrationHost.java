// Stand-in for the host back-end: registration (the natives of lotus.domino.local.Registration);
// the parameters are read as the public methods name them.
package stubs.lotus.domino.local;

import java.util.Vector;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.RegObj;
import stubs.SessionObj;

public class RegistrationHost {

    private static RegObj reg(Object self) throws NotesException {
        return Backend.of(self, RegObj.class);
    }

    public static boolean NregisterNewUser(Object self, String last, String first, String password, String idFile, String mailServer,
            String mailFile, String location, String comment, String forwardDomain, String internetAddress, String certifierFile,
            String altLang, String altOrgUnits) throws NotesException {
        // The altLang and altOrgUnits arguments are not passed on, so they have no effect in this
        // stub. The public Registration uses them for a user's alternate names.
        return reg(self).registerUser(last, first, password, idFile, mailServer, mailFile, location, comment, forwardDomain, internetAddress, certifierFile);
    }

    public static boolean NregisterNewServer(Object self, String server, String domain, String adminPassword, String certifierFile,
            String idFile, String mailFile, String comment, String certifierPassword, String certifierPath, String password) throws NotesException {
        // The adminPassword, certifierPassword, certifierPath and password arguments are ignored
        // in this stub.
        return reg(self).registerServer(server, domain, certifierFile, idFile, mailFile, comment);
    }

    public static boolean NregisterNewCertifier(Object self, String org, String password, String idFile, String country) throws NotesException {
        return reg(self).registerCertifier(org, password, idFile, country);
    }

    public static boolean Nrecertify(Object self, String idFile, String certifierFile, String certifierPassword) throws NotesException {
        return reg(self).recertify(idFile, certifierFile, certifierPassword);
    }

    public static boolean NcrossCertify(Object self, String idFile, String certifierFile, String certifierPassword) throws NotesException {
        return reg(self).crossCertify(idFile, certifierFile, certifierPassword);
    }

    public static String NswitchToID(Object self, String path, String password) throws NotesException {
        return reg(self).switchTo(path, password, Backend.of(Backend.session(self), SessionObj.class));
    }

    public static boolean NaddUserToAddressBook(Object self, String name, String mailServer, String mailFile, String altOrgUnits,
            String orgUnit, String forwardDomain, String password, String group, String comment, String altLang, String altName) throws NotesException {
        // The altOrgUnits, password, altLang and altName arguments are ignored in this stub.
        return reg(self).addUser(name, mailServer, mailFile, orgUnit, forwardDomain, group, comment);
    }

    public static boolean NaddServerToAddressBook(Object self, String server, String domain, String idFile, String serverPath,
            String mailFile, String comment, String certifierPassword, String certifierFile, String password) throws NotesException {
        // The serverPath, certifierPassword, certifierFile and password arguments are ignored in
        // this stub.
        return reg(self).addServer(server, domain, idFile, mailFile, comment);
    }

    public static boolean NaddCertifierToAddressBook(Object self, String org, String password, String idFile, String path) throws NotesException {
        // The path argument is ignored, and the result is true whatever addCertifier does.
        reg(self).addCertifier(org, password, idFile);
        return true;
    }

    public static void NgetIDFromServer(Object self, String user, String path, boolean addressBookEntry) throws NotesException {
        // The boolean argument is ignored in this stub.
        reg(self).idFromServer(user, path);
    }

    public static void NdeleteIDOnServer(Object self, String user, boolean inMailDb) throws NotesException {
        // The inMailDb argument is ignored in this stub.
        reg(self).deleteIdOnServer(user);
    }

    public static void NaddUserProfile(Object self, String user, String profile) throws NotesException {
        reg(self).addProfile(user, profile);
    }

    public static void NgetUserInfo(Object self, String user, StringBuffer mailFile, StringBuffer mailServer, StringBuffer idFile,
            StringBuffer idServer, Vector profiles) throws NotesException {
        reg(self).userInfo(user, mailFile, mailServer, idFile, idServer, profiles);
    }
}
