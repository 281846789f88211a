/*
 * Converts a CalendarEntry's recurrence properties into a CalendarRecurrence holding one
 * RecurrenceRule. convert builds the recurrence with its start and date lists, then applyStart
 * sets how the rule ends and applyFrequency picks one of eight builders by frequency text. The
 * builders share the rules and source fields, which convert resets on each call, so one instance
 * must not run two conversions at once. Unrecognized frequency, end or weekday text raises
 * RecurrenceException2.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.TypeSupport.ChoiceMap;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.calendar.CalendarEntry;
import com.belvovio.viewer.internal.calendar.PropertyBag;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.globalization.CultureSupport.CultureInfo2;
import java.util.Iterator;

class RecurrenceConverter {
    private RecurrenceRule rules;
    private CalendarEntry source;
    /**
     * The switches below split lookup results on this table into ranges: 0 to 8 for frequencies, 9
     * to 13 for ordinal positions, 14 to 16 for end kinds and 17 to 23 for weekdays.
     */
    private static final ChoiceMap ruleLookup = new ChoiceMap(XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}), XorStringBoxer.decode(new byte[]{}));

    RecurrenceConverter() {
    }

    /**
     * Replaces the state of any earlier call, so one converter can be reused one call after
     * another.
     */
    final CalendarRecurrence convert(CalendarEntry calendarEntry) {
        Preconditions.requireNonNull(calendarEntry, XorStringBoxer.decode(new byte[]{}));
        this.rules = new RecurrenceRule();
        this.source = calendarEntry;
        // An exception from applyStart or applyFrequency escapes before the rule is attached, so
        // no partly built recurrence is returned.
        CalendarRecurrence createRecurrence = createRecurrence();
        applyStart();
        applyFrequency();
        createRecurrence.getRRules().add(this.rules);
        return createRecurrence;
    }

    private void applyFrequency() {
        // Upper-casing before lookup makes the match ignore letter case; each case sets frequency
        // and interval, then its own by-parts.
        switch (ruleLookup.lookup(StringHelper.toUpper(this.source.getFrequency()))) {
            case 0:
                applyDaily();
                return;
            case 1:
                applyWeekly();
                return;
            case 2:
                applyMonthly();
                return;
            case 3:
                applyMonthlyByWeekday();
                return;
            case 4:
                applyYearly();
                return;
            case 5:
                applyYearlyByMonth();
                return;
            case 6:
                applyYearlyByWeekNumber();
                return;
            case 7:
                applyYearlyByWeekday();
                return;
            case 8:
                // Result 8 is a recognized frequency that is refused with a fixed message.
                throw new RecurrenceException2(XorStringBoxer.decode(new byte[]{}));
            default:
                // Any result outside 0 to 8 reports the original, not upper-cased, frequency text.
                throw new RecurrenceException2(StringHelper.format(XorStringBoxer.decode(new byte[]{}), this.source.getFrequency()));
        }
    }

    /**
     * Sets the start from one parsed date property. Each item of the first list adds one excluded
     * date; each item of the second adds one excluded date and one extra date from two different
     * properties.
     */
    private CalendarRecurrence createRecurrence() {
        CalendarRecurrence calendarRecurrence = new CalendarRecurrence();
        calendarRecurrence.setStartValue(parseDate(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()).toValue());
        Iterator it = this.source.getItems(XorStringBoxer.decode(new byte[]{})).iterator();
        while (it.hasNext()) {
            calendarRecurrence.getExDates().addItem(parseDate(((PropertyBag) it.next()).getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()).toValue());
        }
        Iterator it2 = this.source.getItems(XorStringBoxer.decode(new byte[]{})).iterator();
        while (it2.hasNext()) {
            PropertyBag propertyBag = (PropertyBag) it2.next();
            calendarRecurrence.getExDates().addItem(parseDate(propertyBag.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()).toValue());
            calendarRecurrence.getRDates().addItem(parseDate(propertyBag.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()).toValue());
        }
        return calendarRecurrence;
    }

    /**
     * Parses one property as an int and appends it to the rule's month list.
     */
    private void applyMonthDay() {
        this.rules.getMonths().add(TypeConverter.toInt32(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()));
    }

    /**
     * Parses one property as an int and appends it to the rule's month-day list.
     */
    private void applyYearDay() {
        this.rules.getMonthDays().add(TypeConverter.toInt32(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()));
    }

    /**
     * Unlike the other lookups, the ordinal text is not upper-cased. Results 9 to 12 give ordinals
     * 1 to 4, 13 gives -1, and anything else gives 0; for example results 11 and 19 add
     * DayOccurrence(3, 3).
     */
    private void applyPosition() {
        int i;
        switch (ruleLookup.lookup(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue())) {
            case 9:
                i = 1;
                break;
            case 10:
                i = 2;
                break;
            case 11:
                i = 3;
                break;
            case 12:
                i = 4;
                break;
            case 13:
                i = -1;
                break;
            default:
                i = 0;
                break;
        }
        this.rules.getByDays().add(new DayOccurrence(i, parseWeekday(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue())));
    }

    /**
     * The four checks are independent, so several can apply at once. Comparing the constant
     * against the value means a null property value matches nothing.
     */
    private void applyByDay() {
        if (XorStringBoxer.decode(new byte[]{}).equals(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue())) {
            this.rules.getByDays().add(new DayOccurrence(0, 1));
            this.rules.getByDays().add(new DayOccurrence(0, 2));
            this.rules.getByDays().add(new DayOccurrence(0, 3));
            this.rules.getByDays().add(new DayOccurrence(0, 4));
            this.rules.getByDays().add(new DayOccurrence(0, 5));
        }
        if (XorStringBoxer.decode(new byte[]{}).equals(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue())) {
            this.rules.getByDays().add(new DayOccurrence(0, 6));
            this.rules.getByDays().add(new DayOccurrence(0, 0));
        }
        if (XorStringBoxer.decode(new byte[]{}).equals(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue())) {
            this.rules.getBySetPos().add(1);
        }
        if (XorStringBoxer.decode(new byte[]{}).equals(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue())) {
            this.rules.getBySetPos().add(-1);
        }
    }

    /**
     * Frequency code 4 with the parsed interval and no by-parts.
     */
    private void applyDaily() {
        this.rules.setFrequency(4);
        this.rules.setInterval(TypeConverter.toInt32(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()));
    }

    /**
     * Frequency code 5 with week start 0; addExceptions then adds one day code per listed item.
     */
    private void applyWeekly() {
        this.rules.setFrequency(5);
        this.rules.setWeekStart(0);
        this.rules.setInterval(TypeConverter.toInt32(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()));
        addExceptions();
    }

    /**
     * Frequency code 6 plus one month-day entry.
     */
    private void applyMonthly() {
        this.rules.setFrequency(6);
        this.rules.setInterval(TypeConverter.toInt32(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()));
        applyYearDay();
    }

    /**
     * Frequency code 6 plus one ordinal weekday from applyPosition.
     */
    private void applyMonthlyByWeekday() {
        this.rules.setFrequency(6);
        this.rules.setInterval(TypeConverter.toInt32(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()));
        applyPosition();
    }

    /**
     * Frequency code 6 plus the fixed entries from applyByDay.
     */
    private void applyYearly() {
        this.rules.setFrequency(6);
        this.rules.setInterval(TypeConverter.toInt32(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()));
        applyByDay();
    }

    /**
     * Frequency code 7 plus one month entry and one month-day entry.
     */
    private void applyYearlyByMonth() {
        this.rules.setFrequency(7);
        this.rules.setInterval(TypeConverter.toInt32(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()));
        applyMonthDay();
        applyYearDay();
    }

    private void applyYearlyByWeekNumber() {
        this.rules.setFrequency(6);
        this.rules.setInterval(TypeConverter.toInt32(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()));
        // the interval is counted in years here but the rule repeats monthly
        if (this.rules.getInterval() > 1) {
            // Traced: an interval of 2 becomes 24 and 3 becomes 36, while 1, 0 or a negative value
            // stays as parsed.
            this.rules.setInterval(this.rules.getInterval() * 12);
        }
        applyMonthDay();
        applyPosition();
    }

    /**
     * Frequency code 7 plus one month entry and the fixed entries from applyByDay.
     */
    private void applyYearlyByWeekday() {
        this.rules.setFrequency(7);
        this.rules.setInterval(TypeConverter.toInt32(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()));
        applyMonthDay();
        applyByDay();
    }

    /**
     * End kind 2 also reads a count, 1 reads an until date, and 0 reads neither, so each end
     * property is read only when its kind is chosen.
     */
    private void applyStart() {
        this.rules.setEndType(parseWeekStart(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()));
        if (this.rules.getEndType() == 2) {
            this.rules.setCount(TypeConverter.toInt32(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()));
        }
        if (this.rules.getEndType() == 1) {
            this.rules.setUntilDate(parseDate(this.source.getProperties().getProperty(XorStringBoxer.decode(new byte[]{})).getValue()).toValue());
        }
    }

    /**
     * Each item's text must parse as a weekday; one unknown name throws and stops the whole
     * conversion.
     */
    private void addExceptions() {
        Iterator it = this.source.getItems(XorStringBoxer.decode(new byte[]{})).iterator();
        while (it.hasNext()) {
            this.rules.getByDays().add(new DayOccurrence(0, parseWeekday(((PropertyBag) it.next()).getText())));
        }
    }

    /**
     * Rejects null, then parses only the first ten characters with the invariant culture, so
     * anything after them, such as a time part, is ignored.
     */
    static DateTime parseDate(String str) {
        Preconditions.requireNonNull(str, XorStringBoxer.decode(new byte[]{}));
        return DateTime.parse(StringHelper.substring(str, 0, 10), CultureInfo2.invariant());
    }

    /**
     * After upper-casing, results 14, 15 and 16 give end kinds 0, 1 and 2; other text throws with
     * the text in the message.
     */
    private static int parseWeekStart(String str) {
        switch (ruleLookup.lookup(StringHelper.toUpper(str))) {
            case 14:
                return 0;
            case 15:
                return 1;
            case 16:
                return 2;
            default:
                throw new RecurrenceException2(StringHelper.format(XorStringBoxer.decode(new byte[]{}), str));
        }
    }

    /**
     * After upper-casing, results 17 to 22 give day codes 1 to 6 and 23 gives 0; other text
     * throws.
     */
    private static int parseWeekday(String str) {
        switch (ruleLookup.lookup(StringHelper.toUpper(str))) {
            case 17:
                return 1;
            case 18:
                return 2;
            case 19:
                return 3;
            case 20:
                return 4;
            case 21:
                return 5;
            case 22:
                return 6;
            case 23:
                return 0;
            default:
                throw new RecurrenceException2(StringHelper.format(XorStringBoxer.decode(new byte[]{}), str));
        }
    }
}
