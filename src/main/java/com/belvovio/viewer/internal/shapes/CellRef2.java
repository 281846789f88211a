/*
 * Holds a sheet index and two row values, and decides whether the reference is empty, equal to
 * another one, or unusable in a given render context.
 */
package com.belvovio.viewer.internal.shapes;

class CellRef2 {

    int sheetIndex;

    int firstRow;

    int lastRow;

    CellRef2(int sheetIndex, int firstRow, int lastRow) {
        this.sheetIndex = sheetIndex;
        this.firstRow = firstRow;
        this.lastRow = lastRow;
    }

    boolean isEmpty() {
        return firstRow == lastRow && (lastRow & 0xFFFF) == 0xFFFF;
    }

    boolean isInvalidFor(RenderContext2 context) {
        // The checks run in order. A row whose low 16 bits are 0xFFFF is invalid. The active sheet
        // is valid, an index past the sheet list is invalid, and link type 1 is valid.
        if ((firstRow & 0xFFFF) == 0xFFFF || (lastRow & 0xFFFF) == 0xFFFF) {
            return true;
        }

        int sheetIndex = this.sheetIndex & 0xFFFF;
        if (sheetIndex == context.getActiveSheet()) {
            return false;
        }

        if (sheetIndex >= context.getSheetList().getCount()) {
            return true;
        }

        ExternalLink2 externalLink2 = context.getSheetList().getAt(sheetIndex);
        if (context.getSheetList().getAt(sheetIndex).getLinkType() == 1) {
            return false;
        }

        // Finally, the low 16 bits of lastRow must be 0xFFFE or an index into the link's sheet
        // names: with three names, 2 passes and 3 does not.
        int lastRow = this.lastRow & 0xFFFF;
        return (lastRow != 0xFFFE) &&
                (externalLink2.getSheetNames() == null ||
                        lastRow < 0 || lastRow >= externalLink2.getSheetNames().length);
    }

    public boolean matches(CellRef2 obj) {
        return (obj == this) || (
                this.sheetIndex == obj.sheetIndex
                        && this.firstRow == obj.firstRow
                        && this.lastRow == obj.lastRow);
    }
}
