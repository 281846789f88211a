/*
 * Holds a recurrence pattern (a start and end timestamp, inclusion and exclusion rule sets,
 * explicit included and excluded dates, and override timestamps) and expands it into a sorted list
 * of occurrence timestamps. The string constructor normalizes the text, walks it line by line with
 * block flags, and fills the shared fields. The public generateOccurrences overloads and their
 * package-private counterparts validate arguments, may clamp the range end, and funnel into
 * computeOccurrences. That method merges rule results, falls back to the start, applies explicit
 * dates and exclusions, substitutes overrides and truncates to the requested count. toiCalendar
 * writes start, rules and dates back to text, and fromRecurrence builds an instance from XML
 * through RecurrenceConverter.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.thirdparty.email.mime.system.reflection.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.email.mime.system.xml.ContactItem;
import com.belvovio.viewer.internal.thirdparty.email.mime.system.xml.XmlElement;
import com.belvovio.viewer.internal.thirdparty.email.mime.types.DateTime;
import com.belvovio.viewer.internal.thirdparty.email.mime.types.exceptions.ArgumentOutOfRangeException2;

import java.util.Date;

public class CalendarRecurrence {
    /**
     * Far upper bound used as the range end by the entry points that take no explicit end, so they
     * expand up to this point.
     */
    private static final DateTime maxValue = new DateTime(9000, 12, 31);

    /**
     * Start and end are mutable DateTime objects owned by this instance; the setters copy into
     * them instead of replacing them, and minValue marks a value as unset, which the occurrence
     * methods reject.
     */
    private DateTime startValue = DateTime.minValue.copy();
    private DateTime endValue = DateTime.minValue.copy();
    /**
     * The collections stay null until first use; the lazy getters create them empty on demand,
     * which is why the rest of the class mostly reads them through the getters.
     */
    private ItemSet rRules;
    private ItemSet exRules;
    private DateList rDates;
    private DateList exDates;
    /**
     * Filled only by the string constructor, and only when an override block carries two differing
     * ids; otherwise it stays null.
     */
    private DateList overrides;
    /**
     * Range-end cap applied by the getOccurrencesBetween overloads when LicenseCheck.getStatus()
     * is 0; its value is copied into the range end, so this object itself is not changed.
     */
    static final DateTime defaultRangeEnd = new DateTime(2004, 12, 31, 23, 59, 59);

    public CalendarRecurrence() {
    }

    /**
     * Parses the pattern text; a null pattern is rejected before any parsing.
     */
    public CalendarRecurrence(String pattern) {
        this();
        Preconditions.requireNonNull(pattern, XorStrings.decode(new byte[]{}));

        pattern = CalendarText.cleanText(pattern);
        // Upper-casing lets the prefix checks below match regardless of the case used in the
        // input.
        pattern = StringHelper.toUpper(pattern);

        String[] lines = StringHelper.split(pattern, '\n');

        // An opening marker sets one of these flags and skips its line, and a closing marker
        // further down clears it. recurID and recurIDOccurrence collect the two ids seen inside
        // the current override block.
        boolean processingOverride = false, processingExDate = false, processingRDate = false;
        String recurID = StringHelper.empty;
        String recurIDOccurrence = StringHelper.empty;

        for (String line : lines) {
            if (StringHelper.startsWith(line, XorStrings.decode(new byte[]{}))) {
                processingOverride = true;
                continue;
            }

            if (StringHelper.startsWith(line, XorStrings.decode(new byte[]{}))) {
                processingExDate = true;
                continue;
            }

            if (StringHelper.startsWith(line, XorStrings.decode(new byte[]{}))) {
                processingRDate = true;
                continue;
            }

            // Rule, start, end and date lines are read only outside explicit-date blocks, so lines
            // inside such blocks never reach these checks.
            if (!processingExDate && !processingRDate) {
                if (StringHelper.startsWith(line, XorStrings.decode(new byte[]{}))) {
                    getRRules().addItem(RecurrenceRule.parse(line));
                    continue;
                }

                if (StringHelper.startsWith(line, XorStrings.decode(new byte[]{}))) {
                    getExRules().addItem(RecurrenceRule.parse(line));
                    continue;
                }

                if (StringHelper.startsWith(line, XorStrings.decode(new byte[]{}))) {
                    String[] startLine = StringHelper.split(line, ':');

                    // The timestamp is the text after the last colon, so a line with parameters
                    // before the value still parses. An empty value throws, and a line with no
                    // colon leaves the start unchanged.
                    if (startLine.length > 1) {
                        String date = startLine[startLine.length - 1];
                        if (StringHelper.isNullOrEmpty(date)) {
                            throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
                        }

                        setStartValue(CalendarText.parseTimestamp(date).copy());
                    }

                    // There is no continue here, so the line goes on to the later checks. The text
                    // after the first colon is also kept as the occurrence id; with no colon the
                    // index is -1, and -1 + 1 = 0 keeps the whole line.
                    recurIDOccurrence = StringHelper.substringFrom(line, StringHelper.indexOfWithComparison(line, ":", (short) 5) + 1);
                }

                // Unlike the start line, an empty value here is ignored rather than rejected.
                if (StringHelper.startsWith(line, XorStrings.decode(new byte[]{}))) {
                    String[] endLine = StringHelper.split(line, ':');
                    if (endLine.length > 1) {
                        String date = endLine[endLine.length - 1];
                        if (!StringHelper.isNullOrEmpty(date)) {
                            setEndValue(CalendarText.parseTimestamp(date).copy());
                        }
                    }
                    continue;
                }

                if (StringHelper.startsWith(line, XorStrings.decode(new byte[]{}))) {
                    // Repeated date lines accumulate: the first creates the list, and later ones
                    // append through addRange.
                    if (exDates == null) {
                        exDates = parseDates(line);
                        continue;
                    }
                    exDates.addRange(parseDates(line));
                    continue;
                }

                if (StringHelper.startsWith(line, XorStrings.decode(new byte[]{}))) {
                    if (rDates == null) {
                        rDates = parseDates(line);
                        continue;
                    }
                    rDates.addRange(parseDates(line));
                    continue;
                }
            }

            // Inside an override block, one marker sets the recurrence id and the other sets the
            // occurrence id, each taken from the text after the last colon.
            if (processingOverride) {
                if (StringHelper.startsWith(line, XorStrings.decode(new byte[]{}))) {
                    recurID = StringHelper.substringFrom(line, StringHelper.lastIndexOfWithComparison(line, ":", (short) 5) + 1);
                    continue;
                }

                if (StringHelper.startsWith(line, XorStrings.decode(new byte[]{}))) {
                    recurIDOccurrence = StringHelper.substringFrom(line, StringHelper.lastIndexOfWithComparison(line, ":", (short) 5) + 1);
                    continue;
                }
            }

            if (StringHelper.startsWith(line, XorStrings.decode(new byte[]{}))) {
                // On the closing marker, an override is recorded only when a recurrence id was
                // seen and it differs from the occurrence id. The block state is then reset so the
                // next block starts empty.
                if (recurID.length() != 0 && !StringHelper.valueEquals(recurID, recurIDOccurrence)) {
                    if (overrides == null)
                        overrides = new DateList();

                    overrides.addItem(CalendarText.parseTimestamp(recurIDOccurrence).copy());
                }

                processingOverride = false;
                recurID = StringHelper.empty;
                recurIDOccurrence = StringHelper.empty;
            }

            if (StringHelper.startsWith(line, XorStrings.decode(new byte[]{}))) {
                processingExDate = false;
            }

            if (StringHelper.startsWith(line, XorStrings.decode(new byte[]{}))) {
                processingRDate = false;
            }
        }

        // rules need a start date
        if (!(getRRules().size() == 0 && getExRules().size() == 0) && DateTime.op_Equality(startValue, DateTime.minValue))
            throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
    }

    /**
     * Goes through getOccurrencesBetween, so the range-end cap applies; getAllOccurrences and
     * getNextOccurrences call computeOccurrences directly and skip it.
     */
    public final DateList generateOccurrences() {
        return getOccurrencesBetween(getStartValue().copy(), maxValue.copy());
    }

    final DateList getAllOccurrences() {
        if (DateTime.op_Equality(getStartValue(), DateTime.minValue))
            throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
        return computeOccurrences(getStartValue().copy(), maxValue.copy(), Integer.MAX_VALUE);
    }

    public final DateList generateOccurrences(int nNextOccurrences) {
        return getOccurrencesBetween(getStartValue().copy(), maxValue.copy(), nNextOccurrences);
    }

    /**
     * A zero or negative count is rejected before the start check.
     */
    final DateList getNextOccurrences(int nNextOccurrences) {
        if (nNextOccurrences <= 0) {
            throw new ArgumentOutOfRangeException2(XorStrings
                    .decode(new byte[]{}), XorStrings
                    .decode(new byte[]{}));
        }

        if (DateTime.op_Equality(getStartValue(), DateTime.minValue))
            throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
        return computeOccurrences(getStartValue().copy(), maxValue.copy(), nNextOccurrences);
    }

    /**
     * The java.util.Date bounds are converted with DateTime.fromJava before the shared path.
     */
    public final DateList generateOccurrences(Date rangeStart, Date rangeEnd) {
        return getOccurrencesBetween(DateTime.fromJava(rangeStart), DateTime.fromJava(rangeEnd));
    }

    DateList getOccurrencesBetween(DateTime rangeStart, DateTime rangeEnd) {
        if (DateTime.op_Equality(getStartValue(), DateTime.minValue))
            throw new RecurrenceException2(XorStrings.decode(new byte[]{}));

        // while the license status is 0 the range end is clamped to defaultRangeEnd
        if (LicenseCheck.getStatus() == 0 && DateTime.op_GreaterThan(rangeEnd, defaultRangeEnd)) {
            defaultRangeEnd.copyTo(rangeEnd);
        }

        return computeOccurrences(rangeStart.copy(), rangeEnd.copy(), Integer.MAX_VALUE);
    }

    /**
     * Unlike the other entry points, this one does not check that a start is set.
     */
    final DateList getOccurrencesUntil(DateTime lastValue) {
        return computeOccurrences(getStartValue().copy(), lastValue.copy(), Integer.MAX_VALUE);
    }

    public final DateList generateOccurrences(Date rangeStart, Date rangeEnd, int nNextOccurrences) {
        return getOccurrencesBetween(DateTime.fromJava(rangeStart), DateTime.fromJava(rangeEnd), nNextOccurrences);
    }

    /**
     * Count validation comes before the start check, so a bad count raises the out-of-range error
     * even when the start is unset.
     */
    DateList getOccurrencesBetween(DateTime rangeStart, DateTime rangeEnd, int nNextOccurrences) {
        if (nNextOccurrences <= 0) {
            throw new ArgumentOutOfRangeException2(XorStrings
                    .decode(new byte[]{}), XorStrings
                    .decode(new byte[]{}));
        }

        if (DateTime.op_Equality(getStartValue(), DateTime.minValue))
            throw new RecurrenceException2(XorStrings.decode(new byte[]{}));

        // while the license status is 0 the range end is clamped to defaultRangeEnd
        if (LicenseCheck.getStatus() == 0 && DateTime.op_GreaterThan(rangeEnd, defaultRangeEnd)) {
            defaultRangeEnd.copyTo(rangeEnd);
        }
        return computeOccurrences(rangeStart.copy(), rangeEnd.copy(), nNextOccurrences);
    }

    /**
     * Example: a single rule yielding many dates, nNextOccurrences = 2, and nothing else set.
     * collectRuleOccurrences stops after 2 dates, isSingleOccurrence is true, and the check below
     * sorts and returns those 2 dates.
     */
    private DateList computeOccurrences(DateTime rangeStart, DateTime rangeEnd, int nNextOccurrences) {
        DateList occurrences = collectRuleOccurrences(getRRules(), rangeStart.copy(), rangeEnd.copy(), nNextOccurrences);

        // When no rule produced a date in range, the start itself counts if it lies within the
        // inclusive range, so a pattern without rules yields just its start.
        if (occurrences.size() == 0
                && DateTime.op_GreaterThanOrEqual(getStartValue(), rangeStart)
                && DateTime.op_LessThanOrEqual(getStartValue(), rangeEnd)) {
            occurrences.addItem(getStartValue().copy());
        }

        // With no exclusions, explicit dates or overrides, nothing later can change the list, so
        // an exact count can return early.
        if (isSingleOccurrence() && occurrences.size() == nNextOccurrences) {
            occurrences.sort();
            return occurrences;
        }

        // Exclusion-rule dates are gathered with the same start, range and count, and then removed
        // from the occurrences.
        DateList excludedOccurrences = new DateList();
        for (int i = 0; i < getExRules().size(); i++) {
            excludedOccurrences.addRange(getExRules().get_Item(i).getOccurrences(getStartValue().copy(), rangeStart.copy(), rangeEnd.copy(), nNextOccurrences));
        }

        for (int i = 0; i < excludedOccurrences.size(); i++) {
            occurrences.removeItem(excludedOccurrences.get_Item(i).copy());
        }

        // The same list is reused for the explicit excluded dates, so it is emptied first.
        excludedOccurrences.clear();

        // Explicit dates are added without duplicates after the rule results, so the list can
        // exceed the count until truncate trims it.
        for (int i = 0; i < getRDates().size(); i++) {
            if (!occurrences.containsItem(getRDates().get_Item(i).copy()))
                occurrences.addItem(getRDates().get_Item(i).copy());
        }

        for (int i = 0; i < getExDates().size(); i++) {
            if (!excludedOccurrences.containsItem(getExDates().get_Item(i).copy()))
                excludedOccurrences.addItem(getExDates().get_Item(i).copy());
        }

        for (int i = 0; i < excludedOccurrences.size(); i++) {
            occurrences.removeItem(excludedOccurrences.get_Item(i).copy());
        }

        // Without overrides, enough occurrences go straight to truncate, which sorts first and so
        // keeps the earliest ones.
        if ((overrides == null || overrides.size() == 0) && occurrences.size() >= nNextOccurrences) {
            return truncate(occurrences, nNextOccurrences);
        }

        // After sorting, each override replaces the first occurrence it matches by
        // DateTime.matches. The break limits each override to one replacement.
        occurrences.sort();

        if (overrides != null) {
            for (int i = 0; i < overrides.size(); i++) {
                for (int j = 0; j < occurrences.size(); j++) {
                    if (DateTime.matches(overrides.get_Item(i), occurrences.get_Item(j))) {
                        occurrences.set_Item(j, overrides.get_Item(i).copy());
                        break;
                    }
                }
            }
        }

        return truncate(occurrences, nNextOccurrences);
    }

    public static CalendarRecurrence fromiCalendar(String pattern) {
        return new CalendarRecurrence(pattern);
    }

    /**
     * Loads the XML text into a ContactItem document and converts its root element.
     */
    public static CalendarRecurrence fromRecurrence(String xmlString) {
        ContactItem xmlRecur = new ContactItem();
        xmlRecur.loadXml(xmlString);
        return fromRecurrence(xmlRecur.getDocumentElement());
    }

    public static CalendarRecurrence fromRecurrence(XmlElement xmlElement) {
        return new RecurrenceConverter().convert(xmlElement);
    }

    /**
     * Sets with no items contribute an empty string. A final trailing newline is dropped before
     * the remaining newlines are removed.
     */
    public final String toiCalendar() {
        String ics = StringHelper.concatStrings(new String[]{
                formatStart(),
                formatRules(XorStrings.decode(new byte[]{}), getRRules()),
                formatRules(XorStrings.decode(new byte[]{}), getExRules()),
                formatDates(XorStrings.decode(new byte[]{}), getRDates()),
                formatDates(XorStrings.decode(new byte[]{}), getExDates())
        });

        if (StringHelper.endsWith(ics, "\n")) {
            ics = StringHelper.substring(ics, 0, ics.length() - 1);
        }
        ics = CalendarText.removeNewlines(ics);

        return ics;
    }

    public final Date getStartDate() {
        return DateTime.toJava(getStartValue());
    }

    DateTime getStartValue() {
        return startValue;
    }

    public final void setStartDate(Date value) {
        setStartValue(DateTime.fromJava(value));
    }

    /**
     * Copies into the existing start object, so references to the old object see the new value.
     */
    void setStartValue(DateTime value) {
        value.copyTo(startValue);
    }

    public final Date getEndDate() {
        return DateTime.toJava(getEndValue());
    }

    DateTime getEndValue() {
        return endValue;
    }

    public final void setEndDate(Date value) {
        setEndValue(DateTime.fromJava(value));
    }

    void setEndValue(DateTime value) {
        value.copyTo(endValue);
    }

    /**
     * Creates the set on first access, so this getter never returns null.
     */
    public final ItemSet getRRules() {
        if (rRules == null)
            rRules = new ItemSet();

        return rRules;
    }

    public final ItemSet getExRules() {
        if (exRules == null)
            exRules = new ItemSet();

        return exRules;
    }

    public final DateList getRDates() {
        if (rDates == null)
            rDates = new DateList();

        return rDates;
    }

    public final DateList getExDates() {
        if (exDates == null)
            exDates = new DateList();

        return exDates;
    }

    /**
     * Each rule is seeded with the pattern's start plus the range and count, and duplicates across
     * rules are skipped. In single-occurrence mode it returns as soon as the count is reached, so
     * later rules are never consulted; otherwise several rules can together exceed the count.
     */
    private DateList collectRuleOccurrences(ItemSet rules, DateTime rangeStart, DateTime
            rangeEnd, int nNextOccurrences) {
        DateList occurrences = new DateList();
        for (int i = 0; i < rules.size(); i++) {
            DateList occ = rules.get_Item(i).getOccurrences(getStartValue().copy(), rangeStart.copy(), rangeEnd.copy(), nNextOccurrences);

            for (int j = 0; j < occ.size(); j++) {
                if (!occurrences.containsItem(occ.get_Item(j).copy()))
                    occurrences.addItem(occ.get_Item(j).copy());

                if (isSingleOccurrence() && occurrences.size() == nNextOccurrences)
                    return occurrences;
            }
        }

        return occurrences;
    }

    /**
     * Example: for a line whose text after its last colon reads A,B, the text splits at the comma
     * and each of the 2 parts is parsed as a timestamp. An empty line yields an empty list.
     */
    private static DateList parseDates(String line) {
        DateList dates = new DateList();

        if (!"".equals(line)) {
            String dateString = StringHelper.substringFrom(line, StringHelper.lastIndexOfString(line, ":") + 1);
            String[] parts = StringHelper.split(dateString, ',');
            for (int i = 0; i < parts.length; i++) {
                dates.addItem(CalendarText.parseTimestamp(parts[i]).copy());
            }
        }

        return dates;
    }

    /**
     * Each pass formats the text built so far together with the prefix and the next rule's ics
     * text, so the rules are emitted in set order.
     */
    private String formatRules(String prefix, ItemSet items) {
        String ruleSet = "";
        if (items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                ruleSet = StringHelper.format(XorStrings
                        .decode(new byte[]{}), new Object[]{ruleSet, prefix, items
                        .get_Item(i).toIcsString()});
            }
        }

        return ruleSet;
    }

    /**
     * A comma follows every value except the last, so three dates produce two separators.
     */
    private String formatDates(String prefix, DateList items) {
        if (items.size() > 0) {
            String formattedDates = StringHelper.format(XorStrings
                    .decode(new byte[]{}), new Object[]{prefix, ":"});

            for (int i = 0; i < items.size(); i++) {
                formattedDates = StringHelper.format(
                        XorStrings
                                .decode(new byte[]{}),
                        new Object[]{formattedDates, items.get_Item(i).copy(),
                                (i + 1 == items.size()) ? "" : ","}
                );
            }

            return StringHelper.format(XorStrings
                    .decode(new byte[]{}), new Object[]{formattedDates});
        }

        return "";
    }

    private String formatStart() {
        return StringHelper.format(XorStrings
                .decode(new byte[]{}), new Object[]{getStartValue().copy()});
    }

    /**
     * Because it reads through the lazy getters, a call creates the empty collections as a side
     * effect. Overrides are read directly, since they have no getter.
     */
    private boolean isSingleOccurrence() {
        return (getExRules() == null || getExRules().size() == 0)
                && (getRDates() == null || getRDates().size() == 0)
                && (getExDates() == null || getExDates().size() == 0)
                && (overrides == null || overrides.size() == 0);
    }

    /**
     * Sorts the given list in place and returns that same list when it fits; otherwise it returns
     * a new list holding copies of the first count items.
     */
    private DateList truncate(DateList list, int count) {
        list.sort();
        if (list.size() <= count) {
            return list;
        }

        DateList truncatedList = new DateList();
        for (int i = 0; i < count; i++) {
            truncatedList.addItem(list.get_Item(i).copy());
        }

        return truncatedList;
    }

    /**
     * Compares the four collections, start and end; overrides are not part of equality. Going
     * through the getters means a never-set collection compares as an empty one.
     */
    public boolean equals(CalendarRecurrence other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }
        return ObjectHelper.areEqual(other.getRDates(), getRDates())
                && ObjectHelper.areEqual(other.getExDates(), getExDates())
                && ObjectHelper.areEqual(other.getRRules(), getRRules())
                && ObjectHelper.areEqual(other.getExRules(), getExRules())
                && other.getStartValue().equals(getStartValue().copy())
                && other.getEndValue().equals(getEndValue().copy());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        // An exact type comparison, so an instance of a subclass never equals a
        // CalendarRecurrence.
        if (ObjectHelper.getType(obj) != TypeHelper.typeOf(CalendarRecurrence.class)) {
            return false;
        }
        return equals((CalendarRecurrence) obj);
    }

    @Override
    public int hashCode() {
        // Folds the same six values that equals compares, multiplying by 397 and XOR-ing each next
        // hash, so equal instances produce equal hashes.
        return ((((((((getRDates().hashCode() * 397)
                ^ getExDates().hashCode())
                * 397) ^ getRRules().hashCode()) * 397)
                ^ getExRules().hashCode()) * 397)
                ^ getStartValue().hashCode()) * 397
                ^ getEndValue().hashCode();
    }

    /**
     * Delegates to ObjectHelper.areEqual with both operands; op_Inequality returns its negation.
     */
    public static boolean op_Equality(CalendarRecurrence left, CalendarRecurrence right) {
        return ObjectHelper.areEqual(left, right);
    }

    public static boolean op_Inequality(CalendarRecurrence left, CalendarRecurrence right) {
        return !ObjectHelper.areEqual(left, right);
    }
}
