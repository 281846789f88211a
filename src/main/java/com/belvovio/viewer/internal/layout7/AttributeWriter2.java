/*
 * Static helpers that parse attribute text into lengths, angles, percentages, distances, integers
 * or booleans and store the result on a Graphic under an integer key. Each numeric writer sets the
 * key only when the parsed value has the expected kind and otherwise leaves the graphic untouched,
 * so it can be applied to optional attributes without prior checks. The boolean writers differ:
 * the strict one throws on unknown text, and the fallback variants catch that exception and store
 * a default instead.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class AttributeWriter2 {
    /**
     * Positions 0 to 2 hold the true spellings and 3 to 5 the false ones; writeBooleanValue
     * depends on this order.
     */
    private static final NameIndex BOOL_VALUES = new NameIndex("t", "true", "1", "f", "false", "0");

    static void writeIfPresent(Graphic graphic, int key, String attr) {
        writeIfDefined(graphic, key, new CssLength(attr));
    }

    static void writeIfDefined(Graphic graphic, int key, CssLength length) {
        if (length.isFixed())
            graphic.set(key, length.toFixed());
    }

    static void writeIfEnabled(Graphic graphic, int key, CssLength length) {
        if (length.isAngle())
            graphic.set(key, length.toDegrees());
    }

    static void writeIfEnabledString(Graphic graphic, int key, String value) {
        final CssLength length = new CssLength(value);
        if (length.isPercent())
            graphic.set(key, length.toPercent());
    }

    /**
     * Splits on commas with no default unit. The first value goes to key, a second one to
     * secondKey, and any further values are ignored. For example, "10pt,20pt" gives each key its
     * own fixed value.
     */
    static void writeSplitPair(Graphic graphic, int key, int secondKey, String cssWidth) {
        CssLength[] pair = splitValues(cssWidth, "");
        writeIfDefined(graphic, key, pair[0]);
        if (pair.length > 1)
            writeIfDefined(graphic, secondKey, pair[1]);
    }

    static void writeBooleanValue(Graphic graphic, int key, String text) {
        // For example, "false" sits at index 4 and stores Boolean.FALSE; text not in the table
        // throws.
        switch (BOOL_VALUES.indexOf(text)) {
            case 0:
            case 1:
            case 2:
                graphic.set(key, Boolean.TRUE);
                break;
            case 3:
            case 4:
            case 5:
                graphic.set(key, Boolean.FALSE);
                break;

            default:
                throw new IllegalStateException("Unexpected ST_TrueFalse value.");
        }
    }

    static void writeBooleanWithFallback(Graphic graphic, int key, String text) {
        // The fallback value is true unless the text equals "0".
        writeBooleanOrFallback(graphic, key, text, !"0".equals(text));
    }

    static void writeBooleanOrFallback(Graphic graphic, int key, String text, boolean defaultValue) {
        try {
            writeBooleanValue(graphic, key, text);
        } catch (IllegalStateException ignored) {
            graphic.set(key, defaultValue);
        }
    }

    /**
     * When the input matches neither value, the key is left unset.
     */
    static void writeBooleanByMatch(Graphic graphic, int key, String checkedValue, String uncheckedValue, String inputValue) {
        if (StringUtil.areEqual(inputValue, checkedValue))
            graphic.set(key, Boolean.TRUE);
        else if (StringUtil.areEqual(inputValue, uncheckedValue))
            graphic.set(key, Boolean.FALSE);
    }

    static void writeNullableBoolean(Graphic graphic, int key, String distance) {
        writeNullableCy(graphic, key, new CssLength(distance));
    }

    /**
     * Stores the length converted to EMU, and only when it parses as a distance.
     */
    static void writeNullableCy(Graphic graphic, int key, CssLength length) {
        if (length.isDistance())
            graphic.set(key, length.toEmu());
    }

    static void writeIfInteger(Graphic graphic, int key, String count) {
        if (StringUtils.isInteger(count))
            graphic.set(key, IntFormatter.parse(count));
    }

    /**
     * Each comma-separated piece becomes its own CssLength using defaultUnits, kept in input
     * order.
     */
    static CssLength[] splitValues(String cssWidth, String defaultUnits) {
        String[] values = StringUtil.split(cssWidth, ',');
        CssLength[] result = new CssLength[values.length];
        for (int i = 0; i < values.length; ++i)
            result[i] = new CssLength(values[i], defaultUnits);
        return result;
    }
}
