/*
 * An integer rectangle with corners (x1,y1) and (x2,y2). It is built from coordinates or a
 * CellRange, ordered by its first corner and printed as "x1,y1 x2,y2".
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.StringBuilderUtils;

final class Rectangle2 implements Comparable {
    int x1;
    int y1;
    int x2;
    int y2;

    public Rectangle2() {
    }

    @Override
    public int compareTo(Object o) {
        // Orders by x1, then y1, and ignores x2 and y2, so (2,5,9,9) sorts before (2,7,0,0) and
        // rectangles sharing a first corner compare as 0; a non-Rectangle2 argument fails the
        // cast.
        if (x1 > (((Rectangle2) o).x1)) return 1;
        if (x1 < (((Rectangle2) o).x1)) return -1;
        if (y1 > (((Rectangle2) o).y1)) return 1;
        return y1 < (((Rectangle2) o).y1) ? -1 : 0;
    }

    public Rectangle2(CellRange r) {
        // Columns become x and rows become y, so the range start is the left-top corner.
        this(r.startColumn, r.startRow, r.endColumn, r.endRow);
    }

    public Rectangle2(int left, int top, int right, int bottom) {
        x1 = left;
        y1 = top;
        x2 = right;
        y2 = bottom;
    }

    @Override
    public String toString() {
        // For corners (1,2) and (3,4) this gives "1,2 3,4".
        StringBuilder sb = new StringBuilder();
        sb.append(x1);
        sb.append(",");
        sb.append(y1);
        sb.append(' ');
        sb.append(x2);
        sb.append(",");
        sb.append(y2);

        return StringBuilderUtils.asString(sb);
    }
}
