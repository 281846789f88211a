/*
 * Opens a group for a shape record, combines the record's group matrix with the context's current
 * matrix, and sets the fill, stroke and opacity that its children draw with. render saves a copy
 * of the current matrix in savedClip and renderEnd restores it, so each render must be paired with
 * renderEnd on the same instance before the next render. Fill and stroke are looked up first by
 * their own ids, then through the record's style resource.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing;

import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.Brush;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.PageContext;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.Record;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.ShapeElement;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.StrokeElement;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.StyleResource;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.drawing.geometry.GraphicsConverter;
import com.belvovio.viewer.internal.drawing.geometry.ImageBlender;
import com.belvovio.viewer.internal.drawing.geometry.ShapeConverter;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.cdr.internal.render.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class GroupRenderer extends ItemRenderer {
    /**
     * The saved clip.
     */
    private Matrix2 savedClip;

    @Override
    public void render(CdrRenderState state, Record element) {
        ShapeElement shape = TypeHelper.tryCast(element, ShapeElement.class);
        if (shape == null) {
            return;
        }

        state.getContext().pushGroup(null);
        Matrix2 g = ShapeConverter.buildGroup(shape);
        // When a matrix exists, a copy is saved and the group matrix is applied to the original
        // with transformAt. When none exists, the group matrix becomes the clip and null is saved,
        // so renderEnd resets the clip to null.
        if (state.getContext().splitNode() != null) {
            savedClip = state.getContext().splitNode().copy();
            state.getContext().splitNode().transformAt(g, 1);
        } else {
            savedClip = null;
            state.getContext().setClip(g);
        }

        applyStyle(shape, state);
    }

    @Override
    public void renderEnd(CdrRenderState state, Record item) {
        RenderContext2 renderContext = state.getContext();

        renderContext.popGroup();
        // The group's brush and stroke style are cleared once its children are drawn.
        state.setBrush(null);
        renderContext.setStrokeStyle(null);

        state.getContext().setClip(savedClip);
    }

    private static void applyStyle(ShapeElement shape, CdrRenderState state) {
        if (shape == null) {
            return;
        }

        PageContext page = state.getDataSource();

        IndexedCollection brushes = state.getDataSource().getBrushes();

        Brush fillPaintStyle = resolveFill(shape, state);
        if (fillPaintStyle != null) {
            // An overlay brush whose id is positive and known is blended into the fill using the
            // shape's opacity; the overlay is not applied when no fill resolves.
            if (shape.getOverlayBrushId() > 0 && brushes.containsKey(shape.getOverlayBrushId())) {
                fillPaintStyle = ImageBlender.blend(fillPaintStyle, (Brush) brushes.get(shape.getOverlayBrushId()), shape.getOpacity());
            }

            state.setBrush(fillPaintStyle);
        }

        RenderContext2 renderContext = state.getContext();

        StrokeElement strokeStyle = resolveStroke(shape, state);
        if (strokeStyle != null) {
            Pen pen = GraphicsConverter.convertStroke(strokeStyle, renderContext.splitNode());
            // A stroke mode of 50 is passed to closeGroup as true, and any other mode passes
            // false.
            renderContext.closeGroup(strokeStyle.getMode() == 50);
            renderContext.setStrokeStyle(pen);
        }

        // Below 400 dpi this default pen replaces any stroke resolved above.
        if (page.getResolution() < 400) {
            renderContext.setStrokeStyle(new Pen(Color2.DEFAULT));
        }

        // Opacity is multiplied by 100 before the byte conversion, so an opacity of 0.5 is stored
        // as 50.
        state.setOpacity(TypeHelper.toByte(shape.getOpacity() * 100.0));
    }

    /**
     * A fill brush id that is positive and present wins. Otherwise, a positive style id that maps
     * to a non-null style resource supplies that resource's brush, which may itself be null. If
     * neither applies, the result is null.
     */
    private static Brush resolveFill(ShapeElement block, CdrRenderState state) {
        int fillBrushId = block.getFillBrushId();
        IndexedCollection brushMap = state.getDataSource().getBrushes();
        if (fillBrushId > 0 && brushMap.containsKey(fillBrushId)) {
            return (Brush) brushMap.get(fillBrushId);
        }

        int styleId = block.getStyleId();
        if (styleId > 0) {
            IndexedCollection styleMap = state.getDataSource().getStyles();
            if (styleMap.containsKey(styleId)) {
                StyleResource styleResource = (StyleResource) styleMap.get(styleId);
                if (styleResource != null) {
                    return styleResource.getBrush();
                }
            }
        }

        return null;
    }

    /**
     * Uses the same lookup order as resolveFill, taking the stroke table and the style's stroke
     * instead.
     */
    private static StrokeElement resolveStroke(ShapeElement block, CdrRenderState state) {
        int strokeStyleId = block.getStrokeStyleId();
        IndexedCollection strokeMap = state.getDataSource().getStrokes();

        if (strokeStyleId > 0 && strokeMap.containsKey(strokeStyleId)) {
            return (StrokeElement) strokeMap.get(strokeStyleId);
        }

        int styleId = block.getStyleId();
        if (styleId > 0) {
            IndexedCollection styleMap = state.getDataSource().getStyles();
            if (styleMap.containsKey(styleId)) {
                StyleResource styleResource = (StyleResource) styleMap.get(styleId);
                if (styleResource != null) {
                    return styleResource.getStroke();
                }
            }
        }

        return null;
    }
}
