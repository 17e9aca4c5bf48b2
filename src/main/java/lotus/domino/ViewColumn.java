/*
 * Declares read access to one column of a view: its title, item name or formula, position, width,
 * alignment, font, number and date-time formatting, sorting and display flags, and the View it
 * belongs to. The constant groups are named to match the int getters, such as ALIGN_ for
 * getAlignment, SEP_ for getListSep and FONT_ for getFontStyle. Every method can throw
 * NotesException.
 */
package lotus.domino;

/*
 * The ViewColumn class represents a Notes view column.
 */

public interface ViewColumn extends Base {

	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_RIGHT = 1;
	public static final int ALIGN_CENTER = 2;

	public static final int SEP_SPACE = 1;
	public static final int SEP_COMMA = 2;
	public static final int SEP_SEMICOLON = 3;
	public static final int SEP_NEWLINE = 4;

	/**
	 * Number format codes run from 0 to 3 and are kept apart from the ATTR_ bit flags below, which
	 * describe extras such as parentheses or a percent sign.
	 */
	public static final int FMT_GENERAL = 0;
	public static final int FMT_FIXED = 1;
	public static final int FMT_SCIENTIFIC = 2;
	public static final int FMT_CURRENCY = 3;

	/**
	 * The ATTR_ values are distinct powers of two, so several can share one int. For example,
	 * punctuated together with percent would be 1 | 4 = 5, and each flag is tested with a bitwise
	 * AND.
	 */
	public static final int ATTR_PUNCTUATED = 1;
	public static final int ATTR_PARENS = 2;
	public static final int ATTR_PERCENT = 4;

	/**
	 * The date, time, time-zone and time-date groups reuse the same small numbers. The value 0 is
	 * FMT_YMD, FMT_HMS, FMT_NEVER and FMT_DATE, as well as FMT_GENERAL above, so a value only has
	 * meaning next to the getter it came from.
	 */
	public static final int FMT_YMD = 0;
	public static final int FMT_MD = 2;
	public static final int FMT_YM = 3;
	public static final int FMT_Y4M = 6;
	public static final int FMT_HMS = 0;
	public static final int FMT_HM = 1;
	public static final int FMT_NEVER = 0;
	public static final int FMT_SOMETIMES = 1;
	public static final int FMT_ALWAYS = 2;
	public static final int FMT_DATE = 0;
	public static final int FMT_TIME = 1;
	public static final int FMT_DATETIME = 2;
	public static final int FMT_TODAYTIME = 3;

	/**
	 * Font style flags are single bits like the ATTR_ group, so bold and italic together would
	 * read as 1 | 2 = 3.
	 */
	public static final int FONT_BOLD = 1;
	public static final int FONT_ITALIC = 2;
	public static final int FONT_UNDERLINE = 4;
	public static final int FONT_STRIKEOUT = 8;

	public boolean isField() throws NotesException;

	public boolean isFormula() throws NotesException;
	public String getTitle() throws NotesException;
	public String getItemName() throws NotesException;
	public int getPosition() throws NotesException;
	public String getFormula() throws NotesException;
	public int getWidth() throws NotesException;
	public int getListSep() throws NotesException;
	public int getAlignment() throws NotesException;
	public int getHeaderAlignment() throws NotesException;
	public String getFontFace() throws NotesException;
	public int getFontStyle() throws NotesException;
	public int getFontColor() throws NotesException;
	public int getFontPointSize() throws NotesException;
	public int getNumberDigits() throws NotesException;
	public int getNumberFormat() throws NotesException;
	public int getNumberAttrib() throws NotesException;
	public int getDateFmt() throws NotesException;
	public int getTimeFmt() throws NotesException;
	public int getTimeZoneFmt() throws NotesException;
	public int getTimeDateFmt() throws NotesException;
	public View getParent() throws NotesException;
	public boolean isSorted() throws NotesException;
	public boolean isCategory() throws NotesException;
	public boolean isHidden() throws NotesException;
	public boolean isResponse() throws NotesException;
	public boolean isSortDescending() throws NotesException;
	public boolean isHideDetail() throws NotesException;
	public boolean isIcon() throws NotesException;
	public boolean isResize() throws NotesException;
	public boolean isResortAscending() throws NotesException;
	public boolean isResortDescending() throws NotesException;
	public boolean isShowTwistie() throws NotesException;
	public boolean isResortToView() throws NotesException;
	public boolean isSecondaryResort() throws NotesException;
	public boolean isSecondaryResortDescending() throws NotesException;
	public boolean isCaseSensitiveSort() throws NotesException;
	public boolean isAccentSensitiveSort() throws NotesException;
}
