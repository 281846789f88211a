/*
 * Lays out a group block's children: it sizes each child from its own anchor and size values
 * against the group's available size, applies rules that copy or limit one block's values from
 * another's, places the children (some relative to a master shape), and fits the group to them.
 * arrangeNode is the main path: per child it runs updateConnected and then applySize, then
 * computeGroupBounds sets the group size, and syncChildOffsets, updateChildPositions and
 * updateMasterChildren place the children in that order. scaleChildren then decides whether the
 * children must shrink. When they do, arrangeNode resets computed values and returns false;
 * otherwise it returns true.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.shapes.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import java.util.Iterator;

/**
 * Keeps no fields of its own; all working state lives in the LayoutBlock tree and each block's
 * ShapeNode2 box style, whose numbered angle slots carry offsets and factors between the methods
 * below.
 */
class GroupLayout extends SmartArtLayoutAlgorithm {
    /**
     * Sizes every child against the group's effective size and writes the result as the child's
     * base width and height. When isScaleReduced accepts the fit ratio, it turns the child's
     * explicit values into scaled minimums and sizes the child again. Example: bounds 100x50 and
     * child size 200x50 give ofX 0.5, ofY 1 and offset 0.5, so a forward child gets minimums of
     * half its base values.
     */
    public final void resizeChildren(LayoutBlock block) {
        // Copied once and copied again per call, so no call to computeBoxSize can change the
        // bounds the other children see.
        SizeF elemBounds = getEffectiveSize(block).copy();
        // Rules run first in root mode, which writes their results as base values before any child
        // is measured.
        this.updateConnected(block, true, null);
        Iterator iterator = block.getChildren().getEnumerator();

        try {
            while (iterator.hasNext()) {
                LayoutBlock child = (LayoutBlock) iterator.next();
                // computeBoxSize also writes the child's left and top offsets into its angle slots
                // 0 and 1.
                SizeF size = computeBoxSize(child, elemBounds.copy()).copy();
                child.getBoxStyle().setBaseWidth(size.getWidth());
                child.getBoxStyle().setBaseHeight(size.getHeight());
                // The ratios compare available space to needed space; under double division a zero
                // child size gives an infinite or NaN ratio.
                double ofX = elemBounds.getWidth() / size.getWidth();
                double ofY = elemBounds.getHeight() / size.getHeight();
                double offset = MathUtils.minDouble(ofX, ofY);
                // Only StackLayout children with no explicit key 61 or 15 receive the computed
                // width or height as an override.
                if (!child.hasBaseValue(61) && TypeUtil.isInstance(child.getStrategy(), StackLayout.class)) {
                    child.setOverride(61, size.getWidth());
                }

                if (!child.hasBaseValue(15) && TypeUtil.isInstance(child.getStrategy(), StackLayout.class)) {
                    child.setOverride(15, size.getHeight());
                }

                if (isScaleReduced(offset)) {
                    // Forward children shrink both keys by the same smaller factor, which keeps
                    // their proportions.
                    if (child.getStrategy().isForward()) {
                        if (child.hasBaseValue(61)) {
                            child.setMinimum(61, child.getBaseValue(61) * offset);
                        }

                        if (child.hasBaseValue(15)) {
                            child.setMinimum(15, child.getBaseValue(15) * offset);
                        }
                    } else if (block.getParent() == null) {
                        if (child.hasBaseValue(61) && isScaleReduced(ofX)) {
                            child.setMinimum(61, child.getBaseValue(61) * ofX);
                        }

                        if (child.hasBaseValue(15) && isScaleReduced(ofY)) {
                            child.setMinimum(15, child.getBaseValue(15) * ofY);
                        }
                    }

                    // The minimums just set change the measurement, so the size is computed again
                    // and copied into the same SizeF.
                    computeBoxSize(child, elemBounds.copy()).copyTo(size);
                    child.getBoxStyle().setBaseWidth(size.getWidth());
                    child.getBoxStyle().setBaseHeight(size.getHeight());
                }

                // Rules run again after each child, so later children are measured with values the
                // earlier ones produced.
                this.updateConnected(block, true, null);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Runs the rules in override mode with nothing skipped and passes back their combined result.
     */
    @Override
    public boolean propagateToChildren(LayoutBlock block) {
        return this.updateConnected(block, false, null);
    }

    @Override
    public boolean arrangeNode(LayoutBlock block) {
        // Captured before any child changes, and reused below as the target when the parent is a
        // WrapLayout.
        SizeF elemBounds = getEffectiveSize(block).copy();
        ItemList<LayoutBlock> arranged = new ItemList<>();
        Iterator iterator = block.getChildren().getEnumerator();

        try {
            while (iterator.hasNext()) {
                LayoutBlock child = (LayoutBlock) iterator.next();
                // Rules run before each child is sized; passing the arranged list makes size-type
                // rules skip children already placed in this pass.
                this.updateConnected(block, false, arranged);
                this.applySize(child, elemBounds.copy());
                arranged.addItem(child);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // The children's overall extent becomes both the bound size and the base size of the
        // group.
        RectangleD sourceRect = computeGroupBounds(block, null).copy();
        block.getBoxStyle().setBoundWidth(sourceRect.getWidth());
        block.getBoxStyle().setBoundHeight(sourceRect.getHeight());
        block.getBoxStyle().setBaseWidth(sourceRect.getWidth());
        block.getBoxStyle().setBaseHeight(sourceRect.getHeight());
        // Order matters: each grouped child's offset from its master is recorded before
        // updateChildPositions moves the ungrouped children, and updateMasterChildren then puts
        // grouped children back at that offset from their master's new location.
        this.syncChildOffsets(block);
        this.updateChildPositions(block);
        this.updateMasterChildren(block);
        block.getBoxStyle().fitToChildren();
        applyOffset(block, getLayoutOptions().getHorizontalAlignment(), getLayoutOptions().getVerticalAlignment());
        // First check: whether the children fit the group's minimum values for keys 61 and 15.
        SizeF canvasSize = new SizeF(block.getMinValue(61), block.getMinValue(15)).copy();
        if (this.scaleChildren(block, canvasSize.copy())) {
            block.resetComputedValues();
            return false;
        } else {
            // Under a WrapLayout parent the children are also fitted to the effective size, and
            // the option width is saved in angle slot 12.
            if (block.getParent() != null && TypeUtil.isInstance(block.getParent().getStrategy(), WrapLayout.class) && this.scaleChildren(block, elemBounds.copy())) {
                block.getBoxStyle().setAngle(12, getLayoutOptions().getWidth());
                block.resetComputedValues();
                return false;
            }

            // Under a LabelLayoutAdjuster parent they are fitted to the block's current values.
            // Any reduced per-axis factor goes into slot 13 or 14, which computeRuleValue reads
            // back. Example: value width 80 over bound width 100 stores 0.8.
            if (block.getParent() != null && TypeUtil.isInstance(block.getParent().getStrategy(), LabelLayoutAdjuster.class)) {
                SizeF effSize = new SizeF(block.getValue(61), block.getValue(15));
                if (this.scaleChildren(block, effSize.copy())) {
                    double ofX = effSize.getWidth() / block.getBoxStyle().getBoundWidth();
                    double ofY = effSize.getHeight() / block.getBoxStyle().getBoundHeight();
                    if (isScaleReduced(ofX)) {
                        block.getBoxStyle().setAngle(13, ofX);
                    }

                    if (isScaleReduced(ofY)) {
                        block.getBoxStyle().setAngle(14, ofY);
                    }

                    block.resetComputedValues();
                    return false;
                }
            }

            // Reached only when none of the checks scaled anything.
            return true;
        }
    }

    /**
     * Returns true when it scaled the children. A nonzero option width scales keys 61, 15, 18 and
     * 32 by the smaller ratio. Otherwise only one axis is scaled per call: width if its ratio is
     * accepted, else height. Example: target 50x40 against bound 100x80 gives 0.5 on both axes;
     * with zero option width only key 61 is halved and the height is left as it was.
     */
    @Override
    public boolean scaleChildren(LayoutBlock block, SizeF targetBounds) {
        // A zero bound width or height makes the ratio infinite under double division.
        double ofX = targetBounds.getWidth() / block.getBoxStyle().getBoundWidth();
        double ofY = targetBounds.getHeight() / block.getBoxStyle().getBoundHeight();
        if (getLayoutOptions().getWidth() != 0.0D) {
            double offset = MathUtils.minDouble(ofX, ofY);
            if (isScaleReduced(offset)) {
                Iterator iterator = block.getChildren().getEnumerator();

                try {
                    while (iterator.hasNext()) {
                        LayoutBlock child = (LayoutBlock) iterator.next();
                        child.scaleValues(offset, 61, 15, 18, 32);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }

                }

                return true;
            }
        } else {
            Iterator iterator;
            if (isScaleReduced(ofX)) {
                iterator = block.getChildren().getEnumerator();

                try {
                    while (iterator.hasNext()) {
                        LayoutBlock child = (LayoutBlock) iterator.next();
                        child.scaleValue(ofX, 61);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }

                }

                return true;
            }

            if (isScaleReduced(ofY)) {
                iterator = block.getChildren().getEnumerator();

                try {
                    while (iterator.hasNext()) {
                        LayoutBlock child = (LayoutBlock) iterator.next();
                        child.scaleValue(ofY, 15);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }

                }

                return true;
            }
        }

        return false;
    }

    /**
     * Measures the block, stores the size as width and height overrides, and reruns the block's
     * layout only when something changed. Reversed strategies fill in missing 61 and 15 overrides,
     * and count as changed when the base size differs from the measured one. Other strategies
     * scale keys 61 and 15 by measured size over current size.
     */
    private void applySize(LayoutBlock block, SizeF targetSize) {
        SizeF size = computeBoxSize(block, targetSize.copy()).copy();
        block.getBoxStyle().setHeightOverride(size.getHeight());
        block.getBoxStyle().setWidthOverride(size.getWidth());
        boolean changed = false;
        double ofX;
        double ofY;
        if (block.getStrategy().isReversed()) {
            if (!block.hasBaseValue(61)) {
                block.setOverride(61, size.getWidth());
            }

            if (!block.hasBaseValue(15)) {
                block.setOverride(15, size.getHeight());
            }

            if (block.getBoxStyle().getBaseHeight() != size.getHeight() || block.getBoxStyle().getBaseWidth() != size.getWidth()) {
                changed = true;
            }
        } else {
            ofX = MathUtils.minDouble(block.getBoxStyle().getBoundWidth(), block.getBoxStyle().getScaledWidth());
            ofY = MathUtils.minDouble(block.getBoxStyle().getBoundHeight(), block.getBoxStyle().getVisibleHeight());
            // Divides by the smaller of the two widths. A zero divisor yields 1, so that axis is
            // left alone. Example: measured width 60, bound 100 and scaled 120 give dx 0.6.
            double dx = ofX != 0.0D ? size.getWidth() / ofX : 1.0D;
            double dy = ofY != 0.0D ? size.getHeight() / ofY : 1.0D;
            if (isScaleReduced(dx)) {
                block.scaleValue(dx, 61);
                changed = true;
            }

            if (isScaleReduced(dy)) {
                block.scaleValue(dy, 15);
                changed = true;
            }
        }

        // Resetting before layoutAll makes the layout use the values scaled or overridden above,
        // not ones computed before.
        if (changed) {
            block.resetComputedValues();
            block.layoutAll();
        }

    }

    /**
     * Applies each rule that has a source to each of its targets. isRoot chooses base values over
     * overrides. avoid lists blocks whose size-type rules are skipped. Returns false when an
     * anchored or range-marker target ends up holding exactly the rule's value after an override.
     */
    private boolean updateConnected(LayoutBlock block, boolean isRoot, ItemList<LayoutBlock> avoid) {
        boolean ok = true;
        // A block without rules yields true and changes nothing.
        if (block.getRules() != null) {
            // One cache per call, so several rules aimed at the same target and key combine into
            // one pivot value.
            PivotCache pivots = new PivotCache();
            for (ErrorBarElement rule : block.getRules().getItems()) {
                LayoutBlock s = rule.getSource(block);
                if (s != null) {
                    Iterator it = rule.getTargets(block).getEnumerator();

                    try {
                        while (it.hasNext()) {
                            LayoutBlock n = (LayoutBlock) it.next();
                            // blocks already arranged are skipped for size rules
                            if (avoid != null && avoid.containsItem(n) && GeometryUtils.isMarkerTypeA(rule.getTargetKey())) {
                                continue;
                            }

                            double scale = s.getMinRuleValue(rule);
                            // The rule value is scaled by the source's minimum rule value; a zero
                            // result skips the target.
                            double entryValue = computeRuleValue(s, n, rule) * scale;
                            if (entryValue != 0.0D) {
                                double currentValue = n.getValue(rule.getTargetKey());
                                PivotEntry pivot = pivots.getOrCreate(n, rule.getTargetKey());
                                // Operators change the pivot only when the target's current value
                                // is already nearly equal to the rule value: 0, 1 and 2 set it, 3
                                // sets a minimum, 4 a maximum, and others do nothing.
                                if (isNearlyEqual(currentValue, entryValue)) {
                                    switch (rule.getOperator()) {
                                        case 0:
                                        case 1:
                                            pivot.setValue(entryValue);
                                            break;
                                        case 2:
                                            pivot.setValue(entryValue);
                                            // For a self-rule the source key is lowered to pivot
                                            // divided by scale when the pivot is below the source
                                            // value times scale and nearly equal to it. Example:
                                            // scale 2, source 10 and pivot 19.9 give 9.95 if the
                                            // two count as nearly equal.
                                            if (n == s) {
                                                PivotEntry startEntry = pivots.getOrCreate(s, rule.getSourceKey());
                                                if (isNearlyEqual(pivot.getValue(), startEntry.getValue() * scale) && pivot.getValue() < startEntry.getValue() * scale) {
                                                    startEntry.setValue(pivot.getValue() / scale);
                                                    if (isRoot) {
                                                        s.setBaseValue(rule.getSourceKey(), startEntry.getValue());
                                                    } else {
                                                        s.setOverride(rule.getSourceKey(), startEntry.getValue());
                                                    }
                                                }
                                            }
                                            break;
                                        case 3:
                                            pivot.setMinValue(entryValue);
                                            break;
                                        case 4:
                                            pivot.setMaxValue(entryValue);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                // The pivot is written back only when the current value is nearly
                                // equal to it.
                                if (isNearlyEqual(currentValue, pivot.getValue())) {
                                    // Root mode writes base values and never affects the result.
                                    if (isRoot) {
                                        n.setBaseValue(rule.getTargetKey(), pivot.getValue());
                                        continue;
                                    }

                                    n.setOverride(rule.getTargetKey(), pivot.getValue());
                                    // Only anchored keys and range markers take part in the
                                    // result.
                                    if (!n.getStrategy().isAnchored(rule.getTargetKey()) && !GeometryUtils.isRangeMarker(rule.getTargetKey())) {
                                        continue;
                                    }

                                    ok &= n.getValue(rule.getTargetKey()) != entryValue;
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(it, Disposable.class)) {
                            ((Disposable) it).dispose();
                        }

                    }
                }
            }
        }

        return ok;
    }

    /**
     * Stores each child's left and top offset minus its master's offset in angle slots 8 and 9.
     * Example: master at 10,20 and child at 15,30 store 5 and 10. Children without a master keep
     * their old slot values.
     */
    private void syncChildOffsets(LayoutBlock block) {
        Iterator iterator = block.getChildren().getEnumerator();

        try {
            while (iterator.hasNext()) {
                LayoutBlock child = (LayoutBlock) iterator.next();
                ShapeNode2 source = findMaster(child.getBoxStyle());
                if (source != null) {
                    double sourceX = source.getAngle(0);
                    double sourceY = source.getAngle(1);
                    ShapeNode2 target = child.getBoxStyle();
                    double targetX = target.getAngle(0);
                    double targetY = target.getAngle(1);
                    target.setAngle(8, targetX - sourceX);
                    target.setAngle(9, targetY - sourceY);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Places children that are not grouped. Their override size is limited to the group's base
     * size, they are put at their center point, and they are moved by computeOffset for their
     * alignment. Forward children with alignment 0 and no explicit start or end key keep the
     * node's current x or y.
     */
    private void updateChildPositions(LayoutBlock block) {
        Iterator iterator = block.getChildren().getEnumerator();

        try {
            while (iterator.hasNext()) {
                LayoutBlock child = (LayoutBlock) iterator.next();
                if (!isGrouped(child)) {
                    ShapeNode2 node = child.getBoxStyle();
                    node.setWidthOverride(MathUtils.minDouble(node.getVisibleWidth(), block.getBoxStyle().getBaseWidth()));
                    node.setHeightOverride(MathUtils.minDouble(node.getVisibleHeight(), block.getBoxStyle().getBaseHeight()));
                    int verticalAlignment = child.getStrategy().getNodeInfo().getVerticalAlignment();
                    int horizontalAlignment = child.getStrategy().getNodeInfo().getHorizontalAlignment();
                    LayoutPoint childCenter = getCenter(child).copy();
                    double childX = childCenter.getX();
                    double childY = childCenter.getY();
                    if (child.getStrategy().isForward()) {
                        if (horizontalAlignment == 0 && !child.hasBaseValue(18) && !child.hasBaseValue(24)) {
                            childX = node.getX();
                        }

                        if (verticalAlignment == 0 && !child.hasBaseValue(32) && !child.hasBaseValue(1)) {
                            childY = node.getY();
                        }
                    }

                    node.setLocation(new LayoutPoint(childX, childY));
                    LayoutPoint pos = computeOffset(child, horizontalAlignment, verticalAlignment).copy();
                    node.move(pos.getX(), pos.getY());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Puts each grouped child at its master's location plus the offset in slots 8 and 9 times the
     * master's wrapper scale. Example: offset 5,10, scale 2,1 and origin 100,200 give 110,210. A
     * grouped child with no master throws ArgumentNullException2.
     */
    private void updateMasterChildren(LayoutBlock block) {
        Iterator iterator = block.getChildren().getEnumerator();

        try {
            while (iterator.hasNext()) {
                LayoutBlock child = (LayoutBlock) iterator.next();
                if (isGrouped(child)) {
                    ShapeNode2 node = child.getBoxStyle();
                    ShapeNode2 source = findMaster(node);
                    if (source == null) {
                        throw new ArgumentNullException2("MasterShape couldn't be empty.");
                    }

                    LayoutPoint scale = source.getWrapper().getScale().copy();
                    double dx = node.getAngle(8) * scale.getX();
                    double dy = node.getAngle(9) * scale.getY();
                    LayoutPoint origin = source.getLocation().copy();
                    node.setLocation(new LayoutPoint(origin.getX() + dx, origin.getY() + dy));
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * A zero width or height falls back to the root block's value. A nonzero option width passes
     * both through GeometryUtils.fitSize instead of using them as they are.
     */
    private SizeF getEffectiveSize(LayoutBlock block) {
        double width = block.getValue(61);
        if (width == 0.0D) {
            width = block.getRoot().getValue(61);
        }

        double height = block.getValue(15);
        if (height == 0.0D) {
            height = block.getRoot().getValue(15);
        }

        SizeF result;
        if (getLayoutOptions().getWidth() != 0.0D) {
            result = GeometryUtils.fitSize(getLayoutOptions().getWidth(), width, height);
        } else {
            result = new SizeF(width, height);
        }

        return result;
    }

    /**
     * Measures width with the first key set and height with the second; each axis's offset comes
     * back in the one-element array and is saved in angle slot 0 or 1.
     */
    private static SizeF computeBoxSize(LayoutBlock block, SizeF elemBounds) {
        // receives the center offset computed for each axis
        double[] centerOffset = new double[]{0.0D};
        double width = computeAxis(block, elemBounds.getWidth(), 61, 63, 18, 20, 24, 26, 8, 9, centerOffset);
        double leftCenterOffset = centerOffset[0];
        block.getBoxStyle().setAngle(0, leftCenterOffset);
        centerOffset[0] = leftCenterOffset;
        double height = computeAxis(block, elemBounds.getHeight(), 15, 17, 32, 34, 1, 6, 10, 11, centerOffset);
        double topCenterOffset = centerOffset[0];
        block.getBoxStyle().setAngle(1, topCenterOffset);
        return new SizeF(width, height);
    }

    /**
     * With an explicit size, the size is the absolute sum of the max and size values, and the
     * offset comes from the first anchor set: start, then end, then center. Without one, the size
     * is derived from two anchors. Example: start 10 and end 70 with zero offsets give size 60 and
     * offset 10. A nonzero start offset alone selects the start branch, since && binds before ||.
     */
    private static double computeAxis(LayoutBlock block, double start, int sizeKey, int maxSizeKey, int startKey, int startOfsKey, int endKey, int endOfsKey, int centerKey, int centerOfsKey, double[] centerOffset) {
        centerOffset[0] = 0.0D;
        double size = 0.0D;
        if (block.hasBaseValue(sizeKey)) {
            size = MathUtils.absDouble(block.getValue(maxSizeKey) + block.getValue(sizeKey));
            if (block.hasBaseValue(startKey) && block.getValue(startKey) != 0.0D || block.getValue(startOfsKey) != 0.0D) {
                centerOffset[0] += block.getValue(startOfsKey) + block.getValue(startKey);
            } else if (block.hasBaseValue(endKey) && block.getValue(endKey) != 0.0D) {
                centerOffset[0] += block.getValue(endOfsKey) + block.getValue(endKey) - size;
            } else if (block.hasBaseValue(centerKey) && block.getValue(centerKey) != 0.0D) {
                centerOffset[0] += block.getValue(centerOfsKey) + block.getValue(centerKey) - size / 2.0D;
            }
        } else {
            if (block.hasBaseValue(startKey) && block.getValue(startKey) != 0.0D || block.getValue(startOfsKey) != 0.0D) {
                if (block.hasBaseValue(endKey) && block.getValue(endKey) != 0.0D) {
                    size = MathUtils.absDouble(block.getValue(endKey) + block.getValue(endOfsKey) - (block.getValue(startKey) + block.getValue(startOfsKey)));
                } else if (block.hasBaseValue(centerKey) && block.getValue(centerKey) != 0.0D) {
                    size = MathUtils.absDouble((block.getValue(centerKey) + block.getValue(centerOfsKey) - (block.getValue(startKey) + block.getValue(startOfsKey))) * 2.0D);
                } else {
                    // With only a start, the size is what remains of the available span: available
                    // 100 and start 20 give 80.
                    size = MathUtils.absDouble(start - (block.getValue(startKey) + block.getValue(startOfsKey)) + block.getValue(endOfsKey));
                }

                centerOffset[0] = block.getValue(startOfsKey) + block.getValue(startKey);
            } else if (block.hasBaseValue(endKey) && block.getValue(endKey) != 0.0D) {
                if (block.hasBaseValue(centerKey) && block.getValue(centerKey) != 0.0D) {
                    size = MathUtils.absDouble((block.getValue(centerKey) + block.getValue(centerOfsKey) - (block.getValue(endKey) + block.getValue(endOfsKey))) * 2.0D);
                    centerOffset[0] = MathUtils.absDouble((block.getValue(centerKey) + block.getValue(centerOfsKey)) * 2.0D - (block.getValue(endKey) + block.getValue(endOfsKey)));
                } else {
                    size = MathUtils.absDouble(block.getValue(endKey) + block.getValue(endOfsKey));
                }
            } else if (block.hasBaseValue(centerKey) && block.getValue(centerKey) != 0.0D) {
                // A lone center anchor sets only the offset and leaves the size at 0.
                centerOffset[0] = block.getValue(centerKey);
            } else {
                // With no anchors the whole available span is used and stored as the base size, so
                // later calls take the explicit-size branch.
                size = start;
                block.setBaseValue(sizeKey, start);
            }
        }

        return size;
    }

    /**
     * Returns the extent of the children other than exclusive; no children gives an empty
     * rectangle. The first pass finds the smallest left and top offsets. The second pass takes the
     * furthest edge, using the smaller of bound and base size. Example: children at x 10 width 30
     * and x 50 width 20 give minX 10 and width 60.
     */
    private static RectangleD computeGroupBounds(LayoutBlock block, LayoutBlock exclusive) {
        if (block.getChildren().size() == 0) {
            return new RectangleD();
        } else {
            double minX = 1.7976931348623157E308D;
            double minY = 1.7976931348623157E308D;
            Iterator iterator = block.getChildren().getEnumerator();

            LayoutBlock child;
            try {
                while (iterator.hasNext()) {
                    child = (LayoutBlock) iterator.next();
                    if (child != exclusive) {
                        minX = MathUtils.minDouble(minX, child.getBoxStyle().getAngle(0));
                        minY = MathUtils.minDouble(minY, child.getBoxStyle().getAngle(1));
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            double width = 0.0D;
            double height = 0.0D;
            // Double.MAX_VALUE still there means no child was counted, for example when the only
            // child is excluded.
            if (minX != 1.7976931348623157E308D && minY != 1.7976931348623157E308D) {
                iterator = block.getChildren().getEnumerator();

                try {
                    while (iterator.hasNext()) {
                        child = (LayoutBlock) iterator.next();
                        if (child != exclusive) {
                            ShapeNode2 node = child.getBoxStyle();
                            double childWidth = MathUtils.minDouble(node.getBoundWidth(), node.getBaseWidth());
                            double childHeight = MathUtils.minDouble(node.getBoundHeight(), node.getBaseHeight());
                            width = MathUtils.maxDouble(width, node.getAngle(0) - minX + childWidth);
                            height = MathUtils.maxDouble(height, node.getAngle(1) - minY + childHeight);
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }

                }

                return new RectangleD(minX, minY, minX + width, minY + height);
            } else {
                return new RectangleD();
            }
        }
    }

    /**
     * For reference type 1 it returns the source's resolved value, except in two cases. Under a
     * WrapLayout parent, a size-type source with target 32 or 18 returns the stored center offset
     * when leaving out n makes the group smaller on that axis. Under a LabelLayoutAdjuster parent
     * it returns the value times the factor arrangeNode stored. Other reference types return the
     * plain value.
     */
    private double computeRuleValue(LayoutBlock s, LayoutBlock n, ErrorBarElement diagramLabelsElement) {
        if (diagramLabelsElement.getReferenceType() == 1) {
            LayoutBlock par = s.getParent();
            int mark = diagramLabelsElement.getTargetKey();
            if (GeometryUtils.isMarkerTypeA(diagramLabelsElement.getSourceKey()) && (mark == 32 || mark == 18) && par != null && TypeUtil.isInstance(par.getStrategy(), WrapLayout.class)) {
                // Source key 61 reads slot 10; any other key reads slot 11.
                int idx = diagramLabelsElement.getSourceKey() == 61 ? 10 : 11;
                double centerOffset = s.getBoxStyle().getAngle(idx);
                RectangleD rcPart = computeGroupBounds(s, n).copy();
                RectangleD rcFull = computeGroupBounds(s, null).copy();
                boolean smallerRect = false;
                if (mark == 18) {
                    smallerRect = rcPart.getWidth() < rcFull.getWidth();
                } else {
                    smallerRect = rcPart.getHeight() < rcFull.getHeight();
                }

                // A zero stored offset or an unchanged extent falls through to the resolved value.
                if (centerOffset != 0.0D && smallerRect) {
                    return centerOffset;
                }
            } else if (GeometryUtils.isMarkerTypeA(diagramLabelsElement.getSourceKey()) && par != null && TypeUtil.isInstance(par.getStrategy(), LabelLayoutAdjuster.class)) {
                int idx = diagramLabelsElement.getSourceKey() == 61 ? 13 : 14;
                double scaleff = s.getBoxStyle().getAngle(idx);
                if (scaleff != 0.0D) {
                    return s.getValue(diagramLabelsElement.getSourceKey()) * scaleff;
                }
            }

            return s.getResolvedValue(diagramLabelsElement.getSourceKey());
        } else {
            return s.getValue(diagramLabelsElement.getSourceKey());
        }
    }

    /**
     * Returns the node's offset shifted by a centering term. Reversed strategies center the base
     * size inside the scaled size. Forward strategies keep only negative shifts: bound 100 and
     * scaled 140 give -20, while bound 140 and scaled 100 give 0.
     */
    private static LayoutPoint getCenter(LayoutBlock root) {
        ShapeNode2 node = root.getBoxStyle();
        double leftCenterOffset = 0.0D;
        double topCenterOffset = 0.0D;
        if (root.getStrategy().isReversed()) {
            leftCenterOffset = (node.getBaseWidth() - node.getScaledWidth()) / 2.0D;
            topCenterOffset = (node.getBaseHeight() - node.getScaledHeight()) / 2.0D;
        } else if (root.getStrategy().isForward()) {
            leftCenterOffset = MathUtils.minDouble(0.0D, (node.getBoundWidth() - node.getScaledWidth()) / 2.0D);
            topCenterOffset = MathUtils.minDouble(0.0D, (node.getBoundHeight() - node.getScaledHeight()) / 2.0D);
        }

        return new LayoutPoint(leftCenterOffset + node.getAngle(0), topCenterOffset + node.getAngle(1));
    }

    /**
     * Starts at the shape's parent and climbs while the current master's block and the next
     * ancestor both use reversed strategies; null when the shape has no parent.
     */
    private ShapeNode2 findMaster(ShapeNode2 masterShape) {
        ShapeNode2 outValue = masterShape.getParent();
        if (outValue != null) {
            // climb while both the current master and its parent use a reversed strategy
            for (LayoutBlock block = outValue.getWrapper().getParent(); outValue.getWrapper().getStrategy().isReversed() && block != null && block.getStrategy().isReversed(); block = block.getParent()) {
                outValue = block.getBoxStyle();
            }
        }

        return outValue;
    }

    /**
     * Grouped children are the ones updateMasterChildren positions from their master rather than
     * from their own alignment.
     */
    private static boolean isGrouped(LayoutBlock n) {
        return n.getBoxStyle().isFlipped() && n.getBoxStyle().getParent() != null;
    }

    /**
     * The node info must be a LineStyle, or the cast throws ClassCastException.
     */
    private LineStyle getLayoutOptions() {
        return (LineStyle) this.getNodeInfo();
    }
}
