package com.belvovio.viewer.internal.c.a.s.c.hQ.calendars;

import com.belvovio.viewer.internal.shared.lib.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shared.lib.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shared.lib.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shared.lib.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.Converter2;
import com.belvovio.viewer.internal.calendars3.CultureProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Provides culture-specific information about the formatting of date and time
 * values.
 */

@ReflectedAttribute
public final class DateTimeFormatInfo implements DeepCloneable, Converter2, Cloneable
{
  /**
   * Readonly message
   */
  private static String readOnlyMessage = "This instance is read only";
  
  /**
   * Default abbreviated day names
   */
  private static String[] defaultAbbreviatedDayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
  
  /**
   * Default day names
   */
  private static String[] defaultDayNames =
      { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
  
  /**
   * Default abbreviated month names
   */
  private static String[] defaultAbbreviatedMonthNames =
      { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", "" };
  
  /**
   * Default month names
   */
  private static String[] defaultMonthNames =
      { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November",
        "December", "" };
  
  /**
   * Default shortest day names
   */
  static String[] defaultShortestDayNames = { "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" };
  
  /**
   * Invariant instance
   */
  private static DateTimeFormatInfo invariantInfo;
  
  /**
   * Readonly field
   */
  private boolean readOnly;
  
  /**
   * AM designator
   */
  private String amDesignator;
  
  /**
   * PM designator
   */
  private String pmDesignator;
  
  /**
   * Date separator
   */
  private String dateSeparator;
  
  /**
   * Time separator
   */
  private String timeSeparator;
  
  /**
   * Short date format
   */
  private String shortDatePattern;
  
  /**
   * Long date format
   */
  private String longDatePattern;
  
  /**
   * Short time format
   */
  private String shortTimePattern;
  
  /**
   * Long time format
   */
  private String longTimePattern;
  
  /**
   * Month-day format
   */
  private String monthDayPattern;
  
  /**
   * Year-month format
   */
  private String yearMonthPattern;
  
  /**
   * Full DateTime pattern with seconds
   */
  private String fullDateTimePattern;
  
  /**
   * RFC 1123 pattern
   */
  private String rfc1123Pattern;
  
  /**
   * Sortable date format
   */
  private String sortableDateTimePattern;
  
  /**
   * Universal sortable date format
   */
  private String universalSortableDateTimePattern;
  
  /**
   * First day of week
   */
  private int firstDayOfWeek;
  
  /**
   * Calendar
   */
  private Calendar2 calendar = null;
  
  /**
   * Calendar week rule
   */
  private int calendarWeekRule;
  
  /**
   * Array of abbreviated day names
   */
  private String[] abbreviatedDayNames;
  
  /**
   * Array of day names
   */
  private String[] dayNames;
  
  /**
   * Array of month names
   */
  private String[] monthNames;
  
  /**
   * Array of abbreviated month names
   */
  private String[] abbreviatedMonthNames;
  
  /**
   * Short date format patterns
   */
  private String[] shortDatePatterns;
  
  /**
   * Long date format patterns
   */
  private String[] longDatePatterns;
  
  /**
   * Short time format patterns
   */
  private String[] shortTimePatterns;
  
  /**
   * Long time format patterns
   */
  private String[] longTimePatterns;
  
  /**
   * Month-day format patterns
   */
  private String[] monthDayPatterns;
  
  /**
   * Year-month format patterns
   */
  private String[] yearMonthPatterns;
  
  /**
   * Shortest day names
   */
  private String[] shortestDayNames;
  
  private int reservedInt;
  
  private boolean flagOne;
  
  private boolean flagTwo;
  
  /**
   * Calendar id
   */
  private int calendarId;
  
  private boolean flagThree;
  
  private String reservedText;
  
  private String reservedLabel;
  
  /**
   * Array of abbreviated era names
   */
  private String[] abbreviatedEraNames;
  
  /**
   * Array of era names
   */
  private String[] eraNames;
  
  private String[] reservedNames1;
  
  private String[] reservedNames2;
  
  private int[] reservedInts;
  
  private String[] reservedNames3;
  
  /**
   * Month genitive names
   */
  private String[] monthGenitiveNames;
  
  /**
   * Abbreviated month genitive names
   */
  private String[] abbreviatedMonthGenitiveNames;
  
  private String[] reservedNames4;
  
  private String reservedText2;
  
  /**
   * Format specifier chars
   */
  private static char[] formatSpecifierChars = { 'd', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r', 'R', 's', 't',
                                                 'T', 'u', 'U', 'y', 'Y' };
  
  /* package */
  String[] allDateTimePatterns;
  
  /* package */
  HashMap<Character, String[]> formatPatterns;
  
  /* package */
  DateTimeFormatInfo(boolean readOnly)
  {
    // The name arrays set below are the shared static defaults, not copies. Every instance built
    // here points at the same arrays until a setter replaces them, so writing into an array
    // obtained from an Internal getter changes the names seen by all such instances.
    this.readOnly = readOnly;
    amDesignator = "AM";
    pmDesignator = "PM";
    dateSeparator = "/";
    timeSeparator = ":";
    shortDatePattern = "MM/dd/yyyy";
    longDatePattern = "dddd, dd MMMM yyyy";
    shortTimePattern = "HH:mm";
    longTimePattern = "HH:mm:ss z";
    
    monthDayPattern = "MMMM dd";
    yearMonthPattern = "MMMM, yyyy";
    fullDateTimePattern = "dddd, dd MMMM yyyy HH:mm:ss zzz";
    rfc1123Pattern = "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
    sortableDateTimePattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
    universalSortableDateTimePattern = "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
    // 0 matches index 0 of the day-name arrays, which holds "Sunday" in the defaults.
    firstDayOfWeek = 0;
    abbreviatedDayNames = defaultAbbreviatedDayNames;
    dayNames = defaultDayNames;
    abbreviatedMonthNames = defaultAbbreviatedMonthNames;
    monthNames = defaultMonthNames;
    // Genitive month names start as the very same arrays as the nominative ones, so both sets read
    // identically until one of them is set.
    abbreviatedMonthGenitiveNames = defaultAbbreviatedMonthNames;
    monthGenitiveNames = defaultMonthNames;
    // The plural pattern arrays, allDateTimePatterns and formatPatterns are left null here; only
    // getInvariantInfo fills the plural pattern arrays.
    shortestDayNames = defaultShortestDayNames;
    abbreviatedEraNames = new String[] { "A.D.", };
  }
  
  /**
   * Initializes a new, non-read-only instance of the {@link DateTimeFormatInfo} class that is culture-independent (invariant).
   */
  public DateTimeFormatInfo()
  {
    this(false);
  }
  
  /**
   * Returns the {@link DateTimeFormatInfo} instance associated with the specified format provider.
   * 
   * @param formatProvider
   * an object that supplies format information about a particular culture.
   * @return The {@link DateTimeFormatInfo} instance associated with formatProvider if formatProvider has the information about formatting; otherwise, the current culture's {@link DateTimeFormatInfo}.
   */
  public static DateTimeFormatInfo getInstance(Converter2 formatProvider)
  {
    DateTimeFormatInfo instance;
    // The assignment inside the condition keeps the provider's answer only when it is non-null. A
    // null provider, or one that yields null for this type, falls back to the current culture's
    // instance.
    if (formatProvider != null && (instance = (DateTimeFormatInfo) formatProvider.convert(TypeUtil.typeOf(DateTimeFormatInfo.class))) != null)
    {
      return instance;
    }
    return getCurrentInfo();
  }
  
  /**
   * Gets a value indicating whether the DateTimeFormatInfo is read-only.
   * 
   * @return {@code true} if the DateTimeFormatInfo is read-only; otherwise, {@code false}.
   */
  public boolean isReadOnly()
  {
    return readOnly;
  }
  
  /**
   * Returns a read-only DateTimeFormatInfo instance for a given DateTimeFormatInfo.
   * 
   * @param dtfi
   * The DateTimeFormatInfo for which to get a read-only instance.
   * @return The read-only instance.
   */
  public static DateTimeFormatInfo readOnly(DateTimeFormatInfo dtfi)
  {
    // Only the clone is marked read-only; the instance passed in keeps its own flag.
    DateTimeFormatInfo dtfiReadonly = (DateTimeFormatInfo) dtfi.deepClone();
    dtfiReadonly.readOnly = true;
    return dtfiReadonly;
  }
  
  /**
   * Performs a deep clone of this instance; the clone is not read-only.
   */
  @Override
  public Object deepClone()
  {
    // copy() leaves the calendar unset, so it is transferred here. Calling getCalendar() may also
    // create and store a calendar on this instance from its calendar id.
    DateTimeFormatInfo dateTimeInfo = (DateTimeFormatInfo) copy();
    // setCalendar throws on a read-only target, which cannot happen here because copy() always
    // returns a writable instance.
    dateTimeInfo.setCalendar(getCalendar());
    // Forces the clone writable whatever the source's flag; readOnly(...) then sets the flag again
    // on its own clone.
    dateTimeInfo.readOnly = false;
    
    return dateTimeInfo;
  }
  
  @Override
  public Object convert(ClrType from)
  {
    // Answers only requests for this exact type; any other type yields null, which getInstance
    // treats as not supplied.
    if (from.equalsType(TypeUtil.typeOf(DateTimeFormatInfo.class)))
    {
      return this;
    }
    return null;
  }
  
  /**
   * Gets the abbreviated name of the given month.
   * 
   * @param month index of month
   * @return abbreviated month name
   */
  public String getAbbreviatedMonthName(int month)
  {
    // Months are 1-based and 13 is accepted: getAbbreviatedMonthName(1) reads index 0 ("Jan" in
    // the defaults), getAbbreviatedMonthName(13) reads index 12, the empty final entry of the
    // defaults.
    if (month < 1 || month > 13)
    {
      throw new ArgumentOutOfRangeException2();
    }
    return abbreviatedMonthNames[(month - 1)];
  }
  
  /**
   * Maps an era value to its position in the calendar's era list, then reads that position from
   * abbreviatedEraNames, so that array must follow the same order as getEras() and be at least as
   * long.
   */
  public String getEraName(int era)
  {
    boolean flag = false;
    int[] eras = getCalendar().getEras();
    int index;
    for (index = 0; index < eras.length; index++)
    {
      if (era == eras[index])
      {
        flag = true;
        break;
      }
    }
    // Without a match the loop ends with index equal to eras.length, so this check has to come
    // before the array read.
    if (!flag)
    {
      throw new ArgumentOutOfRangeException2("era", Integer.toString(era));
    }
    return abbreviatedEraNames[index];
  }
  
  /**
   * Gets the name of the given month.
   * 
   * @param month months index
   * @return months name
   */
  public String getMonthName(int month)
  {
    // Same 1-based range as getAbbreviatedMonthName: month 1 gives "January" and month 13 the
    // empty last entry in the defaults.
    if (month < 1 || month > 13)
    {
      throw new ArgumentOutOfRangeException2();
    }
    return monthNames[(month - 1)];
  }
  
  /**
   * Gets a copy of the string array of abbreviated day names.
   * 
   * @return string array of abbreviated day names of the current DateTimeFormatInfo
   */
  public String[] getAbbreviatedDayNames()
  {
    // Hands out a copy so callers cannot alter this instance's names; the Internal getter returns
    // the stored array itself.
    return copyArray(getAbbreviatedDayNamesInternal());
  }
  
  /**
   * Set the string array of abbreviated day names.
   * 
   * @param value
   * string array of abbreviated day names of the current DateTimeFormatInfo
   */
  public void setAbbreviatedDayNames(String[] value)
  {
    setAbbreviatedDayNamesInternal(value);
  }
  
  /**
   * Gets the abbreviated names of the days of the week without copying.
   * 
   * @return An array of strings that contains the abbreviated names of the days of the week.
   */
  public String[] getAbbreviatedDayNamesInternal()
  {
    // Returns the stored array, not a copy. Callers must not write into it, since it may be the
    // static default shared by other instances.
    return abbreviatedDayNames;
  }
  
  /**
   * Sets the abbreviated names of the days of the week.
   * 
   * @param value
   * An array of strings that contains the abbreviated names of the days of the week to set.
   */
  void setAbbreviatedDayNamesInternal(String[] value)
  {
    // Validation includes the read-only check, so the public setter relies on this call to refuse
    // changes to a read-only instance.
    checkDayNames(value);
    // Stores a copy, so later changes to the caller's array do not show through.
    abbreviatedDayNames = copyArray(value);
  }
  
  /**
   * Gets the string array of abbreviated month names.
   * 
   * @return The string array of abbreviated month names of the current DateTimeFormatInfo
   */
  public String[] getAbbreviatedMonthNames()
  {
    return copyArray(getAbbreviatedMonthNamesInternal());
  }
  
  /**
   * Sets the string array of abbreviated month names.
   * 
   * @param value
   * An array of strings that contains the abbreviated names of the month to set.
   */
  public void setAbbreviatedMonthNames(String[] value)
  {
    setAbbreviatedMonthNamesInternal(value);
  }
  
  /**
   * Gets the abbreviated month names without copying.
   * 
   * @return An array of strings that contains the abbreviated month names.
   */
  public String[] getAbbreviatedMonthNamesInternal()
  {
    return abbreviatedMonthNames;
  }
  
  /**
   * Sets the abbreviated month names.
   * 
   * @param value
   * An array of strings that contains the abbreviated names of the months to set.
   */
  void setAbbreviatedMonthNamesInternal(String[] value)
  {
    // Month arrays must have exactly 13 entries, as enforced by checkMonthNames.
    checkMonthNames(value);
    abbreviatedMonthNames = copyArray(value);
  }
  
  /**
   * Gets a copy of the string array of day names.
   * 
   * @return string array of day names
   */
  public String[] getDayNames()
  {
    return copyArray(getDayNamesInternal());
  }
  
  /**
   * Sets the string array of day names.
   * 
   * @param value
   * string array of day names
   */
  public void setDayNames(String[] value)
  {
    setDayNamesInternal(value);
  }
  
  /**
   * Gets the names of the days of the week without copying.
   * 
   * @return An array of strings that contains the names of the days of the week.
   */
  public String[] getDayNamesInternal()
  {
    return dayNames;
  }
  
  /**
   * Sets the names of the days of the week.
   * 
   * @param value
   * An array of strings that contains the names of the days of the week to set.
   */
  void setDayNamesInternal(String[] value)
  {
    checkDayNames(value);
    dayNames = copyArray(value);
  }
  
  /**
   * Gets the string array of month names.
   * 
   * @return string array of month names
   */
  public String[] getMonthNames()
  {
    return copyArray(getMonthNamesInternal());
  }
  
  /**
   * Sets the string array of month names.
   * 
   * @param value
   * string array of month names
   */
  public void setMonthNames(String[] value)
  {
    setMonthNamesInternal(value);
  }
  
  /**
   * Gets the month names without copying.
   * 
   * @return An array of strings that contains the names of the months.
   */
  public String[] getMonthNamesInternal()
  {
    return monthNames;
  }
  
  /**
   * Sets the month names.
   * 
   * @param value
   * An array of strings that contains the names of the months to set.
   */
  void setMonthNamesInternal(String[] value)
  {
    checkMonthNames(value);
    monthNames = copyArray(value);
  }
  
  /**
   * Gets a copy of the string array of abbreviated genitive month names.
   * 
   * @return string array of abbreviated genitive month names
   */
  public String[] getAbbreviatedMonthGenitiveNames()
  {
    return copyArray(abbreviatedMonthGenitiveNames);
  }
  
  /**
   * Sets the string array of abbreviated genitive month names.
   * 
   * @param value
   * string array of abbreviated genitive month names
   */
  public void setAbbreviatedMonthGenitiveNames(String[] value)
  {
    checkMonthNames(value);
    // Unlike the day and month name setters, the array is kept as given, so the caller's later
    // writes into it change this instance.
    abbreviatedMonthGenitiveNames = value;
  }
  
  /**
   * Gets a copy of the string array of genitive month names.
   * 
   * @return string array of genitive month names
   */
  public String[] getMonthGenitiveNames()
  {
    return copyArray(monthGenitiveNames);
  }
  
  /**
   * Sets the string array of genitive month names.
   * 
   * @param value
   * string array of genitive month names
   */
  public void setMonthGenitiveNames(String[] value)
  {
    checkMonthNames(value);
    // Kept as given, not copied; the caller's array becomes this instance's array.
    monthGenitiveNames = value;
  }
  
  /**
   * Gets a copy of the string array of shortest day names.
   * 
   * @return string array of shortest day names
   */
  public String[] getShortestDayNames()
  {
    return copyArray(shortestDayNames);
  }
  
  /**
   * Sets the string array of shortest day names.
   * 
   * @param value
   * string array of shortest day names
   */
  public void setShortestDayNames(String[] value)
  {
    checkDayNames(value);
    // Kept as given, not copied; the caller's array becomes this instance's array.
    shortestDayNames = value;
  }
  
  /**
   * Gets the string designator for the hour from midnight to just before noon.
   * 
   * @return the AM designator of the current DateTimeFormatInfo
   */
  public String getAMDesignator()
  {
    return amDesignator;
  }
  
  /**
   * Sets the string designator for the hour from midnight to just before noon.
   * 
   * @param value
   * The string designator for the hours from midnight to just before noon
   */
  public void setAMDesignator(String value)
  {
    // Read-only is tested before null, so a read-only instance reports read-only even when the
    // value is null.
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    if (value == null)
    {
      throw new ArgumentNullException3();
    }

    amDesignator = value;
  }
  
  /**
   * Gets the string designator for the hour from noon to just before midnight.
   * 
   * @return the PM designator of the current DateTimeFormatInfo
   */
  public String getPMDesignator()
  {
    return pmDesignator;
  }
  
  /**
   * Sets the string designator for the hour from noon to just before midnight.
   * 
   * @param value
   * The string designator for the hours from noon to just before midnight
   */
  public void setPMDesignator(String value)
  {
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    if (value == null)
    {
      throw new ArgumentNullException3();
    }

    pmDesignator = value;
  }
  
  /**
   * Gets the string that separates the components of a date, that is, the year, month, and day.
   * 
   * @return the date separator of the current DateTimeFormatInfo
   */
  public String getDateSeparator()
  {
    return dateSeparator;
  }
  
  /**
   * Sets the string that separates the components of a date, that is, the year, month, and day.
   * 
   * @param value
   * The date separator
   */
  public void setDateSeparator(String value)
  {
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    if (value == null)
    {
      throw new ArgumentNullException3();
    }

    dateSeparator = value;
  }
  
  /**
   * Gets the string that separates the components of time, that is, the hour, minutes, and seconds.
   * 
   * @return the time separator of the current DateTimeFormatInfo
   */
  public String getTimeSeparator()
  {
    return timeSeparator;
  }
  
  /**
   * Sets the string that separates the components of time, that is, the hour, minutes, and seconds.
   * 
   * @param value
   * The time separator
   */
  public void setTimeSeparator(String value)
  {
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    if (value == null)
    {
      throw new ArgumentNullException3();
    }

    timeSeparator = value;
  }
  
  /**
   * Gets the custom format string for a long date value.
   * 
   * @return the long date pattern of the current DateTimeFormatInfo
   */
  public String getLongDatePattern()
  {
    return longDatePattern;
  }
  
  /**
   * Sets the custom format string for a long date value.
   * 
   * @param value
   * the string used as the custom format for a long date value
   */
  public void setLongDatePattern(String value)
  {
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    if (value == null)
    {
      throw new ArgumentNullException3();
    }

    longDatePattern = value;
  }
  
  /**
   * Gets the custom format string for a short date value.
   * 
   * @return the short date pattern of the current DateTimeFormatInfo
   */
  public String getShortDatePattern()
  {
    return shortDatePattern;
  }
  
  /**
   * Sets the custom format string for a short date value.
   * 
   * @param value
   * the string used as the custom format for a short date value
   */
  public void setShortDatePattern(String value)
  {
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    if (value == null)
    {
      throw new ArgumentNullException3();
    }

    shortDatePattern = value;
  }
  
  /**
   * Gets the custom format string for a short time value.
   * 
   * @return the short time pattern of the current DateTimeFormatInfo
   */
  public String getShortTimePattern()
  {
    return shortTimePattern;
  }
  
  /**
   * Sets the custom format string for a short time value.
   * 
   * @param value
   * the string used as the custom format for a short time value
   */
  public void setShortTimePattern(String value)
  {
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    if (value == null)
    {
      throw new ArgumentNullException3();
    }

    shortTimePattern = value;
  }
  
  public String getLongTimePattern()
  {
    return longTimePattern;
  }
  
  public void setLongTimePattern(String value)
  {
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    if (value == null)
    {
      throw new ArgumentNullException3();
    }

    longTimePattern = value;
  }
  
  public String getMonthDayPattern()
  {
    return monthDayPattern;
  }
  
  public void setMonthDayPattern(String value)
  {
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    if (value == null)
    {
      throw new ArgumentNullException3();
    }

    monthDayPattern = value;
  }
  
  public String getYearMonthPattern()
  {
    return yearMonthPattern;
  }
  
  public void setYearMonthPattern(String value)
  {
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    if (value == null)
    {
      throw new ArgumentNullException3();
    }

    yearMonthPattern = value;
  }
  
  public String getFullDateTimePattern()
  {
    return fullDateTimePattern;
  }
  
  public void setFullDateTimePattern(String value)
  {
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    if (value == null)
    {
      throw new ArgumentNullException3();
    }

    fullDateTimePattern = value;
  }
  
  /**
   * Gets the DateTimeFormatInfo of the current culture.
   */
  public static DateTimeFormatInfo getCurrentInfo()
  {
    return CultureInfo2.getCurrentCulture().getDateTimeFormat();
  }
  
  /**
   * Gets a read-only DateTimeFormatInfo that is culture-independent (invariant).
   */
  public static DateTimeFormatInfo getInvariantInfo()
  {
    // The read-only instance is built once and reused by all later calls.
    if (invariantInfo == null)
    {
      invariantInfo = readOnly(new DateTimeFormatInfo());
      // initDefaultPatterns writes fields directly, so the read-only flag set just above does not
      // block it.
      invariantInfo.initDefaultPatterns();
    }
    return invariantInfo;
  }
  
  public int getFirstDayOfWeek()
  {
    return firstDayOfWeek;
  }
  
  public void setFirstDayOfWeek(int value)
  {
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    // Accepts 0 to 6, the same range as the indexes into the day-name arrays.
    if (value < 0 || value > 6)
    {
      throw new ArgumentOutOfRangeException2();
    }

    firstDayOfWeek = value;
  }
  
  /**
   * Gets the Calendar of this DateTimeFormatInfo instance, creating it from the calendar id if not set.
   * 
   * @return Returns the Calendar of this DateTimeFormatInfo instance
   */
  public Calendar2 getCalendar()
  {
    // Created from calendarId on first use and then kept. Later changes to calendarId do not
    // replace a calendar that already exists.
    if (calendar == null)
    {
      calendar = CultureProvider.getHandler(calendarId);
    }
    return calendar;
  }
  
  /**
   * Sets the {@link Calendar2}.
   * 
   * @param value
   * the calendar to use.
   */
  public void setCalendar(Calendar2 value)
  {
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    if (value == null)
    {
      throw new ArgumentNullException3();
    }

    calendar = value;
  }
  
  public int getCalendarWeekRule()
  {
    return calendarWeekRule;
  }
  
  public void setCalendarWeekRule(int value)
  {
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }

    calendarWeekRule = value;
  }
  
  public void setRfc1123Pattern(String value)
  {
    rfc1123Pattern = value;
  }
  
  public String getRfc1123Pattern()
  {
    return rfc1123Pattern;
  }
  
  public String getRoundtripPattern()
  {
    // Fixed pattern, independent of every field of this instance.
    return "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
  }
  
  public void setSortableDateTimePattern(String value)
  {
    sortableDateTimePattern = value;
  }
  
  public String getSortableDateTimePattern()
  {
    return sortableDateTimePattern;
  }
  
  public void setUniversalSortableDateTimePattern(String value)
  {
    universalSortableDateTimePattern = value;
  }
  
  public String getUniversalSortableDateTimePattern()
  {
    return universalSortableDateTimePattern;
  }
  
  public String[] getAllDateTimePatterns()
  {
    // Returns null rather than an empty array when no patterns were set; copy() passes that null
    // on to the clone.
    if (allDateTimePatterns != null)
    {
      return copyArray(allDateTimePatterns);
    }
    return null;
  }
  
  public void setAllDateTimePatterns(String[] value)
  {
    allDateTimePatterns = value;
  }
  
  public void setFormatPatterns(HashMap<Character, String[]> value)
  {
    formatPatterns = value;
  }
  
  /**
   * Gets the name of the given day
   * 
   * @param day
   * day index
   * @return days name
   */
  public String getDayName(int day)
  {
    // Days are 0-based, unlike months: getDayName(0) is "Sunday" in the defaults and getDayName(6)
    // is "Saturday".
    if (day < 0 || day > 6)
    {
      throw new ArgumentOutOfRangeException2();
    }
    return dayNames[day];
  }
  
  /**
   * Gets the abbreviated name of the given day
   * 
   * @param day
   * day index
   * @return abbreviated days name
   */
  public String getAbbreviatedDayName(int day)
  {
    if (day < 0 || day > 6)
    {
      throw new ArgumentOutOfRangeException2();
    }
    return abbreviatedDayNames[day];
  }
  
  /**
   * Loads default values for shortTime, longTime, shortDate, longDate, month-day and year-month patterns
   */
  private void initDefaultPatterns()
  {
    // No getter in this class reads these arrays, and equals and hashCode leave them out.
    shortDatePatterns = new String[] { "MM/dd/yyyy" };
    longDatePatterns = new String[] { "dddd, dd MMMM yyyy" };
    longTimePatterns = new String[] { "HH:mm:ss" };
    
    // 24-hour ("HH", "H") and 12-hour forms with the designator ("hh", "h" with "tt"), each with
    // and without a leading zero on the hour.
    shortTimePatterns = new String[] { "HH:mm", "hh:mm tt", "H:mm", "h:mm tt" };
    monthDayPatterns = new String[] { "MMMM dd" };
    yearMonthPatterns = new String[] { "yyyy MMMM" };
  }
  
  /**
   * Verifies that an array of day names follows the requirements and throws appropriate exceptions if not.
   * 
   * @param value
   * an array of day name strings
   */
  private void checkDayNames(String[] value)
  {
    // Checks run in the order read-only, null, length, null elements, so the first rule that fails
    // decides which exception is thrown.
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    if (value == null)
    {
      throw new ArgumentNullException3();
    }
    if (value.length != 7)
    {
      throw new ArgumentException2("An array with exactly 7 elements is required");
    }
    // A non-negative result is taken as the index of a null element and reported in the message.
    int p = SystemArray.indexOfRange(value, null, 0, value.length);
    if (p >= 0)
    {
      throw new ArgumentNullException3(StringUtil.format("Element at index {0} is null", p));
    }
  }
  
  /**
   * Verifies that an array of month names follows the requirements and throws appropriate exceptions if not.
   * 
   * @param value
   * an array of month name strings
   */
  private void checkMonthNames(String[] value)
  {
    if (isReadOnly())
    {
      throw new ImageFormatException(readOnlyMessage);
    }
    if (value == null)
    {
      throw new ArgumentNullException3();
    }
    // 13 entries are required, matching the 1 to 13 range accepted by getMonthName and
    // getAbbreviatedMonthName.
    if (value.length != 13)
    {
      throw new ArgumentException2("An array with exactly 13 elements is required");
    }
    int p = SystemArray.indexOfRange(value, null, 0, value.length);
    if (p >= 0)
    {
      throw new ArgumentNullException3(StringUtil.format("Element at index {0} is null", p));
    }
  }
  
  /**
   * Clones object, used by deepClone
   * 
   * @return clone of current object
   */
  protected Object copy()
  {
    // Created writable so every setter below passes its read-only check; the source's flag is
    // never copied.
    DateTimeFormatInfo info = new DateTimeFormatInfo(false);
    
    info.setCalendarWeekRule(getCalendarWeekRule());
    info.setFirstDayOfWeek(getFirstDayOfWeek());
    // Guarded because setAbbreviatedEraNames replaces null with a one-entry default. Without the
    // guard, a clone of an instance that has no era names would gain {"A.D."} and no longer equal
    // its source.
    if (abbreviatedEraNames != null)
    {
      info.setAbbreviatedEraNames(abbreviatedEraNames);
    }
    // Same reason as above: setEraNames would turn null into {"AD"}.
    if (eraNames != null)
    {
      info.setEraNames(eraNames);
    }
    // The getters return copies, and the day and month name setters copy again, so the clone
    // shares no name arrays with this instance.
    info.setAbbreviatedDayNames(getAbbreviatedDayNames());
    // The genitive and shortest-name setters store the array as given; passing a getter's copy
    // keeps the clone independent.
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
    info.setRfc1123Pattern(getRfc1123Pattern());
    info.setUniversalSortableDateTimePattern(getUniversalSortableDateTimePattern());
    info.setSortableDateTimePattern(getSortableDateTimePattern());
    info.setMonthDayPattern(getMonthDayPattern());
    info.setYearMonthPattern(getYearMonthPattern());
    // getAllDateTimePatterns already returns a copy, or null when unset.
    info.setAllDateTimePatterns(getAllDateTimePatterns());
    if (formatPatterns != null)
    {
      // A new map with the same keys; the String[] values are the same arrays in both instances.
      info.setFormatPatterns(new HashMap<Character, String[]>(formatPatterns));
    }
    // The calendar object itself is not copied here; deepClone sets it.
    info.setCalendarId(getCalendarId());
    return info;
  }
  
  /**
   * Gets calendar id
   * 
   * @return int value
   */
  public int getCalendarId()
  {
    return calendarId;
  }
  
  /**
   * Sets calendar id
   * 
   * @param id
   * int value
   */
  public void setCalendarId(int id)
  {
    calendarId = id;
  }
  
  /**
   * Sets abbreviated era names
   * 
   * @param value
   * era names values
   */
  public void setAbbreviatedEraNames(String[] value)
  {
    // Null or empty input installs a one-entry default instead of being stored, so this setter
    // never leaves abbreviatedEraNames null or empty.
    if (value != null && value.length > 0)
    {
      abbreviatedEraNames = copyArray(value);
    }
    else
    {
      abbreviatedEraNames = new String[] { "A.D.", };
    }
  }
  
  /**
   * Sets era names
   * 
   * @param value
   * era names values
   */
  public void setEraNames(String[] value)
  {
    // Null or empty input installs {"AD"}, so this setter never leaves eraNames null or empty.
    if (value != null && value.length > 0)
    {
      eraNames = copyArray(value);
    }
    else
    {
      eraNames = new String[] { "AD" };
    }
  }
  
  /**
   * Copies an array; empty arrays are returned as they are
   * 
   * @param array
   * array to copy
   * @return copy of original array
   */
  private String[] copyArray(String[] array)
  {
    if (array == null)
    {
      return null;
    }
    else
    {
      int length = array.length;
      // A zero-length array has nothing to write into, so it is returned unchanged instead of
      // allocating a new one.
      if (length == 0)
      {
        return array;
      }
      
      String[] copy = new String[length];
      System.arraycopy(array, 0, copy, 0, length);
      return copy;
    }
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if (null == obj || !(obj instanceof DateTimeFormatInfo))
    {
      return false;
    }
    DateTimeFormatInfo ofThat = (DateTimeFormatInfo) obj;
    // Compares calendar id, week rule, first day, names and patterns. The read-only flag, the
    // calendar object and formatPatterns take no part, so a read-only copy equals its writable
    // source. The array getters used here return copies, so each comparison allocates.
    return getCalendarId() == ofThat.getCalendarId() && getCalendarWeekRule() == ofThat.getCalendarWeekRule()
           && getFirstDayOfWeek() == ofThat.getFirstDayOfWeek() && Arrays.equals(abbreviatedEraNames, ofThat.abbreviatedEraNames)
                  && Arrays.equals(eraNames, ofThat.eraNames) && Arrays.equals(getAbbreviatedDayNames(), ofThat.getAbbreviatedDayNames())
                  && Arrays.equals(getAbbreviatedMonthGenitiveNames(), ofThat.getAbbreviatedMonthGenitiveNames())
                  && Arrays.equals(getAbbreviatedMonthNames(), ofThat.getAbbreviatedMonthNames()) && Arrays.equals(getDayNames(), ofThat.getDayNames())
                  && Arrays.equals(getMonthGenitiveNames(), ofThat.getMonthGenitiveNames()) && Arrays.equals(getMonthNames(), ofThat.getMonthNames())
                  && Arrays.equals(getShortestDayNames(), ofThat.getShortestDayNames())
                  && StringUtil.equals(getAMDesignator(), ofThat.getAMDesignator()) && StringUtil.equals(getPMDesignator(), ofThat.getPMDesignator())
                  && StringUtil.equals(getDateSeparator(), ofThat.getDateSeparator()) && StringUtil.equals(getTimeSeparator(), ofThat.getTimeSeparator())
                  && StringUtil.equals(getFullDateTimePattern(), ofThat.getFullDateTimePattern()) && StringUtil.equals(getLongDatePattern(), ofThat.getLongDatePattern())
                  && StringUtil.equals(getLongTimePattern(), ofThat.getLongTimePattern())
                  && StringUtil.equals(getShortDatePattern(), ofThat.getShortDatePattern()) && StringUtil.equals(getShortTimePattern(), ofThat.getShortTimePattern())
                  && StringUtil.equals(getRfc1123Pattern(), ofThat.getRfc1123Pattern())
                  && StringUtil.equals(getUniversalSortableDateTimePattern(), ofThat.getUniversalSortableDateTimePattern())
                  && StringUtil.equals(getSortableDateTimePattern(), ofThat.getSortableDateTimePattern())
                  && StringUtil.equals(getMonthDayPattern(), ofThat.getMonthDayPattern())
                  && StringUtil.equals(getYearMonthPattern(), ofThat.getYearMonthPattern()) && Arrays.equals(getAllDateTimePatterns(), ofThat.getAllDateTimePatterns());
  }
  
  @Override
  public int hashCode()
  {
    // Each field is folded in with multiplier 31; null fields add 0.
    int hashCode = 0;

    hashCode = 31 * hashCode + (amDesignator != null ? amDesignator.hashCode() : 0);
    hashCode = 31 * hashCode + (pmDesignator != null ? pmDesignator.hashCode() : 0);
    hashCode = 31 * hashCode + (dateSeparator != null ? dateSeparator.hashCode() : 0);
    hashCode = 31 * hashCode + (timeSeparator != null ? timeSeparator.hashCode() : 0);
    hashCode = 31 * hashCode + (shortDatePattern != null ? shortDatePattern.hashCode() : 0);
    hashCode = 31 * hashCode + (longDatePattern != null ? longDatePattern.hashCode() : 0);
    hashCode = 31 * hashCode + (shortTimePattern != null ? shortTimePattern.hashCode() : 0);
    hashCode = 31 * hashCode + (longTimePattern != null ? longTimePattern.hashCode() : 0);
    hashCode = 31 * hashCode + (monthDayPattern != null ? monthDayPattern.hashCode() : 0);
    hashCode = 31 * hashCode + (yearMonthPattern != null ? yearMonthPattern.hashCode() : 0);
    hashCode = 31 * hashCode + (fullDateTimePattern != null ? fullDateTimePattern.hashCode() : 0);
    hashCode = 31 * hashCode + (rfc1123Pattern != null ? rfc1123Pattern.hashCode() : 0);
    hashCode = 31 * hashCode + (sortableDateTimePattern != null ? sortableDateTimePattern.hashCode() : 0);
    hashCode = 31 * hashCode + (universalSortableDateTimePattern != null ? universalSortableDateTimePattern.hashCode() : 0);
    hashCode = 31 * hashCode + firstDayOfWeek;
    hashCode = 31 * hashCode + calendarWeekRule;
    hashCode = 31 * hashCode + (abbreviatedDayNames != null ? Arrays.hashCode(abbreviatedDayNames) : 0);
    hashCode = 31 * hashCode + (dayNames != null ? Arrays.hashCode(dayNames) : 0);
    hashCode = 31 * hashCode + (monthNames != null ? Arrays.hashCode(monthNames) : 0);
    hashCode = 31 * hashCode + (abbreviatedMonthNames != null ? Arrays.hashCode(abbreviatedMonthNames) : 0);
    hashCode = 31 * hashCode + (shortestDayNames != null ? Arrays.hashCode(shortestDayNames) : 0);
    hashCode = 31 * hashCode + reservedInt;
    hashCode = 31 * hashCode + (flagOne ? 1 : 0);
    hashCode = 31 * hashCode + (flagTwo ? 1 : 0);
    hashCode = 31 * hashCode + calendarId;
    hashCode = 31 * hashCode + (flagThree ? 1 : 0);
    hashCode = 31 * hashCode + (reservedText != null ? reservedText.hashCode() : 0);
    hashCode = 31 * hashCode + (reservedLabel != null ? reservedLabel.hashCode() : 0);
    hashCode = 31 * hashCode + (abbreviatedEraNames != null ? Arrays.hashCode(abbreviatedEraNames) : 0);
    hashCode = 31 * hashCode + (eraNames != null ? Arrays.hashCode(eraNames) : 0);
    hashCode = 31 * hashCode + (reservedNames1 != null ? Arrays.hashCode(reservedNames1) : 0);
    hashCode = 31 * hashCode + (reservedNames2 != null ? Arrays.hashCode(reservedNames2) : 0);
    hashCode = 31 * hashCode + (reservedInts != null ? Arrays.hashCode(reservedInts) : 0);
    hashCode = 31 * hashCode + (reservedNames3 != null ? Arrays.hashCode(reservedNames3) : 0);
    hashCode = 31 * hashCode + (monthGenitiveNames != null ? Arrays.hashCode(monthGenitiveNames) : 0);
    hashCode = 31 * hashCode + (abbreviatedMonthGenitiveNames != null ? Arrays.hashCode(abbreviatedMonthGenitiveNames) : 0);
    hashCode = 31 * hashCode + (reservedNames4 != null ? Arrays.hashCode(reservedNames4) : 0);
    hashCode = 31 * hashCode + (reservedText2 != null ? reservedText2.hashCode() : 0);
    hashCode = 31 * hashCode + (allDateTimePatterns != null ? Arrays.hashCode(allDateTimePatterns) : 0);
    hashCode = 31 * hashCode + (formatPatterns != null ? formatPatterns.hashCode() : 0);
    return hashCode;
  }
}
