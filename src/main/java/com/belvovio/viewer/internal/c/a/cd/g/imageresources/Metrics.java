/*
 * Provides text-layout helpers. These include per-instance size ratios, a vertical scale taken
 * from a 2x2 transform, a multiplier for italic fonts, a mapping from just codes to Alignment, and
 * splitRuns, which cuts a string into font and text pairs. Every method is static except the ratio
 * accessors and splitRuns. splitRuns reads fitRatio to size a smaller font for capitals.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.codepages.Alignment;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class Metrics {
    /**
     * These are the characters trimmed away before splitRuns tests for empty text: carriage return
     * (13) and character 3. getBreakChars returns this same array to every caller.
     */
    private static char[] breakChars = new char[] { 13, 3 };
    private float baseRatio = 0.583f;
    private float descentRatio = 0.333f;
    private float capRatio = 0.583f;
    private float xHeightRatio = 0.333f;
    private float fitRatio = 0.7f;

    public static char[] getBreakChars() {
        return breakChars;
    }

    public final float getBaseRatio() {
        return baseRatio;
    }

    public final void setBaseRatio(float value) {
        baseRatio = value;
    }

    public final float getDescentRatio() {
        return descentRatio;
    }

    public final void setDescentRatio(float value) {
        descentRatio = value;
    }

    public final float getCapRatio() {
        return capRatio;
    }

    public final void setCapRatio(float value) {
        capRatio = value;
    }

    public final float getXHeightRatio() {
        return xHeightRatio;
    }

    public final float getFitRatio() {
        return fitRatio;
    }

    public final void setFitRatio(float value) {
        fitRatio = value;
    }

    /**
     * A null matrix yields 1; otherwise the matrix needs at least four entries. For example, {2,
     * 0, 0, 3} gives b = 2 from the first row and Y = (2*3 - 0*0) / 2 = 3, so the scale is 3.
     */
    public static float computeScale(double[] srcMatrix) {
        if (srcMatrix == null) return 1;
        return MathOps.abs(decompose(srcMatrix).copy().getY());
    }

    /**
     * skewX holds the determinant m0*m3 - m1*m2. If the first row is not near zero, X is that
     * row's length and Y is the determinant divided by it. Otherwise the second row is used: Y is
     * its length and X is the determinant over it. If all four entries are within 0.0001 of zero,
     * neither branch runs and the point keeps what new PointF2() starts with.
     */
    private static PointF2 decompose(double[] m) {
        double skewX = m[0] * m[3] - m[1] * m[2];
        PointF2 decompResult = new PointF2();
        double b;
        boolean b2 = MathOps.abs(m[0]) > 0.0001;
        if (b2 || MathOps.abs(m[1]) > 0.0001) {
            b = MathOps.sqrt(m[0] * m[0] + m[1] * m[1]);
            decompResult.setX((float) b);
            decompResult.setY((float) (skewX / b));
        } else if (MathOps.abs(m[2]) > 0.0001 || MathOps.abs(m[3]) > 0.0001) {
            b = MathOps.sqrt(m[2] * m[2] + m[3] * m[3]);
            decompResult.setX((float) (skewX / b));
            decompResult.setY((float) b);
        }

        // Both parts are made non-negative, so a mirrored matrix with a negative determinant still
        // gives a positive scale.
        return new PointF2(MathOps.abs(decompResult.getX()), MathOps.abs(decompResult.getY()));
    }

    /**
     * Returns 1 for upright fonts, 1.3 for italic and 1.3 * 1.05 = 1.365 for bold italic. Bold
     * alone leaves 1 because the bold check is nested inside the italic one.
     */
    public static float styleFactor(Fragment run) {
        float k = 1;
        if (run.getFont().isItalic()) {
            k = k * 1.3f;
            if (run.getFont().isBold()) {
                k *= 1.05f;
            }

        }

        return k;
    }

    /**
     * 0 maps to Near, 1 to Far and 2 to Center; any other code falls back to Near.
     */
    public static Alignment toAlignment(int just) {
        switch (just) {
            case 0:
                return Alignment.Near;
            case 1:
                return Alignment.Far;
            case 2:
                return Alignment.Center;
            default:
                return Alignment.Near;
        }
    }

    /**
     * Mode 0, or text that is empty once the break chars are trimmed, yields one pair with the
     * text unchanged. Mode 2 yields one pair with the text upper-cased, and mode 1 splits the text
     * by letter case. Any other mode with non-empty text yields an empty array.
     */
    public final Pair<Font2, String>[] splitRuns(int just, Font2 font2, String txt) {
        ItemList<Pair<Font2, String>> output = new ItemList<Pair<Font2, String>>();
        if (just == 0 || Strings.isNullOrEmpty(Strings.trim(txt, getBreakChars()))) {
            output.addItem(new Pair<Font2, String>(font2, txt));
        } else if (just == 2) {
            output.addItem(new Pair<Font2, String>(font2, Strings.toUpper(txt)));
        } else if (just == 1) {
            // lowercase runs are drawn upper-cased with a smaller font
            float capSize = (float) MathOps.round(font2.getSize() * getFitRatio(), 0);
            Font2 capFont = new Font2(font2.getName(), capSize, font2.getStyle(), font2.getUnits(), font2.getCharSet());
            String word = Strings.EMPTY;
            // txt has at least one character here, because the trimmed text was not empty.
            boolean lastLower = CharHelper.isLowercase(txt.charAt(0));
            for (int index = 0; index < txt.length(); index++) {
                String ch = CharHelper.charToString(txt.charAt(index));
                boolean isLower = CharHelper.isLowercaseAt(ch, 0);
                // A character with the same case as the open run is appended to it. A change of
                // case closes the run: a non-lowercase run keeps the original font, while a
                // lowercase run is upper-cased in the smaller font. For example, "Hello" gives
                // ("H", font2) and then ("ELLO", capFont).
                if (isLower && lastLower || !isLower && !lastLower) {
                    word = Strings.concat(word, ch);
                } else if (isLower) {
                    output.addItem(new Pair<Font2, String>(font2, word));
                    word = ch;
                    lastLower = true;
                } else {
                    output.addItem(new Pair<Font2, String>(capFont, Strings.toUpper(word)));
                    word = ch;
                    lastLower = false;
                }
            }

            // The last open run is flushed by the same rule, so every call in this mode yields at
            // least one pair.
            if (lastLower) {
                output.addItem(new Pair<Font2, String>(capFont, Strings.toUpper(word)));
            } else {
                output.addItem(new Pair<Font2, String>(font2, word));
            }
        }
        return (Pair<Font2, String>[]) output.toArray(new Pair[0]);
    }
}
