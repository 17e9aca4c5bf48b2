/*
 * Checks DateTime and DateRange: parsing text and Java dates, formatting in local, GMT and named
 * zones, stepping across the March change to summer time, converting zones, and reading and
 * writing range text. Each test opens a new session on its own temporary folder.
 */
package lotus.domino;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The tests run in the America/New_York time zone (see stubs/host/pom.xml).
class DateTimeTest {

    @TempDir Path data;
    Session s;

    @BeforeEach
    void open() throws Exception {
        s = BackEnd.session(data);
    }

    @Test
    void fromTextAndDateAndBack() throws Exception {
        DateTime dt = s.createDateTime("07/04/2026 03:15:20 PM");
        assertEquals("07/04/2026 03:15:20 PM EDT", dt.getLocalTime());
        assertEquals("07/04/2026 07:15:20 PM GMT", dt.getGMTTime());
        assertEquals("07/04/2026", dt.getDateOnly());
        assertEquals("03:15:20 PM", dt.getTimeOnly());
        // Zone 5 counts hours west of GMT; in summer the GMT form is 4 hours later, so 03:15 PM
        // becomes 07:15 PM.
        assertEquals(5, dt.getTimeZone());
        assertTrue(dt.isDST());
        // Going through a Java Date or through the GMT text has to give back the same instant.
        assertEquals(dt.toJavaDate(), s.createDateTime(dt.toJavaDate()).toJavaDate());
        assertEquals(dt.toJavaDate(), s.createDateTime(dt.getGMTTime()).toJavaDate());

        Date now = new Date();
        DateTime later = s.createDateTime("Today");
        later.setNow();
        // setNow replaces the parsed "Today" with the current instant, allowing 5 seconds of
        // drift.
        assertTrue(Math.abs(later.toJavaDate().getTime() - now.getTime()) < 5000);
        // the texts that the back-end writes read back, in summer and winter, here and in Europe
        for (String text : new String[] {"07/04/2026 03:15:20 PM BST", "01/04/2026 03:15:20 PM CET",
                "07/04/2026 03:15:20 PM CEST", "07/04/2026 03:15:20 PM IST"}) {
            // Every form a zoned time prints has to parse back to the same instant.
            DateTime zoned = s.createDateTime(text);
            for (String back : new String[] {zoned.getLocalTime(), zoned.getZoneTime(), zoned.getGMTTime()})
                assertEquals(zoned.toJavaDate(), s.createDateTime(back).toJavaDate(), back);
        }
        // 03:15 PM BST is 02:15 PM GMT, which is 10:15 AM EDT.
        assertEquals("07/04/2026 10:15:20 AM EDT", s.createDateTime("07/04/2026 03:15:20 PM BST").getLocalTime());
        NotesException e = assertThrows(NotesException.class, () -> s.createDateTime("not a date"));
        assertEquals(4099, e.id);
    }

    @Test
    void adjustConvertAndDifference() throws Exception {
        DateTime a = s.createDateTime("03/07/2026 12:00:00 PM");
        DateTime b = s.createDateTime("03/07/2026 12:00:00 PM");
        // Summer time starts on March 8, 2026; stepping a day keeps noon on the clock, so only 23
        // hours pass.
        b.adjustDay(1, true);
        assertEquals("03/08/2026 12:00:00 PM EDT", b.getLocalTime());
        assertEquals(23 * 3600, b.timeDifference(a));
        b.adjustMonth(1);
        // April 8 at noon less 2 hours gives 10 AM.
        b.adjustHour(-2);
        assertEquals("04/08/2026 10:00:00 AM EDT", b.getLocalTime());
        assertEquals(-b.timeDifferenceDouble(a), a.timeDifferenceDouble(b));

        // Noon EST is 5 PM GMT, which is 9 AM in zone 8 without summer time; the instant and its
        // local form stay the same.
        a.convertToZone(8, false);
        assertEquals("03/07/2026 09:00:00 AM -08:00", a.getZoneTime());
        assertEquals(8, a.getTimeZone());
        assertEquals("03/07/2026 12:00:00 PM EST", a.getLocalTime());

        // setAnyTime drops the time and leaves the date; setLocalTime puts a time back.
        a.setAnyTime();
        assertEquals("03/07/2026", a.getLocalTime());
        a.setLocalTime(23, 5, 0, 0);
        assertEquals("11:05:00 PM", a.getTimeOnly());
    }

    @Test
    void dateRange() throws Exception {
        DateTime start = s.createDateTime("01/02/2026 08:00:00 AM"), end = s.createDateTime("01/02/2026 05:00:00 PM");
        DateRange range = s.createDateRange(start, end);
        assertEquals(start.toJavaDate(), range.getStartDateTime().toJavaDate());
        assertEquals("01/02/2026 08:00:00 AM EST - 01/02/2026 05:00:00 PM EST", range.getText());
        range.setText("01/03/2026 09:00:00 AM EST - 01/03/2026 10:00:00 AM EST");
        // 9 AM to 10 AM on the same day is 3600 seconds.
        assertEquals(3600, range.getEndDateTime().timeDifference(range.getStartDateTime()));
    }
}
