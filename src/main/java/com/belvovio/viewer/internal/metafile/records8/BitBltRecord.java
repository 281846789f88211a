/*
 * Carries a bit-block-transfer record on top of AbstractRecord: destination and source coordinates
 * and extents, offset and byte-count pairs for the source bitmap info and bits, a colour-usage
 * value, a raster operation and a source image object. All state is plain fields filled through
 * setters; the class reads nothing itself and checks no ranges. toString prints the usage and
 * raster-operation values as enum names. equals and hashCode compare and mix every field after the
 * superclass state.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.metafile.raster.BitBltRasterOperation;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.DibColorUsage;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class BitBltRecord extends AbstractRecord {
    private Rect2 bounds;
    private int xDest;
    private int yDest;
    private int xSrc;
    private int ySrc;
    private int cxSrc;
    private int cySrc;
    /**
     * Offset and size values are held as long, and the class does not check them against each
     * other or against any record size.
     */
    private long offBmiSrc;
    private long cbBmiSrc;
    private long offBitsSrc;
    private long cbBitsSrc;
    /**
     * Kept as a raw long rather than an enum, so any number can be stored, including one with no
     * named constant. toString maps this value, and rasterOperation, to names through
     * EnumConverter.
     */
    private long usageSrc;
    private long rasterOperation;
    private int cxDest;
    private int cyDest;

    /**
     * Source image object that stays null until set. It takes part in equality through
     * ObjectUtils.equalsValue and in the hash like the other fields.
     */
    private DibImage sourceBitmap;

    public BitBltRecord(DocumentObject documentObject) {
        super(documentObject);
    }

    public final Rect2 getBounds() {
        return bounds;
    }

    public final void setBounds(Rect2 value) {
        bounds = value;
    }

    public final int getXDest() {
        return xDest;
    }

    public final void setXDest(int value) {
        xDest = value;
    }

    public final int getYDest() {
        return yDest;
    }

    public final void setYDest(int value) {
        yDest = value;
    }

    public final int getXSrc() {
        return xSrc;
    }

    public final void setXSrc(int value) {
        xSrc = value;
    }

    public final int getYSrc() {
        return ySrc;
    }

    public final void setYSrc(int value) {
        ySrc = value;
    }

    public final int getCxSrc() {
        return cxSrc;
    }

    public final void setCxSrc(int value) {
        cxSrc = value;
    }

    public final int getCySrc() {
        return cySrc;
    }

    public final void setCySrc(int value) {
        cySrc = value;
    }

    public final long getOffBmiSrc() {
        return offBmiSrc;
    }

    public final void setOffBmiSrc(long value) {
        offBmiSrc = value;
    }

    public final long getCbBmiSrc() {
        return cbBmiSrc;
    }

    public final void setCbBmiSrc(long value) {
        cbBmiSrc = value;
    }

    public final long getOffBitsSrc() {
        return offBitsSrc;
    }

    public final void setOffBitsSrc(long value) {
        offBitsSrc = value;
    }

    public final long getCbBitsSrc() {
        return cbBitsSrc;
    }

    public final void setCbBitsSrc(long value) {
        cbBitsSrc = value;
    }

    public final long getUsageSrc() {
        return usageSrc;
    }

    public final void setUsageSrc(long value) {
        usageSrc = value;
    }

    public final long getRasterOperation() {
        return rasterOperation;
    }

    public final void setRasterOperation(long value) {
        rasterOperation = value;
    }

    public final int getCxDest() {
        return cxDest;
    }

    public final void setCxDest(int value) {
        cxDest = value;
    }

    public final int getCyDest() {
        return cyDest;
    }

    public final void setCyDest(int value) {
        cyDest = value;
    }

    public final DibImage getSourceBitmap() {
        return sourceBitmap;
    }

    public final void setSourceBitmap(DibImage value) {
        sourceBitmap = value;
    }

    @Override public String toString() {
        // Argument order must match the placeholder indices {0} to {16}. usageSrc is passed
        // through EnumConverter.getName with DibColorUsage, and rasterOperation with
        // BitBltRasterOperation, so both print as names; every other field prints as stored.
        return StringUtil.format("{0}, Bounds: {1}, XDest: {2}, YDest: {3}, XSrc: {4}, YSrc: {5}, CxSrc: {6}, CySrc: {7}, OffBmiSrc: {8}, CbBmiSrc: {9}, OffBitsSrc: {10}, " +
                            "CbBitsSrc: {11}, UsageSrc: {12}, BitBltRasterOperation: {13}, CxDest: {14}, CyDest: {15}, SourceBitmap: {16}",
                super.toString(),
                getBounds(),
                getXDest(),
                getYDest(),
                getXSrc(),
                getYSrc(),
                getCxSrc(),
                getCySrc(),
                getOffBmiSrc(),
                getCbBmiSrc(),
                getOffBitsSrc(),
                getCbBitsSrc(),
                EnumConverter.getName(DibColorUsage.class, getUsageSrc()),
                EnumConverter.getName(BitBltRasterOperation.class, getRasterOperation()),
                getCxDest(),
                getCyDest(),
                getSourceBitmap());
    }

    protected final boolean fieldsEqual(BitBltRecord other) {
        // Primitive fields are compared with ==, so the long offsets and sizes must match exactly.
        // Only bounds and sourceBitmap go through ObjectUtils.equalsValue.
        return super.recordEquals(other) &&
               ObjectUtils.equalsValue(this.bounds, other.bounds) &&
               this.xDest == other.xDest &&
               this.yDest == other.yDest &&
               this.xSrc == other.xSrc &&
               this.ySrc == other.ySrc &&
               this.cxSrc == other.cxSrc &&
               this.cySrc == other.cySrc &&
               this.offBmiSrc == other.offBmiSrc &&
               this.cbBmiSrc == other.cbBmiSrc &&
               this.offBitsSrc == other.offBitsSrc &&
               this.cbBitsSrc == other.cbBitsSrc &&
               this.usageSrc == other.usageSrc &&
               this.rasterOperation == other.rasterOperation &&
               this.cxDest == other.cxDest &&
               this.cyDest == other.cyDest &&
               ObjectUtils.equalsValue(this.sourceBitmap, other.sourceBitmap);
    }

    @Override public boolean equals(Object obj) {
        // Returns false for null and true for the same instance at once. It casts only when both
        // objects share a type handle, so a record with a different handle never reaches
        // fieldsEqual.
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return fieldsEqual((BitBltRecord) obj);
    }

    @Override public int hashCode() {
        // Uses the same 397 multiply-and-XOR chain as the other records, with a null reference
        // adding 0.
        int hashCode = super.hashCode() * 397;
        hashCode = hashCode ^ (bounds != null ? bounds.hashCode() : 0);
        hashCode = hashCode * 397 ^ xDest;
        hashCode = hashCode * 397 ^ yDest;
        hashCode = hashCode * 397 ^ xSrc;
        hashCode = hashCode * 397 ^ ySrc;
        hashCode = hashCode * 397 ^ cxSrc;
        hashCode = hashCode * 397 ^ cySrc;
        // The (int) casts keep only the low 32 bits of each long. So values that differ only above
        // bit 31, such as 0x100000005 and 5, hash the same, while equals still tells them apart.
        hashCode = hashCode * 397 ^ (int) offBmiSrc;
        hashCode = hashCode * 397 ^ (int) cbBmiSrc;
        hashCode = hashCode * 397 ^ (int) offBitsSrc;
        hashCode = hashCode * 397 ^ (int) cbBitsSrc;
        hashCode = hashCode * 397 ^ (int) usageSrc;
        hashCode = hashCode * 397 ^ (int) rasterOperation;
        hashCode = hashCode * 397 ^ cxDest;
        hashCode = hashCode * 397 ^ cyDest;
        hashCode = hashCode * 397 ^ (sourceBitmap != null ? sourceBitmap.hashCode() : 0);
        return hashCode;
    }
}
