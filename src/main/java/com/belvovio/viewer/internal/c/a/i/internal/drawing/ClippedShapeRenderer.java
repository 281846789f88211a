/*
 * Base for renderers whose output is a single path: subclasses supply createShape, prepare stores
 * its result, and render and updateBounds both read that stored path, so prepare must run first on
 * the same instance. render appends the path as a clipped group and then, if the element names a
 * clip entry found in the state's glyph map, draws that entry's members with it. updateBounds sets
 * the element's pixel bounds from the path, with a fallback when the path has zero width or
 * height.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.data.PathPoint;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.GeometryElement;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.ParentNode;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.Record;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.RenderElement;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.ShapeElement;
import com.belvovio.viewer.internal.drawing.geometry.ShapeConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.elements.ShapeFactory;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.cdr.internal.render.RenderContext2;
import com.belvovio.viewer.internal.common.api.imaging.internal.shapes.PathOptions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;
import java.util.SortedMap;

public abstract class ClippedShapeRenderer extends ItemRenderer {

    /**
     * Result of the last prepare call; null means there is nothing to draw or measure.
     */
    private GraphicsPath shape;

    protected abstract GraphicsPath createShape(Record element, CdrRenderState state);

    /**
     * Declared final, so subclasses affect the shape only through createShape.
     */
    public final void prepare(Record element, CdrRenderState state) {
        shape = createShape(element, state);
    }

    @Override
    public void render(CdrRenderState state, Record element) {
        if (shape == null) {
            return;
        }
        state.getContext().appendClippedGroup(shape);
        applyClip((RenderElement) element, state);
    }

    @Override
    public void updateBounds(RenderElement element, CdrRenderState cdrRenderState) {
        if (shape == null) {
            return;
        }

        RectangleF2 bounds = ShapeConverter.computeBounds(shape);
        // Degenerate shape: fall back to the extent of its points
        if ((bounds.getWidth() == 0 || bounds.getHeight() == 0) && element instanceof GeometryElement) {
            PathPoint[] path = ((GeometryElement) element).getPaths();
            double minX = path[0].getX();
            double maxX = minX;
            double minY = path[0].getY();
            double maxY = minY;
            for (int i = 1; i < path.length; i++) {
                minX = Math.min(minX, path[i].getX());
                maxX = Math.max(maxX, path[i].getX());
                minY = Math.min(minY, path[i].getY());
                maxY = Math.max(maxY, path[i].getY());
            }
            bounds = new RectangleF2((float) minX, (float) minY, (float) (maxX - minX), (float) (maxY - minY));
        }

        element.setBoundsInPixels(bounds);
    }

    private void applyClip(RenderElement element, CdrRenderState state) {
        GraphicsPath source = shape;
        // A clip id of 0 means no clip, and a nonzero id that is absent from the glyph map is
        // ignored as well.
        if (element.getClipId() != 0) {
            SortedMap glyphMap = state.getGlyphMap();
            if (glyphMap.containsKey(element.getClipId())) {
                RenderContext2 renderContext = state.getContext();
                // The matrix is copied here so that, at resolutions of 2200 or more, the identity
                // clip set below can be replaced by this copy once the members are drawn.
                Matrix2 current = renderContext.splitNode();
                Matrix2 clip = current == null ? null : current.copy();

                if (state.getDataSource().getResolution() >= 2200) {
                    renderContext.setClip(new Matrix2());
                }

                // The shape path is appended inside a new group, and the parent of each member is
                // rendered into that same group with path options enabled before the group is
                // popped.
                renderContext.pushGroup(null);
                renderContext.appendGroupWithOptions(source);

                Iterator iterator = ((ShapeElement) glyphMap.get(element.getClipId())).getMembers().iterator();
                try {
                    while (iterator.hasNext()) {
                        ParentNode item = ((Record) iterator.next()).getParent();
                        ItemRenderer itemRenderer = ShapeFactory.create(item);
                        PathOptions options = new PathOptions();
                        options.setEnabled(true);
                        itemRenderer.renderWith(state, item, options);
                    }
                } finally {
                    // The iterator is disposed only if it implements Disposable, and this happens
                    // even when rendering a member throws.
                    if (TypeHelper.isInstance(iterator, Disposable.class)) ((Disposable) iterator).dispose();
                }

                renderContext.popGroup();

                if (state.getDataSource().getResolution() >= 2200) {
                    renderContext.setClip(clip);
                }
            }
        }
    }
}
