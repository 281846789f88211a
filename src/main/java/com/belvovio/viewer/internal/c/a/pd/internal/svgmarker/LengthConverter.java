/*
 * Converts SVG-style length strings into float numbers. convertLength first uses splitUnit to
 * separate the number from the unit. It then scales the number by a factor chosen from the unit's
 * position in unitSuffixes and caches that unit-scaled result under the raw string. Percentages,
 * and any call in inverse mode, are then scaled against a viewport. That viewport falls back to
 * the viewportWidth and viewportHeight fields when the caller passes an empty one. percentOf is a
 * separate helper that takes a percentage of one side of a rectangle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.svg6.SvgNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LengthConverter {
    /**
     * The key is the input string alone, so a cache hit returns the stored number regardless of
     * propertyName, context, viewport or inverse.
     */
    private final Map<String, Float> cache;
    /**
     * These lists name the properties that convertLength scales by the viewport. A name that
     * appears in more than one list is scaled by each of them in turn.
     */
    private final List<String> widthNames;
    private final List<String> heightNames;
    private final List<String> diagonalNames;
    private float viewportWidth;
    private float viewportHeight;

    /**
     * A unit's position in this table selects its case in convertLength; for example, "mm" sits at
     * position 8.
     */
    private static final NameIndex unitSuffixes = new NameIndex("", "", "", "", "", "%", "", "", "mm", "");

    public float getViewportWidth() {
        return viewportWidth;
    }

    public void setViewportWidth(float value) {
        viewportWidth = value;
    }

    public float getViewportHeight() {
        return viewportHeight;
    }

    public void setViewportHeight(float viewportHeight) {
        this.viewportHeight = viewportHeight;
    }

    LengthConverter() {
        cache = new HashMap<String, Float>();
        widthNames = new LinkedList<String>(Arrays.asList("", "width"));
        heightNames = new LinkedList<String>(Arrays.asList("", "height"));
        diagonalNames = new LinkedList<String>(Arrays.asList(""));
        viewportWidth = 0;
        viewportHeight = 0;
    }

    float convertLength(String value, String propertyName, SvgNode context) {
        // An empty viewport makes the full overload fall back to the viewportWidth and
        // viewportHeight fields.
        return convertLength(value, propertyName, context, SizeF2.Empty.copy());
    }


    float convertLength(String value, String propertyName, SvgNode context, SizeF2 viewport) {
        return convertLength(value, propertyName, context, viewport, false);
    }


    float convertLength(String value, String propertyName, SvgNode context, SizeF2 viewport, boolean inverse) {
        CultureInfo2 culture = new CultureInfo2("");
        if (cache.containsKey(value)) {
            return cache.get(value);
        }

        try {
            String[] unitWrapper = new String[]{StringHelper.EMPTY};
            float number = splitUnit(value, unitWrapper);
            String unit = unitWrapper[0];

            // Inverse results are never stored, because they depend on the viewport.
            boolean caching = !inverse;
            int index = unitSuffixes.indexOf(unit);
            // Worked case: "10mm" splits into 10 and "mm", lands on position 8 and becomes 10 ×
            // 2.8346 = 28.346.
            switch (index) {
                case 0:
                case 1:
                    number *= 0.75f;
                    break;
                case 2:
                    break;
                case 3:
                    float fontSize = 1.0f;
                    // The recursive call passes "font-size" as the property name, so the guard
                    // here stops it from recursing a second time.
                    if (!"font-size".equals(propertyName) && context != null && context.attributes.containsKey("font-size")) {
                        // relative to the element's font size
                        fontSize = convertLength(context.attributes.get("font-size"), "font-size", context);
                    }
                    number *= fontSize;
                    // not cached: the result depends on the element's font size
                    caching = false;
                    break;
                case 4:
                    number = number / 4.30554f;
                    break;
                case 5:
                    caching = false;
                    break;
                case 6:
                    number *= 72f;
                    break;
                case 7:
                    number *= 28.346f;
                    break;
                case 8:
                    number *= 2.8346f; // millimeter to 72 dpi
                    break;
                case 9:
                    number *= 12f;
                    break;
            }

            // cache everything except percent and em values
            if (caching == true) {
                cache.put(value, number);
            }

            // A non-empty viewport argument takes precedence over the fields.
            SizeF2 vp = viewport.isEmpty() ? new SizeF2(viewportWidth, viewportHeight) : viewport.copy();

            if (inverse) {
                // Inverse mode turns the value back into a fraction, or into an unscaled number,
                // before multiplying it by the viewport size. For example, a "%" unit with number
                // 50 becomes 0.5, and then 0.5 × width for a width property.
                if (StringHelper.endsWith(unit, "%")) {
                    number = number / 100.0f;
                } else {
                    number = number / 0.75f; // 4/3
                }
                if (widthNames.contains(propertyName)) {
                    number *= vp.getWidth();
                }
                if (heightNames.contains(propertyName)) {
                    number *= vp.getHeight();
                }

                if (diagonalNames.contains(propertyName)) {
                    // The diagonal is sqrt(w² + h²) / sqrt(2); for a 300 × 400 viewport that is
                    // 500 / 1.4142 ≈ 353.55.
                    number *= TypeHelper.castToFloat(MathHelper.sqrt(vp.getWidth() * vp.getWidth() + vp.getHeight() * vp.getHeight()) / MathHelper.sqrt(2), 14);
                }
            } else if (StringHelper.endsWith(value, "%")) {
                // This branch tests the raw string rather than the unit. For a width property with
                // viewport width 200, the number 50 from "50%" becomes 50 × 200 / 100 = 100.
                if (widthNames.contains(propertyName)) {
                    number *= vp.getWidth() / 100.0f;
                }
                if (heightNames.contains(propertyName)) {
                    number *= vp.getHeight() / 100.0f;
                }
                if (diagonalNames.contains(propertyName)) {
                    number *= TypeHelper.castToFloat(MathHelper.sqrt(vp.getWidth() * vp.getWidth() + vp.getHeight() * vp.getHeight()) / MathHelper.sqrt(2), 14) / 100.0f;
                }
            }

            return number;
        } catch (RuntimeException ex) {
            // Any parse or lookup failure yields 0 rather than an exception.
            return 0;
        }
    }

    /**
     * Returns the number and writes the unit into unit[0]. For strings of three or more
     * characters, the last two are taken as the unit only when they fail to parse as a float. So
     * "12mm" gives 12 and "mm", while "100" is left with no unit.
     */
    float splitUnit(String value, String[] unit) {
        String unitWrapper = StringHelper.EMPTY;
        String numberAsString = value;

        if (value.length() >= 3) {
            String suffix = StringHelper.substring(value, value.length() - 2, 2);
            float[] temp;
            boolean isNumber = !FloatHelper.tryParse(StringHelper.trimChars(suffix, new char[]{}), temp = new float[]{0});
            float number = temp[0];

            if (isNumber) { // 2-letter units always are unit
                unitWrapper = StringHelper.substring(value, value.length() - 2, 2);
                numberAsString = StringHelper.substring(value, 0, value.length() - 2);
            }
        }

        // This check runs after the two-letter check and overrides it. "50%" first yields the unit
        // "0%", and this step resets it to "%" with number "50".
        if (StringHelper.endsWith(value, "%")) { // d% always percent unit
            unitWrapper = StringHelper.substring(value, value.length() - 1, 1);
            numberAsString = StringHelper.substring(value, 0, value.length() - 1);
        }

        // Everything after the first space is dropped: "12 px" leaves "12 " above, which becomes
        // "12" here. A space at index 0 is kept.
        int spaceIndex = StringHelper.indexOfChar(numberAsString, ' ');
        if (spaceIndex > 0)
            numberAsString = StringHelper.substring(numberAsString, 0, spaceIndex);

        unit[0] = unitWrapper;


        return TypeHelper.castToFloat(GuidValue.parse(numberAsString, 167, CultureInfo2.getInvariantCulture()), 15);
    }

    /**
     * Takes the width when horizontal and the height otherwise; a width of 200 at 50 gives 200 /
     * 100 × 50 = 100.
     */
    float percentOf(Rectangle2 box, float percent, boolean horizontal) {
        float dimension = horizontal ? box.getWidth() : box.getHeight();
        float part = 100;
        float result = dimension / part * percent;
        return result;
    }
}
