/*
 * Represents a length as a float value and an integer unit code, with parsing, text output and two
 * factories. parse reads the number from the text up to and including the first digit and selects
 * the unit code from the remaining suffix through unitNames. toString reverses that by appending
 * the suffix for the stored code. parseOrDefault wraps parse and falls back to a default for empty
 * input or when ParserOptions.ignoreErrors is set.
 */
package com.belvovio.viewer.internal.svg.values;

import com.belvovio.viewer.internal.core.shared.svg.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.svg.ParserOptions;
import com.belvovio.viewer.internal.svg.style2.SvgException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents length element length
 */
public class SvgLength {
    private float value;

    /**
     * Gets the value.
     */
    public final float getValue() {
        return value;
    }

    /** Sets the value. */
    public final void setValue(float value) {
        this.value = value;
    }

    /**
     * Unit code: 1 is what userUnits sets, 2 is what percent sets and isPercentage tests, and a
     * length from the no-argument constructor keeps 0, which toString prints as a bare number.
     */
    private int unit;

    /**
     * Gets the unit.
     */
    public final int getUnit() {
        return unit;
    }

    /** Sets the unit. */
    public final void setUnit(int value) {
        this.unit = value;
    }

    /** Initializes a new instance of the <see cref="SvgLength"/> class. */
    public SvgLength() {
    }

    /**
     * Initializes a new instance of the <see cref="SvgLength"/> class.
     */
    public SvgLength(float value, int unit) {
        setValue(value);
        setUnit(unit);
    }

    /**
     * Determines whether this length is percentage.
     */
    public final boolean isPercentage() {
        return getUnit() == 2;
    }

    /**
     * Parses length
     */
    public static SvgLength parseOrDefault(String value, SvgLength defaultValue) {
        try {
            return parse(value);
        }
        catch (RuntimeException e) {
            // Parse failures on empty input, or any failure while ignoreErrors is set, become
            // defaultValue; all others are rethrown.
            if (StringUtil.isEmpty(value) || ParserOptions.ignoreErrors) {
                return defaultValue;
            }

            throw e;
        }

    }

    /**
     * Parses the specified length.
     */
    public static SvgLength parse(String length) {
        SvgLength res = new SvgLength();
        // Empty text and text without any digit both fail with InvalidStateException rather than
        // yielding a zero length.
        if (StringUtil.isEmpty(length)) {
            throw new InvalidStateException("No number were provided");
        }

        int u = StringUtil.indexOfAny(length, new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9' });
        if (u < 0) {
            throw new InvalidStateException("No number were provided");
        }

        // The number is taken from the first u + 1 characters, through the first digit, and the
        // rest is the unit suffix: "5mm" splits into "5" and "mm".
        res.setValue(FloatUtil.parse(StringUtil.substring(length, 0, u + 1),
                CultureInfo2.invariantCulture()));

        // Position 0 ("%") gives unit 2, positions 1 to 8 give 3 to 10, and position 9 gives 1;
        // "5mm" at position 5 becomes unit 7, and a suffix missing from the table throws
        // SvgException.
        switch (unitNames.indexOf(StringUtil.substringFrom(length, u + 1))) {
            case 0:
                res.setUnit(2);
                break;

            case 1:
                res.setUnit(3);
                break;

            case 2:
                res.setUnit(4);
                break;

            case 3:
                res.setUnit(5);
                break;

            case 4:
                res.setUnit(6);
                break;

            case 5:
                res.setUnit(7);
                break;

            case 6:
                res.setUnit(8);
                break;

            case 7:
                res.setUnit(9);
                break;

            case 8:
                res.setUnit(10);
                break;

            case 9:
                res.setUnit(1);
                break;

            default:
                throw new SvgException(1, "Invalid SvgLength", length);
        }

        return res;
    }

    /**
     * Converts this instance to string representation.
     */
    @Override
    public String toString() {
        String number = FloatUtil.format(getValue(), CultureInfo2.invariantCulture());
        // Units 2 and 7 append "%" and "mm", so "5mm" prints back as "5mm"; unit 1, and any code
        // outside 1 to 10, gives the bare number.
        switch (getUnit()) {
            case 1:
                return number;

            case 2:
                return StringUtil.concat(number, "%");

            case 3:
                return StringUtil.concat(number, "");

            case 4:
                return StringUtil.concat(number, "");

            case 5:
                return StringUtil.concat(number, "");

            case 6:
                return StringUtil.concat(number, "");

            case 7:
                return StringUtil.concat(number, "mm");

            case 8:
                return StringUtil.concat(number, "");

            case 9:
                return StringUtil.concat(number, "");

            case 10:
                return StringUtil.concat(number, "");
        }

        return number;
    }

    /**
     * Positions here are the indexes parse switches on; reordering entries changes which unit each
     * suffix gets.
     */
    private static final StringIndexMap unitNames = new StringIndexMap("%", "", "", "", "",
            "mm", "", "", "", "");

    /**
     * Initializes a new instance of the <see cref="SvgLength"/> class.
     */
    public static SvgLength percent(float value) {
        SvgLength l = new SvgLength();
        // Unit 2 is the code isPercentage checks, so the result reports itself as a percentage.
        l.setUnit(2);
        l.setValue(value);

        return l;
    }

    /**
     * Initializes a new instance of the <see cref="SvgLength"/> class.
     */
    public static SvgLength userUnits(float value) {
        SvgLength l = new SvgLength();
        // Unit 1 prints as the bare number in toString.
        l.setUnit(1);
        l.setValue(value);

        return l;
    }

}
