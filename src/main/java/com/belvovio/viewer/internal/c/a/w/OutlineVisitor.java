/*
 * Builds an outline version of a drawing shape tree. applyOutline sends this visitor through the
 * input. Each shape node is copied as an emptied clone nested through a stack, and each path
 * segment or non-empty decoration becomes a stroked decoration in the outline color and width. In
 * mode 0 the tree is returned as built. In other modes a translucent color is first handled by
 * createScaledOutline, then the tree goes through an ImagePlacer using half the outline width in
 * pixels. Each visit(DrawingShape) must be matched by a leave, or the stack no longer points at
 * the right parent.
 */
package com.belvovio.viewer.internal.c.a.w;

import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;

final class OutlineVisitor extends ItemVisitor {
    // / <summary>
    // / Ширина обводки
    // / </summary>
    private double width;
    
    // / <summary>
    // / Цвет обводки
    // / </summary>
    private DrColor2 color;
    
    // / <summary>
    // / Результирующий path
    // / </summary>
    private DrawingShape root;
    /**
     * Holds the mode from settings. With 0 each stroked plane is wrapped by
     * NodeHelper.createOutline; with any other value the plane is added directly.
     */
    private int level = 0;
    /**
     * The top of the stack is the clone that receives new children. The root sits at the bottom,
     * so current() is the root again once visits and leaves are balanced.
     */
    private NodeStack<DrawingShape> stack;

    // / <summary>
    // / Конструктор
    // / </summary>
    // / <param name="width">ширина обводки</param>
    // / <param name="color">цвет обводки</param>
    // / <param name="level">режим обводки</param>
    private OutlineVisitor(double width, DrColor2 color, int level) {
        this.stack = new NodeStack<DrawingShape>();
        this.width = width;
        this.color = color;
        this.level = level;
        this.root = new DrawingShape();
        this.stack.push(this.root);
    }

    static DrawingShape applyOutline(DrawingShape path, StyledNode owner,
                                     ResourceCache res) throws Exception {
        // A zero outline width returns the input path itself, with no outline built.
        if (DoubleComparer.isZero(owner.getOwner().getWidth())) {
            return path;
        }
        int mode = res.getSettings().getMode();
        DrColor2 color = owner.getOwner().getColorResolver()
                .resolve(res.getColor(), null);
        // Alpha is read before mode 2 forces the color to 255, so the scaling step below still
        // sees the resolved alpha.
        int alpha = color.getAlpha();
        if (mode == 2) {
            color = new DrColor2(255, color);
        }
        OutlineVisitor visitor = new OutlineVisitor(owner.getOwner()
                .getWidth(), color, mode);
        path.accept(visitor);
        switch (mode) {
            case 0:
                // After a balanced traversal this is the root, which holds the clone of the input
                // path as its child.
                return visitor.current();
            default:
                DrawingShape drawingPath = visitor.current();
                if (alpha != 255) {
                    // Only colors that are not fully opaque go through this scaling.
                    drawingPath = NodeHelper.createScaledOutline(drawingPath, alpha, 12700, res.getDocument());
                }
                CloneableFormat format = new CloneableFormat();
                // Half the outline width, converted by owner.toPixels, is passed to the placer.
                format.setDoubleValue(owner
                        .toPixels(owner.getOwner().getWidth() / 2.0));
                ImagePlacer placer = new ImagePlacer(format, owner.getOptions());
                return placer.transform(drawingPath);
        }
    }

    @Override
    public final void visit(DrawingShape pth) {
        this.enter(pth);
    }

    @Override
    public final void leave(DrawingShape pth) {
        this.exit();
    }

    @Override
    public final void visit(DecorationRenderer plane) {

        // Skips the decoration when its own content and its child's content are both null or
        // empty.
        if ((plane.getContent() == null || plane.getContent().isEmpty())
                && (plane.getChild() == null || plane.getChild().getContent() == null || plane
                        .getChild().getContent().isEmpty())) {
            return;
        }
        // Works on a copy so the input decoration is left as it was, and replaces the copy's
        // content with the stroke alone.
        DecorationRenderer xplane = plane.copy();
        xplane.setContent(null);
        Content2 builder = new Content2(this.color,
                (float) this.width);
        xplane.add(builder);
        xplane.getChild().setLayer(2);
        if (this.level == 0) {
            this.current().add(
                    NodeHelper.createOutline(xplane, this.width, this.color));
        } else {
            this.current().add(xplane);
        }
    }

    @Override
    public final void visit(PathSegment3 seg) {
        // A path segment is turned into a decoration from its path data and then stroked the same
        // way as a decoration.
        DecorationRenderer plane = DecorationRenderer.fromPath(seg.getPathData());
        Content2 builder = new Content2(this.color,
                (float) this.width);
        plane.add(builder);

        plane.getChild().setLayer(2);
        if (this.level == 0) {
            this.current().add(
                    NodeHelper.createOutline(plane, this.width, this.color));
        } else {
            this.current().add(plane);
        }
    }

    private void enter(DrawingShape pth) {
        // The clone is attached under the current parent and then becomes the parent of later
        // nodes until leave pops it.
        DrawingShape clone = copyShape(pth);
        this.current().add(clone);
        this.stack.push(clone);
    }

    private void exit() {
        this.stack.pop();
    }

    private static DrawingShape copyShape(DrawingShape path) {
        DrawingShape clone = (DrawingShape) path.deepCopy();
        // The path factory is set to null and clear() is called, so the outline tree is filled
        // only by this visitor's own adds.
        clone.setPathFactory((PathFactory) null);
        clone.clear();
        return clone;
    }

    private DrawingShape current() {
        return this.stack.peek();
    }
}
