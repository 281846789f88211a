/*
 * Groups path geometry under one shared stroke, fill, transform, depth, clip and next link. accept
 * brackets the children's visit between visitOutline and visitOutlineEnd. Static factories build a
 * node from a rectangle, a line or a string of glyph outlines. copy clones the child tree but
 * shares the styling objects, and dispose tears the node down together with its next chain.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.BrushInfo;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontFace;
import com.belvovio.viewer.internal.core.engine.graphics.internal.fonts.GlyphMapper;
import com.belvovio.viewer.internal.c.a.n.internal.font.GlyphOutline;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.UnitConverter;
import com.belvovio.viewer.internal.flags.TypeCast;

import java.util.Map;

/**
 * A drawable group whose stroke and fill apply to all its children. applyTransform expects every
 * child to be a PathGeometry2; copy also accepts nested nodes. next is a further node that
 * visitors follow themselves; it is not a child.
 */
public class GraphicNode extends CompositeNode implements TransformableNode {
    private BrushInfo stroke;
    private ScaledHandle fill;
    private GraphicNode next;
    private int depth = 0;
    private ConnectionState clip;
    private Matrix2 transform;

    public GraphicNode() {
    }

    public GraphicNode(BrushInfo stroke) {
        this.stroke = stroke;
    }

    public BrushInfo getStroke() {
        return stroke;
    }

    public void setStroke(BrushInfo value) {
        stroke = value;
    }

    public ScaledHandle getFill() {
        return fill;
    }

    public void setFill(ScaledHandle value) {
        fill = value;
    }

    @Override
    public GraphicNode getNext() {
        return next;
    }

    public void setNext(GraphicNode value) {
        next = value;
    }

    @Override
    public Matrix2 getTransform() {
        return transform;
    }

    public void setTransform(Matrix2 value) {
        transform = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    /**
     * Only the last child decides. A closed path gives true, a nested GraphicNode is asked
     * recursively, and no children or any other child type gives false. So children [open, closed]
     * give true, and [closed, open] give false.
     */
    public boolean isFilled() {
        if (getChildCount() == 0) {
            return false;
        }

        Element2 si = getChild(getChildCount() - 1);
        PathGeometry2 path = TypeCast.cast(si, PathGeometry2.class);
        if (path != null) {
            return path.isClosed();
        } else {
            GraphicNode outline = TypeCast.cast(si, GraphicNode.class);
            return outline != null ? outline.isFilled() : false;
        }
    }

    public ConnectionState getClip() {
        return clip;
    }

    public void setClip(ConnectionState value) {
        clip = value;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        // Visitors see this node before its children and get the matching End call after them, so
        // they can push and pop state around the group.
        visitor.visitOutline(this);
        super.accept(visitor);
        visitor.visitOutlineEnd(this);
    }

    /**
     * Builds one closed rectangular path as the only child.
     */
    public static GraphicNode ofRect(Rectangle2 rect) {
        GraphicNode result = new GraphicNode();
        result.addChild(PathGeometry2.fromRect(rect.copy()));
        return result;
    }

    public static GraphicNode ofLine(FloatPoint pt1, FloatPoint pt2) {
        GraphicNode result = new GraphicNode();
        result.addChild(PathGeometry2.ofSegment(pt1.copy(), pt2.copy()));
        return result;
    }

    /**
     * The stroke object passed in is changed in place and then shared by every glyph node and the
     * group. Its width is divided by scale, the same factor the glyph transform later applies, and
     * a width equal to 1 is left as is. At font size 20480 the scale is 1 and the width is
     * unchanged.
     */
    public static GraphicNode ofText(String text, TextFont font, ScaledHandle fill, BrushInfo stroke) {
        // glyph outlines are scaled from 20480 units down to the font size
        float scale = font.getSize() / 20480;

        if(stroke != null && !SingleUtils.equals(stroke.getWidth(), 1)) {
            stroke.setWidth(stroke.getWidth() / scale);
        }

        FontFace fontFace = font.getFont();
        // The first pass registers every character with the mapper so that getGlyphs holds all of
        // them before the second pass looks them up.
        GlyphMapper textMapper = new GlyphMapper(fontFace, false);
        for (int i = 0; i < text.length(); i++) {
            textMapper.glyphFor(text.charAt(i));
        }

        Map glyphs = textMapper.getGlyphs();
        float xOffset = 0;

        GraphicNode group = new GraphicNode();

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // The drawable outline is the glyph's next node. A character without one draws nothing
            // but still moves xOffset on.
            GraphicNode node = ((GlyphOutline) glyphs.get(textMapper.glyphFor(ch))).getNext();
            if (node != null) {
                // Works on a copy so that setting fill, stroke and transform here does not change
                // the glyph's own cached node.
                node = node.copy();
                node.setFill(fill);
                node.setStroke(stroke);

                // Each glyph gets a new matrix: scaled by the font scale, then translated by the
                // running xOffset and the 20480 baseline value.
                node.setTransform(new Matrix2());
                node.getTransform().scale(scale, scale, 0);
                node.getTransform().translate(xOffset, 20480, 0);

                group.addChild(node);
            }
            // The advance is first rescaled to a 1024-unit em, then passed through pointsToTwips.
            // For example, an advance of 500 in a 1000-unit em gives 512 before the conversion.
            xOffset += UnitConverter.pointsToTwips(
                    fontFace.getCharMap().getGlyph(ch).getAdvance() * 1024 / fontFace.getUnitsPerEm());
        }

        // The group carries the same fill and stroke as each glyph node.
        group.setFill(fill);
        group.setStroke(stroke);
        return group;
    }

    public void applyTransform(Matrix2 value) {
        for (int i = 0; i < getChildCount(); i++) {
            ((PathGeometry2) getChild(i)).applyTransform(value);
        }
    }

    /**
     * Stroke, fill, next and transform are shared with the copy, not cloned. Only the children,
     * paths and nested nodes alike, are copied, and clip is not carried over.
     */
    public GraphicNode copy() {
        GraphicNode shape = new GraphicNode();
        shape.stroke = stroke;
        shape.fill = fill;
        shape.next = next;
        shape.transform = transform;
        shape.setDepth(depth);

        // Nested nodes are copied recursively. Every other child must be a PathGeometry2, or the
        // cast throws.
        for (int i = 0; i < getChildCount(); i++) {
            GraphicNode nested = TypeCast.cast(getChild(i), GraphicNode.class);
            if (nested != null) {
                shape.addChild(nested.copy());
            } else {
                shape.addChild(((PathGeometry2) getChild(i)).copy());
            }
        }

        return shape;
    }

    /**
     * Public entry point to the package-private dispose.
     */
    public void release() {
        dispose();
    }

    @Override
    void dispose() {
        // The base class's disposed flag makes a repeated call do nothing.
        if (disposed) return;
        stroke = null;
        fill = null;
        clip = null;
        transform = null;
        // The next node is disposed with this one. Because copy shares next, disposing one copy
        // also disposes the next node that the other copies still point to.
        if (next != null) next.dispose();
        next = null;
        super.dispose();
    }
}
