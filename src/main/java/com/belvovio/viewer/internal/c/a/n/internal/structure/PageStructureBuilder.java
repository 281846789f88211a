/*
 * Walks a page tree as a NodeVisitor and builds a second tree from it, which it returns wrapped in
 * a LayoutBox. visitBegin creates the new root and pushes it onto both stacks. Each later callback
 * adds its node under the element on top of builderStack, and the container, outline, frame and
 * shape callbacks push their node so nested callbacks land beneath it; the matching End callback
 * pops it. Groups, outlines and frames are rebuilt as fresh copies, while polylines, form elements
 * and markers are attached as the same objects, and text goes to the LayoutBox instead of the
 * tree.
 */
package com.belvovio.viewer.internal.c.a.n.internal.structure;

import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ByteRecord;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.CompositeNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.FormElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.render4.LayoutBox;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Stack;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

public class PageStructureBuilder extends NodeVisitor
{
    /**
     * Holds the LayoutBox created by visitBegin; buildPage pops it once the walk has finished.
     */
    private final Stack<LayoutBox> nodeStack;
    /**
     * Current insertion path: the top is the parent of the next added node. Every element pushed
     * here must be a CompositeNode, because each adding callback casts the top to one.
     */
    private final Stack<Element2> builderStack;
    
    public PageStructureBuilder() {
        super();
        this.nodeStack = new Stack<LayoutBox>();
        this.builderStack = new Stack<Element2>();
    }
    
    /**
     * Relies on the walk calling visitBegin first, so that a box and a root exist before anything
     * is added; a null box on top is rejected with ArgumentException.
     */
    public final LayoutBox buildPage(final ShapeElement apsPage) {
        apsPage.accept(this);
        final LayoutBox box = this.nodeStack.pop();
        if (box == null) {
            throw new ArgumentException("Structure of ApsPage object is not valid");
        }
        return box;
    }
    
    @Override
    public void visitBegin(final ShapeElement apsPage) {
        // The same ByteRecord is both the element the builder stack starts from and the content of
        // the returned box.
        final ByteRecord byteRecord = new ByteRecord();
        final LayoutBox x1Node = new LayoutBox(byteRecord, true);
        this.nodeStack.push(x1Node);
        this.builderStack.push(byteRecord);
    }
    
    @Override
    public void visitContainer(final GroupNode container) {
        // Copies only the transform and next link; the source group's children arrive through
        // later callbacks and are added to this copy because it is pushed.
        final GroupNode x1Node = new GroupNode();
        x1Node.setTransform(container.getTransform());
        x1Node.setNext(container.getNext());
        ((CompositeNode) this.builderStack.peek()).addChild(x1Node);
        this.builderStack.push(x1Node);
    }
    
    @Override
    public void visitContainerEnd(final GroupNode container) {
        this.builderStack.pop();
    }
    
    @Override
    public void visitText(final TextElement2 text) {
        this.nodeStack.peek().addOperation(text);
    }
    
    @Override
    public void visitOutline(final GraphicNode outline) {
        // The copy takes the stroke, depth, fill, next link, rect and transform of the source
        // outline.
        final GraphicNode x1Node = new GraphicNode(outline.getStroke());
        x1Node.setDepth(outline.getDepth());
        x1Node.setFill(outline.getFill());
        x1Node.setNext(outline.getNext());
        x1Node.ofRect(outline.getRect());
        x1Node.setTransform(outline.getTransform());
        ((CompositeNode) this.builderStack.peek()).addChild(x1Node);
        this.builderStack.push(x1Node);
    }
    
    @Override
    public void visitOutlineEnd(final GraphicNode outline) {
        this.builderStack.pop();
    }
    
    @Override
    public void visitFrame(final PathGeometry2 frame) {
        // Only the closed flag is copied; the path's parts come from nested callbacks and attach
        // here because the copy is pushed.
        final PathGeometry2 x1Node = new PathGeometry2();
        x1Node.setClosed(frame.isClosed());
        ((CompositeNode) this.builderStack.peek()).addChild(x1Node);
        this.builderStack.push(x1Node);
    }
    
    @Override
    public void visitFrameEnd(final PathGeometry2 frame) {
        this.builderStack.pop();
    }
    
    /**
     * Leaf nodes are added as the same object, not copied, and are not pushed, so no End callback
     * is needed for them.
     */
    @Override
    public void visitGraphic(final PolylinePath graphic) {
        ((CompositeNode) this.builderStack.peek()).addChild(graphic);
    }
    
    @Override
    public void visitSpan(final FormElement span) {
        ((CompositeNode) this.builderStack.peek()).addChild(span);
    }
    
    /**
     * Outside mode 1 the marker is wrapped in a new group whose transform undoes negative extents;
     * in mode 1 the marker is added directly with no wrapper.
     */
    @Override
    public void visitMarker(final Page2 apsMarker) {
        if (RenderContext2.getInstance().getOptions().getMode() != 1) {
            // Identity matrix that accumulates the flips, so the bounds can be recomputed after
            // each one.
            final Matrix2 matrix = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
            final Rectangle2 bounds = new Rectangle2(apsMarker.getOrigin().getLocation(), apsMarker.getMediaBox().getSize());
            final GroupNode x1Node = new GroupNode();
            x1Node.setTransform(new Matrix2());
            // a negative extent means the marker is mirrored; wrap it in a group that flips it back
            if (bounds.getHeight() < 0.0f) {
                // flipY scales y by -1 and carries the media box height as its offset term; the
                // bounds are then recomputed from the unflipped rectangle through the accumulated
                // matrix, so the width test below sees the flipped result.
                final Matrix2 flipY = new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, apsMarker.getMediaBox().getHeight());
                matrix.multiply(flipY);
                matrix.transform(new Rectangle2(apsMarker.getOrigin().getLocation(), apsMarker.getMediaBox().getSize())).copyTo(bounds);
                x1Node.setTransform(flipY);
            }
            // If both extents are negative, the group's transform ends up as flipY multiplied by
            // flipX, matching the order the accumulated matrix received them.
            if (bounds.getWidth() < 0.0f) {
                final Matrix2 flipX = new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, apsMarker.getMediaBox().getWidth(), 0.0f);
                matrix.multiply(flipX);
                matrix.transform(new Rectangle2(apsMarker.getOrigin().getLocation(), apsMarker.getMediaBox().getSize())).copyTo(bounds);
                x1Node.getTransform().multiply(flipX);
            }
            x1Node.addChild(apsMarker);
            ((CompositeNode) this.builderStack.peek()).addChild(x1Node);
        }
        else {
            ((CompositeNode) this.builderStack.peek()).addChild(apsMarker);
        }
    }
    
    /**
     * Pushes the visited record itself, not a copy, so nested nodes are added to the original
     * record; always returns true.
     */
    @Override
    public boolean visitShape(final ByteRecord byteRecord) {
        this.builderStack.push(byteRecord);
        return true;
    }
    
    @Override
    public void visitShapeEnd(final ByteRecord byteRecord) {
        this.builderStack.pop();
    }
}
