/*
 * A SmartArt shape bound to one LayoutBlock, whose geometry edits are written back into that
 * block's paragraph data rather than kept only on the shape. applyTransform turns a requested
 * location, size, rotation and flips into scale, shift, arc rotation and spacing values on the
 * block, then lets the base class update the shape and marks the host changed. Reading the
 * transform or the text frame marks the host layout dirty, so the next layout recomputes. The
 * change count folds in the presentation timestamp and the frame format value, so a change in
 * either alters it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.formats.shapes.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.formats.shapes.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class SmartArtShape2 extends PathShape implements IShape {
    /**
     * The block this shape writes to; taken from the ShapeNode2 wrapper in the constructor and
     * never reassigned.
     */
    private final LayoutBlock sourceNode;
    private TextFrame layoutFrame;

    @Override
    public int getPathCount() {
        return super.getPathCount();
    }

    @Override
    public void setPathCount(int value) {
        // -1 and 0 are rejected; any other value is stored on the base shape and mirrored into the
        // block's child index. setShapeTypeValue writes the base value without the checks or the
        // mirror.
        if (value == -1) {
            throw new ArgumentException2("Can't set a NotDefined type for SmartArtShape");
        }

        if (value == 0) {
            throw new ArgumentException2("Can't set a Custom type for SmartArtShape");
        }

        super.setPathCount(value);
        this.sourceNode.getNodeInfo().setChildIndex(value);
    }

    public final StyleBorder getShapeList() {
        // Marks the host layout dirty before handing out the frame, since callers may edit its
        // text.
        this.sourceNode.getContext().getContext().getHost().getLayoutState().markDirty();

        return this.layoutFrame;
    }

    SmartArtShape2(Copyable parent, ShapeNode2 sourceNode) {
        super(parent, new TextStyleOptions(), null);

        // Checked before getWrapper is called, so a null node throws ArgumentNullException3
        // instead of failing on the dereference.
        if (sourceNode == null) {
            throw new ArgumentNullException3();
        }

        this.sourceNode = sourceNode.getWrapper();
        this.setRenderer(new ShapeRenderer13(this));
    }

    final void attachToNodes() {
        Iterator iterator = this.collectNodes().entries();
        try {
            while (iterator.hasNext()) {
                TreeNode tempNode = (TreeNode) iterator.next();

                // Every collected node copies its node info from this shape.
                tempNode.getNodeInfo().copyFrom(this);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    long getChangeCount() {
        // Each term is masked to 32 bits and the sum wraps at 2^32; for example, a change count of
        // 0xFFFFFFFF plus a timestamp of 1 and no layout frame gives 0.
        return ((((this.changeCount & 0xFFFFFFFFL) + (((Presentation2) this.getPresentation()).getTimestamp() & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + ((this.getLayoutFrame() != null ? this.getLayoutFrame().frameFormat.getNumericValue() : 0L) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
    }

    @Override
    ElementPlacement getShapeTransform() {
        this.sourceNode.getContext().getContext().getHost().getLayoutState().markDirty();

        return super.getShapeTransform();
    }

    /**
     * Applies the requested location, size, rotation and flips to the source diagram node.
     * 
     * @param location The location of the shape.
     * @param size The size of the shape.
     * @param spacing Source object with the requested rotation and flips.
     */
    @Override
    void applyTransform(PointD location, PointD size, TextSpacingState spacing) {
        ElementPlacement transform = this.getShapeTransform();

        // A zero width or height would make the scale ratios below divide by zero, so the context
        // is refreshed first.
        if ((sourceNode.getValue(61) == 0) || (sourceNode.getValue(15) == 0))
            sourceNode.getContext().getContext().refreshContext();

        // source size
        double origCx = sourceNode.getValue(61);
        double origCy = sourceNode.getValue(15);

        // multipliers
        double mx = 1, my = 1;

        PointD requestedSize = size.copy();
        // Paragraph rotation is stored in 60000ths of a degree. For example, shape rotation 90
        // with a stored 0 gives 90, which lies in (45, 135), so the requested width and height are
        // swapped before being compared with the source size.
        double requestedShapeAngle = transform.getRotation() - sourceNode.getNodeInfo().getParagraphData().getRotationAngle() / 60000.;
        if (requestedShapeAngle > 45 && requestedShapeAngle < 135 || 
            requestedShapeAngle > 225 && requestedShapeAngle < 315) {
            // rotate requested size
            double tempCx = requestedSize.x;
            requestedSize.x = requestedSize.y;
            requestedSize.y = tempCx;
        }

        // Scale is stored as the ratio times 100000 only when the ratio rounded to three digits is
        // not 1. For example, width 200 over 100 gives mx 2 and scaleX 200000, while 100.04 over
        // 100 rounds to 1 and leaves mx at 1.
        if (MathUtils.roundToDigits(requestedSize.x / origCx, 3) != mx) {
            mx = requestedSize.x / origCx;
            sourceNode.getNodeInfo().getParagraphData().setScaleX(TypeUtil.toInt(mx * 100000, 14));
        }

        if (MathUtils.roundToDigits(requestedSize.y / origCy, 3) != my) {
            my = requestedSize.y / origCy;
            sourceNode.getNodeInfo().getParagraphData().setScaleY(TypeUtil.toInt(my * 100000, 14));
        }

        // Apply scale
        sourceNode.scaleBy(new LayoutPoint(mx, my));

        // Calculate delta-shift
        PointD delta = PointD.subtract(location, transform.getLocation());

        // Moves of 0.05 or less on both axes are ignored.
        delta = delta.copy();

        // Apply delta
        if (MathUtils.absDouble(delta.x) > 0.05 || MathUtils.absDouble(delta.y) > 0.05) {
            // Nodes placed by a parent ArcLayout, other than ArcConnector nodes, are moved by
            // angle and radius around the parent's centre rather than by x and y shifts.
            if (!TypeUtil.isInstance(sourceNode.getStrategy(), ArcConnector.class) && TypeUtil.isInstance(sourceNode.getParent().getStrategy(), ArcLayout.class)) {
                LayoutPoint parentOffset = sourceNode.getParent().getStrategy().measureNode(sourceNode).getOffset();
                RectangleD originalBounds = sourceNode.getBoxStyle().getBounds().copy();
                RectangleD translatedBounds = originalBounds.offset(delta.x, delta.y).copy();

                originalBounds.offset(-parentOffset.getX(), -parentOffset.getY()).copyTo(originalBounds);

                // Apply shift only if the translated bounds stay inside the root bounds
                if (sourceNode.getRoot().getBoxStyle().getBounds().copy().contains(translatedBounds.copy())) {
                    // The centre comes from the parent shape's getAngle(6) and getAngle(7) values,
                    // each falling back to the bounds centre when zero.
                    ShapeNode2 parentShape = sourceNode.getParent().getBoxStyle();
                    RectangleD cx2 = parentShape.getBounds().copy();
                    double cxc = parentShape.getAngle(6);
                    double cyc = parentShape.getAngle(7);

                    if (cxc == 0)
                        cxc = cx2.getCenter().getX();

                    if (cyc == 0)
                        cyc = cx2.getCenter().getY();

                    DoublePoint centroid = new DoublePoint(cxc, cyc);

                    // this angle from parent node
                    double refAngle = ((ArcLayout) sourceNode.getParent().getStrategy()).getLastAngle();

                    // The angle change is the difference of the getAngle values of the rectangles
                    // spanned from the centroid to the old and new centres. It is divided by the
                    // parent's last angle, weighted by all children over filtered children, then
                    // stored times 100000.
                    double a1 = new RectangleD(centroid.copy(), originalBounds.getCenter().copy()).getAngle();
                    double a2 = new RectangleD(centroid.copy(), translatedBounds.getCenter().copy()).getAngle();

                    double delta1 = a2 - a1;

                    if (MathUtils.absDouble(delta1) > 0.05) {
                        // Compute angle weight
                        double coefficient = 1;
                        float targetCount = sourceNode.getParent().getFilteredChildren().size();

                        if (sourceNode.getParent().getChildren().size() > 1 && targetCount > 0) {
                            coefficient = sourceNode.getParent().getChildren().size() / targetCount;
                        }

                        sourceNode.getNodeInfo().getParagraphData().setRotationDelta(TypeUtil.toInt((delta1 / refAngle * coefficient) * 100000, 14));
                    }

                    // Compare distances of originalBounds.Center and translatedBounds.Center to the centroid
                    double radius1 = GeometryUtils.distance(centroid.copy(), originalBounds.getCenter().copy());
                    // The radius ratio is stored times 100000 when above 0.001; for example, a
                    // centre moving from 50 to 75 units from the centroid stores 150000.
                    double radius2 = GeometryUtils.distance(centroid.copy(), translatedBounds.getCenter().copy());

                    if (MathUtils.absDouble(radius2 / radius1) > 0.001) {
                        sourceNode.getNodeInfo().getParagraphData().setSpacingScale(TypeUtil.toInt(radius2 / radius1 * 100000, 14));
                    }

                    // The arc placement replaces any x and y shift, so all four shift values are
                    // reset.
                    sourceNode.getNodeInfo().getParagraphData().setShiftX(0);
                    sourceNode.getNodeInfo().getParagraphData().setShiftY(0);

                    sourceNode.getNodeInfo().getParagraphData().setShiftXDelta(0);
                    sourceNode.getNodeInfo().getParagraphData().setShiftYDelta(0);
                }
            } else {
                // Add position delta
                LayoutPoint position = sourceNode.getStrategy().measureNode(sourceNode).getOffset();

                // The shift is measured from the node's layout offset and stored as a fraction of
                // the source size times 100000, with the matching delta reset to 0. For example, a
                // 10-unit x move on a 100-wide source stores 10000.
                delta.x += position.getX();
                delta.y += position.getY();

                if (MathUtils.absDouble(delta.x) > 0.05) {
                    sourceNode.getNodeInfo().getParagraphData().setShiftXDelta(0);
                    sourceNode.getNodeInfo().getParagraphData().setShiftX(TypeUtil.toInt((delta.x / origCx * 100000), 14));
                }

                if (MathUtils.absDouble(delta.y) > 0.05) {
                    sourceNode.getNodeInfo().getParagraphData().setShiftYDelta(0);
                    sourceNode.getNodeInfo().getParagraphData().setShiftY(TypeUtil.toInt((delta.y / origCy * 100000), 14));
                }
            }
        }

        // Apply rotation
        if (spacing.spacing != transform.getRotation()) {
            // Rotation is written in 60000ths of a degree, taken relative to the requested shape
            // angle whenever the stored or current rotation is nonzero.
            double spaceDelta = spacing.spacing;

            if (sourceNode.getNodeInfo().getParagraphData().getRotationAngle() != 0 || transform.getRotation() != 0) {
                spaceDelta -= requestedShapeAngle;
            }

            sourceNode.getNodeInfo().getParagraphData().setRotationValue(TypeUtil.toInt(spaceDelta * 60000, 14));
        }

        // Apply flips
        if ((transform.getHorizontalAlignment() == 1) != spacing.underlineEnabled) {
            // The horizontal flip is written as 1 or 0 from spacing.underlineEnabled, but only
            // when it differs from the current state, read as horizontal alignment 1.
            sourceNode.getNodeInfo().getParagraphData().setFlipHorizontal(spacing.underlineEnabled ? (byte) 1 : (byte) 0);
        }

        // The vertical flip follows the same rule, using spacing.strikeEnabled and the vertical
        // alignment.
        if ((transform.getVerticalAlignment() == 1) != spacing.strikeEnabled) {
            sourceNode.getNodeInfo().getParagraphData().setFlipVertical(spacing.strikeEnabled ? (byte) 1 : (byte) 0);
        }

        // The block values are written before the base class updates the shape itself.
        super.applyTransform(location.copy(), size.copy(), spacing.copy());

        this.sourceNode.getContext().getContext().getHost().markChanged();
    }

    final void setAngle(double value) {
        // Writes the rotation on the base transform directly, so unlike getShapeTransform it does
        // not mark the layout dirty.
        super.getShapeTransform().setRotation((float) value);
    }

    final void setShapeTypeValue(int value) {
        super.setPathCount(value);
    }

    final TextFrame getLayoutFrame() {
        return this.layoutFrame;
    }

    final void setLayoutFrame(TextFrame value) {
        this.layoutFrame = value;
    }

    final TextStyleOptions getProperties() {
        return (TextStyleOptions) super.getBaseShape();
    }

    @Override
    FloatPoint[] getPainters() {
        return null;
    }

    @Override
    float[] getQuadrantAngles() {
        return null;
    }

    final LayoutBlock getLayoutFrameOwner() {
        return this.sourceNode;
    }

    @SuppressWarnings("unchecked")
    private ItemList<TreeNode> collectNodes() {
        // Returns the block itself when it has no items, otherwise its items in order, so
        // attachToNodes always has at least one target.
        ItemList result = new ItemList<>();

        if (this.sourceNode.getItems().size() == 0) {
            result.addItem(this.sourceNode);
        } else {
            Iterator iterator = this.sourceNode.getItems().entries();
            try {
                while (iterator.hasNext()) {
                    ElementNode tempNode = (ElementNode) iterator.next();

                    result.addItem(tempNode);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return result;
    }

    final NodeInfo getPrimaryCell() {
        // Gives the first item's node info when the block has items, otherwise the block's own.
        return this.sourceNode.getItems().size() > 0 ? ((ElementNode) this.sourceNode.getItems().get(0)).getNodeInfo() : this.sourceNode.getNodeInfo();
    }

    @Override
    ContainedSettings getBaseShape() {
        return this.getProperties();
    }

    @Override
    ContentHolder getShapeIdHolder() {
        return this.getProperties();
    }
}
