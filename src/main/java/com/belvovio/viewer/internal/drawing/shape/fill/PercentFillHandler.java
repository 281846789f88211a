package com.belvovio.viewer.internal.drawing.shape.fill;

import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.drawing.model2.RenderState;
import com.belvovio.viewer.internal.drawing.model2.TypedArray;
import com.belvovio.viewer.internal.drawing.engine.graphics.model.vector.paint.Brush;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.drawing.engine.graphics.model.vector.paint.records.ColorSetRecord;
import com.belvovio.viewer.internal.drawing.engine.graphics.model.vector.paint.records.PercentFill;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/// <summary>
/// Percent Fill Record handler.
/// </summary>
public class PercentFillHandler implements RecordHandler<ColorSetRecord> {
    /**
     * Written as the record's fill type in finishRecord; the dispatcher passes 6 or 7. In the
     * extension it also picks the image source: 6 uses path sets, 7 uses brushes.
     */
    private final int type;

    public PercentFillHandler(int type) {
        this.type = type;
    }

    /// <summary>
    /// Processes the record data.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    @Override
    public final void processRecord(StreamContext ctx, ColorSetRecord rec) {
        readFillProperties(ctx, rec);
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
        if (id == 1) {
            // sub record containing pattern fill properties
            readPatternFillProperties(ctx, rec);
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
        rec.setFillType(type);
        ctx.getHeader().add(rec);
    }

    /// <summary>
    /// Reads fill properties.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    private static void readFillProperties(StreamContext ctx, ColorSetRecord rec) {
        PrecisionReader reader = ctx.getReader();
        // Layout: 16-bit fill id, two signed 32-bit offsets, three 16-bit ratios in hundredths,
        // 16-bit flags, then a rectangle.
        int fillId = reader.readUInt16();
        int offsetX = reader.readInt32();
        int offsetY = reader.readInt32();
        // Ratios are stored in hundredths, so a stored 150 becomes 1.5.
        float widthRatio = 0.01f * (reader.readUInt16() & 0xFFFF);
        float heightRatio = 0.01f * (reader.readUInt16() & 0xFFFF);
        float depthRatio = 0.01f * (reader.readUInt16() & 0xFFFF);
        int flags = reader.readUInt16();

        // decode offset
        float offX, offY;
        // Bit 0x0004 both marks the offsets as percents and sets tiling below. Bit 0x0001 sets
        // alignment and 0x0002 sets mirroring.
        if ((flags & 0xFFFF & 0x0004) > 0) {
            // offset is stored in percents: scale by 0.01
            offX = offsetX * 0.01f;
            offY = offsetY * 0.01f;
        } else {
            // offsets are converted by the reader
            offX = reader.scaleToUnits(offsetX, 1);
            offY = reader.scaleToUnits(offsetY, 1);
        }

        // the rectangle is read and discarded
        reader.readRectangle();

        // set fill data
        PercentFill fill = getOrCreateFill(rec);
        TypedArray pathSets = ctx.getRenderState().getPathSets();
        // If the path-set table is absent or has no entry for the id, the images are left
        // unchanged.
        if (pathSets != null && pathSets.getItem(fillId & 0xFFFF) != null)
            fill.setImages((ImageData[]) ((ObjectList) pathSets.getItem(fillId & 0xFFFF)).toArray(new ImageData[0]));
        fill.setWidthRatio(widthRatio);
        fill.setHeightRatio(heightRatio);
        fill.setDepthRatio(depthRatio);
        fill.setOffsetX(offX);
        fill.setOffsetY(offY);
        fill.setTiled((flags & 0xFFFF & 0x0004) > 0);
        fill.setAlignment((flags & 0xFFFF & 0x0001) > 0 ? 1 : 0);
        fill.setMirrored((flags & 0xFFFF & 0x0002) > 0);
    }

    /// <summary>
    /// Reads pattern fill properties.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    private void readPatternFillProperties(StreamContext ctx, ColorSetRecord rec) {
        PrecisionReader reader = ctx.getReader();
        int fillId = reader.readUInt16();
        // The extension layout adds three bytes after the id and one byte after the flags,
        // compared with the main layout.
        ctx.getStream().seek(3L, 1); // aligning
        int offsetX = reader.readInt32();
        int offsetY = reader.readInt32();
        float widthRatio = 0.01f * (reader.readUInt16() & 0xFFFF);
        float heightRatio = 0.01f * (reader.readUInt16() & 0xFFFF);
        float depthRatio = 0.01f * (reader.readUInt16() & 0xFFFF);
        int flags = reader.readUInt16();
        ctx.getStream().seek(1L, 1); // aligning

        // decode offset
        float offX, offY;
        if ((flags & 0xFFFF & 0x0004) > 0) {
            // offset is stored in percents: scale by 0.01
            offX = offsetX * 0.01f;
            offY = offsetY * 0.01f;
        } else {
            // offsets are converted by the reader
            offX = reader.scaleToUnits(offsetX, 2);
            offY = reader.scaleToUnits(offsetY, 2);
        }

        // the rectangle is read and discarded
        reader.readRectangle();

        // set fill data
        PercentFill fill = getOrCreateFill(rec);
        RenderState renderState = ctx.getRenderState();
        // Only types 6 and 7 set images here. Any other type leaves them unchanged.
        if (type == 6) {
            TypedArray pathSets = renderState.getPathSets();
            if (pathSets != null && pathSets.getItem(fillId & 0xFFFF) != null) {
                fill.setImages((ImageData[]) ((ObjectList) pathSets.getItem(fillId & 0xFFFF)).toArray(new ImageData[0]));
            }
        } else if (type == 7) {
            // Type 7 takes the same fill id from the brush table instead.
            fill.setImages((Brush) renderState.getBrushes().getItem(fillId & 0xFFFF));
        }
        fill.setWidthRatio(widthRatio);
        fill.setHeightRatio(heightRatio);
        fill.setDepthRatio(depthRatio);
        fill.setOffsetX(offX);
        fill.setOffsetY(offY);
        fill.setTiled((flags & 0xFFFF & 0x0004) > 0);
        fill.setAlignment((flags & 0xFFFF & 0x0001) > 0 ? 1 : 0);
        fill.setMirrored((flags & 0xFFFF & 0x0002) > 0);
    }

    /**
     * Creates the fill on first use, so the main record and its extension share one instance.
     */
    private static PercentFill getOrCreateFill(ColorSetRecord rec) {
        PercentFill fill = rec.getPercentFill();
        if (fill == null) {
            fill = new PercentFill();
            rec.setPercentFill(fill);
        }
        return fill;
    }
}
