/*
 * Holds date and time formatting settings as plain fields: pattern strings, separators, month
 * names and AM/PM designators, most with a package-private setter and a getter. The long date,
 * short date and year-month settings are stored as arrays whose getters return the first element,
 * or null when the array is empty. A single invariant instance is filled in a static initializer
 * and shared through getInvariant.
 */
package com.belvovio.viewer.internal.crypto.internal;

/**
 * Provides culture-specific information about the format of date and time values.
 */
final class DateTimeFormatInfo {
  private String[] shortDatePatterns;
  private String[] longDatePatterns;
  private String[] yearMonthPatterns;
  private String monthDayPattern;
  private String[] monthNames;
  private String[] monthAbbreviations;
  private String dateSeparator;
  private String fullDateTimePattern;
  private String longTimePattern;
  private String rfc1123Pattern;
  private String shortTimePattern;
  private String sortableDateTimePattern;
  private String timeSeparator;
  private String universalSortableDateTimePattern;
  private String amDesignator;
  private String pmDesignator;

  /**
   * Every call to getInvariant returns this one object, so a setter called on it changes the
   * values seen by every other holder.
   */
  private static final DateTimeFormatInfo INVARIANT;

  static
  {
    // This block assigns all sixteen fields, and every array it sets is non-empty, so each getter
    // on the invariant instance returns a value.
    DateTimeFormatInfo invariant = new DateTimeFormatInfo();

    // Two short date patterns are kept, but getShortDatePattern returns only the first,
    // MM/dd/yyyy.
    invariant.shortDatePatterns = new String[] { "MM/dd/yyyy", "yyyy-MM-dd" };
    invariant.longDatePatterns = new String[] { "dddd, dd MMMM yyyy" };
    invariant.yearMonthPatterns = new String[] { "yyyy MMMM" };
    invariant.monthDayPattern = "MMMM dd";

    // Both month arrays hold thirteen entries: indexes 0 to 11 run January to December, and the
    // last entry is empty.
    invariant.monthNames = new String[] { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", "" };
    invariant.monthAbbreviations = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", "" };
    invariant.amDesignator = "AM";
    invariant.pmDesignator = "PM";

    invariant.dateSeparator = "/";
    invariant.fullDateTimePattern = "dddd, dd MMMM yyyy HH:mm:ss";
    invariant.longTimePattern = "HH:mm:ss";
    invariant.rfc1123Pattern = "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
    invariant.shortTimePattern = "HH:mm";
    invariant.sortableDateTimePattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
    invariant.universalSortableDateTimePattern = "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
    invariant.timeSeparator = ":";

    INVARIANT = invariant;
  }

  /**
   * Replaces the whole array with a single-element one, so after setLongDatePattern(p)
   * getLongDatePattern returns p and any earlier patterns are dropped.
   */
  final void setLongDatePattern(String value) {
    this.longDatePatterns = new String[]{value};
  }

  final String getLongDatePattern() {
    String result = null;
    // Returns null when the array is empty instead of failing on index 0.
    if (this.longDatePatterns.length > 0) {
      result = this.longDatePatterns[0];
    }
    return result;
  }

  final void setLongTimePattern(String value) {
    this.longTimePattern = value;
  }

  final String getLongTimePattern() {
    return this.longTimePattern;
  }

  /**
   * For example, on the invariant instance getShortDatePattern gives MM/dd/yyyy; after
   * setShortDatePattern("yyyy-MM-dd") it gives yyyy-MM-dd, and the array length drops from two to
   * one.
   */
  final void setShortDatePattern(String value) {
    this.shortDatePatterns = new String[]{value};
  }

  final String getShortDatePattern() {
    String result = null;
    if (this.shortDatePatterns.length > 0) {
      result = this.shortDatePatterns[0];
    }
    return result;
  }

  final void setShortTimePattern(String value) {
    this.shortTimePattern = value;
  }

  public final String getShortTimePattern() {
    return this.shortTimePattern;
  }

  final void setMonthDayPattern(String value) {
    this.monthDayPattern = value;
  }

  final String getMonthDayPattern() {
    return this.monthDayPattern;
  }

  final void setYearMonthPattern(String value) {
    this.yearMonthPatterns = new String[]{value};
  }

  final String getYearMonthPattern() {
    String result = null;
    if (this.yearMonthPatterns.length > 0) {
      result = this.yearMonthPatterns[0];
    }
    return result;
  }

  final void setDateSeparator(String value) {
    this.dateSeparator = value;
  }

  public final String getDateSeparator() {
    return this.dateSeparator;
  }

  final void setTimeSeparator(String value) {
    this.timeSeparator = value;
  }

  public final String getTimeSeparator() {
    return this.timeSeparator;
  }

  final void setFullDateTimePattern(String value) {
    this.fullDateTimePattern = value;
  }

  public final String getFullDateTimePattern() {
    return this.fullDateTimePattern;
  }

  final void setPmDesignator(String value) {
    this.pmDesignator = value;
  }

  public final String getPmDesignator() {
    return this.pmDesignator;
  }

  final void setAmDesignator(String value) {
    this.amDesignator = value;
  }

  public final String getAmDesignator() {
    return this.amDesignator;
  }

  final void setRfc1123Pattern(String value) {
    this.rfc1123Pattern = value;
  }

  public final String getRfc1123Pattern() {
    return this.rfc1123Pattern;
  }

  final void setSortableDateTimePattern(String value) {
    this.sortableDateTimePattern = value;
  }

  public final String getSortableDateTimePattern() {
    return this.sortableDateTimePattern;
  }

  final void setUniversalSortableDateTimePattern(String value) {
    this.universalSortableDateTimePattern = value;
  }

  public final String getUniversalSortableDateTimePattern() {
    return this.universalSortableDateTimePattern;
  }

  /**
   * Returns the shared instance itself, not a copy.
   */
  public static DateTimeFormatInfo getInvariant() {
    return INVARIANT;
  }
}
