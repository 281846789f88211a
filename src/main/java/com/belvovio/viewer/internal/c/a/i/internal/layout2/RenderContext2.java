/*
 * Holds the mutable drawing state that record renderers share during one pass, and owns the
 * ShapeRenderer it builds from the render target. renderRecords resolves a converter for each
 * record of the source and passes this context to it, so converters read and change the flags,
 * bounds, clip, size and text style stored here. Disposing the context also disposes its
 * ShapeRenderer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layout2;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.text.style2.TextStyle;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.converters.typemap.TypeMapping;
import com.belvovio.viewer.internal.core.lib.drawing.internal.metafiles.AdaptiveResampler;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;

public class RenderContext2 extends DisposableObject2 {
    private final ShapeRenderer layout;
    private TextStyle line = new TextStyle();
    private PathHolder clipState = new PathHolder();
    private boolean visible = true;
    private boolean dirty;
    private PointF2[] points;
    private final RectangleF2 bounds = new RectangleF2();
    private int layer;
    private boolean flagged;
    private SizeF2 size = new SizeF2();

    public RenderContext2(ShapeRenderTarget target) {
        this.layout = new ShapeRenderer(target);
    }

    public ShapeRenderer getLayout() {
        return this.layout;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean value) {
        dirty = value;
    }

    public PointF2[] getPoints() {
        return points;
    }

    public void setPoints(PointF2[] value) {
        points = value;
    }

    /**
     * Returns the live instance, so callers that change it change this context's bounds.
     */
    public RectangleF2 getBounds() {
        return this.bounds;
    }

    /**
     * Copies the argument into this context's bounds, so it works as a setter, not a getter. The
     * field is final, so its contents are overwritten in place.
     */
    public void copyBoundsTo(RectangleF2 value) {
        value.copyTo(bounds);
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int value) {
        layer = value;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean value) {
        flagged = value;
    }

    /**
     * Returned by reference, unlike size, so changes made through the holder are seen by this
     * context.
     */
    public PathHolder getClip() {
        return clipState;
    }

    public void setClip(PathHolder value) {
        clipState = value;
    }

    /**
     * Size is passed through copy() on both read and write, unlike points, clip and line, which
     * are stored and returned as given.
     */
    public SizeF2 getSize() {
        return size.copy();
    }

    public void setSize(SizeF2 value) {
        size = value.copy();
    }

    public TextStyle getLine() {
        return line;
    }

    public void setLine(TextStyle value) {
        line = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public void renderRecords(AdaptiveResampler source) {
        for (TreeNode node : source.getRecords()) {
            RecordRenderer converter = TypeMapping.resolveConverter(node);

            // A record with no resolved converter is skipped.
            if (converter != null) {
                converter.render(this, node);
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        // The renderer is created in the constructor and owned here, so it is disposed before the
        // base class releases its own resources.
        layout.dispose();
        super.releaseManagedResources();
    }
}
