/*
 * Builds an outer glow around the opaque pixels of a rectangle. process copies the caller's source
 * pixels into a buffer enlarged by the blur width on every side. It then scans each row and each
 * column from both ends, and gives every transparent pixel within blur steps of an opaque one the
 * fill colour at an alpha that falls with distance, also spread sideways by a per-level shift. The
 * glow goes to a fresh output buffer, which EdgeProcessor may then smooth and NoiseProcessor may
 * then roughen. Source pixels must be set before process runs, and the start and end points are
 * only passed on to those processors.
 */
package com.belvovio.viewer.internal.imaging.engine.ps.graphics.drawing.paint.effects.glow;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.ColorFill;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.OuterGlowEffect;

public class AdaptiveResampler implements PaintOperation {
    /**
     * Glow result, one ARGB int per pixel of the padded rectangle in row-major order; each process
     * call replaces it.
     */
    private int[] outputPixels;

    /**
     * Input rectangle moved up and left by the blur and widened by twice the blur, so it places
     * the output in the caller's coordinates.
     */
    private Rectangle2 paddedRect;

    /**
     * Same size as the padded rectangle but at the origin; all index arithmetic in this class uses
     * its width.
     */
    private Rectangle2 workRect;

    /**
     * Caller's pixels, row-major with the input rectangle's width; they are read only while being
     * copied into the padded buffer.
     */
    private int[] sourcePixels;

    private Point2 startPoint;

    private Point2 endPoint;

    private OuterGlowEffect effect;

    /**
     * Length of the padded buffer, the bound checked before every write in applyLevel.
     */
    private int pixelsCount = 0;

    /**
     * Alpha ceiling per level: a pixel is recoloured only while its current alpha is below the
     * value for its level.
     */
    private int[] thresholds;

    /**
     * Shape mask, the source inside a transparent border; scans measure distance from here and
     * never from the output, so both passes measure from the original shape.
     */
    private int[] paddedPixels;

    /**
     * ARGB colour per level, with that level's threshold as alpha over the fill's RGB.
     */
    private int[] levelColors;

    /**
     * Half-width of the sideways spread, indexed by level from 0 to blur.
     */
    private int[] shifts;

    AdaptiveResampler(OuterGlowEffect object) {
        this.effect = object;
    }

    public static AdaptiveResampler create(OuterGlowEffect object) {
        return (new AdaptiveResampler(object));
    }

    public final int[] getOutputPixels() {
        return this.outputPixels;
    }

    final void setOutputPixels(int[] value) {
        this.outputPixels = value;
    }

    public final Rectangle2 getPaddedRect() {
        return this.paddedRect;
    }

    final void setPaddedRect(Rectangle2 value) {
        this.paddedRect = value;
    }

    public final Rectangle2 getWorkRect() {
        return this.workRect;
    }

    final void setWorkRect(Rectangle2 value) {
        this.workRect = value;
    }

    final int[] getSourcePixels() {
        return this.sourcePixels;
    }

    public final void setSourcePixels(int[] value) {
        this.sourcePixels = value;
    }

    final Point2 getStartPoint() {
        return this.startPoint;
    }

    public final void setStartPoint(Point2 value) {
        this.startPoint = value;
    }

    final Point2 getEndPoint() {
        return this.endPoint;
    }

    public final void setEndPoint(Point2 value) {
        this.endPoint = value;
    }

    @Override
    public final void process(Rectangle2 pixelsRectangle) {
        int rectWidth = pixelsRectangle.getWidth() + (this.effect.getBlur() * 2);
        int rectHeight = pixelsRectangle.getHeight() + (this.effect.getBlur() * 2);
        this.setWorkRect(new Rectangle2(0, 0, rectWidth, rectHeight));
        // Levels must exist before scanning, because drawLevel and applyLevel read them.
        this.initializeLevels();
        this.setPaddedRect(new Rectangle2((pixelsRectangle.getLeft() - this.effect.getBlur()), (pixelsRectangle.getTop() - this.effect.getBlur()), rectWidth, rectHeight));
        this.paddedPixels = new int[rectWidth * rectHeight];
        // Source pixel (x, y) lands at (x + blur, y + blur); for example, blur 3 and padded width
        // 16 put source (0, 0) at index 3 * 16 + 3 = 51.
        for (int x = 0; x < pixelsRectangle.getWidth(); x++) {
            for (int y = 0; y < pixelsRectangle.getHeight(); y++) {
                int indexDest = ((y + this.effect.getBlur()) * rectWidth) + (x + this.effect.getBlur());
                int indexSrc = (y * pixelsRectangle.getWidth()) + x;
                this.paddedPixels[indexDest] = this.getSourcePixels()[indexSrc];
            }
        }

        this.pixelsCount = this.paddedPixels.length;
        this.setOutputPixels(new int[this.paddedPixels.length]);
        // The vertical pass writes into the same output and only recolours pixels whose alpha is
        // still below the level threshold, so the two passes add up rather than replace each
        // other.
        this.scanLines(true);
        this.scanLines(false);
        // Both later steps change the output buffer in place.
        if (this.effect.isAntiAliased()) {
            EdgeProcessor edgeProcessor = new EdgeProcessor();
            edgeProcessor.setLevelColors(this.levelColors);
            edgeProcessor.setThresholds(this.thresholds);
            edgeProcessor.process(getWorkRect(), this.getOutputPixels(), this.getStartPoint(), this.getEndPoint());
        }

        if (this.effect.getNoise() > 0) {
            NoiseProcessor noiseProcessor = new NoiseProcessor();
            noiseProcessor.setAmount(this.effect.getNoise());
            noiseProcessor.process(getWorkRect(), this.getOutputPixels(), this.getStartPoint(), this.getEndPoint());
        }
    }

    private void initializeLevels() {
        this.initializeThresholds();
        this.initializeShifts();
    }

    private void initializeThresholds() {
        this.thresholds = new int[this.effect.getBlur()];
        this.levelColors = new int[this.effect.getBlur()];

        // Intensity is split into whole steps of 100 / blur percent. Example with blur 10,
        // intensity 30 and opacity 255: dStep is 10, blurCount 3, level0 (255 - 30) / 3 = 75 and
        // rIntensity 0. Thresholds then run 0, 75, 150, 225 up to index 3, and index 4 gets 255,
        // because integer division makes 75 / 100 zero.
        double dStep = 100.0 / this.effect.getBlur();
        int blurCount = TypeHelper.toInt(this.effect.getIntensity() / dStep);
        // The conditional avoids dividing by zero when intensity is below one step; opacity is
        // taken as its low byte.
        int level0 = blurCount > 0 ? ((this.effect.getOpacity() & 255) - 30) / blurCount : (this.effect.getOpacity() & 255) - 30;
        int rIntensity = TypeHelper.toInt(this.effect.getIntensity() % dStep);

        for (int idxThreshold = 0; idxThreshold < this.effect.getBlur(); idxThreshold++) {
            int level = idxThreshold;
            // Levels past blurCount + 1 take full opacity, the level just after the ramp gets
            // opacity minus a part scaled by the remainder, and lower levels rise linearly by
            // level0.
            if (level > blurCount + 1) {
                this.thresholds[idxThreshold] = this.effect.getOpacity() & 255;
            } else if (level == blurCount + 1) {
                int newDiff = level0 / 100;
                newDiff *= (10 - rIntensity) * 10;
                this.thresholds[idxThreshold] = (this.effect.getOpacity() & 255) - newDiff;
            } else {
                this.thresholds[idxThreshold] = level0 * level;
            }

            // Throws ClassCastException if the effect's fill is not a ColorFill.
            this.levelColors[idxThreshold] = (this.thresholds[idxThreshold] << 24) | ((ColorFill) this.effect.getFill()).getColor().getR() << 16 | ((ColorFill) this.effect.getFill()).getColor().getG() << 8 | ((ColorFill) this.effect.getFill()).getColor().getB();
        }
    }

    private void initializeShifts() {
        this.shifts = new int[this.effect.getBlur() + 1];
        double[] tempLevels = new double[this.shifts.length];
        for (int idx = 0; idx <= this.effect.getBlur(); idx++) {
            // Shift is blur times the sine of an angle that rises from 0 to 100 degrees across
            // levels; with blur 4 the angles 0, 25, 50, 75 and 100 give about 0, 1.69, 3.06, 3.86
            // and 3.94, and level 1, being under blur / 2, gets 0.5 more for 2.19.
            double x = (100.0 / this.effect.getBlur()) * idx;
            double sinX = (this.effect.getBlur() * MathUtils.sin((x / 180.0) * 3.141592653589793));
            if (idx < (this.effect.getBlur() / 2)) {
                sinX += idx / 2.0;
            }
            tempLevels[idx] = sinX;
        }

        // A running maximum keeps the values non-decreasing, since the sine falls again past 90
        // degrees.
        for (int idx = 0; idx < this.effect.getBlur(); idx++) {
            if (tempLevels[idx] > tempLevels[idx + 1]) {
                tempLevels[idx + 1] = tempLevels[idx];
            }
        }

        // A value gets one extra when the next level is more than 1 above it: in the blur 4
        // example level 0 jumps to 2.19, so it gets its integer part plus one. Levels blur - 1 and
        // blur are never adjusted.
        for (int i = this.effect.getBlur(); i >= 0; i--) {
            if (i + 1 < this.effect.getBlur()) {
                if (tempLevels[i + 1] - tempLevels[i] > 1.0) {
                    this.shifts[i] = TypeHelper.toInt(tempLevels[i]) + 1;
                } else {
                    this.shifts[i] = TypeHelper.toInt(tempLevels[i]);
                }
            } else {
                this.shifts[i] = TypeHelper.toInt(tempLevels[i]);
            }
        }
    }

    /**
     * The vertical pass swaps the loop limits so that x runs down a column. The forward and
     * backward scans share one loop but each keeps its own countdown, so the glow grows out of
     * both sides of every run of shape pixels.
     */
    private void scanLines(boolean isHorizontal) {
        int checkMaxX;
        int checkMaxY;
        if (isHorizontal) {
            checkMaxX = this.getWorkRect().getWidth();
            checkMaxY = this.getWorkRect().getHeight();
        } else {
            checkMaxX = this.getWorkRect().getHeight();
            checkMaxY = this.getWorkRect().getWidth();
        }

        for (int y = 0; y < checkMaxY; y++) {
            int prevInBorders = 0;
            int nextInBorders = 0;
            for (int x = 0; x < checkMaxX; x++) {
                int inverseX = checkMaxX - 1 - x;
                prevInBorders = this.processPixel(prevInBorders, x, y, isHorizontal, false);
                nextInBorders = this.processPixel(nextInBorders, inverseX, y, isHorizontal, true);
            }
        }
    }

    /**
     * Returns the updated countdown. Any pixel with nonzero alpha resets it to blur, and each
     * transparent pixel met while it is positive is drawn at that level and lowers it by one; with
     * blur 3, the three transparent pixels after an opaque one get levels 3, 2 and 1, and the
     * fourth gets none.
     */
    private int processPixel(int inBorders, int x, int y, boolean isHorizontal, boolean isRightOrLower) {
        int xi = x;
        int yi = y;
        if (!isHorizontal) {
            xi = y;
            yi = x;
        }

        int idx = (yi * this.getWorkRect().getWidth()) + xi;
        // Top byte as an unsigned value from 0 to 255.
        int alpha = ((byte) ((this.paddedPixels[idx] >> 24) & 255)) & 255;
        if (alpha >= 1) {
            inBorders = this.effect.getBlur();
        }

        if (alpha < 1 && inBorders > 0) {
            this.drawLevel(xi, yi, inBorders, isHorizontal, isRightOrLower);
            inBorders--;
        }

        return inBorders;
    }

    private void drawLevel(int x, int y, int level, boolean isHorizontal, boolean isRightOrLower) {
        this.drawEdge(x, y, level, isHorizontal, isRightOrLower);
        int shift = this.shifts[level];

        int idx = 0;
        // Paints a line across the scan direction, 2 * shift + 1 pixels long, whose level falls
        // from shift at the centre to 0 at both ends; rows or columns outside the work rectangle
        // are skipped.
        for (int i = -shift; i <= shift; i++) {
            if (isHorizontal) {
                if (y + i < 0 || y + i >= this.getWorkRect().getHeight()) {
                    continue;
                }
                idx = ((y + i) * this.getWorkRect().getWidth()) + x;
            } else if (x + i >= 0 && x + i < this.getWorkRect().getWidth()) {
                idx = (y * this.getWorkRect().getWidth()) + x + i;
            } else {
                continue;
            }

            int curLevel;
            if (i > 0) {
                curLevel = shift - i;
            } else {
                curLevel = shift + i;
            }

            this.applyLevel(idx, level, curLevel);
        }
    }

    private void drawEdge(int x, int y, int level, boolean isHorizontal, boolean isRightOrLower) {
        int idx;

        // only the outermost level paints the two pixels next to the shape border
        if (level == this.effect.getBlur()) {
            for (int i = 1; i <= 2; i++) {
                if (isHorizontal) {
                    if (isRightOrLower) {
                        idx = (y * this.getWorkRect().getWidth()) + x + i;
                    } else {
                        idx = (y * this.getWorkRect().getWidth()) + x - i;
                    }
                } else if (isRightOrLower) {
                    idx = ((y + i) * this.getWorkRect().getWidth()) + x;
                } else {
                    idx = ((y - i) * this.getWorkRect().getWidth()) + x;
                }

                this.applyLevel(idx, level, this.effect.getBlur());
            }
        }
    }

    /**
     * Writes only when the pixel's alpha is below the threshold of mod, the smaller of the two
     * levels capped at blur - 1, and then uses the colour of level mod - 1. Example with the
     * thresholds above: mod 3 recolours a pixel whose alpha is under 225 to alpha 150.
     */
    private void applyLevel(int idx, int startLevel, int level) {
        // Writes from drawEdge that fall outside the buffer are dropped here.
        if (idx >= 0 && idx < this.pixelsCount) {
            int color = this.getOutputPixels()[idx];
            byte alpha = (byte) ((color >> 24) & 255);
            int mod;
            if (startLevel < level) {
                mod = startLevel;
            } else {
                mod = level;
            }

            if (mod >= this.effect.getBlur()) {
                mod = this.effect.getBlur() - 1;
            }

            if ((alpha & 255) < this.thresholds[mod]) {
                // When shade noise is set, level 0 at the ends of a spread line takes the colour
                // of level 1, and so does start level 1 when anti-aliasing is on without noise.
                if (level == 0 && this.effect.isShadeNoise()) {
                    color = this.levelColors[1];
                }
                else if ((startLevel == 1 && this.effect.getNoise() == 0) && this.effect.isAntiAliased() && this.effect.isShadeNoise()) {
                    color = this.levelColors[1];
                } else {
                    color = this.levelColors[mod - 1];
                }
            }

            this.getOutputPixels()[idx] = color;
        }
    }
}
