/*
 * Holds an angle as a float value plus an integer unit code, parsed from text and converted to
 * degrees or back to text. parse splits the input after its first digit, reads the leading part as
 * an integer and picks the unit code from the remainder through unitNames. toDegrees and toString
 * then switch on that code. parseOrDefault wraps parse and substitutes a default for empty input
 * or when ParserOptions.ignoreErrors is set.
 */
package com.belvovio.viewer.internal.svg.values;

import com.belvovio.viewer.internal.core.shared.svg.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.svg.ParserOptions;
import com.belvovio.viewer.internal.svg.style2.SvgException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * SVG angle
 */
public class SvgAngle {
    /** Unit. */
    private int unit;

    /** Value. */
    private float value;

    /**
     * Gets the unit.
     */
    public final int getUnit() {
        return this.unit;
    }

    /**
     * Sets the unit.
     */
    public final void setUnit(int value) {
        this.unit = value;
    }

    /**
     * Gets the value.
     */
    public final float getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     */
    public final void setValue(float value) {
        this.value = value;
    }

    /**
     * Parses angle.
     */
    public static SvgAngle parseOrDefault(String value, SvgAngle defaultValue) {
        try {
            return parse(value);
        }
        catch (RuntimeException e) {
            // Any other failure is rethrown, so callers see parse errors unless the input was
            // empty or the global flag is on.
            if (StringUtil.isEmpty(value) || ParserOptions.ignoreErrors) {
                return defaultValue;
            }

            throw e;
        }

    }

    /**
     * Parses angle.
     */
    public static SvgAngle parse(String value) {
        // Value 0 with unit 0 is the result returned unchanged when the text holds no digit at
        // all.
        SvgAngle res = new SvgAngle();
        res.setValue(0f);
        res.setUnit(0);

        int u = StringUtil.indexOfAny(value, new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9' });
        if (u == -1) {
            return res;
        }

        // The number comes from the first u + 1 characters, up to and including the first digit;
        // for "5grad" u is 0, so "5" becomes 5 and "grad" is left for the unit lookup.
        res.setValue(IntUtils.parse(StringUtil.substring(value, 0, u + 1),
                CultureInfo2.invariantCulture()));
        // A suffix at table position 0 gives unit 4, and positions 1 to 3 give units 3 down to 1;
        // a suffix not in the table throws SvgException.
        switch (unitNames.indexOf(StringUtil.substringFrom(value, u + 1))) {
            case 0:
                res.setUnit(4);
                break;

            case 1:
                res.setUnit(3);
                break;

            case 2:
                res.setUnit(2);
                break;

            case 3:
                res.setUnit(1);
                break;

            default:
                throw new SvgException(1, "Invalid SvgAngle", value);
        }

        return res;
    }

    /**
     * Angle in degress.
     */
    public final float toDegrees() {
        // Unit 4 scales by 0.9, so the parsed "5grad" gives 4.5 degrees; unit 3 applies the
        // radian-to-degree factor 180/π, and units 0, 1 and 2 pass the value through unchanged.
        switch (getUnit()) {
            case 3:
                return (float) (getValue() * 180 / Math.PI);

            case 4:
                return (float) (getValue() * 0.9);

            case 1:
                // user unit
                return getValue();

            case 0:
                // default unit.
                return getValue();

            case 2:
                return getValue();

        }

        // Only a unit code outside 0 to 4, set through setUnit, reaches here.
        throw new ArgumentOutOfRangeException2();
    }

    /**
     * Converts this instance to string representation.
     */
    @Override
    public String toString() {
        String text = FloatUtil.format(getValue(), "", CultureInfo2.invariantCulture());
        // Units 1, 3 and 4 get a suffix appended; unit 0, unit 2 and any other code print the bare
        // number.
        switch (getUnit()) {
            case 1:
                text = StringUtil.appendUnit(text, "");
                break;

            case 3:
                text = StringUtil.appendUnit(text, "");
                break;

            case 4:
                text = StringUtil.appendUnit(text, "grad");
                break;

        }

        return text;
    }

    /**
     * Positions in this table are the indexes parse switches on, so reordering entries changes
     * which unit code each suffix yields.
     */
    private static final StringIndexMap unitNames = new StringIndexMap("grad", "", "", "");
}
