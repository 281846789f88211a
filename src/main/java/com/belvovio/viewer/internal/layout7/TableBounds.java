/*
 * Measures a table row and the rows linked after it, doing all the work once in the constructor;
 * the getters only return stored results. rootRange is the box of the layout's head. The combined
 * range keeps the start and end with the largest totals seen along the chain. For rows in the
 * starting row's grid column, it also tracks the envelope of their end points and the smallest end
 * primary.
 */
package com.belvovio.viewer.internal.layout7;

final class TableBounds {
    private PaddingBox rootRange;
    private Spacing boundaries;
    private PaddingBox combinedRange;
    private int minWidth;

    TableBounds(ParagraphNode3 row) {
        compute(row);
    }

    final PaddingBox getRootRange() {
        return rootRange;
    }

    final Spacing getBoundaries() {
        return boundaries;
    }

    final PaddingBox getCombinedRange() {
        return combinedRange;
    }

    /**
     * True when the smallest matching end primary is positive. If no row passed the grid test,
     * minWidth keeps its starting value 1073741823, and this still returns true.
     */
    final boolean isWidthLimited() {
        return minWidth > 0;
    }

    private void compute(ParagraphNode3 row) {
        LayoutBlock layout = (LayoutBlock) row.getLayout();
        PaddingBox rootBox = PaddingBox.fromShape((ParagraphNode3) layout.getHead());
        rootRange = rootBox;

        PaddingBox currentCombinedRange = PaddingBox.fromShape(row);
        // Starts with primary 0 and secondary 1073741823, so the first matching row's max and min
        // replace them.
        Spacing currentBoundaries = new Spacing(0, 1073741823);
        int currentMinWidth = 1073741823;

        int ownerCellIndex = NodeHelper.getColumnIndex(row);

        // Follows getLinkedLayout until it returns null, starting with row itself. For matching
        // end points with primaries 120 and 80 and secondaries 40 and 60, the results are minWidth
        // 80, boundaries primary 120 and boundaries secondary 40.
        for (ParagraphNode3 current = row; current != null; current = (ParagraphNode3) current.getLinkedLayout()) {
            PaddingBox box = PaddingBox.fromShape(current);
            // Start and end are both widened by keeping the point with the larger total, so the
            // stored start is the latest start seen, not the earliest.
            if (currentCombinedRange.getStartPoint().getTotalWithDefault() <
                    box.getStartPoint().getTotalWithDefault())
                currentCombinedRange.setStartPoint(box.getStartPoint());

            if (currentCombinedRange.getEndPoint().getTotalWithDefault() <
                    box.getEndPoint().getTotalWithDefault())
                currentCombinedRange.setEndPoint(box.getEndPoint());

            // Only rows whose grid index equals the starting row's column index feed minWidth and
            // boundaries.
            if (isInGrid(current, ownerCellIndex)) {
                currentMinWidth = Math.min(currentMinWidth, box.getEndPoint().getPrimary());
                currentBoundaries.setPrimary(Math.max(currentBoundaries.getPrimary(),
                        box.getEndPoint().getPrimary()));
                currentBoundaries.setSecondary(Math.min(currentBoundaries.getSecondary(),
                        box.getEndPoint().getSecondary()));
            }
        }

        currentBoundaries.getSecondary();
        this.combinedRange = currentCombinedRange;
        this.minWidth = currentMinWidth;
        this.boundaries = currentBoundaries;
    }

    private static boolean isInGrid(ParagraphNode3 row, int expectedIndex) {
        int index = row.getGridIndex();
        return index == expectedIndex;
    }
}
