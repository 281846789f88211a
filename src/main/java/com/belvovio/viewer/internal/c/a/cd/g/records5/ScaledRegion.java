/*
 * Stores a region, a size and the numbers needed to convert values between two scales.
 * scaleToFloat, scaleToInt and scaledSize multiply by scaleRatio/sourceSize, while unscaleToInt,
 * scaleFloatToInt, scaleRegion and toPixels multiply by sourceSize/scaleRatio. Each conversion
 * returns its input unchanged when sourceSize is 0. checksum combines the stored fields into one
 * number and isValid compares it with id, so id has to be set after the other fields for the check
 * to pass.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.numerics.NumberConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ScaledRegion {

    private Size2 scaleSize = new Size2();
    private Rectangle2 region = new Rectangle2();
    private int id;
    private int origin;
    private int sourceSize;
    private int targetSize;
    private int scaleRatio;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public int getSourceSize() {
        return sourceSize;
    }

    public void setSourceSize(int sourceSize) {
        this.sourceSize = sourceSize;
    }

    public int getTargetSize() {
        return targetSize;
    }

    public void setTargetSize(int targetSize) {
        this.targetSize = targetSize;
    }

    public Rectangle2 getRegion() {
        return region;
    }

    /**
     * The argument's copyTo receives the held region, so the argument's values end up in this
     * object; getRegion, in contrast, returns the held rectangle itself.
     */
    public void copyRegionTo(Rectangle2 region) {
        region.copyTo(this.region);
    }

    public Size2 getScaleSize() {
        return scaleSize;
    }

    /**
     * Works in the same direction as copyRegionTo: the argument's values go into the held size.
     */
    public void copyScaleSizeTo(Size2 scaleSize) {
        scaleSize.copyTo(this.scaleSize);
    }

    /**
     * Example: with sourceSize 200, scaleRatio 100 and a 50x30 scale size, the result is 25x15.
     */
    public Size2 scaledSize() {
        return new Size2(this.scaleToInt(scaleSize.getWidth()), this.scaleToInt(scaleSize.getHeight()));
    }

    public void setScaleRatio(int scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    /**
     * XORs two fixed constants, origin, the low 16 bits of each region edge, sourceSize, and the
     * low and high 16-bit halves of targetSize into a long.
     */
    public long checksum() {
        long id = 0;
        id = id ^ 0xCDD7L;
        id = id ^ 0x9AC6L;
        id = id ^ origin;
        id = id ^ (region.getLeft() & 0xFFFF);
        id = id ^ (region.getTop() & 0xFFFF);
        id = id ^ (region.getRight() & 0xFFFF);
        id = id ^ (region.getBottom() & 0xFFFF);
        id = id ^ sourceSize;
        id = id ^ (targetSize & 0xFFFF);
        // The mask keeps bits 16 to 31 and the shift moves them down. For example, targetSize
        // 0x00030002 contributes 2 on the previous line and 3 here, which gives 1 after the XOR.
        id = id ^ ((targetSize & 0xFFFF0000L) >> 16);
        return id;
    }

    public boolean isValid() {
        // id is widened to long, so it must equal the whole checksum and not just its low 32 bits.
        return checksum() == this.id;
    }

    public int scaleToInt(int value) {
        return NumberConverter.floatToInt(scaleToFloat(value));
    }

    public float scaleToFloat(int val) {
        // Example: sourceSize 100, scaleRatio 50 and val 40 give 40*50/100 = 20.0; with sourceSize
        // 0, the value 40 comes back as 40.0.
        return sourceSize != 0 ? (float)val * (float)scaleRatio / (float)sourceSize : (float)val;
    }

    public int unscaleToInt(int val) {
        // This is the reverse direction: with the same numbers, 20*100/50 gives 40. The division
        // is done in double before the conversion to int.
        return sourceSize != 0 ? NumberConverter.doubleToInt((double)val * (double)sourceSize / (double)scaleRatio) : val;
    }

    public final int scaleFloatToInt(float value) {

        // value * sourceSize is computed in float before the widening to double. For example, 1.25
        // * 100 / 50 gives 2.5, which is then passed to roundHalfEven.
        return TypeHelper.toInt(sourceSize != 0
                ? MathOps.roundHalfEven((double)(value * sourceSize) / scaleRatio)
                : value);
    }

    public Rectangle2 scaleRegion(Rectangle2 rect) {
        // Each of left, top, width and height goes through unscaleToInt, which is the
        // sourceSize/scaleRatio direction.
        return new Rectangle2(this.unscaleToInt(rect.getLeft()), this.unscaleToInt(rect.getTop()), this.unscaleToInt(rect.getWidth()), this.unscaleToInt(rect.getHeight()));
    }

    /**
     * Uses scaleFloatToInt on each float field, so fractional inputs are rounded rather than
     * truncated.
     */
    public final Rectangle2 toPixels(RectangleF2 rect) {
        return new Rectangle2(this.scaleFloatToInt(rect.getLeft()), this.scaleFloatToInt(rect.getTop()), this.scaleFloatToInt(rect.getWidth()), this.scaleFloatToInt(rect.getHeight()));
    }
}
