/*
 * Range state with fixed counts of header and footer slots, which every copy carries over.
 * Attaching resolves the header slots and the slots after the header-plus-footer block, skipping
 * the footer-sized block in between. setPoint shifts its index past the headers.
 */
package com.belvovio.viewer.internal.shapes;

class FrozenGridCopy extends BufferedRangeState {

    private final int headerCount;
    private final int footerCount;

    public FrozenGridCopy(FormulaEvaluator baseLoc, SegmentInfo a2pDef,
                          Expression[] points, int rowCount, int columnCount,
                          int headerCount, int footerCount) {
        super(baseLoc, a2pDef, points, rowCount, columnCount);
        this.headerCount = headerCount;
        this.footerCount = footerCount;
    }

    @Override
    public LayoutNode2 withStyle(FormulaEvaluator baseLoc) {
        // The copy is sized by segments but filled from points, so points must be at least as long
        // as segments.
        Expression[] pointsCopy = new Expression[segments.length];
        System.arraycopy(points, 0, pointsCopy, 0, pointsCopy.length);

        // A null baseLoc reuses this instance's position.
        return new FrozenGridCopy(baseLoc == null ? position : baseLoc,
                segmentInfo, pointsCopy, startIndex, endIndex,
                headerCount, footerCount);
    }

    @Override
    public void attachTo(FormulaEvaluator baseLoc) {
        super.attachTo(baseLoc);

        // Evaluate header points
        for (int i = 0; i < headerCount; i++) {
            if (segments[i] != null) {
                points[i] = segments[i].resolve(baseLoc);
            }
        }

        // Evaluate the points after the footer range
        if (segments.length > headerCount + footerCount) {
            for (int i = headerCount + footerCount; i < segments.length; i++) {
                if (segments[i] != null) {
                    points[i] = segments[i].resolve(baseLoc);
                }
            }
        }
    }

    @Override
    public boolean setPoint(int index, Expression point) {
        // Offset by the header count
        workRanges[headerCount + index] = point;
        return false;
    }
}
