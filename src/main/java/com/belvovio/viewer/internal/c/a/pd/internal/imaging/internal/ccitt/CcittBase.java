/*
 * Holds the shared, mutable state of a run-based bilevel decoder and declares the decoding steps
 * that subclasses supply. Color flags, zero runs and one runs are parallel lists, each seeded with
 * one entry, and status starts at 1 to match. CodingHelper reads status as the index of a new
 * entry, appends one item to each list and then increments status. Getters return the live
 * objects, so helpers and subclasses read and mutate the same holders, buffers and offsets. Static
 * context methods pack neighbouring pixel values of bitmaps into single integers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.refs.ByteRef;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.refs.IntRef;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmap.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmap.Bounds;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwg.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.util.Arrays;

/**
 * Subclasses implement the abstract steps. blackIsOne is fixed per instance and decides which
 * inputs CodingHelper uses to derive a color flag.
 */
public abstract class CcittBase {
    public static final byte MODE_0 = 0x00;
    public static final byte MODE_1 = 0x01;
    public static final byte MODE_2 = 0x02;
    public static final byte MODE_3 = 0x03;
    public static final byte MODE_4 = 0x04;
    public static final byte MODE_5 = 0x05;
    public static final byte MODE_6 = 0x06;
    public static final byte MODE_7 = 0x07;
    public static final byte MODE_8 = 0x08;
    public static final byte MODE_9 = 0x09;
    public static final byte MODE_10 = 0x0A;
    public static final byte MODE_11 = 0x0B;
    public static final int NO_RUN = -1;
    public static final int LOW_LIMIT = -262143;
    public static final int HIGH_LIMIT = 262142;

    /**
     * Entry i of zeroRuns, oneRuns and colorFlags belongs to the same index. computeRunWithRef
     * looks that index up, and computeRunSimple appends a new one.
     */
    protected final ItemList<IntRef> zeroRuns = new ItemList<IntRef>(2);
    protected final ItemList<Bounds> boundsList = new ItemList<Bounds>(2);
    protected final ByteRef curFlag = new ByteRef((byte) 0);
    protected final IntRef currentRun = new IntRef(0);
    protected final IntRef referenceRun = new IntRef(0);
    protected final IntRef codingRun = new IntRef(0);
    protected final ItemList<IntRef> oneRuns = new ItemList<IntRef>(2);
    protected final DwgTypeNames typeNames = new DwgTypeNames(2);
    protected final int[] counters = new int[3];

    /**
     * When true, CodingHelper derives the color flag from code3; when false, from code1 and code2.
     */
    protected final boolean blackIsOne;
    protected final ItemList<ByteRef> colorFlags = new ItemList<ByteRef>(2);

    protected final ByteRef prevFlag = new ByteRef((byte) 0);
    protected final IntRef tempRun = new IntRef(0);
    /**
     * Unlike the final holders above, these IntRef fields can be replaced through setters. Code
     * still holding the old IntRef keeps that object and won't see writes made to the new one.
     */
    protected IntRef codingLine = new IntRef(0);
    protected IntRef referenceLine = new IntRef(0);
    protected IntRef changeLine = new IntRef(0);
    protected IntRef lastLine = new IntRef(0);
    protected byte[] lineBuffer = new byte[1024];
    protected byte[] pageBuffer = new byte[2048];
    protected IntRef startPos = new IntRef(0);
    protected IntRef endPos = new IntRef(0);
    protected IntRef lastRun = new IntRef(0);
    protected IntRef lastChange = new IntRef(0);
    protected boolean endOfLine;
    protected int bitOffset;
    protected int byteOffset;
    protected IntRef blackPos = new IntRef(0);
    protected IntRef whitePos = new IntRef(0);
    protected DwgTypeNames codeTypes = new DwgTypeNames(2);
    protected IntRef runA = new IntRef(0);
    protected IntRef runB = new IntRef(0);
    protected int rowWidth;
    protected int rowCount;
    protected int pageWidth;
    protected int pageHeight;
    protected int lineIndex;
    protected boolean pageEmpty;
    protected int pageOffset;

    /**
     * Tracks the number of entries in the three parallel lists, as kept by the constructor and
     * computeRunSimple.
     */
    private int status;

    protected CcittBase(final boolean blackIsOne) {
        this.blackIsOne = blackIsOne;

        Arrays.fill(this.lineBuffer, (byte) 0);
        Arrays.fill(this.pageBuffer, (byte) 0);


        // Seeds index 0 in every list before any indexed lookup, and sets status to 1 so the first
        // appended entry gets index 1.
        this.colorFlags.addItem(new ByteRef((byte) 0));
        this.zeroRuns.addItem(new IntRef(0));
        this.oneRuns.addItem(new IntRef(0));
        this.setStatus(1);
    }

    protected static int getHighLimit() {
        return HIGH_LIMIT;
    }

    protected static int getLowLimit() {
        return LOW_LIMIT;
    }

    protected static byte getModeZero() {
        return MODE_0;
    }

    protected static byte getModeEleven() {
        return MODE_11;
    }

    public abstract boolean updateFlag(boolean setColor, ByteRef flagRef);

    protected abstract void writeRun(Position2 pos, int runStart, int runEnd);

    protected abstract void processBlock(Bitmap2 rt, Bitmap2 rt2, Rectangle2 rectangle2, Rectangle2 rectangle21, int mode);

    protected abstract void processRect(Bitmap2 rt, int x1, int y1, int x2, int y2, int mode);

    protected abstract void flush(CachedData key);

    protected abstract void fillRow(Bitmap2 rt, int y1);

    protected abstract void fillRect(Bitmap2 rt, int xStart, int yStart, int yEnd);

    protected abstract int nextChange(int limit, IntRef runRef);

    protected abstract int readBits(boolean blackRun, byte[] buffer, int count);

    protected abstract String formatName(String codec);

    protected abstract int nextCode(int mode, CachedData data);

    protected abstract int normalize(int code);

    // Packs neighbouring pixel bits of both bitmaps and the rectangle fields into one context value.
    protected static int contextForRect(Bitmap2 rt, Bitmap2 rt2, Rectangle2 rect, int w, int h, int ref) {
        // rect.getX() shifted left once keeps only the bits in mask 0x636 (bits 1, 2, 4, 5, 9 and
        // 10). Pixel reads are placed at shifts 8, 6, 3 and 0, and rect.getY() is shifted by 7
        // with no mask.
        return (rect.getX() << 1 & 0x636) | (rt.getPixel(rect.getWidth() + ref + 1) << 8) | (rt2.getPixel(
                rect.getHeight() + ref) << 6) | (rt2.getPixel(
                w + ref + 1) << 3) | rt2.getPixel(h + ref + 1) | (rect.getY() << 7);
    }

    // Packs the previous context bits with two pixel bits of the bitmap.
    protected static int contextForRow(Bitmap2 rt, int xc, int p, int rp2, int rp3,
                                       int w, int ref) {
        // Shifting xc left once and masking with 0x37A keeps bits 1, 3 to 6, 8 and 9, which leaves
        // bits 2 and 7 for the two new pixel reads; p is ORed in unshifted. Example: xc = 5 gives
        // 10 & 0x37A = 10.
        return (xc << 1 & 0x37A) | (rt.getPixel(rp3 + ref + 2) << 2) | (rt.getPixel(rp2 + ref + 1) << 7) | p;
    }

    // Packs eleven neighbouring pixel bits into one context value.
    protected static int contextForPoint(Bitmap2 rt, Bitmap2 rt2, Point2 coordinates, int rp1, int rp2,
                                         int rp3, int w) {
        // In rt, bits 10 to 8 come from offsets w-1, w and w+1 past coordinates.getX(), and bit 7
        // from w-1 past coordinates.getY(). In rt2, bit 6 comes from rp1 + w, bits 5 to 3 from row
        // rp2 and bits 2 to 0 from row rp3, each at w-1, w and w+1.
        return (rt.getPixel(coordinates.getX() + w - 1) << 10) | (rt.getPixel(coordinates.getX() + w) << 9)
                | (rt.getPixel(coordinates.getX() + w + 1) << 8) |
                (rt.getPixel(coordinates.getY() + w - 1) << 7) |
                (rt2.getPixel(rp1 + w) << 6) | (rt2.getPixel(rp2 + w - 1) << 5) | (rt2.getPixel(rp2 + w) << 4) |
                (rt2.getPixel(rp2 + w + 1) << 3) | (rt2.getPixel(rp3 + w - 1) << 2) |
                (rt2.getPixel(rp3 + w) << 1) | rt2.getPixel(rp3 + w + 1);
    }

    // Packs ten neighbouring pixel bits from three rows into one context value.
    protected static int contextForLine(Bitmap2 rt, int rp1, int rp2, int rp3, int w) {
        // Row rp1 fills bits 9 to 7 from offsets w-1 to w+1. Row rp2 fills bits 6 to 2 from w-2 to
        // w+2. Row rp3 fills bits 1 and 0 from w-2 and w-1 only.
        return (rt.getPixel(rp1 + w - 1) << 9) | (rt.getPixel(rp1 + w) << 8) | (rt.getPixel(rp1 + w + 1) << 7)
                | (rt.getPixel(rp2 + w - 2) << 6) | (rt.getPixel(rp2 + w - 1) << 5) | (rt.getPixel(rp2 + w) << 4)
                | (rt.getPixel(rp2 + w + 1) << 3) | (rt.getPixel(rp2 + w + 2) << 2) | (rt.getPixel(rp3 + w - 2) << 1)
                | rt.getPixel(rp3 + w - 1);
    }

    protected IntRef getCodingLine() {
        return codingLine;
    }

    protected void setCodingLine(final IntRef codingLine) {
        this.codingLine = codingLine;
    }

    protected IntRef getReferenceLine() {
        return referenceLine;
    }

    protected void setReferenceLine(final IntRef referenceLine) {
        this.referenceLine = referenceLine;
    }

    protected IntRef getChangeLine() {
        return changeLine;
    }

    protected void setChangeLine(final IntRef changeLine) {
        this.changeLine = changeLine;
    }

    protected IntRef getLastLine() {
        return lastLine;
    }

    protected void setLastLine(final IntRef lastLine) {
        this.lastLine = lastLine;
    }

    protected byte[] getLineBuffer() {
        return lineBuffer;
    }

    /**
     * Swaps in a new array of any size; later calls to getLineBuffer return it.
     */
    protected void setLineBuffer(final byte[] lineBuffer) {
        this.lineBuffer = lineBuffer;
    }

    protected byte[] getPageBuffer() {
        return pageBuffer;
    }

    protected void setPageBuffer(final byte[] pageBuffer) {
        this.pageBuffer = pageBuffer;
    }

    protected IntRef getStartPos() {
        return startPos;
    }

    protected void setStartPos(final IntRef startPos) {
        this.startPos = startPos;
    }

    protected IntRef getEndPos() {
        return endPos;
    }

    protected void setEndPos(final IntRef endPos) {
        this.endPos = endPos;
    }

    protected IntRef getLastRun() {
        return lastRun;
    }

    protected void setLastRun(final IntRef lastRun) {
        this.lastRun = lastRun;
    }

    protected IntRef getLastChange() {
        return lastChange;
    }

    protected void setLastChange(final IntRef lastChange) {
        this.lastChange = lastChange;
    }

    protected boolean isEndOfLine() {
        return endOfLine;
    }

    protected void setEndOfLine(final boolean endOfLine) {
        this.endOfLine = endOfLine;
    }

    protected int getBitOffset() {
        return bitOffset;
    }

    protected void setBitOffset(final int bitOffset) {
        this.bitOffset = bitOffset;
    }

    protected int getByteOffset() {
        return byteOffset;
    }

    protected void setByteOffset(final int byteOffset) {
        this.byteOffset = byteOffset;
    }

    protected IntRef getBlackPos() {
        return blackPos;
    }

    protected void setBlackPos(final IntRef blackPos) {
        this.blackPos = blackPos;
    }

    protected IntRef getWhitePos() {
        return whitePos;
    }

    protected void setWhitePos(final IntRef whitePos) {
        this.whitePos = whitePos;
    }

    protected DwgTypeNames getCodeTypes() {
        return codeTypes;
    }

    protected void setCodeTypes(final DwgTypeNames codeTypes) {
        this.codeTypes = codeTypes;
    }

    protected IntRef getRunA() {
        return runA;
    }

    protected void setRunA(final IntRef runA) {
        this.runA = runA;
    }

    protected IntRef getRunB() {
        return runB;
    }

    protected void setRunB(final IntRef runB) {
        this.runB = runB;
    }

    public boolean isBlackIsOne() {
        return this.blackIsOne;
    }

    /**
     * Returns the list itself, not a copy; CodingHelper appends to it and indexes it.
     */
    public ItemList<ByteRef> getColorFlags() {
        return colorFlags;
    }

    public final int getStatus() {
        return status;
    }

    /**
     * Public and unchecked, so setting a value out of step with the list sizes changes the index
     * that computeRunSimple hands out next.
     */
    public final void setStatus(final int status) {
        this.status = status;
    }

    public ItemList<IntRef> getOneRuns() {
        return oneRuns;
    }

    public ItemList<IntRef> getZeroRuns() {
        return zeroRuns;
    }
}
