package com.belvovio.viewer.internal.drawing.shape.fill;

import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;
import com.belvovio.viewer.internal.drawing.model2.TypedArray;
import com.belvovio.viewer.internal.drawing.engine.graphics.model.vector.paint.records.ColorRecord;
import com.belvovio.viewer.internal.drawing.engine.graphics.model.vector.paint.records.ColorSetRecord;
import com.belvovio.viewer.internal.drawing.engine.graphics.model.vector.paint.records.GradientFill;

/// <summary>
/// Gradient Fill Record handler.
/// </summary>
public class GradientFillHandler extends RecordReaderBase implements RecordHandler<ColorSetRecord> {
    /// <summary>
    /// Processes the record data.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    @Override
    public final void processRecord(StreamContext ctx, ColorSetRecord rec) {
        // The main record uses the first layout, which reads its stops inline.
        readGradientFill(ctx, rec);
    }

    /// <summary>
    /// Processes the record data extension.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    /// <param name="id">Extension identifier.</param>
    /// <param name="level">Nest level.</param>
    @Override
    public final void processExtension(StreamContext ctx, ColorSetRecord rec, byte id, int level) {
        // Extension 1 reads the second layout, which has no stops; extension 2 supplies them.
        // Every path goes through getOrCreateFill, so all of them fill the same GradientFill.
        if (id == 1) {
            // sub record containing the gradient fill
            readGradientFillAlt(ctx, rec);
        } else if (id == 2) {
            // sub record containing the list of gradient colors
            readGradientStops(ctx, rec);
        }
    }

    /// <summary>
    /// Finishes the record processing.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    /// <param name="level">Nest level.</param>
    @Override
    public final void finishRecord(StreamContext ctx, ColorSetRecord rec, int level) {
        // put record into render header
        rec.setFillType(3);
        // Gradient records are always stored as fill type 3, although the dispatcher selected them
        // with fill type 2.
        ctx.getHeader().add(rec);
    }

    /// <summary>
    /// Reads a first variant of the gradient fill record.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    private void readGradientFill(StreamContext ctx, ColorSetRecord rec) {
        GradientFill fill = getOrCreateFill(rec);

        // These reads follow the byte layout in order. The stop count stored here is separate from
        // the count that readGradientStops reads for itself.
        fill.setStopCount(ctx.getReader().readUInt16() & 0xFFFF);
        fill.setStartX(ctx.getReader().readUInt16());
        fill.setStartY(ctx.getReader().readUInt16());
        fill.setAngle(ctx.getReader().getAngle());
        // Only this layout has the two-byte gap. The second layout has no gap but ends with two
        // extra 16-bit fields.
        ctx.getStream().seek(2L, 1); // aligning
        fill.setWidth(ctx.getReader().readUInt32());
        fill.setHeight(ctx.getReader().readUInt32());
        fill.setFlags(ctx.getReader().readUInt16());
        fill.setShape(ctx.getReader().readUInt16());

        // read gradient stops
        readGradientStops(ctx, rec);
    }

    /// <summary>
    /// Reads a second variant of the gradient fill record.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    private static void readGradientFillAlt(StreamContext ctx, ColorSetRecord rec) {
        GradientFill fill = getOrCreateFill(rec);

        PrecisionReader reader = ctx.getReader();
        fill.setStopCount(reader.readUInt16() & 0xFFFF);
        fill.setStartX(reader.readUInt16());
        fill.setStartY(reader.readUInt16());
        fill.setAngle(reader.getAngle());
        fill.setWidth(reader.readUInt32());
        fill.setHeight(reader.readUInt32());
        fill.setFlags(reader.readUInt16());
        fill.setShape(reader.readUInt16());
        // These two fields exist only in the second layout.
        fill.setExtra1(reader.readUInt16());
        fill.setExtra2(reader.readUInt16());
    }

    /// <summary>
    /// Reads the gradient colors and positions.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    private void readGradientStops(StreamContext ctx, ColorSetRecord rec) {
        GradientFill fill = getOrCreateFill(rec);

        PrecisionReader reader = ctx.getReader();
        int count = reader.readUInt16();
        int[] countRef = { count };
        // clampCount may lower the count and writes the result back through the one-element array.
        clampCount(ctx, countRef, 4);
        int stopCount = countRef[0];
        // Each call replaces both arrays, so stops from an earlier call are dropped. A count of 0
        // gives empty arrays, and the loop reads nothing.
        fill.setStops(new ColorRecord[stopCount & 0xFFFF]);
        fill.setOffsets(new float[stopCount & 0xFFFF]);

        ColorRecord[] stops = fill.getStops();
        float[] offsets = fill.getOffsets();
        TypedArray colors = ctx.getRenderState().getColors();
        // Each stop is two unsigned 16-bit values: a color index, then an offset in hundredths.
        // For example, 50 becomes 0.5 and 100 becomes 1.0.
        for (int i = 0; (i & 0xFFFF) < (stopCount & 0xFFFF); i++) {
            int colorId = reader.readUInt16();
            int offset = reader.readUInt16();
            // The color id indexes the render state's color table, and the entry is cast to
            // ColorRecord.
            stops[i & 0xFFFF] = (ColorRecord) colors.getItem(colorId & 0xFFFF);
            offsets[i & 0xFFFF] = (offset & 0xFFFF) / 100f;
        }
    }

    /**
     * Creates the fill on first use, so the main record and its extensions share one instance.
     */
    private static GradientFill getOrCreateFill(ColorSetRecord rec) {
        GradientFill fill = rec.getGradientFill();
        if (fill == null) {
            fill = new GradientFill();
            rec.setGradientFill(fill);
        }
        return fill;
    }
}
