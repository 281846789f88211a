/*
 * Holds a recurrence rule made of a frequency code, an interval, an optional count or until end
 * and nine lists of rule parts, and turns it into concrete dates. parse splits a text of a name, a
 * colon and semicolon-separated key=value parts, checks each key and fills the fields;
 * toRRuleString writes the key=value form back and toICalString writes a sentence-style
 * description. getOccurrences copies the start and the window into fields that the fill, expand,
 * apply and merge helpers all read. It then steps a date through periods of the frequency, expands
 * each period into candidate dates, filters them against the parts and keeps those inside the
 * window. The part lists are created lazily by their getters, so once any of these paths has run,
 * every list it touched exists, even if it is empty.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.hashtable.ObjectList;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.mime.array.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.mime.array.exceptions.FormatException2;
import com.belvovio.viewer.internal.mime.system.core.DayOfTheWeek;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.globalization.Calendar2;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.mime.system.runtime.ChoiceMap;
import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

import java.util.Iterator;

/**
 * Equality and hashing cover the rule fields only; the start date and window fields are working
 * state that each getOccurrences call overwrites.
 */
public class RecurrenceRule {
    /**
     * Weekday value 0 to 6 that weeks begin on; it defaults to 1, is left out of toRRuleString
     * when it is 1, and is passed to the WeekCalculator calls for week starts, week numbers and
     * weekday offsets.
     */
    private int weekStart;
    /**
     * Frequency code 1 to 7; the fill methods step by seconds, minutes, hours, days, weeks, months
     * and years for codes 1 through 7, and frequencyName throws for any other value.
     */
    private int frequency;
    /**
     * Last allowed date when endType is 1; setUntilDate copies into this object, so the instance
     * is changed in place rather than replaced.
     */
    private DateTime untilDate;
    /**
     * Number of occurrences wanted when endType is 2; zero means no count, and getOccurrences then
     * skips its count-bounded pass.
     */
    private int count;
    /**
     * Step between periods, kept at 1 or more by setInterval; each fill multiplies its unit by it,
     * and values above 1 make getOccurrences call alignToInterval.
     */
    private int interval;
    /**
     * End mode: 0 open, 1 until date, 2 count. withinLimits, the count and until pieces of
     * toRRuleString and the ending of formatRule all branch on it.
     */
    private int endType;
    /**
     * The part lists stay null until their getter first runs, so read them only through the
     * getters, which create empty lists on demand.
     */
    private IntRangeList seconds;
    private IntRangeList minutes;
    private IntRangeList hours;
    private IntRangeList months;
    private IntRangeList bySetPos;
    private ByDayList byDays;
    private IntRangeList monthDays;
    private IntRangeList yearDays;
    private IntRangeList weekNumbers;
    /**
     * Working copies set by getOccurrences; addFirstOccurrences moves startDate to midnight for a
     * while, and withinLimits, isInWindow, addIfMatches and mergeSetPositions read these fields,
     * so the private helpers rely on getOccurrences having set them first.
     */
    private DateTime startDate;
    private DateTime rangeStart;
    private DateTime rangeEnd;
    /**
     * Keys that validatePart accepts; a part with any other key makes parsing throw.
     */
    private final static ItemList<String> knownKeys;
    /**
     * Ordered lookup whose positions the switches rely on: 0 to 6 are frequency names, 7 to 13
     * weekday codes, and 14 to 22 the list keys for seconds, minutes, hours, months, set
     * positions, month days, year days, week numbers and day parts.
     */
    private final static ChoiceMap keyTable;

    /**
     * Returns the sentence-style description built by formatRule, not the key=value text, which
     * comes from toRRuleString.
     */
    public final String toICalString() {
        return formatRule();
    }

    /**
     * Defaults are weekStart 1, frequency 4 (daily steps), interval 1, count 0 and endType 0, so a
     * new rule steps one day at a time and has no end until a count or until date is set.
     */
    public RecurrenceRule() {
        this.weekStart = 1;
        this.frequency = 4;
        // A copy is taken because setUntilDate copies into this object; holding DateTime.MIN_VALUE
        // itself would let that call overwrite the shared constant.
        this.untilDate = DateTime.MIN_VALUE.copy();
        this.count = 0;
        this.interval = 1;
        this.endType = 0;
        this.seconds = null;
        this.minutes = null;
        this.hours = null;
        this.months = null;
        this.bySetPos = null;
        this.byDays = null;
        this.monthDays = null;
        this.yearDays = null;
        this.weekNumbers = null;
        this.startDate = new DateTime();
        this.rangeStart = new DateTime();
        this.rangeEnd = new DateTime();
    }

    public final int getWeekStart() {
        return this.weekStart;
    }

    public final void setWeekStart(int value) {
        this.weekStart = value;
    }

    public final int getFrequency() {
        return this.frequency;
    }

    public final void setFrequency(int value) {
        this.frequency = value;
    }

    public final int getInterval() {
        return this.interval;
    }

    /**
     * Only positive values are accepted; zero or a negative number raises RecurrenceException2 and
     * keeps the old interval.
     */
    public final void setInterval(int value) {
        if (value > 0) {
            this.interval = value;
        } else {
            throw new RecurrenceException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[0]));
        }
    }

    public final int getEndType() {
        return this.endType;
    }

    public final void setEndType(int value) {
        this.endType = value;
    }

    public final int getCount() {
        return this.count;
    }

    /**
     * Only positive counts are accepted; setting one also switches endType to 2, so a count set
     * after an until date takes over as the end mode.
     */
    public final void setCount(int value) {
        if (value > 0) {
            this.count = value;
            this.setEndType(2);
        } else {
            throw new RecurrenceException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[0]));
        }
    }

    DateTime getUntilDate() {
        return this.untilDate;
    }

    /**
     * Copies into the existing untilDate and switches endType to 1; count is not cleared, but with
     * endType 1 both withinLimits and countPart ignore it.
     */
    void setUntilDate(DateTime value) {
        value.copyTo(this.untilDate);
        this.setEndType(1);
    }

    /**
     * The getters build their lists with these bounds: seconds and minutes 0 to 59, hours 0 to 23,
     * months 1 to 12, set positions and year days 1 to 366, month days 1 to 31, week numbers 1 to
     * 53.
     */
    public final IntRangeList getSeconds2() {
        if (this.seconds == null) {
            this.seconds = new IntRangeList(0, 59, false);
        }
        return this.seconds;
    }

    public final IntRangeList getMinutes2() {
        if (this.minutes == null) {
            this.minutes = new IntRangeList(0, 59, false);
        }
        return this.minutes;
    }

    public final IntRangeList getHours2() {
        if (this.hours == null) {
            this.hours = new IntRangeList(0, 23, false);
        }
        return this.hours;
    }

    public final IntRangeList getMonths() {
        if (this.months == null) {
            this.months = new IntRangeList(1, 12, false);
        }
        return this.months;
    }

    public final ByDayList getByDays() {
        if (this.byDays == null) {
            this.byDays = new ByDayList();
        }
        return this.byDays;
    }

    /**
     * Set positions, month days, year days and week numbers are built with true as the last
     * argument, and they are the four lists the code also reads in a negative, from-the-end form
     * through normalizeIndex or the matchers.
     */
    public final IntRangeList getBySetPos() {
        if (this.bySetPos == null) {
            this.bySetPos = new IntRangeList(1, 366, true);
        }
        return this.bySetPos;
    }

    public final IntRangeList getMonthDays() {
        if (this.monthDays == null) {
            this.monthDays = new IntRangeList(1, 31, true);
        }
        return this.monthDays;
    }

    public final IntRangeList getYearDays() {
        if (this.yearDays == null) {
            this.yearDays = new IntRangeList(1, 366, true);
        }
        return this.yearDays;
    }

    public final IntRangeList getWeekNumbers() {
        if (this.weekNumbers == null) {
            this.weekNumbers = new IntRangeList(1, 53, true);
        }
        return this.weekNumbers;
    }

    /**
     * Returns the rule's dates inside rangeStart to rangeEnd, both ends inclusive, sorted.
     * maxItems is the list size each fill loop checks before it expands another period. validate
     * runs first, so inconsistent parts throw before any working field is touched.
     */
    final DateList getOccurrences(DateTime start, DateTime rangeStart, DateTime rangeEnd, int maxItems) {
        this.validate();
        // These three fields are shared state for every helper called below, so they have to be
        // set before addFirstOccurrences and the fill calls run.
        start.copyTo(this.startDate);
        rangeStart.copyTo(this.rangeStart);
        rangeEnd.copyTo(this.rangeEnd);
        DateList dates = new DateList();
        // Seeds the list with the occurrences of the first period near the start; the copies keep
        // the helper from changing the caller's dates.
        this.addFirstOccurrences(start.copy(), rangeStart.copy(), dates);
        // Generation begins at whichever of start and rangeStart is earlier, so periods that begin
        // before the window are still generated; isInWindow removes their dates at the end.
        DateTime firstDate = (DateTime.isBefore(this.startDate, this.rangeStart) ? this.startDate : this.rangeStart).copy();
        // With an interval above 1, the starting point has to sit a whole number of intervals away
        // from the start date, or the steps would land on periods the rule skips.
        if (this.getInterval() > 1) {
            this.alignToInterval(firstDate.copy()).copyTo(firstDate);
        }
        // When the start's time of day is later than the first date's, the first date keeps its
        // day but takes the start's time. For example, a first date at 00:00 and a start at 09:30
        // give the first date's day at 09:30.
        if (TimeSpan2.isGreater(this.startDate.timeOfDay(), firstDate.timeOfDay())) {
            firstDate.dateOnly().plus(start.timeOfDay().ticks()).copyTo(firstDate);
        }
        // With a count, a first pass runs from the start date with the count as its item bound, so
        // the counted occurrences are gathered from the rule's real beginning rather than from the
        // window.
        if (this.getCount() != 0) {
            switch (this.getFrequency()) {
                case 1: {
                    // The fill methods take a one-element array so one list can travel through the
                    // nested expand calls; the list is read back from element 0 after each call.
                    DateList[] holder = new DateList[]{dates};
                    this.fillSecondly(holder, this.startDate.copy(), this.getCount());
                    dates = holder[0];
                    break;
                }
                case 2: {
                    DateList[] holder = new DateList[]{dates};
                    this.fillMinutely(holder, this.startDate.copy(), this.getCount());
                    dates = holder[0];
                    break;
                }
                case 3: {
                    DateList[] holder = new DateList[]{dates};
                    this.fillHourly(holder, this.startDate.copy(), this.getCount());
                    dates = holder[0];
                    break;
                }
                case 4: {
                    DateList[] holder = new DateList[]{dates};
                    this.fillDaily(holder, this.startDate.copy(), this.getCount());
                    dates = holder[0];
                    break;
                }
                case 5: {
                    DateList[] holder = new DateList[]{dates};
                    this.fillWeekly(holder, this.startDate.copy(), this.getCount());
                    dates = holder[0];
                    break;
                }
                case 6: {
                    DateList[] holder = new DateList[]{dates};
                    this.fillMonthly(holder, this.startDate.copy(), this.getCount());
                    dates = holder[0];
                    break;
                }
                case 7: {
                    DateList[] holder = new DateList[]{dates};
                    this.fillYearly(holder, this.startDate.copy(), this.getCount());
                    dates = holder[0];
                }
            }

            dates.sort();
            if (dates.size() > 0 && DateTime.isAfter(dates.get_Item(dates.size() - 1), this.rangeStart)) {
                return new DateList();
            }
        }

        // The second pass runs from the aligned first date with maxItems as its bound and appends
        // to whatever the seed and the count pass collected; addIfMatches and mergeSetPositions
        // skip dates already in the list.
        switch (this.getFrequency()) {
            case 1: {
                DateList[] holder = new DateList[]{dates};
                this.fillSecondly(holder, firstDate.copy(), maxItems);
                dates = holder[0];
                break;
            }
            case 2: {
                DateList[] holder = new DateList[]{dates};
                this.fillMinutely(holder, firstDate.copy(), maxItems);
                dates = holder[0];
                break;
            }
            case 3: {
                DateList[] holder = new DateList[]{dates};
                this.fillHourly(holder, firstDate.copy(), maxItems);
                dates = holder[0];
                break;
            }
            case 4: {
                DateList[] holder = new DateList[]{dates};
                this.fillDaily(holder, firstDate.copy(), maxItems);
                dates = holder[0];
                break;
            }
            case 5: {
                DateList[] holder = new DateList[]{dates};
                this.fillWeekly(holder, firstDate.copy(), maxItems);
                dates = holder[0];
                break;
            }
            case 6: {
                DateList[] holder = new DateList[]{dates};
                this.fillMonthly(holder, firstDate.copy(), maxItems);
                dates = holder[0];
                break;
            }
            case 7: {
                DateList[] holder = new DateList[]{dates};
                this.fillYearly(holder, firstDate.copy(), maxItems);
                dates = holder[0];
            }
        }

        // Only dates inside the inclusive window survive. The result is sorted again because the
        // seed, the count pass and the second pass each appended on their own.
        DateList result = new DateList();
        Iterator iterator = dates.iterator();

        while (iterator.hasNext()) {
            DateTime date = (DateTime) iterator.next();
            if (this.isInWindow(date.copy())) {
                result.addItem(date.copy());
            }
        }

        result.sort();
        return result;
    }

    /**
     * Adds the first period's occurrences, or just the start itself, unless withinLimits already
     * holds for the start at the current list size. Meanwhile startDate is moved to midnight of
     * the start's day, so the on-or-after-start tests accept candidates earlier on that day. The
     * finally block restores it even when a fill throws.
     */
    private void addFirstOccurrences(DateTime date, DateTime rangeStart, DateList results) {
        if (!this.withinLimits(this.startDate.copy(), results.size())) {
            date.dateOnly().copyTo(this.startDate);

            try {
                // Candidates earlier than both rangeStart and the start are dropped by the
                // isOnOrBefore tests below.
                DateTime fromDate = (DateTime.isBefore(rangeStart, date) ? rangeStart : date).copy();
                // Only weekly or monthly rules with day parts, and yearly rules with month days,
                // need a fill to find their first dates; every other rule takes the start itself
                // as its first occurrence.
                if ((this.getFrequency() != 5 && this.getFrequency() != 6) || this.getByDays().size() <= 0) {
                    if (this.getFrequency() == 7 && this.getMonthDays().size() > 0) {
                        DateList dates = new DateList();
                        DateList[] holder = new DateList[]{dates};
                        // With maxItems 1 the loop keeps going while the list holds at most one
                        // date, so it can run more than one period and add several dates.
                        this.fillYearly(holder, date.copy(), 1);
                        Iterator iterator = holder[0].iterator();

                        while (iterator.hasNext()) {
                            DateTime occurrenceDate = (DateTime) iterator.next();
                            if (DateTime.isOnOrBefore(fromDate, occurrenceDate)) {
                                results.addItem(occurrenceDate.copy());
                            }
                        }
                    } else {
                        results.addItem(date.copy());
                    }
                } else {
                    DateList dates = new DateList();
                    Object found;
                    DateList[] holder;
                    if (this.getFrequency() == 5) {
                        holder = new DateList[]{dates};
                        this.fillWeekly(holder, date.copy(), 1);
                        found = holder[0];
                    } else {
                        holder = new DateList[]{dates};
                        this.fillMonthly(holder, date.copy(), 1);
                        found = holder[0];
                    }

                    Iterator iterator = ((Iterable) found).iterator();

                    while (iterator.hasNext()) {
                        DateTime occurrenceDate = (DateTime) iterator.next();
                        if (DateTime.isOnOrBefore(fromDate, occurrenceDate)) {
                            results.addItem(occurrenceDate.copy());
                        }
                    }
                }
            } finally {
                date.copyTo(this.startDate);
            }

        }
    }

    /**
     * Rejects three combinations: week numbers on a rule whose frequency is not 7, set positions
     * with every other part list empty, and a day part with a nonzero ordinal unless the frequency
     * is 6 or 7. Calling the getters here creates all nine lists.
     */
    private void validate() {
        if (this.getWeekNumbers().size() > 0 && this.getFrequency() != 7) {
            throw new RecurrenceException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[0]));
        } else if (this.getBySetPos().size() > 0 && this.getMinutes2().size() == 0 && this.getSeconds2().size() == 0 && this.getHours2().size() == 0 && this.getByDays().size() == 0 && this.getMonthDays().size() == 0 && this.getWeekNumbers().size() == 0 && this.getMonths().size() == 0 && this.getYearDays().size() == 0) {
            throw new RecurrenceException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[0]));
        } else if (this.getFrequency() != 7 && this.getFrequency() != 6) {
            Iterator iterator = this.getByDays().iterator();

            while (iterator.hasNext()) {
                DayOccurrence byDay = (DayOccurrence) iterator.next();
                if (byDay.getOrdinal() != 0) {
                    throw new RecurrenceException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[0]));
                }
            }
        }

    }

    /**
     * Builds the key=value text from fourteen pieces in a fixed order: frequency, week start,
     * count, until and interval, then months, week numbers, year days, month days, day parts,
     * hours, minutes, seconds and set positions. A piece whose condition fails adds an empty
     * string, so only parts that are set appear.
     */
    final String toRRuleString() {
        return StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{this.frequencyName(), this.weekStartPart(), this.countPart(), this.untilPart(), this.intervalPart(), this.formatList(this.getMonths(), XorStrings.decode(new byte[]{})), this.formatList(this.getWeekNumbers(), XorStrings.decode(new byte[]{})), this.formatList(this.getYearDays(), XorStrings.decode(new byte[]{})), this.formatList(this.getMonthDays(), XorStrings.decode(new byte[]{})), this.byDaysPart(), this.formatList(this.getHours2(), XorStrings.decode(new byte[]{})), this.formatList(this.getMinutes2(), XorStrings.decode(new byte[]{})), this.formatList(this.getSeconds2(), XorStrings.decode(new byte[]{})), this.formatList(this.getBySetPos(), XorStrings.decode(new byte[]{}))});
    }

    /**
     * Returns null for null or empty text. Otherwise it returns a new rule filled by parseRule,
     * and a malformed input throws RecurrenceException2 out of this call, so no half-filled rule
     * is returned.
     */
    static RecurrenceRule parse(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            return null;
        } else {
            RecurrenceRule rule = new RecurrenceRule();
            rule.parseRule(value);
            return rule;
        }
    }

    /**
     * Maps codes 1 to 7 to their written names; any other code throws, so toRRuleString fails for
     * a rule with an unknown frequency.
     */
    private String frequencyName() {
        switch (this.getFrequency()) {
            case 1:
                return XorStrings.decode(new byte[]{});
            case 2:
                return XorStrings.decode(new byte[]{});
            case 3:
                return XorStrings.decode(new byte[]{});
            case 4:
                return XorStrings.decode(new byte[]{});
            case 5:
                return XorStrings.decode(new byte[]{});
            case 6:
                return XorStrings.decode(new byte[]{});
            case 7:
                return XorStrings.decode(new byte[]{});
            default:
                throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
        }
    }

    /**
     * Left out when the week start is the default 1, which parseWeekStart also gives when the
     * value is absent, so the round trip keeps the same week start.
     */
    private String weekStartPart() {
        return this.getWeekStart() == 1 ? "" : StringHelper.concatStrings(new String[]{XorStrings.decode(new byte[]{}), weekdayCode(this.getWeekStart())});
    }

    /**
     * Written only in count mode, endType 2; a count left over from before an until date is not
     * written.
     */
    private String countPart() {
        return this.getEndType() == 2 ? StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{XorStrings.decode(new byte[]{}), Int32.toStringDefault(this.getCount())}) : "";
    }

    /**
     * Written only in until mode; the date goes into the format call as an object, so its text is
     * whatever that formatter produces for a DateTime.
     */
    private String untilPart() {
        return this.getEndType() == 1 ? StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{XorStrings.decode(new byte[]{}), this.getUntilDate().copy()}) : "";
    }

    /**
     * Left out for the default interval of 1, which matches parseRule's default when no interval
     * is given.
     */
    private String intervalPart() {
        return this.getInterval() != 1 ? StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{XorStrings.decode(new byte[]{}), Int32.toStringDefault(this.getInterval())}) : "";
    }

    /**
     * Returns an empty string for an empty list. Otherwise it returns ';', the part name and '=',
     * then the values in list order with a comma after each but the last, so the values 1 and 15
     * under name N give ;N=1,15.
     */
    private String formatList(IntRangeList list, String name) {
        if (list.size() <= 0) {
            return "";
        } else {
            String value = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{";", name, "="});

            for (int i = 0; i < list.size(); ++i) {
                value = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{value, Int32.toStringDefault(list.get_Item(i).intValue()), i + 1 == list.size() ? "" : ","});
            }

            return value;
        }
    }

    /**
     * After the builder's opening text, writes each day part as its ordinal, left out when zero,
     * followed by its weekday code, with commas between items; ordinal 2 on weekday code C gives
     * 2C.
     */
    private String byDaysPart() {
        if (this.getByDays().size() > 0) {
            StringBuilderWrapper builder = new StringBuilderWrapper(XorStrings.decode(new byte[]{}));

            for (int i = 0; i < this.getByDays().size(); ++i) {
                builder.append(StringHelper.concatStrings(new String[]{this.getByDays().get_Item(i).getOrdinal() == 0 ? "" : Int32.toStringDefault(this.getByDays().get_Item(i).getOrdinal()), weekdayCode(this.getByDays().get_Item(i).getWeekday()), i + 1 == this.getByDays().size() ? "" : ","}));
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Maps weekday values 0 to 6 to the codes used by byDaysPart and weekStartPart; any other
     * value throws.
     */
    static String weekdayCode(int day) {
        switch (day) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 5:
                return "";
            case 6:
                return "";
            default:
                throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
        }
    }

    /**
     * Reads the count and until values. Giving both throws; a count goes through setCount, which
     * rejects values below 1; an until value is parsed as a timestamp and sets until mode; neither
     * leaves the rule open-ended with endType 0.
     */
    private void applyParts(String[] parts) {
        String countValue = TextHelper.findValue(parts, XorStrings.decode(new byte[]{}));
        String untilValue = TextHelper.findValue(parts, XorStrings.decode(new byte[]{}));
        if (untilValue != null && countValue != null) {
            throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
        } else if (countValue != null) {
            this.setCount(TypeConverter.toInt32(countValue));
            this.setEndType(2);
        } else if (untilValue != null) {
            this.setUntilDate(TextHelper.parseTimestamp(StringHelper.replaceString(untilValue, "", "")).copy());
            this.setEndType(1);
        } else {
            this.setEndType(0);
        }

    }

    /**
     * Table positions 0 to 6 map to frequency codes 1 to 7; any other name throws with the given
     * value quoted in the message.
     */
    private int parseFrequency(String[] parts) {
        String freq = TextHelper.findValue(parts, XorStrings.decode(new byte[]{}));
        switch (keyTable.indexOf(freq)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            default:
                throw new RecurrenceException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{XorStrings.decode(new byte[]{}), freq, "'"}));
        }
    }

    /**
     * Also reads the two-letter weekday of day parts. Null or empty text gives the default 1,
     * table positions 7 to 13 give 0 to 6, and any other text throws.
     */
    private int parseWeekStart(String weekday) {
        if (StringHelper.isNullOrEmpty(weekday)) {
            return 1;
        } else {
            switch (keyTable.indexOf(weekday)) {
                case 7:
                    return 0;
                case 8:
                    return 1;
                case 9:
                    return 2;
                case 10:
                    return 3;
                case 11:
                    return 4;
                case 12:
                    return 5;
                case 13:
                    return 6;
                default:
                    throw new RecurrenceException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{XorStrings.decode(new byte[]{}), weekday, "'"}));
            }
        }
    }

    /**
     * splitParts checks every part before any field is set. After it run the end mode, the
     * frequency, the interval (1 when absent) and the week start, then the nine list parts, each
     * looked up by its key.
     */
    private void parseRule(String text) {
        String[] keyValues = this.splitParts(text);
        this.applyParts(keyValues);
        this.setFrequency(this.parseFrequency(keyValues));
        String intervalText = TextHelper.findValue(keyValues, XorStrings.decode(new byte[]{}));
        this.setInterval(intervalText == null ? 1 : TypeConverter.toInt32(intervalText));
        this.setWeekStart(this.parseWeekStart(TextHelper.findValue(keyValues, XorStrings.decode(new byte[]{}))));
        this.applyListPart(keyValues, XorStrings.decode(new byte[]{}));
        this.applyListPart(keyValues, XorStrings.decode(new byte[]{}));
        this.applyListPart(keyValues, XorStrings.decode(new byte[]{}));
        this.applyListPart(keyValues, XorStrings.decode(new byte[]{}));
        this.applyListPart(keyValues, XorStrings.decode(new byte[]{}));
        this.applyListPart(keyValues, XorStrings.decode(new byte[]{}));
        this.applyListPart(keyValues, XorStrings.decode(new byte[]{}));
        this.applyListPart(keyValues, XorStrings.decode(new byte[]{}));
        this.applyListPart(keyValues, XorStrings.decode(new byte[]{}));
    }

    /**
     * Requires a colon and exactly two colon-separated pieces, the second not blank. That piece is
     * split on semicolons and each part is checked by validatePart, so P:k1=v1;k2=v2 yields the
     * unparsed parts k1=v1 and k2=v2 when both keys are known.
     */
    private String[] splitParts(String text) {
        if (StringHelper.indexOfWithComparison(text, ":", (short) 4) <= -1) {
            throw new RecurrenceException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[0]));
        } else {
            String[] valueParts = StringHelper.split(text, ':');
            // A second colon gives three pieces and is rejected here, so no value in the rule text
            // can hold a colon.
            if (valueParts.length == 2 && !"".equals(StringHelper.trim(valueParts[1]))) {
                String[] parts = StringHelper.split(valueParts[1], ';');
                String[] checkedParts = parts;
                int partCount = parts.length;

                for (int index = 0; index < partCount; ++index) {
                    String part = checkedParts[index];
                    validatePart(part);
                }

                return parts;
            } else {
                throw new RecurrenceException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[0]));
            }
        }
    }

    /**
     * A part needs exactly one '=', a nonempty value and a key from knownKeys; a=b=c splits into
     * three pieces and fails the first test.
     */
    private static void validatePart(String part) {
        String[] keyValue = StringHelper.split(part, '=');
        if (keyValue.length != 2) {
            throw new RecurrenceException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[0]));
        } else if ("".equals(keyValue[1])) {
            throw new RecurrenceException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[0]));
        } else if (!knownKeys.containsItem(keyValue[0])) {
            throw new RecurrenceException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{XorStrings.decode(new byte[]{}), StringHelper.split(part, '=')[0], "'"}));
        }
    }

    /**
     * Parses one comma-separated list part and adds each number to the list chosen by the key; an
     * absent key leaves that list untouched.
     */
    private void applyListPart(String[] keyValues, String key) {
        String value = TextHelper.findValue(keyValues, key);
        if (value != null) {
            String[] parts = StringHelper.split(value, ',');
            String[] partArray = parts;
            int partCount = parts.length;

            for (int index = 0; index < partCount; ++index) {
                String part = partArray[index];
                int number;

                // For day parts, the final two characters are cut off to get the ordinal, and an
                // empty remainder counts as 0: a code alone gives 0, and 2 followed by a code
                // gives 2. Every other key is parsed whole, and a FormatException2 becomes a
                // RecurrenceException2 naming the key and the whole value.
                try {
                    // day parts carry a two-letter weekday after the ordinal
                    number = !XorStrings.decode(new byte[]{}).equals(key) ? TypeConverter.toInt32(part) : TypeConverter.toInt32("".equals(StringHelper.removeRange(part, part.length() - 2, 2)) ? "0" : StringHelper.removeRange(part, part.length() - 2, 2));
                } catch (FormatException2 ex) {
                    throw new RecurrenceException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{XorStrings.decode(new byte[]{}), key, "=", value, "'"}));
                }

                // The label names the key and the single part, and is built before the try so that
                // the catch can add it to the message.
                String pLabel = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{XorStrings.decode(new byte[]{}), key, XorStrings.decode(new byte[]{}), part, "'"});

                try {
                    // Positions 14 to 22 pick the list; a key at any other position adds nothing,
                    // since the switch has no default.
                    switch (keyTable.indexOf(key)) {
                        case 14:
                            this.getSeconds2().add(number);
                            break;
                        case 15:
                            this.getMinutes2().add(number);
                            break;
                        case 16:
                            this.getHours2().add(number);
                            break;
                        case 17:
                            this.getMonths().add(number);
                            break;
                        case 18:
                            this.getBySetPos().add(number);
                            break;
                        case 19:
                            this.getMonthDays().add(number);
                            break;
                        case 20:
                            this.getYearDays().add(number);
                            break;
                        case 21:
                            this.getWeekNumbers().add(number);
                            break;
                        case 22:
                            // Day parts pair the ordinal with the weekday read from the last two
                            // characters through parseWeekStart.
                            this.getByDays().add(new DayOccurrence(number, this.parseWeekStart(StringHelper.substringFrom(part, part.length() - 2))));
                    }
                } catch (RuntimeException ex) {
                    throw new RecurrenceException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{ex.getMessage(), pLabel}));
                }
            }

        }
    }

    /**
     * With set positions, a candidate is kept on a full match alone, because positions count among
     * all candidates of a period; mergeSetPositions applies the start, limit and window tests
     * after choosing. Without them, the candidate must also be on or after the start date, and
     * withinLimits must be false for the current size. A date already in the list is never added
     * twice.
     */
    private void addIfMatches(DateList[] dates, DateTime value) {
        if (this.getBySetPos().size() > 0) {
            if (this.matchesAll(value.copy()) && !dates[0].containsItem(value.copy())) {
                dates[0].addItem(value.copy());
            }
        } else if (DateTime.isOnOrAfter(value, this.startDate) && !this.withinLimits(value.copy(), dates[0].size()) && this.matchesAll(value.copy()) && !dates[0].containsItem(value.copy())) {
            dates[0].addItem(value.copy());
        }

    }

    /**
     * Tests only matchesFrequencyRules and never the start date. Its limit test is waived when set
     * positions exist, for the same reason as in addIfMatches, and duplicates are skipped.
     */
    private void addIfValid(DateList[] dates, DateTime date) {
        if ((!this.withinLimits(date.copy(), dates[0].size()) || this.getBySetPos().size() > 0) && this.matchesFrequencyRules(date.copy()) && !dates[0].containsItem(date.copy())) {
            dates[0].addItem(date.copy());
        }

    }

    /**
     * Tests only the parts that restrict at the rule's frequency. Frequency 1 and unknown codes
     * test all parts; 2 drops seconds, 3 also minutes, 4 also hours, 5 also weekdays, 6 also month
     * days, and 7 tests week numbers alone. The expand and apply methods fill in the parts left
     * out.
     */
    private boolean matchesFrequencyRules(DateTime value) {
        switch (this.getFrequency()) {
            case 1:
                return this.matchesAll(value.copy());
            case 2:
                return this.matchesMonth(value.copy()) && this.matchesWeekNumber(value.copy()) && this.matchesYearDay(value.copy()) && this.matchesMonthDay(value.copy()) && this.matchesWeekDay(value.copy()) && this.matchesHour(value.copy()) && this.matchesMinute(value.copy());
            case 3:
                return this.matchesMonth(value.copy()) && this.matchesWeekNumber(value.copy()) && this.matchesYearDay(value.copy()) && this.matchesMonthDay(value.copy()) && this.matchesWeekDay(value.copy()) && this.matchesHour(value.copy());
            case 4:
                return this.matchesMonth(value.copy()) && this.matchesWeekNumber(value.copy()) && this.matchesYearDay(value.copy()) && this.matchesMonthDay(value.copy()) && this.matchesWeekDay(value.copy());
            case 5:
                return this.matchesMonth(value.copy()) && this.matchesWeekNumber(value.copy()) && this.matchesYearDay(value.copy()) && this.matchesMonthDay(value.copy());
            case 6:
                return this.matchesMonth(value.copy()) && this.matchesWeekNumber(value.copy()) && this.matchesYearDay(value.copy());
            case 7:
                return this.matchesWeekNumber(value.copy());
            default:
                return this.matchesAll(value.copy());
        }
    }

    /**
     * Moves the start date by the largest whole multiple of the interval that fits in the span
     * between value and the start, in the frequency's unit; Java's integer division truncates
     * toward zero. With daily steps, interval 3 and a 10-day span, 10 / 3 * 3 = 9 days. A zero
     * offset returns the startDate field itself, not a copy, so callers copy out of it.
     */
    private DateTime alignToInterval(DateTime value) {
        int offset;
        switch (this.getFrequency()) {
            case 1:
                offset = value.difference(this.startDate.copy()).getSeconds() / this.getInterval() * this.getInterval();
                return offset == 0 ? this.startDate : this.startDate.addSeconds(offset);
            case 2:
                offset = value.difference(this.startDate.copy()).getMinutes() / this.getInterval() * this.getInterval();
                return offset == 0 ? this.startDate : this.startDate.addMinutes(offset);
            case 3:
                offset = value.difference(this.startDate.copy()).getHours() / this.getInterval() * this.getInterval();
                return offset == 0 ? this.startDate : this.startDate.addHours(offset);
            case 4:
                offset = value.difference(this.startDate.copy()).getDays() / this.getInterval() * this.getInterval();
                return offset == 0 ? this.startDate : this.startDate.addDays(offset);
            case 5:
                Calendar2 culture = CultureInfo2.current().getCalendar();
                // Weekly spans are taken in rounded total days, divided by 7 for whole weeks and
                // cut down to a multiple of the interval; the weeks are added through the current
                // culture's calendar.
                offset = TypeHelper.roundToInt(Double.valueOf(value.difference(this.startDate.copy()).getTotalDays()), 14) / 7 / this.getInterval() * this.getInterval();
                return offset == 0 ? this.startDate : culture.addWeeks(this.startDate.copy(), offset);
            case 6:
                // Months are counted across years: a start in month 11 and a value in month 2 of
                // the next year give 12 + 2 - 11 = 3, which interval 2 cuts down to 2.
                offset = (value.getYear() - this.startDate.getYear()) * 12 + value.getMonth() - this.startDate.getMonth();
                offset = offset / this.getInterval() * this.getInterval();
                return offset == 0 ? this.startDate : this.startDate.addMonths(offset);
            case 7:
                // Yearly offsets use only the year numbers, so month and day have no effect.
                offset = (value.getYear() - this.startDate.getYear()) / this.getInterval() * this.getInterval();
                return offset == 0 ? this.startDate : this.startDate.addYears(offset);
            default:
                return this.startDate;
        }
    }

    /**
     * Tests each stepped date directly with addIfMatches, with no set-position merge, and steps by
     * interval seconds until withinLimits holds or the list grows past maxItems.
     */
    private void fillSecondly(DateList[] dates, DateTime date, int maxItems) {
        // The size test uses <=, so another step still runs while the list holds exactly maxItems.
        while (!this.withinLimits(date.copy(), dates[0].size()) && dates[0].size() <= maxItems) {
            this.addIfMatches(dates, date.copy());
            date.addSeconds(this.getInterval()).copyTo(date);
        }

    }

    /**
     * For each minute period, expandSeconds builds the period's candidates in a fresh list and
     * mergeSetPositions moves the chosen ones into the result; then the date steps by interval
     * minutes.
     */
    private void fillMinutely(DateList[] dates, DateTime date, int maxItems) {
        // Once startsBefore(startDate, date) holds, the limit is tested on the date cut back to
        // the start of its minute; before that, on the date itself.
        while (!this.withinLimits((DateTime.startsBefore(this.startDate, date) ? new DateTime(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute(), 0) : date).copy(), dates[0].size()) && dates[0].size() <= maxItems) {
            DateList list = new DateList();
            DateList[] found = new DateList[]{list};
            this.expandSeconds(found, date.copy());
            DateList successful = found[0];
            found[0] = successful;
            this.mergeSetPositions(dates, found);
            successful = found[0];
            date.addMinutes(this.getInterval()).copyTo(date);
        }

    }

    /**
     * Follows the same loop as fillMinutely one unit up: the period is an hour, expandMinutes
     * builds the candidates, and the limit test cuts the date back to the start of its hour.
     */
    private void fillHourly(DateList[] dates, DateTime date, int maxItems) {
        while (!this.withinLimits((DateTime.startsBefore(this.startDate, date) ? new DateTime(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), 0, 0) : date).copy(), dates[0].size()) && dates[0].size() <= maxItems) {
            DateList list = new DateList();
            DateList[] found = new DateList[]{list};
            this.expandMinutes(found, date.copy());
            DateList successful = found[0];
            found[0] = successful;
            this.mergeSetPositions(dates, found);
            successful = found[0];
            date.addHours(this.getInterval()).copyTo(date);
        }

    }

    /**
     * Follows the same loop with day periods: expandHours builds the candidates, the limit test
     * cuts the date back to midnight, and each step adds interval days.
     */
    private void fillDaily(DateList[] dates, DateTime date, int maxItems) {
        while (!this.withinLimits((DateTime.startsBefore(this.startDate, date) ? new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0) : date).copy(), dates[0].size()) && dates[0].size() <= maxItems) {
            DateList list = new DateList();
            DateList[] found = new DateList[]{list};
            this.expandHours(found, date.copy());
            DateList successful = found[0];
            found[0] = successful;
            this.mergeSetPositions(dates, found);
            successful = found[0];
            date.addDays(this.getInterval()).copyTo(date);
        }

    }

    /**
     * Weekly periods are cut back for the limit test to the rule's week start, found by
     * WeekCalculator.getWeekStartDate; expandDays places each day part in the week, and steps add
     * interval weeks through the current culture's calendar.
     */
    private void fillWeekly(DateList[] dates, DateTime date, int maxItems) {
        Calendar2 culture = CultureInfo2.current().getCalendar();

        while (!this.withinLimits((DateTime.startsBefore(this.startDate, date) ? WeekCalculator.getWeekStartDate(date.copy(), this.getWeekStart()) : date).copy(), dates[0].size()) && dates[0].size() <= maxItems) {
            DateList list = new DateList();
            DateList[] found = new DateList[]{list};
            this.expandDays(found, date.copy());
            DateList successful = found[0];
            found[0] = successful;
            this.mergeSetPositions(dates, found);
            successful = found[0];
            culture.addWeeks(date.copy(), this.getInterval()).copyTo(date);
        }

    }

    /**
     * Monthly periods are cut back to the first of the month for the limit test, and expandWeeks
     * builds their candidates from month days and day parts.
     */
    private void fillMonthly(DateList[] dates, DateTime date, int maxItems) {
        while (!this.withinLimits((DateTime.startsBefore(this.startDate, date) ? new DateTime(date.getYear(), date.getMonth(), 1, 0, 0, 0) : date).copy(), dates[0].size()) && dates[0].size() <= maxItems) {
            DateList list = new DateList();
            DateList[] found = new DateList[]{list};
            this.expandWeeks(found, date.copy());
            DateList successful = found[0];
            found[0] = successful;
            this.mergeSetPositions(dates, found);
            successful = found[0];

            // skip months that do not contain the start day when no finer rule parts are set
            int dayShift;
            // The loop body is empty and the condition does the work. When any of month days, day
            // parts, hours, minutes or seconds is set, the loop stops at once with dayShift 0, so
            // the step is exactly interval months.
            for (dayShift = 0; date.addMonths(this.getInterval() + dayShift).getDay() != this.startDate.getDay() && this.getMonthDays().size() == 0 && this.getByDays().size() == 0 && this.getHours2().size() == 0 && this.getMinutes2().size() == 0 && this.getSeconds2().size() == 0; ++dayShift) {
            }

            date.addMonths(this.getInterval() + dayShift).copyTo(date);
        }

    }

    /**
     * Yearly periods are cut back to the first day of the year for the limit test; expandMonthly
     * builds candidates from months, week numbers, year days and day parts before expandWeeks adds
     * month days and times.
     */
    private void fillYearly(DateList[] dates, DateTime date, int maxItems) {
        while (!this.withinLimits((DateTime.startsBefore(this.startDate, date) ? new DateTime(date.getYear(), 1, 1, 0, 0, 0) : date).copy(), dates[0].size()) && dates[0].size() <= maxItems) {
            DateList list = new DateList();
            DateList[] found = new DateList[]{list};
            this.expandMonthly(found, date.copy());
            DateList successful = found[0];
            found[0] = successful;
            this.mergeSetPositions(dates, found);
            successful = found[0];
            date.addYears(this.getInterval()).copyTo(date);
        }

    }

    // tells whether generation has to stop for this value and number of collected dates
    private boolean withinLimits(DateTime value, int count) {
        // Java's && binds tighter than ||, so the end-mode checks form one group and the rangeEnd
        // comparison is ORed with that whole group under every end mode. Within the group, count
        // mode holds once count dates are collected, until mode once value lies after untilDate,
        // and mode 0 makes the group false.
        return (this.getEndType() != 2 || count >= this.getCount()) && (this.getEndType() != 1 || !DateTime.isOnOrBefore(value, this.getUntilDate())) && this.getEndType() != 0 || DateTime.isBefore(value, this.rangeEnd);
    }

    /**
     * Both window ends are inclusive.
     */
    private boolean isInWindow(DateTime value) {
        return DateTime.isOnOrAfter(value, this.rangeStart) && DateTime.isOnOrBefore(value, this.rangeEnd);
    }

    /**
     * Each matcher passes any value when its list is empty, so a part that is not set never
     * rejects a date.
     */
    private boolean matchesMonth(DateTime value) {
        return this.getMonths().size() <= 0 || this.getMonths().containsItem(value.getMonth());
    }

    /**
     * A week number matches directly or in its from-the-end form, weekNr - weeksInYear - 1, so in
     * a year of 52 weeks, week 52 also matches -1.
     */
    private boolean matchesWeekNumber(DateTime value) {
        int weekNr = WeekCalculator.countWeeksAcrossYears(value.copy(), this.getWeekStart());
        return this.getWeekNumbers().size() <= 0 || this.getWeekNumbers().containsItem(weekNr) || this.getWeekNumbers().containsItem(weekNr - WeekCalculator.getWeeksInYear(value.getYear(), this.getWeekStart()) - 1);
    }

    /**
     * Day 365 of a 365-day year gives 365 - 365 - 1 = -1, so -1 selects the last day of the year.
     */
    private boolean matchesYearDay(DateTime value) {
        Calendar2 culture = CultureInfo2.current().getCalendar();
        return this.getYearDays().size() <= 0 || this.getYearDays().containsItem(culture.dayOfYear(value.copy())) || this.getYearDays().containsItem(culture.dayOfYear(value.copy()) - culture.daysInYear(value.getYear()) - 1);
    }

    /**
     * In a 30-day month, day 30 also matches -1 and day 29 matches -2.
     */
    private boolean matchesMonthDay(DateTime value) {
        Calendar2 culture = CultureInfo2.current().getCalendar();
        return this.getMonthDays().size() <= 0 || this.getMonthDays().containsItem(value.getDay()) || this.getMonthDays().containsItem(value.getDay() - culture.daysInMonth(value.getYear(), value.getMonth()) - 1);
    }

    /**
     * Builds the occurrence handed to ByDayList.matches. Monthly rules use WeekCalculator's counts
     * within the month. Yearly rules use those counts too when the months list names this month,
     * and counts within the year otherwise. Every other frequency passes zeros.
     */
    private boolean matchesWeekDay(DateTime value) {
        int weeks = 0;
        int monthWeek = 0;
        if (this.getFrequency() == 6) {
            weeks = WeekCalculator.countWeeksInMonth(value.copy());
            monthWeek = WeekCalculator.countWeekdayInMonth(value.copy(), value.getDayOfWeek());
        }

        if (this.getFrequency() == 7) {
            if (this.getMonths().size() > 0 && this.getMonths().containsItem(value.getMonth())) {
                weeks = WeekCalculator.countWeeksInMonth(value.copy());
                monthWeek = WeekCalculator.countWeekdayInMonth(value.copy(), value.getDayOfWeek());
            } else {
                weeks = WeekCalculator.countWeeksInYear(value.copy());
                monthWeek = WeekCalculator.countWeekdayInYear(value.copy(), value.getDayOfWeek());
            }
        }

        return this.getByDays().size() <= 0 || this.getByDays().matches(new DayOccurrence(weeks, value.getDayOfWeek()), monthWeek);
    }

    private boolean matchesHour(DateTime value) {
        return this.getHours2().size() <= 0 || this.getHours2().containsItem(value.getHour());
    }

    private boolean matchesMinute(DateTime value) {
        return this.getMinutes2().size() <= 0 || this.getMinutes2().containsItem(value.getMinute());
    }

    private boolean matchesSecond(DateTime value) {
        return this.getSeconds2().size() <= 0 || this.getSeconds2().containsItem(value.getSecond());
    }

    /**
     * Applies all eight part tests; addIfMatches uses it, and frequency 1 relies on it, since no
     * part is left to expansion.
     */
    final boolean matchesAll(DateTime value) {
        return this.matchesMonth(value.copy()) && this.matchesWeekNumber(value.copy()) && this.matchesYearDay(value.copy()) && this.matchesMonthDay(value.copy()) && this.matchesWeekDay(value.copy()) && this.matchesHour(value.copy()) && this.matchesMinute(value.copy()) && this.matchesSecond(value.copy());
    }

    /**
     * The innermost step: each listed second gives a candidate at that second of date's minute,
     * tested with addIfMatches; with no seconds listed, the date itself goes through addIfValid.
     */
    private void expandSeconds(DateList[] dates, DateTime date) {
        if (this.getSeconds2().size() > 0) {
            Iterator iterator = this.getSeconds2().iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                int seconds = (Integer) item;
                this.addIfMatches(dates, new DateTime(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute(), seconds));
            }
        } else {
            this.addIfValid(dates, date.copy());
        }

    }

    /**
     * Replaces the minute with each listed minute and keeps the second before passing on to
     * expandSeconds; with no minutes listed, the date passes on unchanged.
     */
    private void expandMinutes(DateList[] dates, DateTime date) {
        if (this.getMinutes2().size() > 0) {
            Iterator iterator = this.getMinutes2().iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                int minutes = (Integer) item;
                this.expandSeconds(dates, new DateTime(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), minutes, date.getSecond()));
            }
        } else {
            this.expandSeconds(dates, date.copy());
        }

    }

    /**
     * Replaces the hour with each listed hour and keeps minute and second before passing on to
     * expandMinutes; with no hours listed, the date passes on unchanged.
     */
    private void expandHours(DateList[] dates, DateTime date) {
        if (this.getHours2().size() > 0) {
            Iterator iterator = this.getHours2().iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                int hour = (Integer) item;
                this.expandMinutes(dates, new DateTime(date.getYear(), date.getMonth(), date.getDay(), hour, date.getMinute(), date.getSecond()));
            }
        } else {
            this.expandMinutes(dates, date.copy());
        }

    }

    /**
     * Moves date within its week to each day part's weekday. The shift is the target weekday's
     * offset from the week start minus the current day's offset, so offsets 4 and 1 move the date
     * 3 days ahead. Ordinals are ignored; validate refuses numbered day parts for weekly rules.
     */
    private void expandDays(DateList[] dates, DateTime date) {
        if (this.getByDays().size() > 0) {
            Iterator iterator = this.getByDays().iterator();

            while (iterator.hasNext()) {
                DayOccurrence occurrence = (DayOccurrence) iterator.next();
                this.expandHours(dates, date.addDays(WeekCalculator.weekdayOffset(occurrence.getWeekday(), this.getWeekStart()) - WeekCalculator.weekdayOffset(date.getDayOfWeek(), this.getWeekStart())).copy());
            }
        } else {
            this.expandHours(dates, date.copy());
        }

    }

    /**
     * Gathers day candidates for monthly and yearly periods into a scratch list: month days first,
     * then day parts in the month, except for yearly rules. Each candidate then goes through
     * expandHours again into the result; with none found, the period date itself is expanded.
     */
    private void expandWeeks(DateList[] dates, DateTime date) {
        DateList weekDays = new DateList();
        DateList[] holder = new DateList[]{weekDays};
        this.expandMonthDays(holder, date.copy());
        weekDays = holder[0];
        if (this.getFrequency() != 7) {
            holder = new DateList[]{weekDays};
            this.expandWeekDays(holder, date.copy());
            weekDays = holder[0];
        }

        if (weekDays.size() > 0) {
            Iterator iterator = weekDays.iterator();

            while (iterator.hasNext()) {
                DateTime weekDay = (DateTime) iterator.next();
                this.expandHours(dates, weekDay.copy());
            }
        } else {
            this.expandHours(dates, date.copy());
        }

    }

    /**
     * normalizeIndex maps each listed month day against the month's length, and a result larger
     * than that length is skipped. The outer while(true) runs once: the inner loop drains the
     * iterator and the method returns.
     */
    private void expandMonthDays(DateList[] dates, DateTime date) {
        Calendar2 culture = CultureInfo2.current().getCalendar();
        Iterator iterator = this.getMonthDays().iterator();

        while (true) {
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int monthDay = (Integer) item;
                monthDay = WeekCalculator.normalizeIndex(monthDay, culture.daysInMonth(date.getYear(), date.getMonth()));
                if (monthDay <= culture.daysInMonth(date.getYear(), date.getMonth())) {
                    date = new DateTime(date.getYear(), date.getMonth(), monthDay, date.getHour(), date.getMinute(), date.getSecond());
                    this.expandHours(dates, date.copy());
                }
            }

            return;
        }
    }

    /**
     * A day part with ordinal 0 expands to every occurrence of its weekday in the month, one index
     * i at a time from 1 to countWeekdayInMonth; a numbered part yields the single date that
     * getFirstWeekOfMonth gives for its ordinal.
     */
    private void expandWeekDays(DateList[] dates, DateTime date) {
        Iterator iterator = this.getByDays().iterator();

        while (true) {
            while (iterator.hasNext()) {
                DayOccurrence day = (DayOccurrence) iterator.next();
                if (day.getOrdinal() == 0) {
                    for (int i = 1; i <= WeekCalculator.countWeekdayInMonth(date.copy(), day.getWeekday()); ++i) {
                        WeekCalculator.getFirstWeekOfMonth(date.copy(), new DayOccurrence(i, day.getWeekday())).copyTo(date);
                        this.expandHours(dates, date.copy());
                    }
                } else {
                    WeekCalculator.getFirstWeekOfMonth(date.copy(), day).copyTo(date);
                    this.expandHours(dates, date.copy());
                }
            }

            return;
        }
    }

    /**
     * Yearly candidates come from four sources in order, months, week numbers, year days and day
     * parts, each added through addIfValid into one scratch list. Each candidate then goes through
     * expandWeeks, or the period date does when none was found.
     */
    private void expandMonthly(DateList[] dates, DateTime date) {
        DateList actualDates = new DateList();
        DateList[] holder = new DateList[]{actualDates};
        this.applyMonths(holder, date.copy());
        actualDates = holder[0];
        holder[0] = actualDates;
        this.applyWeekNumbers(holder, date.copy());
        actualDates = holder[0];
        holder[0] = actualDates;
        this.applyYearDays(holder, date.copy());
        actualDates = holder[0];
        holder[0] = actualDates;
        this.applyWeekDays(holder, date.copy());
        actualDates = holder[0];
        if (actualDates.size() > 0) {
            Iterator iterator = actualDates.iterator();

            while (iterator.hasNext()) {
                DateTime day = (DateTime) iterator.next();
                this.expandWeeks(dates, day.copy());
            }
        } else {
            this.expandWeeks(dates, date.copy());
        }

    }

    /**
     * Moves date to each listed month and clamps the day to that month's length, so day 31 moved
     * into a 30-day month becomes day 30. With month days set, expandMonthDays builds that month's
     * days; otherwise the moved date itself is a candidate.
     */
    private void applyMonths(DateList[] dates, DateTime date) {
        Calendar2 culture = CultureInfo2.current().getCalendar();
        Iterator iterator = this.getMonths().iterator();

        while (true) {
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int month = (Integer) item;
                int actualMonth = WeekCalculator.normalizeIndex(month, culture.monthsInYear(date.getYear()));
                int daysInMonth = culture.daysInMonth(date.getYear(), actualMonth);
                int adjustedDay = date.getDay() > daysInMonth ? daysInMonth : date.getDay();
                date = new DateTime(date.getYear(), actualMonth, adjustedDay, date.getHour(), date.getMinute(), date.getSecond());
                if (this.getMonthDays().size() > 0) {
                    this.expandMonthDays(dates, date.copy());
                } else {
                    this.addIfValid(dates, date.copy());
                }
            }

            return;
        }
    }

    /**
     * For each week number, WeekCalculator.getWeekStart finds a date from the year, the number
     * paired with the start date's weekday, and the rule's week start; the result keeps its day
     * but takes date's time.
     */
    private void applyWeekNumbers(DateList[] dates, DateTime date) {
        for (int i = 0; i < this.getWeekNumbers().size(); ++i) {
            DateTime weekStart = WeekCalculator.getWeekStart(date.getYear(), new DayOccurrence(this.getWeekNumbers().get_Item(i).intValue(), this.startDate.getDayOfWeek()), this.getWeekStart()).copy();
            DateTime weekStart2 = new DateTime(weekStart.getYear(), weekStart.getMonth(), weekStart.getDay(), date.getHour(), date.getMinute(), date.getSecond()).copy();
            this.addIfValid(dates, weekStart2.copy());
        }

    }

    /**
     * Day n of the year is the first day of the year plus n - 1 days after normalizeIndex, so day
     * 60 lands 59 days after the first.
     */
    private void applyYearDays(DateList[] dates, DateTime date) {
        Calendar2 culture = CultureInfo2.current().getCalendar();
        Iterator iterator = this.getYearDays().iterator();

        while (iterator.hasNext()) {
            Object item = iterator.next();
            int yearDay = (Integer) item;
            new DateTime(date.getYear(), 1, 1, date.getHour(), date.getMinute(), date.getSecond()).addDays(WeekCalculator.normalizeIndex(yearDay, culture.daysInYear(date.getYear())) - 1).copyTo(date);
            this.addIfValid(dates, date.copy());
        }

    }

    /**
     * A day part with ordinal 0 gives each occurrence of its weekday in the year. A numbered part
     * gives its occurrence in the year when no months are listed; otherwise it gives the
     * occurrence in date's month, kept only if that month is in the list.
     */
    private void applyWeekDays(DateList[] dates, DateTime date) {
        Iterator iterator = this.getByDays().iterator();

        while (true) {
            while (iterator.hasNext()) {
                DayOccurrence day = (DayOccurrence) iterator.next();
                if (day.getOrdinal() == 0) {
                    for (int i = 1; i <= WeekCalculator.countWeekdayInYear(date.copy(), day.getWeekday()); ++i) {
                        WeekCalculator.getFirstWeekOfYear(date.copy(), new DayOccurrence(i, day.getWeekday())).copyTo(date);
                        this.addIfValid(dates, date.copy());
                    }
                } else if (this.getMonths().size() == 0) {
                    WeekCalculator.getFirstWeekOfYear(date.copy(), day).copyTo(date);
                    this.addIfValid(dates, date.copy());
                } else {
                    WeekCalculator.getFirstWeekOfMonth(date.copy(), day).copyTo(date);
                    if (this.getMonths().containsItem(date.getMonth())) {
                        this.addIfValid(dates, date.copy());
                    }
                }
            }

            return;
        }
    }

    /**
     * Builds the sentence-style text: the interval number and label when the interval is above 1,
     * otherwise the label alone, then formatParts, then the until date or the count as endType
     * says, and a closing period.
     */
    private String formatRule() {
        StringBuilderWrapper builder = new StringBuilderWrapper();
        builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{this.interval > 1 ? Int32.toStringDefault(this.interval) : StringHelper.empty, this.interval > 1 ? StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{this.frequencyLabel(), XorStrings.decode(new byte[]{})}) : this.frequencyLabel()}));
        builder.append(this.formatParts());
        if (this.getEndType() == 1) {
            builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{this.untilDate.toString()}));
        } else if (this.getEndType() == 2) {
            builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{Int32.toStringDefault(this.count)}));
        }

        return StringHelper.concatStrings(new String[]{builder.toString(), "."});
    }

    /**
     * Unknown codes give an empty label instead of throwing, unlike frequencyName, so formatRule
     * does not fail on the frequency.
     */
    private String frequencyLabel() {
        switch (this.frequency) {
            case 1:
                return XorStrings.decode(new byte[]{});
            case 2:
                return XorStrings.decode(new byte[]{});
            case 3:
                return XorStrings.decode(new byte[]{});
            case 4:
                return XorStrings.decode(new byte[]{});
            case 5:
                return XorStrings.decode(new byte[]{});
            case 6:
                return XorStrings.decode(new byte[]{});
            case 7:
                return XorStrings.decode(new byte[]{});
            default:
                return StringHelper.empty;
        }
    }

    /**
     * Appends one clause per nonempty list in a fixed order, trimming trailing commas from each
     * list and from the whole text; months are written as month codes and the other lists as
     * numbers.
     */
    private String formatParts() {
        StringBuilderWrapper builder = new StringBuilderWrapper();
        if (this.getMonths().size() > 0) {
            builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{this.formatValues(this.getMonths(), true)}));
        }

        if (this.getWeekNumbers().size() > 0) {
            builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{StringHelper.trimEndChars(this.formatValues(this.getWeekNumbers(), false), new char[]{','})}));
        }

        if (this.getYearDays().size() > 0) {
            builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{StringHelper.trimEndChars(this.formatValues(this.getYearDays(), false), new char[]{','})}));
        }

        if (this.getMonthDays().size() > 0) {
            builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{StringHelper.trimEndChars(this.formatValues(this.getMonthDays(), false), new char[]{','})}));
        }

        if (this.getByDays().size() > 0) {
            builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{StringHelper.trimEndChars(this.formatByDays(this.getByDays()), new char[]{','})}));
        }

        if (this.getHours2().size() > 0) {
            builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{StringHelper.trimEndChars(this.formatValues(this.getHours2(), false), new char[]{','})}));
        }

        if (this.getSeconds2().size() > 0) {
            builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{StringHelper.trimEndChars(this.formatValues(this.getSeconds2(), false), new char[]{','})}));
        }

        if (this.getBySetPos().size() > 0) {
            builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{StringHelper.trimEndChars(this.formatValues(this.getBySetPos(), false), new char[]{','})}));
        }

        return StringHelper.trimEndChars(builder.toString(), new char[]{','});
    }

    /**
     * Writes each day part as an optional ordinal and the weekday name from DayOfTheWeek. The
     * second-to-last item gets its own separator and every other item a comma, which the caller
     * trims from the end. The text chosen after the number depends on its exact digits, so 21 is
     * not treated as 1, and positive and negative ordinals use different formats.
     */
    private String formatByDays(ByDayList byDays) {
        StringBuilderWrapper builder = new StringBuilderWrapper();

        for (int i = 0; i < byDays.size(); ++i) {
            String prefix = "";
            String separator = i == byDays.size() - 2 ? XorStrings.decode(new byte[]{}) : ",";
            if (!byDays.get_Item(i).isUnnumbered()) {
                builder.append(StringHelper.trimStartChars(Int32.toStringDefault(byDays.get_Item(i).getOrdinal()), new char[0]));
                if (StringHelper.valueEquals(StringHelper.trimStartChars(Int32.toStringDefault(byDays.get_Item(i).getOrdinal()), new char[0]), "1")) {
                    prefix = "";
                } else if (StringHelper.valueEquals(StringHelper.trimStartChars(Int32.toStringDefault(byDays.get_Item(i).getOrdinal()), new char[0]), "2")) {
                    prefix = "";
                } else if (StringHelper.valueEquals(StringHelper.trimStartChars(Int32.toStringDefault(byDays.get_Item(i).getOrdinal()), new char[0]), "3")) {
                    prefix = "";
                }

                if (byDays.get_Item(i).getOrdinal() > 0) {
                    builder.append(prefix);
                } else {
                    builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{prefix}));
                }
            }

            builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{EnumNames.toString(DayOfTheWeek.class, byDays.get_Item(i).getWeekday()), separator}));
        }

        return builder.toString();
    }

    /**
     * Uses the same separator rule as formatByDays. Month lists print month codes; other lists
     * print each number followed by text picked from its exact digits 1, 2 or 3, with positive and
     * non-positive values formatted apart.
     */
    private String formatValues(IntRangeList list, boolean numbersAsMonth) {
        StringBuilderWrapper builder = new StringBuilderWrapper();

        for (int i = 0; i < list.size(); ++i) {
            String separator = i == list.size() - 2 ? XorStrings.decode(new byte[]{}) : ",";
            String prefix;
            if (numbersAsMonth) {
                builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{this.monthCode(list.get_Item(i).intValue()), separator}));
            } else {
                prefix = "";
                builder.append(StringHelper.trimStartChars(Int32.toStringDefault(list.get_Item(i).intValue()), new char[0]));
                if (StringHelper.valueEquals(StringHelper.trimStartChars(Int32.toStringDefault(list.get_Item(i).intValue()), new char[0]), "1")) {
                    prefix = "";
                } else if (StringHelper.valueEquals(StringHelper.trimStartChars(Int32.toStringDefault(list.get_Item(i).intValue()), new char[0]), "2")) {
                    prefix = "";
                } else if (StringHelper.valueEquals(StringHelper.trimStartChars(Int32.toStringDefault(list.get_Item(i).intValue()), new char[0]), "3")) {
                    prefix = "";
                }

                if (list.get_Item(i).intValue() > 0) {
                    builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{prefix, separator}));
                } else {
                    builder.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{prefix, separator}));
                }
            }
        }

        return builder.toString();
    }

    /**
     * Accepts months 1 to 12 only; any other value throws ArgumentOutOfRangeException2.
     */
    private String monthCode(int month) {
        switch (month) {
            case 1:
                return XorStrings.decode(new byte[]{});
            case 2:
                return XorStrings.decode(new byte[]{});
            case 3:
                return XorStrings.decode(new byte[]{});
            case 4:
                return XorStrings.decode(new byte[]{});
            case 5:
                return XorStrings.decode(new byte[]{});
            case 6:
                return XorStrings.decode(new byte[]{});
            case 7:
                return XorStrings.decode(new byte[]{});
            case 8:
                return XorStrings.decode(new byte[]{});
            case 9:
                return XorStrings.decode(new byte[]{});
            case 10:
                return XorStrings.decode(new byte[]{});
            case 11:
                return XorStrings.decode(new byte[]{});
            case 12:
                return XorStrings.decode(new byte[]{});
            default:
                throw new ArgumentOutOfRangeException2(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        }
    }

    // applies the set positions to the sorted candidates, or takes every matching candidate without them
    private void mergeSetPositions(DateList[] dates, DateList[] actualDates) {
        // Candidates are sorted first because set positions index into date order.
        actualDates[0].sort();
        ObjectList setPositions = new ObjectList();
        if (actualDates[0].size() > 0) {
            Iterator iterator = this.getBySetPos().iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                int position = (Integer) item;
                // Each set position is normalized against the candidate count and shifted to a
                // zero-based index, so a normalized position of 1 picks the earliest candidate.
                setPositions.addItem(WeekCalculator.normalizeIndex(position, actualDates[0].size()) - 1);
            }

            // Chosen indices are visited in ascending order. Indices outside the list, candidates
            // for which withinLimits holds, and dates already present are skipped. A survivor is
            // added only when it is on or after the start date and inside the window.
            if (setPositions.size() > 0) {
                setPositions.sort();
                iterator = setPositions.iterator();

                while (true) {
                    int i;
                    do {
                        do {
                            do {
                                do {
                                    if (!iterator.hasNext()) {
                                        return;
                                    }

                                    Object item = iterator.next();
                                    i = (Integer) item;
                                } while (i >= actualDates[0].size());
                            } while (i < 0);
                        } while (this.withinLimits(actualDates[0].getAt(i).copy(), dates[0].size()));
                    } while (dates[0].containsItem(actualDates[0].getAt(i).copy()));

                    if (DateTime.isOnOrAfter(actualDates[0].getAt(i), this.startDate) && this.isInWindow(actualDates[0].getAt(i).copy())) {
                        dates[0].addItem(actualDates[0].getAt(i).copy());
                    }
                }
            } else {
                // Without set positions, every candidate goes through addIfMatches.
                iterator = actualDates[0].iterator();

                while (iterator.hasNext()) {
                    DateTime value = (DateTime) iterator.next();
                    this.addIfMatches(dates, value.copy());
                }

            }
        }
    }

    /**
     * Null is unequal and the same reference is equal. Otherwise the fifteen rule fields are
     * compared through the getters, which first turn lists that were never set into empty ones on
     * both rules.
     */
    public boolean sameAs(RecurrenceRule other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        } else if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        } else {
            return ObjectHelper.areEqual(other.getWeekStart(), this.getWeekStart()) && ObjectHelper.areEqual(other.getFrequency(), this.getFrequency()) && ObjectHelper.areEqual(other.getUntilDate().copy(), this.getUntilDate().copy()) && ObjectHelper.areEqual(other.getCount(), this.getCount()) && ObjectHelper.areEqual(other.getInterval(), this.getInterval()) && ObjectHelper.areEqual(other.getEndType(), this.getEndType()) && ObjectHelper.areEqual(other.getSeconds2(), this.getSeconds2()) && ObjectHelper.areEqual(other.getMinutes2(), this.getMinutes2()) && ObjectHelper.areEqual(other.getHours2(), this.getHours2()) && ObjectHelper.areEqual(other.getMonths(), this.getMonths()) && ObjectHelper.areEqual(other.getBySetPos(), this.getBySetPos()) && ObjectHelper.areEqual(other.getByDays(), this.getByDays()) && ObjectHelper.areEqual(other.getMonthDays(), this.getMonthDays()) && ObjectHelper.areEqual(other.getYearDays(), this.getYearDays()) && ObjectHelper.areEqual(other.getWeekNumbers(), this.getWeekNumbers());
        }
    }

    /**
     * Requires the runtime type to be exactly RecurrenceRule, so a subclass instance never equals
     * a plain rule; the field comparison is left to sameAs.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        } else {
            return ObjectHelper.getType(obj) != TypeHelper.typeOf(RecurrenceRule.class) ? false : this.sameAs((RecurrenceRule) obj);
        }
    }

    /**
     * Mixes in the same fifteen fields that sameAs compares, multiplying by 397 and XOR-ing each
     * in, with int overflow wrapping as Java arithmetic does. Rules equal under equals hash alike
     * as long as each list's hashCode agrees with its own equality.
     */
    @Override
    public int hashCode() {
        int result = this.getByDays().hashCode();
        result = result * 397 ^ this.getHours2().hashCode();
        result = result * 397 ^ this.getMinutes2().hashCode();
        result = result * 397 ^ this.getMonths().hashCode();
        result = result * 397 ^ this.getMonthDays().hashCode();
        result = result * 397 ^ this.getSeconds2().hashCode();
        result = result * 397 ^ this.getBySetPos().hashCode();
        result = result * 397 ^ this.getWeekNumbers().hashCode();
        result = result * 397 ^ this.getYearDays().hashCode();
        result = result * 397 ^ this.getCount();
        result = result * 397 ^ this.getEndType();
        result = result * 397 ^ this.getFrequency();
        result = result * 397 ^ this.getInterval();
        result = result * 397 ^ this.untilDate.hashCode();
        result = result * 397 ^ this.getWeekStart();
        return result;
    }

    static {
        // knownKeys is the key list validatePart checks; keyTable's positions have to stay in step
        // with the switch cases in parseFrequency, parseWeekStart and applyListPart.
        knownKeys = new ItemList<>(SystemArray.toGenericList(new String[]{}));
        keyTable = new ChoiceMap(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}), "", "", "", "", "", "", "",
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
    }
}
