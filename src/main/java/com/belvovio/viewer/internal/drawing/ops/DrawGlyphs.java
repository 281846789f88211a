/*
 * Draws a gradient stroke along points decoded from a Gradient record. The linear flag decides
 * whether the type field is an ARGB colour for a solid brush or an index of a stored BrushHolder.
 * The points are decoded from the start-colour field with the third toPoints argument set to true.
 * The render context then receives the paint, the points, the angular flag encoded as an int, and
 * the record's stop value.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.external.imaging.graphics.core.converters.PointConverter;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.SolidBrush2;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.model.BrushHolder;
import com.belvovio.viewer.internal.c.a.t.b.records4.Gradient;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

public class DrawGlyphs implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        Gradient gradientRecord = (Gradient) style;
        TransformablePaint brush;
        // The type field doubles as colour or object index, selected only by this flag.
        if (gradientRecord.isLinear()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(gradientRecord.getType()));
        } else {
            BrushHolder brushHolder = (BrushHolder) renderer.getObject(gradientRecord.getType());
            brush = BrushConverter.toBrush(brushHolder);
        }

        boolean isAngular = gradientRecord.isAngular();
        FloatPoint[] path = PointConverter.toPoints(gradientRecord.getStartColor(), gradientRecord.isFilled(), true);

        // The angular boolean is passed as an int mode: true gives 1 and false gives 0.
        renderer.getRenderContext().drawGradient(brush, path, isAngular ? 1 : 0, gradientRecord.getStop());
    }
}
