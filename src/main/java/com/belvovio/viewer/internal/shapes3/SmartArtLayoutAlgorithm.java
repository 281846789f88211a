/*
 * Base for SmartArt layout algorithms. A static factory picks one of ten concrete layouts from a
 * diagram parameter's type code and attaches alignment info built from the same parameter.
 * Subclasses implement arrangeNode and may override the default hooks. The shared code resolves
 * rule-based constraints on LayoutBlock nodes, writing values onto the node itself, onto it from
 * its targets, or onto its children. It does this through a per-call AxisBoundsCache that merges
 * exact, minimum and maximum bounds per node and direction. Helpers shrink children to an
 * allowance, measure offsets and place boxes by alignment code.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramParam;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

abstract class SmartArtLayoutAlgorithm extends ChartElement {
    /**
     * Assigned only in create, so an instance built directly with new returns null from
     * getNodeInfo.
     */
    private AlignmentBase nodeInfo;
    private ItemList<LayoutBlock> layoutNodes;
    /**
     * Cached by getLayoutEngine; while no ContainerNode ancestor exists it stays null and the
     * lookup repeats on each call.
     */
    private ContainerNode layoutEngine;

    /**
     * Maps type codes 0 to 9 to their layout class and throws TextException for any other code
     * before alignment info is built. Example: type 4 yields a StackLayout whose nodeInfo comes
     * from AlignmentBase.create on the same parameter.
     */
    public static SmartArtLayoutAlgorithm create(DiagramParam layoutInfo) {
        SmartArtLayoutAlgorithm result;
        switch (layoutInfo.getType()) {
            case 0:
                result = new BulletListLayout();
                break;
            case 1:
                result = new BlockMarginLayout();
                break;
            case 2:
                result = new TreeLayout2();
                break;
            case 3:
                result = new ArcConnector();
                break;
            case 4:
                result = new StackLayout();
                break;
            case 5:
                result = new ArcLayout();
                break;
            case 6:
                result = new WrapLayout();
                break;
            case 7:
                result = new StackLayout2();
                break;
            case 8:
                result = new GroupLayout();
                break;
            case 9:
                result = new LabelLayoutAdjuster();
                break;
            default:
                throw new TextException("Unsuppotred SmartArt layout algorithm");
        }
        result.nodeInfo = AlignmentBase.create(layoutInfo);
        return result;
    }

    public final AlignmentBase getNodeInfo() {
        return nodeInfo;
    }

    public boolean isFixedSize() {
        return false;
    }

    public boolean hasChildren() {
        return true;
    }

    public boolean isReversed() {
        return false;
    }

    /**
     * Derived from isReversed, so a subclass that overrides only isReversed also flips this
     * result.
     */
    public boolean isForward() {
        return !isReversed();
    }
    public final ContainerNode getLayoutEngine() {
        if (layoutEngine == null) {
            layoutEngine = getAncestor(ContainerNode.class);
        }
        return layoutEngine;
    }
    public final ItemList<LayoutBlock> getLayoutNodes() {
        if (layoutNodes == null) {
            layoutNodes = new ItemList<LayoutBlock>();
        }
        return layoutNodes;
    }

    public abstract boolean arrangeNode(LayoutBlock node);

    public void prepareNode(LayoutBlock node) {
    }

    /**
     * Compares the allowance with the node's bound size on each axis and, for every child, calls
     * scaleValue with key 61 for the width ratio and key 15 for the height ratio, only when a
     * ratio is below the threshold; it never enlarges. Example: allowance 50x100 against bounds
     * 100x100 gives ratios 0.5 and 1.0, so children get only scaleValue(0.5, 61) and the method
     * returns true.
     */
    public boolean scaleChildren(LayoutBlock node, SizeF2 allowance) {
        double scaleH = (allowance.getWidth() / node.getBoxStyle().getBoundWidth());
        double scaleV = (allowance.getHeight() / node.getBoxStyle().getBoundHeight());

        {
            Iterator<LayoutBlock> iterator = node.getChildren().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    LayoutBlock item = iterator.next();
                    if (isScaleReduced(scaleH)) {
                        item.scaleValue(scaleH, 61);
                    }
                    if (isScaleReduced(scaleV)) {
                        item.scaleValue(scaleV, 15);
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

        }
        return isScaleReduced(scaleH) || isScaleReduced(scaleV);
    }

    public void adjustNode(LayoutBlock node, double scale) {
    }

    /**
     * Example: offset (0.1, 0.2) plus margin (0, 0.05) is (0.1, 0.25); with a base size of 200 by
     * 100 the result is (20, 25).
     */
    public LayoutPoint measureNode(LayoutBlock node) {
        LayoutPoint point = LayoutPoint.add(node.getOffset(), node.getMargin()).copy();
        point = new LayoutPoint(point.getX() * node.getBoxStyle().getBaseWidth(), point.getY() * node.getBoxStyle().getBaseHeight());
        return point;
    }

    /**
     * Consulted by propagateToParents; returning false there means no target rule ever overrides
     * the node.
     */
    public boolean isAnchored(int direction) {
        return false;
    }

    /**
     * A set rule applies only when the node's value for the reference type times the rule's
     * minimum value nearly equals the same product taken from the base value. Directions an
     * ancestor already constrains for this node are skipped. Operator 3 caps, 4 floors and any
     * other sets an exact value in a cache kept for this call, so several rules on one direction
     * merge before setOverride writes the result.
     */
    public void applyConstraints(LayoutBlock node) {
        if (node.getRules() == null) {
            return;
        }

        AxisBoundsCache cache = new AxisBoundsCache();
        for (FormatRule rule : node.getRules().getSetRules()) {
            double ruleValue = node.getMinRuleValue(rule);
            double absValue = (node.getValue(rule.getRefType()) * ruleValue);
            if (!isNearlyEqual(absValue, node.getBaseValue(rule.getRefType()) * ruleValue)) {
                continue;
            }

            if (hasAncestorConstraint(node, rule.getType())) {
                continue;
            }

            AxisBounds destination = cache.getOrCreate(node, rule.getType());
            switch (rule.getOperator()) {
                case 3:
                    destination.setMaxValue(absValue);
                    break;
                case 4:
                    destination.setMinValue(absValue);
                    break;
                default:
                    destination.setValue(absValue);
                    break;
            }
            node.setOverride(rule.getType(), destination.getValue());
        }

    }

    /**
     * Directions for which isMarkerTypeA holds are never deferred; other directions climb the
     * parent chain until an ancestor's same-direction source rule lists this node on its left
     * side.
     */
    private static boolean hasAncestorConstraint(LayoutBlock node, int direction) {
        if (GeometryUtils.isMarkerTypeA(direction)) {
            return false;
        }

        LayoutBlock ancestor = node.getParent();
        while (ancestor != null) {
            if (matchesConstraint(direction, ancestor, node)) {
                return true;
            }
            ancestor = ancestor.getParent();
        }
        return false;
    }

    private static boolean matchesConstraint(int direction, LayoutBlock ancestor, LayoutBlock node) {
        if (ancestor.getRules() == null) {
            return false;
        }

        for (FormatRule rule : ancestor.getRules().getSourceRules()) {
            if (rule.getType() != direction) {
                continue;
            }

            ItemList<LayoutBlock> siblings = rule.queryByLeft(ancestor);
            if (siblings.containsItem(node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses each target rule whose first right-side node is sized, multiplying that node's resolved
     * reference value by the minimum rule value. Only operator 2 writes, and only when the product
     * already nearly equals the node's value and isAnchored accepts the direction; with the
     * default isAnchored nothing is written and true is returned. The result turns false once an
     * override leaves the value exactly equal to the product.
     */
    public boolean propagateToParents(LayoutBlock node) {
        boolean firm = true;
        if (node.getRules() == null) {
            return firm;
        }

        for (FormatRule rule : node.getRules().getTargetRules()) {
            LayoutBlock target = rule.firstByRight(node);
            if (target == null || !isSized(target)) {
                continue;
            }

            double ruleValue = node.getMinRuleValue(rule);
            double absValue = (target.getResolvedValue(rule.getRefType()) * ruleValue);
            if (!isNearlyEqual(absValue, target.getBaseValue(rule.getRefType()) * ruleValue)) {
                continue;
            }

            double oldValue = node.getValue(rule.getType());
            if (rule.getOperator() == 2) {
                if (isNearlyEqual(absValue, oldValue) && this.isAnchored(rule.getType())) {
                    node.setOverride(rule.getType(), absValue);
                    firm &= node.getValue(rule.getType()) != absValue;
                }
            }
        }
        return firm;
    }

    /**
     * Applies each source rule with a sized target to every node on its left side, waiving the
     * base-value check for operator 4. A child is touched only when the product nearly equals its
     * current value. The override is written only when the merged bound differs from the product.
     */
    public boolean propagateToChildren(LayoutBlock node) {
        boolean firm = true;
        if (node.getRules() == null) {
            return firm;
        }

        AxisBoundsCache cache = new AxisBoundsCache();
        for (FormatRule rule : node.getRules().getSourceRules()) {
            LayoutBlock target = rule.firstByRight(node);
            if (target == null || !isSized(target)) {
                continue;
            }

            {
                Iterator<LayoutBlock> iterator2 = rule.queryByLeft(node).getEnumerator();
                try {
                    while (iterator2.hasNext()) {
                        LayoutBlock child = iterator2.next();
                        double ruleValue = node.getMinRuleValue(rule);
                        double absValue = (target.getValue(rule.getRefType()) * ruleValue);
                        if (!isNearlyEqual(absValue, target.getBaseValue(rule.getRefType()) * ruleValue) && rule.getOperator() != 4) {
                            continue;
                        }

                        double oldValue = child.getValue(rule.getType());
                        if (isNearlyEqual(absValue, oldValue)) {
                            AxisBounds destination = cache.getOrCreate(child, rule.getType());
                            switch (rule.getOperator()) {
                                case 2:
                                    destination.setValue(absValue);
                                    break;
                                case 3:
                                    destination.setMaxValue(absValue);
                                    break;
                                case 4:
                                    destination.setMinValue(absValue);
                                    break;
                                default:
                                    // Sets an exact value unless forType is 3 with both directions
                                    // of marker type A, refForType is 1, or the old value is
                                    // non-zero and no larger in magnitude than the new one.
                                    if (!((rule.getForType() == 3 && GeometryUtils.isMarkerTypeA(rule.getType()) && GeometryUtils.isMarkerTypeA(rule.getRefType())) || rule.getRefForType() == 1 || (!(MathUtils.absDouble(oldValue) > MathUtils.absDouble(absValue)) && oldValue != 0))) {
                                        destination.setValue(absValue);
                                    }
                                    break;
                            }

                            if (!isNearlyEqual(destination.getValue(), absValue)) {
                                child.setOverride(rule.getType(), destination.getValue());
                                firm &= child.getValue(rule.getType()) != absValue;
                            }

                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator2, Disposable.class))
                        ((Disposable) iterator2).dispose();
                }

            }
        }
        return firm;
    }


    @Override
    public String toString() {
        String name = StringUtil.EMPTY;
        if (this.getLayoutEngine() != null) {
            name = this.getLayoutEngine().getTypeName();
        }
        return StringUtil.concat(ObjectUtils.getTypeHandle(this).getName(), " - ", name);
    }

    /**
     * A ratio such as 0.99995, off from 1 only by rounding, does not count as a shrink.
     */
    protected static boolean isScaleReduced(double scale) {
        return scale < 0.9999;
    }

    protected static boolean isNearlyEqual(double value, double target) {
        return GeometryUtils.isNearlyParallel(value, target);
    }

    /**
     * An axis gets a non-zero offset only when the visible size holds the bound size. Alignment 2
     * centres the scaled size, 3 pushes it to the far edge, and other codes give 0. Example:
     * visible width 100, bound 80, scaled 60 gives 20 for code 2 and 40 for code 3; with a bound
     * of 120, x stays 0.
     */
    protected static LayoutPoint computeOffset(LayoutBlock node, int alignmentH, int alignmentV) {
        double x = 0, y = 0;

        LayoutBox box = node.getBoxStyle();
        SizeF2 currentB = new SizeF2(box.getScaledWidth(), box.getScaledHeight());
        SizeF2 future = new SizeF2(box.getBoundWidth(), box.getBoundHeight());
        SizeF2 budget = new SizeF2(box.getVisibleWidth(), box.getVisibleHeight());

        if (budget.getWidth() >= future.getWidth()) {
            switch (alignmentH) {
                case 2:
                    x = (budget.getWidth() - currentB.getWidth()) / 2;
                    break;
                case 3:
                    x = budget.getWidth() - currentB.getWidth();
                    break;
            }
        }

        if (budget.getHeight() >= future.getHeight()) {
            switch (alignmentV) {
                case 2:
                    y = (budget.getHeight() - currentB.getHeight()) / 2;
                    break;
                case 3:
                    y = budget.getHeight() - currentB.getHeight();
                    break;
            }
        }

        return new LayoutPoint(x, y);
    }

    /**
     * Alignment 0 keeps the box's existing coordinate on that axis; any other code takes
     * computeOffset's value, which may be 0.
     */
    protected static void applyOffset(LayoutBlock node, int alignmentH, int alignmentV) {
        LayoutPoint point = computeOffset(node, alignmentH, alignmentV).copy();

        point = new LayoutPoint
                (
                        (alignmentH == 0 ? node.getBoxStyle().getX() : point.getX()),
                        (alignmentV == 0 ? node.getBoxStyle().getY() : point.getY())
                );

        node.getBoxStyle().setLocation(point.copy());
    }

    /**
     * Without a valid box, a node counts as sized only if it has children and each axis has a
     * non-zero base size or a non-zero value for the key scaleChildren uses with it (61 for width,
     * 15 for height).
     */
    protected static boolean isSized(LayoutBlock node) {
        if (node.hasValidBox()) {
            return true;
        }

        if (node.getChildren().size() > 0) {
            if (node.getBoxStyle().getBaseWidth() != 0 || node.getValue(61) != 0) {
                if (node.getBoxStyle().getBaseHeight() != 0 || node.getValue(15) != 0) {
                    return true;
                }
            }
        }

        return false;
    }
}
