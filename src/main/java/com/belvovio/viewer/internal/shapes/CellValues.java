/*
 * Helpers that write values into CellValue objects and trim a term array against record and row
 * tables. The write helpers send values of a type-5 cell into the ArrayValue it holds instead of
 * replacing the cell's own value. computeUsedRange returns end.computeEnd on every path except a
 * null iterator, which gives 0.
 */
package com.belvovio.viewer.internal.shapes;

class CellValues {
    public static void setCellValue(CellValue cell, int type, Object value) {
        // A type-5 cell holds an ArrayValue, so the new type and value go inside it and the cell
        // keeps type 5.
        if (cell.type == 5) {
            ArrayValue array = (ArrayValue) cell.value;
            array.type = type;
            array.value = value;
        } else {
            cell.type = type;
            cell.value = value;
        }
    }

    public static void setCellString(CellValue cell, String str, RecordCollection4 records) {
        if (cell.type == 5) {
            ArrayValue array = (ArrayValue) cell.value;
            array.type = 4;
            array.value = str;
        } else {
            cell.type = 4;
            // Outside an array the string goes through records.findOther, while the array branch
            // stores the raw string.
            cell.value = records.findOther(str);
        }
    }

    public static void throwStringTooLong(String symb) {
        throw new FormatException2(10, "You want to put a string longer than 32K to Cell " + symb + ". MS Excel only allows to put a string shorter than 32K to a Cell.");
    }

    /**
     * Visits the indexes from end.iterate, updating records for kind-4 entries and removing row
     * cells for kind-5 entries. It stops early once both tables become empty.
     */
    public static int computeUsedRange(CellGrid cells, AbstractTermArray end, int left, int right) {
        RecordCollection4 records = cells.getOwner().records;
        CellRowStore rows = cells.rows;
        // Both tables are empty
        boolean standin = records.count() < 1;
        boolean isEmpty = rows.count < 1;
        if (standin && isEmpty)
            return end.computeEnd(left, right);

        int p = 0;
        IndexCursor p2 = end.iterate(left, right, false);
        // With no iterator there is nothing to visit, so 0 is returned.
        if (p2 == null)
            return 0;

        while ((p = p2.nextIndex()) >= 0) {
            switch (end.readInt(p)) {
                case 4:
                    records.update(end.getIndex(p));
                    standin = records.count() < 1;
                    if (standin && isEmpty)
                        return end.computeEnd(left, right);
                    break;
                case 5:
                    rows.removeCell(end.getIndex(p));
                    isEmpty = rows.count < 1;
                    if (isEmpty && standin)
                        return end.computeEnd(left, right);
            }
        }
        return end.computeEnd(left, right);
    }
}
