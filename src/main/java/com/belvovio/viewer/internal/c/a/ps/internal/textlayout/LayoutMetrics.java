/*
 * Holds small text-layout helpers: a 2x2 matrix decomposition that yields a vertical scale,
 * pixel-based bounds of a rendered image, an italic widening factor, an alignment swap,
 * control-character cleanup, and a splitter that turns a string into font/text runs. Most helpers
 * are static. Only splitRuns needs an instance, because it reads the adjustable ratioE to size the
 * small-cap font. The shared replaceChars array drives both transform and the blank check in
 * splitRuns.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textlayout;

import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.imaging.pixels3.AutoCropProcessor2;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.core.imaging.ps.platform.collections.generic.EntryIterable;

public class LayoutMetrics {
    private static final double EPSILON = 0.0001;

    /**
     * Index 0 is the carriage return that transform writes, and index 1, the character with code
     * 3, is what it replaces. Both are also the characters passed for trimming in transform and
     * splitRuns. The getter hands out this same array, so writing into it changes those methods.
     */
    private static char[] replaceChars = {'\r', (char) 3};
    private float ratioA = 0.583f;
    private float ratioB = 0.333f;
    private float ratioC = 0.583f;
    private float ratioD = 0.333f;
    /**
     * Factor for the small-cap font size in splitRuns: a 12-point font gives round(12 * 0.7) =
     * round(8.4) = 8.
     */
    private float ratioE = 0.7f;

    public static char[] getReplaceChars() {
        return replaceChars;
    }

    public final float getRatioA() {
        return ratioA;
    }

    public final void setRatioA(float value) {
        ratioA = value;
    }

    public final float getRatioB() {
        return ratioB;
    }

    public final void setRatioB(float value) {
        ratioB = value;
    }

    public final float getRatioC() {
        return ratioC;
    }

    public final void setRatioC(float value) {
        ratioC = value;
    }

    public final float getRatioD() {
        return ratioD;
    }

    public final void setRatioD(float value) {
        ratioD = value;
    }

    public final float getRatioE() {
        return ratioE;
    }

    public final void setRatioE(float value) {
        ratioE = value;
    }

    /**
     * Returns the absolute vertical scale from decompose, or 1 when no matrix is given. For {2, 0,
     * 0, 3} the determinant is 6 and the first row length is 2, so the result is 6 / 2 = 3.
     */
    public static float computeScale(double[] matrix) {
        if (matrix == null) {
            return 1;
        }

        return decompose(matrix).getY();
    }

    /**
     * Reads only the first four entries as a b c d. The scale along the first non-negligible row
     * is that row's length, and the other scale is the determinant divided by it, so a rotation or
     * shear keeps the area factor. If all four entries are within EPSILON of zero, neither branch
     * runs and the values of the fresh PointF2 are returned.
     */
    private static PointF2 decompose(double[] matrix) {
        double a = matrix[0];
        double b = matrix[1];
        double c = matrix[2];
        double d = matrix[3];

        double det = a * d - b * c;

        PointF2 sxsy = new PointF2();
        if (MathUtils.abs(a) > EPSILON || MathUtils.abs(b) > EPSILON) {
            double sx = MathUtils.sqrt(a * a + b * b);
            double sy = det / sx;
            sxsy.setX((float) sx);
            sxsy.setY((float) sy);
        } else if (MathUtils.abs(c) > EPSILON || MathUtils.abs(d) > EPSILON) {
            double sy = MathUtils.sqrt(c * c + d * d);
            double sx = det / sy;
            sxsy.setX((float) sx);
            sxsy.setY((float) sy);
        }

        // Absolute values drop the sign that a mirrored matrix gives the determinant.
        return new PointF2(MathUtils.abs(sxsy.getX()), MathUtils.abs(sxsy.getY()));
    }

    /**
     * Runs an AutoCropProcessor2 over the whole image. If it reports completion, the result is its
     * left and top edges with the span between its edges; otherwise it is the full image size at
     * the origin. One is added to both sizes in either case, so left 3 and right 7 give a width of
     * 5, and an incomplete scan yields a rectangle one pixel larger than the image each way.
     */
    public static Rectangle2 measureBounds(RasterImage3 image) {
        AutoCropProcessor2 processor = new AutoCropProcessor2(image, 0);
        PixelRegionProcessor.processRegion(image.getBounds(), processor);

        int x = 0;
        int y = 0;
        int width;
        int height;
        if (processor.isComplete()) {
            x = processor.getLeft();
            y = processor.getTop();
            width = processor.getRight() - processor.getLeft();
            height = processor.getBottom() - processor.getTop();
        } else {
            width = image.getBounds().getWidth();
            height = image.getBounds().getHeight();
        }

        return new Rectangle2(x, y, width + 1, height + 1);
    }

    /**
     * Italic widens by 1.3 and italic bold by 1.3 * 1.05 = 1.365. Bold alone and upright fonts
     * stay at 1.
     */
    public static float getItalicScale(Font2 font) {
        float scaleX = 1;
        if (font.getItalic()) {
            scaleX *= 1.3f;
            if (font.getBold()) {
                scaleX *= 1.05f;
            }
        }

        return scaleX;
    }

    /**
     * Exchanges 1 and 2 and maps every other value, including 0, to 0.
     */
    public static int swapAlignment(int align) {
        int result;
        switch (align) {
            case 1:
                result = 2;
                break;
            case 2:
                result = 1;
                break;
            default:
                result = 0;
                break;
        }

        return result;
    }

    public static String transform(String text) {
        return transform(text, false);
    }

    /**
     * Always turns each character with code 3 into a carriage return. With complete set, the
     * result also goes through trimEnd with both replaceChars.
     */
    public static String transform(String text, boolean complete) {
        if (complete) {
            return StringFormatter.trimEnd(StringFormatter.replace(text, getReplaceChars()[1], getReplaceChars()[0]),
                    getReplaceChars());
        }

        return StringFormatter.replace(text, getReplaceChars()[1], getReplaceChars()[0]);
    }

    /**
     * Returns one run with the unchanged string when justification is 0 or trimming replaceChars
     * leaves nothing. When it is 2, the run holds the whole string uppercased. When it is 1, the
     * string becomes small-cap runs, and any other value gives an empty array. In the small-cap
     * case, consecutive characters with the same isUpper result form one run, so "Hello" yields
     * (font, "H") then (smaller font, "ELLO").
     */
    public final Pair<Font2, String>[] splitRuns(int justification, Font2 font, String str) {
        EntryIterable<Pair<Font2, String>> runs = new EntryIterable<>();

        if (justification == 0 || StringFormatter.isNullOrEmpty(StringFormatter.trim(str, getReplaceChars()))) {
            runs.add(new Pair<Font2, String>(font, str));
        } else if (justification == 2) {
            runs.add(new Pair<Font2, String>(font, StringFormatter.toUpper(str)));
        } else if (justification == 1) {
            float smallCapSize = (float) MathUtils.round((double) (font.getSize() * getRatioE()), 0);
            Font2 smallCapFont = new Font2(font.getName(), smallCapSize, font.getStyle(), font.getUnit(), font.getCharacterSet());

            String run = StringFormatter.EMPTY;
            // Starting from the first character's case means that character is appended, so no
            // empty run is emitted before the first switch.
            boolean prevUpper = CharHelper.isUpper(str.charAt(0));
            for (int i = 0; i < str.length(); i++) {
                String nextChar = CharHelper.toString(str.charAt(i));
                boolean upper = CharHelper.isUpper(nextChar, 0);
                if (upper && prevUpper || (!upper && !prevUpper)) {
                    run = StringFormatter.concat(run, nextChar);
                } else if (upper) {
                    // Reached when an uppercase character follows a non-uppercase run; that run is
                    // flushed and the character opens the next one.
                    runs.add(new Pair<Font2, String>(smallCapFont, StringFormatter.toUpper(run)));
                    run = nextChar;
                    prevUpper = true;
                } else {
                    // A non-uppercase run goes out uppercased with the reduced font. An uppercase
                    // run keeps the original font and its text as is.
                    runs.add(new Pair<Font2, String>(font, run));
                    run = nextChar;
                    prevUpper = false;
                }
            }
            // The last run is never flushed inside the loop, so it is emitted here with the font
            // that matches its case.
            if (!prevUpper) {
                runs.add(new Pair<Font2, String>(smallCapFont, StringFormatter.toUpper(run)));
            } else {
                runs.add(new Pair<Font2, String>(font, run));
            }
        }

        return runs.toArray(new Pair[0]);
    }
}
