/*
 * Holds the day and month names, era names, AM/PM designators, separators and patterns that
 * describe how one culture writes dates and times, with built-in defaults set by the package
 * constructor. A read-only flag guards every name-array setter and most string setters. The
 * rfc1123, sortable, universal-sortable, all-patterns, era and culture-ID setters assign without
 * that check. Callers usually obtain an instance through getInstance, which asks a FormatProvider
 * first and falls back to the current culture. getReadOnlyInstance and deepClone rebuild a
 * writable copy through memberwiseClone and only afterwards touch the flag. The calendar is loaded
 * lazily from the culture ID the first time it is needed.
 */
package com.belvovio.viewer.internal.calendar2;

import com.belvovio.viewer.internal.core.ports.helpers.bridge.dotnet.reflection.TypeHelper;
import com.belvovio.viewer.internal.culture2.CultureInfoLoader;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArrayUtils;
import com.belvovio.viewer.internal.conversion.values.types.core.model.DeepCloneable;
import com.belvovio.viewer.internal.conversion.values.types.core.model.FormatProvider;
import com.belvovio.viewer.internal.conversion.values.types.core.model.IFormatType;
import com.belvovio.viewer.internal.conversion.values.types.core.model.InvalidOperationException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.StringHelper;

import java.util.Arrays;
import java.util.HashMap;

public final class DateTimeFormatInfo implements DeepCloneable, FormatProvider, Cloneable {
    /**
     * Message carried by the InvalidOperationException2 that every read-only check in this class
     * throws.
     */
    private static String readOnlyMessage = "This instance is read only";

    /**
     * Day tables have seven entries indexed from 0, the length validateDayNames demands, so
     * getDayName(0) returns the first entry.
     */
    private static String[] defaultAbbreviatedDayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri",
                                                          "Sat"};
    private static String[] defaultDayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
                                               "Friday", "Saturday"};
    /**
     * Month tables have thirteen entries, the length validateMonthNames demands; the single-month
     * getters map month numbers 1 through 13 to indexes 0 through 12.
     */
    private static String[] defaultAbbreviatedMonthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                                                            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", ""};
    private static String[] defaultMonthNames = {"January", "February", "March", "April", "May", "June",
                                                 "July", "August", "September", "October", "November", "December", ""};
    /**
     * Package-visible and seven entries long like the other day tables; the constructor points
     * shortestDayNames at this array.
     */
    static String[] defaultShortestDayNames = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};

    /**
     * Null until the first getInvariantCulture call, which builds and caches the read-only
     * instance.
     */
    private static DateTimeFormatInfo invariantInstance;

    /**
     * Set by the constructor or by getReadOnlyInstance; once true, the guarded setters and all
     * name-array setters throw InvalidOperationException2 instead of assigning.
     */
    private boolean readOnly;

    /**
     * Designators, separators and single patterns; apart from the rfc1123, sortable and
     * universal-sortable ones, their setters reject null and refuse to run on read-only instances.
     */
    private String amDesignator;
    private String pmDesignator;
    private String dateSeparator;
    private String timeSeparator;
    private String shortDatePattern;

    private String longDatePattern;
    private String shortTimePattern;
    private String longTimePattern;
    private String monthDayPattern;
    private String yearMonthPattern;
    private String fullDateTimePattern;
    private String rfc1123Pattern;
    private String sortableDateTimePattern;
    private String universalSortableDateTimePattern;
    private int firstDayOfWeek;

    /**
     * Null until getCalendarInstance loads it from cultureID or setCalendar assigns it.
     */
    private Calendar2 calendar = null;
    private int calendarWeekRule;
    /**
     * The getRaw methods hand these arrays out as they are, the plain getters return copies, and
     * the assign methods always store a copy of the caller's array.
     */
    private String[] rawAbbreviatedDayNames;
    private String[] rawDayNames;
    private String[] rawMonthNames;
    private String[] rawAbbreviatedMonthNames;

    /**
     * Only initCommonPatterns fills these lists, and only getInvariantCulture calls it, so they
     * stay null on every other instance, including clones of the invariant one.
     */
    private String[] shortDatePatterns;
    private String[] longDatePatterns;
    private String[] shortTimePatterns;
    private String[] longTimePatterns;
    private String[] monthDayPatterns;
    private String[] yearMonthPatterns;

    private String[] shortestDayNames;

    private int optionalFlags;

    private boolean isNeutral;
    private boolean isSpecificCulture;
    private int cultureID;
    private boolean hasOverride;
    private String nativeName;
    private String englishName;
    /**
     * getEraName matches these names by position against the era numbers returned by the
     * calendar's getEras.
     */
    private String[] eraNames;
    private String[] abbreviatedEraNames;

    private String[] nativeEraNames;
    private String[] nativeAbbreviatedEraNames;

    private int[] eraLengths;
    private String[] dayNameOverrides;


    private String[] monthGenitiveNames;
    private String[] abbreviatedMonthGenitiveNames;

    private String[] shortestDayNameOverrides;
    private String cultureTag;

    // Standard date/time format specifier characters
    private static char[] standardFormatChars = new char[]{'d', 'D', 'f', 'F', 'g', 'G', 'm', 'M',
                                                           'o', 'O', 'r', 'R', 's', 't', 'T', 'u', 'U', 'y', 'Y'};

    /**
     * setAllDateTimePatterns stores the caller's array here as is; getAllDateTimePatterns returns
     * a copy, or null if nothing was stored.
     */
    String[] allDateTimePatterns;
    /**
     * memberwiseClone copies this map into a new HashMap, but the String arrays inside it are
     * shared with the source.
     */
    HashMap<Character, String[]> allDateTimePatternsFormat;

    /**
     * Defaults here are the values the invariant instance uses. The name fields point straight at
     * the shared static arrays, so writing into an array returned by a raw getter would change the
     * defaults of every instance built this way. eraNames starts with one default entry, while
     * abbreviatedEraNames starts null.
     */
    DateTimeFormatInfo(boolean readOnly) {
        this.readOnly = readOnly;
        this.amDesignator = "AM";
        this.pmDesignator = "PM";
        this.dateSeparator = "/";
        this.timeSeparator = ":";
        this.shortDatePattern = "MM/dd/yyyy";
        this.longDatePattern = "dddd, dd MMMM yyyy";
        this.shortTimePattern = "HH:mm";
        this.longTimePattern = "HH:mm:ss z";
        this.monthDayPattern = "MMMM dd";
        this.yearMonthPattern = "MMMM, yyyy";
        this.fullDateTimePattern = "dddd, dd MMMM yyyy HH:mm:ss zzz";
        this.rfc1123Pattern = "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
        this.sortableDateTimePattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
        this.universalSortableDateTimePattern = "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
        this.firstDayOfWeek = 0;
        this.rawAbbreviatedDayNames = DateTimeFormatInfo.defaultAbbreviatedDayNames;
        this.rawDayNames = DateTimeFormatInfo.defaultDayNames;
        this.rawAbbreviatedMonthNames = DateTimeFormatInfo.defaultAbbreviatedMonthNames;
        this.rawMonthNames = DateTimeFormatInfo.defaultMonthNames;

        this.abbreviatedMonthGenitiveNames = defaultAbbreviatedMonthNames;
        this.monthGenitiveNames = defaultMonthNames;
        this.shortestDayNames = DateTimeFormatInfo.defaultShortestDayNames;
        this.eraNames = new String[]{"A.D."};
    }

    public DateTimeFormatInfo() {
        this(false);
    }

    /**
     * A null provider and a provider that answers null both fall back to getCurrentCulture. The
     * cast requires a provider that answers the DateTimeFormatInfo type request with an instance
     * of this class; an instance of this class passed as provider returns itself.
     */
    public static DateTimeFormatInfo getInstance(FormatProvider provider) {
        if (provider != null) {
            DateTimeFormatInfo Format = (DateTimeFormatInfo) provider.getFormat(TypeHelper.typeOf
                    (DateTimeFormatInfo.class));
            if (Format != null) {
                return Format;
            }
        }
        return getCurrentCulture();
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * The clone is built writable first, because memberwiseClone fills it through setters that
     * reject read-only instances; only then is the flag set. The argument keeps its own flag
     * unchanged, and a null argument fails at the deepClone call.
     */
    public static DateTimeFormatInfo getReadOnlyInstance(DateTimeFormatInfo dtfi) {
        DateTimeFormatInfo a = (DateTimeFormatInfo) dtfi.deepClone();
        a.readOnly = true;
        return a;
    }

    @Override
    public Object deepClone() {
        // memberwiseClone rebuilds the copy through the public setters. The calendar is then
        // attached by reference, so the copy and this instance share one Calendar2 object. Calling
        // getCalendarInstance here also loads and caches the calendar on this instance if it was
        // still null.
        DateTimeFormatInfo a = (DateTimeFormatInfo) this.memberwiseClone();
        a.setCalendar(getCalendarInstance());
        // The copy is writable even when the source is read-only; getReadOnlyInstance sets the
        // flag only after this returns.
        a.readOnly = false;
        return a;
    }

    @Override
    public Object getFormat(IFormatType formatType) {
        // A request for this class's type returns this instance, so the object acts as its own
        // FormatProvider; any other type yields null.
        if (formatType.equalsType(TypeHelper.typeOf(DateTimeFormatInfo.class))) {
            return this;
        } else {
            return null;
        }
    }

    /**
     * Month 1 reads index 0 and month 13 reads index 12, the thirteenth entry; 0 or 14 throws
     * ArgumentOutOfRangeException2.
     */
    public String getAbbreviatedMonthName(int month) {
        if (month >= 1 && month <= 13) {
            return this.rawAbbreviatedMonthNames[month - 1];
        } else {
            throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Finds the position of era in the calendar's era list and returns the name at that position.
     * With a calendar whose getEras is {1}, era 1 gives eraNames[0], which is A.D. by default. An
     * era missing from the list throws, and the calendar is loaded first if it was still null.
     */
    public String getEraName(int era) {
        int[] eras = getCalendarInstance().getEras();
        boolean found = false;
        int idx;
        for (idx = 0; idx < eras.length; idx++) {
            if (era == eras[idx]) {
                found = true;
                break;
            }
        }
        if (!found) {
            throw new ArgumentOutOfRangeException2("era", Integer.toString(era));
        }

        return eraNames[idx];
    }

    public String getMonthName(int month) {
        if (month >= 1 && month <= 13) {
            return this.rawMonthNames[month - 1];
        } else {
            throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Returns a copy, so changes to the result do not reach this instance;
     * getRawAbbreviatedDayNames skips the copy.
     */
    public String[] getAbbreviatedDayNames() {
        return copyStringArray(getRawAbbreviatedDayNames());
    }

    public void setAbbreviatedDayNames(String[] value) {
        assignAbbreviatedDayNames(value);
    }

    public String[] getRawAbbreviatedDayNames() {
        return this.rawAbbreviatedDayNames;
    }

    /**
     * Validation runs before assignment, so a rejected array, or any array on a read-only
     * instance, leaves the old names in place. The other assign methods follow the same
     * validate-then-copy order.
     */
    void assignAbbreviatedDayNames(String[] value) {
        validateDayNames(value);
        this.rawAbbreviatedDayNames = copyStringArray(value);
    }

    public String[] getAbbreviatedMonthNames() {
        return copyStringArray(getRawAbbreviatedMonthNames());
    }

    public void setAbbreviatedMonthNames(String[] value) {
        assignAbbreviatedMonthNames(value);
    }

    public String[] getRawAbbreviatedMonthNames() {
        return this.rawAbbreviatedMonthNames;
    }

    void assignAbbreviatedMonthNames(String[] value) {
        validateMonthNames(value);
        this.rawAbbreviatedMonthNames = copyStringArray(value);
    }

    public String[] getDayNames() {
        return copyStringArray(getRawDayNames());
    }

    public void setDayNames(String[] value) {
        assignDayNames(value);
    }

    public String[] getRawDayNames() {
        return this.rawDayNames;
    }

    void assignDayNames(String[] value) {
        validateDayNames(value);
        this.rawDayNames = copyStringArray(value);
    }

    public String[] getMonthNames() {
        return copyStringArray(getRawMonthNames());
    }

    public void setMonthNames(String[] value) {
        assignMonthNames(value);
    }

    public String[] getRawMonthNames() {
        return this.rawMonthNames;
    }

    void assignMonthNames(String[] value) {
        validateMonthNames(value);
        this.rawMonthNames = copyStringArray(value);
    }

    public String[] getAbbreviatedMonthGenitiveNames() {
        return copyStringArray(this.abbreviatedMonthGenitiveNames);
    }

    /**
     * Unlike the assign methods, the genitive and shortest-name setters keep the caller's array
     * itself, so later writes by the caller show through; their getters still return copies.
     */
    public void setAbbreviatedMonthGenitiveNames(String[] value) {
        validateMonthNames(value);
        this.abbreviatedMonthGenitiveNames = value;
    }

    public String[] getMonthGenitiveNames() {
        return copyStringArray(this.monthGenitiveNames);
    }

    public void setMonthGenitiveNames(String[] value) {
        validateMonthNames(value);
        this.monthGenitiveNames = value;
    }

    public String[] getShortestDayNames() {
        return copyStringArray(this.shortestDayNames);
    }

    public void setShortestDayNames(String[] value) {
        validateDayNames(value);
        this.shortestDayNames = value;
    }

    public String getAMDesignator() {
        return this.amDesignator;
    }

    /**
     * The read-only check comes before the null check, so a read-only instance throws
     * InvalidOperationException2 even for null. The separator and pattern setters below use the
     * same order.
     */
    public void setAMDesignator(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        this.amDesignator = value;
    }

    public String getPMDesignator() {
        return this.pmDesignator;
    }

    public void setPMDesignator(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        this.pmDesignator = value;
    }

    public String getDateSeparator() {
        return this.dateSeparator;
    }

    public void setDateSeparator(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        this.dateSeparator = value;
    }

    public String getTimeSeparator() {
        return this.timeSeparator;
    }

    public void setTimeSeparator(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        this.timeSeparator = value;
    }

    public String getLongDatePattern() {
        return this.longDatePattern;
    }

    public void setLongDatePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        this.longDatePattern = value;
    }

    public String getShortDatePattern() {
        return this.shortDatePattern;
    }

    public void setShortDatePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        this.shortDatePattern = value;
    }

    public String getShortTimePattern() {
        return this.shortTimePattern;
    }

    public void setShortTimePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        this.shortTimePattern = value;
    }

    public String getLongTimePattern() {
        return this.longTimePattern;
    }

    public void setLongTimePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        this.longTimePattern = value;
    }

    public String getMonthDayPattern() {
        return this.monthDayPattern;
    }

    public void setMonthDayPattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        this.monthDayPattern = value;
    }

    public String getYearMonthPattern() {
        return this.yearMonthPattern;
    }

    public void setYearMonthPattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        this.yearMonthPattern = value;
    }

    public String getFullDateTimePattern() {
        return this.fullDateTimePattern;
    }

    public void setFullDateTimePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        this.fullDateTimePattern = value;
    }

    /**
     * Delegates to the current culture's format object on every call; nothing is cached here.
     */
    public static DateTimeFormatInfo getCurrentCulture() {
        return CultureInfo.getCurrentCulture().getDateTimeFormat();
    }

    /**
     * initCommonPatterns runs after getReadOnlyInstance has set the flag, which works because it
     * writes fields directly instead of going through guarded setters.
     */
    public static DateTimeFormatInfo getInvariantCulture() {
        if (DateTimeFormatInfo.invariantInstance == null) {
            DateTimeFormatInfo.invariantInstance = DateTimeFormatInfo
                    .getReadOnlyInstance(new DateTimeFormatInfo());
            DateTimeFormatInfo.invariantInstance.initCommonPatterns();
        }
        return DateTimeFormatInfo.invariantInstance;
    }

    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    /**
     * Accepts 0 through 6, the same index range as getDayName, so 7 or -1 throws; the read-only
     * check runs first.
     */
    public void setFirstDayOfWeek(int value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (value >= 0 && value <= 6) {
            this.firstDayOfWeek = value;
        } else {
            throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * The calendar for cultureID is loaded on the first call and cached. Changing cultureID later
     * does not replace a calendar that has already been loaded.
     */
    public Calendar2 getCalendarInstance() {
        if (this.calendar == null) {
            this.calendar = CultureInfoLoader.getCodec(this.cultureID);
        }
        return this.calendar;
    }

    /**
     * Null is rejected, so this setter never clears the calendar back to null.
     */
    public void setCalendar(Calendar2 calendar) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (calendar == null) {
            throw new ArgumentNullException2();
        }
        this.calendar = calendar;
    }

    public int getCalendarWeekRule() {
        return this.calendarWeekRule;
    }

    /**
     * Only the read-only check applies here; any int is stored.
     */
    public void setCalendarWeekRule(int value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        this.calendarWeekRule = value;
    }

    /**
     * This setter assigns with neither a read-only nor a null check, as do the sortable and
     * universal-sortable setters below, so it also changes read-only instances.
     */
    public void setRFC1123Pattern(String value) {
        this.rfc1123Pattern = value;
    }

    public String getRFC1123Pattern() {
        return this.rfc1123Pattern;
    }

    public String getRoundtripPattern() {
        // The round-trip pattern is a fixed string, independent of this instance.
        return "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
    }

    public void setSortableDateTimePattern(String value) {
        this.sortableDateTimePattern = value;
    }

    public String getSortableDateTimePattern() {
        return this.sortableDateTimePattern;
    }

    public void setUniversalSortableDateTimePattern(String value) {
        this.universalSortableDateTimePattern = value;
    }

    public String getUniversalSortableDateTimePattern() {
        return this.universalSortableDateTimePattern;
    }

    public String[] getAllDateTimePatterns() {
        if (allDateTimePatterns != null) {
            return copyStringArray(allDateTimePatterns);
        }

        return null;
    }

    /**
     * The caller's array is kept as is, so later writes by the caller show in the next copy that
     * getAllDateTimePatterns returns.
     */
    public void setAllDateTimePatterns(String[] value) {
        this.allDateTimePatterns = value;
    }

    public void setAllDateTimePatternsFormat(HashMap<Character, String[]> value) {
        this.allDateTimePatternsFormat = value;
    }

    /**
     * Index 0 is the first day name, Sunday by default; the 0 to 6 check matches the seven-entry
     * length that validateDayNames enforces.
     */
    public String getDayName(int dayofweek) {
        if (dayofweek < 0 || dayofweek > 6) {
            throw new ArgumentOutOfRangeException2();
        }
        return this.rawDayNames[dayofweek];
    }

    public String getAbbreviatedDayName(int dayofweek) {
        if (dayofweek < 0 || dayofweek > 6) {
            throw new ArgumentOutOfRangeException2();
        }
        return this.rawAbbreviatedDayNames[dayofweek];
    }

    /**
     * Fills the per-kind pattern lists for the invariant culture. The lists are not read by any
     * other member shown here.
     */
    private void initCommonPatterns() {
        this.shortDatePatterns = new String[]{"MM/dd/yyyy"};
        this.longDatePatterns = new String[]{"dddd, dd MMMM yyyy"};
        this.longTimePatterns = new String[]{"HH:mm:ss"};
        this.shortTimePatterns = new String[]{"HH:mm", "hh:mm tt", "H:mm", "h:mm tt"};
        this.monthDayPatterns = new String[]{"MMMM dd"};
        this.yearMonthPatterns = new String[]{"yyyy MMMM"};
    }

    /**
     * Checks run in this order: read-only, null array, length 7, then any null element. A
     * non-negative result from ArrayUtils.indexOf is taken as the null element's index and goes
     * into the message, so a seven-entry array with null at index 3 reports index 3.
     */
    private void validateDayNames(String[] values) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (values == null) {
            throw new ArgumentNullException2();
        } else if (values.length != 7) {
            throw new ArgumentException2("An array with exactly 7 elements is required");
        } else {

            int i = ArrayUtils.indexOf(values, null, 0, values.length);
            if (i >= 0) {
                throw new ArgumentNullException2(StringHelper.format("Element at index {0} is null", i));
            }
        }
    }

    /**
     * Same checks and order as validateDayNames, with a required length of 13.
     */
    private void validateMonthNames(String[] values) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        }
        if (values == null) {
            throw new ArgumentNullException2();
        } else if (values.length != 13) {
            throw new ArgumentException2("An array with exactly 13 elements is required");
        } else {

            int i = ArrayUtils.indexOf(values, null, 0, values.length);
            if (i >= 0) {
                throw new ArgumentNullException2(StringHelper.format("Element at index {0} is null", i));
            }
        }
    }

    /**
     * Builds a new writable instance and copies values through the public setters, so each name
     * array is validated again and copied wherever its setter copies. Members not set here, such
     * as the per-kind pattern lists, optionalFlags or the culture names, keep the constructor's
     * values in the copy; deepClone attaches the calendar afterwards.
     */
    protected Object memberwiseClone() {
        DateTimeFormatInfo info = new DateTimeFormatInfo(false);
        info.setCalendarWeekRule(getCalendarWeekRule());
        info.setFirstDayOfWeek(getFirstDayOfWeek());

        // The era setters turn null or empty input into a default. Skipping them when the source
        // field is null keeps a null abbreviatedEraNames null in the copy instead of turning it
        // into AD.
        if (eraNames != null) {
            info.setEraNames(eraNames);
        }

        if (abbreviatedEraNames != null) {
            info.setAbbreviatedEraNames(abbreviatedEraNames);
        }

        // These setters would throw on a read-only target, so the copy must still carry the false
        // flag from the constructor at this point.
        info.setAbbreviatedDayNames(getAbbreviatedDayNames());
        info.setAbbreviatedMonthGenitiveNames(getAbbreviatedMonthGenitiveNames());
        info.setAbbreviatedMonthNames(getAbbreviatedMonthNames());
        info.setDayNames(getDayNames());
        info.setMonthGenitiveNames(getMonthGenitiveNames());
        info.setMonthNames(getMonthNames());
        info.setShortestDayNames(getShortestDayNames());
        info.setAMDesignator(getAMDesignator());
        info.setPMDesignator(getPMDesignator());
        info.setDateSeparator(getDateSeparator());
        info.setTimeSeparator(getTimeSeparator());
        info.setFullDateTimePattern(getFullDateTimePattern());
        info.setLongDatePattern(getLongDatePattern());
        info.setLongTimePattern(getLongTimePattern());
        info.setShortDatePattern(getShortDatePattern());
        info.setShortTimePattern(getShortTimePattern());
        info.setRFC1123Pattern(getRFC1123Pattern());
        info.setUniversalSortableDateTimePattern(getUniversalSortableDateTimePattern());
        info.setSortableDateTimePattern(getSortableDateTimePattern());
        info.setMonthDayPattern(getMonthDayPattern());
        info.setYearMonthPattern(getYearMonthPattern());
        // getAllDateTimePatterns already returns a copy, or null, and the setter stores it as
        // given.
        info.setAllDateTimePatterns(getAllDateTimePatterns());

        if (allDateTimePatternsFormat != null) {
            info.setAllDateTimePatternsFormat(
                    new HashMap<Character, String[]>(allDateTimePatternsFormat));
        }

        // Copying cultureID lets the copy load the same kind of calendar lazily; deepClone also
        // attaches the source's calendar directly.
        info.setCultureID(getCultureID());

        return info;
    }

    public int getCultureID() {
        return cultureID;
    }

    /**
     * No read-only check here; an already loaded calendar is not reloaded when the ID changes.
     */
    public void setCultureID(int cultureID) {
        this.cultureID = cultureID;
    }

    /**
     * Null or empty input becomes the single default A.D.; any other array is copied.
     */
    public void setEraNames(String[] eraNames) {
        if (eraNames != null && eraNames.length > 0) {
            this.eraNames = copyStringArray(eraNames);
        } else {
            // Fall back to the default era name
            this.eraNames = new String[]{"A.D."};
        }
    }

    /**
     * Same fallback as setEraNames, with AD as the default.
     */
    public void setAbbreviatedEraNames(String[] abbreviatedEraNames) {
        if (abbreviatedEraNames != null && abbreviatedEraNames.length > 0) {
            this.abbreviatedEraNames = copyStringArray(abbreviatedEraNames);
        } else {
            // Fall back to the default abbreviated era name
            this.abbreviatedEraNames = new String[]{"AD"};
        }
    }

    /**
     * Shallow copy. Null returns null, and a zero-length array is returned as the same instance
     * because it has no elements to change. Any other array gives a new array holding the same
     * String references; for example, a seven-entry array yields a new seven-entry array.
     */
    private String[] copyStringArray(String[] output) {
        if (output == null) {
            return null;
        }

        int length = output.length;

        if (length == 0) {
            return output;
        }

        String[] output2 = new String[length];
        System.arraycopy(output, 0, output2, 0, length);
        return output2;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof DateTimeFormatInfo)) {
            return false;
        }

        DateTimeFormatInfo thatDtfi = (DateTimeFormatInfo) obj;

        // Compares culture ID, week rule, first day, era names, every name array element by
        // element, designators, separators, the single patterns and the all-patterns array. The
        // read-only flag, the calendar, the per-kind lists and the pattern-format map are not
        // compared, so a clone from getReadOnlyInstance equals its source.
        return getCultureID() == thatDtfi.getCultureID() &&
               getCalendarWeekRule() == thatDtfi.getCalendarWeekRule() &&
               getFirstDayOfWeek() == thatDtfi.getFirstDayOfWeek() &&

               Arrays.equals(eraNames, thatDtfi.eraNames) &&
               Arrays.equals(abbreviatedEraNames, thatDtfi.abbreviatedEraNames)
               &&

               Arrays.equals(getAbbreviatedDayNames(), thatDtfi.getAbbreviatedDayNames())
               && Arrays.equals(getAbbreviatedMonthGenitiveNames(),
                                thatDtfi.getAbbreviatedMonthGenitiveNames())
               &&
               Arrays.equals(getAbbreviatedMonthNames(), thatDtfi.getAbbreviatedMonthNames())
               &&
               Arrays.equals(getDayNames(), thatDtfi.getDayNames()) &&
               Arrays.equals(getMonthGenitiveNames(), thatDtfi.getMonthGenitiveNames())
               &&
               Arrays.equals(getMonthNames(), thatDtfi.getMonthNames()) &&
               Arrays.equals(getShortestDayNames(), thatDtfi.getShortestDayNames())
               &&

               StringHelper.equals(getAMDesignator(), thatDtfi.getAMDesignator()) &&
               StringHelper.equals(getPMDesignator(), thatDtfi.getPMDesignator()) &&
               StringHelper.equals(getDateSeparator(), thatDtfi.getDateSeparator()) &&
               StringHelper.equals(getTimeSeparator(), thatDtfi.getTimeSeparator()) &&

               StringHelper.equals(getFullDateTimePattern(),
                                   thatDtfi.getFullDateTimePattern()) &&
               StringHelper.equals(getLongDatePattern(), thatDtfi.getLongDatePattern()) &&
               StringHelper.equals(getLongTimePattern(), thatDtfi.getLongTimePattern()) &&
               StringHelper.equals(getShortDatePattern(), thatDtfi.getShortDatePattern()) &&
               StringHelper.equals(getShortTimePattern(), thatDtfi.getShortTimePattern()) &&

               StringHelper.equals(getRFC1123Pattern(), thatDtfi.getRFC1123Pattern()) &&
               StringHelper.equals(getUniversalSortableDateTimePattern(),
                                   thatDtfi.getUniversalSortableDateTimePattern()) &&
               StringHelper.equals(getSortableDateTimePattern(),
                                   thatDtfi.getSortableDateTimePattern())
               &&

               StringHelper.equals(getMonthDayPattern(), thatDtfi.getMonthDayPattern()) &&
               StringHelper.equals(getYearMonthPattern(), thatDtfi.getYearMonthPattern()) &&

               Arrays.equals(getAllDateTimePatterns(), thatDtfi.getAllDateTimePatterns());
    }

    @Override
    public int hashCode() {
        // Folds the fields in a fixed order with hash = 31 * hash + fieldHash; null fields add 0
        // and arrays are hashed by content. With two fields a and b this gives 31 * a.hashCode() +
        // b.hashCode(), so reordering the lines changes the result.
        final int prime = 31;
        int hashCode = 0;
        hashCode = prime * hashCode + ((amDesignator == null) ? 0 : amDesignator.hashCode());
        hashCode = prime * hashCode + ((pmDesignator == null) ? 0 : pmDesignator.hashCode());
        hashCode = prime * hashCode + ((dateSeparator == null) ? 0 : dateSeparator.hashCode());
        hashCode = prime * hashCode + ((timeSeparator == null) ? 0 : timeSeparator.hashCode());
        hashCode = prime * hashCode + ((shortDatePattern == null) ? 0 : shortDatePattern.hashCode());
        hashCode = prime * hashCode + ((longDatePattern == null) ? 0 : longDatePattern.hashCode());
        hashCode = prime * hashCode + ((shortTimePattern == null) ? 0 : shortTimePattern.hashCode());
        hashCode = prime * hashCode + ((longTimePattern == null) ? 0 : longTimePattern.hashCode());
        hashCode = prime * hashCode + ((monthDayPattern == null) ? 0 : monthDayPattern.hashCode());
        hashCode = prime * hashCode + ((yearMonthPattern == null) ? 0 : yearMonthPattern.hashCode());
        hashCode = prime * hashCode
                   + ((fullDateTimePattern == null) ? 0 : fullDateTimePattern.hashCode());
        hashCode = prime * hashCode + ((rfc1123Pattern == null) ? 0 : rfc1123Pattern.hashCode());
        hashCode = prime * hashCode
                   + ((sortableDateTimePattern == null) ? 0 : sortableDateTimePattern.hashCode());
        hashCode = prime
                   * hashCode
                   + ((universalSortableDateTimePattern == null) ? 0 : universalSortableDateTimePattern
                .hashCode());
        // Int fields enter the sum directly, and booleans below enter as 1 or 0.
        hashCode = prime * hashCode + firstDayOfWeek;
        hashCode = prime * hashCode + calendarWeekRule;
        hashCode = prime
                   * hashCode
                   + ((rawAbbreviatedDayNames == null) ? 0 : Arrays.hashCode(rawAbbreviatedDayNames));
        hashCode = prime * hashCode + ((rawDayNames == null) ? 0 : Arrays.hashCode(rawDayNames));
        hashCode = prime * hashCode + ((rawMonthNames == null) ? 0 : Arrays.hashCode(rawMonthNames));
        hashCode = prime
                   * hashCode
                   + ((rawAbbreviatedMonthNames == null) ? 0 : Arrays
                .hashCode(rawAbbreviatedMonthNames));
        hashCode = prime * hashCode + ((shortestDayNames == null) ? 0 : Arrays.hashCode(shortestDayNames));
        hashCode = prime * hashCode + (optionalFlags);
        hashCode = prime * hashCode + (isNeutral ? 1 : 0);
        hashCode = prime * hashCode + (isSpecificCulture ? 1 : 0);
        hashCode = prime * hashCode + (cultureID);
        hashCode = prime * hashCode + (hasOverride ? 1 : 0);
        hashCode = prime * hashCode + ((nativeName == null) ? 0 : nativeName.hashCode());
        hashCode = prime * hashCode + ((englishName == null) ? 0 : englishName.hashCode());
        hashCode = prime * hashCode + ((eraNames == null) ? 0 : Arrays.hashCode(eraNames));
        hashCode = prime * hashCode + ((abbreviatedEraNames == null) ? 0 : Arrays.hashCode(abbreviatedEraNames));
        hashCode = prime * hashCode + ((nativeEraNames == null) ? 0 : Arrays.hashCode(nativeEraNames));
        hashCode = prime * hashCode
                   + ((nativeAbbreviatedEraNames == null) ? 0 : Arrays.hashCode(nativeAbbreviatedEraNames));
        hashCode = prime * hashCode + ((eraLengths == null) ? 0 : Arrays.hashCode(eraLengths));
        hashCode = prime * hashCode + ((dayNameOverrides == null) ? 0 : Arrays.hashCode(dayNameOverrides));
        hashCode = prime * hashCode + ((monthGenitiveNames == null) ? 0 : Arrays.hashCode(monthGenitiveNames));
        hashCode = prime
                   * hashCode
                   + ((abbreviatedMonthGenitiveNames == null) ? 0 : Arrays
                .hashCode(abbreviatedMonthGenitiveNames));
        hashCode = prime
                   * hashCode
                   + ((shortestDayNameOverrides == null) ? 0 : Arrays
                .hashCode(shortestDayNameOverrides));

        hashCode = prime * hashCode + ((cultureTag == null) ? 0 : cultureTag.hashCode());
        hashCode = prime * hashCode + ((allDateTimePatterns == null) ? 0 : Arrays.hashCode(allDateTimePatterns));
        // The map's values are String arrays, whose hashCode is identity-based, so this term
        // depends on which array objects the map holds rather than on their contents.
        hashCode = prime * hashCode
                   + ((allDateTimePatternsFormat == null) ? 0 : allDateTimePatternsFormat.hashCode());
        return hashCode;
    }
}
