package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

import java.util.ArrayList;

/**
 * This class represents a 'path' the 'snake' will follow
 * It contains the logic necessary to decide how a new
 * path element will fit.
 */
final class SnakePath {
    /**
     * The limit packs two floats. The low 32 bits hold the width bits, and FloatBits.highFloat
     * reads the height from the rest.
     */
    private long limit;
    private float scale;
    private ArrayList<ShapeContainer> nodes;
    private ArrayList<PathPoint> items;
    private int direction;
    private int algorithmOffset;
    private float offsetFactor;

    public SnakePath(long limit, float scale, int direction, int algorithmOffset, float offsetFactor) {
        this.limit = 0;
        this.nodes = new ArrayList<ShapeContainer>();
        this.items = new ArrayList<PathPoint>();
        this.limit = limit;
        this.scale = scale;
        this.direction = direction;
        this.algorithmOffset = algorithmOffset;
        this.offsetFactor = offsetFactor;
    }

    /**
     * Generates the next node of the path.
     * The first node depends on the layout algorithm, every later node
     * is derived from the last one using the direction and the offset.
     *
     * @return The newly generated node.
     */
    private ShapeContainer createNextNode() {
        // The first node has no predecessor to offset from, so algorithmOffset picks its type.
        // Only 0 and 1 are accepted.
        if (nodes.size() == 0) {
            switch (algorithmOffset) {
                case 0:
                    return new ColumnFloatLayout(0L);
                case 1:
                    return new SecondaryLayout(0L);
                default:
                    throw new IllegalStateException("Unexpected snake algorithm offset.");
            }
        }

        ShapeContainer lastNode = nodes.get(nodes.size() - 1);
        // Direction 0 is passed as true. The offset grows with scale, so a rescaled path places
        // its nodes proportionally further apart.
        return lastNode.copyWithOffset(direction == 0, this.offsetValue());
    }

    /**
     * For a given list of nodes, return their total bounds.
     */
    public final BoundsRect combinedBounds() {
        // An empty path yields a default BoundsRect rather than throwing.
        if (nodes.size() == 0) {
            return new BoundsRect();
        }

        BoundsRect bounds = nodes.get(0).getOffset();
        for (ShapeContainer node : nodes) {
            bounds = BoundsRect.combine(bounds, node.getOffset());
        }

        return bounds;
    }

    /**
     * Try to add an item, but only if it fits inside the existing last node.
     */
    public final boolean tryAppendItem(PathPoint item) {
        // The scale is set before measuring so the fit test uses the size the item will really
        // have.
        item.setScale(scale);
        BoundsRect firstNodeBounds = this.combinedBounds();
        // With no nodes this throws IndexOutOfBoundsException, so addNode or tryInsertItem must
        // run first.
        ShapeContainer lastNode = getLastNode();

        BoundsRect newBounds = BoundsRect.combine(lastNode.measure(item), firstNodeBounds);
        if (!this.fitsLimit(newBounds)) {
            return false;
        }

        // The item is arranged and recorded only after the fit check, so a rejected item leaves
        // nodes and items unchanged apart from its scale.
        lastNode.arrange(item);
        ListUtil.add(items, item);
        return true;
    }

    /**
     * Checks whether a bounds rectangle fits the limit defined for this path.
     */
    private boolean fitsLimit(BoundsRect bounds) {
        return NodeHelper.fits(bounds.getExtent(), this.limit);
    }

    /**
     * Generate and add a node.
     */
    public final boolean tryInsertItem(PathPoint item) {
        item.setScale(scale);
        BoundsRect firstNodeBounds = this.combinedBounds();
        ShapeContainer nextNode = this.createNextNode();

        BoundsRect newBounds = BoundsRect.combine(nextNode.measure(item), firstNodeBounds);
        if (!this.fitsLimit(newBounds)) {
            return false;
        }

        // The generated node is kept only when the item fits; on failure it is dropped.
        ListUtil.add(nodes, nextNode);
        nextNode.arrange(item);
        ListUtil.add(items, item);
        return true;
    }

    /**
     * Adds a node to the overall path bounds, regardless whether it fits or not.
     */
    public final void addNode() {
        // rescale uses this to rebuild the node structure before refilling it.
        ListUtil.add(nodes, this.createNextNode());
    }

    /**
     * Measure what the ratio between the overall nodes,
     * so this node included, and the desired limit.
     * If the ratio, for example, is 1.8, that means that
     * the nodes could be scaled 1.8 times their size to match the limit.
     */
    public final float measureLastNode(PathPoint node) {
        return this.measureWith(getLastNode(), node);
    }

    /**
     * Measures the effect of adding a node to the bounds of the nodes
     * created so far.
     */
    public final float measureNewNode(PathPoint node) {
        return this.measureWith(this.createNextNode(), node);
    }

    /**
     * Measure the effect of adding a node or data to the bounds of the nodes
     * created so far.
     */
    private float measureWith(ShapeContainer node, PathPoint pathPoint) {
        BoundsRect firstNodeBounds = this.combinedBounds();
        BoundsRect newBounds = BoundsRect.combine(firstNodeBounds, node.measure(pathPoint));
        // the low 32 bits of the limit hold the width as float bits
        float factorX = Float.intBitsToFloat((int) limit) / newBounds.getWidth();
        float factorY = FloatBits.highFloat(limit) / newBounds.getHeight();
        // The smaller factor wins so that both width and height stay within the limit. For
        // example, a 200x100 limit against 100x100 bounds gives min(2, 1) = 1.
        float factor = Math.min(factorX, factorY);
        // Multiplying by the current scale turns the ratio into an absolute scale that can be
        // passed to rescale.
        return this.scale * factor;
    }

    /**
     * Measures what the ratio between the overall nodes, so far, and the
     * node being added.
     * If the ratio, for example, is 1.8, that means that the nodes could be
     * scaled 1.8 times their size to match the limit.
     */
    public final float maxNodeRatio() {
        // This needs at least one node. With a single node the loop never runs and 0 is returned.
        BoundsRect firstNodeBounds = nodes.get(0).getOffset();
        float ratio = 0.0F;
        for (int i = 0; i <= nodes.size() - 2; i++) {
            // Each node is measured with the first child of the following node, the item that
            // opened that node. Only the width is compared.
            BoundsRect combined = BoundsRect.combine(firstNodeBounds, nodes.get(i).measure(nodes.get(i + 1).getChildren().get(0)));
            ratio = Math.max(ratio, Float.intBitsToFloat((int) limit) / combined.getWidth());
        }
        return this.scale * ratio;
    }

    /**
     * Returns a new snake, with the same nodes and elements as this,
     * but with different scale. We re-add all elements because the scale
     * differs.
     */
    public final SnakePath rescale(float scale) {
        SnakePath newSnake = new SnakePath(this.limit, scale, this.direction, this.algorithmOffset, this.offsetFactor);
        // Each old node gets a fresh node before its children are appended again. Return values
        // are ignored, so items that no longer fit at the new scale are left out.
        for (ShapeContainer node : nodes) {
            newSnake.addNode();
            for (PathPoint item : node.getChildren()) {
                newSnake.tryAppendItem(item);
            }
        }

        return newSnake;
    }

    public final ShapeContainer getLastNode() {
        int lastIndex = nodes.size();
        return nodes.get(nodes.size() - 1);
    }

    public final float getScale() {
        return scale;
    }

    /**
     * Returns the live list, so changes made by callers alter this path.
     */
    public final ArrayList<ShapeContainer> getNodes() {
        return nodes;
    }

    public final ArrayList<PathPoint> getItems() {
        return items;
    }

    public final long getLimit() {
        return limit;
    }

    public final int getDirection() {
        return direction;
    }

    public final int getAlgorithmOffset() {
        return algorithmOffset;
    }

    /**
     * Determines the offset used when creating a new node.
     */
    private float offsetValue() {
        return this.offsetFactor * this.scale;
    }
}
