/*
 * Parses one compact contour record lazily from a byte chunk. The record holds a fixed header, a
 * table of 16-bit contour end indices, a 16-bit instruction length with its instruction bytes,
 * then packed per-point flag bytes followed by x and y coordinate streams. Any accessor triggers
 * parse, which walks the flags twice through parseFlags: once to size the x and y streams, once to
 * decode them into absolute coordinates. It keeps per-point arrays plus a start index per contour,
 * so getX, getY and isOnCurve address a point by contour index and index inside that contour.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contour;

import com.belvovio.viewer.internal.c.a.pd.internal.bytes.ByteChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.bytes.ByteSlice;
import com.belvovio.viewer.internal.c.a.pd.internal.loader.LoadedObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class CompactContour extends ContourData {
    /**
     * Masks tested against each flag byte: 1 marks an on-curve point, 2 and 4 select a one-byte x
     * or y delta, 8 says a repeat count byte follows, and 16 and 32 give the sign of a one-byte
     * delta or, without the one-byte bit, mean no bytes and a zero delta.
     */
    private static int flagBoolean = 1;
    private static int flagXDelta = 2; // -255..255
    private static int flagYDelta = 4; // -255..255
    private static int flagRepeat = 8;
    private static int flagXPositive = 16;
    private static int flagYPositive = 32;
    private int instructionByteCount;
    private int pointCount;
    /**
     * Offset just past the contour end table and the 2-byte instruction length, which is where the
     * instruction bytes begin.
     */
    private int contourTableEnd;
    /**
     * Offset of the first flag byte, which directly follows the instruction bytes.
     */
    private int instructionOffset;
    private int xDataOffset;
    private int yDataOffset;
    /**
     * Number of flag bytes, repeat count bytes included, consumed by the last parseFlags pass.
     */
    private int instructionCount;
    private int xDataCount;
    private int yDataCount;
    private int[] xValues;
    private int[] yValues;
    private boolean[] flagValues;
    /**
     * Index of each contour's first point plus one extra entry equal to pointCount, so consecutive
     * differences give per-contour point counts.
     */
    private int[] contourStarts;

    public CompactContour(ByteChunk chunk, int offset, int length) {
        super(chunk, offset, length, ContourKind.SIMPLE);
    }

    private CompactContour(ByteChunk chunk) {
        super(chunk, ContourKind.SIMPLE);
    }

    @Override
    protected void parse() {
        if (this.initialized)
            return;

        if (this.initialized)
            return;

        // An empty chunk leaves every count at zero and returns before any point array is
        // allocated; initialized stays false, so each later call takes this branch again.
        if (this.getChunk().length() == 0) {
            this.instructionByteCount = 0;
            this.pointCount = 0;
            this.contourTableEnd = 0;
            this.instructionOffset = 0;
            this.xDataOffset = 0;
            this.yDataOffset = 0;
            return;
        }

        // With 2 contours the end table fills bytes 10 to 13 and the instruction length bytes 14
        // and 15, so contourTableEnd is 10 + 3 * 2 = 16.
        this.contourTableEnd = 10 + (this.getContourCount() + 1) * 2;
        if (this.contourTableEnd > this.reader.length())
            throw new ArgumentOutOfRangeException2("contourCount");

        // The instruction length sits right after the last contour end, at 10 + count * 2.
        this.instructionByteCount = this.reader.readUInt16(10 + this.getContourCount() * 2);
        this.instructionOffset = contourTableEnd + this.instructionByteCount * 1;
        if (this.instructionOffset > this.reader.length())
            throw new ArgumentOutOfRangeException2("instructionByteCount");

        // Contour ends are inclusive point indices, so the last end plus one is the total point
        // count: ends {3, 7} give 8 points.
        this.pointCount = this.getContourEnd(this.getContourCount() - 1) + 1;

        // First pass: count the instruction, x and y bytes.
        this.parseFlags(false);

        // The x stream follows the flag bytes and the y stream follows the x stream, so both
        // offsets need the counts from the first pass, and the bounds check runs before any
        // coordinate is read.
        this.xDataOffset = this.instructionOffset + this.instructionCount * 1;
        this.yDataOffset = this.xDataOffset + this.xDataCount * 1;
        if (this.yDataOffset + this.yDataCount > this.reader.length())
            throw new ArgumentOutOfRangeException2("pointCount");

        // New arrays start zeroed, which parseFlags relies on: a point whose flag stores no
        // coordinate bytes keeps a delta of 0.
        this.xValues = new int[this.pointCount];
        this.yValues = new int[this.pointCount];
        this.flagValues = new boolean[this.pointCount];

        this.contourStarts = new int[this.getContourCount() + 1];
        this.contourStarts[0] = 0;
        // Ends {3, 7} give contourStarts {0, 4, 8}.
        for (int i = 0; i < ArrayUtil.wrap(this.contourStarts).length() - 1; i++) {
            this.contourStarts[i + 1] = this.getContourEnd(i) + 1;
        }

        // Extract x, y and flag values for all the points.
        this.parseFlags(true);

        // The sum equals yDataOffset + yDataCount, the end of the parsed data; whatever the record
        // length holds beyond that is handed to skip.
        int totalParsed = 10;
        totalParsed += this.getContourCount() * 2;
        totalParsed += 2;   // stream length
        totalParsed += this.instructionByteCount * 1;
        totalParsed += this.instructionCount * 1;
        totalParsed += this.xDataCount * 1;
        totalParsed += this.yDataCount * 1;
        this.skip(this.getLength() - totalParsed);

        // Set only after everything succeeded, so a parse that throws leaves the object unmarked
        // and the next accessor parses again.
        this.initialized = true;
    }

    /**
     * Walks pointCount points through the flag bytes. With parse false it only advances the flag,
     * x and y byte counters. With parse true it also fills flagValues, xValues and yValues, so the
     * arrays and stream offsets must already be set. Either way the final counters land in
     * instructionCount, xDataCount and yDataCount.
     */
    private void parseFlags(boolean parse) {
        int flag = 0;
        int repeat = 0;
        int instIndex = 0;
        int xIndex = 0;
        int yIndex = 0;

        for (int p = 0; p < this.pointCount; p++) {
            // A flag carrying the repeat bit is followed by a count byte r, and that flag is
            // reused for the next r points, covering r + 1 points in all: flag 11 then count 2
            // covers three points.
            if (repeat == 0) {
                flag = this.readInstructionByte(instIndex++);
                if ((flag & flagRepeat) == flagRepeat) {
                    repeat = this.readInstructionByte(instIndex++);
                }
            } else {
                repeat--;
            }

            if (parse) {
                this.flagValues[p] = (flag & flagBoolean) == flagBoolean;
            }

            // A one-byte delta is negated unless the positive bit is set, so byte 5 gives +5 under
            // flag 18 and -5 under flag 2. Without the one-byte bit, a set positive bit means no
            // bytes and a zero delta, and a clear one means a signed 16-bit delta.
            if ((flag & flagXDelta) == flagXDelta) {
                if (parse) {
                    this.xValues[p] = this.reader.readUInt8(this.xDataOffset + xIndex);
                    this.xValues[p] *= ((flag & flagXPositive) == flagXPositive) ? 1 : -1;
                }
                xIndex++;
            } else if ((flag & flagXPositive) != flagXPositive) {
                if (parse) {
                    this.xValues[p] = this.reader.readInt16(this.xDataOffset + xIndex);
                }
                xIndex += 2;
            }

            // Deltas accumulate across every point, contour boundaries included, turning the
            // stream into absolute coordinates.
            if (parse && p > 0) {
                this.xValues[p] += this.xValues[p - 1];
            }

            // Same decoding as x, using the y bits and the y stream.
            if ((flag & flagYDelta) == flagYDelta) {
                if (parse) {
                    this.yValues[p] = this.reader.readUInt8(this.yDataOffset + yIndex);
                    this.yValues[p] *= ((flag & flagYPositive) == flagYPositive) ? 1 : -1;
                }
                yIndex++;
            } else if ((flag & flagYPositive) != flagYPositive) {
                if (parse) {
                    this.yValues[p] = this.reader.readInt16(this.yDataOffset + yIndex);
                }
                yIndex += 2;
            }

            if (parse && p > 0) {
                this.yValues[p] += this.yValues[p - 1];
            }
        }

        this.instructionCount = instIndex;
        this.xDataCount = xIndex;
        this.yDataCount = yIndex;
    }

    /**
     * Flag bytes are checked one at a time because their number is only known while walking them;
     * running past the data throws naming pointCount.
     */
    private int readInstructionByte(int index) {
        if (this.instructionOffset + index * 1 >= this.reader.length())
            throw new ArgumentOutOfRangeException2("pointCount");
        return this.reader.readUInt8(this.instructionOffset + index * 1);
    }

    /**
     * Reads a contour's inclusive last point index straight from the end table without triggering
     * parse; index is not range-checked here.
     */
    public int getContourEnd(int index) {
        return this.reader.readUInt16(10 + index * 2);
    }

    @Override
    public int getInstructionByteCount() {
        this.parse();
        return this.instructionByteCount;
    }

    @Override
    public ByteChunk getStream() {
        this.parse();
        // Returns the instructionByteCount bytes starting at contourTableEnd, the instruction
        // bytes between the length field and the flags.
        return (ByteChunk) this.reader.slice(this.contourTableEnd, this.getInstructionByteCount());
    }

    /**
     * An index at or past the contour count gives 0; a negative index fails on the array.
     */
    public int getPointCount(int contourIndex) {
        this.parse();

        if (contourIndex >= this.getContourCount())
            return 0;

        return this.contourStarts[contourIndex + 1] - this.contourStarts[contourIndex];
    }

    /**
     * pointIndex is relative to the contour and is not checked against getPointCount, so callers
     * must keep it below that count.
     */
    public int getX(int contourIndex, int pointIndex) {
        this.parse();
        return this.xValues[this.contourStarts[contourIndex] + pointIndex];
    }

    public int getY(int contourIndex, int pointIndex) {
        this.parse();
        return this.yValues[this.contourStarts[contourIndex] + pointIndex];
    }

    public boolean isOnCurve(int contourIndex, int pointIndex) {
        this.parse();
        return this.flagValues[this.contourStarts[contourIndex] + pointIndex];
    }

    @Override
    public String toString() {
        this.parse();

        // Starts from the base description, then adds the instruction length and one line per
        // point in the form contour:point = [x, y, onCurve].
        TextBuilder sb = new TextBuilder(super.toString());

        sb.append(StringHelper.concat(new Object[]{"\tinstruction bytes = ", this.getInstructionByteCount(), "\n"}));

        for (int i = 0; i < this.getContourCount(); i++) {
            for (int p = 0; p < this.getPointCount(i); p++) {
                sb.append(StringHelper.concat(new Object[]{
                        "\t", i, ":", p, " = [", this.getX(i, p), ", ", this.getY(i, p), ", ", this.isOnCurve(i, p), "]\n"}));
            }
        }

        return sb.toString();
    }

    public static class CompactCursor extends ContourCursor {

        public CompactCursor(ByteSlice slice, int offset, int length) {
            super((ByteSlice) slice.slice(offset, length));
        }

        public CompactCursor(ByteChunk chunk, int offset, int length) {
            super((ByteChunk) chunk.slice(offset, length));
        }

        @Override
        protected LoadedObject createCursor(ByteChunk chunk) {
            // Each item wraps the whole chunk it is given, from offset 0 to its full length.
            return new CompactContour(chunk, 0, chunk.length());
        }
    }

    public static class CompactBuilder extends ContourBuilder {
        protected CompactBuilder() {
        }
    }
}
