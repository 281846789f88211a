/*
 * Converts short text fields into typed viewer values. Most parse*Index methods look text up in
 * one shared KeywordTable and map the position they get back to a small index, and several numeric
 * parsers return sentinel values on failure. Strings of the form "number unit" are scaled by
 * Context factors according to the unit code from parseTimeCode. The add*Entry methods build a
 * Cell through createEntry, attach the parsed value and append it to a BinaryWriter only when
 * createEntry does not reject the text. List helpers split on ';' and then normalise, convert or
 * parse each segment, while the tag helpers read multi-line text line by line to pull out blocks
 * between matching opening and closing tags. Every member is static, the keyword table is the only
 * shared state, and no call order is required.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.layout6.system.io.StringReader;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

import java.util.Iterator;

/**
 * Each parse*Index method depends on fixed positions in the keyword table. Several positions
 * (8–14, 56–64 and 81) are read by more than one method, and each of those methods maps them to a
 * different index.
 */
class CueParser {
    // Keyword positions in this table are the case labels used by the parse methods below.
    private static final KeywordTable keywords = new KeywordTable(IW.a(new byte[]{}), IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}), IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}), IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}));

    /**
     * Builds the common Cell shell for every add*Entry method, or returns null when value equals
     * the fixed skip text; callers treat null as "add nothing". The index is formatted once with a
     * fixed IntFormatter pattern and used both as the type's qualified name and as the cell label,
     * so the two always match. The key becomes the description and kind becomes the category.
     */
    private static Cell createEntry(int kind, String key, String value, int index) {
        if (IW.a(new byte[]{}).equals(value))
            return null;
        String whereIndex = IntFormatter.format(index, IW.a(new byte[]{}));
        CellType namesType = new CellType();
        namesType.setQualifiedName(whereIndex);
        namesType.setDescription(key);
        namesType.setCategory(kind);
        Cell found = new Cell();
        found.setType(namesType);
        found.setLabel(whereIndex);
        return found;
    }

    private static Decimal parseLeadingToken(String content) {
        return DecimalParser.parse(StringHelper.split(content, ' ')[0]);
    }

    /**
     * The cell is appended only after its rich value has been set from parseTriple, so a rejected
     * value adds nothing and a throwing parse also adds nothing.
     */
    static void addTimedEntry(BinaryWriter bw, int kind, String key, String value, int index) {
        Cell found = createEntry(kind, key, value, index);
        if (found != null) {
            found.setRich(parseTriple(kind, value).copy());
            bw.add(found);
        }
    }

    /**
     * Expects at least three '/'-separated parts, read in order as hour, minute and second through
     * parseIntSafe, so a non-numeric part becomes Integer.MIN_VALUE instead of throwing. The three
     * values fill the first three DateValue arguments in reverse order (second, minute, hour).
     * Only kind 4 passes 17 as the fourth argument; every other kind passes 8.
     */
    private static DateValue parseTriple(int kind, String content) {
        String[] results = StringHelper.split(content, '/');
        int hour = parseIntSafe(results[0]);
        int minute = parseIntSafe(results[1]);
        int second = parseIntSafe(results[2]);
        return kind != 4 ? new DateValue(second, minute, hour, 8, 0, 0)
                : new DateValue(second, minute, hour, 17, 0, 0);
    }

    /**
     * Always uses category 3; the cell's amount is the Dimension2 that parseDuration derives from
     * value's number and unit token.
     */
    static void addValueEntry(BinaryWriter bw, String key, String value, Context context, int index) {
        Cell found = createEntry(3, key, value, index);
        if (found != null) {
            found.setAmount(parseDuration(value, context).copy());
            bw.add(found);
        }
    }

    /**
     * value holds a number and a unit token separated by a space, and the unit's code from
     * parseTimeCode selects the scaling. Codes 2, 4, 6 and 8 multiply the number by 1, the day
     * factor, the week factor or the month factor, each factor converted to int through
     * TypeHelper. Odd codes and the unknown code -1 return the context's default duration without
     * reading the number.
     */
    private static Dimension2 parseDuration(String content, Context context) {
        String[] results = StringHelper.split(content, ' ');
        int second = parseTimeCode(results[1]);
        switch (second) {
            case 0: {
                // For code 0 the number is split by 60: 125 gives minute 2 and leftSeconds 5,
                // which builds EnumValue(2, 5, 0), while 120 gives remainder 0 and takes
                // fromHours(2) below. A remainder is never 60 or more, so only the > 0 test
                // decides. Negative inputs, including the Integer.MIN_VALUE sentinel (quotient
                // -35791394, remainder -8), also go to fromHours.
                int minute = parseIntSafe(results[0]) / 60;
                int leftSeconds = parseIntSafe(results[0]) % 60;
                if (leftSeconds > 0 && leftSeconds < 60) {
                    return context.createDuration(new EnumValue(minute, leftSeconds, 0), second);
                }
                return context.createDuration(EnumValue.fromHours(minute).copy(), second);
            }
            case 2:
                return context.createDuration(EnumValue.fromHours(parseIntSafe(results[0])).copy(), second);
            case 4:
                return context.createDuration(EnumValue.fromHours(parseIntSafe(results[0])
                        * TypeHelper.toInt(Double.valueOf(context.getDayFactor()), 14)).copy(), second);
            case 6:
                return context.createDuration(EnumValue.fromHours(parseIntSafe(results[0])
                        * TypeHelper.toInt(Double.valueOf(context.getWeekFactor()), 14)).copy(), second);
            case 8:
                return context.createDuration(EnumValue.fromHours(parseIntSafe(results[0])
                        * TypeHelper.toInt(Double.valueOf(context.getMonthFactor()), 14)).copy(), second);
            default:
                return context.getDefaultDuration();
        }
    }

    /**
     * Always uses category 5; the stored flag comes from isEmptyText, which is true only when
     * value equals that method's fixed comparison text.
     */
    static void addFlagEntry(BinaryWriter bw, String key, String value, int index) {
        Cell found = createEntry(5, key, value, index);
        if (found != null) {
            found.setBoolValue(isEmptyText(value));
            bw.add(found);
        }
    }

    private static boolean isEmptyText(String content) {
        return IW.a(new byte[]{}).equals(content);
    }

    /**
     * The caller supplies the category. Only the first space-separated token of value is parsed,
     * so "12 abc" stores the Decimal read from "12".
     */
    static void addKeywordEntry(BinaryWriter bw, int kind, String key, String value, int index) {
        Cell found = createEntry(kind, key, value, index);
        if (found != null) {
            found.setContent(parseLeadingToken(value).copy());
            bw.add(found);
        }
    }

    /**
     * Always uses category 8; the raw value is stored unchanged as display text.
     */
    static void addTextEntry(BinaryWriter bw, String key, String value, int index) {
        Cell found = createEntry(8, key, value, index);
        if (found != null) {
            found.setDisplayText(value);
            bw.add(found);
        }
    }

    /**
     * Maps the eleven keyword positions 82–92 to 0–10 in order; any other lookup result yields -1.
     */
    static int parseUnitIndex(String unitId) {
        switch (keywords.lookup(unitId)) {
            case 82:
                return 0;
            case 83:
                return 1;
            case 84:
                return 2;
            case 85:
                return 3;
            case 86:
                return 4;
            case 87:
                return 5;
            case 88:
                return 6;
            case 89:
                return 7;
            case 90:
                return 8;
            case 91:
                return 9;
            case 92:
                return 10;
            default:
                return -1;
        }
    }

    /**
     * Only positions 93 and 94 are recognised, as 0 and 1; any other result gives -1.
     */
    static int parseSideIndex(String side) {
        switch (keywords.lookup(side)) {
            case 93:
                return 0;
            case 94:
                return 1;
            default:
                return -1;
        }
    }

    static boolean isEmptyValue(String sizeidval) {
        return IW.a(new byte[]{}).equals(sizeidval);
    }

    /**
     * Positions 112–120 map to 0–8. The fallback is 5, the same index as position 117, so an
     * unrecognised name cannot be told apart from that keyword.
     */
    static int parseStyleIndex(String name) {
        switch (keywords.lookup(name)) {
            case 112:
                return 0;
            case 113:
                return 1;
            case 114:
                return 2;
            case 115:
                return 3;
            case 116:
                return 4;
            case 117:
                return 5;
            case 118:
                return 6;
            case 119:
                return 7;
            case 120:
                return 8;
            default:
                return 5;
        }
    }

    /**
     * Positions 128–135 map to 0–7; any other result gives -1.
     */
    static int parseWeightIndex(String gravity) {
        switch (keywords.lookup(gravity)) {
            case 128:
                return 0;
            case 129:
                return 1;
            case 130:
                return 2;
            case 131:
                return 3;
            case 132:
                return 4;
            case 133:
                return 5;
            case 134:
                return 6;
            case 135:
                return 7;
            default:
                return -1;
        }
    }

    /**
     * The first four table positions map to the same numbers; any other result gives -1.
     */
    static int parseCaseIndex(String caseName) {
        switch (keywords.lookup(caseName)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Parses only the first space-separated token, using number style 167 and the invariant
     * culture, so the result does not depend on the default locale. On failure Decimal.MinValue is
     * returned as a sentinel, and callers must test for it because no exception is raised.
     */
    static Decimal parseEnumValue(String key) {
        Decimal invalid = new Decimal();
        Decimal[] args = new Decimal[1];
        args[0] = invalid;
        Decimal out = Decimal.tryParse(StringHelper.split(key, ' ')[0], 167,
                CultureData.getInvariant(), args) ? args[0] : Decimal.MinValue;
        out = out.copy();
        invalid = args[0];
        return out;
    }

    /**
     * Same result as parseSeconds: the first space-separated token, read as a double with the
     * invariant culture.
     */
    static double parseNumber(String content) {
        return parseSeconds(content);
    }

    /**
     * Positions 36–39 map to 0–3; any other result gives -1.
     */
    static int parseEdgeIndex(String edgeName) {
        switch (keywords.lookup(edgeName)) {
            case 36:
                return 0;
            case 37:
                return 1;
            case 38:
                return 2;
            case 39:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * There are three outcomes. Text equal to the fixed comparison text gives a copy of
     * DateValue.DEFAULT. Text starting with the fixed prefix gives a copy of the minimum
     * DateValue. Any other text is read as "day/month/year hour:minute".
     */
    static DateValue parseRangeValue(String value) {
        if (!IW.a(new byte[]{}).equals(value)) {
            if (StringHelper.startsWith(value, IW.a(new byte[]{})))
                return DateValue.getMinValue().copyValue();
            String[] results = StringHelper.split(value, ' ');
            String[] writt = StringHelper.split(results[0], '/');
            // The date parts go through ValueConverter.toInt32 while the time parts use
            // parseIntSafe. A bad time part therefore becomes Integer.MIN_VALUE, but a bad date
            // part is handled by the converter.
            int day = ValueConverter.toInt32(writt[0]);
            int month = ValueConverter.toInt32(writt[1]);
            int year = ValueConverter.toInt32(writt[2]);
            // The second token is split on ':'. Its first part is the hour, its second part goes
            // to the fifth DateValue position, and the sixth is 0.
            String[] times = StringHelper.split(results[1], ':');
            int second = parseIntSafe(times[1]);
            int hour = parseIntSafe(times[0]);
            return new DateValue(year, month, day, hour, second, 0);
        }
        return DateValue.DEFAULT.copy();
    }

    /**
     * Positions 15–35 map to 0–20 in order. The fallback is also 20, so an unrecognised font
     * matches position 35.
     */
    static int parseFontIndex(String fontName) {
        switch (keywords.lookup(fontName)) {
            case 15:
                return 0;
            case 16:
                return 1;
            case 17:
                return 2;
            case 18:
                return 3;
            case 19:
                return 4;
            case 20:
                return 5;
            case 21:
                return 6;
            case 22:
                return 7;
            case 23:
                return 8;
            case 24:
                return 9;
            case 25:
                return 10;
            case 26:
                return 11;
            case 27:
                return 12;
            case 28:
                return 13;
            case 29:
                return 14;
            case 30:
                return 15;
            case 31:
                return 16;
            case 32:
                return 17;
            case 33:
                return 18;
            case 34:
                return 19;
            case 35:
                return 20;
            default:
                return 20;
        }
    }

    /**
     * Positions 7–14 map to 0–7. The fallback is 2, the same index as position 9.
     */
    static int parseColorIndex(String colorName) {
        switch (keywords.lookup(colorName)) {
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
            case 14:
                return 7;
            default:
                return 2;
        }
    }

    /**
     * Each ';'-terminated segment becomes one color index, added in order. Because splitSemicolons
     * drops an unterminated last segment, "a;b;c" contributes only two values.
     */
    static ButtonAppearance parseList(String list) {
        VersionedList<String> result = splitSemicolons(list);
        ButtonAppearance ctx = new ButtonAppearance();
        for (int i = 0; i < result.size(); i++) {
            ctx.addValue(parseColorIndex((String) result.getAt(i)));
        }
        return ctx;
    }

    /**
     * Returns -Double.MAX_VALUE when DoubleUtils.tryParse rejects the text, so a caller can tell a
     * failure apart from a parsed 0.0.
     */
    static double parseDoubleSafe(String str) {
        double dbl = 0.0;
        final double[] out = new double[] { dbl };
        dbl = DoubleUtils.tryParse(str, out) ? out[0] : -Double.MAX_VALUE;
        return dbl;
    }

    /**
     * The number and the unit come from the same text. For "3 u", the first token gives 3.0 and
     * the second token gives its parseTimeCode code, and both go to the Dimension2 constructor.
     */
    static Dimension2 makeDuration(Context context, String value) {
        double val = parseSeconds(value);
        int generalId = parseSuffixType(value);
        return new Dimension2(context, val, generalId);
    }

    /**
     * Positions 56–81 map to 0–25 in order; any other result leaves the switch and gives -1.
     */
    static int parseDayIndex(String value) {
        switch (keywords.lookup(value)) {
            case 56:
                return 0;
            case 57:
                return 1;
            case 58:
                return 2;
            case 59:
                return 3;
            case 60:
                return 4;
            case 61:
                return 5;
            case 62:
                return 6;
            case 63:
                return 7;
            case 64:
                return 8;
            case 65:
                return 9;
            case 66:
                return 10;
            case 67:
                return 11;
            case 68:
                return 12;
            case 69:
                return 13;
            case 70:
                return 14;
            case 71:
                return 15;
            case 72:
                return 16;
            case 73:
                return 17;
            case 74:
                return 18;
            case 75:
                return 19;
            case 76:
                return 20;
            case 77:
                return 21;
            case 78:
                return 22;
            case 79:
                return 23;
            case 80:
                return 24;
            case 81:
                return 25;
            default:
                break;
        }
        return -1;
    }

    /**
     * Positions 54 and 55 map to 0 and 1; any other result gives -1.
     */
    static int parseFlagIndex(String flag) {
        switch (keywords.lookup(flag)) {
            case 54:
                return 0;
            case 55:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Integer.MIN_VALUE is the failure sentinel used throughout this class. Arithmetic on it
     * further down, such as multiplying by a context factor, wraps around under Java int rules
     * rather than keeping the sentinel.
     */
    static int parseIntSafe(String input) {
        int out = 0;
        int[] array = new int[1];
        array[0] = out;
        out = IntFormatter.tryParse(input, array) ? array[0] : Integer.MIN_VALUE;
        return out;
    }

    /**
     * Positions 40–51 map to 0–11; any other result gives -1.
     */
    static int parseAlignIndex(String align) {
        switch (keywords.lookup(align)) {
            case 40:
                return 0;
            case 41:
                return 1;
            case 42:
                return 2;
            case 43:
                return 3;
            case 44:
                return 4;
            case 45:
                return 5;
            case 46:
                return 6;
            case 47:
                return 7;
            case 48:
                return 8;
            case 49:
                return 9;
            case 50:
                return 10;
            case 51:
                return 11;
            default:
                return -1;
        }
    }

    /**
     * Reuses positions 8–14, which parseColorIndex also reads, mapping them here to 3–9, and
     * position 60, also a day keyword, maps to 0. Positions 126 and 127 give 1 and 2. The same
     * text therefore gets different indexes depending on which parser reads it.
     */
    static int parseSizeIndex(String size) {
        switch (keywords.lookup(size)) {
            case 8:
                return 3;
            case 9:
                return 4;
            case 10:
                return 5;
            case 11:
                return 6;
            case 12:
                return 7;
            case 13:
                return 8;
            case 14:
                return 9;
            case 60:
                return 0;
            case 126:
                return 1;
            case 127:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Positions 121–125 map to 0–4; any other result gives -1.
     */
    static int parseTokenIndex(String value) {
        switch (keywords.lookup(value)) {
            case 121:
                return 0;
            case 122:
                return 1;
            case 123:
                return 2;
            case 124:
                return 3;
            case 125:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * The flag is true only when str equals the fixed comparison text; every other string,
     * including null, gives false.
     */
    static FlagPair parseBool(String str) {
        return IW.a(new byte[]{}).equals(str) ? new FlagPair(true) : new FlagPair(false);
    }

    /**
     * Returns only those characters of ctx's part before the first '/' that lie beyond text's
     * length; text itself is never copied. For text "12" and ctx "12345/x" the result is "345".
     * The result is the empty string when text is at least as long as that part, or when ctx is
     * null, empty or equal to the fixed text.
     */
    private static String expandPrefix(String text, String ctx) {
        TextBuilder res = new TextBuilder();
        if (!IW.a(new byte[]{}).equals(ctx)
                && !StringHelper.isNullOrEmpty(ctx)) {
            String suffix = StringHelper.split(ctx, '/')[0];
            for (int i = text.length(); i < suffix.length(); i++) {
                res.appendChar(suffix.charAt(i));
            }
        }
        return res.toString();
    }

    static Decimal parseNumberWithContext(String context, String key) {
        Decimal invalid = new Decimal();
        // The parameter is overwritten with expandPrefix's output, so only the characters of key
        // beyond context's length are parsed. For context "12" and key "12345/x", the parsed text
        // is "345"; on failure the result is Decimal.MinValue.
        context = expandPrefix(context, key);
        Decimal[] args = new Decimal[1];
        args[0] = invalid;
        Decimal out = Decimal.tryParse(context, args) ? args[0] : Decimal.MinValue;
        out = out.copy();
        invalid = args[0];
        return out;
    }

    /**
     * Uses the same expansion as parseNumberWithContext, but parses a double and returns
     * -Double.MAX_VALUE on failure.
     */
    static double parseEnumWithContext(String text, String ctx) {
        double ret = 0.0;
        text = expandPrefix(text, ctx);
        final double[] array = new double[] { ret };
        ret = DoubleUtils.tryParse(text, array) ? array[0] : -Double.MAX_VALUE;
        return ret;
    }

    /**
     * Reads the day-keyword positions 56, 58, 60, 62, 64 and 81 plus position 136, mapping them in
     * that order to 0–6; any other result gives -1.
     */
    static int parseTypeIndex(String colorType) {
        switch (keywords.lookup(colorType)) {
            case 56:
                return 0;
            case 58:
                return 1;
            case 60:
                return 2;
            case 62:
                return 3;
            case 64:
                return 4;
            case 81:
                return 5;
            case 136:
                return 6;
            default:
                return -1;
        }
    }

    /**
     * Positions 107–111 map to 0–4; any other result gives -1.
     */
    static int parseModeIndex(String value) {
        switch (keywords.lookup(value)) {
            case 107:
                return 0;
            case 108:
                return 1;
            case 109:
                return 2;
            case 110:
                return 3;
            case 111:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Positions 137–139 map to 0–2. The fallback is 2, so an unrecognised role equals position
     * 139.
     */
    static int parseRoleIndex(String role) {
        switch (keywords.lookup(role)) {
            case 137:
                return 0;
            case 138:
                return 1;
            case 139:
                return 2;
            default:
                return 2;
        }
    }

    /**
     * Positions 164–167 map to 0–3. The fallback is 0, the same index as position 164.
     */
    private static int parseOrderIndex(String action) {
        switch (keywords.lookup(action)) {
            case 164:
                return 0;
            case 165:
                return 1;
            case 166:
                return 2;
            case 167:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Converts "number unit" to minutes. Code 0 keeps the number, code 2 multiplies by 60, and
     * codes 4 and 8 multiply by the day or month factor and then by 60. Code 6 multiplies by the
     * week factor alone, and any other code keeps the number. Example: "3 u" with code 2 gives
     * fromMinutes(180).
     */
    static EnumValue parseTimeValue(String value, Context context) {
        String[] results = StringHelper.split(value, ' ');
        int second = parseTimeCode(results[1]);
        int num = parseIntSafe(results[0]);
        switch (second) {
            case 0:
                return EnumValue.fromMinutes(num);
            case 2:
                return EnumValue.fromMinutes(num * 60);
            case 4:
                return EnumValue.fromMinutes(num * TypeHelper.toInt(Double.valueOf(context.getDayFactor()), 14) * 60);
            case 6:
                return EnumValue.fromMinutes(num * TypeHelper.toInt(Double.valueOf(context.getWeekFactor()), 14));
            case 8:
                return EnumValue.fromMinutes(num * TypeHelper.toInt(Double.valueOf(context.getMonthFactor()), 14) * 60);
            default:
                return EnumValue.fromMinutes(num);
        }
    }

    /**
     * Positions 52 and 53 map to 0 and 1; any other result gives -1.
     */
    static int parseSignIndex(String sign) {
        switch (keywords.lookup(sign)) {
            case 52:
                return 0;
            case 53:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Positions 4–6 map to 0–2; any other result gives -1.
     */
    static int parseTransformIndex(String value) {
        switch (keywords.lookup(value)) {
            case 4:
                return 0;
            case 5:
                return 1;
            case 6:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Positions 98–106 map to 0–8; any other result gives -1.
     */
    static int parseDirectionIndex(String direction) {
        switch (keywords.lookup(direction)) {
            case 98:
                return 0;
            case 99:
                return 1;
            case 100:
                return 2;
            case 101:
                return 3;
            case 102:
                return 4;
            case 103:
                return 5;
            case 104:
                return 6;
            case 105:
                return 7;
            case 106:
                return 8;
            default:
                return -1;
        }
    }

    /**
     * Indexes start at 1 here: positions 95–97 give 1–3, and every other result gives 0.
     */
    static int parseWrapIndex(String mode) {
        switch (keywords.lookup(mode)) {
            case 95:
                return 1;
            case 96:
                return 2;
            case 97:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * rgx must contain ':'. The parts before and after it fill the fourth and fifth DateValue
     * positions, with the first three arguments fixed at 1 and the sixth at 0.
     */
    private static DateValue parseRangePair(String rgx) {
        int min = parseIntSafe(StringHelper.split(rgx, ':')[0]);
        int max = parseIntSafe(StringHelper.split(rgx, ':')[1]);
        return new DateValue(1, 1, 1, min, max, 0);
    }

    /**
     * A tag that already contains '<' is returned unchanged. Otherwise "row" becomes "<row>", or
     * "<row" when hasAttr is true, which leaves the tag open for attributes.
     */
    private static String wrapTag(String tagName, boolean hasAttr) {
        if (StringHelper.indexOf(tagName, '<') == -1) {
            TextBuilder res = new TextBuilder();
            res.appendChar('<');
            res.appendString(tagName);
            if (!hasAttr) {
                res.appendChar('>');
            }
            tagName = res.toString();
        }
        return tagName;
    }

    /**
     * Finds attrName using StringHelper's comparison mode 4 and skips the name plus two
     * characters, such as =". It then copies characters up to the next '"' (char 34) or the end of
     * marker. For marker <a id="7"> and attrName id, the name is found at 3, copying starts at 7
     * and the result is "7". A name that is not found gives StringHelper.EMPTY.
     */
    static String extractAttribute(String marker, String attrName) {
        int index = StringHelper.indexOf(marker, attrName, (short) 4);
        TextBuilder res = new TextBuilder();
        if (index == -1)
            return StringHelper.EMPTY;
        for (int i = index + (attrName.length() + 2); i < marker.length(); i++) {
            if (marker.charAt(i) == 34)
                break;
            res.appendChar(marker.charAt(i));
        }
        return res.toString();
    }

    /**
     * Delegates to ValueParsers.findById with the same arguments.
     */
    static BigNumber findByIndex(int index, ItemCollection<BigNumber> list) {
        return ValueParsers.findById(index, list);
    }

    /**
     * Inserts '/' after the first character, so "<row>" becomes "</row>". With hasAttr a '>' is
     * appended, which turns "<row" into "</row>". tagName needs at least one character for the
     * insert at index 1.
     */
    private static String closeTag(String tagName, boolean hasAttr) {
        TextBuilder res = new TextBuilder();
        res.appendString(tagName);
        res.insertChar(1, '/');
        if (hasAttr)
            res.appendChar('>');
        return res.toString();
    }

    /**
     * Returns the block from the line equal to "<tag>" through the line equal to "</tag>",
     * including both. Earlier lines are skipped. Lines are joined with appendLine, and the closing
     * line is added without a trailing line break. The reader is disposed in finally even when
     * reading throws.
     */
    static String readUntil(String marker, String tagName) {
        TextBuilder builder = new TextBuilder();
        tagName = wrapTag(tagName, false);
        String word = closeTag(tagName, false);
        StringReader stringReader = new StringReader(marker);
        try {
            String line = stringReader.readLine();
            while (!StringHelper.textEquals(line, tagName))
                line = stringReader.readLine();
            while (!StringHelper.textEquals(line, word)) {
                builder.appendLine(line);
                line = stringReader.readLine();
            }
            builder.appendString(line);
        } finally {
            if (stringReader != null)
                stringReader.dispose();
        }
        return builder.toString();
    }

    /**
     * extractBlocks passes a tag that already contains '<', such as "<x", so wrapTag leaves it
     * unchanged and closeTag yields "</x>". Starting with the line already read by the caller, it
     * collects lines through that closing line, which ends the result without a line break.
     */
    private static String readUntilMarker(StringReader reader, String line, String marker) {
        TextBuilder res = new TextBuilder();
        marker = wrapTag(marker, false);
        String word = closeTag(marker, true);
        while (!StringHelper.textEquals(line, word)) {
            res.appendLine(line);
            line = reader.readLine();
        }
        res.appendString(line);
        return res.toString();
    }

    /**
     * Assumes source begins with the opening tag and copies from the tag's length up to the first
     * "</x>", so "<x>abc</x>" yields "abc". When the closing tag is absent the search result is
     * -1, the loop never runs, and the result is the empty string.
     */
    private static String sliceBetween(String source, String tagName) {
        TextBuilder res = new TextBuilder();
        String word = closeTag(tagName, false);
        int search = StringHelper.indexOf(source, word, (short) 4);
        for (int i = tagName.length(); i < search; i++) {
            res.appendChar(source.charAt(i));
        }
        return res.toString();
    }

    /**
     * The multiplier depends on the code. Code 0 multiplies by 10 and code 2 by 600 (60 × 10).
     * Code 4 multiplies by day factor × 60 × 10, and codes 6 and 8 by week or month factor × 600.
     * Code 10 reads parseTrailingNumber instead, and any other code gives 0. Example: leading
     * number 3 with code 2 gives 1800.
     */
    static int computeOffset(String value, Context context, int typeId) {
        switch (typeId) {
            case 0:
                return parseLeadingNumber(value) * 10;
            case 2:
                return parseLeadingNumber(value) * 600;
            case 4:
                return parseLeadingNumber(value) * (TypeHelper.toInt(Double.valueOf(context.getDayFactor()), 14) * 60)
                        * 10;
            case 6:
                return parseLeadingNumber(value) * TypeHelper.toInt(Double.valueOf(context.getWeekFactor()), 14) * 600;
            case 8:
                return parseLeadingNumber(value) * TypeHelper.toInt(Double.valueOf(context.getMonthFactor()), 14) * 600;
            case 10:
                return parseTrailingNumber(value);
            default:
                return 0;
        }
    }

    /**
     * Skips the first two characters of the first space-separated token and parses the rest, so
     * "ab12 x" parses "12". Reading from value uses the same indexes as the token, because the
     * token is value's prefix. A token of two characters or fewer parses an empty string.
     */
    private static int parseLeadingNumber(String value) {
        TextBuilder temp = new TextBuilder();
        String str = StringHelper.split(value, ' ')[0];
        for (int i = 2; i < str.length(); i++) {
            temp.appendChar(value.charAt(i));
        }
        return parseIntSafe(temp.toString());
    }

    /**
     * Returns 10 when value contains the fixed marker; that is the code for which computeOffset
     * uses parseTrailingNumber. Otherwise it returns the unit code of the second space-separated
     * token.
     */
    static int parseLineType(String value) {
        int begin = StringHelper.indexOf(value, IW.a(new byte[]{}),
                (short) 4);
        if (begin == -1) {
            return parseTimeCode(StringHelper.split(value, ' ')[1]);
        }
        return 10;
    }

    // Only segments terminated by ';' are collected.
    private static VersionedList<String> splitSemicolons(String text) {
        VersionedList<String> result = new VersionedList<String>();
        TextBuilder builder = new TextBuilder();
        if (!IW.a(new byte[]{}).equals(text)) {
            // Both "a;b;c" and "a;b;" give ["a", "b"], and ";" gives one empty string. Text equal
            // to the fixed comparison text gives an empty list.
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == 59) {
                    result.addItem(builder.toString());
                    builder = new TextBuilder();
                    continue;
                }
                builder.appendChar(text.charAt(i));
            }
        }
        return result;
    }

    /**
     * Copies characters from index 3 up to the position of the fixed marker and parses them. When
     * the marker is missing, the position is -1, nothing is copied, and parseIntSafe receives an
     * empty string.
     */
    private static int parseTrailingNumber(String value) {
        int num = StringHelper.indexOf(value, IW.a(new byte[]{}),
                (short) 4);
        TextBuilder temp = new TextBuilder();
        for (int i = 3; i < num; i++) {
            temp.appendChar(value.charAt(i));
        }
        return parseIntSafe(temp.toString());
    }

    /**
     * Produces one output item per ';'-terminated segment, normalised by normalizeList.
     */
    static VersionedList<String> parseStringList(String text) {
        return normalizeList(splitSemicolons(text));
    }

    /**
     * Each item is checked against four fixed markers in a set order. The first marker found
     * decides the cut, and the kept text is the marker plus everything after it. Items with no
     * marker become StringHelper.EMPTY rather than being dropped, so output positions line up with
     * input positions.
     */
    private static VersionedList<String> normalizeList(ItemCollection<String> list) {
        VersionedList<String> ret = new VersionedList<String>();
        Iterator<String> enumerator = list.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                String value = (String) enumerator.next();
                int index;
                if ((index = StringHelper.indexOf(value, IW.a(new byte[]{}),
                        (short) 4)) != -1)
                    ret.addItem(substringFrom(value, index));
                else if ((index = StringHelper.indexOf(value, IW.a(new byte[]{}),
                        (short) 4)) != -1)
                    ret.addItem(substringFrom(value, index));
                else if ((index = StringHelper.indexOf(value, IW.a(new byte[]{}),
                        (short) 4)) != -1)
                    ret.addItem(substringFrom(value, index));
                else {
                    index = StringHelper.indexOf(value, IW.a(new byte[]{}),
                            (short) 4);
                    ret.addItem(index != -1 ? substringFrom(value, index)
                            : StringHelper.EMPTY);
                }
            }
        } finally {
            // Disposal happens only for a CloseableIterator, and it is done in finally so it also
            // runs when processing throws.
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }
        return ret;
    }

    static VersionedList<Integer> parseIntegerList(String text) {
        return toIntegerList(splitSemicolons(text));
    }

    /**
     * Checks the same four fixed markers in the same order as normalizeList, but keeps the part
     * before the marker and parses it with parseIntSafe. An item with no marker is converted whole
     * with ValueConverter.toInt32, so failures there are handled by the converter, not the
     * sentinel.
     */
    private static VersionedList<Integer> toIntegerList(ItemCollection<String> list) {
        VersionedList<Integer> res = new VersionedList<Integer>();
        Iterator<String> enumerator = list.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                String str = (String) enumerator.next();
                int index;
                if ((index = StringHelper.indexOf(str, IW.a(new byte[]{}),
                        (short) 4)) != -1)
                    res.addItem(parsePrefixNumber(str, index));
                else if ((index = StringHelper.indexOf(str, IW.a(new byte[]{}),
                        (short) 4)) != -1)
                    res.addItem(parsePrefixNumber(str, index));
                else if ((index = StringHelper.indexOf(str, IW.a(new byte[]{}),
                        (short) 4)) != -1)
                    res.addItem(parsePrefixNumber(str, index));
                else {
                    index = StringHelper.indexOf(str, IW.a(new byte[]{}),
                            (short) 4);
                    res.addItem(index != -1 ? parsePrefixNumber(str, index) : ValueConverter.toInt32(str));
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }
        return res;
    }

    /**
     * Uses the invariant culture so the decimal separator does not depend on the default locale.
     */
    private static double parseSeconds(String value) {
        return ValueConverter.stringToDouble(StringHelper.split(value, ' ')[0],
                CultureData.getInvariant());
    }

    /**
     * Skips to the line equal to the wrapped start tag, then scans up to the line equal to its
     * closing form. Each line containing tagEnd adds one item. With selfClosing the item spans
     * lines through "</tagEnd>" via readUntilMarker; otherwise it is the text between "<tagEnd>"
     * and "</tagEnd>" on that single line. Null or empty xs gives an empty list.
     */
    static VersionedList<String> extractBlocks(String xs, String tagStart, String tagEnd, boolean selfClosing) {
        StringReader reader = new StringReader(xs);
        VersionedList<String> ret = new VersionedList<String>();
        tagStart = wrapTag(tagStart, false);
        tagEnd = wrapTag(tagEnd, selfClosing);
        String word = closeTag(tagStart, false);
        if (!StringHelper.isNullOrEmpty(xs)) {
            String line = reader.readLine();
            while (!StringHelper.textEquals(line, tagStart)) {
                line = reader.readLine();
            }
            while (!StringHelper.textEquals(line, word)) {
                // A null line is passed over here rather than tested for tagEnd.
                if (line != null
                        && StringHelper.indexOf(line, tagEnd, (short) 4) != -1)
                    ret.addItem(selfClosing ? readUntilMarker(reader, line, tagEnd) : sliceBetween(line, tagEnd));
                line = reader.readLine();
            }
        }
        return ret;
    }

    /**
     * Scans in order and returns the first node whose TYPE_1_INT field equals value, or null when
     * none does; the iterator is disposed in finally when it is closeable.
     */
    static LayoutNode findItemByType(int value, ItemCollection<LayoutNode> actions) {
        Iterator<LayoutNode> enumerator = actions.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                LayoutNode ctx = (LayoutNode) enumerator.next();
                if (ctx.getValue(FieldTypeCodes.TYPE_1_INT.getKey()).intValue() == value)
                    return ctx;
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }
        return null;
    }

    /**
     * Delegates to ValueParsers.findByCode with the same arguments.
     */
    static LayoutNode findFirstOfType(int value, ItemCollection<LayoutNode> actions) {
        return ValueParsers.findByCode(value, actions);
    }

    /**
     * Only the first two characters are looked up, so longer text is matched by its prefix, and
     * text shorter than two characters throws from charAt. Position 141 gives 2 and position 142
     * gives 1. The fallback 2 equals position 141's result.
     */
    static int parseTwoCharCode(String twoChars) {
        TextBuilder res = new TextBuilder();
        res.appendChar(twoChars.charAt(0));
        res.appendChar(twoChars.charAt(1));
        switch (keywords.lookup(res.toString())) {
            case 140:
                return 0;
            case 141:
                return 2;
            case 142:
                return 1;
            case 143:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Each unit is recognised under two table positions, the pairs 144/145 through 162/163. The
     * duration, time and offset methods scale only the even codes 0, 2, 4, 6 and 8; the odd codes
     * 1, 3, 5, 7 and 9 reach their default branches. -1 marks an unknown unit.
     */
    private static int parseTimeCode(String code) {
        switch (keywords.lookup(code)) {
            case 144:
            case 145:
                return 2;
            case 146:
            case 147:
                return 0;
            case 148:
            case 149:
                return 4;
            case 150:
            case 151:
                return 8;
            case 152:
            case 153:
                return 6;
            case 154:
            case 155:
                return 1;
            case 156:
            case 157:
                return 3;
            case 158:
            case 159:
                return 5;
            case 160:
            case 161:
                return 9;
            case 162:
            case 163:
                return 7;
            default:
                break;
        }
        return -1;
    }

    /**
     * Returns the unit code of the second space-separated token.
     */
    private static int parseSuffixType(String date) {
        return parseTimeCode(StringHelper.split(date, ' ')[1]);
    }

    /**
     * Copies from begin to the end; a begin equal to the length gives the empty string.
     */
    private static String substringFrom(String source, int begin) {
        TextBuilder result = new TextBuilder();
        for (int i = begin; i < source.length(); i++) {
            result.appendChar(source.charAt(i));
        }
        return result.toString();
    }

    /**
     * Parses the first limit characters, so "42x" with limit 2 parses "42".
     */
    private static int parsePrefixNumber(String value, int limit) {
        TextBuilder res = new TextBuilder();
        for (int i = 0; i < limit; i++) {
            res.appendChar(value.charAt(i));
        }
        return parseIntSafe(res.toString());
    }

    /**
     * Unlike splitSemicolons, the last segment is always added and the input is not compared with
     * a fixed text. "a;b;c" gives three items, "a;" gives ["a", ""], and "" gives one empty item.
     * A null text throws on length().
     */
    private static VersionedList<String> splitSemicolonsRaw(String text) {
        TextBuilder builder = new TextBuilder();
        VersionedList<String> result = new VersionedList<String>();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == 59) {
                result.addItem(builder.toString());
                builder = new TextBuilder();
                continue;
            }
            builder.appendChar(text.charAt(i));
        }
        result.addItem(builder.toString());
        return result;
    }

    /**
     * Uses splitSemicolons, so a last field without a closing ';' is lost.
     */
    static VersionedList<String> splitFields(String line) {
        return splitSemicolons(line);
    }

    /**
     * True for strings of three or more characters, so "ab" gives false and "abc" gives true; null
     * throws.
     */
    static boolean hasMinLength(String value) {
        return value.length() > 2;
    }

    static boolean isEmptyField(String field) {
        return IW.a(new byte[]{}).equals(field);
    }

    /**
     * Reads the first three fields in the order order keyword, byte, text, and ignores any further
     * fields. The order keyword falls back to 0 when unrecognised, while the byte goes straight
     * through ValueConverter.toByte.
     */
    static void applyFields(String fields, FieldRecord bw) {
        VersionedList<String> line = splitSemicolonsRaw(fields);
        bw.setOrderIndex(parseOrderIndex((String) line.getAt(0)));
        bw.setByteValue(ValueConverter.toByte((String) line.getAt(1)));
        bw.setTextValue((String) line.getAt(2));
    }

    /**
     * Example: "22:00-06:00" gives start parts (22, 0) and end parts (6, 0). end minus start is
     * negative, so the end moves forward one day. Only the first two '-' parts are read.
     */
    private static TimeRange parseRangeDescriptor(String value) {
        String start = StringHelper.split(value, '-')[0];
        String end = StringHelper.split(value, '-')[1];
        DateValue st = parseRangePair(start).copy();
        DateValue en = parseRangePair(end).copy();
        // A range ending at or before its start is moved to the next day.
        if (EnumValue.lessThan(DateValue.subtract(en, st),
                EnumValue.ZERO)) {
            // addDays produces a new value, and copyTo writes it back into en.
            en.addDays(1.0).copyTo(en);
        }
        return new TimeRange(st.copy(), en.copy());
    }

    /**
     * The list is filled only when ranges contains the fixed marker; otherwise it is returned
     * empty even though the text was split. Segments come from splitSemicolons, so an unterminated
     * last range is skipped.
     */
    static ItemCollection<TimeRange> parseRangeList(String ranges) {
        VersionedList<String> results = splitSemicolons(ranges);
        VersionedList<TimeRange> list = new VersionedList<TimeRange>();
        if (StringHelper.indexOf(ranges, IW.a(new byte[]{}),
                (short) 4) != -1) {
            for (int i = 0; i < results.size(); i++)
                list.addItem(parseRangeDescriptor((String) results.getAt(i)));
        }
        return list;
    }
}
