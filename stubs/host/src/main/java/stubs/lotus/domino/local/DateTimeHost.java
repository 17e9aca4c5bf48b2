// Stand-in for the host back-end: what a date-time does (the natives of lotus.domino.local.DateTime).
package stubs.lotus.domino.local;

import lotus.domino.NotesException;
import stubs.Backend;
import stubs.Dt;
import stubs.DtObj;

/**
 * Passes each call to the Dt held by the wrapper's DtObj; only setNow replaces that value
 * outright.
 */
public class DateTimeHost {

    private static Dt dt(Object self) throws NotesException {
        return Backend.of(self, DtObj.class).value;
    }

    public static void NadjustTime(Object self, boolean keepLocalTime, int years, int months, int days, int hours, int minutes, int seconds) throws NotesException {
        dt(self).adjust(keepLocalTime, years, months, days, hours, minutes, seconds);
    }

    public static void NconvertToZone(Object self, int zone, boolean dst) throws NotesException {
        dt(self).convertToZone(zone, dst);
    }

    public static void NsetAnyDate(Object self) throws NotesException {
        dt(self).anyDate = true;
    }

    public static void NsetAnyTime(Object self) throws NotesException {
        dt(self).anyTime = true;
    }

    public static void NsetNow(Object self) throws NotesException {
        Backend.of(self, DtObj.class).value = Dt.now();
    }

    /** This date-time less the other, in seconds. */
    public static int NtimeDifference(Object self, Object other) throws NotesException {
        return (int) ((dt(self).millis() - dt(other).millis()) / 1000);
    }

    public static void NsetLocalTime(Object self, int hour, int minute, int second, int hundredths) throws NotesException {
        dt(self).setLocalTime(hour, minute, second, hundredths);
    }

    public static void NsetLocalDate(Object self, int year, int month, int day, boolean dst) throws NotesException {
        // The boolean goes unused here, unlike the public class, which takes it into account.
        dt(self).setLocalDate(year, month, day);
    }

    public static long NtoJavaDate(Object self) throws NotesException {
        return dt(self).millis();
    }
}
