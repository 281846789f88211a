/*
 * Holds the decoded fields of one bitmap block-transfer record: a bounds rectangle, destination
 * and source positions and sizes, a raster operation code, a source transform and background
 * colour, a colour-usage value, four offset and size values for the source header and bits, and
 * the decoded source DibImage. Values arrive only through the setters. The class adds a text form,
 * value equality and a hash, and equality and hash both cover the same sixteen fields on top of
 * the base record's own comparison and hash.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.engine.shared.metafile.raster.BitBltRasterOperation;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.DibColorUsage;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class BitBltRecord3 extends AbstractRecord {

    private Rect2 bounds;
    private int xDest;
    private int yDest;
    private int cxDest;
    private int cyDest;
    /**
     * Kept as a raw long code. toString renders it through EnumConverter with
     * BitBltRasterOperation, while equals and hashCode use the number itself.
     */
    private long rasterOperation;
    private int xSrc;
    private int ySrc;
    private TransformMatrix xformSrc;
    private ColorTableEntry bkColorSrc;
    /**
     * Like rasterOperation, toString shows this through EnumConverter, here with DibColorUsage,
     * and comparison uses the raw long.
     */
    private long usageSrc;
    /**
     * The four offset and size values are stored as given, and nothing in this class ties them to
     * sourceBitmap, so changing one leaves the decoded image as it is.
     */
    private long offBmiSrc;
    private long cbBmiSrc;
    private long offBitsSrc;
    private long cbBitsSrc;
    private DibImage sourceBitmap;

    /**
     * Hands the base object to the base class and sets no record type, unlike the no-argument form
     * below.
     */
    public BitBltRecord3(DocumentObject baseObject) {
        super(baseObject);
    }

    /**
     * Builds an empty record and stamps record type 76 so a record made in code carries its type
     * before any field is set. Numeric fields start at zero and object fields at null.
     */
    public BitBltRecord3() {
        setRecordType(76L);
    }

    public final Rect2 getBounds() {
        return this.bounds;
    }

    public final void setBounds(Rect2 value) {
        this.bounds = value;
    }

    public final int getXDest() {
        return this.xDest;
    }

    public final void setXDest(int value) {
        this.xDest = value;
    }

    public final int getYDest() {
        return this.yDest;
    }

    public final void setYDest(int value) {
        this.yDest = value;
    }

    public final int getCxDest() {
        return this.cxDest;
    }

    public final void setCxDest(int value) {
        this.cxDest = value;
    }

    public final int getCyDest() {
        return this.cyDest;
    }

    public final void setCyDest(int value) {
        this.cyDest = value;
    }

    public final long getRasterOperation() {
        return this.rasterOperation;
    }

    public final void setRasterOperation(long value) {
        this.rasterOperation = value;
    }

    public final int getXSrc() {
        return this.xSrc;
    }

    public final void setXSrc(int value) {
        this.xSrc = value;
    }

    public final int getYSrc() {
        return this.ySrc;
    }

    public final void setYSrc(int value) {
        this.ySrc = value;
    }

    public final TransformMatrix getXformSrc() {
        return this.xformSrc;
    }

    public final void setXformSrc(TransformMatrix value) {
        this.xformSrc = value;
    }

    public final ColorTableEntry getBkColorSrc() {
        return this.bkColorSrc;
    }

    public final void setBkColorSrc(ColorTableEntry value) {
        this.bkColorSrc = value;
    }

    public final long getUsageSrc() {
        return this.usageSrc;
    }

    public final void setUsageSrc(long value) {
        this.usageSrc = value;
    }

    public final long getOffBmiSrc() {
        return this.offBmiSrc;
    }

    public final void setOffBmiSrc(long value) {
        this.offBmiSrc = value;
    }

    public final long getCbBmiSrc() {
        return this.cbBmiSrc;
    }

    public final void setCbBmiSrc(long value) {
        this.cbBmiSrc = value;
    }

    public final long getOffBitsSrc() {
        return this.offBitsSrc;
    }

    public final void setOffBitsSrc(long value) {
        this.offBitsSrc = value;
    }

    public final long getCbBitsSrc() {
        return this.cbBitsSrc;
    }

    public final void setCbBitsSrc(long value) {
        this.cbBitsSrc = value;
    }

    public final DibImage getSourceBitmap() {
        return this.sourceBitmap;
    }

    public final void setSourceBitmap(DibImage value) {
        this.sourceBitmap = value;
    }

    public String toString() {
        // Arguments {0} to {16} line up one-to-one with the placeholders, so a new field needs a
        // placeholder and an argument in the same position.
        return StringUtil.format("{0}, Bounds: {1}, XDest: {2}, YDest: {3}, CxDest: {4}, CyDest: {5}, BitBltRasterOperation: {6}, XSrc: {7}, YSrc: {8}, XformSrc: {9}, BkColorSrc: {10}, UsageSrc: {11}, OffBmiSrc: {12}, CbBmiSrc: {13}, OffBitsSrc: {14}, CbBitsSrc: {15}, SourceBitmap: {16}", super.toString(), this.bounds, this.xDest, this.yDest, this.cxDest, this.cyDest, EnumConverter.formatValue(BitBltRasterOperation.class, this.rasterOperation), this.xSrc, this.ySrc, this.xformSrc, this.bkColorSrc, EnumConverter.formatValue(DibColorUsage.class, this.usageSrc), this.offBmiSrc, this.cbBmiSrc, this.offBitsSrc, this.cbBitsSrc, this.sourceBitmap);
    }

    /**
     * Starts with the base record's comparison and stops at the first mismatch. Primitives compare
     * with ==, and the object fields, which may be null, go through ObjectUtils.equalsValue.
     */
    protected final boolean equalsBitBltRecord(BitBltRecord3 other) {
        return super.equalsRecord(other)
                && ObjectUtils.equalsValue(this.bounds, other.bounds)
                && this.xDest == other.xDest
                && this.yDest == other.yDest
                && this.cxDest == other.cxDest
                && this.cyDest == other.cyDest
                && this.rasterOperation == other.rasterOperation
                && this.xSrc == other.xSrc
                && this.ySrc == other.ySrc
                && ObjectUtils.equalsValue(this.xformSrc, other.xformSrc)
                && ObjectUtils.equalsValue(this.bkColorSrc, other.bkColorSrc)
                && this.usageSrc == other.usageSrc
                && this.offBmiSrc == other.offBmiSrc
                && this.cbBmiSrc == other.cbBmiSrc
                && this.offBitsSrc == other.offBitsSrc
                && this.cbBitsSrc == other.cbBitsSrc
                && ObjectUtils.equalsValue(this.sourceBitmap, other.sourceBitmap);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument gives false and the same reference gives true. Only an object whose type
        // handle matches this one's reaches the field comparison.
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.equalsBitBltRecord((BitBltRecord3) obj);
    }

    @Override
    public int hashCode() {
        // Folds each field in as h = h * 397 ^ field, starting from the base hash. Long fields are
        // cast to int, so only their low 32 bits count, and each null object adds 0. With a base
        // hash of 1 and null bounds, the first step gives 1 * 397 ^ 0 = 397 before xDest is folded
        // in.
        return (((((((((((((((super.hashCode() * 397 ^ (this.bounds != null ? this.bounds.hashCode() : 0)) * 397 ^ this.xDest) * 397 ^ this.yDest) * 397 ^ this.cxDest) * 397 ^ this.cyDest) * 397 ^ (int) this.rasterOperation) * 397 ^ this.xSrc) * 397 ^ this.ySrc) * 397 ^ (this.xformSrc != null ? this.xformSrc.hashCode() : 0)) * 397 ^ (this.bkColorSrc != null ? this.bkColorSrc.hashCode() : 0)) * 397 ^ (int) this.usageSrc) * 397 ^ (int) this.offBmiSrc) * 397 ^ (int) this.cbBmiSrc) * 397 ^ (int) this.offBitsSrc) * 397 ^ (int) this.cbBitsSrc) * 397 ^ (this.sourceBitmap != null ? this.sourceBitmap.hashCode() : 0);
    }
}
