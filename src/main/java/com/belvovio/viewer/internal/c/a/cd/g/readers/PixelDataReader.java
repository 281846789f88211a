/*
 * Decodes a stream of one-byte opcodes, read from the render state's byte source, into a geometry
 * node plus many per-item arrays held on this reader. parse reads opcodes until it sees zero and
 * hands each one to a handler. Handlers read mode bytes, optional index lists, and either raw
 * values or length-prefixed packed bytes that PixelDecoder expands into floats. Results land in
 * fields and set bits in one of three flag arrays: flagsB sized by offset, flagsC sized by
 * sampleCount, and flagsA sized by countJ. Those counts must be set before the opcodes that size
 * arrays from them. The opcode handlers turn runtime exceptions into false, and any false makes
 * parse stop and return false.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.GeometryNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.PixelDecoder;
import com.belvovio.viewer.internal.core.imaging.cad.formats.state.PointCounter;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.state.ShapeBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Base reader whose parse fills a GeometryNode from the opcode stream. Subclasses can override
 * prepareFlags and shouldContinue, and can set countJ, indexTable and sampleCount through their
 * protected setters, which is how the flagsA and flagsC groups get their sizes.
 */
abstract class PixelDataReader extends BaseReader {
    /**
     * Number of items with data in pointsC. Opcodes 1, 17 and 19 set it to offset, and opcodes 2,
     * 18 and 20 read it from the stream. initPoints counts the items that have a nonzero
     * coordinate, and readPairValues takes the value from PointCounter.
     */
    private int pixelCount;
    protected final int getPixelCount() {
        return pixelCount;
    }
    private void setPixelCount(int value) {
        pixelCount = value;
    }
    private int extraCount;
    private void setExtraCount(int value) {
        extraCount = value;
    }
    /**
     * One byte per offset item, written by opcodes 23 and 24; an item that carries one has bit
     * 1024 set in flagsB.
     */
    private byte[] rowBytes;
    protected final byte[] getRowBytes() {
        return rowBytes;
    }
    private void setRowBytes(byte[] value) {
        rowBytes = value;
    }
    /**
     * Per-item byte arrays read by opcode 24 for items whose rowBytes entry is 255; the other
     * slots stay null.
     */
    private byte[][] rowTable;
    protected final byte[][] getRowTable() {
        return rowTable;
    }
    private void setRowTable(byte[][] value) {
        rowTable = value;
    }
    /**
     * Number of rowBytes entries the last opcode 23 or 24 supplied: offset for opcode 23, a count
     * read from the stream for opcode 24.
     */
    private int stride;
    protected final int getStride() {
        return stride;
    }
    private void setStride(int value) {
        stride = value;
    }
    /**
     * Item count for the flagsB group. It sizes flagsB, pointsC to pointsJ, bytesC and rowBytes,
     * and it picks how wide counts and indices are in the stream. readPairValues, readPointArray
     * and readPointData set it.
     */
    private int offset;
    protected final int getOffset() {
        return offset;
    }
    private void setOffset(int value) {
        offset = value;
    }
    /**
     * Count of bytesC entries supplied by opcode 21 (every item) or opcode 22 (a count read from
     * the stream).
     */
    private int padding;
    protected final int getPadding() {
        return padding;
    }
    private void setPadding(int value) {
        padding = value;
    }
    /**
     * Count of bytesD entries supplied by opcode 39 or 40; it counts samples, not offset items.
     */
    private int depth;
    protected final int getDepth() {
        return depth;
    }
    private void setDepth(int value) {
        depth = value;
    }
    /**
     * Count of bytesE entries supplied by opcode 41 or 42; like depth, it counts samples.
     */
    private int width;
    protected final int getWidth() {
        return width;
    }
    private void setWidth(int value) {
        width = value;
    }
    /**
     * Count of pointsK vectors supplied by opcode 37 or 38.
     */
    private int height;
    protected final int getHeight() {
        return height;
    }
    private void setHeight(int value) {
        height = value;
    }
    /**
     * countA, countB and countC hold how many items of pointsE, pointsF and pointsG carry data.
     * Opcodes 5, 7 and 9 set them to offset, and opcodes 6, 8 and 10 read them from the stream.
     */
    private int countA;
    protected final int getCountA() {
        return countA;
    }
    private void setCountA(int value) {
        countA = value;
    }
    private int countB;
    protected final int getCountB() {
        return countB;
    }
    private void setCountB(int value) {
        countB = value;
    }
    private int countC;
    protected final int getCountC() {
        return countC;
    }
    private void setCountC(int value) {
        countC = value;
    }
    /**
     * Number of pointsH values supplied by opcode 25 or 26.
     */
    private int countD;
    protected final int getCountD() {
        return countD;
    }
    private void setCountD(int value) {
        countD = value;
    }
    /**
     * countE, countF and countG pair with pointsI, pointsL and pointsJ, which are filled by
     * opcodes 15/16, 13/14 and 11/12.
     */
    private int countE;
    protected final int getCountE() {
        return countE;
    }
    private void setCountE(int value) {
        countE = value;
    }
    private int countF;
    protected final int getCountF() {
        return countF;
    }
    private void setCountF(int value) {
        countF = value;
    }
    private int countG;
    protected final int getCountG() {
        return countG;
    }
    private void setCountG(int value) {
        countG = value;
    }
    /**
     * Number of pointsA triples supplied by opcode 33 or 34.
     */
    private int countH;
    protected final int getCountH() {
        return countH;
    }
    private void setCountH(int value) {
        countH = value;
    }
    /**
     * Number of pointsB values supplied by opcode 35 or 36.
     */
    private int countI;
    protected final int getCountI() {
        return countI;
    }
    private void setCountI(int value) {
        countI = value;
    }
    /**
     * Three floats per countJ item, filled by opcodes 71 and 72; bit 1 in flagsA marks the items
     * that carry them.
     */
    private float[] coordsA;
    protected final float[] getCoordsA() {
        return coordsA;
    }
    private void setCoordsA(float[] value) {
        coordsA = value;
    }
    /**
     * One float per countJ item from opcodes 73 and 74, marked by bit 2 in flagsA.
     */
    private float[] coordsB;
    protected final float[] getCoordsB() {
        return coordsB;
    }
    private void setCoordsB(float[] value) {
        coordsB = value;
    }
    /**
     * One float per countJ item from opcodes 81 and 82, marked by bit 32 in flagsA.
     */
    private float[] coordsC;
    protected final float[] getCoordsC() {
        return coordsC;
    }
    private void setCoordsC(float[] value) {
        coordsC = value;
    }
    /**
     * Three floats per countJ item from opcodes 75 and 76. They arrive as angle pairs and are
     * expanded to unit vectors, and bit 4 in flagsA marks them.
     */
    private float[] coordsD;
    protected final float[] getCoordsD() {
        return coordsD;
    }
    private void setCoordsD(float[] value) {
        coordsD = value;
    }
    /**
     * One byte per countJ item from opcodes 77 and 78, marked by bit 8 in flagsA.
     */
    private byte[] bytesA;
    protected final byte[] getBytesA() {
        return bytesA;
    }
    private void setBytesA(byte[] value) {
        bytesA = value;
    }
    /**
     * One byte per countJ item from opcodes 79 and 80, marked by bit 16 in flagsA. In opcode 80
     * the value 255 means an extra row follows in byteRowsA.
     */
    private byte[] bytesB;
    protected final byte[] getBytesB() {
        return bytesB;
    }
    private void setBytesB(byte[] value) {
        bytesB = value;
    }
    /**
     * Extra byte rows read by opcode 80 for items whose bytesB entry is 255; the other slots stay
     * null.
     */
    private byte[][] byteRowsA;
    protected final byte[][] getByteRowsA() {
        return byteRowsA;
    }
    private void setByteRowsA(byte[][] value) {
        byteRowsA = value;
    }
    /**
     * One flag word per countJ item recording which arrays of the group hold data for it: bit 1
     * coordsA, 2 coordsB, 4 coordsD, 8 bytesA, 16 bytesB, 32 coordsC.
     */
    private long[] flagsA;
    protected final long[] getFlagsA() {
        return flagsA;
    }
    private void setFlagsA(long[] value) {
        flagsA = value;
    }
    /**
     * Item count for the flagsA group. parse sets it to -1, which makes initFlagsA call
     * prepareFlags first. Subclasses set the real value through the protected setter; a value
     * still at -1 makes the flagsA allocation throw, which initFlagsA reports as false.
     */
    private int countJ;
    protected final int getCountJ() {
        return countJ;
    }
    protected final void setCountJ(int value) {
        countJ = value;
    }
    /**
     * countK to countP count the items with data in coordsA, coordsB, coordsD, bytesB, coordsC and
     * bytesA, in that order.
     */
    private int countK;
    protected final int getCountK() {
        return countK;
    }
    private void setCountK(int value) {
        countK = value;
    }
    private int countL;
    protected final int getCountL() {
        return countL;
    }
    private void setCountL(int value) {
        countL = value;
    }
    private int countM;
    protected final int getCountM() {
        return countM;
    }
    private void setCountM(int value) {
        countM = value;
    }
    private int countN;
    protected final int getCountN() {
        return countN;
    }
    private void setCountN(int value) {
        countN = value;
    }
    private int countO;
    protected final int getCountO() {
        return countO;
    }
    private void setCountO(int value) {
        countO = value;
    }
    private int countP;
    protected final int getCountP() {
        return countP;
    }
    private void setCountP(int value) {
        countP = value;
    }
    /**
     * parse clears this table. initFlagsA refuses to build flagsA while it is null, so it has to
     * be set through the protected setter before opcodes 71 to 82 can succeed.
     */
    private int[] indexTable;
    protected final int[] getIndexTable() {
        return indexTable;
    }

    protected final void setIndexTable(int[] value) {
        indexTable = value;
    }
    /**
     * Three floats per sample from opcodes 33 and 34, marked by bit 1 in flagsC. Opcode 33 also
     * hands this array to the node as its weights.
     */
    private float[] pointsA;
    protected final float[] getPointsA() {
        return pointsA;
    }
    private void setPointsA(float[] value) {
        pointsA = value;
    }
    /**
     * One float per sample from opcodes 35 and 36, marked by bit 2 in flagsC. Packed values pass
     * through snapValues before they are stored.
     */
    private float[] pointsB;
    protected final float[] getPointsB() {
        return pointsB;
    }
    private void setPointsB(float[] value) {
        pointsB = value;
    }
    /**
     * Three floats per offset item from opcodes 1, 2 and 17 to 20, marked by bit 1 in flagsB.
     */
    private float[] pointsC;
    protected final float[] getPointsC() {
        return pointsC;
    }
    private void setPointsC(float[] value) {
        pointsC = value;
    }
    /**
     * modeC floats per offset item from opcodes 3, 4, 27 and 28, marked by bit 2 in flagsB.
     * setSamples drops this array when a different positive modeC is requested.
     */
    private float[] pointsD;
    protected final float[] getPointsD() {
        return pointsD;
    }
    private void setPointsD(float[] value) {
        pointsD = value;
    }
    /**
     * pointsE, pointsF and pointsG hold three floats per offset item from opcodes 5/6, 7/8 and
     * 9/10, marked by bits 4, 8 and 16 in flagsB.
     */
    private float[] pointsE;
    protected final float[] getPointsE() {
        return pointsE;
    }
    private void setPointsE(float[] value) {
        pointsE = value;
    }
    private float[] pointsF;
    protected final float[] getPointsF() {
        return pointsF;
    }
    private void setPointsF(float[] value) {
        pointsF = value;
    }
    private float[] pointsG;
    protected final float[] getPointsG() {
        return pointsG;
    }
    private void setPointsG(float[] value) {
        pointsG = value;
    }
    /**
     * One float per offset item from opcodes 25 and 26, marked by bit 512 in flagsB.
     */
    private float[] pointsH;
    protected final float[] getPointsH() {
        return pointsH;
    }
    private void setPointsH(float[] value) {
        pointsH = value;
    }
    /**
     * pointsI, pointsJ and pointsL hold one float per offset item from opcodes 15/16, 11/12 and
     * 13/14, marked by bits 128, 32 and 64 in flagsB.
     */
    private float[] pointsI;
    protected final float[] getPointsI() {
        return pointsI;
    }
    private void setPointsI(float[] value) {
        pointsI = value;
    }
    private float[] pointsJ;
    protected final float[] getPointsJ() {
        return pointsJ;
    }
    private void setPointsJ(float[] value) {
        pointsJ = value;
    }
    /**
     * One byte per offset item from opcodes 21 and 22, marked by bit 256 in flagsB.
     */
    private byte[] bytesC;
    protected final byte[] getBytesC() {
        return bytesC;
    }
    private void setBytesC(byte[] value) {
        bytesC = value;
    }
    /**
     * One byte per sample from opcodes 39 and 40, marked by bit 8 in flagsC.
     */
    private byte[] bytesD;
    protected final byte[] getBytesD() {
        return bytesD;
    }
    private void setBytesD(byte[] value) {
        bytesD = value;
    }
    /**
     * One byte per sample from opcodes 41 and 42, marked by bit 16 in flagsC.
     */
    private byte[] bytesE;
    protected final byte[] getBytesE() {
        return bytesE;
    }
    private void setBytesE(byte[] value) {
        bytesE = value;
    }
    /**
     * Three floats per sample from opcodes 37 and 38. They arrive as angle pairs and are expanded
     * to unit vectors, and bit 4 in flagsC marks them.
     */
    private float[] pointsK;
    protected final float[] getPointsK() {
        return pointsK;
    }
    private void setPointsK(float[] value) {
        pointsK = value;
    }
    private float[] pointsL;
    protected final float[] getPointsL() {
        return pointsL;
    }
    private void setPointsL(float[] value) {
        pointsL = value;
    }
    /**
     * One flag word per offset item. If it is absent, parse creates it with the offset current at
     * that moment, so offset must be known before parse runs. Opcodes OR in 1 for pointsC, 2 for
     * pointsD, 4/8/16 for pointsE-G, 32/64/128 for pointsJ/L/I, 256 for bytesC, 512 for pointsH
     * and 1024 for rowBytes.
     */
    private long[] flagsB;
    protected final long[] getFlagsB() {
        return flagsB;
    }
    private void setFlagsB(long[] value) {
        flagsB = value;
    }
    /**
     * One flag word per sample. initFlagsC creates it with the sampleCount current at the first
     * sample opcode. Bits: 1 pointsA, 2 pointsB, 4 pointsK, 8 bytesD, 16 bytesE.
     */
    private long[] flagsC;
    protected final long[] getFlagsC() {
        return flagsC;
    }
    private void setFlagsC(long[] value) {
        flagsC = value;
    }
    /**
     * One int per sample, produced by opcode 51 from one of four stored layouts.
     */
    private int[] indexTable2;
    protected final int[] getIndexTable2() {
        return indexTable2;
    }
    private void setIndexTable2(int[] value) {
        indexTable2 = value;
    }
    /**
     * First mode byte of most opcodes. Several handlers require it to be 1, and opcode 2 also
     * accepts 7. Opcodes 21 to 26, 33 to 42 and 71 to 82 store it without a check, and opcode 51
     * uses its bits as layout and width selectors. readValue stores 4 when it skips the read.
     */
    private byte modeA;
    protected final byte getModeA() {
        return modeA;
    }
    private void setModeA(byte value) {
        modeA = value;
    }
    /**
     * Second mode byte, passed as the third argument of PixelDecoder.decodeIndexed. In opcode 1
     * below state depth 650 it is treated as bits per item when sizing the data. In readPointData
     * the value 8 selects decodeRgb8.
     */
    private byte modeB;
    protected final byte getModeB() {
        return modeB;
    }
    private void setModeB(byte value) {
        modeB = value;
    }
    /**
     * Opcode byte last read by parse; paired handlers test it to choose between their two
     * variants.
     */
    private byte opcode;
    protected final byte getOpcode() {
        return opcode;
    }
    private void setOpcode(byte value) {
        opcode = value;
    }
    /**
     * Floats per item in pointsD. Opcodes 27 and 28 read it from the stream, and so do opcodes 3
     * and 4 at state depth 1175 or more; otherwise it is 3.
     */
    private byte modeC;
    protected final byte getModeC() {
        return modeC;
    }
    private void setModeC(byte value) {
        modeC = value;
    }
    /**
     * Number of pointsD items holding data: offset after opcodes 3 and 28, the listed count after
     * opcodes 4 and 27.
     */
    private int countQ;
    protected final int getCountQ() {
        return countQ;
    }
    private void setCountQ(int value) {
        countQ = value;
    }
    /**
     * Result stored by readTile on success.
     */
    private int tmpCount;
    private void setTmpCount(int value) {
        tmpCount = value;
    }
    /**
     * Length in bytes of the packed data for the current opcode. It is either read as an int32 or
     * computed from the item count.
     */
    private int byteLength;
    protected final int getByteLength() {
        return byteLength;
    }
    private void setByteLength(int value) {
        byteLength = value;
    }
    /**
     * Raw bytes of the current opcode before decoding. Most handlers replace it with the array
     * readBytes returns, so its length follows the last read.
     */
    private byte[] packedBuffer;
    protected final byte[] getPackedBuffer() {
        return packedBuffer;
    }
    private void setPackedBuffer(byte[] value) {
        packedBuffer = value;
    }
    /**
     * Float parameters handed to the decoders. parse allocates 256 entries per call, and opcodes
     * fill a prefix (6 entries, 2*modeC entries or all 256) before decoding.
     */
    private float[] paletteBuffer;
    protected final float[] getPaletteBuffer() {
        return paletteBuffer;
    }
    private void setPaletteBuffer(float[] value) {
        paletteBuffer = value;
    }
    /**
     * Fixed capacity of paletteBuffer; readPalette rejects requests larger than this.
     */
    protected final int getMaxPaletteSize() {
        return 256;
    }
    /**
     * Item count for the flagsC group. It sizes flagsC, pointsA, pointsB, pointsK, bytesD, bytesE
     * and indexTable2, and countItems derives it from an index table.
     */
    private int sampleCount;
    protected final int getSampleCount() {
        return sampleCount;
    }
    protected final void setSampleCount(int value) {
        sampleCount = value;
    }

    /**
     * Reads opcodes until a zero byte and returns true. It returns false as soon as the state or
     * its byte source is missing, the element is not a GeometryNode, an opcode is unknown, or a
     * handler fails. Each call gives the node a fresh child list and this reader a fresh 256-float
     * palette; arrays filled by an earlier call stay in place.
     */
    @Override
    public boolean parse(RenderState state, StyleElement element) {
       {
            if (state == null) {
                return false;
            }
            // The element must be a GeometryNode; a null result from the cast ends the parse with
            // false.
            GeometryNode geometryNode = TypeHelper.castTo(element, GeometryNode.class);
            if (geometryNode == null) {
                return false;
            }
            if (state.getColorSpace() == null) {
                return false;
            }
            // indexTable is cleared and countJ ends at -1. The first opcode in the 71 to 82 range
            // therefore calls prepareFlags, and initFlagsA then needs a non-null indexTable.
            setIndexTable(null);
            setCountJ(0);
            setExtraCount(0);
            setPaletteBuffer(new float[getMaxPaletteSize()]);
            geometryNode.setChildren(new ItemList<StyleElement>());
            setCountJ(-1);
            // flagsB is created only when absent, sized by the offset already set. With offset
            // still zero it has no entries, so any later per-item flag write throws and the
            // handler reports false.
            if (getFlagsB() == null) {
                if (!initFlags((long[])null, geometryNode)) {
                    return false;
                }
            }
            while (true) {
                // Each loop step consumes one opcode byte. This read is outside any try block, so
                // a stream exception here propagates out of parse instead of becoming false.
                setOpcode(state.getColorSpace().readBytes(1)[0]);
                // Opcode zero ends the record successfully; bytes after it are left for the
                // caller.
                if (getOpcode() == 0) {
                    break;
                }
                // Paired opcodes share a handler, which tests getOpcode or its byte argument to
                // tell the variants apart.
                switch (getOpcode()) {
                case 1:
                    if (!readOpcode1(state)) {
                        return false;
                    }
                    break;
                case 2:
                    if (!readOpcode2(state)) {
                        return false;
                    }
                    break;
                case 3:
                case 28:
                    if (!readOpcode3Or28(state, geometryNode)) {
                        return false;
                    }
                    break;
                case 4:
                case 27:
                    if (!readOpcode4Or27(state, geometryNode)) {
                        return false;
                    }
                    break;
                case 5:
                case 7:
                case 9:
                    if (!readOpcode5_7_9(state, getOpcode())) {
                        return false;
                    }
                    break;
                case 6:
                case 8:
                case 10:
                    if (!readOpcode6_8_10(state, getOpcode())) {
                        return false;
                    }
                    break;
                case 11:
                case 13:
                case 15:
                    if (!readOpcode11_13_15(state, getOpcode())) {
                        return false;
                    }
                    break;
                case 12:
                case 14:
                case 16:
                    if (!readOpcode12_14_16(state, getOpcode())) {
                        return false;
                    }
                    break;
                case 17:
                case 19:
                    if (!readOpcode17Or19(state, geometryNode)) {
                        return false;
                    }
                    break;
                case 18:
                case 20:
                    if (!readOpcode18Or20(state, geometryNode)) {
                        return false;
                    }
                    break;
                case 21:
                case 22:
                    if (!readOpcode21_22(state, geometryNode)) {
                        return false;
                    }
                    break;
                case 23:
                case 24:
                    if (!readOpcode23_24(state, geometryNode)) {
                        return false;
                    }
                    break;
                case 25:
                case 26:
                    if (!readOpcode25_26(state, geometryNode)) {
                        return false;
                    }
                    break;
                // Opcodes 33 to 42 and 51 work on samples, so flagsC is created first, sized by
                // the current sampleCount, and reused by later sample opcodes in the same parse.
                case 51:
                    if (getFlagsC() == null) {
                        if (!initFlagsC(null)) {
                            return false;
                        }
                    }
                    if (!readOpcode51(state)) {
                        return false;
                    }
                    break;
                // Opcode 99 nests a child element that is parsed from the same stream before the
                // loop continues.
                case 99:
                    if (!readChildShape(state, geometryNode)) {
                        return false;
                    }
                    break;
                case 33:
                    if (getFlagsC() == null) {
                        if (!initFlagsC(null)) {
                            return false;
                        }
                    }
                    if (!readOpcode33(state, geometryNode)) {
                        return false;
                    }
                    break;
                case 34:
                    if (getFlagsC() == null) {
                        if (!initFlagsC(null)) {
                            return false;
                        }
                    }
                    if (!readOpcode34(state)) {
                        return false;
                    }
                    break;
                case 35:
                    if (getFlagsC() == null) {
                        if (!initFlagsC(null)) {
                            return false;
                        }
                    }
                    if (!readOpcode35(state)) {
                        return false;
                    }
                    break;
                case 36:
                    if (getFlagsC() == null) {
                        if (!initFlagsC(null)) {
                            return false;
                        }
                    }
                    if (!readOpcode36(state)) {
                        return false;
                    }
                    break;
                case 37:
                case 38:
                    if (getFlagsC() == null) {
                        if (!initFlagsC(null)) {
                            return false;
                        }
                    }
                    if (!readOpcode37_38(state)) {
                        return false;
                    }
                    break;
                case 39:
                case 40:
                    if (getFlagsC() == null) {
                        if (!initFlagsC(null)) {
                            return false;
                        }
                    }
                    if (!readOpcode39_40(state, geometryNode)) {
                        return false;
                    }
                    break;
                case 41:
                case 42:
                    if (getFlagsC() == null) {
                        if (!initFlagsC(null)) {
                            return false;
                        }
                    }
                    if (!readOpcode41_42(state, geometryNode)) {
                        return false;
                    }
                    break;
                // Opcodes 71 to 82 work on the countJ group and need flagsA first; initFlagsA may
                // call prepareFlags and fails while no index table is set.
                case 71:
                case 72:
                    if (getFlagsA() == null) {
                        if (!initFlagsA(null, geometryNode)) {
                            return false;
                        }
                    }
                    if (!readOpcode71_72(state, geometryNode)) {
                        return false;
                    }
                    break;
                case 73:
                case 74:
                    if (getFlagsA() == null) {
                        if (!initFlagsA(null, geometryNode)) {
                            return false;
                        }
                    }
                    if (!readOpcode73_74(state, geometryNode)) {
                        return false;
                    }
                    break;
                case 75:
                case 76:
                    if (getFlagsA() == null) {
                        if (!initFlagsA(null, geometryNode)) {
                            return false;
                        }
                    }
                    if (!readOpcode75_76(state, geometryNode)) {
                        return false;
                    }
                    break;
                case 77:
                case 78:
                    if (getFlagsA() == null) {
                        if (!initFlagsA(null, geometryNode)) {
                            return false;
                        }
                    }
                    if (!readOpcode77_78(state, geometryNode)) {
                        return false;
                    }
                    break;
                case 79:
                case 80:
                    if (getFlagsA() == null) {
                        if (!initFlagsA(null, geometryNode)) {
                            return false;
                        }
                    }
                    if (!readOpcode79_80(state, geometryNode)) {
                        return false;
                    }
                    break;
                case 81:
                case 82:
                    if (getFlagsA() == null) {
                        if (!initFlagsA(null, geometryNode)) {
                            return false;
                        }
                    }
                    if (!readOpcode81_82(state, geometryNode)) {
                        return false;
                    }
                    break;
                // Any opcode not listed ends the parse with false and leaves the remaining bytes
                // unread.
                default:
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Hook called by initFlagsA while countJ is -1. This default returns false, so without an
     * override opcodes 71 to 82 fail.
     */
    protected boolean prepareFlags(GeometryNode geometryNode) {
        return false;
    }

    /**
     * Final check in initFlagsA after flagsA is built; returning false makes initFlagsA, and so
     * the opcode, fail.
     */
    protected boolean shouldContinue() {
        return true;
    }

    /**
     * Same as the three-argument form with isOptional false, so the mode byte is always read.
     */
    protected final boolean readValue(RenderState state, GeometryNode geometryNode) {
        return readValue(state, false, geometryNode);
    }

    /**
     * Stores one mode byte in modeA. When isOptional is true and the node's flags have neither bit
     * 0x01 nor bit 0x40, no byte is consumed and modeA becomes 4. For example, flags 0x02 give
     * 0x02 & 0x41 = 0 and skip the read, while flags 0x40 read the byte.
     */
    protected final boolean readValue(RenderState state, boolean isOptional, GeometryNode geometryNode) {
        if (geometryNode == null) {
            return false;
        }
        if ((isOptional) && ((((geometryNode.getFlags() & 0xFF) & 0x41)) == 0)) {
            setModeA((byte)4);
            return true;
        }
        if (state == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }
        try {
			// A stream failure here returns false and leaves modeA at its previous value.
			setModeA(state.getColorSpace().readBytes(1)[0]);
        	return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Reads one byte from the stream and stores it as the node's flags; readValue and countItems
     * test those flags later.
     */
    protected final boolean readFlagValue(RenderState state, GeometryNode geometryNode) {
        if (state == null) {
            return false;
        }
        if (geometryNode == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            geometryNode.setFlags(state.getColorSpace().readBytes(1)[0]);
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Writes the given mode as the node's flags without touching the stream; a null node is
     * ignored.
     */
    protected final void applyFlags(byte mode, GeometryNode geometryNode) {
        if (geometryNode == null) {
            return;
        }
        geometryNode.setFlags(mode);
    }

    /**
     * Derives sampleCount from a run list in which each entry n is followed by |n| values, so the
     * walk steps |n|+1 slots. If bit 4 of the node flags is set, it adds n-2 for each entry
     * whatever its sign; otherwise it counts entries with n > 0. For [3,a,b,c,-2,d,e,4,f,g,h,i]
     * the sum is 1 - 4 + 2 = -1 with the bit and the count is 2 without it.
     */
    protected final boolean countItems(int[] indexTable, GeometryNode geometryNode) {
        if (geometryNode == null) {
            return false;
        }
        int value = 0;
        if (((((geometryNode.getFlags() & 0xFF)) & 4)) != 0) {
            setSampleCount(0);
            value = 0;
            // The table is read without a null check, so a null table throws; an entry of 0 moves
            // the walk on by one slot.
            while (value < indexTable.length) {
                setSampleCount(getSampleCount() + (indexTable[value] - 2));
                if (indexTable[value] > 0) {
                    value += indexTable[value] + 1;
                } else {
                    value += -indexTable[value] + 1;
                }
            }
        } else {
            setSampleCount(0);
            value = 0;
            while (value < indexTable.length) {
                if (indexTable[value] > 0) {
                    setSampleCount(getSampleCount() + 1);
                    value += indexTable[value] + 1;
                } else {
                    value += -indexTable[value] + 1;
                }
            }
        }
        return true;
    }

    /**
     * Reads one byte into the node's mode; readPointData tests bit 8 of that mode to take the
     * palette from the state's matrix.
     */
    protected final boolean readModeValue(RenderState state, GeometryNode geometryNode) {
        if (state == null) {
            return false;
        }
        if (geometryNode == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            geometryNode.setMode(state.getColorSpace().readBytes(1)[0]);            
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Reads an int32 length and then that many bytes. The buffer grown before the read is replaced
     * by the array readBytes returns, so afterwards packedBuffer holds exactly the bytes read; a
     * stream failure yields false.
     */
    protected final boolean readPackedData(RenderState state) {
        if (state == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            setByteLength(state.getColorSpace().readInt32());
            if ((getPackedBuffer() == null) || (getPackedBuffer().length < getByteLength())) {
                setPackedBuffer(new byte[MathOps.max(getByteLength(), 3 * getOffset())]);
            }
            setPackedBuffer(state.getColorSpace().readBytes(getByteLength()));
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Asks the state to find a tile for the given value. findTile reports its result through a
     * one-element array, which is read before the success check and stored in tmpCount only on
     * success.
     */
    protected final boolean readTile(RenderState state, int value) {
        if (state == null) {
            return false;
        }
        try {
            int[] tmpVar;
            tmpVar = new int[] {
                    0
            };
            int[] tmpCount = tmpVar;
            boolean flag = !state.findTile(value, tmpCount);
            int tmp = tmpCount[0];
            if (flag) {
                return false;
            }
            setTmpCount(tmp);
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Reads value floats into the start of paletteBuffer. Requests above 256 fail before any read,
     * and a stream failure part way leaves the entries already read overwritten.
     */
    protected final boolean readPalette(RenderState state, int value) {
        if (state == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }
        if (value > getMaxPaletteSize()) {
            return false;
        }
        try {
            for (int i = 0; i < value; i++) {
                getPaletteBuffer()[i] = state.getColorSpace().readFloat();
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Reads a one-byte resource key. Zero means no child and succeeds without further reads.
     * Otherwise the key must name a resource whose ShapeBase supplies a reader, and that reader
     * parses a new element from the same stream before it is appended to the node's children, so a
     * failing child also fails this parent.
     */
    protected final boolean readChildShape(RenderState state, GeometryNode geometryNode) {
        if (state == null) {
            return false;
        }
        if (geometryNode == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            byte value = state.getColorSpace().readBytes(1)[0];
            if ((value & 0xFF) == 0) {
                return true;
            }
            // The resources are looked up with the byte key as read, so keys above 127 appear as
            // negative byte values.
            if (!state.getResources().containsKey(value)) {
                return false;
            }
            // The resource is cast to ShapeBase; a resource of another type throws, and the catch
            // returns false.
            BaseReader baseReader = ((ShapeBase)state.getResources().get_Item(value)).getShapeStyle();
            if (baseReader == null) {
                return false;
            }
            StyleElement childElement = baseReader.createElement();
            if (!baseReader.parse(state, childElement)) {
                return false;
            }
            // The child is added only after its own parse succeeded, so a failed child is never
            // attached.
            geometryNode.getChildren().addItem(childElement);
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Calls PointCounter.countPoints with two one-element out-arrays. offset and pixelCount change
     * only when it succeeds, so a failure leaves the earlier counts in place.
     */
    protected final boolean readPairValues(byte[] bytes, int[] indexTable) {
        int tmpOffset = 0;
        int tmpPixelCount = 0;
        int[] tmpVar = {
                0
        };
        int[] tmpVar1 = {
                0
        };
        boolean hasFailed = !PointCounter.countPoints(bytes, tmpVar, tmpVar1, indexTable);
        tmpOffset = tmpVar[0];
        tmpPixelCount = tmpVar1[0];
        if (hasFailed) {
            return false;
        }
        setOffset(tmpOffset);
        setPixelCount(tmpPixelCount);
        return true;
    }

    /**
     * Sets offset and gives the node a zeroed array of offset*3 floats. Supplied values are copied
     * only when the array is long enough; a null or shorter array still returns true and leaves
     * zeros. For value 2 and six or more floats, the first six are copied.
     */
    protected final boolean readPointArray(int value, float[] pointArray, GeometryNode geometryNode) {
        if (geometryNode == null) {
            return false;
        }
        setOffset(value);
        geometryNode.setPoints(new float[getOffset() * 3]);
        if (pointArray == null) {
            return true;
        }
        if (pointArray.length < geometryNode.getPoints().length) {
            return true;
        }
        for (int i = 0; i < geometryNode.getPoints().length; i++) {
            geometryNode.getPoints()[i] = pointArray[i];
        }
        return true;
    }

    /**
     * Reads the node's point set in this order: an int32 count into offset, 256 palette floats, a
     * mode byte into modeB, then packed bytes decoded into three floats per item. A count of zero
     * returns true and leaves the node's points untouched.
     */
    protected final boolean readPointData(RenderState state, GeometryNode geometryNode) {
        if (state == null) {
            // This check comes before the try block, so a null state raises BaseException instead
            // of returning false.
            throw new BaseException("Null hoops parser.");
        }
        if (geometryNode == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            setOffset(state.getColorSpace().readInt32());
            if (getOffset() == 0) {
                return true;
            }
            // Bit 8 of the node's mode copies the 256 palette values from the state's matrix
            // instead of reading them from the stream; a missing matrix returns false.
            if (((((geometryNode.getMode() & 0xFF)) & 8)) != 0) {
                if (state.getMatrix() == null) {
                    return false;
                }
                for (int i = 0; i < getMaxPaletteSize(); i++) {
                    getPaletteBuffer()[i] = state.getMatrix()[i];
                }
            } else {
                readPalette(state, getMaxPaletteSize());
            }
            setModeB(state.getColorSpace().readBytes(1)[0]);
            // At state depth 650 or more the packed length is stored as an int32. Below that it is
            // three bytes per item, e.g. 3 * 100 = 300 for 100 items.
            if (state.getDepth() >= 650) {
                setByteLength(state.getColorSpace().readInt32());
            } else {
                setByteLength(3 * getOffset());
            }
            setPackedBuffer(state.getColorSpace().readBytes(getByteLength()));
            {
                // decodeIndexed is used at state depth 650 or more unless modeB is 8; otherwise
                // decodeRgb8 decodes the bytes with the palette values. The one-element arrays let
                // either decoder replace the node's point array, and the result is written back to
                // the node.
                float[] tmpVar = geometryNode.getPoints();
                float[] buffer;
                if ((state.getDepth() >= 650) && ((getModeB() & 0xFF) != 8)) {
                    float[][] tmpPointArray = {
                            tmpVar
                    };
                    boolean hasFailed = !PixelDecoder.decodeIndexed(getOffset(), 3, (getModeB() & 0xFF), getPaletteBuffer(), getPackedBuffer(), tmpPointArray);
                    buffer = tmpPointArray[0];
                    if (hasFailed) {
                        return false;
                    }
                    geometryNode.setPoints(buffer);
                } else {
                    float[][] tmpPointArray = {
                            tmpVar
                    };
                    boolean hasFailed = !PixelDecoder.decodeRgb8(getOffset(), getPackedBuffer(), tmpPointArray, getPaletteBuffer());
                    buffer = tmpPointArray[0];
                    if (hasFailed) {
                        return false;
                    }
                }
                geometryNode.setPoints(buffer);
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Creates flagsB with one zeroed entry per offset item. Given values are copied only when
     * their length equals the node's point array length; otherwise the zeros stay and the call
     * still returns true. The node's points must be non-null when values are passed, since this
     * method has no try block.
     */
    protected final boolean initFlags(long[] flagValues, GeometryNode geometryNode) {
        if (geometryNode == null) {
            return false;
        }
        setFlagsB(new long[getOffset()]);
        if (flagValues == null) {
            return true;
        }
        if (flagValues.length != geometryNode.getPoints().length) {
            return true;
        }
        for (int i = 0; i < flagValues.length; i++) {
            getFlagsB()[i] = flagValues[i];
        }
        return true;
    }

    /**
     * Allocates a zeroed pointsC of three floats per offset item. With values, it copies them,
     * then counts the items that have any coordinate with magnitude above Float.MIN_VALUE and sets
     * bit 1 for those. For (0,0,0),(0,2,0) pixelCount becomes 1 and only item 1 is flagged.
     * Without values, pixelCount keeps its old value.
     */
    protected final boolean initPoints(float[] pointValues, GeometryNode geometryNode) {
        try {
            setPointsC(new float[3 * getOffset()]);
            if (pointValues != null) {
                // flagsB is created on demand because the counting loop below writes bit 1 into
                // it.
                if (getFlagsB() == null) {
                    initFlags((long[])null, geometryNode);
                }
                // The values must hold at least 3*offset floats; a shorter array throws and the
                // method returns false.
                for (int i = 0; i < 3 * getOffset(); i++) {
                    getPointsC()[i] = pointValues[i];
                }
                {
                    setPixelCount(0);
                    int i = 0;
                    while (i < getOffset()) {
                        if ((MathOps.abs(pointValues[3 * i + 0]) > Float.MIN_VALUE) || (MathOps.abs(pointValues[3 * i + 1]) > Float.MIN_VALUE) || (MathOps.abs(pointValues[3 * i + 2]) > Float.MIN_VALUE)) {
                            setPixelCount(getPixelCount() + 1);
                            getFlagsB()[i] = (getFlagsB()[i] | 1L) & 0xffffffffL;
                        }
                        i++;
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    // Turns (theta, phi) angle pairs into unit vectors; walks from the end so the
    // source and target may be the same array.
     private boolean expandSamples(long[] flagValues, int flagMask, int pointCount, float[] pointValues, float[][] pointArray) {
        // The pair for item i sits at 2i and its vector at 3i. Since 3i >= 2i, writing from the
        // last item backwards never overwrites a pair still to be read, so source and target may
        // share one array. For theta 0 and phi pi/2 the vector is (1, 0, 0).
        try {
            int index1 = 0;
            int loopLimit = 0;
            // With pointCount zero the start indices are negative, so the first array access
            // throws and the method returns false.
            int index2 = 2 * (pointCount - 1);
            int index3 = 3 * (pointCount - 1);
            float[] points = pointArray[0];
            if (flagValues != null) {
                // The flag index starts at the last item only when flags are given, and it stops
                // decreasing at zero.
                index1 += pointCount - 1;
            }
            while (true) {
                if ((flagValues != null) && ((flagValues[index1] & flagMask) == 0)) {
                    // An item lacking flagMask becomes a zero vector, and its pair is not read.
                    points[index3 + 0] = 0;
                    points[index3 + 1] = 0;
                    points[index3 + 2] = 0;
                } else {
                    float thetaValue = pointValues[index2 + 0];
                    float phiValue = pointValues[index2 + 1];
                    {
                        float sinValue = (float)MathOps.sin(phiValue);
                        points[index3 + 0] = sinValue * (float)MathOps.cos(thetaValue);
                        points[index3 + 1] = (float)MathOps.cos(phiValue);
                        points[index3 + 2] = sinValue * (float)MathOps.sin(thetaValue);
                    }
                }
                // The loop ends after the item whose pair starts at index 0.
                if (index2 == loopLimit) {
                    break;
                }
                if (index1 != 0) {
                    index1--;
                }
                index2 -= 2;
                index3 -= 3;
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

     /**
      * Prepares pointsD for modeValue floats per item. A positive modeValue that differs from the
      * current modeC drops the old array and becomes the new modeC; zero or less keeps modeC. An
      * absent pointsD is allocated as modeValue*offset floats, e.g. 3 * 50 = 150. Given values are
      * copied for every item, bit 2 is set in flagsB for every item, and countQ becomes offset.
      */
     private boolean setSamples(float[] sampleValues, int modeValue, GeometryNode geometryNode) {
        try {
            if (modeValue <= 0) {
                modeValue = (getModeC() & 0xFF);
            } else {
                if (getPointsD() != null) {
                    if ((getModeC() & 0xFF) != modeValue) {
                        setPointsD((float[])null);
                    }
                }
                setModeC((byte)modeValue);
            }
            if (getPointsD() == null) {
                setPointsD(new float[modeValue * getOffset()]);
            }
            if (sampleValues == null) {
                return true;
            }
            if (getFlagsB() == null) {
                if (!initFlags((long[])null, geometryNode)) {
                    return false;
                }
            }
            if (getFlagsB() != null) {
                for (int i = 0; i < getOffset(); i++) {
                    getFlagsB()[i] = (getFlagsB()[i] | 2L) & 0xffffffffL;
                }
                // The values must hold at least modeValue*offset floats; a shorter array throws
                // and the method returns false.
                for (int i = 0; i < modeValue * getOffset(); i++) {
                    getPointsD()[i] = sampleValues[i];
                }
                setCountQ(getOffset());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    
    /**
     * Reads pointsC for a listed subset of items: a count, that many item indices, then values for
     * flagged items only. Opcode 18 gives three floats per item; opcode 20 gives an angle pair
     * that is expanded to a unit vector.
     */
    private boolean readOpcode18Or20(RenderState state, GeometryNode geometryNode) {
        try {
            if ((getOpcode() != 18) && (getOpcode() != 20)) {
                return false;
            }
            // Counts and indices use the narrowest width that can hold offset: one byte below 256,
            // two bytes below 65536, otherwise four. With offset 300 they are read as 16-bit
            // values. The same rule recurs in every indexed handler of the flagsB group.
            if (getOffset() < 256) {
                setPixelCount(state.getColorSpace().readBytes(1)[0] & 0xFF);
            } else if (getOffset() < 65536) {
                setPixelCount(state.getColorSpace().readUInt16() & 0xFFFF);
            } else {
                setPixelCount(state.getColorSpace().readInt32());
            }
            // A count above offset is rejected before any index is read.
            if (getPixelCount() > getOffset()) {
                return false;
            }
            // initPoints with null replaces pointsC by a zeroed array but leaves flagsB alone, so
            // bits set by earlier opcodes stay.
            if (!initPoints((float[])null, geometryNode)) {
                return false;
            }
            for (int i = 0; i < getPixelCount(); i++) {
                int index;
                if (getOffset() < 256) {
                    index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                } else if (getOffset() < 65536) {
                    index = state.getColorSpace().readUInt16() & 0xFFFF;
                } else {
                    index = state.getColorSpace().readInt32();
                }
                // Indices above offset return false. An index equal to offset lies past the end of
                // flagsB, so the write throws and the catch returns false.
                if (index > getOffset()) {
                    return false;
                }
                // Masking with 0xffffffffL keeps each flag word within 32 bits; bits are added by
                // OR, and nothing in this class clears them short of building a new array.
                getFlagsB()[index] = (getFlagsB()[index] | 1L) & 0xffffffffL;
            }
            for (int i = 0; i < getOffset(); i++) {
                if ((getFlagsB()[i] & 1) != 0) {
                    // Opcode 20 stores each pair at 2*i, which is the layout expandSamples needs
                    // to widen the pairs into triples in place.
                    if (getOpcode() == 20) {
                        for (int j = 0; j < 2; j++) {
                            getPointsC()[2 * i + j] = state.getColorSpace().readFloat();
                        }
                    } else {
                        for (int j = 0; j < 3; j++) {
                            getPointsC()[3 * i + j] = state.getColorSpace().readFloat();
                        }
                    }
                }
            }
            if (getOpcode() == 20) {
                float[] tmpPoints = getPointsC();
                float[][] tmpPointArray = {
                        tmpPoints
                };
                // The expansion uses flagsB with mask 1, so items not listed end up as zero
                // vectors.
                boolean hasFailed = !expandSamples(getFlagsB(), 1, getOffset(), tmpPointArray[0], tmpPointArray);
                float[] tmpVar = tmpPointArray[0];
                if (hasFailed) {
                    return false;
                }
                setPointsC(tmpVar);
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Reads values for every item into pointsC: three floats each for opcode 17, or angle pairs
     * for opcode 19 that are expanded in place to unit vectors. pixelCount then equals offset.
     */
    private boolean readOpcode17Or19(RenderState state, GeometryNode geometryNode) {
        try {
            if ((getOpcode() != 17) && (getOpcode() != 19)) {
                return false;
            }
            initPoints((float[])null, geometryNode);
            if (getOpcode() == 19) {
                // The 2*offset pair floats fill the front of the 3*offset array, and expandSamples
                // then spreads them into triples.
                for (int i = 0; i < getOffset() * 2; i++) {
                    getPointsC()[i] = state.getColorSpace().readFloat();
                }
                float[] tmpPoints = getPointsC();
                float[][] tmpPointArray = {
                        tmpPoints
                };
                // No flags are passed, so every item is converted.
                boolean hasFailed = !expandSamples((long[])null, 1, getOffset(), tmpPointArray[0], tmpPointArray);
                float[] tmpVar = tmpPointArray[0];
                if (hasFailed) {
                    return false;
                }
                setPointsC(tmpVar);
            } else {
                for (int i = 0; i < getOffset() * 3; i++) {
                    getPointsC()[i] = state.getColorSpace().readFloat();
                }
            }
            setPixelCount(getOffset());
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    
    /**
     * Reads pointsC for a listed subset. The stream holds modeA (1 or 7), modeB, a count and the
     * item indices. Then comes either length-prefixed packed data at state depth 650 or more, or
     * three raw bytes per listed item below that. Mode 7 packs angle pairs and is accepted only at
     * depth 650 or more.
     */
    private boolean readOpcode2(RenderState state) {
        try {
            float[] tmpVar = null;
            boolean hasFailed;
            if ((getOpcode() & 0xFF) != 2) {
                return false;
            }
            setModeA(state.getColorSpace().readBytes(1)[0]);
            if ((getModeA() != 1) && (getModeA() != 7)) {
                return false;
            }
            setModeB(state.getColorSpace().readBytes(1)[0]);
            if (getOffset() < 256) {
                setPixelCount(state.getColorSpace().readBytes(1)[0] & 0xFF);
            } else if (getOffset() < 65536) {
                setPixelCount(state.getColorSpace().readUInt16() & 0xFFFF);
            } else {
                setPixelCount(state.getColorSpace().readInt32());
            }
            if (getPixelCount() > getOffset()) {
                return false;
            }
            for (int i = 0; i < getPixelCount(); i++) {
                int index;
                if (getOffset() < 256) {
                    index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                } else if (getOffset() < 65536) {
                    index = state.getColorSpace().readUInt16() & 0xFFFF;
                } else {
                    index = state.getColorSpace().readInt32();
                }
                if (index > getOffset()) {
                    return false;
                }
                // Listed items get bit 1, which the scatter and raw-byte loops below use to find
                // where each value belongs.
                getFlagsB()[index] = (getFlagsB()[index] | 1L) & 0xffffffffL;
            }
            if (state.getDepth() >= 650) {
                if (!readPackedData(state)) {
                    return false;
                }
                float[] tmpPoints;
                // Mode 7 decodes count pairs against ANGULAR_BOUNDS into a new 3*offset array,
                // then expands those pairs to unit vectors within the array the decoder returned.
                if (getModeA() == 7) {
                    tmpPoints = new float[3 * getOffset()];
                    float[] tmpPoints2 = tmpPoints;
                    float[][] tmpPointArray = {
                            tmpPoints2
                    };
                    hasFailed = !PixelDecoder.decodeIndexed(getPixelCount(), 2, (getModeB() & 0xFF), PixelDecoder.ANGULAR_BOUNDS, getPackedBuffer(), tmpPointArray);
                    tmpPoints2 = tmpPointArray[0];
                    if (hasFailed) {
                        return false;
                    }
                    float[][] tmpPointArray2 = {
                            tmpPoints2
                    };
                    hasFailed = !expandSamples((long[])null, 1, getPixelCount(), tmpPointArray2[0], tmpPointArray2);
                    tmpVar = tmpPointArray2[0];
                    if (hasFailed) {
                        return false;
                    }
                } else {
                    // Mode 1 decodes count triples against CUBE_BOUNDS into an array the decoder
                    // supplies, since tmpVar is still null here.
                    tmpPoints = tmpVar;
                    float[][] tmpPointArray3 = {
                            tmpPoints
                    };
                    hasFailed = !PixelDecoder.decodeIndexed(getPixelCount(), 3, (getModeB() & 0xFF), PixelDecoder.CUBE_BOUNDS, getPackedBuffer(), tmpPointArray3);
                    tmpVar = tmpPointArray3[0];
                    if (hasFailed) {
                        return false;
                    }
                }
                // Scatters decoded triples to flagged items in index order. With bits on items 1
                // and 4, triple 0 goes to item 1 and triple 1 to item 4. pointsC is rebuilt zeroed
                // first, so unflagged items read as zero.
                int i = 0;
                int j = 0;
                setPointsC(new float[3 * getOffset()]);
                for (; i < getOffset(); i++) {
                    if ((getFlagsB()[i] & 1) != 0) {
                        getPointsC()[(i) * (3) + (0)] = tmpVar[(j) * (3) + (0)];
                        getPointsC()[(i) * (3) + (1)] = tmpVar[(j) * (3) + (1)];
                        getPointsC()[(i) * (3) + (2)] = tmpVar[(j) * (3) + (2)];
                        j++;
                    }
                }
                return true;
            }
            // Below state depth 650 mode 7 has no layout and fails here, after the indices were
            // already consumed.
            if (getModeA() == 7) {
                return false;
            }
            int i = 0;
            setByteLength(getOffset() * 3);
            // Below state depth 650, each listed item's three bytes go to packedBuffer at 3*i, and
            // decodeRgb8 then decodes all offset items against CUBE_BOUNDS into pointsC.
            if ((getPackedBuffer() == null) || (getByteLength() > getPackedBuffer().length)) {
                setPackedBuffer(new byte[getByteLength()]);
            }
            while (i < getOffset()) {
                if ((getFlagsB()[i] & 1) != 0) {
                    byte[] tmp = state.getColorSpace().readBytes(3);
                    for (int j = 0; j < 3; j++) {
                        getPackedBuffer()[3 * i + j] = tmp[j];
                    }
                }
                i++;
            }
            {
                float[] tmpPoints4 = getPointsC();
                float[][] tmpPointArray4 = {
                        tmpPoints4
                };
                hasFailed = !PixelDecoder.decodeRgb8(getOffset(), getPackedBuffer(), tmpPointArray4, PixelDecoder.CUBE_BOUNDS);
                tmpPoints4 = tmpPointArray4[0];
                if (hasFailed) {
                    return false;
                }
                setPointsC(tmpPoints4);
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    
    /**
     * Reads pointsC for every item from packed data. After modeA and modeB, the byte length is an
     * int32 at state depth 650 or more. Below that, mode 7 fails, mode 1 uses three bytes per
     * item, and other modes use offset*modeB bits rounded up to bytes: offset 10 and modeB 4 give
     * (40 + 7) / 8 = 5 bytes.
     */
    private boolean readOpcode1(RenderState state) {
        try {
            if ((getOpcode() & 0xFF) != 1) {
                return false;
            }
            setModeA(state.getColorSpace().readBytes(1)[0]);
            setModeB(state.getColorSpace().readBytes(1)[0]);
            if (state.getDepth() >= 650) {
                setByteLength(state.getColorSpace().readInt32());
            } else if (getModeA() == 7) {
                return false;
            } else if (getModeA() == 1) {
                setByteLength(3 * getOffset());
            } else {
                setByteLength(((getOffset() * (getModeB() & 0xFF)) + 7) / 8);
            }
            setPackedBuffer(state.getColorSpace().readBytes(getByteLength()));
            // Only modes 1 and 7 decode; they flag every item with bit 1 and set pixelCount to
            // offset. Other modes consume the bytes, keep them in packedBuffer and set pixelCount
            // to 0.
            if ((getModeA() == 1) || (getModeA() == 7)) {
                long[] flagsRef = getFlagsB();
                int i = 0;
                int num = i + getOffset();
                while (i < num) {
                    flagsRef[i] = (flagsRef[i] | 1L) & 0xffffffffL;
                    i++;
                }
                setPixelCount(getOffset());
                if (state.getDepth() >= 650) {
                    // Mode 7 decodes offset angle pairs, then expands them into a fresh 3*offset
                    // pointsC. Mode 1 decodes offset triples against CUBE_BOUNDS.
                    if (getModeA() == 7) {
                        float[] tmpPoints = null;
                        float[][] tmpPointArray = {
                                tmpPoints
                        };
                        boolean hasFailed = !PixelDecoder.decodeIndexed(getOffset(), 2, (getModeB() & 0xFF), PixelDecoder.ANGULAR_BOUNDS, getPackedBuffer(), tmpPointArray);
                        tmpPoints = tmpPointArray[0];
                        if (hasFailed) {
                            return false;
                        }
                        setPointsC(new float[3 * getOffset()]);
                        float[] points = getPointsC();
                        float[][] pointArray = {
                                points
                        };
                        hasFailed = !expandSamples((long[])null, 1, getOffset(), tmpPoints, pointArray);
                        float[] resultPoints = pointArray[0];
                        if (hasFailed) {
                            return false;
                        }
                        setPointsC(resultPoints);
                    } else {
                        float[] indexedPoints = getPointsC();
                        float[][] indexedPointsArray = {
                                indexedPoints
                        };
                        boolean hasFailed = !PixelDecoder.decodeIndexed(getOffset(), 3, (getModeB() & 0xFF), PixelDecoder.CUBE_BOUNDS, getPackedBuffer(), indexedPointsArray);
                        indexedPoints = indexedPointsArray[0];
                        if (hasFailed) {
                            return false;
                        }
                        setPointsC(indexedPoints);
                    }
                    return true;
                }
                // Below state depth 650, mode 1 bytes are decoded with decodeRgb8 against
                // CUBE_BOUNDS, and pointsC is replaced only on success.
                float[] decodedPointsSource = getPointsC();
                float[][] decodedPointsArray = {
                        decodedPointsSource
                };
                boolean hasFailedDecoding = !PixelDecoder.decodeRgb8(getOffset(), getPackedBuffer(), decodedPointsArray, PixelDecoder.CUBE_BOUNDS);
                float[] decodedPoints = decodedPointsArray[0];
                if (!hasFailedDecoding) {
                    setPointsC(decodedPoints);
                    return true;
                }
                return false;
            }
            setPixelCount(0);
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills pointsD for every item. Opcode 28 carries modeC and then offset*modeC raw floats.
     * Opcode 3 carries packed data with per-component parameters in paletteBuffer. countQ becomes
     * offset on success.
     */
    private boolean readOpcode3Or28(RenderState state, GeometryNode geometryNode) {
        try {
            if ((getOpcode() != 3) && (getOpcode() != 28)) {
                return false;
            }
            if (getOpcode() == 28) {
                setModeC(state.getColorSpace().readBytes(1)[0]);
                // modeC was stored just before this call, so setSamples sees no change and
                // allocates pointsD (modeC*offset floats, e.g. 2 * 40 = 80) only if none exists.
                if (!setSamples((float[])null, (getModeC() & 0xFF), geometryNode)) {
                    return false;
                }
                for (int i = 0; i < getOffset() * (getModeC() & 0xFF); i++) {
                    getPointsD()[i] = state.getColorSpace().readFloat();
                }
                setCountQ(getOffset());
                return true;
            }            
            if (state.getDepth() >= 650) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if ((getModeA() & 0xFF) != 1) {
                    return false;
                }
                // At state depth 1175 or more the component count comes from the stream; below it
                // is 3. Then 2*modeC floats go to paletteBuffer, six for three components, and are
                // handed to decodeIndexed.
                if (state.getDepth() >= 1175) {
                    setModeC(state.getColorSpace().readBytes(1)[0]);
                } else {
                    setModeC((byte)3);
                }
                for (int i = 0; i < 2 * (getModeC() & 0xFF); i++) {
                    getPaletteBuffer()[i] = state.getColorSpace().readFloat();
                }
                setModeB(state.getColorSpace().readBytes(1)[0]);
                if (!readPackedData(state)) {
                    return false;
                }
                float[] pointValues = getPointsD();
                float[][] pointArray = {
                        pointValues
                };
                // decodeIndexed decodes offset items of modeC components and may supply a new
                // array, which then replaces pointsD.
                boolean hasFailed = !PixelDecoder.decodeIndexed(getOffset(), (getModeC() & 0xFF), (getModeB() & 0xFF), getPaletteBuffer(), getPackedBuffer(), pointArray);
                float[] resultPoints = pointArray[0];
                if (hasFailed) {
                    return false;
                }
                setPointsD(resultPoints);
                setCountQ(getOffset());
            } else {
                // Below state depth 650 the layout is fixed: three components, modeA (must be 1),
                // modeB, six parameter floats, then three bytes per item decoded by decodeRgb8.
                setModeC((byte)3);
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if ((getModeA() & 0xFF) != 1) {
                    return false;
                }
                setModeB(state.getColorSpace().readBytes(1)[0]);
                for (int i = 0; i < 6; i++) {
                    getPaletteBuffer()[i] = state.getColorSpace().readFloat();
                }
                setByteLength((getModeC() & 0xFF) * getOffset());
                if ((getPackedBuffer() == null) || (getByteLength() > getPackedBuffer().length)) {
                    setPackedBuffer(new byte[getByteLength()]);
                }
                setPackedBuffer(state.getColorSpace().readBytes(getByteLength()));
                float[] pointValues = getPointsD();
                float[][] pointArray = {
                        pointValues
                };
                boolean hasFailed = !PixelDecoder.decodeRgb8(getOffset(), getPackedBuffer(), pointArray, getPaletteBuffer());
                float[] resultPoints = pointArray[0];
                if (hasFailed) {
                    return false;
                }
                setPointsD(resultPoints);
                setCountQ(getOffset());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills pointsD for a listed subset of items and sets bit 2 in flagsB for each listed index,
     * with countQ holding the number listed. Opcode 27 sends raw floats and opcode 4 sends packed
     * bytes.
     */
    private boolean readOpcode4Or27(RenderState state, GeometryNode geometryNode) {
        try {
            float[] tmpVar = null;
            if ((getOpcode() != 4) && (getOpcode() != 27)) {
                return false;
            }
            // Opcode 27 order: modeC, count, indices, then modeC floats for each flagged item,
            // placed at i*modeC.
            if (getOpcode() == 27) {                
                setModeC(state.getColorSpace().readBytes(1)[0]);
                if (getOffset() < 256) {
                    setCountQ(state.getColorSpace().readBytes(1)[0] & 0xFF);
                } else if (getOffset() < 65536) {
                    setCountQ(state.getColorSpace().readUInt16() & 0xFFFF);
                } else {
                    setCountQ(state.getColorSpace().readInt32());
                }
                if (getCountQ() > getOffset()) {
                    return false;
                }
                for (int i = 0; i < getCountQ(); i++) {
                    int index;
                    if (getOffset() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getOffset() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getOffset()) {
                        return false;
                    }
                    getFlagsB()[index] = (getFlagsB()[index] | 2L) & 0xffffffffL;
                }
                // setSamples runs after the indices so that pointsD exists before values are
                // stored; it does not clear the bits just set.
                if (!setSamples((float[])null, (getModeC() & 0xFF), geometryNode)) {
                    return false;
                }
                for (int i = 0; i < getOffset(); i++) {
                    if ((getFlagsB()[i] & 2) != 0) {
                        for (int j = 0; j < (getModeC() & 0xFF); j++) {
                            getPointsD()[(i) * (getModeC() & 0xFF) + (j)] = state.getColorSpace().readFloat();
                        }
                    }
                }
            } else {
                // Opcode 4 at state depth 650 or more reads modeA (must be 1), modeC when depth
                // reaches 1175, 2*modeC parameter floats, modeB, the count and indices.
                // Length-prefixed packed data holding countQ items follows.
                if (state.getDepth() >= 650) {
                    setModeA(state.getColorSpace().readBytes(1)[0]);
                    if ((getModeA() & 0xFF) != 1) {
                        return false;
                    }
                    if (state.getDepth() >= 1175) {
                        setModeC(state.getColorSpace().readBytes(1)[0]);
                    } else {
                        setModeC((byte)3);
                    }
                    for (int i = 0; i < 2 * (getModeC() & 0xFF); i++) {
                        getPaletteBuffer()[i] = state.getColorSpace().readFloat();
                    }
                    setModeB(state.getColorSpace().readBytes(1)[0]);
                    if (getOffset() < 256) {
                        setCountQ(state.getColorSpace().readBytes(1)[0] & 0xFF);
                    } else if (getOffset() < 65536) {
                        setCountQ(state.getColorSpace().readUInt16() & 0xFFFF);
                    } else {
                        setCountQ(state.getColorSpace().readInt32());
                    }
                    if (getCountQ() > getOffset()) {
                        return false;
                    }
                    for (int i = 0; i < getCountQ(); i++) {
                        int index;
                        if (getOffset() < 256) {
                            index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                        } else if (getOffset() < 65536) {
                            index = state.getColorSpace().readUInt16() & 0xFFFF;
                        } else {
                            index = state.getColorSpace().readInt32();
                        }
                        if (index > getOffset()) {
                            return false;
                        }
                        getFlagsB()[index] = (getFlagsB()[index] | 2L) & 0xffffffffL;
                    }
                    if (!readPackedData(state)) {
                        return false;
                    }
                    float[] tmpPoints;
                    tmpPoints = tmpVar;
                    float[][] tmpPointArray = {
                            tmpPoints
                    };
                    boolean hasFailed = !PixelDecoder.decodeIndexed(getCountQ(), (getModeC() & 0xFF), (getModeB() & 0xFF), getPaletteBuffer(), getPackedBuffer(), tmpPointArray);
                    tmpPoints = tmpPointArray[0];
                    if (hasFailed) {
                        return false;
                    }
                    // Decoded entries are scattered in order to the flagged items of a fresh
                    // zeroed pointsD; the skip loop stops at the last item rather than going past
                    // it.
                    int i = 0;
                    int j = 0;
                    setPointsD(new float[(getModeC() & 0xFF) * getOffset()]);
                    while (j < getCountQ()) {
                        while ((i < getOffset() - 1) && ((getFlagsB()[i] & 2) == 0)) {
                            i++;
                        }
                        for (int k = 0; k < (getModeC() & 0xFF); k++) {
                            getPointsD()[(i) * (getModeC() & 0xFF) + (k)] = tmpPoints[(j) * (getModeC() & 0xFF) + (k)];
                        }
                        j++;
                        i++;
                    }
                } else {
                    // Below state depth 650 the order is modeA (must be 1), modeB, six parameter
                    // floats, count and indices. Then three bytes per flagged item are placed at
                    // i*3, and decodeRgb8 decodes all items.
                    setModeC((byte)3);
                    setModeA(state.getColorSpace().readBytes(1)[0]);
                    if ((getModeA() & 0xFF) != 1) {
                        return false;
                    }
                    setModeB(state.getColorSpace().readBytes(1)[0]);
                    for (int i = 0; i < 2 * (getModeC() & 0xFF); i++) {
                        getPaletteBuffer()[i] = state.getColorSpace().readFloat();
                    }
                    if (getOffset() < 256) {
                        setCountQ(state.getColorSpace().readBytes(1)[0] & 0xFF);
                    } else if (getOffset() < 65536) {
                        setCountQ(state.getColorSpace().readUInt16() & 0xFFFF);
                    } else {
                        setCountQ(state.getColorSpace().readInt32());
                    }
                    if (getCountQ() > getOffset()) {
                        return false;
                    }
                    for (int i = 0; i < getCountQ(); i++) {
                        int index;
                        if (getOffset() < 256) {
                            index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                        } else if (getOffset() < 65536) {
                            index = state.getColorSpace().readUInt16() & 0xFFFF;
                        } else {
                            index = state.getColorSpace().readInt32();
                        }
                        if (index > getOffset()) {
                            return false;
                        }
                        getFlagsB()[index] = (getFlagsB()[index] | 2L) & 0xffffffffL;
                    }
                    int i = 0;
                    setByteLength(getOffset() * (getModeC() & 0xFF));
                    if ((getPackedBuffer() == null) || (getByteLength() > getPackedBuffer().length)) {
                        setPackedBuffer(new byte[getByteLength()]);
                    }
                    while (i < getOffset()) {
                        // Items without bit 2 consume no bytes, so their packedBuffer slots keep
                        // whatever the buffer held before.
                        if ((getFlagsB()[i] & 2) == 0) {
                            i++;
                            continue;
                        }
                        for (int j = 0; j < 3; j++) {
                            getPackedBuffer()[(i) * (getModeC() & 0xFF) + (j)] = state.getColorSpace().readBytes(1)[0];
                        }
                        i++;
                    }
                    float[] tmpPoints = getPointsD();
                    float[][] tmpPointArray = {
                            tmpPoints
                    };
                    boolean hasFailed = !PixelDecoder.decodeRgb8(getOffset(), getPackedBuffer(), tmpPointArray, getPaletteBuffer());
                    tmpPoints = tmpPointArray[0];
                    if (hasFailed) {
                        return false;
                    }
                    setPointsD(tmpPoints);
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    
    /**
     * Fills one of pointsE, pointsF or pointsG for every item. Opcode 5 uses pointsE, countA and
     * flag 4; 7 uses pointsF, countB and flag 8; 9 uses pointsG, countC and flag 16. Values are
     * packed triples decoded against UNIT_CUBE_BOUNDS.
     */
    private boolean readOpcode5_7_9(RenderState state, byte opcode1) {
        try {
            float[] tmpVar = null;
            // The state depth 650 layout requires modeA 1, then reads modeB and length-prefixed
            // data for decodeIndexed. The older layout has no mode bytes and 3*offset raw bytes
            // for decodeRgb8.
            if (state.getDepth() >= 650) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if ((getModeA() & 0xFF) != 1) {
                    return false;
                }
                setModeB(state.getColorSpace().readBytes(1)[0]);
                if (!readPackedData(state)) {
                    return false;
                }
                float[] tmpPoints = tmpVar;
                float[][] tmpPointArray = {
                        tmpPoints
                };
                boolean hasFailed = !PixelDecoder.decodeIndexed(getOffset(), 3, (getModeB() & 0xFF), PixelDecoder.UNIT_CUBE_BOUNDS, getPackedBuffer(), tmpPointArray);
                tmpPoints = tmpPointArray[0];
                if (hasFailed) {
                    return false;
                }
                {
                    long tmpFlag;
                    // The decoder's array is stored as it is, and every item gets the flag, so the
                    // count equals offset.
                    switch (opcode1) {
                    case 5:
                        tmpFlag = 4;
                        setPointsE(tmpPoints);
                        setCountA(getOffset());
                        break;
                    case 7:
                        tmpFlag = 8;
                        setPointsF(tmpPoints);
                        setCountB(getOffset());
                        break;
                    case 9:
                        tmpFlag = 16;
                        setPointsG(tmpPoints);
                        setCountC(getOffset());
                        break;
                    default:
                        return false;
                    }
                    {
                        int i = 0;
                        while (i < getOffset()) {
                            getFlagsB()[i] = (getFlagsB()[i] | tmpFlag) & 0xffffffffL;
                            i++;
                        }
                    }
                }
            } else {
                setByteLength(3 * getOffset());
                if ((getPackedBuffer() == null) || (getByteLength() > getPackedBuffer().length)) {
                    setPackedBuffer(new byte[getByteLength()]);
                }
                setPackedBuffer(state.getColorSpace().readBytes(getByteLength()));
                {
                    float[] tmpPoints = tmpVar;
                    float[][] tmpPointArray = {
                            tmpPoints
                    };
                    boolean hasFailed = !PixelDecoder.decodeRgb8(getOffset(), getPackedBuffer(), tmpPointArray, PixelDecoder.UNIT_CUBE_BOUNDS);
                    tmpPoints = tmpPointArray[0];
                    if (hasFailed) {
                        return false;
                    }
                    long tmpFlag;
                    switch (opcode1) {
                    case 5:
                        tmpFlag = 4;
                        setPointsE(tmpPoints);
                        setCountA(getOffset());
                        break;
                    case 7:
                        tmpFlag = 8;
                        setPointsF(tmpPoints);
                        setCountB(getOffset());
                        break;
                    case 9:
                        tmpFlag = 16;
                        setPointsG(tmpPoints);
                        setCountC(getOffset());
                        break;
                    default:
                        return false;
                    }
                    {
                        int i = 0;
                        while (i < getOffset()) {
                            getFlagsB()[i] = (getFlagsB()[i] | tmpFlag) & 0xffffffffL;
                            i++;
                        }
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    
    /**
     * Indexed form of opcodes 5, 7 and 9: a count, the item indices, then packed triples for the
     * listed items only. Opcode 6 targets pointsE and countA with flag 4, opcode 8 pointsF and
     * countB with flag 8, opcode 10 pointsG and countC with flag 16.
     */
    private boolean readOpcode6_8_10(RenderState state, byte opcode3) {
        try {
            float[] tmpVar = null;
            float[] tmpVar2 = null;
            long tmpFlag = 0;
            // The flag is chosen before any read, so an unexpected opcode returns false without
            // consuming bytes.
            switch (opcode3) {
            case 6:
                tmpFlag = 4;
                break;
            case 8:
                tmpFlag = 8;
                break;
            case 10:
                tmpFlag = 16;
                break;
            default:
                return false;
            }            
            if (state.getDepth() >= 650) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if ((getModeA() & 0xFF) != 1) {
                    return false;
                }
                setModeB(state.getColorSpace().readBytes(1)[0]);
                int tmpCount = 0;
                if (getOffset() < 256) {
                    tmpCount = state.getColorSpace().readBytes(1)[0] & 0xFF;
                } else if (getOffset() < 65536) {
                    tmpCount = state.getColorSpace().readUInt16() & 0xFFFF;
                } else {
                    tmpCount = state.getColorSpace().readInt32();
                }
                if (tmpCount > getOffset()) {
                    return false;
                }
                // The count is stored in the matching field and then read back from it, so the
                // loop below uses the stored value.
                switch (opcode3) {
                case 6:
                    setCountA(tmpCount);
                    break;
                case 8:
                    setCountB(tmpCount);
                    break;
                case 10:
                    setCountC(tmpCount);
                    break;
                default:
                    return false;
                }
                switch (opcode3) {
                case 6:
                    tmpCount = getCountA();
                    break;
                case 8:
                    tmpCount = getCountB();
                    break;
                case 10:
                    tmpCount = getCountC();
                    break;
                default:
                    break;
                }
                for (int i = 0; i < tmpCount; i++) {
                    int index;
                    if (getOffset() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getOffset() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getOffset()) {
                        return false;
                    }
                    getFlagsB()[index] = (getFlagsB()[index] | tmpFlag) & 0xffffffffL;
                }
                if (!readPackedData(state)) {
                    return false;
                }
                // decodeIndexed yields count triples, which are scattered into a fresh zeroed
                // 3*offset array at the flagged items in index order.
                float[] tmpPoints2 = tmpVar2;
                float[][] tmpPointArray2 = {
                        tmpPoints2
                };
                boolean hasFailed = !PixelDecoder.decodeIndexed(tmpCount, 3, (getModeB() & 0xFF), PixelDecoder.UNIT_CUBE_BOUNDS, getPackedBuffer(), tmpPointArray2);
                tmpPoints2 = tmpPointArray2[0];
                if (hasFailed) {
                    return false;
                }
                {
                    int i = 0;
                    int j = 0;
                    float[] tmpPoints3 = null;
                    switch (opcode3) {
                    case 6:
                        setPointsE(new float[3 * getOffset()]);
                        tmpPoints3 = getPointsE();
                        break;
                    case 8:
                        setPointsF(new float[3 * getOffset()]);
                        tmpPoints3 = getPointsF();
                        break;
                    case 10:
                        setPointsG(new float[3 * getOffset()]);
                        tmpPoints3 = getPointsG();
                        break;
                    default:
                        return false;
                    }
                    while (j < tmpCount) {
                        while ((i < getOffset() - 1) && ((getFlagsB()[i] & tmpFlag) == 0)) {
                            i++;
                        }
                        tmpPoints3[(i) * (3) + (0)] = tmpPoints2[(j) * (3) + (0)];
                        tmpPoints3[(i) * (3) + (1)] = tmpPoints2[(j) * (3) + (1)];
                        tmpPoints3[(i) * (3) + (2)] = tmpPoints2[(j) * (3) + (2)];
                        j++;
                        i++;
                    }
                }
            } else {
                int tmpCount = 0;
                if (getOffset() < 256) {
                    tmpCount = state.getColorSpace().readBytes(1)[0] & 0xFF;
                } else if (getOffset() < 65536) {
                    tmpCount = state.getColorSpace().readUInt16() & 0xFFFF;
                } else {
                    tmpCount = state.getColorSpace().readInt32();
                }
                if (tmpCount > getOffset()) {
                    return false;
                }
                switch (opcode3) {
                case 6:
                    setCountA(tmpCount);
                    break;
                case 8:
                    setCountB(tmpCount);
                    break;
                case 10:
                    setCountC(tmpCount);
                    break;
                default:
                    return false;
                }
                switch (opcode3) {
                case 6:
                    tmpCount = getCountA();
                    break;
                case 8:
                    tmpCount = getCountB();
                    break;
                case 10:
                    tmpCount = getCountC();
                    break;
                default:
                    break;
                }
                for (int i = 0; i < tmpCount; i++) {
                    int index;
                    if (getOffset() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getOffset() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getOffset()) {
                        return false;
                    }
                    getFlagsB()[index] = (getFlagsB()[index] | tmpFlag) & 0xffffffffL;
                }
                setByteLength(getOffset() * 3);
                if ((getPackedBuffer() == null) || (getByteLength() > getPackedBuffer().length)) {
                    setPackedBuffer(new byte[getByteLength()]);
                }
                // Below state depth 650 each item carrying the flag gets three bytes at 3*i.
                // decodeRgb8 then decodes all offset items, and the decoded array replaces the
                // target.
                for (int i = 0; i < getOffset(); i++) {
                    if ((getFlagsB()[i] & tmpFlag) != tmpFlag) {
                        continue;
                    }
                    byte[] tmp = state.getColorSpace().readBytes(3);
                    for (int j = 0; j < 3; j++) {
                        getPackedBuffer()[(i) * (3) + (j)] = tmp[j];
                    }
                }
                {
                    float[] tmpPoints4 = tmpVar;
                    float[][] tmpPointArray4 = {
                            tmpPoints4
                    };
                    boolean hasFailed = !PixelDecoder.decodeRgb8(getOffset(), getPackedBuffer(), tmpPointArray4, PixelDecoder.UNIT_CUBE_BOUNDS);
                    tmpPoints4 = tmpPointArray4[0];
                    if (hasFailed) {
                        return false;
                    }
                    switch (opcode3) {
                    case 6:
                        setPointsE(tmpPoints4);
                        break;
                    case 8:
                        setPointsF(tmpPoints4);
                        break;
                    case 10:
                        setPointsG(tmpPoints4);
                        break;
                    default:
                        return false;
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    
    /**
     * Fills one scalar per item into pointsJ, pointsL or pointsI for opcodes 11, 13 and 15, with
     * counts countG, countF and countE and flags 32, 64 and 128. At state depth 650 or more the
     * stream holds modeA (must be 1), six parameter floats, modeB and packed data decoded with one
     * component. Below that it holds offset raw floats.
     */
    private boolean readOpcode11_13_15(RenderState state, byte opcode2) {
        try {
            float[] tmpVar = null;
            if (state.getDepth() >= 650) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if ((getModeA() & 0xFF) != 1) {
                    return false;
                }
                for (int i = 0; i < 6; i++) {
                    getPaletteBuffer()[i] = state.getColorSpace().readFloat();
                }
                setModeB(state.getColorSpace().readBytes(1)[0]);
                if (!readPackedData(state)) {
                    return false;
                }
                float[] tmpPoints = tmpVar;
                float[][] tmpPointArray = {
                        tmpPoints
                };
                // One component per item, so the decoded array holds offset values, and it is
                // stored without copying.
                boolean hasFailed = !PixelDecoder.decodeIndexed(getOffset(), 1, (getModeB() & 0xFF), getPaletteBuffer(), getPackedBuffer(), tmpPointArray);
                tmpPoints = tmpPointArray[0];
                if (hasFailed) {
                    return false;
                }
                {
                    long tmpFlag;
                    switch (opcode2) {
                    case 11:
                        tmpFlag = 32;
                        setPointsJ(tmpPoints);
                        setCountG(getOffset());
                        break;
                    case 13:
                        tmpFlag = 64;
                        setPointsL(tmpPoints);
                        setCountF(getOffset());
                        break;
                    case 15:
                        tmpFlag = 128;
                        setPointsI(tmpPoints);
                        setCountE(getOffset());
                        break;
                    default:
                        return false;
                    }
                    int i = 0;
                    while (i < getOffset()) {
                        getFlagsB()[i] = (getFlagsB()[i] | tmpFlag) & 0xffffffffL;
                        i++;
                    }
                }
            } else {
                float[] tmpPoints = null;
                long tmpFlag = 0;
                switch (opcode2) {
                case 11:
                    // Below state depth 650 the target is first replaced by a zeroed array of
                    // offset floats; the second switch then picks that same array to fill.
                    setPointsJ(new float[getOffset()]);
                    break;
                case 13:
                    setPointsL(new float[getOffset()]);
                    break;
                case 15:
                    setPointsI(new float[getOffset()]);
                    break;
                default:
                    return false;
                }
                switch (opcode2) {
                case 11:
                    tmpFlag = 32;
                    tmpPoints = getPointsJ();
                    setCountG(getOffset());
                    break;
                case 13:
                    tmpFlag = 64;
                    tmpPoints = getPointsL();
                    setCountF(getOffset());
                    break;
                case 15:
                    tmpFlag = 128;
                    tmpPoints = getPointsI();
                    setCountE(getOffset());
                    break;
                default:
                    return false;
                }
                for (int j = 0; j < getOffset(); j++) {
                    tmpPoints[j] = state.getColorSpace().readFloat();
                }
                for (int j = 0; j < getOffset(); j++) {
                    getFlagsB()[j] = (getFlagsB()[j] | tmpFlag) & 0xffffffffL;
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Indexed scalar form of opcodes 11, 13 and 15: a count, the item indices, then values for
     * listed items only, into pointsJ, pointsL or pointsI with flag 32, 64 or 128.
     */
    private boolean readOpcode12_14_16(RenderState state, byte opcode4) {
        try {
            float[] tmpVar = null;
            long tmpFlag = 0;
            switch (opcode4) {
            case 12:
                tmpFlag = 32;
                break;
            case 14:
                tmpFlag = 64;
                break;
            case 16:
                tmpFlag = 128;
                break;
            default:
                return false;
            }           
            // At state depth 650 or more the stream holds modeA (must be 1), six parameter floats,
            // modeB, the count and indices, then an int32 length and packed bytes decoded as count
            // single values.
            if (state.getDepth() >= 650) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if ((getModeA() & 0xFF) != 1) {
                    return false;
                }
                for (int i = 0; i < 6; i++) {
                    getPaletteBuffer()[i] = state.getColorSpace().readFloat();
                }
                setModeB(state.getColorSpace().readBytes(1)[0]);
                int tmpCount = 0;
				if (getOffset() < 256) {
                    tmpCount = state.getColorSpace().readBytes(1)[0] & 0xFF;
                } else if (getOffset() < 65536) {
                    tmpCount = state.getColorSpace().readUInt16() & 0xFFFF;
                } else {
                    tmpCount = state.getColorSpace().readInt32();
                }
                if (tmpCount > getOffset()) {
                    return false;
                }
                switch (opcode4) {
                case 12:
                    setCountG(tmpCount);
                    break;
                case 14:
                    setCountF(tmpCount);
                    break;
                case 16:
                    setCountE(tmpCount);
                    break;
                default:
                    return false;
                }
                switch (opcode4) {
                case 12:
                    tmpCount = getCountG();
                    break;
                case 14:
                    tmpCount = getCountF();
                    break;
                case 16:
                    tmpCount = getCountE();
                    break;
                default:
                    break;
                }
                for (int i = 0; i < tmpCount; i++) {
                    int index;
                    if (getOffset() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getOffset() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getOffset()) {
                        return false;
                    }
                    getFlagsB()[index] = (getFlagsB()[index] | tmpFlag) & 0xffffffffL;
                }
                setByteLength(state.getColorSpace().readInt32());
                if ((getPackedBuffer() == null) || (getByteLength() > getPackedBuffer().length)) {
                    setPackedBuffer(new byte[getByteLength()]);
                }
                setPackedBuffer(state.getColorSpace().readBytes(getByteLength()));
                {
                    float[] tmpPoints = tmpVar;
                    float[][] tmpPointArray = {
                            tmpPoints
                    };
                    boolean hasFailed = !PixelDecoder.decodeIndexed(tmpCount, 1, (getModeB() & 0xFF), getPaletteBuffer(), getPackedBuffer(), tmpPointArray);
                    tmpPoints = tmpPointArray[0];
                    if (hasFailed) {
                        return false;
                    }
                    {
                        float[] tmpPoints2 = null;
                        int i = 0;
                        int j = 0;
                        switch (opcode4) {
                        case 12:
                            setPointsJ(new float[getOffset()]);
                            tmpPoints2 = getPointsJ();
                            break;
                        case 14:
                            setPointsL(new float[getOffset()]);
                            tmpPoints2 = getPointsL();
                            break;
                        case 16:
                            setPointsI(new float[getOffset()]);
                            tmpPoints2 = getPointsI();
                            break;
                        default:
                            return false;
                        }
                        // Each decoded value goes to the next item carrying the flag. The target
                        // was rebuilt zeroed, so other items read as 0.
                        while (j < tmpCount) {
                            while ((i < getOffset() - 1) && ((getFlagsB()[i] & tmpFlag) == 0)) {
                                i++;
                            }
                            tmpPoints2[i] = tmpPoints[j];
                            i++;
                            j++;
                        }
                    }
                }
            } else {
                // Below state depth 650 there are no mode bytes or parameters: count, indices,
                // then one float per flagged item in index order.
                int tmpCount = 0;
                if (getOffset() < 256) {
                    tmpCount = state.getColorSpace().readBytes(1)[0] & 0xFF;
                } else if (getOffset() < 65536) {
                    tmpCount = state.getColorSpace().readUInt16() & 0xFFFF;
                } else {
                    tmpCount = state.getColorSpace().readInt32();
                }
                if (tmpCount > getOffset()) {
                    return false;
                }
                switch (opcode4) {
                case 12:
                    setCountG(tmpCount);
                    setPointsJ(new float[getOffset()]);
                    break;
                case 14:
                    setCountF(tmpCount);
                    setPointsL(new float[getOffset()]);
                    break;
                case 16:
                    setCountE(tmpCount);
                    setPointsI(new float[getOffset()]);
                    break;
                default:
                    return false;
                }
                switch (opcode4) {
                case 12:
                    tmpCount = getCountG();
                    break;
                case 14:
                    tmpCount = getCountF();
                    break;
                case 16:
                    tmpCount = getCountE();
                    break;
                default:
                    break;
                }
                for (int i = 0; i < tmpCount; i++) {
                    int index;
                    if (getOffset() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getOffset() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getOffset()) {
                        return false;
                    }
                    getFlagsB()[index] = (getFlagsB()[index] | tmpFlag) & 0xffffffffL;
                }
                float[] tmpPoints3 = null;
                switch (opcode4) {
                case 12:
                    tmpPoints3 = getPointsJ();
                    break;
                case 14:
                    tmpPoints3 = getPointsL();
                    break;
                case 16:
                    tmpPoints3 = getPointsI();
                    break;
                default:
                    return false;
                }
                for (int i = 0; i < getOffset(); i++) {
                    if ((getFlagsB()[i] & tmpFlag) != tmpFlag) {
                        continue;
                    }
                    tmpPoints3[i] = state.getColorSpace().readFloat();
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    
    /**
     * Fills pointsA with sampleCount triples decoded against UNIT_CUBE_BOUNDS and flags every
     * sample with bit 1. At state depth 650 or more the stream holds modeA, modeB, an int32 length
     * and packed bytes for decodeIndexed. Below that it holds 3*sampleCount raw bytes for
     * decodeRgb8.
     */
    private boolean readOpcode33(RenderState state, GeometryNode geometryNode) {
        try {
            if ((getOpcode() & 0xFF) != 33) {
                return false;
            }
            if (state.getDepth() >= 650) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                setModeB(state.getColorSpace().readBytes(1)[0]);
                setByteLength(state.getColorSpace().readInt32());
                if ((getPackedBuffer() == null) || (getByteLength() > getPackedBuffer().length)) {
                    setPackedBuffer(new byte[getByteLength()]);
                }
                setPackedBuffer(state.getColorSpace().readBytes(getByteLength()));
                {
                    float[] tmpPoints = getPointsA();
                    float[][] tmpPointArray = {
                            tmpPoints
                    };
                    boolean hasFailed = !PixelDecoder.decodeIndexed(getSampleCount(), 3, (getModeB() & 0xFF), PixelDecoder.UNIT_CUBE_BOUNDS, getPackedBuffer(), tmpPointArray);
                    tmpPoints = tmpPointArray[0];
                    if (hasFailed) {
                        return false;
                    }
                    setPointsA(tmpPoints);
                    // countH equals sampleCount because this opcode covers every sample.
                    setCountH(getSampleCount());
                    {
                        int i = 0;
                        while (i < getSampleCount()) {
                            getFlagsC()[i] = (getFlagsC()[i] | 1L) & 0xffffffffL;
                            i++;
                        }
                    }
                }
            } else {
                setByteLength(3 * getSampleCount());
                if ((getPackedBuffer() == null) || (getByteLength() > getPackedBuffer().length)) {
                    setPackedBuffer(new byte[getByteLength()]);
                }
                setPackedBuffer(state.getColorSpace().readBytes(getByteLength()));
                {
                    float[] tmpPoints = getPointsA();
                    float[][] tmpPointArray = {
                            tmpPoints
                    };
                    boolean hasFailed = !PixelDecoder.decodeRgb8(getSampleCount(), getPackedBuffer(), tmpPointArray, PixelDecoder.UNIT_CUBE_BOUNDS);
                    tmpPoints = tmpPointArray[0];
                    if (hasFailed) {
                        return false;
                    }
                    setPointsA(tmpPoints);
                    setCountH(getSampleCount());
                    {
                        int i = 0;
                        while (i < getSampleCount()) {
                            getFlagsC()[i] = (getFlagsC()[i] | 1L) & 0xffffffffL;
                            i++;
                        }
                    }
                }
            }
        } catch (RuntimeException ex) {
            return false;
        }
        // Reached only after a successful decode, since the catch returns first. The node's
        // weights then refer to the same array as pointsA.
        geometryNode.setWeights(getPointsA());
        return true;
    }

    /**
     * Allocates pointsA as 3*sampleCount zeros when absent. Given values, it creates flagsC if
     * needed, flags every sample with bit 1, copies 3*sampleCount floats and sets countH to
     * sampleCount.
     */
    private boolean initPointsA(float[] pointValues) {
        try {
            if (getPointsA() == null) {
                setPointsA(new float[3 * getSampleCount()]);
            }
            if (pointValues == null) {
                return true;
            }
            if (getFlagsC() == null) {
                if (!initFlagsC((long[])null)) {
                    return false;
                }
            }
            if (getFlagsC() != null) {
                {
                    int i = 0;
                    while (i < getSampleCount()) {
                        getFlagsC()[i] = (getFlagsC()[i] | 1L) & 0xffffffffL;
                        i++;
                    }
                }
                System.arraycopy(pointValues, 0, getPointsA(), 0, 3 * getSampleCount());
                setCountH(getSampleCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Indexed form of opcode 33. At state depth 650 or more it reads modeA and modeB first. Then
     * come a count and sample indices whose width follows sampleCount, and packed triples or raw
     * bytes for the listed samples.
     */
    private boolean readOpcode34(RenderState state) {
        try {
            float[] tmpVar = null;
            if (getOpcode() != 34) {
                return false;
            }
            if (state.getDepth() >= 650) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                setModeB(state.getColorSpace().readBytes(1)[0]);
                if (getSampleCount() < 256) {
                    setCountH(state.getColorSpace().readBytes(1)[0] & 0xFF);
                } else if (getSampleCount() < 65536) {
                    setCountH(state.getColorSpace().readUInt16() & 0xFFFF);
                } else {
                    setCountH(state.getColorSpace().readInt32());
                }
                // A count above sampleCount is rejected before the indices are read.
                if (getCountH() > getSampleCount()) {
                    return false;
                }
                if (getPointsA() == null) {
                    if (!initPointsA((float[])null)) {
                        return false;
                    }
                }
                for (int i = 0; i < getCountH(); i++) {
                    int index;
                    if (getSampleCount() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getSampleCount() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    // Indices here are not compared with sampleCount; one outside flagsC throws,
                    // and the catch returns false.
                    getFlagsC()[index] = (getFlagsC()[index] | 1L) & 0xffffffffL;
                }
                setByteLength(state.getColorSpace().readInt32());
                if ((getPackedBuffer() == null) || (getByteLength() > getPackedBuffer().length)) {
                    setPackedBuffer(new byte[getByteLength()]);
                }
                setPackedBuffer(state.getColorSpace().readBytes(getByteLength()));
                {
                    float[] tmpPoints = tmpVar;
                    float[][] tmpPointArray = {
                            tmpPoints
                    };
                    boolean hasFailed = !PixelDecoder.decodeIndexed(getCountH(), 3, (getModeB() & 0xFF), PixelDecoder.UNIT_CUBE_BOUNDS, getPackedBuffer(), tmpPointArray);
                    tmpPoints = tmpPointArray[0];
                    if (hasFailed) {
                        return false;
                    }
                    {
                        int i = 0;
                        int j = 0;
                        // Decoded triples go to flagged samples in order, inside a fresh zeroed
                        // pointsA.
                        setPointsA(new float[getSampleCount() * 3]);
                        while (j < getCountH()) {
                            while ((i < getSampleCount() - 1) && ((getFlagsC()[i] & 1) == 0)) {
                                i++;
                            }
                            getPointsA()[(i) * (3) + (0)] = tmpPoints[(j) * (3) + (0)];
                            getPointsA()[(i) * (3) + (1)] = tmpPoints[(j) * (3) + (1)];
                            getPointsA()[(i) * (3) + (2)] = tmpPoints[(j) * (3) + (2)];
                            j++;
                            i++;
                        }
                    }
                }
            } else {
                if (getSampleCount() < 256) {
                    setCountH(state.getColorSpace().readBytes(1)[0] & 0xFF);
                } else if (getSampleCount() < 65536) {
                    setCountH(state.getColorSpace().readUInt16() & 0xFFFF);
                } else {
                    setCountH(state.getColorSpace().readInt32());
                }
                if (getCountH() > getSampleCount()) {
                    return false;
                }
                if (getPointsA() == null) {
                    if (!initPointsA((float[])null)) {
                        return false;
                    }
                }
                for (int i = 0; i < getCountH(); i++) {
                    int index;
                    if (getSampleCount() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getSampleCount() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    getFlagsC()[index] = (getFlagsC()[index] | 1L) & 0xffffffffL;
                }
                setByteLength(getSampleCount() * 3);
                if ((getPackedBuffer() == null) || (getByteLength() > getPackedBuffer().length)) {
                    setPackedBuffer(new byte[getByteLength()]);
                }
                // Below state depth 650, three bytes per flagged sample are placed at 3*i, and
                // decodeRgb8 decodes all samples into pointsA.
                for (int i = 0; i < getSampleCount(); i++) {
                    if ((getFlagsC()[i] & 1) != 0) {
                        byte[] tmp = state.getColorSpace().readBytes(3);
                        for (int j = 0; j < 3; j++) {
                            getPackedBuffer()[(i) * (3) + (j)] = tmp[j];
                        }
                    }
                }
                {
                    float[] tmpPoints2 = getPointsA();
                    float[][] tmpPointArray2 = {
                            tmpPoints2
                    };
                    boolean hasFailed = !PixelDecoder.decodeRgb8(getSampleCount(), getPackedBuffer(), tmpPointArray2, PixelDecoder.UNIT_CUBE_BOUNDS);
                    tmpPoints2 = tmpPointArray2[0];
                    if (hasFailed) {
                        return false;
                    }
                    setPointsA(tmpPoints2);
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    
    /**
     * Fills pointsB with one value per sample and flags every sample with bit 2. At state depth
     * 650 or more the stream holds modeA, six parameter floats, modeB and length-prefixed packed
     * data, decoded with one component and then snapped. Below that it holds sampleCount raw
     * floats.
     */
    private boolean readOpcode35(RenderState state) {
        try {
            if ((getOpcode() & 0xFF) != 35) {
                return false;
            }
            if (state.getDepth() >= 650) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                for (int i = 0; i < 6; i++) {
                    getPaletteBuffer()[i] = state.getColorSpace().readFloat();
                }
                setModeB(state.getColorSpace().readBytes(1)[0]);
                setByteLength(state.getColorSpace().readInt32());
                if ((getPackedBuffer() == null) || (getByteLength() > getPackedBuffer().length)) {
                    setPackedBuffer(new byte[getByteLength()]);
                }
                setPackedBuffer(state.getColorSpace().readBytes(getByteLength()));
                float[] tmpPoints = getPointsB();
                float[][] tmpPointArray = {
                        tmpPoints
                };
                boolean hasFailed = !PixelDecoder.decodeIndexed(getSampleCount(), 1, (getModeB() & 0xFF), getPaletteBuffer(), getPackedBuffer(), tmpPointArray);
                tmpPoints = tmpPointArray[0];
                if (hasFailed) {
                    return false;
                }
                // snapValues works in place on the decoded array and pulls values within 1e-5 of
                // their rounded value onto it.
                tmpPointArray[0] = tmpPoints;
                hasFailed = !snapValues(getSampleCount(), tmpPointArray);
                tmpPoints = tmpPointArray[0];
                if (hasFailed) {
                    return false;
                }
                setPointsB(tmpPoints);
                setCountI(getSampleCount());
                {
                    int i = 0;
                    while (i < getSampleCount()) {
                        getFlagsC()[i] = (getFlagsC()[i] | 2L) & 0xffffffffL;
                        i++;
                    }
                }
            } else {
                setPointsB(state.getColorSpace().readFloats(getSampleCount()));
                setCountI(getSampleCount());
                {
                    int i = 0;
                    while (i < getSampleCount()) {
                        getFlagsC()[i] = (getFlagsC()[i] | 2L) & 0xffffffffL;
                        i++;
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates pointsB as sampleCount zeros when absent. Given values, it creates flagsC if
     * needed, flags every sample with bit 2, copies sampleCount floats and sets countI.
     */
    private boolean initPointsB(float[] pointValues) {
        try {
            if (getPointsB() == null) {
                setPointsB(new float[getSampleCount()]);
            }
            if (pointValues == null) {
                return true;
            }
            if (getFlagsC() == null) {
                if (!initFlagsC((long[])null)) {
                    return false;
                }
            }
            if (getFlagsC() != null) {
                {
                    int i = 0;
                    while (i < getSampleCount()) {
                        getFlagsC()[i] = (getFlagsC()[i] | 2L) & 0xffffffffL;
                        i++;
                    }
                }
                System.arraycopy(pointValues, 0, getPointsB(), 0, getSampleCount());
                setCountI(getSampleCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Indexed form of opcode 35: a count and sample indices, then one value per listed sample. At
     * state depth 650 or more the values come from packed data that is decoded, snapped and
     * scattered in order into a fresh zeroed pointsB.
     */
    private boolean readOpcode36(RenderState state) {
        try {
            float[] tmpVar = null;
            if ((getOpcode() & 0xFF) != 36) {
                return false;
            }
            if (state.getDepth() >= 650) {
                // The state depth 650 layout reads modeA and six parameter floats before modeB and
                // the count.
                setModeA(state.getColorSpace().readBytes(1)[0]);
                for (int i = 0; i < 6; i++) {
                    getPaletteBuffer()[i] = state.getColorSpace().readFloat();
                }
                setModeB(state.getColorSpace().readBytes(1)[0]);
                if (getSampleCount() < 256) {
                    setCountI(state.getColorSpace().readBytes(1)[0] & 0xFF);
                } else if (getSampleCount() < 65536) {
                    setCountI(state.getColorSpace().readUInt16() & 0xFFFF);
                } else {
                    setCountI(state.getColorSpace().readInt32());
                }
                if (getCountI() > getSampleCount()) {
                    return false;
                }
                if (getPointsB() == null) {
                    if (!initPointsB((float[])null)) {
                        return false;
                    }
                }
                for (int i = 0; i < getCountI(); i++) {
                    int index;
                    if (getSampleCount() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getSampleCount() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    getFlagsC()[index] = (getFlagsC()[index] | 2L) & 0xffffffffL;
                }
                setByteLength(state.getColorSpace().readInt32());
                if ((getPackedBuffer() == null) || (getByteLength() > getPackedBuffer().length)) {
                    setPackedBuffer(new byte[getByteLength()]);
                }
                setPackedBuffer(state.getColorSpace().readBytes(getByteLength()));
                {
                    float[] tmpPoints = tmpVar;
                    float[][] tmpPointArray = {
                            tmpPoints
                    };
                    boolean hasFailed = !PixelDecoder.decodeIndexed(getCountI(), 1, (getModeB() & 0xFF), getPaletteBuffer(), getPackedBuffer(), tmpPointArray);
                    tmpPoints = tmpPointArray[0];
                    if (hasFailed) {
                        return false;
                    }
                    tmpPointArray[0] = tmpPoints;
                    snapValues(getCountI(), tmpPointArray);
                    {
                        float[] tmpPoints60 = tmpPointArray[0];
                        int i = 0;
                        int j = 0;
                        setPointsB(new float[getSampleCount()]);
                        while (j < getCountI()) {
                            while ((i < getSampleCount() - 1) && ((getFlagsC()[i] & 2) == 0)) {
                                i++;
                            }
                            getPointsB()[i] = tmpPoints60[j];
                            i++;
                            j++;
                        }
                    }
                }
            } else {
                if (getSampleCount() < 256) {
                    setCountI(state.getColorSpace().readBytes(1)[0] & 0xFF);
                } else if (getSampleCount() < 65536) {
                    setCountI(state.getColorSpace().readUInt16() & 0xFFFF);
                } else {
                    setCountI(state.getColorSpace().readInt32());
                }
                if (getCountI() > getSampleCount()) {
                    return false;
                }
                if (getPointsB() == null) {
                    if (!initPointsB((float[])null)) {
                        return false;
                    }
                }
                for (int i = 0; i < getCountI(); i++) {
                    int index;
                    if (getSampleCount() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getSampleCount() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    getFlagsC()[index] = (getFlagsC()[index] | 2L) & 0xffffffffL;
                }
                // Below state depth 650 one float is read for each flagged sample, in index order.
                for (int i = 0; i < getSampleCount(); i++) {
                    if ((getFlagsC()[i] & 2) != 0) {
                        getPointsB()[i] = state.getColorSpace().readFloat();
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates indexTable2 as sampleCount zeros when absent, and copies sampleCount entries from
     * the argument when one is given.
     */
    private boolean initIndexTable2(int[] indexTable2) {
        try {
            if (getIndexTable2() == null) {
                setIndexTable2(new int[getSampleCount()]);
            }
            if (indexTable2 != null) {
                System.arraycopy(indexTable2, 0, getIndexTable2(), 0, getSampleCount());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Builds indexTable2 from modeA. Bits 0x03 pick the layout: 0 a plain list of sampleCount
     * values, 1 run lengths, 2 a base followed by run lengths, 3 value and repeat pairs. Bits 0x18
     * pick the stored integer width: 0 four bytes, 8 one byte, 16 two bytes. Stored values are
     * widened to four-byte integers in packedBuffer before the layout is applied.
     */
    private boolean readOpcode51(RenderState state) {
        try {
            setModeA(state.getColorSpace().readBytes(1)[0]);
            if (!initIndexTable2((int[])null)) {
                return false;
            }
            // Layouts 1 to 3 start with an element count whose width also follows bits 0x18; the
            // width value 24 is rejected here.
            if ((((getModeA() & 0xFF) & 3)) != 0) {
                switch ((((getModeA() & 0xFF) & 0x18))) {
                case 0:
                    setByteLength(state.getColorSpace().readInt32());
                    break;
                case 8:
                    setByteLength(state.getColorSpace().readBytes(1)[0] & 0xFF);
                    break;
                case 16:
                    setByteLength(state.getColorSpace().readUInt16() & 0xFFFF);
                    break;
                default:
                    return false;
                }
            }
            // Number of stored integers: sampleCount for layout 0, the count for layout 1, count+1
            // for layout 2 (the extra base), and 2*count for layout 3 pairs. Layout 3 with count 4
            // stores 8 integers, and the next step multiplies by 4 to get bytes.
            switch ((((getModeA() & 0xFF) & 3))) {
            case 0:
                setByteLength(getSampleCount());
                break;
            case 1:

                break;
            case 2:
                setByteLength(1 + getByteLength());
                break;
            case 3:
                setByteLength(2 * getByteLength());
                break;
            default:
                return false;
            }
            setByteLength(getByteLength() * 4);
            if ((getPackedBuffer() == null) || (getByteLength() > getPackedBuffer().length)) {
                setPackedBuffer(new byte[getByteLength()]);
            }
            // This local offset is the number of stored integers, not the offset field.
            int offset = getByteLength() / 4;
            switch ((((getModeA() & 0xFF) & 0x18))) {
            case 0: {
                byte[] tmp = state.getColorSpace().readBytes(4 * offset);
                for (int i = 0; i < 4 * offset; i++) {
                    getPackedBuffer()[i] = tmp[i];
                }
            }
            break;
            // One-byte values are each turned into four bytes by BitConverter2 and collected, so
            // packedBuffer ends up 4*offset bytes long, as in the four-byte case.
            case 8: {
                byte[] tmp = state.getColorSpace().readBytes(offset);
                for (int i = 0; i < offset; i++) {
                    getPackedBuffer()[i] = tmp[i];
                }
                ItemList indexTableList = new ItemList<>();
                for (int i = 0; i < offset; i++) {
                    indexTableList.addRange(ArrayUtils2.toRange(ArrayUtils2.toBoxedArray(BitConverter2.getBytesInt32(getPackedBuffer()[i] & 0xFF))));
                }
                setPackedBuffer(ArrayUtils.toByteArray(indexTableList));
            }
            break;
            // Two-byte values are read with BitConverter2.readUInt16 at 2*i and widened to four
            // bytes in the same way.
            case 16: {
                byte[] tmp = state.getColorSpace().readBytes(2 * offset);
                for (int i = 0; i < 2 * offset; i++) {
                    getPackedBuffer()[i] = tmp[i];
                }
                ItemList indexTableList = new ItemList<>();
                for (int i = 0; i < offset; i++) {
                    indexTableList.addRange(ArrayUtils2.toRange(ArrayUtils2.toBoxedArray(BitConverter2.getBytesInt32(BitConverter2.readUInt16(getPackedBuffer(), i * 2) & 0xFFFF))));
                }
                setPackedBuffer(ArrayUtils.toByteArray(indexTableList));
            }
            break;
            default:
                break;
            }
            int tmpOffset = getByteLength() / 4;
            switch ((((getModeA() & 0xFF) & 3))) {
            // Layout 0: the first sampleCount integers become indexTable2 directly, replacing the
            // array created by initIndexTable2.
            case 0: {
                ItemList<Integer> packedBufferData = new ItemList<Integer>();
                for (int i = 0; i < getSampleCount(); i++) {
                    packedBufferData.addItem(BitConverter2.readInt32(getPackedBuffer(), i * 4));
                }
                setIndexTable2(ArrayUtils.toIntArray(packedBufferData));
            }
            break;
            // Layout 1: integer i is a run length, and value i is written that many times. Runs
            // [2,0,3] give [0,0,2,2,2].
            case 1: {
                int[] tmpIndexTable2 = this.getIndexTable2();
                ItemList<Integer> packedBufferData = new ItemList<Integer>();
                for (int i = 0; i < getPackedBuffer().length; i += 4) {
                    packedBufferData.addItem(BitConverter2.readInt32(getPackedBuffer(), i));
                }
                int[] tmpPackedBufferData = ArrayUtils.toIntArray(packedBufferData);
                int j = 0;
                int k = 0;
                for (int i = 0; i < tmpOffset; i++) {
                    int l = tmpPackedBufferData[k++];
                    while (l-- > 0) {
                        tmpIndexTable2[j++] = i;
                    }
                }
            }
            break;
            // Layout 2: the first integer is a base l, and each following run length m writes i+l
            // m times. [5,2,1] gives [5,5,6].
            case 2: {
                int[] tmpIndexTable2 = this.getIndexTable2();
                ItemList<Integer> packedBufferData = new ItemList<Integer>();
                for (int i = 0; i < getPackedBuffer().length; i += 4) {
                    packedBufferData.addItem(BitConverter2.readInt32(getPackedBuffer(), i));
                }
                int[] tmpPackedBufferData = ArrayUtils.toIntArray(packedBufferData);
                int j = 0;
                int k = 0;
                int l = tmpPackedBufferData[k++];
                for (int i = 0; i < tmpOffset - 1; i++) {
                    int m = tmpPackedBufferData[k++];
                    while (m-- > 0) {
                        tmpIndexTable2[j++] = i + l;
                    }
                }
            }
            break;
            // Layout 3: pairs of (value, repeat). [7,2,9,1] gives [7,7,9]. Runs that add up to
            // more than sampleCount run past indexTable2, and the catch returns false.
            case 3: {
                int j = tmpOffset / 2;
                int[] tmpIndexTable2 = this.getIndexTable2();
                ItemList<Integer> packedBufferData = new ItemList<Integer>();
                for (int i = 0; i < getPackedBuffer().length; i += 4) {
                    packedBufferData.addItem(BitConverter2.readInt32(getPackedBuffer(), i));
                }
                int[] tmpPackedBufferData = ArrayUtils.toIntArray(packedBufferData);
                int k = 0;
                int l = 0;
                for (int i = 0; i < j; i++) {
                    int m = tmpPackedBufferData[l++];
                    int n = tmpPackedBufferData[l++];
                    while (n-- > 0) {
                        tmpIndexTable2[k++] = m;
                    }
                }
            }
            break;
            default:
                break;
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates bytesC with offset entries when absent. Given bytes, it ensures flagsB, flags
     * every item with 256, copies offset bytes and sets padding to offset.
     */
    private boolean initBytesC(byte[] byteValues, GeometryNode geometryNode) {
        try {
            if (getBytesC() == null) {
                setBytesC(new byte[getOffset()]);
            }
            if (byteValues == null) {
                return true;
            }
            if (getFlagsB() == null) {
                if (!initFlags((long[])null, geometryNode)) {
                    return false;
                }
            }
            if (getFlagsB() != null) {
                {
                    int i = 0;
                    while (i < getOffset()) {
                        getFlagsB()[i] = (getFlagsB()[i] | 256L) & 0xffffffffL;
                        i++;
                    }
                }
                System.arraycopy(byteValues, 0, getBytesC(), 0, getOffset());
                setPadding(getOffset());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills bytesC. Opcode 21 reads modeA and one byte for every item, flagging all with 256.
     * Opcode 22 reads modeA, a count, that many item indices, and then one byte for each flagged
     * item.
     */
    private boolean readOpcode21_22(RenderState state, GeometryNode geometryNode) {
        try {
            if (getOpcode() == 21) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if (!initBytesC((byte[])null, geometryNode)) {
                    return false;
                }
                setPadding(getOffset());
                byte[] tmp = state.getColorSpace().readBytes(getPadding());
                for (int i = 0; i < getPadding(); i++) {
                    getBytesC()[i] = tmp[i];
                }
                for (int i = 0; i < getOffset(); i++) {
                    getFlagsB()[i] = (getFlagsB()[i] | 256L) & 0xffffffffL;
                }
            } else {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                // Here the count is always a four-byte int32, while the indices still use the
                // offset-dependent width.
                setPadding(state.getColorSpace().readInt32());
                for (int i = 0; i < getPadding(); i++) {
                    int index;
                    if (getOffset() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getOffset() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getOffset()) {
                        return false;
                    }
                    getFlagsB()[index] = (getFlagsB()[index] | 256L) & 0xffffffffL;
                }
                // bytesC is ensured after the indices; an existing array is kept, so unlisted
                // items keep their earlier bytes.
                if (!initBytesC((byte[])null, geometryNode)) {
                    return false;
                }
                for (int i = 0; i < getOffset(); i++) {
                    if ((getFlagsB()[i] & 256) != 0) {
                        getBytesC()[i] = state.getColorSpace().readBytes(1)[0];
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates rowBytes with offset entries when absent. Given bytes, it ensures flagsB, flags
     * every item with 1024, copies offset bytes and sets stride to offset.
     */
    private boolean initRowBytes(byte[] rowValues, GeometryNode geometryNode) {
        try {
            if (getRowBytes() == null) {
                setRowBytes(new byte[getOffset()]);
            }
            if (rowValues == null) {
                return true;
            }
            if (getFlagsB() == null) {
                if (!initFlags((long[])null, geometryNode)) {
                    return false;
                }
            }
            if (getFlagsB() != null) {
                {
                    int i = 0;
                    while (i < getOffset()) {
                        getFlagsB()[i] = (getFlagsB()[i] | 1024L) & 0xffffffffL;
                        i++;
                    }
                }
                System.arraycopy(rowValues, 0, getRowBytes(), 0, getOffset());
                setStride(getOffset());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Creates rowTable with one null slot per offset item on first use; later calls keep the
     * existing rows.
     */
    private boolean initRowTable() {
        try {
            if (getRowTable() == null) {
                setRowTable(new byte[getOffset()][]);
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills rowBytes. Opcode 23 reads modeA and one byte for every item. Opcode 24 reads modeA, an
     * int32 count, item indices and one byte per flagged item. When that byte is 255, a length
     * byte and that many bytes follow and are stored in rowTable.
     */
    private boolean readOpcode23_24(RenderState state, GeometryNode geometryNode) {
        try {
            if (getOpcode() == 23) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if (!initRowBytes((byte[])null, geometryNode)) {
                    return false;
                }
                setStride(getOffset());
                byte[] tmp = state.getColorSpace().readBytes(getStride());
                for (int i = 0; i < getStride(); i++) {
                    getRowBytes()[i] = tmp[i];
                }
                for (int i = 0; i < getOffset(); i++) {
                    getFlagsB()[i] = (getFlagsB()[i] | 1024L) & 0xffffffffL;
                }
            } else {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                setStride(state.getColorSpace().readInt32());
                for (int i = 0; i < getStride(); i++) {
                    int index;
                    if (getOffset() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getOffset() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getOffset()) {
                        return false;
                    }
                    getFlagsB()[index] = (getFlagsB()[index] | 1024L) & 0xffffffffL;
                }
                if (!initRowBytes((byte[])null, geometryNode)) {
                    return false;
                }
                for (int i = 0; i < getOffset(); i++) {
                    if ((getFlagsB()[i] & 1024) != 0) {
                        getRowBytes()[i] = state.getColorSpace().readBytes(1)[0];
                        // Only the value 255 carries an extra row; other values are complete after
                        // the single byte.
                        if ((getRowBytes()[i] & 0xFF) != 255) {
                            continue;
                        }
                        if (!initRowTable()) {
                            return false;
                        }
                        // The row gets count+1 bytes with a zero at the end. The data bytes then
                        // fill slots 0 to count-1 and replace the count first written to slot 0.
                        // For count 3 and bytes a, b, c the row is [a, b, c, 0]; for count 0 it is
                        // [0].
                        int count = state.getColorSpace().readBytes(1)[0] & 0xFF;
                        getRowTable()[i] = new byte[count + 1];
                        getRowTable()[i][count] = 0;
                        getRowTable()[i][0] = (byte)count;
                        byte[] bytes = state.getColorSpace().readBytes(count);
                        for (int j = 0; j < count; j++) {
                            getRowTable()[i][j] = bytes[j];
                        }
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates pointsH with offset entries when absent. Given values, it ensures flagsB, flags
     * every item with 512, copies offset floats and sets countD.
     */
    private boolean initPointsH(float[] pointValues, GeometryNode geometryNode) {
        try {
            if (getPointsH() == null) {
                setPointsH(new float[getOffset()]);
            }
            if (pointValues == null) {
                return true;
            }
            if (getFlagsB() == null) {
                if (!initFlags((long[])null, geometryNode)) {
                    return false;
                }
            }
            if (getFlagsB() != null) {
                {
                    int i = 0;
                    while (i < getOffset()) {
                        getFlagsB()[i] = (getFlagsB()[i] | 512L) & 0xffffffffL;
                        i++;
                    }
                }
                System.arraycopy(pointValues, 0, getPointsH(), 0, getOffset());
                setCountD(getOffset());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills pointsH. Opcode 25 reads modeA and one float for every item. Opcode 26 reads modeA, an
     * int32 count, item indices and one float per flagged item. Flag 512 marks items with a value,
     * and countD holds their count.
     */
    private boolean readOpcode25_26(RenderState state, GeometryNode geometryNode) {
        try {
            if (getOpcode() == 25) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if (!initPointsH((float[])null, geometryNode)) {
                    return false;
                }
                setCountD(getOffset());
                for (int i = 0; i < getCountD(); i++) {
                    getPointsH()[i] = state.getColorSpace().readFloat();
                }
                for (int i = 0; i < getOffset(); i++) {
                    getFlagsB()[i] = (getFlagsB()[i] | 512L) & 0xffffffffL;
                }
            } else {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                setCountD(state.getColorSpace().readInt32());
                for (int i = 0; i < getCountD(); i++) {
                    int index;
                    if (getOffset() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getOffset() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getOffset()) {
                        return false;
                    }
                    getFlagsB()[index] = (getFlagsB()[index] | 512L) & 0xffffffffL;
                }
                if (!initPointsH((float[])null, geometryNode)) {
                    return false;
                }
                for (int i = 0; i < getOffset(); i++) {
                    if ((getFlagsB()[i] & 512) != 0) {
                        getPointsH()[i] = state.getColorSpace().readFloat();
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates bytesD with sampleCount entries when absent. Given bytes, it flags every sample
     * with 8 in flagsC, copies sampleCount bytes and sets depth to sampleCount.
     */
    private boolean initBytesD(byte[] byteValue, GeometryNode geometryNode) {
        try {
            if (getBytesD() == null) {
                setBytesD(new byte[getSampleCount()]);
            }
            if (byteValue == null) {
                return true;
            }
            if ((getFlagsB() != null) || !initFlags((long[])null, geometryNode)) {
                {
                    int i = 0;
                    while (i < getSampleCount()) {
                        getFlagsC()[i] = (getFlagsC()[i] | 8L) & 0xffffffffL;
                        i++;
                    }
                }
                System.arraycopy(byteValue, 0, getBytesD(), 0, getSampleCount());
                setDepth(getSampleCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills bytesD per sample and marks them with 8 in flagsC. Opcode 39 reads modeA and
     * sampleCount bytes. Opcode 40 reads modeA, an int32 count into depth, sample indices whose
     * width follows sampleCount, and one byte per flagged sample.
     */
    private boolean readOpcode39_40(RenderState state, GeometryNode geometryNode) {
        try {
            if (getOpcode() == 39) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if (!initBytesD((byte[])null, geometryNode)) {
                    return false;
                }
                setDepth(getSampleCount());
                byte[] tmp = state.getColorSpace().readBytes(getDepth());
                for (int i = 0; i < getDepth(); i++) {
                    getBytesD()[i] = tmp[i];
                }
                for (int i = 0; i < getSampleCount(); i++) {
                    getFlagsC()[i] = (getFlagsC()[i] | 8L) & 0xffffffffL;
                }
            } else {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                setDepth(state.getColorSpace().readInt32());
                for (int i = 0; i < getDepth(); i++) {
                    int index;
                    if (getSampleCount() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getSampleCount() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    // Indices above sampleCount return false; one equal to sampleCount lies past
                    // the end of flagsC, and the catch returns false.
                    if (index > getSampleCount()) {
                        return false;
                    }
                    getFlagsC()[index] = (getFlagsC()[index] | 8L) & 0xffffffffL;
                }
                if (!initBytesD((byte[])null, geometryNode)) {
                    return false;
                }
                for (int i = 0; i < getSampleCount(); i++) {
                    if ((getFlagsC()[i] & 8) != 0) {
                        getBytesD()[i] = state.getColorSpace().readBytes(1)[0];
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Ensures flagsA, which may run prepareFlags, then allocates bytesB with countJ entries when
     * absent. Given bytes, it flags every item with 16 in flagsA, copies countJ bytes and sets
     * countN.
     */
    private boolean initBytesB(byte[] bytes, GeometryNode geometryNode) {
        try {
            if (getFlagsA() == null) {
                if (!initFlagsA((long[])null, geometryNode)) {
                    return false;
                }
            }
            if (getFlagsA() == null) {
                return false;
            }
            if (getBytesB() == null) {
                setBytesB(new byte[getCountJ()]);
            }
            if (getBytesB() == null) {
                return false;
            }
            if (bytes != null) {
                {
                    int i = 0;
                    while (i < getCountJ()) {
                        getFlagsA()[i] = (getFlagsA()[i] | 16L) & 0xffffffffL;
                        i++;
                    }
                }
                System.arraycopy(bytes, 0, getBytesB(), 0, getCountJ());
                setCountN(getCountJ());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Ensures flagsA, then allocates bytesA with countJ entries when absent. Given bytes, it flags
     * every item with 8, copies countJ bytes and sets countP.
     */
    private boolean initBytesA(byte[] bytes, GeometryNode geometryNode) {
        try {
            if (getFlagsA() == null) {
                if (!initFlagsA((long[])null, geometryNode)) {
                    return false;
                }
            }
            if (getFlagsA() == null) {
                return false;
            }
            if (getBytesA() == null) {
                setBytesA(new byte[getCountJ()]);
            }
            if (getBytesA() == null) {
                return false;
            }
            if (bytes != null) {
                {
                    int i = 0;
                    while (i < getCountJ()) {
                        getFlagsA()[i] = (getFlagsA()[i] | 8L) & 0xffffffffL;
                        i++;
                    }
                }
                System.arraycopy(bytes, 0, getBytesA(), 0, getCountJ());
                setCountP(getCountJ());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates bytesE with sampleCount entries when absent. Given bytes, it flags every sample
     * with 16 in flagsC, copies sampleCount bytes and sets width to sampleCount.
     */
    private boolean initBytesE(byte[] byteValues, GeometryNode geometryNode) {
        try {
            if (getBytesE() == null) {
                setBytesE(new byte[getSampleCount()]);
            }
            if (byteValues == null) {
                return true;
            }
            if (getFlagsB() == null) {
                if (!initFlags((long[])null, geometryNode)) {
                    return false;
                }
            }
            if (getFlagsB() != null) {
                {
                    int i = 0;
                    while (i < getSampleCount()) {
                        getFlagsC()[i] = (getFlagsC()[i] | 16L) & 0xffffffffL;
                        i++;
                    }
                }
                System.arraycopy(byteValues, 0, getBytesE(), 0, getSampleCount());
                setWidth(getSampleCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills bytesE per sample and marks them with 16 in flagsC. Opcode 41 reads modeA and
     * sampleCount bytes. Opcode 42 reads modeA, an int32 count into width, sample indices and one
     * byte per flagged sample.
     */
    private boolean readOpcode41_42(RenderState state, GeometryNode geometryNode) {
        try {
            if (getOpcode() == 41) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if (!initBytesE((byte[])null, geometryNode)) {
                    return false;
                }
                setWidth(getSampleCount());
                byte[] tmp = state.getColorSpace().readBytes(getWidth());
                for (int i = 0; i < getWidth(); i++) {
                    getBytesE()[i] = tmp[i];
                }
                for (int i = 0; i < getSampleCount(); i++) {
                    getFlagsC()[i] = (getFlagsC()[i] | 16L) & 0xffffffffL;
                }
            } else {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                setWidth(state.getColorSpace().readInt32());
                for (int i = 0; i < getWidth(); i++) {
                    int index;
                    if (getSampleCount() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getSampleCount() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getSampleCount()) {
                        return false;
                    }
                    getFlagsC()[index] = (getFlagsC()[index] | 16L) & 0xffffffffL;
                }
                if (!initBytesE((byte[])null, geometryNode)) {
                    return false;
                }
                for (int i = 0; i < getSampleCount(); i++) {
                    if ((getFlagsC()[i] & 16) != 0) {
                        getBytesE()[i] = state.getColorSpace().readBytes(1)[0];
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates pointsK as 3*sampleCount zeros when absent. Given values, it ensures flagsC, flags
     * every sample with 4, copies 3*sampleCount floats and sets height.
     */
    private boolean initPointsK(float[] pointValues) {
        try {
            if (getPointsK() == null) {
                setPointsK(new float[3 * getSampleCount()]);
            }
            if (pointValues == null) {
                return true;
            }
            if (getFlagsC() == null) {
                if (!initFlagsC((long[])null)) {
                    return false;
                }
            }
            if (getFlagsC() != null) {
                {
                    int i = 0;
                    while (i < getSampleCount()) {
                        getFlagsC()[i] = (getFlagsC()[i] | 4L) & 0xffffffffL;
                        i++;
                    }
                }
                System.arraycopy(pointValues, 0, getPointsK(), 0, 3 * getSampleCount());
                setHeight(getSampleCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills pointsK with unit vectors built from angle pairs. Opcode 37 reads modeA and
     * 2*sampleCount floats and converts every sample. Opcode 38 reads modeA, an int32 count into
     * height, sample indices and a pair for each flagged sample stored at 2*i. It then converts
     * with flagsC mask 4, so unlisted samples become zero vectors.
     */
    private boolean readOpcode37_38(RenderState state) {
        try {
            boolean hasFailed;
            if (getOpcode() == 37) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if (!initPointsK((float[])null)) {
                    return false;
                }
                setHeight(getSampleCount());
                // height equals sampleCount here, so 2*height floats are the pairs for all
                // samples, e.g. 8 floats for 4 samples.
                for (int i = 0; i < 2 * getHeight(); i++) {
                    getPointsK()[i] = state.getColorSpace().readFloat();
                }
                float[] tmpPoints = getPointsK();
                float[][] tmpPointArray = {
                        tmpPoints
                };
                hasFailed = !expandSamples((long[])null, 4, getSampleCount(), tmpPointArray[0], tmpPointArray);
                tmpPoints = tmpPointArray[0];
                if (hasFailed) {
                    return false;
                }
                setPointsK(tmpPoints);
                for (int i = 0; i < getSampleCount(); i++) {
                    getFlagsC()[i] = (getFlagsC()[i] | 4L) & 0xffffffffL;
                }
            } else {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                setHeight(state.getColorSpace().readInt32());
                for (int i = 0; i < getHeight(); i++) {
                    int index;
                    if (getSampleCount() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getSampleCount() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getSampleCount()) {
                        return false;
                    }
                    getFlagsC()[index] = (getFlagsC()[index] | 4L) & 0xffffffffL;
                }
                if (!initPointsK((float[])null)) {
                    return false;
                }
                for (int i = 0; i < getSampleCount(); i++) {
                    if ((getFlagsC()[i] & 4) != 0) {
                        for (int j = 0; j < 2; j++) {
                            getPointsK()[2 * i + j] = state.getColorSpace().readFloat();
                        }
                    }
                }
                float[] tmpPoints2 = getPointsK();
                float[][] tmpPointArray2 = {
                        tmpPoints2
                };
                hasFailed = !expandSamples(getFlagsC(), 4, getSampleCount(), tmpPointArray2[0], tmpPointArray2);
                {
                    tmpPoints2 = tmpPointArray2[0];
                    if (hasFailed) {
                        return false;
                    }
                    setPointsK(tmpPoints2);
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Rebuilds flagsA and discards any earlier bits. While countJ is still -1 the prepareFlags
     * hook must succeed first, and a null indexTable then fails. flagsA gets countJ zeroed
     * entries, optional values copy countJ entries, and shouldContinue decides the result.
     */
    private boolean initFlagsA(long[] flagValues, GeometryNode geometryNode) {
        try {
            // Clearing first means a failure below leaves flagsA null, so the next opcode in the
            // group calls this method again.
            setFlagsA((long[])null);
            if (getCountJ() == -1) {
                if (!prepareFlags(geometryNode)) {
                    return false;
                }
            }
            if (getIndexTable() == null) {
                return false;
            }
            // If countJ is still -1 here, the negative array size throws and the catch returns
            // false.
            setFlagsA(new long[getCountJ()]);
            if (flagValues != null) {
                System.arraycopy(flagValues, 0, getFlagsA(), 0, getCountJ());
            }
            if (shouldContinue()) {
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Ensures flagsA, then allocates coordsA as 3*countJ zeros when absent. Given values, it flags
     * every item with 1, copies 3*countJ floats and sets countK.
     */
    private boolean initCoordsA(float[] coordValues, GeometryNode geometryNode) {
        try {
            if (getFlagsA() == null) {
                if (!initFlagsA((long[])null, geometryNode)) {
                    return false;
                }
            }
            if (getFlagsA() == null) {
                return false;
            }
            if (getCoordsA() == null) {
                setCoordsA(new float[3 * getCountJ()]);
            }
            if (getCoordsA() == null) {
                return false;
            }
            if (coordValues != null) {
                {
                    int i = 0;
                    while (i < getCountJ()) {
                        getFlagsA()[i] = (getFlagsA()[i] | 1L) & 0xffffffffL;
                        i++;
                    }
                }
                System.arraycopy(coordValues, 0, getCoordsA(), 0, 3 * getCountJ());
                setCountK(getCountJ());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Ensures flagsA, then allocates coordsB as countJ zeros when absent. Given values, it flags
     * every item with 2, copies countJ floats and sets countL.
     */
    private boolean initCoordsB(float[] coordValues, GeometryNode geometryNode) {
        try {
            if (getFlagsA() == null) {
                if (!initFlagsA((long[])null, geometryNode)) {
                    return false;
                }
            }
            if (getFlagsA() == null) {
                return false;
            }
            if (getCoordsB() == null) {
                setCoordsB(new float[getCountJ()]);
            }
            if (getCoordsB() == null) {
                return false;
            }
            if (coordValues != null) {
                {
                    int i = 0;
                    while (i < getCountJ()) {
                        getFlagsA()[i] = (getFlagsA()[i] | 2L) & 0xffffffffL;
                        i++;
                    }
                }
                System.arraycopy(coordValues, 0, getCoordsB(), 0, getCountJ());
                setCountL(getCountJ());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Ensures flagsA, then allocates coordsC as countJ zeros when absent. Given values, it flags
     * every item with 32, copies countJ floats and sets countO.
     */
    private boolean initCoordsC(float[] coordValues, GeometryNode geometryNode) {
        try {
            if (getFlagsA() == null) {
                if (!initFlagsA((long[])null, geometryNode)) {
                    return false;
                }
            }
            if (getFlagsA() == null) {
                return false;
            }
            if (getCoordsC() == null) {
                setCoordsC(new float[getCountJ()]);
            }
            if (getCoordsC() == null) {
                return false;
            }
            if (coordValues != null) {
                {
                    int i = 0;
                    while (i < getCountJ()) {
                        getFlagsA()[i] = (getFlagsA()[i] | 32L) & 0xffffffffL;
                        i++;
                    }
                }
                System.arraycopy(coordValues, 0, getCoordsC(), 0, getCountJ());
                setCountO(getCountJ());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Ensures flagsA, then allocates coordsD as 3*countJ zeros when absent. Given values, it flags
     * every item with 4, copies 3*countJ floats and sets countM.
     */
    private boolean initCoordsD(float[] coordValues, GeometryNode geometryNode) {
        try {
            if (getFlagsA() == null) {
                if (!initFlagsA((long[])null, geometryNode)) {
                    return false;
                }
            }
            if (getFlagsA() == null) {
                return false;
            }
            if (getCoordsD() == null) {
                setCoordsD(new float[3 * getCountJ()]);
            }
            if (getCoordsD() == null) {
                return false;
            }
            if (coordValues != null) {
                {
                    int i = 0;
                    while (i < getCountJ()) {
                        getFlagsA()[i] = (getFlagsA()[i] | 4L) & 0xffffffffL;
                        i++;
                    }
                }
                System.arraycopy(coordValues, 0, getCoordsD(), 0, 3 * getCountJ());
                setCountM(getCountJ());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Ensures flagsA and creates byteRowsA with one null slot per countJ item on first use;
     * existing rows are kept.
     */
    private boolean initByteRowsA(GeometryNode geometryNode) {
        try {
            if (getFlagsA() == null) {
                if (!initFlagsA((long[])null, geometryNode)) {
                    return false;
                }
                if (getFlagsA() == null) {
                    return false;
                }
            }
            if (getByteRowsA() != null) {
                return true;
            }
            setByteRowsA(new byte[getCountJ()][]);
            if (getByteRowsA() != null) {
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills coordsA with three floats per item and marks them with flag 1 in flagsA. Opcode 71
     * reads modeA and 3*countJ floats. Opcode 72 reads modeA, an int32 count into countK, item
     * indices whose width follows countJ, then three floats per flagged item at 3*i.
     */
    private boolean readOpcode71_72(RenderState state, GeometryNode geometryNode) {
        try {
            if (getOpcode() == 71) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if (!initCoordsA((float[])null, geometryNode)) {
                    return false;
                }
                setCountK(getCountJ());
                for (int i = 0; i < 3 * getCountK(); i++) {
                    getCoordsA()[i] = state.getColorSpace().readFloat();
                }
                for (int i = 0; i < getCountJ(); i++) {
                    getFlagsA()[i] = (getFlagsA()[i] | 1L) & 0xffffffffL;
                }
            } else {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                setCountK(state.getColorSpace().readInt32());
                for (int i = 0; i < getCountK(); i++) {
                    int index;
                    if (getCountJ() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getCountJ() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    // Indices above countJ return false; one equal to countJ lies past the end of
                    // flagsA, and the catch returns false.
                    if (index > getCountJ()) {
                        return false;
                    }
                    getFlagsA()[index] = (getFlagsA()[index] | 1L) & 0xffffffffL;
                }
                if (!initCoordsA((float[])null, geometryNode)) {
                    return false;
                }
                for (int i = 0; i < getCountJ(); i++) {
                    if ((getFlagsA()[i] & 1) != 0) {
                        for (int j = 0; j < 3; j++) {
                            getCoordsA()[3 * i + j] = state.getColorSpace().readFloat();
                        }
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills coordsB with one float per item and marks them with flag 2. Opcode 73 reads modeA and
     * countJ floats. Opcode 74 reads modeA, an int32 count, item indices and one float per flagged
     * item.
     */
    private boolean readOpcode73_74(RenderState state, GeometryNode geometryNode) {
        try {
            if (getOpcode() == 73) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if (!initCoordsB((float[])null, geometryNode)) {
                    return false;
                }
                setCountL(getCountJ());
                for (int i = 0; i < getCountL(); i++) {
                    getCoordsB()[i] = state.getColorSpace().readFloat();
                }
                for (int i = 0; i < getCountJ(); i++) {
                    getFlagsA()[i] = (getFlagsA()[i] | 2L) & 0xffffffffL;
                }
            } else {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                setCountL(state.getColorSpace().readInt32());
                for (int i = 0; i < getCountL(); i++) {
                    int index;
                    if (getCountJ() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getCountJ() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getCountJ()) {
                        return false;
                    }
                    getFlagsA()[index] = (getFlagsA()[index] | 2L) & 0xffffffffL;
                }
                if (!initCoordsB((float[])null, geometryNode)) {
                    return false;
                }
                for (int i = 0; i < getCountJ(); i++) {
                    if ((getFlagsA()[i] & 2) != 0) {
                        getCoordsB()[i] = state.getColorSpace().readFloat();
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills coordsD with unit vectors from angle pairs and marks them with flag 4 in flagsA.
     * Opcode 75 reads 2*countJ floats and converts them all. Opcode 76 reads pairs for listed
     * items at 2*i and converts with flagsA mask 4, so unlisted items become zero vectors.
     */
    private boolean readOpcode75_76(RenderState state, GeometryNode geometryNode) {
        try {
            boolean hasFailed;
            if (getOpcode() == 75) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if (!initCoordsD((float[])null, geometryNode)) {
                    return false;
                }
                setCountM(getCountJ());
                for (int i = 0; i < 2 * getCountM(); i++) {
                    getCoordsD()[i] = state.getColorSpace().readFloat();
                }
                float[] tmpPoints = getCoordsD();
                float[][] tmpPointArray = {
                        tmpPoints
                };
                hasFailed = !expandSamples((long[])null, 4, getCountJ(), tmpPointArray[0], tmpPointArray);
                tmpPoints = tmpPointArray[0];
                if (hasFailed) {
                    return false;
                }
                setCoordsD(tmpPoints);
                for (int i = 0; i < getCountJ(); i++) {
                    getFlagsA()[i] = (getFlagsA()[i] | 4L) & 0xffffffffL;
                }
            } else {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                setCountM(state.getColorSpace().readInt32());
                for (int i = 0; i < getCountM(); i++) {
                    int index;
                    if (getCountJ() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getCountJ() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getCountJ()) {
                        return false;
                    }
                    getFlagsA()[index] = (getFlagsA()[index] | 4L) & 0xffffffffL;
                }
                if (!initCoordsD((float[])null, geometryNode)) {
                    return false;
                }
                for (int i = 0; i < getCountJ(); i++) {
                    if ((getFlagsA()[i] & 4) != 0) {
                        for (int j = 0; j < 2; j++) {
                            getCoordsD()[2 * i + j] = state.getColorSpace().readFloat();
                        }
                    }
                }
                float[] tmpPoints2 = getCoordsD();
                float[][] tmpPointArray2 = {
                        tmpPoints2
                };
                hasFailed = !expandSamples(getFlagsA(), 4, getCountJ(), tmpPointArray2[0], tmpPointArray2);
                {
                    tmpPoints2 = tmpPointArray2[0];
                    if (hasFailed) {
                        return false;
                    }
                    setCoordsD(tmpPoints2);
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills bytesA and marks items with flag 8. Opcode 77 replaces bytesA with the countJ bytes
     * read. Opcode 78 reads a count, indices and one byte per flagged item into the existing
     * array.
     */
    private boolean readOpcode77_78(RenderState state, GeometryNode geometryNode) {
        try {
            if (getOpcode() == 77) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if (!initBytesA((byte[])null, geometryNode)) {
                    return false;
                }
                setCountP(getCountJ());
                setBytesA(state.getColorSpace().readBytes(getCountP()));
                for (int i = 0; i < getCountJ(); i++) {
                    getFlagsA()[i] = (getFlagsA()[i] | 8L) & 0xffffffffL;
                }
            } else {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                setCountP(state.getColorSpace().readInt32());
                for (int i = 0; i < getCountP(); i++) {
                    int index;
                    if (getCountJ() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getCountJ() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getCountJ()) {
                        return false;
                    }
                    getFlagsA()[index] = (getFlagsA()[index] | 8L) & 0xffffffffL;
                }
                if (!initBytesA((byte[])null, geometryNode)) {
                    return false;
                }
                for (int i = 0; i < getCountJ(); i++) {
                    if ((getFlagsA()[i] & 8) != 0) {
                        getBytesA()[i] = state.getColorSpace().readBytes(1)[0];
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills bytesB and marks items with flag 16. Opcode 79 reads countJ bytes. Opcode 80 reads a
     * count, indices and a byte per flagged item; the value 255 is followed by a length byte and
     * that many bytes stored in byteRowsA.
     */
    private boolean readOpcode79_80(RenderState state, GeometryNode geometryNode) {
        try {
            if (getOpcode() == 79) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if (!initBytesB((byte[])null, geometryNode)) {
                    return false;
                }
                setCountN(getCountJ());
                byte[] tmp = state.getColorSpace().readBytes(getCountN());
                for (int i = 0; i < getCountN(); i++) {
                    getBytesB()[i] = tmp[i];
                }
                for (int i = 0; i < getCountJ(); i++) {
                    getFlagsA()[i] = (getFlagsA()[i] | 16L) & 0xffffffffL;
                }
            } else {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                setCountN(state.getColorSpace().readInt32());
                for (int i = 0; i < getCountN(); i++) {
                    int index;
                    if (getCountJ() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getCountJ() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getCountJ()) {
                        return false;
                    }
                    getFlagsA()[index] = (getFlagsA()[index] | 16L) & 0xffffffffL;
                }
                if (!initBytesB((byte[])null, geometryNode)) {
                    return false;
                }
                for (int i = 0; i < getCountJ(); i++) {
                    if ((getFlagsA()[i] & 16) != 0) {
                        getBytesB()[i] = state.getColorSpace().readBytes(1)[0];
                        if ((getBytesB()[i] & 0xFF) != 255) {
                            continue;
                        }
                        if (!initByteRowsA(geometryNode)) {
                            return false;
                        }
                        // As in opcode 24, the row holds count+1 bytes ending in zero, with the
                        // data in slots 0 to count-1: count 2 with bytes x, y gives [x, y, 0].
                        int count = state.getColorSpace().readBytes(1)[0] & 0xFF;
                        getByteRowsA()[i] = new byte[count + 1];
                        getByteRowsA()[i][count] = 0;
                        getByteRowsA()[i][0] = (byte)count;
                        byte[] tmp21 = state.getColorSpace().readBytes(count);
                        for (int j = 0; j < count; j++) {
                            getByteRowsA()[i][j] = tmp21[j];
                        }
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills coordsC with one float per item and marks them with flag 32. Opcode 81 reads modeA and
     * countJ floats. Opcode 82 reads modeA, an int32 count into countO, item indices and one float
     * per flagged item.
     */
    private boolean readOpcode81_82(RenderState state, GeometryNode geometryNode) {
        try {
            if (getOpcode() == 81) {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                if (!initCoordsC((float[])null, geometryNode)) {
                    return false;
                }
                setCountO(getCountJ());
                for (int i = 0; i < getCountJ(); i++) {
                    getCoordsC()[i] = state.getColorSpace().readFloat();
                }
                for (int i = 0; i < getCountJ(); i++) {
                    getFlagsA()[i] = (getFlagsA()[i] | 32L) & 0xffffffffL;
                }
            } else {
                setModeA(state.getColorSpace().readBytes(1)[0]);
                setCountO(state.getColorSpace().readInt32());
                for (int i = 0; i < getCountO(); i++) {
                    int index;
                    if (getCountJ() < 256) {
                        index = state.getColorSpace().readBytes(1)[0] & 0xFF;
                    } else if (getCountJ() < 65536) {
                        index = state.getColorSpace().readUInt16() & 0xFFFF;
                    } else {
                        index = state.getColorSpace().readInt32();
                    }
                    if (index > getCountJ()) {
                        return false;
                    }
                    getFlagsA()[index] = (getFlagsA()[index] | 32L) & 0xffffffffL;
                }
                if (!initCoordsC((float[])null, geometryNode)) {
                    return false;
                }
                for (int i = 0; i < getCountJ(); i++) {
                    if ((getFlagsA()[i] & 32) != 0) {
                        getCoordsC()[i] = state.getColorSpace().readFloat();
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Creates flagsC with sampleCount zeroed entries and replaces any earlier array. Given values
     * must hold at least sampleCount entries; otherwise the copy throws and the result is false.
     */
    private boolean initFlagsC(long[] flagValues) {
        try {
            setFlagsC(new long[getSampleCount()]);
            if (flagValues != null) {
                System.arraycopy(flagValues, 0, getFlagsC(), 0, getFlagsC().length);
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    // Replaces values lying within a small epsilon of the rounded value by that value.
    private boolean snapValues(int valueCount, float[][] pointArray) {
        // Works in place on the first valueCount entries. Each value is compared with
        // TypeHelper.roundFloat of the value plus 0.5, and a difference strictly inside ±1e-5
        // replaces it. With a rounded value of 3, 2.999995 becomes 3 while 2.9999 is kept. A
        // valueCount larger than the array throws and returns false.
        try {
            float epsilon = 1e-05f;
            float[] points = pointArray[0];
            int i = 0;
            while (valueCount-- != 0) {
                float roundedValue = TypeHelper.roundFloat(points[i] + 0.5f);
                float diff = points[i] - roundedValue;
                if ((-epsilon < diff) && (diff < epsilon)) {
                    points[i] = roundedValue;
                }
                i++;
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

}
