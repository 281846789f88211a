/*
 * The base for adapters over shape and paragraph nodes. forNode picks the subclass by node type:
 * 17 and 18 give a NodeAdapter when the fill kind is 1 and a ShapeNode2 otherwise, 35 gives a
 * DrawingNode, and any other type throws IllegalStateException. Subclasses attach a TextElement5.
 * flushCachedSize then computes the packed size from that element once it is ready, swaps width
 * and height for a rotated plain shape, and always detaches the element.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;

abstract class ShapeAdapterBase {
    protected TextElement5 element;
    protected long cachedValue = 0;

    static ShapeAdapterBase forNode(Node2 node) {
        switch (node.getNodeType()) {
            case 17:
            case 18:
                final ShapeBase2 shape = (ShapeBase2) node;

                if (shape.getFillKind() == 1) {
                    return new NodeAdapter(shape);
                }

                return new ShapeNode2((ShapeBase2) node);
            case 35:
                return new DrawingNode((Paragraph) node);
            default:
                throw new IllegalStateException("Unexpected node type.");
        }
    }

    abstract void attach(TextElement5 element);

    abstract double getHeight() throws Exception;

    abstract double getWidth() throws Exception;

    abstract Node2 getNode();

    abstract boolean isSelected() throws Exception;

    abstract boolean isEditable();

    boolean isDrawing() {
        return false;
    }

    abstract boolean isPrintable() throws Exception;

    /**
     * The node-type test runs before the cast, so only type 18 nodes are cast to ShapeNode5.
     */
    protected static boolean isChartShape(ShapeBase2 shape) throws Exception {
        return (shape.getNodeType() == 18) && ((ShapeNode5) shape).isChartRoot();
    }

    abstract boolean isHiddenFlag();

    abstract String getValueText();

    abstract String getTargetUrl();

    abstract String getLinkTarget();

    abstract boolean hasChildNodes();

    abstract boolean isEmbedded();

    abstract boolean isLocked();

    boolean hasStrokeWidth() {
        return false;
    }

    boolean hasLink() {
        return false;
    }

    abstract boolean isVisibleInPage();

    abstract boolean isGroupMember();

    abstract int getNodeType();

    boolean isDirty() {
        return false;
    }

    /**
     * If no element is attached or it is not ready, cachedValue keeps its earlier value, but the
     * element is still cleared.
     */
    protected final void flushCachedSize() throws Exception {
        if (this.element != null && this.element.isReady()) {
            this.cachedValue = computeSize();

            if (this.hasVisibleFill()) {
                // Swap the packed width and height.
                this.cachedValue = FloatBits.pack(FloatBits.unpackHigh(this.cachedValue), Float.intBitsToFloat((int) this.cachedValue));
            }
        }

        this.element = null;
    }

    /**
     * Measures the attached element's outer bounds through PictureRenderer; subclasses may
     * override this.
     */
    protected long computeSize() throws Exception {
        ShapeMetrics da = PictureRenderer.create(element);
        return da.getOuterBounds().getPackedSize();
    }

    boolean hasPositiveSize() {
        return false;
    }

    /**
     * True only for a plain ShapeBase2 node with a non-zero rotation angle.
     */
    private boolean hasVisibleFill() {
        ShapeBase2 shape = ArchiveUtil.asType(getNode(), ShapeBase2.class);
        if (shape == null) {
            return false;
        }

        if (!shape.isPlainShape()) {
            return false;
        }

        if (NodeHelper.getRotationAngle(getNode()) == 0) {
            return false;
        }

        return true;
    }
}
