/*
 * Lays out the children of a LayoutBlock in one or two directions chosen by the edge codes in the
 * node info, which getOptions reads as TableCellProperties. arrangeNode is the entry point. When
 * the left and right edge codes split into one vertical and one horizontal direction, it builds a
 * two-column grid with arrangeRows. Otherwise it aligns the children and places them in a single
 * line, with positionItems or, for strategy codes 3 and 4, with positionStacked. positionStacked
 * uses the two clearance helpers to fit each shape against the bounds already placed. Afterwards
 * the box is fitted to its children and offset by the alignment options.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

class StackLayout2 extends SmartArtLayoutAlgorithm {
    static {
        // Registers a supplier with TypeUtil that yields a new DoublePoint for DoublePoint.class
        // each time produce is called.
        TypeUtil.register(DoublePoint.class, new ValueSupplier() {
            public DoublePoint createPoint() {
                return new DoublePoint();
            }

            @Override
            public Object produce() {
                return createPoint();
            }
        });
    }

    @Override
    public boolean isAnchored(int edgeIndex) {
        return edgeIndex == 29 || edgeIndex == 30;
    }

    @Override
    public void adjustNode(LayoutBlock box, double scale) {
        box.scaleValues(scale, 30, 29, 28, 4);
    }

    @Override
    public boolean scaleChildren(LayoutBlock box, SizeF2 size) {
        // The factor is the smaller of the width and height ratios. For example, size 100x50 over
        // base 200x200 gives min(0.5, 0.25) = 0.25, so both dimensions fit.
        double scale = MathUtils.minDouble(size.getWidth() / box.getBoxStyle().getBaseWidth(), size.getHeight() / box.getBoxStyle().getBaseHeight());
        // Only when isScaleReduced accepts the factor are the children's values 61 and 15 and the
        // box's own four values scaled, and true returned. Otherwise nothing changes and false is
        // returned.
        if (isScaleReduced(scale)) {
            {
                Iterator<LayoutBlock> iterator = box.getChildren().createIterator();
                try {
                    while (iterator.hasNext()) {
                        iterator.next().scaleValues(scale, 61, 15);
                    }
                } finally {
                    // The iterator is disposed in finally only when it implements Disposable, so
                    // it is released even if scaling throws.
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            box.scaleValues(scale, 30, 29, 28, 4);
            return true;
        }
        return false;
    }

    @Override
    public boolean arrangeNode(LayoutBlock box) {
        // A left edge code of 0, or an empty filtered child list, leaves the box untouched; the
        // method still returns true.
        if (getOptions().getLeftEdge() != 0) {
            ItemList<LayoutBlock> nodes = box.getFilteredChildren();
            if (nodes.size() > 0) {
                double spacing = box.getValue(29);
                // Codes 1 and 4 step along y and codes 2 and 3 along x, matching the switches in
                // arrangeRows and positionItems.
                boolean leftAlignH = getOptions().getLeftEdge() == 4 || getOptions().getLeftEdge() == 1;
                boolean rightAlignH = getOptions().getRightEdge() == 4 || getOptions().getRightEdge() == 1;
                // A grid is built only when the right edge code is set and its axis differs from
                // the left edge's axis. The column offset it returns is stored in angle slots 4
                // and 5 of the box style.
                if (getOptions().getRightEdge() != 0 && leftAlignH != rightAlignH) {
                    LayoutPoint p = arrangeRows(nodes, spacing, box.getValue(28)).copy();
                    box.getBoxStyle().setAngle(4, p.getX());
                    box.getBoxStyle().setAngle(5, p.getY());
                } else {
                    // setStrategy returns the strategy code in force; codes 3 and 4 select
                    // positionStacked, and any other code selects the plain running-offset
                    // placement.
                    int layoutEngine = box.setStrategy(getLayoutEngine());
                    boolean composite = layoutEngine == 3 || layoutEngine == 4;
                    SizeF2 maxSize = box.getBoxStyle().getChildExtent(true).copy();
                    // Alignment runs before placement, using the child extent as the common column
                    // width and header height.
                    alignToEdge(nodes, getOptions().getLeftEdge(), getOptions().getTopEdge(), maxSize.getWidth(), maxSize.getHeight());
                    if (composite) {
                        positionStacked(nodes, spacing);
                    } else {
                        positionItems(nodes, spacing);
                    }
                }
                // fitToChildren runs after every child has moved, so applyOffset works on the
                // final bounds.
                box.getBoxStyle().fitToChildren();
                applyOffset(box, getOptions().getHorizontalAlignment(), getOptions().getVerticalAlignment());
            }
        }
        return true;
    }

    // Places the nodes in pairs (even and odd indices form two columns) and returns the offset between the two columns.
    private LayoutPoint arrangeRows(IList2<LayoutBlock> nodes, double groupSpacing, double itemSpacing) {
        double maxWidthA = 0.0;
        double maxHeightA = 0.0;
        double maxWidthB = 0.0;
        double maxHeightB = 0.0;
        int nodeCount = nodes.size();
        // Capacity for each column, e.g. 5 nodes give ceil(2.5) = 3.
        int groupCount = TypeUtil.toInt(MathUtils.ceiling(nodes.size() / 2.0), 14);
        ItemList<LayoutBlock> groupA = new ItemList<>(groupCount);
        ItemList<LayoutBlock> groupB = new ItemList<>(groupCount);
        for (int i = 0; i < nodeCount; i++) {
            LayoutBlock node = nodes.get_Item(i);
            double width = node.getBoxStyle().getScaledWidth();
            double height = node.getBoxStyle().getScaledHeight();
            // Even indices form column A and odd indices column B. Each column tracks its largest
            // scaled width and height, so every cell in it is sized the same.
            if (i % 2 == 0) {
                if (maxWidthA < width) {
                    maxWidthA = width;
                }
                if (maxHeightA < height) {
                    maxHeightA = height;
                }
                groupA.addItem(node);
            } else {
                if (maxWidthB < width) {
                    maxWidthB = width;
                }
                if (maxHeightB < height) {
                    maxHeightB = height;
                }
                groupB.addItem(node);
            }
        }
        int index = 0;
        double curX = 0.0;
        double curY = 0.0;
        DoublePoint[] outputs = (DoublePoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(DoublePoint.class), nodeCount));
        // Each pass handles one pair: nodes index and index+1.
        while (index < nodeCount) {
            double rowHeightGuess = 0.0;
            double colWidthGuess = 0.0;
            int temp = index;
            // The first loop measures the larger width and height of the pair; these give the step
            // between pairs.
            for (int column = 0; column < 2; column++) {
                if (temp < nodeCount) {
                    ShapeNode2 n = nodes.get_Item(temp).getBoxStyle();
                    if (colWidthGuess < n.getScaledWidth()) {
                        colWidthGuess = n.getScaledWidth();
                    }
                    if (rowHeightGuess < n.getScaledHeight()) {
                        rowHeightGuess = n.getScaledHeight();
                    }
                    temp++;
                } else {
                    break;
                }
            }
            for (int column = 0; column < 2; column++) {
                if (index < nodeCount) {
                    ShapeNode2 n = nodes.get_Item(index).getBoxStyle();
                    double cellWidth = column == 0 ? maxWidthA : maxWidthB;
                    double cellHeight = column == 0 ? maxHeightA : maxHeightB;
                    // Code 1 moves toward negative y and places the node a full cell height above
                    // the cursor, code 2 toward positive x, code 3 toward negative x with the node
                    // a cell width left of the cursor, and code 4 toward positive y. For example,
                    // code 2 with column widths 40 and 30 and item spacing 5 puts node 0 at x 0
                    // and node 1 at x 45, leaving the cursor at 80.
                    switch (getOptions().getLeftEdge()) {
                        case 1:
                            outputs[index] = new DoublePoint(curX, curY - cellHeight);
                            curY -= cellHeight + itemSpacing;
                            break;
                        case 2:
                            outputs[index] = new DoublePoint(curX, curY);
                            curX += cellWidth + itemSpacing;
                            break;
                        case 3:
                            outputs[index] = new DoublePoint(curX - cellWidth, curY);
                            curX -= cellWidth + itemSpacing;
                            break;
                        case 4:
                            outputs[index] = new DoublePoint(curX, curY);
                            curY += cellHeight + itemSpacing;
                            break;
                        default:
                            break;
                    }
                    index++;
                } else {
                    break;
                }
            }
            // Moves to the next pair along the right edge direction by group spacing plus the
            // pair's size and resets the other coordinate to 0. With code 4, a row height of 20
            // and group spacing 10, the next pair starts at (0, 30).
            switch (getOptions().getRightEdge()) {
                case 1:
                    curX = 0.0;
                    curY -= groupSpacing + rowHeightGuess;
                    break;
                case 2:
                    curY = 0.0;
                    curX += groupSpacing + colWidthGuess;
                    break;
                case 3:
                    curY = 0.0;
                    curX -= groupSpacing + colWidthGuess;
                    break;
                case 4:
                    curX = 0.0;
                    curY += groupSpacing + rowHeightGuess;
                    break;
                default:
                    break;
            }
        }
        // Each node is moved to its point minus the corner of the bounds of all points, so
        // negative cursor positions from codes 1 and 3 are shifted back.
        RectangleD shadow = ConnectorGeometry.computeBounds(outputs).copy();
        for (int i = 0; i < nodeCount; i++) {
            DoublePoint p = outputs[i].copy();
            nodes.get_Item(i).getBoxStyle().move(p.getX() - shadow.getX(), p.getY() - shadow.getY());
        }
        // Within each column, nodes are aligned using the right edge code and that column's
        // maximum size.
        alignToEdge(groupA, getOptions().getRightEdge(), getOptions().getTopEdge(), maxWidthA, maxHeightA);
        alignToEdge(groupB, getOptions().getRightEdge(), getOptions().getTopEdge(), maxWidthB, maxHeightB);
        ItemList<LayoutBlock> pairBuffer = new ItemList<>();
        // Each full pair is then aligned using the left and bottom edge codes and the larger size
        // of the two. An unpaired last node is skipped.
        for (int i = 0; i + 1 < nodeCount; i += 2) {
            LayoutBlock first = nodes.get_Item(i);
            LayoutBlock second = nodes.get_Item(i + 1);
            pairBuffer.clear();
            pairBuffer.addItem(first);
            pairBuffer.addItem(second);
            // Despite its name, colHeight takes the larger scaled width and is passed as the
            // column width.
            double colHeight = MathUtils.maxDouble(first.getBoxStyle().getScaledWidth(), second.getBoxStyle().getScaledWidth());
            double headerHeight = MathUtils.maxDouble(first.getBoxStyle().getScaledHeight(), second.getBoxStyle().getScaledHeight());
            alignToEdge(pairBuffer, getOptions().getLeftEdge(), getOptions().getBottomEdge(), colHeight, headerHeight);
        }
        // The result lies half the item spacing past the column at the low-coordinate side. That
        // is column A for codes 2 and 4, and column B for codes 1 and 3, where the odd node ends
        // up nearer the origin.
        switch (getOptions().getLeftEdge()) {
            case 1:
                return new LayoutPoint(0.0, maxHeightB + itemSpacing / 2.0);
            case 2:
                return new LayoutPoint(maxWidthA + itemSpacing / 2.0, 0.0);
            case 3:
                return new LayoutPoint(maxWidthB + itemSpacing / 2.0, 0.0);
            case 4:
                return new LayoutPoint(0.0, maxHeightA + itemSpacing / 2.0);
            default:
                return new LayoutPoint();
        }
    }

    private void positionItems(IList2<LayoutBlock> nodes, double spacing) {
        int leftEdge = getOptions().getLeftEdge();
        double dx = 0.0;
        double dy = 0.0;
        // Codes 1 and 3 walk the list from last to first, so the last node gets offset 0. For
        // example, heights 10 and 20 with spacing 5 give node 0 offset 0 and node 1 offset 15
        // under code 4, but node 1 offset 0 and node 0 offset 25 under code 1. Other codes move
        // nothing.
        boolean reverseOrder = leftEdge == 1 || leftEdge == 3;
        for (int i = reverseOrder ? nodes.size() - 1 : 0; reverseOrder ? i >= 0 : i < nodes.size(); i += reverseOrder ? -1 : 1) {
            LayoutBlock node = nodes.get_Item(i);
            ShapeNode2 b = node.getBoxStyle();
            switch (leftEdge) {
                case 1:
                case 4:
                    b.move(dx, dy);
                    dy += b.getScaledHeight() + spacing;
                    break;
                case 2:
                case 3:
                    b.move(dx, dy);
                    dx += b.getScaledWidth() + spacing;
                    break;
                default:
                    break;
            }
        }
    }

    // Places each node right after the bounds of the nodes placed before it, so shapes may interlock.
    private void positionStacked(IList2<LayoutBlock> nodes, double spacing) {
        // Collects the bound rectangles of every node placed so far, so each new node is measured
        // against all earlier ones, not just its neighbour.
        ItemList<RectangleD> larger = new ItemList<>();
        double dx = 0.0;
        double dy = 0.0;
        int leftEdge = getOptions().getLeftEdge();
        boolean stackVertically = leftEdge == 4 || leftEdge == 1;
        boolean reverseOrder = leftEdge == 1 || leftEdge == 3;
        int delta = reverseOrder ? -1 : 1;
        for (int i = reverseOrder ? nodes.size() - 1 : 0; reverseOrder ? i >= 0 : i < nodes.size(); i += delta) {
            LayoutBlock node = nodes.get_Item(i);
            node.getBoxStyle().move(dx, dy);
            // Bounds are gathered only when another node follows, since the last node needs no
            // clearance.
            boolean hasNext = reverseOrder ? i + delta >= 0 : i + delta < nodes.size();
            if (hasNext) {
                larger.addRange(SystemArray.toGenericList(node.getBoxStyle().getAllBoundsList()));
                if (stackVertically) {
                    // Replaces, rather than adds to, the offset: the next offset is spacing plus
                    // the overlap between the next node's bounds and all accumulated bounds. Only
                    // one axis changes, so the other offset stays 0.
                    dy = spacing
                            + measureVerticalClearance(larger, SystemArray.toGenericList(nodes.get_Item(i + delta).getBoxStyle().getAllBoundsList()));
                } else {
                    dx = spacing
                            + measureHorizontalClearance(larger, SystemArray.toGenericList(nodes.get_Item(i + delta).getBoxStyle().getAllBoundsList()));
                }
            }
        }
    }

    private static void alignToEdge(IList2<LayoutBlock> nodes, int originZ, int verticalEdge, double colWidth, double headerHeight) {
        // With origin code 1 or 4 and edge code 4, each node shifts along x by colWidth minus its
        // own width, e.g. 40 - 30 = 10. With origin 2 or 3 and edge code 2, each node shifts along
        // y by headerHeight minus its height. Any other combination leaves the nodes in place.
        boolean reverseOrder = originZ == 4 || originZ == 1;
        boolean stackVertically = originZ == 2 || originZ == 3;
        if (reverseOrder && verticalEdge == 4) {
            {
                Iterator<LayoutBlock> iterator = nodes.getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        LayoutBlock node = iterator.next();
                        node.getBoxStyle().move(colWidth - node.getBoxStyle().getScaledWidth(), 0.0);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        } else {
            if (stackVertically && verticalEdge == 2) {
                {
                    Iterator<LayoutBlock> iterator = nodes.getEnumerator();
                    try {
                        while (iterator.hasNext()) {
                            LayoutBlock node = iterator.next();
                            node.getBoxStyle().move(0.0, headerHeight - node.getBoxStyle().getScaledHeight());
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
        }
    }

    private static double measureVerticalClearance(Enumerable<RectangleD> aboveBounds, Enumerable<RectangleD> belowBounds) {
        // Starts at the lowest double so that the first matching pair always replaces it. The
        // result can be negative when the lower shape already clears the upper one.
        double clearance = -1.7976931348623157E308;
        boolean isCrossed = false;
        {
            Iterator<RectangleD> iterator = belowBounds.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    RectangleD below = iterator.next();
                    {
                        Iterator<RectangleD> iterator0 = aboveBounds.getEnumerator();
                        try {
                            while (iterator0.hasNext()) {
                                RectangleD above = iterator0.next();
                                // A pair counts only when the lower rectangle's left or right edge
                                // lies within the upper rectangle's x span, ends included. For
                                // example, an upper bottom of 50 and a lower top of 10 give a
                                // clearance of 40.
                                if ((below.getX() >= above.getX() && below.getX() <= above.getRight()) || (below.getRight() >= above.getX() && below.getRight() <= above.getRight())) {
                                    clearance = MathUtils.maxDouble(clearance, above.getBottom() - below.getY());
                                    isCrossed = true;
                                }
                            }
                        } finally {
                            if (TypeUtil.isAssignable(iterator0, Disposable.class)) {
                                ((Disposable) iterator0).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Returns 0 when no pair shares an x span, so the caller then adds only the spacing.
        return isCrossed ? clearance : 0.0;
    }

    private static double measureHorizontalClearance(Enumerable<RectangleD> leftBounds, Enumerable<RectangleD> rightBounds) {
        double clearance = -1.7976931348623157E308;
        boolean isCrossed = false;
        {
            Iterator<RectangleD> iterator = rightBounds.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    RectangleD target = iterator.next();
                    {
                        Iterator<RectangleD> iterator0 = leftBounds.getEnumerator();
                        try {
                            while (iterator0.hasNext()) {
                                RectangleD bound = iterator0.next();
                                // Mirrors the vertical case on the y span. The clearance is the
                                // left rectangle's right edge minus the right rectangle's x, and
                                // is 0 when no rows overlap.
                                if ((target.getY() >= bound.getY() && target.getY() <= bound.getBottom()) || (target.getBottom() >= bound.getY() && target.getBottom() <= bound.getBottom())) {
                                    clearance = MathUtils.maxDouble(clearance, bound.getRight() - target.getX());
                                    isCrossed = true;
                                }
                            }
                        } finally {
                            if (TypeUtil.isAssignable(iterator0, Disposable.class)) {
                                ((Disposable) iterator0).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return isCrossed ? clearance : 0.0;
    }

    private TableCellProperties getOptions() {
        // The node info must be a TableCellProperties; any other type makes this cast throw
        // ClassCastException.
        return (TableCellProperties) getNodeInfo();
    }
}
