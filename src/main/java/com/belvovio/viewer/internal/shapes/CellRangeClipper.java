/*
 * Adds clipping to the range checks of RangeVisitorBase, against one clip rectangle. Single cells
 * and anchor start corners inside the clip area are accepted at once. A range that only partly
 * overlaps the area has one bound moved to just past the area's edge. The reader is rewound, and
 * the new bound is pushed either as an absolute area or as a relative shift. Anything else,
 * including ranges that span every row or column, goes to the base class unchanged.
 */
package com.belvovio.viewer.internal.shapes;

class CellRangeClipper extends RangeVisitorBase {

    private final CellArea clipArea;

    CellRangeClipper(FormulaTokenReader tokenReader, FormulaTokenBase writer, CellArea clipArea, CellArea area, int options) {
        // The base gets shifts that depend on how the clip area lines up with area. If both start
        // in the same column, there is no column shift and the row shift is minus the clip area's
        // row count, so a 3-row clip area gives 0 and -3. Otherwise the column shift is minus its
        // column count and there is no row shift.
        super(tokenReader, writer, area,
                clipArea.startColumn == area.startColumn ? 0 : -clipArea.getColumnCount(),
                clipArea.startColumn == area.startColumn ? -clipArea.getRowCount() : 0, options);
        this.clipArea = clipArea;
    }

    @Override
    protected boolean checkCell(int column, int row) {
        // A negative column or row is read from the reader. The row is read only once the column
        // is known to be inside the clip area; otherwise the row reaches the base method as
        // passed.
        if (column < 0)
            column = reader.readInt16();
        if (clipArea.containsColumn(column)) {
            if (row < 0)
                row = reader.readUByte();
            if (clipArea.containsRow(row))
                return true;
        }
        return super.checkCell(column, row);
    }

    @Override
    protected boolean checkAnchor(Anchor anchor) {
        if (clipArea.containsColumn(anchor.getStartColumn()) && clipArea.containsRow(anchor.getStartRow()))
            return true;
        return super.checkAnchor(anchor);
    }

    @Override
    protected boolean checkForward(Anchor anchor) {
        // A null result means the anchor lies wholly inside the clip area and is accepted without
        // the base class. Otherwise the base checks the possibly narrowed anchor.
        Anchor clipped = clipToArea(anchor, true);
        if (clipped == null)
            return true;
        else
            return super.checkForward(clipped);
    }

    @Override
    protected boolean checkBackward(Anchor anchor) {
        // Works like checkForward but with entering false, so a free bound is pushed as a relative
        // shift.
        Anchor clipped = clipToArea(anchor, false);
        if (clipped == null)
            return true;
        else
            return super.checkBackward(clipped);
    }

    /**
     * At most one bound is clipped: the one whose opposite bound and whole other axis already lie
     * inside the clip area. When entering, or when the bound is fixed, the new bound is pushed as
     * an absolute value; otherwise it is pushed as the shift from the old bound.
     */
    private Anchor clipToArea(Anchor anchor, boolean entering) {
        if (clipArea.containsColumn(anchor.getStartColumn())) {
            if (clipArea.containsColumn(anchor.getEndColumn())) {
                if (clipArea.containsRow(anchor.getStartRow())) {
                    // both row and column are inside area
                    if (clipArea.containsRow(anchor.getEndRow()))
                        return null;
                    if (anchor.getStartRow() == 0 && anchor.getEndRow() == maxRow)
                        return anchor; // nothing to clip
                    reader.skipBytes(-reader.readInt32());
                    // column is inside area, clip row (start row is inside area)
                    int dst = anchor.getEndRow() < anchor.getStartRow() ? clipArea.startRow - 1 : clipArea.endRow + 1;
                    if (entering || anchor.isStartRowFixed()) {
                        reader.pushArea(-1, dst, -1, -1);
                    } else {
                        int delta = anchor.getStartRow() - dst;
                        reader.pushRange(0, delta, 0, 0);
                    }
                    return anchor.withBounds(anchor.getStartColumn(), dst, anchor.getEndColumn(), anchor.getEndRow());
                } else if (clipArea.containsRow(anchor.getEndRow())) { // end row is inside area
                    if (anchor.getStartRow() == 0 && anchor.getEndRow() == maxRow)
                        return anchor; // nothing to clip
                    reader.skipBytes(-reader.readInt32());
                    // column is inside area, clip row (end row is inside area)
                    int dst = anchor.getEndRow() < anchor.getStartRow() ? clipArea.endRow + 1 : clipArea.startRow - 1;
                    if (entering || anchor.isEndRowFixed()) {
                        reader.pushArea(-1, -1, -1, dst);
                    } else {
                        int delta = anchor.getEndRow() - dst;
                        reader.pushRange(0, 0, 0, delta);
                    }
                    return anchor.withBounds(anchor.getStartColumn(), anchor.getStartRow(), anchor.getEndColumn(), dst);
                }
            } else if (clipArea.containsRow(anchor.getStartRow()) && clipArea.containsRow(anchor.getEndRow())) {
                if (anchor.getStartColumn() == 0 && anchor.getEndColumn() == maxColumn)
                    return anchor; // nothing to clip
                reader.skipBytes(-reader.readInt32());
                // row is inside area, clip column (start column is inside area)
                int dst = anchor.getEndColumn() < anchor.getStartColumn() ? clipArea.startColumn - 1 : clipArea.endColumn + 1;
                if (entering || anchor.isStartColumnFixed()) {
                    reader.pushArea(dst, -1, -1, -1);
                } else {
                    int delta = anchor.getStartColumn() - dst;
                    reader.pushRange(delta, 0, 0, 0);
                }
                return anchor.withBounds(dst, anchor.getStartRow(), anchor.getEndColumn(), anchor.getEndRow());
            }
        } else if ((anchor.getStartColumn() != 0 || anchor.getEndColumn() != maxColumn)
                && clipArea.containsColumn(anchor.getEndColumn())) {
            if (clipArea.containsRow(anchor.getStartRow())
                    && clipArea.containsRow(anchor.getEndRow())) {
                // row is inside area, clip column (end column is inside area)
                reader.skipBytes(-reader.readInt32());
                int dst = anchor.getEndColumn() < anchor.getStartColumn() ? clipArea.endColumn + 1 : clipArea.startColumn - 1;
                if (entering || anchor.isEndColumnFixed()) {
                    reader.pushArea(-1, -1, dst, -1);
                } else {
                    int delta = anchor.getEndColumn() - dst;
                    reader.pushRange(0, 0, delta, 0);
                }
                return anchor.withBounds(anchor.getStartColumn(), anchor.getStartRow(), dst, anchor.getEndRow());
            }
        }
        return anchor;
    }
}
