/*
 * Lazily parses a record of grouped points: inclusive last-point indices for each group start at
 * offset 10, followed by a 16-bit length, a byte block of that length, a run-length flag stream
 * and then the x and y delta streams. ensureLoaded runs readFlags twice. The first pass measures
 * the streams and the second decodes absolute coordinates. The public accessors that read the
 * arrays call ensureLoaded first.
 */
package com.belvovio.viewer.internal.imaging.core.shared.impl.outlines;

import com.belvovio.viewer.internal.imaging.core.shared.impl.tables.DataTable;

public class DiagonalPaintContext extends SubTable {
    private int size;
    private int totalCount;
    private int tableOffset;
    private int flagsOffset;
    private int xDataOffset;
    private int yDataOffset;
    private int flagsLength;
    private int xLength;
    private int yLength;
    private int[] xValues;
    private int[] yValues;
    private boolean[] onFlags;
    private int[] groupStarts;

    public DiagonalPaintContext(DataTable dataTable, int i, int i2) {
        super(dataTable, i, i2, 0);
    }

    @Override
    protected void ensureLoaded() {
        if (this.loaded) {
            return;
        }
        int index = 0;
        if (this.loaded) {
            return;
        }
        // An empty record leaves the offsets at zero and the arrays unallocated. Because loaded is
        // not set, this check runs again on every call.
        if (getRecord().getByteCount() == 0) {
            this.size = 0;
            this.totalCount = 0;
            this.tableOffset = 0;
            this.flagsOffset = 0;
            this.xDataOffset = 0;
            this.yDataOffset = 0;
            return;
        } else {
            // The 16-bit value right after the end-index array gives the byte length of the block
            // that tableOffset points at.
            this.size = this.reader.readUShort((getGroupCount() * 2) + 10);
            this.tableOffset = ((getGroupCount() + 1) * 2) + 10;
            this.flagsOffset = this.tableOffset + (this.size * 1);
            // End indices are inclusive, so a last end of 7 means 8 points.
            this.totalCount = groupSize(getGroupCount() - 1) + 1;
            this.xValues = new int[this.totalCount];
            this.yValues = new int[this.totalCount];
            this.onFlags = new boolean[this.totalCount];
            // The y stream starts after the x stream, and both lengths depend on the flags. A
            // counting pass must therefore run before the stream offsets can be set.
            readFlags(false);
            this.xDataOffset = this.flagsOffset + (this.flagsLength * 1);
            this.yDataOffset = this.xDataOffset + (this.xLength * 1);
            this.groupStarts = new int[getGroupCount() + 1];
            this.groupStarts[0] = 0;
            // Turns each inclusive end index into the next group's start: ends 3 and 7 give
            // groupStarts [0, 4, 8].
            while (index < this.groupStarts.length - 1) {
                int groupEnd = groupSize(index) + 1;
                // Rejects ends that go backwards or past the point count, so every group length is
                // non-negative and all indices stay inside the arrays.
                if (groupEnd < this.groupStarts[index] || groupEnd > this.totalCount) {
                    throw new IllegalStateException("Invalid contour end point data.");
                }
                this.groupStarts[index + 1] = groupEnd;
                index++;
            }
            readFlags(true);
            // Counts the bytes consumed by the parse: prefix, end indices, length field, block and
            // the three streams. Whatever getLength() reports beyond that is passed to skip.
            int headerLength = 10 + (getGroupCount() * 2) + 2 + (this.size * 1) + (this.flagsLength * 1) + (this.xLength * 1) + (this.yLength * 1);
            skip(getLength() - headerLength);
            this.loaded = true;
            return;
        }
    }

    /**
     * Walks the run-length encoded flags and the delta-encoded coordinates.
     * When populate is false only the lengths of the three sections are computed.
     */
    private void readFlags(boolean populate) {
        int flags = 0;
        int repeat = 0;
        int flagIndex = 0;
        int xPos = 0;
        int yPos = 0;
        for (int point = 0; point < this.totalCount; point++) {
            // A flag with bit 8 set is followed by a count byte and is reused for that many
            // further points before the next flag byte is read.
            if (repeat == 0) {
                flags = readByteAt(flagIndex++);
                if ((flags & 8) == 8) {
                    repeat = readByteAt(flagIndex++);
                }
            } else {
                repeat--;
            }
            if (populate) {
                this.onFlags[point] = (flags & 1) == 1;
            }
            // Bit 2 selects a one-byte magnitude whose sign comes from bit 16 (set means
            // positive). With bit 2 clear, bit 16 set means no bytes and a zero delta; otherwise a
            // two-byte signed delta follows.
            if ((flags & 2) == 2) {
                if (populate) {
                    this.xValues[point] = this.reader.readByte(this.xDataOffset + xPos);
                    this.xValues[point] *= (flags & 16) == 16 ? 1 : -1;
                }
                xPos++;
            } else if ((flags & 16) != 16) {
                if (populate) {
                    this.xValues[point] = this.reader.readShort(this.xDataOffset + xPos);
                }
                xPos += 2;
            }
            // Turns deltas into absolute positions: deltas 5 and -2 give 5 and then 3. A
            // zero-delta point inherits the previous value because its slot starts at 0.
            if (populate && point > 0) {
                this.xValues[point] += this.xValues[point - 1];
            }
            if ((flags & 4) == 4) {
                if (populate) {
                    this.yValues[point] = this.reader.readByte(this.yDataOffset + yPos);
                    this.yValues[point] *= (flags & 32) == 32 ? 1 : -1;
                }
                yPos++;
            } else if ((flags & 32) != 32) {
                if (populate) {
                    this.yValues[point] = this.reader.readShort(this.yDataOffset + yPos);
                }
                yPos += 2;
            }
            if (populate && point > 0) {
                this.yValues[point] += this.yValues[point - 1];
            }
        }
        this.flagsLength = flagIndex;
        this.xLength = xPos;
        this.yLength = yPos;
    }

    private int readByteAt(int index) {
        return this.reader.readByte(this.flagsOffset + (index * 1));
    }

    /**
     * Reads group i's inclusive last-point index. ensureLoaded calls this while loading, so it
     * must not call ensureLoaded itself.
     */
    public final int groupSize(int i) {
        return this.reader.readUShort((i * 2) + 10);
    }

    @Override
    public int getSize() {
        ensureLoaded();
        return this.size;
    }

    @Override
    public DataTable getTable() {
        ensureLoaded();
        return (DataTable) this.reader.slice(this.tableOffset, getSize());
    }

    public final int groupLength(int i) {
        ensureLoaded();
        if (i >= getGroupCount()) {
            return 0;
        }
        return this.groupStarts[i + 1] - this.groupStarts[i];
    }

    public final int getXOffset(int i, int i2) {
        ensureLoaded();
        // i2 is not checked against groupLength(i). Callers must keep it below that value, or the
        // read lands in a later group or past the array.
        return this.xValues[this.groupStarts[i] + i2];
    }

    public final int getYOffset(int i, int i2) {
        ensureLoaded();
        return this.yValues[this.groupStarts[i] + i2];
    }

    public final boolean isFlagSet(int i, int i2) {
        ensureLoaded();
        return this.onFlags[this.groupStarts[i] + i2];
    }
}
