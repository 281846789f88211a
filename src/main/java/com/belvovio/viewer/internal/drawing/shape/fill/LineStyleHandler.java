package com.belvovio.viewer.internal.drawing.shape.fill;

import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.color2.TransformUtils;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.drawing.engine.graphics.internal.tables.CapJoin;
import com.belvovio.viewer.internal.drawing.engine.graphics.internal.tables.LineArrows;
import com.belvovio.viewer.internal.drawing.model2.LineStyleRecord;
import com.belvovio.viewer.internal.drawing.model2.ShapeTransform;
import com.belvovio.viewer.internal.drawing.model.ScalarValue;
import com.belvovio.viewer.internal.drawing.engine.graphics.model.vector.paint.records.ColorRecord;
import com.belvovio.viewer.internal.drawing.engine.graphics.model.vector.paint.records.LineStyle;

/**
 * Fills a LineStyle from the render state's tables, using a 16-bit style id. finishRecord adds the
 * completed record to the header.
 */
public class LineStyleHandler implements RecordHandler<LineStyle> {
    /// <summary>
    /// Processes the record data.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    @Override
    public final void processRecord(StreamContext ctx, LineStyle rec) {
        PrecisionReader reader = ctx.getReader();
        // The main record and extension 1 each carry only a style id. A second application
        // overwrites the fields set by the first.
        applyLineStyle(rec, ctx, reader.readUInt16() & 0xFFFF);
    }

    /// <summary>
    /// Processes the record data extension.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    /// <param name="id">Extension identifier.</param>
    /// <param name="level">Nest level.</param>
    @Override
    public final void processExtension(StreamContext ctx, LineStyle rec, byte id, int level) {
        if (id == 1) {
            PrecisionReader reader = ctx.getReader();
            applyLineStyle(rec, ctx, reader.readUInt16() & 0xFFFF);
        }
    }

    /// <summary>
    /// Finishes the record processing.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    /// <param name="level">Nest level.</param>
    @Override
    public final void finishRecord(StreamContext ctx, LineStyle rec, int level) {
        // store complete record in render header
        ctx.getHeader().add(rec);
    }

    /// <summary>
    /// Applies the line style element onto a geometry renderer.
    /// </summary>
    /// <param name="rec">Current record.</param>
    /// <param name="ctx">Read context.</param>
    /// <param name="id">Style Id.</param>
    private static void applyLineStyle(LineStyle rec, StreamContext ctx, int id) {
        // The style id indexes the line-style table. That entry holds ids into the cap/join,
        // transform, color, dash and pen tables, each masked to 16 bits.
        LineStyleRecord styleRecord = (LineStyleRecord) ctx.getRenderState().getLineStyles().getItem(id);

        // apply line style record settings
        CapJoin capJoin = (CapJoin) ctx.getRenderState().getCapJoins().getItem(styleRecord.getLineStyleId() & 0xFFFF);
        ShapeTransform shape = (ShapeTransform) ctx.getRenderState().getTransforms().getItem(styleRecord.getPenId() & 0xFFFF);
        ColorRecord colorRecord = (ColorRecord) ctx.getRenderState().getColors().getItem(styleRecord.getColorId() & 0xFFFF);
        int[] dashArray = (int[]) ctx.getRenderState().getDashPatterns().getItem(styleRecord.getDashArrayId() & 0xFFFF);
        LineArrows arrows = (LineArrows) ctx.getRenderState().getPens().getItem(styleRecord.getArrowHeadsId() & 0xFFFF);
        rec.setCapStyle(capJoin.getCap());
        // The join byte packs two 4-bit fields: the low nibble is the cap type and the high nibble
        // is the join type. For example, 0x21 gives cap type 1 and join type 2.
        rec.setCapType(capJoin.getJoin() & 0xFF & 0x0F);
        rec.setJoinType((capJoin.getJoin() & 0xFF & 0xF0) >> 4);
        rec.setColor(colorRecord);

        // scale the line width
        float dx = 0, dy = 0;
        // One-element arrays let getScale hand back two values.
        float[] dxRef = new float[]{ dx };
        float[] dyRef = new float[]{ dy };
        TransformUtils.getScale(shape.getMatrix(), dxRef, dyRef);
        dx = dxRef[0];
        dy = dyRef[0];

        // The width is scaled by the mean of the two scale factors. Width 2 with scales 1 and 3
        // gives 4.
        rec.setLineWidth(shape.getWidth() * (dx + dy) / 2f);
        // A zero vertical scale would divide by zero, so the ratio falls back to 1 before the
        // aspect factor is applied.
        if (dy != 0)
            rec.setMiterRatio(dx / dy);
        else
            rec.setMiterRatio(1f);

        // For example, dx 2, dy 1 and aspect 0.5 give a miter ratio of 1.0.
        rec.setMiterRatio(rec.getMiterRatio() * shape.getAspect());
        rec.setAngle(shape.getAngle());

        // apply the dash pattern
        rec.setDashArray(dashArray);

        // add arrow heads, if any
        if ((arrows.getStartArrowId() & 0xFFFF) > 0)
            rec.setStartArrow((ScalarValue) ctx.getRenderState().getPalette().getItem(arrows.getStartArrowId() & 0xFFFF));
        // Arrow id 0 means no arrow, and the field stays unset. A nonzero id indexes the palette
        // table.
        if ((arrows.getEndArrowId() & 0xFFFF) > 0)
            rec.setEndArrow((ScalarValue) ctx.getRenderState().getPalette().getItem(arrows.getEndArrowId() & 0xFFFF));
    }
}
