/*
 * Holds a date as a DateTime together with the format string used to write it. The Date and
 * DateTime constructors store the value and fix the format to "yyyy-MM-dd". The string constructor
 * first tries tryParseDate on the whole input, then a split into date and time parts, and keeps
 * the format that matched. getXmpRepresentation writes the stored value with that format, or with
 * DateTime.toString when the format is null, and every get and set passes the value through
 * copy().
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l59y;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.l60j.XmlSerializable;

import java.util.Date;

/**
 * <p>Represents the date type.</p>
 */
public final class XmpDate extends XmlSerializable
{
    public static final String EMPTY = "";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final char DATE_TIME_SEPARATOR = 'T';
    private static final char DATE_SEPARATOR = '-';
    /**
     * Each instance has its own array of patterns. tryParseDate tries them in array order, so the
     * shorter patterns are tried first and the first exact match wins.
     */
    private final String[] FORMATS;
    private String format;
    private DateTime dateTime;
    
    /**
     * Initializes a new instance of the 
     * XmpDate class.
     * 
     * @param date The date.
     */
    public XmpDate(final Date date) {
        this(DateTime.fromDate(date));
    }
    
    private XmpDate(final DateTime value) {
        this.FORMATS = new String[] { "yyyy", "yyyy-MM", "yyyy-MM-dd", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", "", "", "", "" };
        this.dateTime = new DateTime();
        this.setDateTime(value);
        // Values from Date or DateTime always get the date-only format, so any time of day is
        // dropped when the value is written.
        this.format = "yyyy-MM-dd";
    }
    
    public static XmpDate fromDateTime(final DateTime dateTime) {
        return new XmpDate(dateTime);
    }
    
    /**
     * Initializes a new instance of the 
     * XmpDate class.
     * 
     * @param dateString The date string.
     */
    public XmpDate(final String dateString) {
        this.FORMATS = new String[] { "yyyy", "yyyy-MM", "yyyy-MM-dd", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", "", "", "", "" };
        this.dateTime = new DateTime();
        // Null or empty input is rejected before any parse is tried.
        if (StringUtils.isNullOrEmpty(dateString)) {
            throw new ArgumentNullException("dateString");
        }
        boolean b = false;
        DateTime dateTime = new DateTime();
        // These one-element arrays act as out parameters for tryParseDate, and their contents are
        // copied back right afterwards.
        final DateTime[] array = { dateTime };
        final String[] array2 = { this.format };
        final boolean tryParseDate = this.tryParseDate(dateString, array, array2);
        array[0].copyTo(dateTime);
        // Becomes the matched pattern, the general-parse marker, or null when tryParseDate failed.
        this.format = array2[0];
        if (tryParseDate) {
            this.setDateTime(dateTime.copy());
            b = true;
        }
        else if (StringUtils.contains(dateString, StringUtils.repeat('T', 1))) {
            final String[] split = StringUtils.split(dateString, new char[] {});
            // This path goes on only when the split gives exactly two parts and the first of them
            // parses as a date.
            if (split.length == 2) {
                DateTime dateTime2 = new DateTime();
                final DateTime[] array3 = { dateTime2 };
                final String[] array4 = { null };
                final boolean tryParseDate2 = this.tryParseDate(split[0], array3, array4);
                array3[0].copyTo(dateTime2);
                if (tryParseDate2) {
                    // In this branch b stays false, so the constructor ends with the
                    // ArgumentException below.
                    if (StringUtils.contains(split[1], StringUtils.repeat('-', 1))) {
                        this.format = "";
                        final String[] split2 = StringUtils.split(split[1], new char[] {});
                        if (split2.length == 2) {
                            KeywordItem keywordItem = new KeywordItem();
                            try {
                                KeywordItem.parse(split2[1]).copyTo(keywordItem);
                            }
                            catch (RuntimeException ex) {}
                        }
                    }
                    else {
                        // The time part is parsed with KeywordItem.parse outside any try block, so
                        // an exception here reaches the caller. Format stays null, so output uses
                        // DateTime.toString.
                        this.setDateTime(dateTime2.combine(KeywordItem.parse(split[1])));
                        b = true;
                    }
                }
            }
        }
        // b is set only when a date was stored; otherwise the error names the rejected input.
        if (!b) {
            throw new ArgumentException(StringUtils.format("Invalid date format: {0}", dateString), "dateString");
        }
    }
    
    /**
     * Gets the date.
     * 
     * @return The date.
     */
    public Date getDate() {
        // Converts a copy of the stored value, so the field itself is never handed out.
        return DateTime.toDate(this.getDateTime());
    }
    
    /**
     * Gets the date time.
     * 
     * @return The date time.
     */
    public DateTime getDateTime() {
        return this.dateTime.copy();
    }
    
    /**
     * Sets the date.
     * 
     * @param value The value.
     */
    public void setDate(final Date value) {
        this.setDateTime(DateTime.fromDate(value));
    }
    
    void setDateTime(final DateTime value) {
        this.dateTime = value.copy();
    }
    
    /**
     * Gets the format.
     * 
     * @return The format.
     */
    public String getFormat() {
        return this.format;
    }
    
    /**
     * Converts the value of this date to a string using its format.
     * 
     * @return A string containing the value of this date, formatted with its format when one is set.
     */
    @Override
    public String getXmpRepresentation() {
        return (this.format == null) ? this.getDateTime().toString() : this.getDateTime().format(this.format);
    }
    
    /**
     * Resets the outputs to MIN_VALUE and null, then tries each pattern with tryParseExact using
     * the invariant culture. If none matches, it falls back to DateTime.parse and records the
     * general-parse marker as the format.
     */
    private boolean tryParseDate(final String s, final DateTime[] array, final String[] array2) {
        DateTime.MIN_VALUE.copyTo(array[0]);
        array2[0] = null;
        DateTime dateTime = new DateTime();
        final String[] formats = this.FORMATS;
        for (int length = formats.length, i = 0; i < length; ++i) {
            final String text = formats[i];
            final DateTime[] array3 = { dateTime };
            // b is true when this pattern fails, so the loop moves on to the next pattern.
            final boolean b = !DateTime.tryParseExact(s, text, CultureInfo.invariant(), 0, array3);
            dateTime = array3[0];
            if (!b) {
                array2[0] = text;
                dateTime.copyTo(array[0]);
                return true;
            }
        }
        try {
            DateTime.parse(s, CultureInfo.invariant(), 128).copyTo(dateTime);
        }
        catch (RuntimeException ex) {
            // On failure, array[0] keeps MIN_VALUE and array2[0] keeps null from the reset above.
            return false;
        }
        array2[0] = "";
        dateTime.copyTo(array[0]);
        return true;
    }
}
