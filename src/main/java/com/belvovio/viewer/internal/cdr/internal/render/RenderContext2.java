/*
 * Extends GraphicsBuilder with the current stroke pen, fill brush, font, text brush, clip matrix
 * and a deferred flag, and builds a tree of CanvasElement groups under the inherited content node.
 * pushGroup nests a new group and makes it current, and popGroup climbs back to the parent.
 * renderItem styles a path with the current pen and brush before appending it to the current
 * group.
 */
package com.belvovio.viewer.internal.cdr.internal.render;

import com.belvovio.viewer.internal.imaging.core.engine.internal.allocation.BasicAllocator;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontInfo;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing4.GraphicsBuilder;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;

/**
 * 渲染上下文帮助器
 */
public class RenderContext2 extends GraphicsBuilder {

    private Brush2 fillBrush;
    private Pen strokeStyle;
    private TextFont font;
    private Brush2 textBrush;
    private Matrix2 clip;
    private boolean deferred;

    public final Matrix2 splitNode() {
        return clip;
    }

    public final void setClip(Matrix2 value) {
        clip = value;
    }

    public final boolean isDeferred() {
        return deferred;
    }

    public final void closeGroup(boolean value) {
        deferred = value;
    }

    public RenderContext2(ShapeRenderTarget target) {
        super(new BasicAllocator(), target);
        this.graphicsState = new AntiDiagonalPaintContext(null);
    }

    public final void appendGroupWithOptions(GraphicsPath path) {
        content.appendGroup(path);
    }

    public final void pushGroup(Matrix2 matrix) {
        // The new group is appended to the current one before becoming current. So every pushGroup
        // should be matched by popGroup to return drawing to the outer group.
        CanvasElement cache = new CanvasElement();
        content.appendNodes(cache);
        cache.setMatrix(matrix);
        content = cache;
    }

    public final void popGroup() {
        CanvasElement cache = TypeHelper.cast(content.getParent(), CanvasElement.class);
        // popGroup never climbs to pendingNodes or to a parent that is not a CanvasElement; in
        // those cases content stays where it is.
        if (cache != null && cache != pendingNodes) {
            content = cache;
        }
    }

    public final void addGroupClip(Matrix2 mask) {
        // A null mask leaves the group unchanged.
        if (mask == null) {
            return;
        }
        if (content.finishGroup() == null) {
            content.setMatrix(new Matrix2());
        }
        content.finishGroup().setMatrix(mask);
    }

    public final void setStrokeStyle(Pen value) {
        strokeStyle = value;
    }

    public final void setFillBrush(Brush2 value) {
        fillBrush = value;
    }

    public final void renderItem(GraphicsPath path, boolean useClip) {
        // The clip is applied only when one is set and the caller asks for it; appendClippedGroup
        // always asks.
        if (clip != null && useClip) {
            path.render(clip);
        }
        // In deferred mode the pen goes on a copy, which leaves the caller's path unstyled, and
        // the copy is what gets appended.
        if (deferred) {
            path = path.copy();
            path.setPen(strokeStyle);
        } else {
            path.setPen(strokeStyle);
        }
        // Only closed paths receive the fill brush.
        if (path.isClosed()) {
            path.setBrush(fillBrush);
        }
        content.appendNode(path);
    }

    public final void appendClippedGroup(GraphicsPath path) {
        this.renderItem(path, true);
    }

    public final void setFont(TextFont value) {
        TextFont font = value;
        // A null font is replaced by a default of size 16 with an identity transform and a new
        // FontInfo.
        if (font == null) {
            font = new TextFont(16f, GeometryConverter.identity(0), new FontInfo());
        }
        this.font = font;
    }

    public final void setTextBrush(Brush2 value) {
        textBrush = value;
    }

    @Override
    public TextFont getFont() {
        return font;
    }

    @Override
    public Brush2 getTextBorderStyle() {
        return textBrush;
    }

    @Override
    public Pen getStrokeStyle() {
        return strokeStyle;
    }

    @Override
    public Pen getFillStyle() {
        return strokeStyle;
    }

    @Override
    public Brush2 getBorderStyle() {
        return fillBrush;
    }
}
