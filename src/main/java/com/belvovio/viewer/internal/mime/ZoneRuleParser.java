/*
 * Turns whitespace-separated table lines into rule objects and computes the dates those rules
 * describe. splitTokens breaks a line into tokens. parseRule handles a fixed ten-token line, and
 * parseRuleEntry handles a shorter line that adds a StyleDefinition to a DateRuleTable. Both pass
 * their month, day and time fields to parseRecurrence, which resolves abbreviations through
 * matchesPrefix. computeStart, computeEnd, computeRange and adjustKind take a parsed recurrence
 * and a year and return a DateTime tagged with kind 1 or 2, shifting it by the two supplied spans.
 */
package com.belvovio.viewer.internal.mime;

import static com.belvovio.viewer.internal.c.a.e.a.core.CharCategory.isWhiteSpace;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.indexOf;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.isNullOrEmpty;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.split;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.substring;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.substringFrom;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.toLower;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.valueEquals;

import com.belvovio.viewer.internal.mime.runtime.lookup.ChoiceMap;
import com.belvovio.viewer.internal.mime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;

class ZoneRuleParser {

    static final String[] monthNames = new String[] {};
    static final String[] yearTokens = new String[] {};
    static final String[] daySpecTokens = new String[] {};
    static final String[] weekdayTokens = new String[] {};
    static final String[] operatorTokens = new String[] {};
    /**
     * Maps a token's position to a code. parseRecurrence uses it both for positions in
     * weekdayTokens and for positions in operatorTokens.
     */
    static final int[] weekdayCodes = new int[] {0, 1, 2, 3, 4, 5, 6};
    static final int[] monthLengths = new int[] {};
    /**
     * The result of its find call on the fifth token of a rule line picks the indent in parseRule;
     * any result outside 0 to 6 throws.
     */
    private static final ChoiceMap ruleTypeMatcher = new ChoiceMap("",
            "-", XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));

    // Splits on whitespace, keeping quoted runs together and stopping at a '#' comment;
    // once max - 1 tokens are collected, the rest of the line becomes the last token.
    public static ItemList<String> splitTokens(String input, int max) {
        // Returns null rather than an empty list when the line is null or empty, so callers must
        // handle both.
        if (isNullOrEmpty(input)) {
            return null;
        }
        ItemList<String> list = new ItemList<String>();
        int index = 0;
        while (true) {
            if (index < input.length() && isWhiteSpace(input.charAt(index))) {
                index++;
            } else {
                // Code 35 is '#'. Reaching the end of the line or a comment returns the tokens
                // collected so far.
                if (index >= input.length() || input.charAt(index) == 35) {
                    return list;
                }
                if (max > 0 && list.size() + 1 == max) {
                    break;
                }
                int start = index;
                do {
                    // Code 34 is '"'. A quoted run may contain spaces or '#', and the quote
                    // characters stay in the token; an unterminated quote throws.
                    if (input.charAt(index++) == 34) {
                        do {
                            if (index >= input.length()) {
                                throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
                            }
                        } while (input.charAt(index++) != 34);
                    }
                } while (index < input.length() && !isWhiteSpace(input.charAt(index)) && input.charAt(index) != 35);
                if (index != start) {
                    list.addItem(substring(input, start, (index - start)));
                }
            }
        }
        // Takes everything from index onward as it stands, including inner spaces and any '#'.
        list.addItem(substringFrom(input, index));
        return list;
    }

    public static TimeSpan2 parseOffset(String input) {
        if (isNullOrEmpty(input)) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        } else {
            // A lone "-" stands for a zero offset.
            if ("-".equals(input)) {
                return TimeSpan2.ZERO.toTimeSpan();
            }
            String[] pieces = split(input, ':');
            // Every part is converted to seconds. The sign of the hour part is applied to the
            // minute and second parts, so "-1:30" gives -3600 + -1800 = -5400 seconds. When hours
            // are zero the multiplier is 1.
            int hours = TypeConverter.toInt32(pieces[0]) * 3600;
            int minutes = 0;
            int seconds = 0;
            int sign = MathUtils.sign(hours);
            if (pieces.length > 1) {
                minutes = TypeConverter.toInt32(pieces[1]) * (sign == 0 ? 1 : sign) * 60;
            }
            if (pieces.length > 2) {
                seconds = TypeConverter.toInt32(pieces[2]) * (sign == 0 ? 1 : sign);
            }
            // The total in seconds is passed as the third constructor argument; the first two are
            // zero.
            return new TimeSpan2(0, 0, hours + (minutes + seconds));
        }
    }

    static int parseMonth(String input) {
        if (isNullOrEmpty(input)) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        ItemList<Integer> matches = new ItemList<Integer>();
        // Collects the 1-based position of every month name that the input abbreviates, so an
        // exact match and a looser abbreviation can both count.
        for (int index = 0; index < monthNames.length; index++) {
            String month = monthNames[index];
            if (matchesPrefix(toLower(input), month)) {
                matches.addItem(index + 1);
            }
        }
        // Exactly one match returns its position. Several matches (ambiguous input) or none throw,
        // each with its own message.
        if (matches.size() == 1) {
            return (Integer)matches.get_Item(0);
        } else if (matches.size() > 1) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}), input);
        }
        throw new ArgumentException2(XorStrings.decode(new byte[]{}), input);
    }

    public static boolean matchesDayCode(int day, int code) {
        // Code 0 accepts any day, 1 even days and 2 odd days. Codes 3 and 4 accept days that are
        // not multiples of 4, and 5 only multiples of 4; any other code rejects. For example, day
        // 8 passes code 5 but fails code 3.
        switch (code) {
            case 0:
                return true;
            case 1:
                return (day % 2) == 0;
            case 2:
                return (day % 2) == 1;
            case 4:
            case 3:
                return (day % 4) != 0;
            case 5:
                return (day % 4) == 0;
            default:
                return false;
        }
    }

    // True when both start with the same character and the characters of input
    // occur in order within prefix (case-insensitive abbreviation match).
    private static boolean matchesPrefix(String input, String prefix) {
        if ((isNullOrEmpty(input) || isNullOrEmpty(prefix))) {
            return false;
        }
        input = toLower(input);
        prefix = toLower(prefix);
        if (valueEquals(input, prefix)) {
            return true;
        } else if (input.charAt(0) != prefix.charAt(0)) {
            return false;
        } else {
            // index is never reset, so each character of input must be found after the previous
            // one. For input "spt" against "september", 'p' is found at position 2 and 't' at
            // position 3, which gives true. If prefix runs out first, the result is false.
            int index = 1;
            for (int i = 1; i < input.length(); i++) {
                do {
                    if (index >= prefix.length()) {
                        return false;
                    }
                } while (prefix.charAt(index++) != input.charAt(i));
            }
            return true;
        }
    }

    public static ZoneRule parseRule(ItemList<String> tokens) {
        Preconditions.requireNonNull(tokens, XorStrings.decode(new byte[]{}));
        ZoneRule rule = new ZoneRule();
        // The line must have exactly ten tokens, and the first must equal a fixed keyword.
        Assertions.check(tokens.size() == 10);
        Assertions.check(XorStrings.decode(new byte[]{}).equals(tokens.get_Item(0)));
        rule.setName(tokens.get_Item(1));
        rule.setSpacing(parseOffset(tokens.get_Item(8)).toTimeSpan());
        rule.setFont(tokens.get_Item(9));
        String range = tokens.get_Item(2);
        String onSpec = tokens.get_Item(3);
        String atSpec = tokens.get_Item(4);
        ItemList<String> results = new ItemList<String>();
        // Token 2 gives the first year. If no keyword in yearTokens matches, it is parsed as an
        // integer. A match on the first keyword gives the default start year, a match on any other
        // gives the default end year, and more than one match throws as ambiguous.
        String[] strings = yearTokens;
        for (String item : strings) {
            if (matchesPrefix(range, item)) {
                results.addItem(item);
            }
        }
        if (results.size() == 0) {
            rule.setSpacingBefore(Int32.parse(range));
        } else if (results.size() == 1) {
            if (valueEquals(results.get_Item(0), yearTokens[0])) {
                rule.setSpacingBefore(DateTime.DEFAULT_START.normalize().getYear());
            } else {
                rule.setSpacingBefore(DateTime.DEFAULT_END.normalize().getYear());
            }
        } else {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}), range);
        }
        results.clear();
        strings = daySpecTokens;
        for (String item : strings) {
            if (matchesPrefix(onSpec, item)) {
                results.addItem(item);
            }
        }
        if (results.size() == 0) {
            rule.setSpacingAfter(Int32.parse(onSpec));
        } else if (results.size() == 1) {
            if (valueEquals(results.get_Item(0), daySpecTokens[0])) {
                rule.setSpacingAfter(DateTime.DEFAULT_START.normalize().getYear());
            } else if (valueEquals(results.get_Item(0), daySpecTokens[1])) {
                rule.setSpacingAfter(DateTime.DEFAULT_END.normalize().getYear());
            } else {
                // A single match on any keyword other than the first two makes the rule cover just
                // the year from token 2.
                rule.setSpacingAfter(rule.getSpacingBefore());
            }
        } else {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}), onSpec);
        }
        // The range must not run backwards; equal years are allowed.
        if (rule.getSpacingBefore() > rule.getSpacingAfter()) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}));
        }
        switch (ruleTypeMatcher.find(atSpec)) {
            case 0:
            case 1:
                rule.setIndent(0);
                break;
            case 2:
                rule.setIndent(1);
                break;
            case 5:
                rule.setIndent(3);
                break;
            case 3:
                rule.setIndent(2);
                break;
            case 6:
                rule.setIndent(4);
                break;
            case 4:
                rule.setIndent(5);
                break;
            default:
                throw new ArgumentException2(StringHelper.concatStrings(new String[]{}));
        }
        // Tokens 5, 6 and 7 are the month, day and time. ZoneRule is passed where a
        // RecurrenceCalculator is expected.
        parseRecurrence(rule, tokens.get_Item(5), tokens.get_Item(6), tokens.get_Item(7));
        return rule;
    }

    private static void parseRecurrence(RecurrenceCalculator recurrence, String monthSpec, String dateSpec, String timeSpec) {
        recurrence.setOccurrence(parseMonth(monthSpec));
        recurrence.setDayOffset(0);
        // Each suffix branch strips the last character of the time text before parsing it as an
        // offset. The first suffix sets day offset 1, the second 0, and any of the next three 2.
        // With no known suffix the whole text is parsed and the offset stays 0.
        if (StringHelper.endsWith(timeSpec, "")) {
            recurrence.setDayOffset(1);
            recurrence.copyStartTimeTo(parseOffset(substring(timeSpec, 0, timeSpec.length() - 1)).toTimeSpan());
        } else if (StringHelper.endsWith(timeSpec, "")) {
            recurrence.setDayOffset(0);
            recurrence.copyStartTimeTo(parseOffset(substring(timeSpec, 0, timeSpec.length() - 1)).toTimeSpan());
        } else if (StringHelper.endsWith(timeSpec, "")
                || StringHelper.endsWith(timeSpec, "")
                || StringHelper.endsWith(timeSpec, "")) {
            recurrence.setDayOffset(2);
            recurrence.copyStartTimeTo(parseOffset(substring(timeSpec, 0, timeSpec.length() - 1)).toTimeSpan());
        } else {
            recurrence.copyStartTimeTo(parseOffset(timeSpec).toTimeSpan());
        }
        ItemList<Integer> results = new ItemList<Integer>();
        for (int index = 0; index < weekdayTokens.length; index++) {
            if (matchesPrefix(dateSpec, weekdayTokens[index])) {
                results.addItem(weekdayCodes[index]);
            }
        }
        // A day field that abbreviates exactly one weekday token becomes criterion 3 with that
        // weekday's code and -1 as the day number.
        if (results.size() == 1) {
            recurrence.copyRecurrenceTo(new ComparisonCriterion(3, (Integer)results.get_Item(0), -1));
        } else {
            int startIndex;
            int comparison;
            // '<' is looked for before '>'. Either gives comparison 3 or 2; with neither,
            // comparison 0 treats the whole field as a plain day number.
            if ((startIndex = indexOf(dateSpec, "<", (short) 4)) != -1) {
                comparison = 3;
            } else if ((startIndex = indexOf(dateSpec, ">", (short) 4)) != -1) {
                comparison = 2;
            } else {
                startIndex = 0;
                comparison = 0;
            }
            int day = 0;
            if (comparison != 0) {
                // The operator must be followed by '='. For "Abc>=8", '>' is at 3, the '=' check
                // reads position 4, and startIndex ends at 5. The name is then substring(0, 3) =
                // "Abc", and the day is parsed from position 5 as 8.
                startIndex++;
                if (dateSpec.charAt(startIndex++) != '=') {
                    throw new ArgumentException2(XorStrings.decode(new byte[]{}), dateSpec);
                }
                results = new ItemList<Integer>();
                // The text before the operator must abbreviate exactly one operator token; its
                // position selects the weekday code.
                for (int index = 0; index < operatorTokens.length; index++) {
                    String item = operatorTokens[index];
                    if (matchesPrefix(substring(dateSpec, 0, startIndex - 2), item)) {
                        results.addItem(weekdayCodes[index]);
                    }
                }
                if (results.size() == 1) {
                    day = (Integer)results.get_Item(0);
                } else {
                    throw new ArgumentException2(XorStrings.decode(new byte[]{}), dateSpec);
                }
            }
            recurrence.copyRecurrenceTo(new ComparisonCriterion(comparison, day, Int32.parse(substringFrom(dateSpec, startIndex))));
            // Applies only to numeric and operator forms: the day must lie between 1 and the
            // length of the parsed month.
            if (recurrence.getRecurrence().getValue() <= 0 || recurrence.getRecurrence().getValue() > monthLengths[recurrence.getOccurrence() - 1]) {
                throw new ArgumentException2(XorStrings.decode(new byte[]{}), dateSpec);
            }
        }
    }

    public static boolean parseRuleEntry(ItemList<String> tokens, DateRuleTable[] result, boolean time) {
        // A named line (time false) takes 5 to 9 tokens, with the name at token 1 and fields from
        // token 2. An unnamed line takes 3 to 7 tokens, with the same fields shifted to start at
        // token 0.
        if (!time && (tokens.size() < 5 || tokens.size() > 9)) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}));
        }
        if (time && (tokens.size() < 3 || tokens.size() > 7)) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}));
        }
        // Only result[0] is used; it is changed in place, and the new style is appended to its
        // rules.
        DateRuleTable table = result[0];
        int offsetIndex = 0;
        int suffixIndex = 0;
        int zoneNameIndex = 0;
        int levelIdx = 0;
        int monthIdx = 0;
        int dayIdx = 0;
        int atMinIndex = 0;
        if (!time) {
            offsetIndex = 2;
            suffixIndex = 3;
            zoneNameIndex = 4;
            levelIdx = 5;
            monthIdx = 6;
            dayIdx = 7;
            atMinIndex = 8;
            table.setName(tokens.get_Item(1));
        } else {
            offsetIndex = 0;
            suffixIndex = 1;
            zoneNameIndex = 2;
            levelIdx = 3;
            monthIdx = 4;
            dayIdx = 5;
            atMinIndex = 6;
        }
        StyleDefinition style = new StyleDefinition();
        style.setOrigin(parseOffset(tokens.get_Item(offsetIndex)).toTimeSpan());
        style.setFontName(tokens.get_Item(zoneNameIndex));
        style.setStyleName(tokens.get_Item(suffixIndex));
        // The level and its recurrence are parsed only when the line reaches the level field. For
        // a named line with 5 tokens this is false, and only the offset, style name and font name
        // are stored.
        boolean result1 = tokens.size() > levelIdx;
        if (result1) {
            // The pen must be set before getPen() is used on the next line.
            style.setPen(new LevelNode());
            style.getPen().setLevel(TypeConverter.toInt32(tokens.get_Item(levelIdx)));
            // Missing trailing fields fall back to a fixed month text, day "1" and time "0". For
            // example, a named line with 7 tokens parses its month from token 6 and uses day 1 at
            // time 0.
            parseRecurrence(style.getPen(),
                    (tokens.size() > monthIdx ? tokens.get_Item(monthIdx) : XorStrings.decode(new byte[]{})),
                    (tokens.size() > dayIdx ? tokens.get_Item(dayIdx) : "1"),
                    (tokens.size() > atMinIndex ? tokens.get_Item(atMinIndex) : "0"));
        }
        table.getRules().addItem(style);
        // Reports whether a level and recurrence were attached.
        return result1;
    }

    public static DateTime computeStart(RecurrenceCalculator recurrence, int year, TimeSpan2 offset, TimeSpan2 cutoff) {
        // Starts from the recurrence's date in the given year. Day offset 1 adds cutoff, offset 2
        // adds the span between offset and cutoff, and offset 0 leaves the date unchanged. Each
        // sum is written back into output through setTo.
        DateTime output = recurrence.getDate(year).normalize();
        int next = recurrence.getDayOffset();
        switch (next) {
            case 1:
                output.add(cutoff.toTimeSpan()).setTo(output);
                break;
            case 2:
                output.add(TimeSpan2.between(offset, cutoff).toTimeSpan()).setTo(output);
                break;
            default:
                break;
        }
        // The result is tagged with kind 2.
        return DateTime.ofKind(output.normalize(), 2L);
    }

    public static DateTime computeEnd(RecurrenceCalculator recurrence, int year, TimeSpan2 offset, TimeSpan2 cutoff)
    {
        DateTime output = recurrence.getDate(year).normalize();
        int next = recurrence.getDayOffset();
        switch (next) {
            case 0:
                // This mirrors computeStart but subtracts. Day offset 0 subtracts the span between
                // cutoff and offset, offset 1 subtracts offset, and offset 2 leaves the date as
                // is. The result is tagged with kind 1.
                output.add(TimeSpan2.negate(TimeSpan2.between(cutoff, offset)).toTimeSpan()).setTo(output);
                break;
            case 1:
                output.add(TimeSpan2.negate(offset).toTimeSpan()).setTo(output);
                break;
            default:
                break;
        }
        return DateTime.ofKind(output.normalize(), 1L);
    }

    public static DateTime computeRange(RecurrenceCalculator recurrence, int year, TimeSpan2 offset, TimeSpan2 cutoff, long zone) {
        // Kind 0 is rejected. Kind 2 goes to computeStart, and any other non-zero kind goes to
        // computeEnd.
        if (zone == 0L) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        } else if (zone == 2L) {
            return computeStart(recurrence, year, offset.toTimeSpan(), cutoff.toTimeSpan());
        } else {
            return computeEnd(recurrence, year, offset.toTimeSpan(), cutoff.toTimeSpan());
        }
    }

    public static DateTime adjustKind(DateTime timestamp, TimeSpan2 offset, TimeSpan2 cutoff, long zone) {
        // Both the target kind and the timestamp's kind must be non-zero. A timestamp already of
        // the target kind is returned as the same object.
        if (zone == 0L) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        } else if (timestamp.getKind() == 0L) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        } else if (timestamp.getKind() == zone) {
            return timestamp;
        }
        DateTime result = DateTime.ofKind(timestamp.normalize(), zone);
        result = result.normalize();
        // Leaving kind 1 adds the span between offset and cutoff, and any other source kind
        // subtracts it. Converting from kind 1 to 2 and back therefore restores the original time.
        if (timestamp.getKind() == 1L) {
            result.add(TimeSpan2.between(offset, cutoff).toTimeSpan()).setTo(result);
        } else {
            result.subtract(TimeSpan2.between(offset, cutoff).toTimeSpan()).setTo(result);
        }
        return result;
    }

}
