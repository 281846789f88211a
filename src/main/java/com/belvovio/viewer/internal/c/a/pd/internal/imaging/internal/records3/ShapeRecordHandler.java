package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.structures.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.ModelValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.entries.ColorEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.entries.FillEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.entries.PathEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.entries.ShapeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.MatrixHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reading.RecordContext;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.PaintColor;

/**
 * Handler for SHAPE records. Most of the values are not in the record
 * directly, but are looked up by index in the document context.
 */
public class ShapeRecordHandler implements RecordHandler<GraphicsState> {

    /**
     * @see RecordHandler#read(RecordContext, Object)
     */
    @Override
    public final void read(RecordContext context, GraphicsState state) {
        writeShape(state, context, context.header().readUInt16() & 0xFFFF);
    }

    /**
     * @see RecordHandler#read(RecordContext, Object, byte, int)
     */
    @Override
    public final void read(RecordContext context, GraphicsState state, byte code, int size) {

        switch (code) {
            case 1:
                writeShape(state, context, context.header().readUInt16() & 0xFFFF);
                break;

            default:
                break;
        }
    }

    /**
     * @see RecordHandler#read(RecordContext, Object, int)
     */
    @Override
    public final void read(RecordContext context, GraphicsState state, int size) {
        context.target().accept(state);
    }

    private static void writeShape(GraphicsState state, RecordContext context, int shapeIndex) {

        // read all the entries for the shape, the fill, path, color, palette
        final ShapeEntry shape = (ShapeEntry) context.document().getShapes().get(shapeIndex);
        FillEntry fill = (FillEntry) context.document().getFills().get(shape.getFillIndex() & 0xffff);
        PathEntry path = (PathEntry) context.document().getPaths().get(shape.getPathIndex() & 0xffff);
        ModelValue stroke = (ModelValue) context.document().getModelValues().get(shape.getStrokeIndex() & 0xffff);
        int[] palette = (int[]) context.document().getPalettes().get(shape.getPaletteIndex() & 0xffff);
        ColorEntry colors = (ColorEntry) context.document().getColors().get(shape.getColorIndex() & 0xffff);

        // apply fill, strokeIndex
        state.setFillIndex(fill.getFillIndex());
        state.setStyle(fill.getFlags() & 0xFF & 0xF);
        state.setStrokeIndex((fill.getFlags() & 0xFF & 0xF0) >> 4);
        state.setColorValue(stroke);

        // calculate line width
        float lX = 0, lY = 0;

        float scaleX;
        float scaleY;

        float[] X = new float[]{lX};
        float[] Y = new float[]{lY};

        MatrixHelper.getScaleFactors(path.getMatrix(), X, Y);

        scaleX = X[0];
        scaleY = Y[0];

        float lineWidth = path.getLineWidth();

        // scale the line width
        lineWidth = lineWidth * (scaleX + scaleY) / 2;
        state.setLineWidth(lineWidth);

        // set the opacity
        if (scaleY != 0) {
            state.setOpacity(scaleX / scaleY);
        } else {
            state.setOpacity(1);
        }

        // multiply with the path's opacity
        state.setOpacity(state.getOpacity() * path.getOpacity());

        // angle
        state.setAngle((double) path.getAngle());

        // set the dash array property
        state.setDashes(palette);

        // change colors only if there is a valid index
        if ((colors.getStrokeColorIndex() & 0xffff) > 0) {
            state.setColorValue((PaintColor) context.document().getColorList().get(colors.getStrokeColorIndex() & 0xffff));
        }
        if ((colors.getFillColorIndex() & 0xffff) > 0) {
            state.setStrokeColor((PaintColor) context.document().getColorList().get(colors.getFillColorIndex() & 0xffff));
        }
    }
}
