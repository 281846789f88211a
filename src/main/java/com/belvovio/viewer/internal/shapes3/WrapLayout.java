/*
 * Lays out the children of a node whose item kind is 1 as a grid of lines, choosing a grid shape,
 * measuring it, writing each child's position into its box style and shrinking the children when
 * the grid is larger than the space available. arrangeNode gathers those children into LayoutItem
 * records, each paired with a related sibling block, and picks one of three shape strategies by
 * fit mode. Each strategy ends in buildResult, which measures through measureGrid and derives a
 * fit scale capped at 1. measureColumns serves horizontal flow and measureRows vertical flow; both
 * write positions into the LayoutItem records as they measure, so the measurement inside
 * buildResult leaves the positions that arrangeNode copies out. All options come from the node
 * info cast to LayoutOptions2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

import java.util.Iterator;

class WrapLayout extends SmartArtLayoutAlgorithm {
    /**
     * Only value index 30 counts as anchored. propagateToParents checks this before overriding,
     * and 30 is also the value arrangeNode passes as spacing and scales after a reduced fit.
     */
    @Override
    public boolean isAnchored(int index) {
        return index == 30;
    }

    /**
     * Multiplies only value 30 by the factor, the same value arrangeNode scales after a reduced
     * fit.
     */
    @Override
    public void adjustNode(LayoutBlock node, double scale) {
        node.scaleValue(scale, 30);
    }

    /**
     * For each rule with a sized reference block, takes the rule's minimum value times the
     * reference's resolved value. When that agrees with the same product over the reference's base
     * value, it becomes an override on this node, but only for anchored types with operator 2
     * whose current value already nearly matches. Returns true when there are no rules or no
     * override happened. Returns false once an override leaves the node's value equal to the
     * product.
     */
    @Override
    public boolean propagateToParents(LayoutBlock node) {
        boolean result = true;
        if (node.getRules() != null) {
            for (FormatRule rule : node.getRules().toList()) {
                LayoutBlock ref = rule.firstByRight(node);
                if (ref != null && isSized(ref)) {
                    double val1 = node.getMinRuleValue(rule);
                    double val2 = val1 * ref.getResolvedValue(rule.getRefType());
                    // For a negative minimum on a reference type accepted by isMarkerTypeA, a
                    // box-style property of the reference replaces the resolved value. Property 10
                    // is used for rule type 61 and 11 otherwise, the same properties
                    // LayoutItem.applyToItem fills with width and height. A zero property keeps
                    // the resolved product; a minimum of -0.5 with property 80 gives -40.
                    if (GeometryUtils.isMarkerTypeA(rule.getRefType()) && val1 < 0) {
                        int field = rule.getType() == 61 ? 10 : 11;
                        double newVal = ref.getBoxStyle().getProperty(field);
                        if (newVal != 0) {
                            val2 = newVal * val1;
                        }
                    }

                    // The override goes ahead only when the product is the same whether taken from
                    // the resolved or the base value of the reference.
                    if (isNearlyEqual(val2, val1 * ref.getBaseValue(rule.getRefType()))) {
                        double val3 = node.getValue(rule.getType());
                        if (rule.getOperator() == 2 && isNearlyEqual(val2, val3) && isAnchored(rule.getType())) {
                            node.setOverride(rule.getType(), val2);
                            result &= node.getValue(rule.getType()) != val2;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean arrangeNode(LayoutBlock node) {
        // Only children whose item kind is 1 take part; each is paired with the block
        // findParentNode returns, which may be null.
        ItemList<LayoutItem> items = new ItemList<>();
        Iterator<LayoutBlock> iterator = node.getChildren().createIterator();
        try {
            while (iterator.hasNext()) {
                LayoutBlock child = iterator.next();
                if (child.getItem().getKind() == 1) {
                    items.addItem(new LayoutItem(findParentNode(child, node.getChildren()), child));
                }
            }
        } finally {
            // The iterator is released in finally when it implements Disposable, so an exception
            // in the loop does not skip the release; every iteration in this class follows the
            // same pattern.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }
        }

        // With no qualifying child nothing is laid out and true is returned.
        if (items.size() != 0) {
            // Value 30 is read here as scale but goes to the grid strategies as their spacing
            // argument, while value 0 goes in as the line offset.
            double scale = node.getValue(30);
            SizeF2 size = new SizeF2(
                    node.getValue(61),
                    node.getValue(15)
            );

            // Values 3 and 14 are taken off the flow axis only (width in horizontal flow, height
            // otherwise), never below 1. A 100 by 60 node with 10 and 5 gives 85 by 60 in
            // horizontal flow.
            if (getOptions().isHorizontalFlow()) {
                size.setWidth(MathUtils.maxDouble(1, node.getValue(61) - node.getValue(3) - node.getValue(14)));
            } else {
                size.setHeight(MathUtils.maxDouble(1, node.getValue(15) - node.getValue(3) - node.getValue(14)));
            }

            LayoutResult result = new LayoutResult();

            // Fit mode 1 packs into a near-square grid, and mode 2 caps the items per line at the
            // max-per-line option, raised to at least 1. Any other mode searches the shape by
            // shrinking in fitGrid.
            switch (getOptions().getFitMode()) {
                case 1:
                    packGrid(items, size.copy(), scale, node.getValue(0)).copyTo(result);
                    break;
                case 2:
                    fitGridToCount(items, size.copy(), scale, node.getValue(0), MathUtils.maxInt(1, getOptions().getMaxPerLine())).copyTo(result);
                    break;
                default:
                    fitGrid(items, size.copy(), scale, node.getValue(0)).copyTo(result);
                    break;
            }

            // getBoundsHeight returns the measured grid width times the fit scale and
            // getBoundsWidth the height times it, so content width and height receive the scaled
            // grid width and height.
            node.getBoxStyle().setContentWidth(result.getBoundsHeight());
            node.getBoxStyle().setContentHeight(result.getBoundsWidth());

            // The available size repeats the size computed before the fit, with the flow axis
            // reduced by values 3 and 14 and kept at least 1.
            if (getOptions().isHorizontalFlow()) {
                node.getBoxStyle().setAvailableWidth(MathUtils.maxDouble(1, node.getValue(61) - node.getValue(3) - node.getValue(14)));
                node.getBoxStyle().setAvailableHeight(node.getValue(15));
            } else {
                node.getBoxStyle().setAvailableWidth(node.getValue(61));
                node.getBoxStyle().setAvailableHeight(MathUtils.maxDouble(1, node.getValue(15) - node.getValue(3) - node.getValue(14)));
            }

            applyOffset(node, getOptions().getHorizontalAlignment(), getOptions().getVerticalAlignment());

            Iterator<LayoutItem> itemIterator = items.createIterator();
            try {
                while (itemIterator.hasNext()) {
                    LayoutItem item = itemIterator.next();
                    // Positions come from the measurement inside buildResult, already shifted so
                    // the smallest position is zero.
                    item.getItem().getBoxStyle().setPosition(new LayoutPoint(item.getPosX(), item.getPosY()));
                }
            } finally {
                if (TypeUtil.isAssignable(itemIterator, Disposable.class)) {
                    ((Disposable) (itemIterator)).dispose();
                }
            }

            // When the fit scale counts as reduced, value 30 and every item are scaled by it and
            // each item writes its new size through applyToItem. Computed values are then reset
            // and false is returned; otherwise the method returns true.
            if (isScaleReduced(result.getScale())) {
                node.scaleValue(result.getScale(), 30);
                Iterator<LayoutItem> scaleIterator = items.createIterator();
                try {
                    while (scaleIterator.hasNext()) {
                        LayoutItem item = scaleIterator.next();
                        item.setScale(result.getScale());
                        item.applyToItem();
                    }
                } finally {
                    if (TypeUtil.isAssignable(scaleIterator, Disposable.class)) {
                        ((Disposable) (scaleIterator)).dispose();
                    }
                }
                node.resetComputedValues();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the block in nodes whose item is the same object, compared by reference, that
     * getNextSibling2 gives for this node's item. Returns null when the kind is not 1, that
     * sibling is null or no block holds it.
     */
    private LayoutBlock findParentNode(LayoutBlock node, ItemList<LayoutBlock> nodes) {
        if (node.getItem().getKind() == 1) {
            ElementNode parent = node.getItem().getNextSibling2();
            if (parent != null) {
                Iterator<LayoutBlock> iterator = nodes.createIterator();
                try {
                    while (iterator.hasNext()) {
                        LayoutBlock n = iterator.next();
                        if (n.getItem() == parent) {
                            return n;
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) (iterator)).dispose();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each pass starts from one cell, grows the line length along the flow axis while the measured
     * size fits, then adds whole lines while the cross size fits. If items are still left over, it
     * shrinks all items and tries again. Only the shape is kept: scales go back to 1 and
     * buildResult measures again at unscaled spacing to derive the final scale.
     */
    private LayoutResult fitGrid(ItemList<LayoutItem> items, SizeF2 size, double spacing, double offset) {
        int columns = 1, rows = 1;
        double scale = 1;
        int remaining = items.size();
        // Shrinks the item scale until all items fit into the available size.
        while (remaining > 0) {
            // remaining counts items still without a cell beyond the first. It can drop below zero
            // once a whole line is added, which also ends the loops.
            columns = rows = 1; remaining = items.size() - 1;
            // On the first pass every new LayoutItem already has scale 1, so nothing needs
            // setting.
            if (scale != 1) {
                Iterator<LayoutItem> iterator = items.createIterator();
                try {
                    while (iterator.hasNext()) {
                        iterator.next().setScale(scale);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) (iterator)).dispose();
                    }
                }
            }
            double scaledSpacing = spacing * scale;

            SizeF2 actual = measureGrid(items, columns, rows, scaledSpacing, offset).copy();

            // In horizontal flow measureColumns puts rows items along x in each line and stacks
            // columns lines along y. So rows grows against the width, and each added column takes
            // rows more items; vertical flow swaps the roles.
            if (getOptions().isHorizontalFlow()) {
                while (remaining > 0 && actual.getWidth() <= size.getWidth()) {
                    measureGrid(items, columns, rows + 1, scaledSpacing, offset).copyTo(actual);
                    if (actual.getWidth() <= size.getWidth()) {
                        rows++;
                        remaining--;
                    }
                }
                while (remaining > 0 && actual.getHeight() <= size.getHeight()) {
                    measureGrid(items, columns + 1, rows, scaledSpacing, offset).copyTo(actual);
                    if (actual.getHeight() <= size.getHeight()) {
                        columns++;
                        remaining -= rows;
                    }
                }
            } else {
                while (remaining > 0 && actual.getHeight() <= size.getHeight()) {
                    measureGrid(items, columns + 1, rows, scaledSpacing, offset).copyTo(actual);
                    if (actual.getHeight() <= size.getHeight()) {
                        columns++;
                        remaining--;
                    }
                }
                while (remaining > 0 && actual.getWidth() <= size.getWidth()) {
                    measureGrid(items, columns, rows + 1, scaledSpacing, offset).copyTo(actual);
                    if (actual.getWidth() <= size.getWidth()) {
                        rows++;
                        remaining -= columns;
                    }
                }
            }

            // Both next larger shapes are measured, and the scale is multiplied by the better of
            // their fit ratios, each the smaller of its height and width ratio. For a 100 by 50
            // size, one more row measuring 120 by 40 gives 0.83 and one more column measuring 80
            // by 70 gives 0.71, so the scale is multiplied by 0.83.
            if (remaining > 0) {
                SizeF2 actual1 = measureGrid(items, columns, rows + 1, scaledSpacing, offset).copy();
                SizeF2 actual2 = measureGrid(items, columns + 1, rows, scaledSpacing, offset).copy();

                scale = scale * MathUtils.maxDouble(
                        MathUtils.minDouble(size.getHeight() / actual2.getHeight(), size.getWidth() / actual2.getWidth()),
                        MathUtils.minDouble(size.getHeight() / actual1.getHeight(), size.getWidth() / actual1.getWidth())
                );
            }
        }

        // Scales return to 1 so buildResult measures the items at their own size.
        Iterator<LayoutItem> iterator = items.createIterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().resetScale();
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }
        }

        return buildResult(items, columns, rows, spacing, offset, size.copy());
    }

    /**
     * Grows the grid one count at a time until it holds every item. In horizontal flow rows leads
     * and stays at least columns: 5 items go through 1 by 1, 1 by 2, 2 by 2 and stop at 2 columns
     * by 3 rows. In vertical flow columns leads, giving 3 columns by 2 rows.
     */
    private LayoutResult packGrid(ItemList<LayoutItem> items, SizeF2 size, double spacing, double offset) {
        int columns = 1, rows = 1;
        while (columns * rows < items.size()) {
            if (getOptions().isHorizontalFlow()) {
                if (rows > columns) {
                    columns++;
                } else {
                    rows++;
                }
            } else {
                if (columns > rows) {
                    rows++;
                } else {
                    columns++;
                }
            }
        }
        return buildResult(items, columns, rows, spacing, offset, size.copy());
    }

    /**
     * Every line holds max items, or all items if fewer, with as many lines as needed. 7 items
     * with max 3 give lines of 3 and 3 lines; 2 items give one line of 2. The line length is the
     * rows count in horizontal flow and the columns count otherwise, matching how measureColumns
     * and measureRows use them.
     */
    private LayoutResult fitGridToCount(ItemList<LayoutItem> items, SizeF2 size, double spacing, double offset, int max) {
        int min = MathUtils.minInt(max, items.size());
        int count = TypeUtil.toInt(MathUtils.ceiling((double) items.size() / max), 14);

        return buildResult(items, getOptions().isHorizontalFlow() ? count : min, getOptions().isHorizontalFlow() ? min : count, spacing, offset, size.copy());
    }

    /**
     * Measures at full spacing and returns the shape with the smaller of the available-to-measured
     * height and width ratios, capped at 1. A 200 by 50 grid in a 100 by 100 space gives 0.5, and
     * any grid that fits gives 1.
     */
    private LayoutResult buildResult(ItemList<LayoutItem> items, int columns, int rows, double spacing, double offset, SizeF2 size) {
        SizeF2 actual = measureGrid(items, columns, rows, spacing, offset).copy();
        double scale = MathUtils.minDouble(
                1,
                MathUtils.minDouble(
                        size.getHeight() / actual.getHeight(),
                        size.getWidth() / actual.getWidth()));
        return new LayoutResult(rows, columns, scale, actual.copy());
    }

    /**
     * The offset argument is a fraction of the first item's step, its scaled size plus its paired
     * block's scaled size along the flow axis. So 0.5 with a 40 wide item and a 10 wide paired
     * block gives 25. Centered layouts force it to 0. Item 0 is read, so the list must not be
     * empty.
     */
    private SizeF2 measureGrid(ItemList<LayoutItem> items, int columns, int rows, double spacing, double offset) {
        if (getOptions().isCentered()) {
            offset = 0;
        }
        if (getOptions().isHorizontalFlow()) {
            return measureColumns(items, columns, rows, spacing, offset * (items.get_Item(0).getScaledWidth() + items.get_Item(0).getScaledPrevWidth()));
        }
        return measureRows(items, columns, rows, spacing, offset * (items.get_Item(0).getScaledHeight() + items.get_Item(0).getScaledPrevHeight()));
    }

    /**
     * Each outer pass is one line stacked along y, with up to rows items along x separated by
     * their paired block's width, except after the last slot. Returns the widest line plus its
     * accumulated offset as width, and the summed line heights with spacing as height.
     */
    private SizeF2 measureColumns(ItemList<LayoutItem> items, int columns, int rows, double spacing, double offset) {
        double x = 0, y = 0;
        double totalWidth = 0;
        double totalHeight = 0;
        double maxX = 0;
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;

        int i = 0;

        // Start corners 0 and 2 run the first line toward increasing x; corners 0 and 1 stack
        // lines toward increasing y; other corners run the opposite way.
        boolean horz = getOptions().getStartCorner() == 0 || getOptions().getStartCorner() == 2;
        boolean vert = getOptions().getStartCorner() == 0 || getOptions().getStartCorner() == 1;

        for (int column = 0; column < columns && i < items.size(); column++) {
            double height = 0;
            double width = 0;

            boolean odd = (column % 2) == 0;
            // reverse keeps the start direction on lines with an even index. Without the
            // uniform-direction option, lines with an odd index flip, giving a back-and-forth
            // order.
            boolean reverse = (!getOptions().isUniformDirection() && !odd) ? !horz : horz;

            int start = i;

            for (int row = 0; row < rows && i < items.size(); row++, i++) {
                double actualWidth = items.get_Item(i).getScaledWidth();
                if (row < rows - 1) {
                    actualWidth += items.get_Item(i).getScaledPrevWidth();
                }

                width += actualWidth;
                height = MathUtils.maxDouble(height, items.get_Item(i).getScaledHeight());

                items.get_Item(i).setPosX(x);
                items.get_Item(i).setPosY(y);

                if (x < minX) {
                    minX = x;
                }
                if (y < minY) {
                    minY = y;
                }

                // Running forward, x moves past this item and its paired block. Running backward,
                // x moves left by the paired block and by the next item's width, so the next item
                // ends one paired-block width left of this item.
                if (reverse) {
                    x += actualWidth;
                } else {
                    if (row < rows - 1) {
                        x -= items.get_Item(i).getScaledPrevWidth();
                    }
                    if ((i + 1) < items.size()) {
                        x -= items.get_Item(i + 1).getScaledWidth();
                    }
                }
            }

            // Items are aligned within the line's tallest height before spacing is added to it.
            alignRows(items, start, rows, height);

            if (column != columns - 1) {
                height += spacing;
            }

            // Lines stacked upward move y back by the spacing and by the tallest item of the next
            // line, so that line ends just above the current one.
            if (vert) {
                y += height;
            } else {
                if (column != columns - 1) {
                    y -= spacing;
                }
                y -= maxHeight(items, i, rows);
            }

            totalHeight += height;
            // totalWidth holds only the accumulated stagger offset, so the width returned is the
            // widest line including its offset.
            if ((width + totalWidth) > maxX) {
                maxX = (width + totalWidth);
            }

            // With uniform direction x goes back to the start of the line just laid. Otherwise x
            // moves by the next item's width, so the next line, running the other way, starts
            // where this line ended.
            if (getOptions().isUniformDirection()) {
                x -= reverse ? width : -width;
            } else if (i < items.size()) {
                x -= (reverse ? 1 : -1) * items.get_Item(i).getScaledWidth();
            }

            // Centered lines shift by half the width difference from the next line so both share a
            // center; a 100 wide line before a 60 wide one gives 20. Otherwise the offset staggers
            // each line, accumulating with uniform direction and alternating without it, and
            // totalWidth records it.
            if (getOptions().isCentered()) {
                double padding = (reverse ? 1 : -1) * (width - totalWidth(items, i, MathUtils.minInt(rows, items.size() - i))) / 2;
                x += getOptions().isUniformDirection() ? padding : -padding;
            } else {
                x += getOptions().isUniformDirection() ? (reverse ? offset : -offset) : -(reverse ? offset : -offset);
                if (getOptions().isUniformDirection()) {
                    totalWidth += offset;
                } else {
                    totalWidth = offset;
                }
            }
        }

        // Shifts all items so that the smallest position becomes zero.
        Iterator<LayoutItem> iterator = items.createIterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem item = iterator.next();
                item.setPosX(item.getPosX() - minX);
                item.setPosY(item.getPosY() - minY);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }
        }

        return new SizeF2(maxX,totalHeight);
    }

    /**
     * Mirrors measureColumns for vertical flow: each outer pass is a line stacked along x, with
     * items along y and paired-block heights between them. The line direction follows vert and the
     * stacking follows horz. Returns the summed line widths with spacing and the tallest line plus
     * its offset.
     */
    private SizeF2 measureRows(ItemList<LayoutItem> items, int columns, int rows, double spacing, double offset) {
        double x = 0, y = 0;
        double totalWidth = 0;
        double totalHeight = 0;
        double maxY = 0;
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;

        int i = 0;

        boolean horz = getOptions().getStartCorner() == 0 || getOptions().getStartCorner() == 2;
        boolean vert = getOptions().getStartCorner() == 0 || getOptions().getStartCorner() == 1;

        for (int row = 0; row < rows && i < items.size(); row++) {
            double height = 0;
            double width = 0;

            boolean odd = (row % 2) == 0;
            boolean reverse = (!getOptions().isUniformDirection() && !odd) ? !vert : vert;

            int start = i;

            for (int column = 0; column < columns && i < items.size(); column++, i++) {
                double actualHeight = items.get_Item(i).getScaledHeight();
                if (column < columns - 1) {
                    actualHeight += items.get_Item(i).getScaledPrevHeight();
                }

                height += actualHeight;
                width = MathUtils.maxDouble(width, items.get_Item(i).getScaledWidth());

                items.get_Item(i).setPosX(x);
                items.get_Item(i).setPosY(y);

                if (x < minX) {
                    minX = x;
                }
                if (y < minY) {
                    minY = y;
                }

                if (reverse) {
                    y += actualHeight;
                } else {
                    if (column < columns - 1) {
                        y -= items.get_Item(i).getScaledPrevHeight();
                    }
                    if ((i + 1) < items.size()) {
                        y -= items.get_Item(i + 1).getScaledHeight();
                    }
                }
            }

            alignColumns(items, start, columns, width);

            if (row != rows - 1) {
                width += spacing;
            }

            // Lines stacked leftward move x back by the spacing and by the widest item of the next
            // line.
            if (horz) {
                x += width;
            } else {
                if (row != rows - 1) {
                    x -= spacing;
                }
                x -= maxWidth(items, i, columns);
            }

            totalWidth += width;
            if ((height + totalHeight) > maxY) {
                maxY = (height + totalHeight);
            }

            if (getOptions().isUniformDirection()) {
                y -= reverse ? height : -height;
            } else if (i < items.size()) {
                y -= (reverse ? 1 : -1) * items.get_Item(i).getScaledHeight();
            }

            if (getOptions().isCentered()) {
                double shift = (reverse ? 1 : -1) * (height - totalHeight(items, i, MathUtils.minInt(columns, items.size() - i))) / 2;
                y += getOptions().isUniformDirection() ? shift : -shift;
            } else {
                y += getOptions().isUniformDirection() ? (reverse ? offset : -offset) : -(reverse ? offset : -offset);
                if (getOptions().isUniformDirection()) {
                    totalHeight += offset;
                } else {
                    totalHeight = offset;
                }
            }
        }

        // Shifts all items so that the smallest position becomes zero.
        Iterator<LayoutItem> iterator = items.createIterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem item = iterator.next();
                item.setPosX(item.getPosX() - minX);
                item.setPosY(item.getPosY() - minY);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }
        }

        return new SizeF2(totalWidth, maxY);
    }

    /**
     * Shifts up to count items from start within a line of the given height. Item alignment 3
     * moves each to the far edge and 2 centers it, so a 30 high item in a 50 high line moves 20 or
     * 10; other values leave it.
     */
    private void alignRows(ItemList<LayoutItem> items, int start, int count, double amount) {
        for (int i = 0; i < count && start < items.size(); start++, i++) {
            double shift = 0;
            if (getOptions().getItemAlignmentY() == 3) {
                shift = amount - items.get_Item(start).getScaledHeight();
            } else if (getOptions().getItemAlignmentY() == 2) {
                shift = (amount - items.get_Item(start).getScaledHeight()) / 2;
            }
            items.get_Item(start).setPosY(items.get_Item(start).getPosY() + shift);
        }
    }

    /**
     * Works like alignRows along x, driven by item alignment X and the line's widest item.
     */
    private void alignColumns(ItemList<LayoutItem> items, int start, int count, double amount) {
        for (int i = 0; i < count && start < items.size(); start++, i++) {
            double shift = 0;
            if (getOptions().getItemAlignmentX() == 3) {
                shift = amount - items.get_Item(start).getScaledWidth();
            } else if (getOptions().getItemAlignmentX() == 2) {
                shift = (amount - items.get_Item(start).getScaledWidth()) / 2;
            }
            items.get_Item(start).setPosX(items.get_Item(start).getPosX() + shift);
        }
    }

    /**
     * Tallest scaled item among up to count items from start, or 0 when start is past the end;
     * used to place a line stacked upward.
     */
    private static double maxHeight(ItemList<LayoutItem> items, int start, int count) {
        double max = 0;
        for (int i = 0; i < count && start < items.size(); start++, i++) {
            if (items.get_Item(start).getScaledHeight() > max) {
                max = items.get_Item(start).getScaledHeight();
            }
        }
        return max;
    }

    /**
     * Widest scaled item among up to count items from start, or 0 past the end; used to place a
     * line stacked leftward.
     */
    private static double maxWidth(ItemList<LayoutItem> items, int start, int count) {
        double max = 0;
        for (int i = 0; i < count && start < items.size(); start++, i++) {
            if (items.get_Item(start).getScaledWidth() > max) {
                max = items.get_Item(start).getScaledWidth();
            }
        }
        return max;
    }

    /**
     * Sums the scaled widths of up to count items plus the paired-block width after each slot but
     * the count-th. This matches how measureColumns measures a line, so centering compares like
     * sizes.
     */
    private static double totalWidth(ItemList<LayoutItem> items, int start, int count) {
        double total = 0;
        for (int i = 0; i < count && start < items.size(); start++, i++) {
            total += items.get_Item(start).getScaledWidth();
            if (i < count - 1) {
                total += items.get_Item(start).getScaledPrevWidth();
            }
        }
        return total;
    }

    /**
     * Height counterpart of totalWidth, matching how measureRows measures a line.
     */
    private static double totalHeight(ItemList<LayoutItem> items, int start, int count) {
        double total = 0;
        for (int i = 0; i < count && start < items.size(); start++, i++) {
            total += items.get_Item(start).getScaledHeight();
            if (i < count - 1) {
                total += items.get_Item(start).getScaledPrevHeight();
            }
        }
        return total;
    }

    /**
     * The options are the node info itself; node info of another type fails the cast.
     */
    private LayoutOptions2 getOptions() {
        return (LayoutOptions2) getNodeInfo();
    }

    /**
     * Holds one child block, its paired block, the sizes both had when the record was made, a
     * scale applied to those sizes, and the position measurement assigns. Sizes are read once, so
     * later box-style changes are not seen until a new record is made.
     */
    private static class LayoutItem {

        private double posX;
        private double posY;
        private double scale;
        private double width;
        private double height;
        private double prevWidth;
        private double prevHeight;
        private LayoutBlock prevNode;
        private LayoutBlock node;

        public final double getPosX() {
            return posX;
        }

        public final void setPosX(double value) {
            posX = value;
        }

        public final double getPosY() {
            return posY;
        }

        public final void setPosY(double value) {
            posY = value;
        }

        public final double getScaledWidth() {
            return width * this.scale;
        }

        public final double getScaledHeight() {
            return height * this.scale;
        }

        public final double getScaledPrevWidth() {
            return prevWidth * this.scale;
        }

        public final double getScaledPrevHeight() {
            return prevHeight * this.scale;
        }

        public final LayoutBlock getItem() {
            return node;
        }

        /**
         * Without a paired block the paired width and height stay 0, so neighbouring items touch.
         */
        public LayoutItem(LayoutBlock prevNode, LayoutBlock node) {
            this.node = node;
            this.prevNode = prevNode;

            this.width = node.getBoxStyle().getWidth();
            this.height = node.getBoxStyle().getHeight();

            if (prevNode != null) {
                this.prevWidth = prevNode.getBoxStyle().getWidth();
                this.prevHeight = prevNode.getBoxStyle().getHeight();
            }
            this.scale = 1;
        }

        public final void setScale(double value) {
            scale = value;
        }

        public final void resetScale() {
            scale = 1;
        }

        /**
         * With box-style property 12 nonzero, the size makeEllipse returns is divided by the
         * original size to give x and y factors, each times the item scale. These scale values 61
         * and 15, and values 32 and 18 when the x ratio alone counts as reduced. Properties 10 and
         * 11 get the new width and height. The paired block always takes the plain item scale.
         */
        public final void applyToItem() {
            double expected = node.getBoxStyle().getProperty(12);
            if (expected != 0) {
                SizeF2 actual = GeometryUtils.makeEllipse(expected, node.getBoxStyle().getOriginalWidth(), node.getBoxStyle().getOriginalHeight()).copy();

                double scaleX = (actual.getWidth() / node.getBoxStyle().getOriginalWidth()) * this.scale;
                double scaleY = (actual.getHeight() / node.getBoxStyle().getOriginalHeight()) * this.scale;

                node.scaleValue(scaleY, 15);
                node.scaleValue(scaleX, 61);

                if (isScaleReduced(actual.getWidth() / node.getBoxStyle().getOriginalWidth())) {
                    node.scaleValue(scaleX, 32);
                    node.scaleValue(scaleX, 18);
                }

                node.getBoxStyle().setProperty(11, (this.height * scaleY));
                node.getBoxStyle().setProperty(10, (this.width * scaleX));
            } else {
                node.scaleValues(this.scale, 61, 15);
                node.getBoxStyle().setProperty(11, (getScaledHeight()));
                node.getBoxStyle().setProperty(10, (getScaledWidth()));
            }

            if (prevNode != null) {
                prevNode.scaleValues(this.scale, 61, 15);
            }
        }
    }

    /**
     * Records a fit: two grid counts, the fit scale and the measured unscaled size. The
     * constructor stores its rows argument in column and its columns argument in row; equality and
     * hashing use all four fields.
     */
    private static class LayoutResult extends AbstractValueProvider {

        private int column;
        private int row;
        private double scale;
        private SizeF2 bounds = new SizeF2();

        public LayoutResult() {
        }

        public final double getScale() {
            return scale;
        }

        /**
         * Returns the measured width times the scale; arrangeNode stores it as content width.
         */
        public final double getBoundsHeight() {
            return bounds.getWidth() * this.scale;
        }

        /**
         * Returns the measured height times the scale; arrangeNode stores it as content height.
         */
        public final double getBoundsWidth() {
            return bounds.getHeight() * this.scale;
        }

        public LayoutResult(int rows, int columns, double scale, SizeF2 bounds) {
            this.column = rows;
            this.row = columns;
            this.scale = scale;
            bounds.copyTo(this.bounds);
        }

        public void copyTo(LayoutResult target) {
            target.column = this.column;
            target.row = this.row;
            target.scale = this.scale;

            bounds.copyTo(target.bounds);
        }

        public LayoutResult copy() {
            LayoutResult target;
            target = new LayoutResult();
            copyTo(target);
            return target;
        }

        private boolean isSameAs(LayoutResult other) {
            return other.column == this.column && other.row == this.row && other.scale == this.scale && ObjectUtils.equalsValue(other.bounds, this.bounds);
        }

        public int hashCode() {
            return HashUtil.combine(this.column, this.row, this.scale, this.bounds);
        }

        /**
         * Equal only to another LayoutResult with the same counts, scale and bounds, the same
         * fields hashCode combines.
         */
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof LayoutResult)) {
                return false;
            }

            return isSameAs((LayoutResult) obj);
        }

        /**
         * Both clone variants return a new LayoutResult filled through copyTo.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public Object clone() {
            return copy();
        }
    }
}
