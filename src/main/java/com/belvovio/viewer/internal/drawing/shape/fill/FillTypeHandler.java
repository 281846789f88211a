package com.belvovio.viewer.internal.drawing.shape.fill;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing.engine.graphics.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;
import com.belvovio.viewer.internal.drawing.engine.graphics.model.vector.paint.records.ColorSetRecord;

/// <summary>
/// Fill Type record content handler.
/// </summary>
public class FillTypeHandler extends RecordReaderBase implements RecordHandler<Object> {
    /// <summary>
    /// Processes the record data.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    @Override
    public final void processRecord(StreamContext ctx, Object rec) {
        // The record body starts with an unsigned 16-bit fill type, which picks the handler for
        // the rest of the record.
        dispatchFillType(ctx);
    }

    /// <summary>
    /// Processes the record data extension.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    /// <param name="id">Extension identifier.</param>
    /// <param name="level">Nest level.</param>
    @Override
    public final void processExtension(StreamContext ctx, Object rec, byte id, int level) {
        // Extension ids other than 1 and 2 are ignored here.
        switch (id) {
            case 1:
                // sub record containing the fill type
                dispatchFillType(ctx);
                break;
            case 2:
                // place fill image record on a render header
                writeFillImage(ctx);
                break;
            default:
                break;
        }
    }

    /// <summary>
    /// Finishes the record processing.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    /// <param name="level">Nest level.</param>
    @Override
    public final void finishRecord(StreamContext ctx, Object rec, int level) { }

    /// <summary>
    /// Reads the fill type and record data.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    private void dispatchFillType(StreamContext ctx) {
        // Any value without a case below throws NotSupportedException, including 0, 3, 4 and 5.
        int fillType = ctx.getReader().readUInt16();

        switch (fillType) {
            case 1:
                createAndRead(ColorSetRecord.class, ctx, new OffsetRecordHandler(), 0);
                break;
            case 2:
                createAndRead(ColorSetRecord.class, ctx, new GradientFillHandler(), 0);
                break;
            case 6:
                // PostScript and texture fills get named messages. The default case reports the
                // raw number.
                throw new NotSupportedException("FillType: PostScript");
            case 7:
            // Types 7 and 8 share one handler and are both stored as fill type 5. Types 9 and 10
            // become 6 and 7. Each handler writes this number as the fill type in finishRecord.
            case 8:
                createAndRead(ColorSetRecord.class, ctx, new EmuFillHandler(5), 0);
                break;
            case 9:
                createAndRead(ColorSetRecord.class, ctx, new PercentFillHandler(6), 0);
                break;
            case 10:
                createAndRead(ColorSetRecord.class, ctx, new PercentFillHandler(7), 0);
                break;
            case 11:
                throw new NotSupportedException("FillType: Texture");
            default:
                throw new NotSupportedException("FillType: " + fillType);
        }
    }

    /// <summary>
    /// Writes a fill image record data to a render header.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    private static void writeFillImage(StreamContext ctx) {
        // For extension 2 only the matrix is read, and it goes straight into the header. No
        // ColorSetRecord is created.
        Matrix2 matrix = ctx.getReader().readPoints();
        ctx.getHeader().add(matrix);
    }
}
