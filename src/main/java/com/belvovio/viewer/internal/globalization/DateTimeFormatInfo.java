package com.belvovio.viewer.internal.globalization;

import com.belvovio.viewer.internal.common.lib.system.types.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.lib.system.types.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.common.lib.system.types.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.common.lib.system.types.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.shared.core.dotnet.system.globalization.CultureInfoLoader;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Formatting data for dates and times: designators, separators, patterns, and day, month and era
 * names. A new instance starts with fixed English defaults and is writable; asReadOnly returns a
 * copy whose checked setters throw. Day-name arrays always hold exactly 7 entries, with index 0 as
 * Sunday by default. Month-name arrays always hold exactly 13 entries.
 */
public final class DateTimeFormatInfo implements IDeepCloneable, IFormatProvider2, Cloneable {
    private static String readOnlyMessage = "This instance is read only";
    private static String[] defaultAbbreviatedDayNames = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    private static String[] defaultDayNames = new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
    /**
     * Thirteen entries to meet the 13-element rule in validateMonthNames. The last entry is empty,
     * so getAbbreviatedMonthName(13) returns "" for the defaults.
     */
    private static String[] defaultAbbreviatedMonthNames = new String[] {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec", ""
    };
    /**
     * Same 13-entry layout as the abbreviated list, so getMonthName(13) returns "" for the
     * defaults.
     */
    private static String[] defaultMonthNames = new String[] {
            "January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December", ""
    };
    static String[] defaultShortestDayNames = new String[] { "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" };
    /**
     * Built on the first call to getInvariantInstance and then shared by every caller.
     */
    private static DateTimeFormatInfo invariantInstance;
    /**
     * When true, every setter that calls isReadOnly or a validate method throws
     * InvalidOperationException2.
     */
    private boolean readOnly;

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
     * Stays null until getCalendar resolves it from calendarId or setCalendar assigns it.
     */
    private Calendar2 calendar = null;
    private int calendarType;

    private String[] abbreviatedDayNames;
    private String[] dayNames;
    private String[] monthNames;
    private String[] abbreviatedMonthNames;
    private String[] shortDatePatterns;
    private String[] longDatePatterns;
    private String[] shortTimePatterns;
    private String[] longTimePatterns;
    private String[] monthDayPatterns;
    private String[] yearMonthPatterns;
    private String[] shortestDayNames;
    private int monthIndex;
    private boolean useGenitiveForm;
    private boolean overrideFlag;
    private int calendarId;
    private boolean alternateCalendarFlag;
    private String placeholderText;
    private String separatorText;
    private String[] eraNames;
    private String[] abbreviatedEraNames;
    private String[] dateFormats;
    private String[] timeFormats;
    private int[] eraIds;
    private String[] alternativeMonthNames;
    private String[] genitiveMonthNames;
    private String[] genitiveAbbreviatedMonthNames;
    private String[] alternativeDayNames;
    private String nativeName;
    private static char[] formatChars = new char[] {
            'd', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r', 'R', 's', 't',
            'T', 'u', 'U', 'y', 'Y'
    };

    /// <summary>
    /// Initializes a new instance of the <see cref="T:System.Globalization.DateTimeFormatInfo" /> class with the given read-only state.
    /// </summary>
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
        // The quoted parts are literals, so these patterns always produce ':', '-', 'T', 'GMT' and
        // 'Z' whatever dateSeparator and timeSeparator hold.
        this.rfc1123Pattern = "ddd, dd MMM yyyy HH\':\'mm\':\'ss \'GMT\'";
        this.sortableDateTimePattern = "yyyy\'-\'MM\'-\'dd\'T\'HH\':\'mm\':\'ss";
        this.universalSortableDateTimePattern = "yyyy\'-\'MM\'-\'dd HH\':\'mm\':\'ss\'Z\'";
        // 0 is Sunday, matching index 0 of the default day-name arrays.
        this.firstDayOfWeek = 0;
        // The static default arrays are assigned without copying, so every fresh instance shares
        // them. The public getters hand out copies, but the Raw getters return these shared arrays
        // themselves.
        this.abbreviatedDayNames = defaultAbbreviatedDayNames;
        this.dayNames = defaultDayNames;
        this.abbreviatedMonthNames = defaultAbbreviatedMonthNames;
        this.monthNames = defaultMonthNames;
        // The genitive names start as the same arrays as the nominative ones, so they differ only
        // after a setter replaces them.
        this.genitiveAbbreviatedMonthNames = defaultAbbreviatedMonthNames;
        this.genitiveMonthNames = defaultMonthNames;
        this.shortestDayNames = defaultShortestDayNames;
        this.eraNames = new String[] { "A.D." };
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="T:System.Globalization.DateTimeFormatInfo" /> class that is independent of any specific culture.
    /// </summary>
    public DateTimeFormatInfo() {
        this(false);
    }

    /**
     * Returns an object of type <strong>DateTimeFormatInfo</strong> from the specified format provider.
     */
    public static DateTimeFormatInfo fromProvider(IFormatProvider2 provider) {
        // A null provider, or one whose getFormat yields null for this type, falls back to the
        // current culture's instance.
        if (provider != null) {
            // The cast expects the provider to answer this type request with a DateTimeFormatInfo;
            // any other object throws ClassCastException.
            DateTimeFormatInfo dateTimeFormatInfo = (DateTimeFormatInfo) provider
                    .getFormat(com.belvovio.viewer.internal.common.lib.system.extensions.reflection.TypeHelper.typeOf(DateTimeFormatInfo.class));
            if (dateTimeFormatInfo != null)
                return dateTimeFormatInfo;
        }

        return getCurrentInstance();
    }

    /// <summary>Gets a value indicating whether the <see cref="T:System.Globalization.DateTimeFormatInfo" /> is read-only.</summary>
    /// <returns>true if the <see cref="T:System.Globalization.DateTimeFormatInfo" /> is read-only; otherwise, false.</returns>
    public boolean isReadOnly() {
        return this.readOnly;
    }

    /// <summary>Returns a read-only <see cref="T:System.Globalization.DateTimeFormatInfo" /> wrapper.</summary>
    /// <param name="dtfi">The <see cref="T:System.Globalization.DateTimeFormatInfo" /> object to wrap.</param>
    /// <returns>A read-only <see cref="T:System.Globalization.DateTimeFormatInfo" /> object.</returns>
    public static DateTimeFormatInfo asReadOnly(DateTimeFormatInfo dtfi) {
        // The read-only flag is set only after the copy is fully built, because createBlankCopy
        // fills it through setters that throw on a read-only target. The source instance stays
        // writable, and a null dtfi throws NullPointerException.
        DateTimeFormatInfo clone = (DateTimeFormatInfo) dtfi.deepClone();
        clone.readOnly = true;
        return clone;
    }

    @Override
    public Object deepClone() {
        // createBlankCopy returns a writable instance, which the setCalendar call below requires.
        DateTimeFormatInfo dateTimeFormatInfo = (DateTimeFormatInfo) this.createBlankCopy();
        // getCalendar may first resolve and cache the source's calendar from calendarId. The clone
        // then holds that same Calendar2 object rather than its own copy.
        dateTimeFormatInfo.setCalendar(this.getCalendar());
        dateTimeFormatInfo.readOnly = false;
        return dateTimeFormatInfo;
    }

    @Override
    public Object getFormat(Type2 formatType) {
        // Only a request for DateTimeFormatInfo itself gets this instance. Any other type gets
        // null, so callers such as fromProvider can fall back.
        return !formatType.isSameAs(com.belvovio.viewer.internal.common.lib.system.extensions.reflection.TypeHelper.typeOf(DateTimeFormatInfo.class)) ? null : this;
    }

    /// <summary>Gets or sets the string that indicates AM in the 12-hour clock.</summary>
    /// <returns>The string that indicates AM, in the format specified by the culture this <see cref="T:System.Globalization.DateTimeFormatInfo" /> is associated with.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public String getAmDesignator() {
        return this.amDesignator;
    }

    /// <summary>Gets or sets the string that indicates AM in the 12-hour clock.</summary>
    /// <returns>The string that indicates AM, in the format specified by the culture this <see cref="T:System.Globalization.DateTimeFormatInfo" /> is associated with.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public void setAmDesignator(String value) {
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        if (value == null)
            throw new ArgumentNullException2();
        this.amDesignator = value;
    }

    /// <summary>Gets or sets the string that indicates PM in the 12-hour clock.</summary>
    /// <returns>The string that indicates PM, in the format specified by the culture this <see cref="T:System.Globalization.DateTimeFormatInfo" /> is associated with.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public String getPmDesignator() {
        return this.pmDesignator;
    }

    /// <summary>Gets or sets the string that indicates PM in the 12-hour clock.</summary>
    /// <returns>The string that indicates PM, in the format specified by the culture this <see cref="T:System.Globalization.DateTimeFormatInfo" /> is associated with.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public void setPmDesignator(String value) {
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        if (value == null)
            throw new ArgumentNullException2();
        this.pmDesignator = value;
    }

    /// <summary>Gets or sets the string that separates the components of a date, that is, the year, month, and day.</summary>
    /// <returns>The string that separates the components of a date, that is, the year, month, and day.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public String getDateSeparator() {
        return this.dateSeparator;
    }

    /// <summary>Gets or sets the string that separates the components of a date, that is, the year, month, and day.</summary>
    /// <returns>The string that separates the components of a date, that is, the year, month, and day.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public void setDateSeparator(String value) {
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        if (value == null)
            throw new ArgumentNullException2();
        this.dateSeparator = value;
    }

    /// <summary>Gets or sets the string that separates the components of a time value.</summary>
    /// <returns>The string that separates the components of a time value.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public String getTimeSeparator() {
        return this.timeSeparator;
    }

    /// <summary>Gets or sets the string that separates the components of a time value.</summary>
    /// <returns>The string that separates the components of a time value.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public void setTimeSeparator(String value) {
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        if (value == null)
            throw new ArgumentNullException2();
        this.timeSeparator = value;
    }

    /// <summary>Gets or sets the string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the long date format string.</summary>
    /// <returns>The string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the long date format string.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public String getLongDatePattern() {
        return this.longDatePattern;
    }

    /// <summary>Gets or sets the string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the long date format string.</summary>
    /// <returns>The string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the long date format string.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public void setLongDatePattern(String value) {
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        if (value == null)
            throw new ArgumentNullException2();
        this.longDatePattern = value;
    }

    /// <summary>Gets or sets the string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the short date format string.</summary>
    /// <returns>The string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the short date format string.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public String getShortDatePattern() {
        return this.shortDatePattern;
    }

    /// <summary>Gets or sets the string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the short date format string.</summary>
    /// <returns>The string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the short date format string.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public void setShortDatePattern(String value) {
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        if (value == null)
            throw new ArgumentNullException2();
        this.shortDatePattern = value;
    }

    /// <summary>Gets or sets the string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the short time format string.</summary>
    /// <returns>The string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the short time format string.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public String getShortTimePattern() {
        return this.shortTimePattern;
    }

    /// <summary>Gets or sets the string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the short time format string.</summary>
    /// <returns>The string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the short time format string.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public void setShortTimePattern(String value) {
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        if (value == null)
            throw new ArgumentNullException2();
        this.shortTimePattern = value;
    }

    /// <summary>Gets or sets the string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the long time format string.</summary>
    /// <returns>The string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the long time format string.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public String getLongTimePattern() {
        return this.longTimePattern;
    }

    /// <summary>Gets or sets the string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the long time format string.</summary>
    /// <returns>The string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the long time format string.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public void setLongTimePattern(String value) {
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        if (value == null)
            throw new ArgumentNullException2();
        this.longTimePattern = value;
    }

    /// <summary>Gets or sets the string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the month and day format string.</summary>
    /// <returns>The string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the month and day format string.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public String getMonthDayPattern() {
        return this.monthDayPattern;
    }

    /// <summary>Gets or sets the string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the month and day format string.</summary>
    /// <returns>The string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the month and day format string.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public void setMonthDayPattern(String value) {
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        if (value == null)
            throw new ArgumentNullException2();
        this.monthDayPattern = value;
    }

    /// <summary>Gets or sets the string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the month and year format string.</summary>
    /// <returns>The string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the month and year format string.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public String getYearMonthPattern() {
        return this.yearMonthPattern;
    }

    /// <summary>Gets or sets the string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the month and year format string.</summary>
    /// <returns>The string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the month and year format string.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public void setYearMonthPattern(String value) {
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        if (value == null)
            throw new ArgumentNullException2();
        this.yearMonthPattern = value;
    }

    /// <summary>Gets or sets the string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the full date time format string.</summary>
    /// <returns>The string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the full date time format string.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public String getFullDateTimePattern() {
        return this.fullDateTimePattern;
    }

    /// <summary>Gets or sets the string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the full date time format string.</summary>
    /// <returns>The string that defines the pattern for displaying a <see cref="T:System.DateTime" /> value using the full date time format string.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public void setFullDateTimePattern(String value) {
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        if (value == null)
            throw new ArgumentNullException2();
        this.fullDateTimePattern = value;
    }

    /// <summary>Gets the <see cref="T:System.Globalization.DateTimeFormatInfo" /> associated with the current culture.</summary>
    /// <returns>The <see cref="T:System.Globalization.DateTimeFormatInfo" /> associated with the current culture.</returns>
    public static DateTimeFormatInfo getCurrentInstance() {
        // The current culture's object is returned directly with no copy, so any setter call on
        // the result changes that culture's data.
        return CultureInfo2.getCurrentCulture().getDateTimeFormat();
    }

    /// <summary>Gets the default read-only <see cref="T:System.Globalization.DateTimeFormatInfo" /> object that is culture-independent (invariant).</summary>
    /// <returns>The read-only default instance of <see cref="T:System.Globalization.DateTimeFormatInfo" />.</returns>
    public static DateTimeFormatInfo getInvariantInstance() {
        // Created once and then shared by all callers.
        if (invariantInstance == null) {
            invariantInstance = DateTimeFormatInfo.asReadOnly(new DateTimeFormatInfo());
            // This runs after asReadOnly has locked the instance. That works because
            // initializeDefaultPatterns writes fields directly and never calls the checked
            // setters. These pattern lists are set only here, not by the constructor or
            // createBlankCopy.
            invariantInstance.initializeDefaultPatterns();
        }

        return invariantInstance;
    }

    /// <summary>Gets or sets the first day of the week.</summary>
    /// <returns>The first day of the week.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentOutOfRangeException">The property is being set to a value that is not a valid <see cref="T:System.DayOfWeek" /> value.</exception>
    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    /// <summary>Gets or sets the first day of the week.</summary>
    /// <returns>The first day of the week.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentOutOfRangeException">The property is being set to a value that is not a valid <see cref="T:System.DayOfWeek" /> value.</exception>
    public void setFirstDayOfWeek(int value) {
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        // Valid values are 0 to 6, the same indices getDayName and getAbbreviatedDayName accept.
        if (value < 0 || value > 6)
            throw new ArgumentOutOfRangeException2();
        this.firstDayOfWeek = value;
    }

    /// <summary>Gets or sets the calendar to use for the current culture.</summary>
    /// <returns>A <see cref="T:System.Globalization.Calendar2" /> that represents the calendar to use for the current culture.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public Calendar2 getCalendar() {
        // On first use the calendar is resolved from calendarId and cached. Changing calendarId
        // later does not replace the cached calendar.
        if (this.calendar == null) {
            calendar = CultureInfoLoader.getHandler(this.calendarId);
        }
        return calendar;
    }

    /// <summary>Gets or sets the calendar to use for the current culture.</summary>
    /// <returns>A <see cref="T:System.Globalization.Calendar2" /> that represents the calendar to use for the current culture.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    public void setCalendar(Calendar2 value) {
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        if (value == null)
            throw new ArgumentNullException2();
        // A calendar set here takes precedence over calendarId, because getCalendar consults
        // calendarId only while this field is null.
        this.calendar = value;
    }

    public int getCalendarType() {
        return this.calendarType;
    }

    public void setCalendarType(int value) {
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        this.calendarType = value;
    }

    public void setRfc1123Pattern(String value) {
        this.rfc1123Pattern = value;
    }

    public String getRfc1123Pattern() {
        return this.rfc1123Pattern;
    }

    /**
     * A fixed pattern, not stored per instance, so createBlankCopy and equals do not need to
     * handle it.
     */
    public String getRoundtripPattern() {
        return "yyyy\'-\'MM\'-\'dd\'T\'HH\':\'mm\':\'ss.fffffffK";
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

    /// <summary>Returns all the date and time patterns supported by <see cref="T:System.Globalization.DateTimeFormatInfo" /> as an array.</summary>
    /// <returns>An array that contains all the date and time patterns supported by <see cref="T:System.Globalization.DateTimeFormatInfo" />.</returns>
    public String[] getAllDateTimePatterns() {
        // Callers get a copy of the list. When no list has been set, the result is null.
        if (this.allDateTimePatterns != null)
            return this.copyArray(this.allDateTimePatterns);
        return null;
    }

    public void setAllDateTimePatterns(String[] allDateTimePatterns) {
        // The caller's array is kept without a copy, so later changes to it show through. Only the
        // getter copies.
        this.allDateTimePatterns = allDateTimePatterns;
    }

    public void setPatternsByFormatChar(HashMap<Character, String[]> patternsByFormatChar) {
        this.patternsByFormatChar = patternsByFormatChar;
    }

    public String getDayName(int dayOfWeek) {
        int index = dayOfWeek;
        // dayOfWeek is 0-based: 0 gives "Sunday" with the defaults. Values outside 0..6 throw.
        if (index >= 0 && index <= 6) {
            return this.dayNames[index];
        }
        throw new ArgumentOutOfRangeException2();
    }

    public String getAbbreviatedDayName(int dayOfWeek) {
        int index = dayOfWeek;
        // Same 0-based range as getDayName: 0 gives "Sun" with the defaults.
        if (index >= 0 && index <= 6) {
            return this.abbreviatedDayNames[index];
        }
        throw new ArgumentOutOfRangeException2();
    }

    public String[] getAbbreviatedDayNames() {
        // Returns a copy, so changes to the result do not reach this instance.
        return this.copyArray(this.getAbbreviatedDayNamesRaw());
    }

    public void setAbbreviatedDayNames(String[] abbreviatedDayNames) {
        this.storeAbbreviatedDayNames(abbreviatedDayNames);
    }

    /**
     * Returns the stored array itself, which may be the static default shared by all instances.
     * Callers must not write to it.
     */
    public String[] getAbbreviatedDayNamesRaw() {
        return this.abbreviatedDayNames;
    }

    void storeAbbreviatedDayNames(String[] abbreviatedDayNames) {
        // Validation runs before the copy, so a rejected array leaves the previous names in place.
        this.validateDayNames(abbreviatedDayNames);
        this.abbreviatedDayNames = copyArray(abbreviatedDayNames);
    }

    public String getAbbreviatedMonthName(int month) {
        int index = month;
        // month is 1-based: 1 gives "Jan", and 13 gives the thirteenth entry, which is "" with the
        // defaults.
        if (index >= 1 && index <= 13) {
            return this.abbreviatedMonthNames[index - 1];
        }

        throw new ArgumentOutOfRangeException2();
    }

    public String getEraName(int era) {
        // The era name sits at the position of the era within the calendar's eras.
        int[] eras = this.getCalendar().getDaysPerMonth();
        boolean found = false;
        int index;
        // With a GregorianCalendar the list is {1}, so era 1 returns eraNames[0] and any other
        // value throws.
        for (index = 0; index < eras.length; index++) {
            if (era == eras[index]) {
                found = true;
                break;
            }
        }
        if (!found)
            throw new ArgumentOutOfRangeException2("era", Integer.toString(era));
        return this.eraNames[index];
    }

    public String getMonthName(int month) {
        int index = month;
        // 1-based like getAbbreviatedMonthName: 1 gives "January", 13 gives "" with the defaults.
        if (index >= 1 && index <= 13) {
            return this.monthNames[index - 1];
        }

        throw new ArgumentOutOfRangeException2();
    }

    public String[] getAbbreviatedMonthNames() {
        return this.copyArray(this.getAbbreviatedMonthNamesRaw());
    }

    public void setAbbreviatedMonthNames(String[] abbreviatedMonthNames) {
        this.storeAbbreviatedMonthNames(abbreviatedMonthNames);
    }

    /**
     * The stored array itself, possibly the shared static default. Callers must not write to it.
     */
    public String[] getAbbreviatedMonthNamesRaw() {
        return this.abbreviatedMonthNames;
    }

    void storeAbbreviatedMonthNames(String[] abbreviatedMonthNames) {
        // Validation runs before the copy, so a rejected array leaves the previous names in place.
        this.validateMonthNames(abbreviatedMonthNames);
        this.abbreviatedMonthNames = this.copyArray(abbreviatedMonthNames);
    }

    public String[] getDayNames() {
        return this.copyArray(this.getDayNamesRaw());
    }

    public void setDayNames(String[] dayNames) {
        this.storeDayNames(dayNames);
    }

    /**
     * The stored array itself, possibly the shared static default. Callers must not write to it.
     */
    public String[] getDayNamesRaw() {
        return this.dayNames;
    }

    void storeDayNames(String[] dayNames) {
        this.validateDayNames(dayNames);
        this.dayNames = copyArray(dayNames);
    }

    public String[] getMonthNames() {
        return this.copyArray(this.getMonthNamesRaw());
    }

    public void setMonthNames(String[] monthNames) {
        this.storeMonthNames(monthNames);
    }

    /**
     * The stored array itself, possibly the shared static default. Callers must not write to it.
     */
    public String[] getMonthNamesRaw() {
        return this.monthNames;
    }

    void storeMonthNames(String[] monthNames) {
        this.validateMonthNames(monthNames);
        this.monthNames = copyArray(monthNames);
    }

    /// <summary>Gets or sets an array of month names that are the abbreviated genitive forms of month names, if they are different from abbreviated month names.</summary>
    /// <returns>An array of month names that are the abbreviated genitive forms of month names, if they are different from abbreviated month names.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    /// <exception cref="T:System.ArgumentException">The property is being set to a string array that does not have exactly 13 elements.</exception>
    /// <filterpriority>1</filterpriority>
    public String[] getGenitiveAbbreviatedMonthNames() {
        return this.copyArray(this.genitiveAbbreviatedMonthNames);
    }

    /// <summary>Gets or sets an array of month names that are the abbreviated genitive forms of month names, if they are different from abbreviated month names.</summary>
    /// <returns>An array of month names that are the abbreviated genitive forms of month names, if they are different from abbreviated month names.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    /// <exception cref="T:System.ArgumentException">The property is being set to a string array that does not have exactly 13 elements.</exception>
    /// <filterpriority>1</filterpriority>
    public void setGenitiveAbbreviatedMonthNames(String[] value) {
        this.validateMonthNames(value);
        // The caller's array is stored without a copy, so later changes to it show through.
        this.genitiveAbbreviatedMonthNames = value;
    }

    /// <summary>Gets or sets an array of month names that are genitive forms of month names, if they are different from regular month names.</summary>
    /// <returns>An array of month names that are genitive forms of month names, if they are different from regular month names.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    /// <exception cref="T:System.ArgumentException">The property is being set to a string array that does not have exactly 13 elements.</exception>
    public String[] getGenitiveMonthNames() {
        return this.copyArray(this.genitiveMonthNames);
    }

    /// <summary>Gets or sets an array of month names that are genitive forms of month names, if they are different from regular month names.</summary>
    /// <returns>An array of month names that are genitive forms of month names, if they are different from regular month names.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    /// <exception cref="T:System.ArgumentException">The property is being set to a string array that does not have exactly 13 elements.</exception>
    public void setGenitiveMonthNames(String[] value) {
        this.validateMonthNames(value);
        // The caller's array is stored without a copy, so later changes to it show through.
        this.genitiveMonthNames = value;
    }

    /// <summary>Gets or sets the string array of two-letter day names.</summary>
    /// <returns>The string array of two-letter day names.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    /// <exception cref="T:System.ArgumentException">The property is being set to a string array that does not have exactly 7 elements.</exception>
    public String[] getShortestDayNames() {
        return this.copyArray(this.shortestDayNames);
    }

    /// <summary>Gets or sets the string array of two-letter day names.</summary>
    /// <returns>The string array of two-letter day names.</returns>
    /// <exception cref="T:System.InvalidOperationException">The property is being set and the <see cref="T:System.Globalization.DateTimeFormatInfo" /> object is read-only.</exception>
    /// <exception cref="T:System.ArgumentNullException">The property is being set to null.</exception>
    /// <exception cref="T:System.ArgumentException">The property is being set to a string array that does not have exactly 7 elements.</exception>
    public void setShortestDayNames(String[] value) {
        this.validateDayNames(value);
        // The caller's array is stored without a copy, so later changes to it show through.
        this.shortestDayNames = value;
    }

    /// <summary>Initializes the patterns by default.</summary>
    private void initializeDefaultPatterns() {
        // Each list is a new array, so these lists are never shared with other instances.
        this.shortDatePatterns = new String[] { "MM/dd/yyyy" };
        this.longDatePatterns = new String[] { "dddd, dd MMMM yyyy" };
        this.longTimePatterns = new String[] { "HH:mm:ss" };
        this.shortTimePatterns = new String[] { "HH:mm", "hh:mm tt", "H:mm", "h:mm tt" };
        this.monthDayPatterns = new String[] { "MMMM dd" };
        this.yearMonthPatterns = new String[] { "yyyy MMMM" };
    }

    private void validateDayNames(String[] names) {
        // The read-only check comes first, so a locked instance reports that before any argument
        // problem.
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        if (names == null)
            throw new ArgumentNullException2();
        if (names.length != 7)
            throw new ArgumentException2("An array with exactly 7 elements is required");
        // No element may be null. The message gives the first null position, for example index 3
        // when the fourth name is null.
        int nullIndex = ArrayUtils.indexOf(names, null, 0, names.length);
        if (nullIndex >= 0)
            throw new ArgumentNullException2(StringHelper.format("Element at index {0} is null", new Object[] { nullIndex }));
    }

    private void validateMonthNames(String[] names) {
        // The read-only check comes first, so a locked instance reports that before any argument
        // problem.
        if (this.isReadOnly())
            throw new InvalidOperationException2(DateTimeFormatInfo.readOnlyMessage);
        if (names == null)
            throw new ArgumentNullException2();
        if (names.length != 13)
            throw new ArgumentException2("An array with exactly 13 elements is required");
        // No element may be null. The message gives the first null position, for example index 12
        // when only the thirteenth entry is null.
        int nullIndex = ArrayUtils.indexOf(names, null, 0, names.length);
        if (nullIndex >= 0)
            throw new ArgumentNullException2(StringHelper.format("Element at index {0} is null", new Object[] { nullIndex }));
    }

    protected Object createBlankCopy() {
        // The target must be writable, because the setters below throw on a read-only instance.
        // asReadOnly locks the result only after this method returns.
        DateTimeFormatInfo dateTimeFormatInfo = new DateTimeFormatInfo(false);
        dateTimeFormatInfo.setCalendarType(this.getCalendarType());
        dateTimeFormatInfo.setFirstDayOfWeek(this.getFirstDayOfWeek());
        // Era names are copied only when present, because setEraNames would turn null into the
        // default {"A.D."}.
        if (this.eraNames != null)
            dateTimeFormatInfo.setEraNames(this.eraNames);
        if (this.abbreviatedEraNames != null)
            dateTimeFormatInfo.setAbbreviatedEraNames(this.abbreviatedEraNames);
        // Each getter returns a copy, so the copy and the source never share a name array, even
        // where the setter keeps its argument as is.
        dateTimeFormatInfo.setAbbreviatedDayNames(this.getAbbreviatedDayNames());
        dateTimeFormatInfo.setGenitiveAbbreviatedMonthNames(this.getGenitiveAbbreviatedMonthNames());
        dateTimeFormatInfo.setAbbreviatedMonthNames(this.getAbbreviatedMonthNames());
        dateTimeFormatInfo.setDayNames(this.getDayNames());
        dateTimeFormatInfo.setGenitiveMonthNames(this.getGenitiveMonthNames());
        dateTimeFormatInfo.setMonthNames(this.getMonthNames());
        dateTimeFormatInfo.setShortestDayNames(this.getShortestDayNames());
        dateTimeFormatInfo.setAmDesignator(this.getAmDesignator());
        dateTimeFormatInfo.setPmDesignator(this.getPmDesignator());
        dateTimeFormatInfo.setDateSeparator(this.getDateSeparator());
        dateTimeFormatInfo.setTimeSeparator(this.getTimeSeparator());
        dateTimeFormatInfo.setFullDateTimePattern(this.getFullDateTimePattern());
        dateTimeFormatInfo.setLongDatePattern(this.getLongDatePattern());
        dateTimeFormatInfo.setLongTimePattern(this.getLongTimePattern());
        dateTimeFormatInfo.setShortDatePattern(this.getShortDatePattern());
        dateTimeFormatInfo.setShortTimePattern(this.getShortTimePattern());
        dateTimeFormatInfo.setRfc1123Pattern(this.getRfc1123Pattern());
        dateTimeFormatInfo.setUniversalSortableDateTimePattern(this.getUniversalSortableDateTimePattern());
        dateTimeFormatInfo.setSortableDateTimePattern(this.getSortableDateTimePattern());
        dateTimeFormatInfo.setMonthDayPattern(this.getMonthDayPattern());
        dateTimeFormatInfo.setYearMonthPattern(this.getYearMonthPattern());
        // getAllDateTimePatterns returns a copy or null, so the copy gets its own array or none.
        dateTimeFormatInfo.setAllDateTimePatterns(this.getAllDateTimePatterns());
        // The map itself is copied, but both instances hold the same String[] values inside it.
        if (this.patternsByFormatChar != null)
            dateTimeFormatInfo.setPatternsByFormatChar(new HashMap<Character, String[]>(this.patternsByFormatChar));
        // Only the id is copied here. Without the setCalendar call in deepClone, the copy resolves
        // its calendar from this id on first use.
        dateTimeFormatInfo.setCalendarId(this.getCalendarId());
        return dateTimeFormatInfo;
    }

    public int getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    public void setEraNames(String[] eraNames) {
        // Null or empty input falls back to the single name "A.D."; otherwise a copy is stored.
        if (eraNames != null && eraNames.length > 0) {
            this.eraNames = copyArray(eraNames);
        } else {
            this.eraNames = new String[] { "A.D." };
        }
    }

    public void setAbbreviatedEraNames(String[] abbreviatedEraNames) {
        // Null or empty input falls back to the single name "AD"; otherwise a copy is stored.
        if (abbreviatedEraNames != null && abbreviatedEraNames.length > 0) {
            this.abbreviatedEraNames = copyArray(abbreviatedEraNames);
        } else {
            this.abbreviatedEraNames = new String[] { "AD" };
        }
    }

    private String[] copyArray(String[] source) {
        // Null stays null, which keeps optional arrays such as allDateTimePatterns null.
        if (source == null) {
            return null;
        }

        int length = source.length;
        // An empty array is returned as is, since it has no elements that could be changed.
        if (length == 0) {
            return source;
        }

        String[] result = new String[length];
        System.arraycopy(source, 0, result, 0, length);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof DateTimeFormatInfo) {
            DateTimeFormatInfo other = (DateTimeFormatInfo) obj;

            // The calendar is compared through calendarId and calendarType, not the Calendar2
            // object. A calendar that getCalendar has not yet resolved therefore does not affect
            // the result.
            return getCalendarId() == other.getCalendarId() &&
                    getCalendarType() == other.getCalendarType() &&
                    getFirstDayOfWeek() == other.getFirstDayOfWeek() &&
                    Arrays.equals(eraNames, other.eraNames) &&
                    Arrays.equals(abbreviatedEraNames, other.abbreviatedEraNames) &&
                    Arrays.equals(getAbbreviatedDayNames(), other.getAbbreviatedDayNames()) &&
                    Arrays.equals(getGenitiveAbbreviatedMonthNames(), other.getGenitiveAbbreviatedMonthNames()) &&
                    Arrays.equals(getAbbreviatedMonthNames(), other.getAbbreviatedMonthNames()) &&
                    Arrays.equals(getDayNames(), other.getDayNames()) &&
                    Arrays.equals(getGenitiveMonthNames(), other.getGenitiveMonthNames()) &&
                    Arrays.equals(getMonthNames(), other.getMonthNames()) &&
                    Arrays.equals(getShortestDayNames(), other.getShortestDayNames()) &&
                    StringHelper.valueEquals(getAmDesignator(), other.getAmDesignator()) &&
                    StringHelper.valueEquals(getPmDesignator(), other.getPmDesignator()) &&
                    StringHelper.valueEquals(getDateSeparator(), other.getDateSeparator()) &&
                    StringHelper.valueEquals(getTimeSeparator(), other.getTimeSeparator()) &&
                    StringHelper.valueEquals(getFullDateTimePattern(), other.getFullDateTimePattern()) &&
                    StringHelper.valueEquals(getLongDatePattern(), other.getLongDatePattern()) &&
                    StringHelper.valueEquals(getLongTimePattern(), other.getLongTimePattern()) &&
                    StringHelper.valueEquals(getShortDatePattern(), other.getShortDatePattern()) &&
                    StringHelper.valueEquals(getShortTimePattern(), other.getShortTimePattern()) &&
                    StringHelper.valueEquals(getRfc1123Pattern(), other.getRfc1123Pattern()) &&
                    StringHelper.valueEquals(getUniversalSortableDateTimePattern(), other.getUniversalSortableDateTimePattern()) &&
                    StringHelper.valueEquals(getSortableDateTimePattern(), other.getSortableDateTimePattern()) &&
                    StringHelper.valueEquals(getMonthDayPattern(), other.getMonthDayPattern()) &&
                    StringHelper.valueEquals(getYearMonthPattern(), other.getYearMonthPattern()) &&
                    Arrays.equals(getAllDateTimePatterns(), other.getAllDateTimePatterns());
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (amDesignator != null ? amDesignator.hashCode() : 0);
        result = 31 * result + (pmDesignator != null ? pmDesignator.hashCode() : 0);
        result = 31 * result + (dateSeparator != null ? dateSeparator.hashCode() : 0);
        result = 31 * result + (timeSeparator != null ? timeSeparator.hashCode() : 0);
        result = 31 * result + (shortDatePattern != null ? shortDatePattern.hashCode() : 0);
        result = 31 * result + (longDatePattern != null ? longDatePattern.hashCode() : 0);
        result = 31 * result + (shortTimePattern != null ? shortTimePattern.hashCode() : 0);
        result = 31 * result + (longTimePattern != null ? longTimePattern.hashCode() : 0);
        result = 31 * result + (monthDayPattern != null ? monthDayPattern.hashCode() : 0);
        result = 31 * result + (yearMonthPattern != null ? yearMonthPattern.hashCode() : 0);
        result = 31 * result + (fullDateTimePattern != null ? fullDateTimePattern.hashCode() : 0);
        result = 31 * result + (rfc1123Pattern != null ? rfc1123Pattern.hashCode() : 0);
        result = 31 * result + (sortableDateTimePattern != null ? sortableDateTimePattern.hashCode() : 0);
        result = 31 * result + (universalSortableDateTimePattern != null ? universalSortableDateTimePattern.hashCode() : 0);
        result = 31 * result + firstDayOfWeek;
        result = 31 * result + calendarType;
        result = 31 * result + (abbreviatedDayNames != null ? Arrays.hashCode(abbreviatedDayNames) : 0);
        result = 31 * result + (dayNames != null ? Arrays.hashCode(dayNames) : 0);
        result = 31 * result + (monthNames != null ? Arrays.hashCode(monthNames) : 0);
        result = 31 * result + (abbreviatedMonthNames != null ? Arrays.hashCode(abbreviatedMonthNames) : 0);
        result = 31 * result + (shortestDayNames != null ? Arrays.hashCode(shortestDayNames) : 0);
        result = 31 * result + monthIndex;
        result = 31 * result + (useGenitiveForm ? 1 : 0);
        result = 31 * result + (overrideFlag ? 1 : 0);
        result = 31 * result + calendarId;
        result = 31 * result + (alternateCalendarFlag ? 1 : 0);
        result = 31 * result + (placeholderText != null ? placeholderText.hashCode() : 0);
        result = 31 * result + (separatorText != null ? separatorText.hashCode() : 0);
        result = 31 * result + (eraNames != null ? Arrays.hashCode(eraNames) : 0);
        result = 31 * result + (abbreviatedEraNames != null ? Arrays.hashCode(abbreviatedEraNames) : 0);
        result = 31 * result + (dateFormats != null ? Arrays.hashCode(dateFormats) : 0);
        result = 31 * result + (timeFormats != null ? Arrays.hashCode(timeFormats) : 0);
        result = 31 * result + (eraIds != null ? Arrays.hashCode(eraIds) : 0);
        result = 31 * result + (alternativeMonthNames != null ? Arrays.hashCode(alternativeMonthNames) : 0);
        result = 31 * result + (genitiveMonthNames != null ? Arrays.hashCode(genitiveMonthNames) : 0);
        result = 31 * result + (genitiveAbbreviatedMonthNames != null ? Arrays.hashCode(genitiveAbbreviatedMonthNames) : 0);
        result = 31 * result + (alternativeDayNames != null ? Arrays.hashCode(alternativeDayNames) : 0);
        result = 31 * result + (nativeName != null ? nativeName.hashCode() : 0);
        result = 31 * result + (allDateTimePatterns != null ? Arrays.hashCode(allDateTimePatterns) : 0);
        result = 31 * result + (patternsByFormatChar != null ? patternsByFormatChar.hashCode() : 0);
        return result;
    }

    /**
     * Null until setAllDateTimePatterns assigns a list. getAllDateTimePatterns hands out copies of
     * it.
     */
    String[] allDateTimePatterns;
    HashMap<Character, String[]> patternsByFormatChar;
}
