// Stand-in for the host back-end: the international settings (class 21), read from the Java
// runtime's default locale and time zone.
package stubs;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import lotus.domino.NotesException;

public final class IntlObj extends Obj {

    private final Locale locale = Locale.getDefault();
    private final DecimalFormatSymbols numbers = DecimalFormatSymbols.getInstance(locale);
    private final String currencyPattern = ((DecimalFormat) NumberFormat.getCurrencyInstance(locale)).toPattern();
    private final String datePattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale)).toPattern();
    private final String timePattern = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT, locale)).toPattern();
    private final TimeZone zone = TimeZone.getDefault();

    int classId() {
        return 21;
    }

    /** Whether the day (d), month (M) and year (y) come in that order in the short date pattern. */
    private boolean order(char a, char b, char c) {
        int i = datePattern.indexOf(a), j = datePattern.indexOf(b), k = datePattern.indexOf(c);
        return i < j && j < k;
    }

    private String separator(String pattern) {
        return pattern.replaceAll("[A-Za-z']", "").isEmpty() ? "" : pattern.replaceAll("[A-Za-z']", "").substring(0, 1);
    }

    Object get(int id) throws NotesException {
        String currency = numbers.getCurrencySymbol();
        switch (id) {
            case 1660: return currencyPattern.indexOf('\u00A4') > currencyPattern.indexOf('0');
            case 1661: return currencyPattern.contains("\u00A4 ") || currencyPattern.contains(" \u00A4")
                || currencyPattern.contains("\u00A4\u00A0") || currencyPattern.contains("\u00A0\u00A4");
            case 1662: return currencyPattern.contains("0" + numbers.getDecimalSeparator())
                || currencyPattern.contains("0.");
            case 1663: return !timePattern.contains("a");
            case 1664: return zone.inDaylightTime(new Date());
            case 1665: return order('M', 'd', 'y');
            case 1666: return order('d', 'M', 'y');
            case 1667: return order('y', 'M', 'd');
            case 1668: return Currency.getInstance(locale.getCountry().isEmpty() ? Locale.US : locale).getDefaultFractionDigits();
            case 1669: return -zone.getRawOffset() / 3600000;
            case 1670: return DateFormatSymbols.getInstance(locale).getAmPmStrings()[0];
            case 1671: return DateFormatSymbols.getInstance(locale).getAmPmStrings()[1];
            case 1672: return currency;
            case 1673: return String.valueOf(numbers.getGroupingSeparator());
            case 1674: return String.valueOf(numbers.getDecimalSeparator());
            case 1675: return separator(datePattern);
            case 1676: return separator(timePattern);
            // These three are fixed English words whatever the locale, unlike the host's
            // international settings, which give the words that are set there.
            case 1677: return "Yesterday";
            case 1678: return "Today";
            case 1679: return "Tomorrow";
            default: return super.get(id);
        }
    }
}
