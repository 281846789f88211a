/*
 * Smooths stair steps in the glow buffer in place. For each fully transparent pixel it walks the
 * distinct threshold values and tests four corner patterns, each pairing one horizontal and one
 * vertical neighbour. When both have exactly that threshold as alpha and the two opposite
 * neighbours are missing or lower, the pixel gets the level colour with an alpha derived from the
 * pair. Reads and writes use the same array, so a pixel filled earlier in the row-major scan
 * counts as a neighbour for later ones. Thresholds and level colours must be set before process
 * runs.
 */
package com.belvovio.viewer.internal.imaging.engine.ps.graphics.drawing.paint.effects.glow;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.array.ColorHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.conversion.TypeHelper;

class EdgeProcessor implements PixelProcessor {
    private int pixelsCount;

    private Size2 size;

    private int[] sourcePixels;

    private int[] thresholds;

    final int[] getThresholds() {
        return this.thresholds;
    }

    final void setThresholds(int[] value) {
        this.thresholds = value;
    }

    private int[] levelColors;

    final int[] getLevelColors() {
        return this.levelColors;
    }

    final void setLevelColors(int[] value) {
        this.levelColors = value;
    }

    private int[] pixels;

    @Override
    public final void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 startPoint, Point2 endPoint) {
        this.pixels = pixels;
        this.sourcePixels = this.pixels;
        this.size = new Size2(pixelsRectangle.getWidth(), pixelsRectangle.getHeight());
        this.pixelsCount = pixelsRectangle.getHeight() * pixelsRectangle.getWidth();

        for (int y = 0; y < this.size.getHeight(); y++) {
            for (int x = 0; x < this.size.getWidth(); x++) {
                this.processPixel(x, y);
            }
        }
    }

    /**
     * The sum over 2.6 is the average divided by 1.3; two alphas of 130 give round(100.0) = 100.
     */
    private static int interpolate(int currentAlpha, int newAlpha) {
        return TypeHelper.toInt(MathUtils.round(((double) (currentAlpha + newAlpha) / 2.6)));
    }

    private void processPixel(int x, int y) {
        ColorHolder[] neighbours = this.getNeighbours(x, y);
        int currentAlpha = -1;
        // Consecutive equal thresholds, such as the run at full opacity, are tried only once, and
        // the first pattern that succeeds ends the work on this pixel.
        for (int idx = 0; idx < this.getThresholds().length; idx++) {
            int alpha = this.getThresholds()[idx];
            if (currentAlpha != alpha) {
                currentAlpha = alpha;
            } else {
                continue;
            }
            // Only fully transparent pixels are filled. Neighbour slots hold: 0 current, 1 right,
            // 2 left, 3 above, 4 below, 5 current read through sourcePixels.
            if (neighbours[5].hasValue() && (((Byte) neighbours[5].getValueAs(byte.class)).byteValue() & 255) == 0) {
                int idxSrc = x + (y * this.size.getWidth());
                // The patterns pair right with above, left with above, right with below and left
                // with below; the || chain stops at the first success.
                boolean isInterpolated = this.tryInterpolate(new ColorHolder[]{neighbours[0], neighbours[1], neighbours[3], neighbours[2], neighbours[4]}, idxSrc, idx);
                isInterpolated = isInterpolated || this.tryInterpolate(new ColorHolder[]{neighbours[0], neighbours[2], neighbours[3], neighbours[1], neighbours[4]}, idxSrc, idx);
                isInterpolated = isInterpolated || this.tryInterpolate(new ColorHolder[]{neighbours[0], neighbours[1], neighbours[4], neighbours[2], neighbours[3]}, idxSrc, idx);
                isInterpolated = isInterpolated || this.tryInterpolate(new ColorHolder[]{neighbours[0], neighbours[2], neighbours[4], neighbours[1], neighbours[3]}, idxSrc, idx);
                if (isInterpolated) {
                    return;
                }
            }
        }
    }

    /**
     * The array order is current, node, back neighbour, then the two sides; a missing side counts
     * as lower, but a missing node or back neighbour fails the pattern.
     */
    private boolean tryInterpolate(ColorHolder<Byte>[] connectedNeighbours, int idx, int currentLevel) {
        ColorHolder<Byte> current = connectedNeighbours[0];
        ColorHolder<Byte> node = connectedNeighbours[1];
        ColorHolder<Byte> backDest = connectedNeighbours[2];
        ColorHolder<Byte> left = connectedNeighbours[3];
        ColorHolder<Byte> right = connectedNeighbours[4];
        int threshold = this.getThresholds()[currentLevel];
        int newAlpha = threshold;
        int color = this.getLevelColors()[currentLevel];
        boolean suitable = false;
        int nextAlpha = -1;

        if ((current.hasValue()) && (node.hasValue()) && (node.getValue().byteValue() & 255) == newAlpha &&
                (backDest.hasValue()) && (backDest.getValue().byteValue() & 255) == newAlpha &&
                (!left.hasValue() || left.hasValue() && (left.getValue().byteValue() & 255) < newAlpha) &&
                (!right.hasValue() || right.hasValue() && (right.getValue().byteValue() & 255) < newAlpha)) {
            nextAlpha = interpolate(node.getValue().byteValue() & 255, backDest.getValue().byteValue() & 255);
            // The pixel is filled only if this would raise its current alpha.
            suitable = (current.hasValue() && (current.getValueAs(byte.class) & 255) < nextAlpha);
        }

        if (suitable) {
            // The new alpha comes from the pair, and the RGB from the level colour.
            this.pixels[idx] = ((((byte) nextAlpha) & 255) << 24) | ((((byte) ((color >> 16) & 255)) & 255) << 16) | ((((byte) ((color >> 8) & 255)) & 255) << 8) | ((((byte) (color & 255)) & 255));
        }

        return suitable;
    }

    /**
     * Positions outside the rectangle get empty holders.
     */
    private ColorHolder<Byte>[] getNeighbours(int x, int y) {
        ColorHolder<Byte>[] result = (ColorHolder<Byte>[]) Array2.initialize(Array2.createInstance(TypeHelper.toType(ColorHolder.class), 6));
        int srcIdx = x + (y * this.size.getWidth());
        result[5] = new ColorHolder<Byte>((byte) ((this.sourcePixels[srcIdx] >> 24) & 255));
        // the holders are preallocated, so the values are copied into them
        this.getAlpha(new ColorHolder<Integer>(srcIdx)).copyTo(result[0]);
        this.getAlpha(this.getIndex(x + 1, y).copy()).copyTo(result[1]);
        this.getAlpha(this.getIndex(x - 1, y).copy()).copyTo(result[2]);
        this.getAlpha(this.getIndex(x, y - 1).copy()).copyTo(result[3]);
        this.getAlpha(this.getIndex(x, y + 1).copy()).copyTo(result[4]);
        return result;
    }

    /**
     * Off-grid positions give an empty holder, so edge pixels have fewer neighbours instead of
     * wrapping into the next row.
     */
    private ColorHolder<Integer> getIndex(int x, int y) {
        ColorHolder<Integer> result = new ColorHolder<Integer>();
        if (x >= 0 && x < this.size.getWidth() && y >= 0 && y < this.size.getHeight()) {
            result = new ColorHolder<Integer>((y * this.size.getWidth()) + x);
        }

        return result;
    }

    /**
     * Empty when the index is missing or falls outside 0 to pixelsCount.
     */
    private ColorHolder<Byte> getAlpha(ColorHolder<Integer> connectedIdx) {
        ColorHolder<Byte> result = new ColorHolder<Byte>();
        boolean isMoreThanZero = connectedIdx.hasValue() && connectedIdx.getValueAs(int.class) >= 0;
        boolean isLessThanCount = connectedIdx.hasValue() && connectedIdx.getValueAs(int.class) < this.pixelsCount;
        if (connectedIdx.hasValue() && isMoreThanZero && isLessThanCount) {
            result = new ColorHolder<Byte>((byte) ((this.pixels[connectedIdx.getValue().intValue()] >> 24) & 255));
        }

        return result;
    }
}
