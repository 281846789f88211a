/*
 * Converts SVG length strings such as "12px", "2em" or "50%" into pixel floats. toPixels splits a
 * value into a number and a unit suffix and scales the number by a per-unit factor, read from
 * ScreenMetrics when the converter is built. For percentages it then scales again by the width,
 * height or diagonal of a render state chosen by the property name. The viewport size set through
 * the setters is used only when the passed render state reports empty. Results for most units are
 * kept per instance in a cache keyed by the value text.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.dom.SvgElement;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.collections.hashing.ValueCache;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LengthConverter {

    /**
     * Results are keyed by the raw value text only. The first result for a string is reused
     * whatever the property or element; em and percentage values are not stored.
     */
    private final ValueCache<String> cache = new ValueCache<String>();

    private final List<String> horizontalNames = Arrays.asList("x", "width", "bounding-box-width");

    private final List<String> verticalNames = Arrays.asList("y", "height", "bounding-box-height");

    private final List<String> diagonalNames = Collections.singletonList("xy");

    public float getViewportWidth() {
        return viewportWidth;
    }

    public void setViewportWidth(float viewportWidth) {
        this.viewportWidth = viewportWidth;
    }

    public float getViewportHeight() {
        return viewportHeight;
    }

    public void setViewportHeight(float viewportHeight) {
        this.viewportHeight = viewportHeight;
    }

    /**
     * Uses RenderState.DEFAULT as the context. Em resolution calls back into this overload to
     * convert the element's font-size.
     */
    float toPixels(String value, String propertyName, SvgElement curSvgElement) {
        return toPixels(value, propertyName, curSvgElement, RenderState.DEFAULT);
    }

    public float toPixels(String value, String propertyName, SvgElement curSvgElement, RenderState context) {
        try {

            // A hit returns before any parsing, so a cached value ignores propertyName,
            // curSvgElement and context.
            if (cache.containsKey(value)) {
                return cache.get(value);
            }

            String unit = StringHelper.EMPTY;
            String numericPart = value;
            int totalLength = value.length();
            // The last two characters are taken as a unit when, with dots trimmed, they do not
            // parse as a number. "12px" gives "12" and "px", while in "120" the tail "20" parses,
            // so the whole string stays numeric. Strings shorter than three characters are never
            // split here.
            if (value.length() >= 3) {
                String unitPart = StringHelper.substring(value, totalLength - 2, 2);
                float[] temp = new float[]{0};
                boolean parsed = !NumberParser.tryParse(StringHelper.trim(unitPart, new char[]{'.'}), temp); // Check if the string ends with any unit or not

                if (parsed) {
                    unit = StringHelper.substring(value, totalLength - 2, 2);
                    numericPart = StringHelper.substring(value, 0, totalLength - 2);
                }
            }

            // Must run after the two-character check: "50%" first splits into "5" and "0%", and
            // this step overrides that with "50" and "%".
            if (StringHelper.endsWith(value, "%")) {
                unit = StringHelper.substring(value, totalLength - 1, 1);
                numericPart = StringHelper.substring(value, 0, totalLength - 1);
            }

            // "none" returns 0 and is not cached.
            if (numericPart.equals("none")) {
                return 0;
            }

            float floatValue = Convert2.parseFloat(numericPart, locale);
            boolean fontSizeRequested = true;
            // An index outside 0 to 9 matches no case, so the number is left unscaled but still
            // cached.
            switch (units.indexOf(unit)) {
                case 0:
                    break;
                case 1:
                    break; // Pixels
                case 2:
                    floatValue *= ptSize;
                    break; // Points
                case 3: // Equals to current font size
                    {
                        float fontSize = 1;

                        // Skipped for the font-size property itself, so a font-size of "2em" does
                        // not look itself up. With no font-size attribute the factor stays 1.
                        // Example: font-size "10px" and value "2em" give 20.
                        if (!"font-size".equals(propertyName) && curSvgElement != null
                                && curSvgElement.getAttributes().containsKey("font-size")) {
                            fontSize = toPixels(curSvgElement.getAttributes().get("font-size").toString(), "font-size",
                                    curSvgElement);
                        }

                        floatValue *= fontSize;
                        // Not cached, because the result depends on the element's font-size.
                        fontSizeRequested = false;
                        break;
                    }

                case 4:
                    // Divides rather than multiplies, so "8.61108ex" gives 2.
                    floatValue /= 4.30554f;
                    break; // Ex units
                case 5: // Percentage
                    // For font-size the percentage is taken of the default font size.
                    if ("font-size".equals(propertyName)) {
                        // Only font-size percentages become an absolute size here. Other
                        // properties keep the raw number until the viewport scaling below.
                        floatValue *= SvgParser.defaultFontSize / 100.0f;
                    }
                    // Percentages are never cached.
                    fontSizeRequested = false;
                    break;

                // Each of in, cm, mm and pc multiplies by one instance field initialized from
                // ScreenMetrics. The field initializers below show which metric each case uses.
                case 6:
                    floatValue *= emSize;
                    break; // Inches
                case 7:
                    floatValue *= exSize;
                    break; // Centimeters
                case 8:
                    floatValue *= inchSize;
                    break; // Millimeters
                case 9:
                    floatValue *= cmSize;
                    break; // Picas
            }

            // The put happens before percentage scaling, but percentages never reach it because
            // the flag is cleared for them.
            if (fontSizeRequested) {
                cache.put(value, floatValue);
            }

            // With the viewport left at its zero default and an empty context, any percentage of
            // x, y, width or height resolves to 0 until the setters are called.
            RenderState state = context.isEmpty() ? new RenderState(this.viewportWidth, this.viewportHeight) : context;

            if (StringHelper.endsWith(value, "%")) {
                if (horizontalNames.contains(propertyName)) {
                    // Example: "50%" for width with a state width of 200 gives 50 × 2 = 100. A
                    // property in none of the three lists keeps the raw percentage number.
                    floatValue *= state.getWidth() / 100.0f;
                }
                if (verticalNames.contains(propertyName)) {
                    floatValue *= state.getHeight() / 100.0f;
                }
                if (diagonalNames.contains(propertyName)) {
                    // Scales by the viewport diagonal divided by √2. Width 300 and height 400 give
                    // 500 / 1.41421 ≈ 353.55, so "50%" gives about 176.78.
                    floatValue *= (float) (MathHelper.Sqrt(
                            (state.getWidth() * state.getWidth() + state.getHeight()
                                    * state.getHeight())) / MathHelper.Sqrt(2.0)) / 100.0f;
                }
            }

            return floatValue;
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    /**
     * Returns the given percentage of the viewport width or height. Example: width 200 and 25 give
     * 50.
     */
    static float resolvePercentage(RectF viewport, float percentage, boolean horizontal) {

        float size = horizontal ? viewport.getWidth() : viewport.getHeight();
        return (size / 100.0f) * percentage;
    }

    /**
     * Fixed en-US context passed to every parseFloat call in this class.
     */
    private final InvokeContext locale = new InvokeContext("en-US");

    /**
     * These metric fields are read once, when the instance is built.
     */
    private final float emSize = ScreenMetrics.getDeviceResolution();

    private final float exSize = ScreenMetrics.getPixelsPerCentimeter();

    private final float inchSize = ScreenMetrics.getPixelsPerMillimeter();

    private final float cmSize = ScreenMetrics.getPixelsPerPica();

    private final float ptSize = ScreenMetrics.getPixelsPerPoint();

    private float viewportWidth = 0;

    private float viewportHeight = 0;

    /**
     * A unit's position in this list is its case number in toPixels' switch. The empty string at 0
     * stands for a unitless number.
     */
    private static final StringIndex units = new StringIndex("", "px", "pt", "em", "ex", "%", "in", "cm", "mm", "pc");
}
