/*
 * Parses CSS length strings into point values and converts between pixels and points.
 * tryParseLength matches a number with an optional unit, then scales it by unit: px uses a fixed
 * factor of 0.75, em counts as 12 points per em, and % is a share of 12 points. The pixel and
 * point converters that take DPI use the vertical resolution of a canvas over a 1×1 bitmap, read
 * once when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text5;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class CssUnits {

    /**
     * Group 1 is the signed decimal number and group 2 the optional unit; tryParseLength reads
     * them by index.
     */
    private static final String LENGTH_PATTERN = "(?<pix>[-+]?\\d*\\.?\\d+)(?<ed>pt|px|em|ex|in|cm|mm|pc|%)?";
    private static final String PIX_GROUP = "pix";

    private static final String ED_GROUP = "ed";

    private static final String AUTO_KEYWORD = "auto";

    private static final String INHERIT_KEYWORD = "inherit";

    private static final NameIndex UNIT_LIST = new NameIndex("px", "pt", "em", "%");

    public static float[] FONT_SIZES = { 16F, 19.5F, 22.5F, 27.5F, 33.5F, 39.5F, 48f, 56.5f, 68.5f, 83f };

    // Vertical resolution of the drawing surface.
    private static float DPI = Canvas2.fromBitmap(new BitmapImage2(1, 1)).getDpiY();

    /**
     * val is a one-element out array. It is set to 0 only for null or empty input; a failed match
     * or unparsable number returns false and leaves val[0] as it was.
     */
    public static boolean tryParseLength(String length, float[] val) {
        boolean result = false;

        if (StringHelper.isNullOrEmpty(length)) {
            val[0] = 0;

            return false;
        }

        if (Regex2.isMatch(length, LENGTH_PATTERN)) {
            Match2 match = Regex2.match(length, LENGTH_PATTERN);
            Object pix = ActiveBlock.parseValue(match.getGroups2().get(1).getValue());

            if (pix == null) {
                return false;
            }

            val[0] = TypeHelper.convert(pix, float.class);

            // Lowercased with the invariant culture, so "PX" selects the same branch as "px".
            String ed = StringHelper.toLower(match.getGroups2().get(2).getValue(), CultureInfo2.getInvariantCulture());

            // Points need no conversion; other known units are converted to points.
            switch (UNIT_LIST.indexOf(ed)) {
                // Index 1 (pt) and units missing from UNIT_LIST (ex, in, cm, mm, pc) fall to
                // default, so "3cm" yields 3. For "12px" the result is 12 × 0.75 = 9.
                case 0:
                    val[0] = CssUnits.pixelsToPoints(val[0]);
                    break;
                // em: percentToPoints(100) is 12, so "2em" yields 24.
                case 2:
                    val[0] = CssUnits.multiply(val[0], CssUnits.percentToPoints(100F));
                    break;
                // %: "50%" yields 50 / 100 × 12 = 6.
                case 3:
                    val[0] = CssUnits.percentToPoints(val[0]);
                    break;
                default:
                    break;
            }

            result = true;
        }

        return result;
    }

    public static float percentToPoints(float percent) {
        // Treats 100% as 12 points and rounds to one decimal place; 33% gives 3.96, rounded to
        // 4.0.
        return (float) MathHelper.round((double) (percent / 100F * 12F), (short) 1);
    }

    public static float percentOf(float percent, float src) {
        return src * (percent / 100F);
    }

    public static float multiply(float pix, float ch) {
        return pix * ch;
    }

    public static float pixelsToPoints(float pix) {
        return pix * 0.75F;
    }

    public static float pointsToPixels(float xp) {
        // Scales by DPI / 72; at 96 DPI, 9 points give 12 pixels.
        return xp * DPI / 72.F;
    }

    public static float pixelsToPointsValue(float xpixels) {
        // Inverse of pointsToPixels; unlike pixelsToPoints, it depends on DPI.
        return xpixels * 72.F / DPI;
    }

    public static float pointsToPixelsByDivision(float xp) {
        // Algebraically equal to pointsToPixels, but the division order can change the float
        // rounding.
        return xp / (72.F / DPI);
    }

}
