package lotus.domino;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormatSymbols;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionTest {

    @TempDir Path data;
    Session s;

    @BeforeEach
    void open() throws Exception {
        System.setProperty("stubs.user", "CN=Jo Doe/OU=Sales/O=Acme");
        s = BackEnd.session(data);
    }

    @AfterEach
    void user() {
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

        s.setEnvironmentVar("Count", Integer.valueOf(5));
        s.setEnvironmentVar("Color", "blue", true);
        assertEquals(5.0, s.getEnvironmentValue("Count"));
        assertEquals("5", s.getEnvironmentString("Count"));
        assertEquals("blue", s.getEnvironmentString("Color", true));
        assertEquals("", s.getEnvironmentString("Color"));
        assertNull(s.getEnvironmentValue("Color"));
        assertEquals("blue", NotesFactory.createSession().getEnvironmentValue("Color", true));

        International intl = s.getInternational();
        assertEquals(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()), intl.getDecimalSep());
        assertEquals(-TimeZone.getDefault().getRawOffset() / 3600000, intl.getTimeZone());
        assertTrue(intl.isDateMDY() ^ intl.isDateDMY() ^ intl.isDateYMD());
    }

    @Test
    void databasesAddressBooksAndDirectory() throws Exception {
        assertFalse(s.getDatabase("", "names.nsf").isOpen());
        s.getDatabase("", "names.nsf", true);
        s.getDatabase("", "sales.nsf", true);
        assertEquals(1, s.getAddressBooks().size());
        assertEquals("names.nsf", ((Database) s.getAddressBooks().get(0)).getFilePath());
        assertEquals("sales.nsf", s.getDbDirectory("").openDatabase("sales.nsf").getFilePath());
        assertTrue(Files.exists(data.resolve("sales.nsf")));
    }

    @Test
    void evaluatesTheFormulaSubset() throws Exception {
        Document doc = s.getDatabase("", "f.nsf", true).createDocument();
        doc.replaceItemValue("Form", "Memo");
        doc.replaceItemValue("Total", Integer.valueOf(2));
        assertEquals("[1.0]", s.evaluate("Form = \"memo\" & @IsAvailable(Total)", doc).toString());
        assertEquals("[0.0]", s.evaluate("Total != 2 | @IsAvailable(Missing)", doc).toString());
        assertEquals("[1.0]", s.evaluate("!(Form contains \"em\") | Missing = \"\"", doc).toString());
        assertEquals("[Memo]", s.evaluate("Form", doc).toString());
        NotesException e = assertThrows(NotesException.class, () -> s.evaluate("Form = ", doc));
        assertEquals(4098, e.id);
    }
}
