// Stand-in for the host back-end: a date-time value, with its time zone. Either part may be unset
// (a date only, a time only, or neither). Texts use MM/dd/yyyy and hh:mm:ss AM/PM; the store writes
// ISO 8601.
package stubs;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lotus.domino.NotesException;

public final class Dt {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.US);
    private static final DateTimeFormatter ZONE = DateTimeFormatter.ofPattern("zzz", Locale.US);
    private static final Pattern TEXT = Pattern.compile(
        "(?:(\\d{1,2})/(\\d{1,2})/(\\d{2,4}))?\\s*(?:(\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,2}))?)?\\s*(AM|PM)?)?\\s*([A-Za-z][\\w/+:-]*|[+-]\\d{2}:\\d{2})?",
        Pattern.CASE_INSENSITIVE);

    ZonedDateTime t;
    public boolean anyDate, anyTime;

    Dt(ZonedDateTime t, boolean anyDate, boolean anyTime) {
        this.t = t;
        this.anyDate = anyDate;
        this.anyTime = anyTime;
    }

    Dt copy() {
        return new Dt(t, anyDate, anyTime);
    }

    public static Dt now() {
        return new Dt(ZonedDateTime.now().withNano(0), false, false);
    }

    /** Now, to the millisecond: when a note is made or changed. */
    static Dt exact() {
        return new Dt(ZonedDateTime.now().truncatedTo(ChronoUnit.MILLIS), false, false);
    }

    /**
     * A date-time from its text: "Today", "Yesterday", "Tomorrow", "MM/dd/yyyy", "hh:mm[:ss] [AM|PM]"
     * or both, with an optional zone (GMT, EST...), or ISO 8601; "" gives a date-time with neither
     * part set.
     */
    public static Dt parse(String text) throws NotesException {
        String s = text == null ? "" : text.trim();
        LocalDate today = LocalDate.now();
        if (s.equalsIgnoreCase("Today") || s.equalsIgnoreCase("Yesterday") || s.equalsIgnoreCase("Tomorrow"))
            return date(today.plusDays(s.equalsIgnoreCase("Today") ? 0 : s.equalsIgnoreCase("Yesterday") ? -1 : 1));
        if (s.isEmpty())
            return new Dt(ZonedDateTime.now().withNano(0), true, true);
        try {
            return iso(s);
        } catch (DateTimeParseException e) {
            // not ISO: the text forms
        }
        Matcher m = TEXT.matcher(s);
        if (!m.matches() || (m.group(1) == null && m.group(4) == null))
            throw new NotesException(4099, "Invalid date-time text: " + text);
        LocalDate d = today;
        if (m.group(1) != null) {
            int year = Integer.parseInt(m.group(3));
            d = LocalDate.of(year < 100 ? year + (year < 50 ? 2000 : 1900) : year, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        }
        LocalTime time = LocalTime.MIDNIGHT;
        if (m.group(4) != null) {
            int hour = Integer.parseInt(m.group(4)) % (m.group(8) == null ? 24 : 12);
            if (m.group(8) != null && m.group(8).equalsIgnoreCase("PM"))
                hour += 12;
            time = LocalTime.of(hour, Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6)),
                m.group(7) == null ? 0 : Integer.parseInt((m.group(7) + "0").substring(0, 2)) * 10_000_000);
        }
        LocalDateTime local = LocalDateTime.of(d, time);
        ZoneId zone = m.group(9) == null ? ZoneId.systemDefault() : zone(m.group(9), local, text);
        return new Dt(ZonedDateTime.of(local, zone), m.group(1) == null, m.group(4) == null);
    }

    /**
     * The zone of a name as the texts write it at that local date-time: the local zone when it
     * writes that name, else a zone in daylight-saving time that does (EDT, CEST, BST), else the
     * first other zone that does (EST, IST), else an offset or a short id.
     */
    private static ZoneId zone(String name, LocalDateTime local, String text) throws NotesException {
        if (name.equalsIgnoreCase("GMT") || name.equalsIgnoreCase("UTC") || name.equalsIgnoreCase("Z"))
            return ZoneOffset.UTC;
        List<String> ids = new ArrayList<>(new TreeSet<>(ZoneId.getAvailableZoneIds()));
        ids.add(0, ZoneId.systemDefault().getId());
        ZoneId standard = null;
        for (int i = 0; i < ids.size(); i++) {
            ZonedDateTime z = local.atZone(ZoneId.of(ids.get(i)));
            if (!z.format(ZONE).equalsIgnoreCase(name))
                continue;
            if (i == 0 || z.getZone().getRules().isDaylightSavings(z.toInstant()))
                return z.getZone();
            if (standard == null)
                standard = z.getZone();
        }
        if (standard != null)
            return standard;
        try {
            return ZoneId.of(name, ZoneId.SHORT_IDS);
        } catch (RuntimeException e) {
            throw new NotesException(4099, "Invalid time zone in date-time text: " + text);
        }
    }

    private static Dt date(LocalDate d) {
        return new Dt(d.atStartOfDay(ZoneId.systemDefault()), false, true);
    }

    /** The store's form: 2026-12-24T09:00:00-05:00, 2026-12-24 or 09:00:00. */
    static Dt iso(String s) {
        if (s.contains("T"))
            return new Dt(OffsetDateTime.parse(s).toZonedDateTime(), false, false);
        if (s.contains("-"))
            return date(LocalDate.parse(s));
        return new Dt(ZonedDateTime.of(LocalDate.now(), LocalTime.parse(s), ZoneId.systemDefault()), true, false);
    }

    String iso() {
        if (anyDate)
            return t.toLocalTime().toString();
        if (anyTime)
            return t.toLocalDate().toString();
        return t.toOffsetDateTime().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    private String text(ZonedDateTime z, boolean withZone) {
        String date = anyDate ? "" : z.format(DATE);
        String time = anyTime ? "" : z.format(TIME) + (withZone ? " " + zoneName(z) : "");
        return (date + " " + time).trim();
    }

    private static String zoneName(ZonedDateTime z) {
        return z.getZone().equals(ZoneOffset.UTC) ? "GMT" : z.format(ZONE);
    }

    /** In the local time zone. */
    String local() {
        return text(t.withZoneSameInstant(ZoneId.systemDefault()), true);
    }

    String gmt() {
        return text(t.withZoneSameInstant(ZoneOffset.UTC), true);
    }

    /** In the date-time's own zone. */
    String zoned() {
        return text(t, true);
    }

    String dateOnly() {
        return anyDate ? "" : t.withZoneSameInstant(ZoneId.systemDefault()).format(DATE);
    }

    String timeOnly() {
        return anyTime ? "" : t.withZoneSameInstant(ZoneId.systemDefault()).format(TIME);
    }

    /** The zone as hours west of GMT, outside daylight-saving time. */
    int zone() {
        return -t.getZone().getRules().getStandardOffset(t.toInstant()).getTotalSeconds() / 3600;
    }

    boolean dst() {
        return t.getZone().getRules().isDaylightSavings(t.toInstant());
    }

    public void adjust(boolean keepLocalTime, int years, int months, int days, int hours, int minutes, int seconds) {
        t = t.plusYears(years).plusMonths(months);
        t = keepLocalTime ? t.plusDays(days) : t.plus(Duration.ofDays(days));
        t = t.plusHours(hours).plusMinutes(minutes).plusSeconds(seconds);
    }

    /** To the zone given as hours west of GMT, an hour ahead when dst is on. */
    public void convertToZone(int zone, boolean dst) {
        t = t.withZoneSameInstant(ZoneOffset.ofTotalSeconds(-zone * 3600 + (dst ? 3600 : 0)));
    }

    /** Sets the date in the local time zone. */
    public void setLocalDate(int year, int month, int day) {
        t = t.withZoneSameInstant(ZoneId.systemDefault()).with(LocalDate.of(year, month, day)).withZoneSameInstant(t.getZone());
        anyDate = false;
    }

    /** Sets the time in the local time zone. */
    public void setLocalTime(int hour, int minute, int second, int hundredths) {
        t = t.withZoneSameInstant(ZoneId.systemDefault()).with(LocalTime.of(hour, minute, second, hundredths * 10_000_000)).withZoneSameInstant(t.getZone());
        anyTime = false;
    }

    public long millis() {
        return t.toInstant().toEpochMilli();
    }
}
