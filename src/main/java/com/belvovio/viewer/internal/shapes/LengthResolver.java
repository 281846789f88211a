/*
 * Turns a length string such as 12px, 2em, 3cm or 50% into a float in points: the numeric part is
 * scaled to pixels by its unit, then divided by dpPt (dpi / 72). Results are memoised per string
 * in lengthCache, except em and % results, which depend on the element's font-size or on a
 * reference size. Percentages are scaled afterwards by a reference TextSize. That size is the
 * fontSize argument or, when that is empty, the currentX/currentY pair set by the caller.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.StringUtils;
import com.belvovio.viewer.internal.runtime.StringBuilderUtils;
import com.belvovio.viewer.internal.runtime.globalization.DefaultUnits;
import com.belvovio.viewer.internal.lookup.KeywordIndex;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.util.HexUtils;

class LengthResolver {

    /**
     * Keyed by the raw length string only, so a cached value is returned whatever the attribute,
     * element or fontSize.
     */
    private final java.util.HashMap lengthCache = new java.util.HashMap();
    private float currentX = 0;
    private float currentY = 0;
    private float zoom = 1;
    /**
     * Pixel factors per unit, all derived from the converter's dpi: inch, centimetre (2.54 per
     * inch), millimetre, pica (6 per inch) and point (72 per inch).
     */
    private float dpi = UnitConverter.getDpi();
    private float dpcm = UnitConverter.getDpi() / 2.54f;
    private float dpmm = UnitConverter.getDpi() / 25.4f;
    private float dpc = UnitConverter.getDpi() / 6f;
    private float dpPt = UnitConverter.getDpi() / 72f;

    /**
     * indexOf positions drive the switch in toPixels: pt 2, em 3, ex 4, % 5, in 6, cm 7, mm 8, pc
     * 9. The empty string and px have no case and take the default branch.
     */
    private static final KeywordIndex UNIT_NAMES =
            new KeywordIndex("", "px", "pt", "em", "ex", "%", "in", "cm", "mm", "pc");

    public float getCurrentX() {
        return currentX;
    }

    public void setCurrentX(float value) {
        currentX = (float) value;
    }

    public float getCurrentY() {
        return currentY;
    }

    public void setCurrentY(float value) {
        currentY = (float) value;
    }

    float toPixels(String stylePx, String attribute, StyleElement element) {
        return toPixels(stylePx, attribute, element, TextSize.empty());
    }

    float toPixels(String stylePx, String attribute, StyleElement element, TextSize fontSize) {
        float result;

        String type;
        DefaultUnits cultureInfo = new DefaultUnits("en-US", true);
        // A cache hit returns before any parsing; only strings whose unit allowed caching are ever
        // stored, along with normal as 0.
        if (lengthCache.containsKey(stylePx)) {
            return (float) lengthCache.get(stylePx);
        }

        if ("normal".equals(stylePx)) {
            lengthCache.put(stylePx, 0F);
            return 0;
        }

        type = "";

        String value = stylePx;

        // Guesses a two-letter unit: if the last two characters, with dots trimmed, do not parse
        // as a float, they become the unit and the rest becomes the value, so 12px gives px and
        // 12. When they do parse, the whole string stays the value with no unit.
        if (stylePx.length() >= 3) {
            String pxRounded = stylePx.substring(stylePx.length() - 2, (stylePx.length() - 2) + 2);
            float f = 0;
            float[] g = {0};

            if (!HexUtils.tryParseFloat(StringUtils.trim(pxRounded, '.'), g)) {
                float ff = g[0];
                type = stylePx.substring(stylePx.length() - 2, (stylePx.length() - 2) + 2);
                value = stylePx.substring(0, 0 + (stylePx.length() - 2));
            }
        }

        // These suffixes override the two-letter guess. 12rem first yields em and 12r above, then
        // rem and 12 here, and rem has no entry in UNIT_NAMES. px !important keeps px and strips
        // the whole suffix.
        if (stylePx.endsWith("%")) {
            type = stylePx.substring(stylePx.length() - 1, (stylePx.length() - 1) + 1);
            value = stylePx.substring(0, 0 + (stylePx.length() - 1));
        } else if (stylePx.endsWith("rem")) {
            type = stylePx.substring(stylePx.length() - 3, (stylePx.length() - 3) + 3);
            value = stylePx.substring(0, 0 + (stylePx.length() - 3));
        } else if (stylePx.endsWith("px !important")) {
            type = "px";
            value = stylePx.substring(0, 0 + (stylePx.length() - "px !important".length()));
        }
        result = com.belvovio.viewer.internal.runtime.UnitConverter.parseFloat(value, DefaultUnits.getInvariant());
        boolean cacheResult = true;

        switch (UNIT_NAMES.indexOf(type)) {
            case 2: {
                result *= dpPt;
                break;
            }
            case 3: {
                float emPt = 1;
                // A font-size attribute does not look up its own font-size. Otherwise the
                // element's font-size is resolved with attribute font-size and becomes the
                // multiplier, which stays 1 when it is absent or there is no element.
                if (!("font-size".equals(attribute)) && element != null) {
                    if (element.getStyles().containsKey("font-size")) {
                        emPt = toPixels(
                                StringBuilderUtils.asString(element.getStyles().get("font-size")), "font-size",
                                element);
                    }
                }
                result *= emPt;
                // Not cached, because the result depends on the element's font-size as well.
                cacheResult = false;
                break;
            }
            case 4: {
                result /= 4.30554f;
                break;
            }
            case 5: {
                cacheResult = false;
                break;
            }
            case 6: {
                result *= dpi;
                break;
            }
            case 7: {
                result *= dpcm;
                break;
            }
            case 8: {
                result *= dpmm;
                break;
            }
            case 9: {
                result *= dpc;
                break;
            }
            default: {
                break;
            }
        }

        // Converts pixels to points. With a dpi of 96, dpPt is 1.333, so 12px gives 9, 9pt gives 9
        // × 1.333 / 1.333 = 9, and 1in gives 96 / 1.333 = 72.
        result = result / dpPt;

        // The value is stored before percentage scaling; % results are never stored, so a cached
        // value never carries a reference size.
        if (cacheResult) {
            lengthCache.put(stylePx, result);
        }

        // An explicit fontSize wins; otherwise the reference is the currentX/currentY pair.
        TextSize vsize = fontSize.isEmpty() ? new TextSize(currentX, currentY) : fontSize;
        if (stylePx.endsWith("%")) {
            // x and width scale by the reference width, y and height by the height, and xy by the
            // diagonal divided by √2; any other attribute leaves the percentage unscaled. Example:
            // a 300 by 400 reference has a diagonal of 500, giving a factor of 353.55 / 100.
            if ("x".equals(attribute) || "width".equals(attribute)) {
                result *= vsize.getWidth() / 100f;
            } else if ("y".equals(attribute) || "height".equals(attribute)) {
                result *= vsize.getHeight() / 100f;
            } else if ("xy".equals(attribute)) {
                result *= (float) (Math
                                .sqrt((vsize.getWidth()) * (vsize.getWidth()) + (vsize.getHeight()) * (vsize.getHeight())) /
                        Math.sqrt(2)) / 100f;
            }
        }

        return result;

    }

    /**
     * For example, a 200-wide rectangle and percent 25 give 50.
     */
    float percentOf(RectangleF2 rectangle, float percent, boolean horizontal) {
        float r = horizontal ? rectangle.getWidth() : rectangle.getHeight();
        return r / 100f * percent;
    }
}
