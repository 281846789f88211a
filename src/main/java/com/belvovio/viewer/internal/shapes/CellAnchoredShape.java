/*
 * A cell-range filter that also keeps a start and an end anchor cell (column and row values) and a
 * byte of bit flags. Bit 8 means both anchors are in use. Bit 4 with bit 8 clear means only the
 * start is in use, and both bits clear means only the end is in use. The constructors set these
 * bits together with the matching anchor fields, and the reference getters and the shift methods
 * read them to decide which anchor applies. Copies carry the anchors and flags along, and
 * shiftRows and shiftColumns move the anchors in use and the owning range.
 */
package com.belvovio.viewer.internal.shapes;

class CellAnchoredShape extends CellRangeFilter {
    int startCol;
    int startRow;
    int endCol;
    int endRow;
    /**
     * Bits 1, 4, 8, 16 and 32 are used by the accessors below; each setter clears its bit by
     * ANDing with the bit's complement mask.
     */
    private byte flags;

    CellAnchoredShape(int row, int column, CellRange extents) {
        super(row, column, extents);
    }

    CellAnchoredShape(
        int row,
        int column,
        CellRange extents,
        AbstractTextWalker walker,
        boolean anchored,
        boolean half,
        String sourceStart,
        String sourceEnd,
        boolean flag16,
        boolean flag32) {
        super(row, column, extents);
        data = ParseContext2.buildData(row, column, !walker.document.getSettings().isStrict(), (byte) 2);
        this.setFlagSixteen(flag16);
        this.setFlagThirtyTwo(flag32);
        // Exactly one of three modes is chosen. anchored sets bit 8 and both references; half
        // clears 8, sets 4 and fills only the start; otherwise both bits are cleared and the
        // single string sourceStart is parsed as the end reference.
        if (anchored) {
            setFlagEight(true);
            this.setStartReference(sourceStart);
            this.setEndReference(sourceEnd);
        } else if (half) {
            setFlagEight(false);
            setFlagFour(true);
            this.setStartReference(sourceStart);
        } else {
            setFlagEight(false);
            setFlagFour(false);
            this.setEndReference(sourceStart);
        }
    }

    CellAnchoredShape(
        int row,
        int column,
        CellRange extents,
        AbstractTextWalker walker,
        boolean anchored,
        boolean half,
        int sourceStart,
        int sourceEnd,
        int sourceLeft,
        int sourceBottom,
        boolean flag16,
        boolean flag32) {
        super(row, column, extents);
        data = ParseContext2.buildData(row, column, !walker.document.getSettings().isStrict(), (byte) 2);
        this.setFlagSixteen(flag16);
        this.setFlagThirtyTwo(flag32);
        // Same three modes with numbers given directly. When anchored, the four ints fill
        // startCol, startRow, endCol and endRow in that order; in the end-only case the first two
        // ints become endCol and endRow.
        if (anchored) {
            setFlagEight(true);
            startCol = sourceStart;
            startRow = sourceEnd;
            endCol = sourceLeft;
            endRow = sourceBottom;
        } else if (half) {
            setFlagEight(false);
            setFlagFour(true);
            startCol = sourceStart;
            startRow = sourceEnd;
        } else {
            setFlagEight(false);
            setFlagFour(false);
            endCol = sourceStart;
            endRow = sourceEnd;
        }
    }

    @Override
    ArrayValue copy() {
        CellAnchoredShape filter = new CellAnchoredShape(firstRow, firstColumn, CellRange.copy(cellRef));
        filter.copyBaseFrom(this);
        // Base state is copied before the fields declared here, which copyFrom alone does not
        // cover.
        filter.copyFrom(this);
        return filter;
    }

    void copyFrom(CellAnchoredShape other) {
        startCol = other.startCol;
        startRow = other.startRow;
        endCol = other.endCol;
        endRow = other.endRow;
        flags = other.flags;
    }

    @Override
    boolean isCellAnchored() {
        return true;
    }

    @Override
    boolean canMove(boolean sender) {
        return false;
    }

    @Override
    boolean canResize(boolean sender) {
        return true;
    }

    @Override
    ArrayValue copyTo(int row, int column, IndexTitleElement fromIndex, IndexTitleElement toIndex, CopyContext copyOptions) {
        // The new range keeps the source size but starts at (row, column): a 3-row, 2-column range
        // copied to row 10, column 5 spans rows 10..12 and columns 5..6.
        CellAnchoredShape filter = new CellAnchoredShape(row, column,
            CellRange.of(row, column, row + cellRef.getRowCount() - 1, column + cellRef.getColumnCount() - 1));
        filter.copyFormatFrom(this);
        // Options are reset to zero, while format, anchors and flags carry over and data goes
        // through RecordRemapper with -1 and the copy options.
        filter.setOptions((byte) 0);
        filter.startCol = startCol;
        filter.startRow = startRow;
        filter.endCol = endCol;
        filter.endRow = endRow;
        filter.data = RecordRemapper.transform(data, -1, copyOptions);
        filter.flags = flags;
        return filter;
    }

    byte getFlags() {
        return flags;
    }

    void setFlags(byte flags) {
        this.flags = flags;
    }

    boolean isFlagOne() {
        return (flags & 0xFF & (byte) 1) != 0;
    }

    void setFlagOne(boolean value) {
        if (value) {
            flags |= (byte) 1;
        } else {
            flags &= (byte) 0xFE;
        };
    }

    boolean isFlagSixteen() {
        return (flags & 0xFF & (byte) 16) != 0;
    }

    void setFlagSixteen(boolean value) {
        if (value) {
            flags |= (byte) 16;
        } else {
            flags &= (byte) 0xEF;
        };
    }

    boolean isFlagThirtyTwo() {
        return (flags & 0xFF & (byte) 32) != 0;
    }

    void setFlagThirtyTwo(boolean value) {
        if (value) {
            flags |= (byte) 32;
        } else {
            flags &= (byte) 0xDF;
        };
    }

    boolean isFlagEight() {
        return (flags & 0xFF & (byte) 8) != 0;
    }

    void setFlagEight(boolean value) {
        if (value) {
            flags |= (byte) 8;
        } else {
            flags &= (byte) 0xF7;
        };
    }

    /**
     * With flags 4 the start is in use and isEndAnchored is false; with flags 0 the reverse holds;
     * with bit 8 set both are true.
     */
    boolean isStartAnchored() {
        return this.isFlagEight() || ((flags & 0xFF & (byte) 4) != 0);
    }

    void setFlagFour(boolean value) {
        if (value) {
            flags |= (byte) 4;
        } else {
            flags &= (byte) 0xFB;
        }
    }

    boolean isEndAnchored() {
        return this.isFlagEight() || ((flags & 0xFF & (byte) 4) == 0);
    }

    String getStartReference() {
        if (this.isStartAnchored()) {
            return CellNames.formatReference(startCol, startRow);
        } else {
            return null;
        }
    }

    void setStartReference(String refName) {
        // Both fields are zeroed first so an unparsable name leaves the anchor at 0,0 instead of
        // its old value; parsed parts reported as -1 also become 0.
        startRow = startCol = 0;
        int[] t = CellNames.parseReference(refName.toCharArray(), 0, refName.length() - 1, true, 1048575, 16383);
        if (t != null) {
            startCol = t[0] == -1 ? 0 : t[0];
            startRow = t[1] == -1 ? 0 : t[1];
        }
    }

    String getEndReference() {
        if (this.isEndAnchored()) {
            return CellNames.formatReference(endCol, endRow);
        } else {
            return null;
        }
    }

    void setEndReference(String refName) {
        endRow = endCol = 0;
        int[] t = CellNames.parseReference(refName.toCharArray(), 0, refName.length() - 1, true, 1048575, 16383);
        if (t != null) {
            endCol = t[0] == -1 ? 0 : t[0];
            endRow = t[1] == -1 ? 0 : t[1];
        }
    }

    @Override
    void shiftRows(int startIndex, int count, int criteriaColRow, int criteriaRangeStart) {
        // The base class shifts its own state first, then each anchor in use moves, and finally
        // the owning cellRef range.
        super.shiftRows(startIndex, count, criteriaColRow, criteriaRangeStart);

        // An anchor moves only if startIndex is at or before startCol and, for a non-negative
        // criteriaColRow, startRow lies within criteriaColRow..criteriaRangeStart; && binds
        // tighter than ||, so a negative criteriaColRow skips that test.
        if (this.isStartAnchored() && startIndex <= this.startCol) {
            if (criteriaColRow < 0 || criteriaColRow <= startRow && criteriaRangeStart >= startRow) {
                this.startCol += count;
                // Only the upper end is clamped, at 1048575.
                if (this.startCol > 1048575) {
                    this.startCol = 1048575;
                }
            }
        }
        if (this.isEndAnchored() && startIndex <= endCol) {
            if (criteriaColRow < 0 || criteriaColRow <= endRow && criteriaRangeStart >= endRow) {
                this.endCol += count;
                if (this.endCol > 1048575) {
                    this.endCol = 1048575;
                }
            }
        }

        // The range moves only when it lies wholly inside the criteria span. An insertion inside
        // it grows it: columns 4..8 with startIndex 6 and count 2 become 4..10, while startIndex 3
        // moves both ends, to 6..10.
        if (criteriaColRow < 0 || criteriaColRow <= cellRef.startRow && criteriaRangeStart >= cellRef.endRow) {
            if (startIndex <= cellRef.endColumn) {
                if (startIndex <= cellRef.startColumn) {
                    cellRef.startColumn += count;
                }
                cellRef.endColumn += count;
                if (cellRef.endColumn > 1048575) {
                    cellRef.endColumn = 1048575;
                }
            }
        }
    }

    @Override
    void shiftColumns(int startIndex, int count, int criteriaColRow, int criteriaRangeStart) {
        // Mirrors shiftRows: startIndex is tested against the row fields, the column fields serve
        // as the criteria test, and the cap is 16383.
        super.shiftColumns(startIndex, count, criteriaColRow, criteriaRangeStart);

        if (this.isStartAnchored() && startIndex <= startRow) {
            if (criteriaColRow < 0 || criteriaColRow <= this.startCol && criteriaRangeStart >= this.startCol) {
                startRow += count;
                if (startRow > 16383) {
                    startRow = 16383;
                }
            }
        }
        if (this.isEndAnchored() && startIndex <= endRow) {
            if (criteriaColRow < 0 || criteriaColRow <= endCol && criteriaRangeStart >= endCol) {
                endRow += count;
                if (endRow > 16383) {
                    endRow = 16383;
                }
            }
        }

        if (criteriaColRow < 0 || criteriaColRow <= cellRef.startColumn && criteriaRangeStart >= cellRef.endColumn) {
            if (startIndex <= cellRef.endRow) {
                if (startIndex <= cellRef.startRow) {
                    cellRef.startRow += count;
                }
                cellRef.endRow += count;
                if (cellRef.endRow > 16383) {
                    cellRef.endRow = 16383;
                }
            }
        }
    }
}
