/*
 * Lays out a node's first three children. The first child is the base block, the second is placed
 * beside it according to the anchor setting, and the third uses the same anchor with a rotated
 * cross-axis rule. Spacing comes from the node's values under keys 30 and 0, the same keys that
 * isAnchored reports. computeAnchor gives each child's offset from the base; arrangeNode then
 * finds the smallest x and y over the placed points, shifts every offset so that minimum lands at
 * zero, and applies the node's box style.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class LabelLayoutAdjuster extends SmartArtLayoutAlgorithm {
    @Override
    public boolean isAnchored(int axis) {
        return axis == 30 || axis == 0;
    }

    @Override
    public boolean arrangeNode(LayoutBlock node) {
        double horizontalSpacing = node.getValue(30);
        double verticalSpacing = node.getValue(0);
        // Missing children are null; with no first child, nothing is placed and only the box style
        // is applied.
        LayoutBlock p = node.getChildren().size() > 0 ? (LayoutBlock) node.getChildren().get_Item(0) : null;
        if (p != null) {
            LayoutBlock t = node.getChildren().size() > 1 ? (LayoutBlock) node.getChildren().get_Item(1) : null;
            LayoutBlock v = node.getChildren().size() > 2 ? (LayoutBlock) node.getChildren().get_Item(2) : null;
            LayoutPoint s = new LayoutPoint();
            // t is positioned with the non-rotated rule and v with the rotated one, both relative
            // to p.
            LayoutPoint p1 = computeAnchor(p, t, horizontalSpacing, verticalSpacing, false)
                    .copy();
            LayoutPoint v1 = computeAnchor(p, v, horizontalSpacing, verticalSpacing, true).copy();

            // The minimums start at Double.MAX_VALUE so the first included point replaces them;
            // points of invisible children are left out.
            final double INF = Double.MAX_VALUE;
            double minX = INF;
            double minY = INF;

            if (t != null && LabelLayoutAdjuster.isVisible(t)) {
                minX = (INF > p1.getX()) ? p1.getX() : INF;
                minY = (INF > p1.getY()) ? p1.getY() : INF;
            }

            if (v != null && LabelLayoutAdjuster.isVisible(v)) {
                // When both t and v are present, t's point moves further along the anchor
                // direction by the spacing plus v's width or height, making room for v. With
                // anchor 3, spacing 5 and v 40 wide, t shifts by 45 along x.
                if (t != null) {
                    switch (this.getSettings().getAnchor()) {
                        case 3:
                            p1 = new LayoutPoint(p1.getX() + horizontalSpacing + v.getBoxStyle().getWidth(), p1.getY());
                            break;
                        case 4:
                            p1 = new LayoutPoint(p1.getX() - horizontalSpacing - v.getBoxStyle().getWidth(), p1.getY());
                            break;
                        case 1:
                            p1 = new LayoutPoint(p1.getX(), p1.getY() + v.getBoxStyle().getHeight() + horizontalSpacing);
                            break;
                        case 2:
                            p1 = new LayoutPoint(p1.getX(), p1.getY() - v.getBoxStyle().getHeight() - horizontalSpacing);
                            break;
                    }

                    minX = (minX > p1.getX()) ? p1.getX() : minX;
                    minY = (minY > p1.getY()) ? p1.getY() : minY;
                }

                minX = (minX > v1.getX()) ? v1.getX() : minX;
                minY = (minY > v1.getY()) ? v1.getY() : minY;
            }

            // The base point s always takes part, so p's offset is never negative; if minX ends at
            // −50, p's x offset is s.x + 50.
            minX = (minX > s.getX()) ? s.getX() : minX;
            minY = (minY > s.getY()) ? s.getY() : minY;

            double dx = s.getX() - minX;
            double dy = s.getY() - minY;
            p.getBoxStyle().setOffset(dx, dy);
            if (t != null) {
                t.getBoxStyle().setOffset(p1.getX() - minX, p1.getY() - minY);
            }

            if (v != null) {
                v.getBoxStyle().setOffset(v1.getX() - minX, v1.getY() - minY);
            }
        }

        node.getBoxStyle().apply();
        return true;
    }

    private LayoutPoint computeAnchor(LayoutBlock obj, LayoutBlock target, double gap, double titleMargin,
                                      boolean rotated) {
        double dX = 0.0F;
        double dY = 0.0F;
        // Returns (0, 0) unless both blocks exist and are visible. Anchors 1 and 2 offset the
        // target along y by obj's height plus gap, or by minus the target's height minus gap; 3
        // and 4 do the same along x using widths. q marks anchors 1 and 2 so the other axis can be
        // aligned.
        if (obj != null && target != null && LabelLayoutAdjuster.isVisible(obj) && LabelLayoutAdjuster.isVisible(target)) {
            boolean q = this.getSettings().getAnchor() == 1 || this.getSettings().getAnchor() == 2;
            switch (this.getSettings().getAnchor()) {
                case 1:
                    dY = obj.getBoxStyle().getHeight() + gap;
                    break;
                case 2:
                    dY = -target.getBoxStyle().getHeight() - gap;
                    break;
                case 3:
                    dX = obj.getBoxStyle().getWidth() + gap;
                    break;
                case 4:
                    dX = -target.getBoxStyle().getWidth() - gap;
                    break;
            }

            // The rotated rule takes the cross-axis offset from computeOffset, which is (0, 0)
            // unless the target has a stack layout with style values set.
            if (rotated) {
                LayoutPoint o = LabelLayoutAdjuster.computeOffset(obj, target).copy();
                if (q) {
                    dX = o.getX();
                } else {
                    dY = o.getY();
                }
            } else {
                RectangleD sz;
                // Positions 0 to 3 set a fixed offset in which titleMargin is a fraction of obj's
                // size. Positions 0 and 2 inset from the leading edge, while 1 and 3 align the
                // target's far edge, inset from obj's far edge. With obj 100 high, target 20 high
                // and margin 0.1, position 1 gives 100 − (20 + 10) = 70.
                switch (this.getSettings().getPosition()) {
                    case 0:
                        dY = (obj.getBoxStyle().getHeight() * titleMargin);
                        break;
                    case 1:
                        dY = obj.getBoxStyle().getHeight() - (target.getBoxStyle().getHeight() + (obj.getBoxStyle().getHeight() * titleMargin));
                        break;
                    case 2:
                        dX = (obj.getBoxStyle().getWidth() * titleMargin);
                        break;
                    case 3:
                        dX = (-(target.getBoxStyle().getWidth() - obj.getBoxStyle().getWidth()) - (obj.getBoxStyle().getWidth() * titleMargin));
                        break;
                    // Position 4 prefers a non-zero computeOffset. Otherwise it centres the
                    // bounding box of the target's children inside obj, correcting for where that
                    // box sits within the target.
                    case 4: {
                        LayoutPoint o = LabelLayoutAdjuster.computeOffset(obj, target).copy();
                        if (o.getLength() > 0.0F) {
                            if (q) {
                                dX = o.getX();
                            } else {
                                dY = o.getY();
                            }
                        } else {
                            sz = new RectangleD(SystemArray.toGenericList(target.getBoxStyle().getChildArray()));

                            if (q) {
                                dX = target.getBoxStyle().getX() - sz.getX() + (obj.getBoxStyle().getWidth() - sz.getWidth()) / 2.0f;
                            } else {
                                dY = target.getBoxStyle().getY() - sz.getY() + (obj.getBoxStyle().getHeight() - sz.getHeight()) / 2.0f;
                            }
                        }

                        break;
                    }
                    // Position 5 works the same way but centres the target's own box: obj 100 wide
                    // and target 40 wide give dX = 30.
                    case 5: {
                        LayoutPoint o = LabelLayoutAdjuster.computeOffset(obj, target).copy();
                        if (o.getLength() > 0.0F) {
                            if (q) {
                                dX = o.getX();
                            } else {
                                dY = o.getY();
                            }
                        } else if (q) {
                            dX = (obj.getBoxStyle().getWidth() - target.getBoxStyle().getWidth()) / 2.0f;
                        } else {
                            dY = (obj.getBoxStyle().getHeight() - target.getBoxStyle().getHeight()) / 2.0f;
                        }

                        break;
                    }
                }
            }
        }

        return new LayoutPoint(dX, dY);
    }

    /**
     * Only when the cast yields a StackLayout2 and style value 4 or 5 is non-zero is the result
     * half of p's size minus those values; otherwise it is a default point.
     */
    private static LayoutPoint computeOffset(LayoutBlock p, LayoutBlock b) {
        StackLayout2 r = TypeUtil.cast(b.getStrategy(), StackLayout2.class);
        double startAngle = b.getBoxStyle().getStyleValue(4);
        double arcLength = b.getBoxStyle().getStyleValue(5);
        if (r != null && (startAngle != 0.0F || arcLength != 0.0F)) {
            return new LayoutPoint((p.getBoxStyle().getWidth() / 2.0) - startAngle, (p.getBoxStyle().getHeight() / 2.0) - arcLength);
        }

        return new LayoutPoint();
    }

    /**
     * A block counts as visible when it has a valid box or at least one child.
     */
    protected static boolean isVisible(LayoutBlock node) {
        if (node.hasValidBox()) {
            return true;
        }

        return node.getChildren().size() > 0;
    }

    /**
     * Assumes the node info is a LabelPlacement; any other type throws ClassCastException.
     */
    private LabelPlacement getSettings() {
        return (LabelPlacement) this.getNodeInfo();
    }
}
