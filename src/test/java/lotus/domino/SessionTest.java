/*
 * Covers the session's own state: the user name, platform and version, environment variables,
 * international settings, address books, free-time search over calendar entries, and formula
 * evaluation. The user name comes from the stubs.user system property, set before each session is
 * opened and cleared after each test. Each test has its own temporary data folder, so files
 * written there are seen only by that test.
 */
package lotus.domino;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionTest {

    @TempDir Path data;
    Session s;

    @BeforeEach
    void open() throws Exception {
        // Set before the session opens so it becomes the session's user, as getUserName shows.
        System.setProperty("stubs.user", "CN=Jo Doe/OU=Sales/O=Acme");
        s = BackEnd.session(data);
    }

    @AfterEach
    void user() {
        // System properties are process-wide; clearing keeps the name from reaching later tests.
        System.clearProperty("stubs.user");
    }

    @Test
    void userPlatformAndEnvironment() throws Exception {
        assertEquals("CN=Jo Doe/OU=Sales/O=Acme", s.getUserName());
        assertEquals("Jo Doe", s.getCommonUserName());
        assertEquals("Jo Doe/Sales/Acme", s.getUserNameObject().getAbbreviated());
        assertEquals("UNIX", s.getPlatform());
        assertEquals("", s.getServerName());
        assertFalse(s.isOnServer());
        assertFalse(s.getNotesVersion().isEmpty());

        // A number stored here reads back as 5.0 and as the text "5".
        s.setEnvironmentVar("Count", Integer.valueOf(5));
        // With the flag true the variable is kept apart: reading without the flag finds an empty
        // string and null, and a new session finds it with the flag.
        s.setEnvironmentVar("Color", "blue", true);
        assertEquals(5.0, s.getEnvironmentValue("Count"));
        assertEquals("5", s.getEnvironmentString("Count"));
        assertEquals("blue", s.getEnvironmentString("Color", true));
        assertEquals("", s.getEnvironmentString("Color"));
        assertNull(s.getEnvironmentValue("Color"));
        assertEquals("blue", NotesFactory.createSession().getEnvironmentValue("Color", true));

        International intl = s.getInternational();
        assertEquals(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()), intl.getDecimalSep());
        // getRawOffset is milliseconds east of GMT; negating and dividing by 3600000 gives hours
        // west, so -18000000 gives 5.
        assertEquals(-TimeZone.getDefault().getRawOffset() / 3600000, intl.getTimeZone());
        assertTrue(intl.isDateMDY() ^ intl.isDateDMY() ^ intl.isDateYMD());
    }

    @Test
    void databasesAddressBooksAndDirectory() throws Exception {
        // names.nsf doesn't exist yet, so the handle isn't open; once created it is the single
        // address book, and sales.nsf isn't one.
        assertFalse(s.getDatabase("", "names.nsf").isOpen());
        s.getDatabase("", "names.nsf", true);
        s.getDatabase("", "sales.nsf", true);
        assertEquals(1, s.getAddressBooks().size());
        assertEquals("names.nsf", ((Database) s.getAddressBooks().get(0)).getFilePath());
        assertEquals("sales.nsf", s.getDbDirectory("").openDatabase("sales.nsf").getFilePath());
        assertTrue(Files.exists(data.resolve("sales.nsf")));
    }

    @Test
    void freeTimeIsWhatNoCalendarEntryOfThePeopleCovers() throws Exception {
        // The directory maps each person to a mail file; their calendar entries are written at
        // -05:00, which is EST on this date.
        Files.writeString(data.resolve("names.nsf"), "title = \"Directory\"\ndocument\n  FullName = \"CN=Jo Doe/O=Acme\"\n  MailFile = \"jo.nsf\"\n"
            + "document\n  FullName = \"CN=Ann Lee/O=Acme\"\n  MailFile = \"ann.nsf\"\n");
        // The two %s take the start and end time.
        String entry = "document\n  StartDateTime = 2026-12-21T%s:00-05:00\n  EndDateTime = 2026-12-21T%s:00-05:00\n";
        Files.writeString(data.resolve("jo.nsf"), "title = \"Jo\"\n" + String.format(entry, "09:00", "10:00"));
        Files.writeString(data.resolve("ann.nsf"), "title = \"Ann\"\n" + String.format(entry, "10:30", "11:00") + String.format(entry, "09:30", "09:45"));
        DateRange morning = s.createDateRange(s.createDateTime("12/21/2026 08:00 AM EST"), s.createDateTime("12/21/2026 12:00 PM EST"));
        Vector<String> people = new Vector<>(List.of("Jo Doe/Acme", "Ann Lee/Acme"));
        // Busy 9:00-10:00, 9:30-9:45 and 10:30-11:00 together leave 8-9, 10-10:30 and 11-12 inside
        // the 8-12 morning, each at least 30 minutes.
        StringBuilder free = new StringBuilder();
        for (Object r : s.freeTimeSearch(morning, 30, people, false))
            free.append(((DateRange) r).getStartDateTime().getTimeOnly()).append('-').append(((DateRange) r).getEndDateTime().getTimeOnly()).append(' ');
        assertEquals("08:00:00 AM-09:00:00 AM 10:00:00 AM-10:30:00 AM 11:00:00 AM-12:00:00 PM ", free.toString());
        // At 45 minutes only 8-9 and 11-12 are long enough; with the last argument true, one range
        // comes back.
        assertEquals(1, s.freeTimeSearch(morning, 45, people, true).size());
        // An unknown person throws 4294.
        assertEquals(4294, assertThrows(NotesException.class, () -> s.freeTimeSearch(morning, 30, "Nobody", false)).id);
    }

    @Test
    void evaluatesTheFormulaSubset() throws Exception {
        Document doc = s.getDatabase("", "f.nsf", true).createDocument();
        doc.replaceItemValue("Form", "Memo");
        doc.replaceItemValue("Total", Integer.valueOf(2));
        // Text comparison ignores case, "memo" equals "Memo"; true and false come back as [1.0]
        // and [0.0].
        assertEquals("[1.0]", s.evaluate("Form = \"memo\" & @IsAvailable(Total)", doc).toString());
        assertEquals("[0.0]", s.evaluate("Total != 2 | @IsAvailable(Missing)", doc).toString());
        // A missing item compares equal to the empty string.
        assertEquals("[1.0]", s.evaluate("!(Form contains \"em\") | Missing = \"\"", doc).toString());
        assertEquals("[Memo]", s.evaluate("Form", doc).toString());
        // An incomplete formula throws 4098.
        NotesException e = assertThrows(NotesException.class, () -> s.evaluate("Form = ", doc));
        assertEquals(4098, e.id);
    }
}
