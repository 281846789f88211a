/*
 * Holds page geometry and the factors that convert between stored units and pixels. toUnits and
 * toPixels scale by resolution / scaleNumerator, while toScaledUnits and toPixelsRounded scale by
 * scaleNumerator / resolution. Every conversion passes values through unscaled while
 * scaleNumerator is 0. size and bounds are fixed instances that the setters overwrite, and a
 * stored checksum can be compared with one recomputed from origin, bounds and scale.
 */
package com.belvovio.viewer.internal.imaging.internal.header;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.internal.math.IndexMath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class PageInfo {
    public static final long CHECKSUM_SEED = 2596720087L;
    private final Size2 size = new Size2();
    private final Rectangle2 bounds = new Rectangle2();
    private int checksum;
    private int originX;
    private int scaleNumerator;
    private int scaleDenominator;
    private int resolution;
    private boolean flag;

    public int getChecksum() {
        return this.checksum;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public int getOriginX() {
        return this.originX;
    }

    public void setOriginX(int originX) {
        this.originX = originX;
    }

    public int getScaleNumerator() {
        return this.scaleNumerator;
    }

    public void setScaleNumerator(int scaleNumerator) {
        this.scaleNumerator = scaleNumerator;
    }

    public int getScaleDenominator() {
        return this.scaleDenominator;
    }

    public void setScaleDenominator(int scaleDenominator) {
        this.scaleDenominator = scaleDenominator;
    }

    public Rectangle2 getBounds() {
        return this.bounds;
    }

    public void setBounds(Rectangle2 value) {
        value.copyTo(this.bounds);
    }

    public void setResolution(int value) {
        this.resolution = value;
    }

    public int getResolution() {
        return this.resolution;
    }

    public int toPixels(int unit) {
        return IndexMath.floatToIndex(this.toUnits(unit));
    }

    /**
     * With resolution 96 and scaleNumerator 1440, 1500 units become 1500 * 96 / 1440 = 100; the
     * float division keeps fractions for toPixels to resolve.
     */
    public float toUnits(int unit) {
        return this.scaleNumerator != 0 ? unit * ((float) this.resolution) / this.scaleNumerator : (float) unit;
    }

    /**
     * Inverse of toUnits, computed in double: 100 at the same factors gives 1440 * 100 / 96 =
     * 1500.
     */
    public int toScaledUnits(int unit) {
        return this.scaleNumerator != 0 ? IndexMath.doubleToIndex(this.scaleNumerator * (double) unit / resolution)
                : unit;
    }

    /**
     * Uses the toScaledUnits direction with half-to-even rounding: with scaleNumerator 2 and
     * resolution 4, 5 maps to 2.5 and rounds to 2, while 7 maps to 3.5 and rounds to 4.
     */
    public final int toPixelsRounded(float unit) {
        return TypeHelper.toInt((this.scaleNumerator != 0
                ? MathHelper.RoundToEven((double) (unit * this.scaleNumerator) / this.resolution) : unit));
    }

    public Size2 getSize() {
        return size;
    }

    /**
     * Copies into the held instance rather than keeping value, so the field keeps its identity.
     */
    public void setSize(Size2 value) {
        value.copyTo(this.size);
    }

    /**
     * Builds a new Size2 from the stored size on each call; FileHeader reads page width and height
     * through it.
     */
    public Size2 getPixelSize() {
        return new Size2(toPixels(this.size.getWidth()),
                toPixels(this.size.getHeight()));
    }

    public Rectangle2 toScaledRect(Rectangle2 rect) {
        return new Rectangle2(toScaledUnits(rect.getLeft()), toScaledUnits(rect.getTop()),
                toScaledUnits(rect.getWidth()), toScaledUnits(rect.getHeight()));
    }

    public final Rectangle2 toRectangle(RectangleF2 rect) {
        return new Rectangle2(toPixelsRounded(rect.getLeft()),
                toPixelsRounded(rect.getTop()), toPixelsRounded(rect.getWidth()), toPixelsRounded(rect.getHeight()));
    }

    public RectangleF2 getUnitBounds() {
        return toRectangleF(this.bounds);
    }

    public RectangleF2 toRectangleF(Rectangle2 rect) {
        return new RectangleF2(this.toUnits(rect.getLeft()), this.toUnits(rect.getTop()),
                this.toUnits(rect.getWidth()), this.toUnits(rect.getHeight()));
    }

    public Rectangle2 getPixelBounds() {
        return toPixelRect(this.bounds);
    }

    public Rectangle2 toPixelRect(Rectangle2 rect) {
        return new Rectangle2(this.toPixels(rect.getLeft()), this.toPixels(rect.getTop()),
                this.toPixels(rect.getWidth()), this.toPixels(rect.getHeight()));
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Bounds edges keep only their low 16 bits and scaleDenominator is folded by XORing its two
     * halves, e.g. 0x00030005 contributes 5 ^ 3 = 6; originX and scaleNumerator enter
     * sign-extended to long.
     */
    public long computeChecksum() {
        // XOR of both key halves, the origin, the 16-bit bounds and the scale values
        long checksum = 0;
        checksum ^= 0xCDD7L;
        checksum ^= 39622L;
        checksum ^= (long) this.originX;
        checksum ^= (0xFFFF & (long) bounds.getLeft());
        checksum ^= (0xFFFF & (long) bounds.getTop());
        checksum ^= (0xFFFF & (long) bounds.getRight());
        checksum ^= (0xFFFF & (long) bounds.getBottom());
        checksum ^= (long) this.scaleNumerator;
        checksum ^= ((long) (0xFFFF & this.scaleDenominator)) ^ ((0xFFFF0000L & this.scaleDenominator) >> 16);
        return checksum;
    }

    /**
     * Widens the stored int checksum to long for the comparison; FileHeader.validate calls this
     * and throws on a false result.
     */
    public boolean isChecksumValid() {
        return computeChecksum() == this.checksum;
    }
}
