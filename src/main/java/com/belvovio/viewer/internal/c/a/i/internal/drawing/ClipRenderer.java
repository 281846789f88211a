/*
 * Applies a transform record as the context for its children. render stores the record's scale and
 * offset in pixels on the render state, negating the vertical values, and then opens a group. At
 * resolutions above 600 it also swaps in a clip built from the record's transform. renderEnd must
 * follow render on the same instance, because it closes that group and, under the same resolution
 * test, restores the matrix kept in savedState.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing;

import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.Record;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.TransformElement;
import com.belvovio.viewer.internal.drawing.geometry.GraphicsConverter;
import com.belvovio.viewer.internal.drawing.geometry.ShapeConverter;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class ClipRenderer extends ItemRenderer {

    private Matrix2 savedState;

    @Override
    public void render(CdrRenderState state, Record element) {
        // Visibility is switched off before the type check, so it stays off even for records that
        // are not transforms.
        state.setVisible(false);

        TransformElement transformElement = TypeHelper.tryCast(element, TransformElement.class);
        if (transformElement == null) {
            return;
        }

        state.setScaleX(GraphicsConverter.toPixels(transformElement.getScaleX()));
        state.setScaleY(-GraphicsConverter.toPixels(transformElement.getScaleY()));
        state.setMarginLeft(GraphicsConverter.toPixels(transformElement.getOffsetX()));
        state.setMarginTop(-GraphicsConverter.toPixels(transformElement.getOffsetY()));

        state.getContext().pushGroup(null);

        // Only high resolutions apply the element's own transform as clip
        if (state.getDataSource().getResolution() > 600) {
            savedState = state.getContext().splitNode();
            Matrix2 clip = ShapeConverter.buildTransform(transformElement);
            state.getContext().setClip(clip);
        }
    }

    @Override
    public void renderEnd(CdrRenderState cdrRenderState, Record record) {
        cdrRenderState.getContext().popGroup();

        if (cdrRenderState.getDataSource().getResolution() > 600) {
            cdrRenderState.getContext().setClip(savedState);
        }
    }
}
