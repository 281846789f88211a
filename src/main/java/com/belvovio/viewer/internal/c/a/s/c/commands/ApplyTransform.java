/*
 * Fills a region with a brush, both fetched from the context by the record's two indexes: the
 * extent selects the brush and the index selects the region. A texture brush is given the inverse
 * of the current graphics transform before the fill. A fresh copy of the forward transform is
 * applied to it after the fill. Any other brush is applied unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.RangeRecord;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ApplyTransform extends BlendSpec {

    @Override
    public void playCore(FormatRecord actionRecord, Graphics2 graphics, WmfDeviceContext context) {
        RangeRecord setWindowExtEx = (RangeRecord) actionRecord;

        // The low 16 bits of both indexes must fall inside the object table. Otherwise the record
        // is skipped.
        if ((setWindowExtEx.getExtent() & 0xffff) >= context.getObjectTable().length
                || (setWindowExtEx.getIndex() & 0xffff) >= context.getObjectTable().length) {
            return;
        }

        TransformablePaint brush = context.getBrushAt(setWindowExtEx.getExtent());
        ColorMatrix2 region = context.getRegionAt(setWindowExtEx.getIndex());

        if (brush != null && region != null) {
            if (TypeUtil.isInstance(brush, TextureBrush.class)) {
                TextureBrush textureBrush = TypeUtil.cast(brush, TextureBrush.class);
                TransformMatrix matrix;

                // The transform is copied before inverting, so the transform held by the graphics
                // is not inverted.
                matrix = graphics.getTransform().copy();
                matrix.invert();
                textureBrush.applyTransform(matrix);
                graphics.apply(textureBrush, region);
                // This applies the forward transform after the fill, pairing with the inverse
                // applied before it.
                textureBrush.applyTransform(graphics.getTransform().copy());
            } else {
                graphics.apply(brush, region);
            }
        }
    }
}
