/*
 * Tracks the current node while a drawing tree is built. pushNode adds a child to the current node
 * and makes it current, saving the old one on nodeStack; popNode restores it. Shapes and indexed
 * groups are created already pushed, so each needs a matching popNode. The fill helpers add leaf
 * elements to the current node. The PaintStack holds pushed styles that resolve paints and
 * visibility, and position is a packed point added to offsets.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.layout7.Coordinates;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.core.engine.layout.internal.IndexedGroup;
import com.belvovio.viewer.internal.core.engine.layout.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

final class DrawingContext {
    private PageContext currentNode;
    private PaintStack pathBuilder;
    private FormatState2 host;
    private NodeStack<PageContext> nodeStack;
    /**
     * Packed point: the low 32 bits hold x as float bits, and y is read with Coordinates.getY.
     */
    private long position;

    DrawingContext(PageContext node, FormatState2 state) {
        this.pathBuilder = new PaintStack();
        this.position = 0L;
        this.currentNode = node;
        this.host = state;
        this.nodeStack = new NodeStack<>();
    }

    final void pushNode(PageContext node) {
        this.nodeStack.push(this.currentNode);
        // The new node is attached to the current one before it becomes current, so every pushed
        // node is already in the tree.
        this.currentNode.addChild(node);
        this.currentNode = node;
    }

    final DrawingShape createShape(long transform) {
        return this.createShapeWithFlag(transform, false);
    }

    /**
     * The shape gets a translation-only transform from the packed point and is left as the current
     * node.
     */
    final DrawingShape createShapeWithFlag(long transform, boolean flag) {
        DrawingShape drawingShape = new DrawingShape();
        drawingShape.setTransform(createTransform(transform));
        drawingShape.setFlag(flag);
        this.pushNode(drawingShape);
        return drawingShape;
    }

    final IndexedGroup createGroup(int index) {
        IndexedGroup indexedGroup = new IndexedGroup(index);
        this.pushNode(indexedGroup);
        return indexedGroup;
    }

    private static Matrix3 createTransform(long nativeHandle) {
        // The scale and skew are identity; x comes from the low 32 bits read as a float and y from
        // Coordinates.getY.
        return new Matrix3(1.0f, 0.0f, 0.0f, 1.0f, Float.intBitsToFloat((int) nativeHandle), Coordinates.getY(nativeHandle));
    }

    final void popNode() {
        // Restores the node that was current before the last push.
        this.currentNode = nodeStack.pop();
    }


    final void addElement(RenderContext2 element) {
        // Adds the element without pushing it, so the current node is unchanged.
        this.currentNode.addChild(element);
    }

    final void addPathFill(final BoundsRect bounds, final DrColor2 paint) {
        final DecorationRenderer fromBounds = DecorationRenderer.fromRect(bounds);
        fromBounds.setFill(new Content2(paint));
        this.addElement(fromBounds);
    }

    final void addPolylineFill(final long[] points, final boolean flag, final DrColor2 paint) {
        final DecorationRenderer fromPolygon = DecorationRenderer.fromPoints(points, flag,true);
        fromPolygon.setFill(new Content2(paint));
        this.addElement(fromPolygon);
    }

    /**
     * Pushes style onto the PaintStack; resetMatrices pops it, so the two calls must be paired.
     */
    final void addClipPath(final LayoutStyle style) {
        this.pathBuilder.pushStyle(style);
    }

    final void resetMatrices() {
        this.pathBuilder.popStyle();
    }

    final DrColor2 transformPaint(final DrColor2 paint) {
        return this.pathBuilder.resolvePaint(paint);
    }

    final DrColor2 blendPaint(final DrColor2 paint, final DrColor2 fallback) {
        return this.pathBuilder.resolvePaintOrDefault(paint, fallback);
    }

    final boolean isVisible(final LayoutStyle style) {
        // The result depends on the styles pushed so far and the host's context.
        return this.pathBuilder.isEffectivelyVisible(style, this.host.getContext());
    }

    final void setPosition(long offset) {
        this.position = offset;
    }

    final long addOffset(final long n) {
        // Adds the two points component by component and repacks them. Example: position (10, 5)
        // plus n (2, 3) gives the packed point (12, 8).
        return Coordinates.toPoint(Float.intBitsToFloat((int) this.position) + Float.intBitsToFloat((int) n), Coordinates.getY(this.position) + Coordinates.getY(n));
    }

    final BoundsRect offsetPoint(final BoundsRect bounds) {
        // Only the location is shifted; the size is kept.
        return new BoundsRect(this.addOffset(bounds.getLocation()), bounds.getSize());
    }

    final PageContext getCurrentNode() {
        return this.currentNode;
    }

    final FormatState2 getHost() {
        return this.host;
    }
}
