package com.belvovio.viewer.internal.drawing.shape.fill;

import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.drawing.engine.graphics.model.vector.paint.records.ColorRecord;
import com.belvovio.viewer.internal.drawing.engine.graphics.model.vector.paint.records.ColorSetRecord;
import com.belvovio.viewer.internal.drawing.engine.graphics.model.vector.paint.records.PercentFill;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/// <summary>
/// EMU Fill Record handler.
/// </summary>
public class EmuFillHandler implements RecordHandler<ColorSetRecord> {
    /**
     * Written as the record's fill type in finishRecord. The dispatcher passes 5 for both fill
     * types 7 and 8.
     */
    private final int type;

    public EmuFillHandler(int type) {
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
            // sub record containing fill properties
            readFillPropertiesEmu(ctx, rec);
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
        // put the record into render header
        rec.setFillType(type);
        ctx.getHeader().add(rec);
    }

    /// <summary>
    /// Reads fill properties.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    private static void readFillProperties(StreamContext ctx, ColorSetRecord rec) {
        // Layout: fill id, two signed 32-bit offsets, three ratios in hundredths, flags, one pad
        // byte, start and end color ids, and an unused 16-bit value.
        int fillId = ctx.getReader().readUInt16();
        int offsetX = ctx.getReader().readInt32();
        int offsetY = ctx.getReader().readInt32();
        // For example, a stored 250 becomes 2.5.
        float widthRatio = (ctx.getReader().readUInt16() & 0xFFFF) / 100f;
        float heightRatio = (ctx.getReader().readUInt16() & 0xFFFF) / 100f;
        float depthRatio = (ctx.getReader().readUInt16() & 0xFFFF) / 100f;
        int flags = ctx.getReader().readUInt16();
        ctx.getStream().seek(1L, 1); // aligning

        // decode offset
        float offX, offY;
        // Bit 0x0004 both marks the offsets as percents and sets tiling below.
        if ((flags & 0xFFFF & 0x0004) > 0) {
            // offset is stored in percents: divide by 100.0
            offX = offsetX / 100f;
            offY = offsetY / 100f;
        } else {
            // Without the percent bit, the main record divides by 1000, so 5000 gives 5.0. The
            // extension divides by 254000 instead.
            offX = offsetX / 1000f;
            offY = offsetY / 1000f;
        }

        // read color index
        int startId = ctx.getReader().readUInt16();
        int endId = ctx.getReader().readUInt16();
        // The value is unused, but it must be read so the stream moves past it.
        ctx.getReader().readUInt16(); // skipped

        // take colors from the color table
        rec.setStartColor((ColorRecord) ctx.getRenderState().getColors().getItem(startId & 0xFFFF));
        // The start and end colors are set on the ColorSetRecord itself, not on the PercentFill.
        rec.setEndColor((ColorRecord) ctx.getRenderState().getColors().getItem(endId & 0xFFFF));

        // apply values to fill record
        PercentFill fill = getOrCreateFill(rec);
        // The images come from the clip-path table, indexed by fill id. A missing entry leaves the
        // images unchanged.
        ObjectList images = (ObjectList) ctx.getRenderState().getClipPaths().getItem(fillId & 0xFFFF);
        if (images != null)
            fill.setImages((ImageData[]) images.toArray(new ImageData[0]));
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
    /// Reads fill properties of the extension sub record.
    /// </summary>
    /// <param name="ctx">Read context.</param>
    /// <param name="rec">Current record.</param>
    private static void readFillPropertiesEmu(StreamContext ctx, ColorSetRecord rec) {
        int fillId = ctx.getReader().readUInt16();
        // The extension layout adds three bytes after the fill id.
        ctx.getStream().seek(3L, 1); // aligning
        int offsetX = ctx.getReader().readInt32();
        int offsetY = ctx.getReader().readInt32();
        float widthRatio = (ctx.getReader().readUInt16() & 0xFFFF) / 100f;
        float heightRatio = (ctx.getReader().readUInt16() & 0xFFFF) / 100f;
        float depthRatio = (ctx.getReader().readUInt16() & 0xFFFF) / 100f;
        int flags = ctx.getReader().readUInt16();
        ctx.getStream().seek(1L, 1); // aligning

        // decode offset
        float offX, offY;
        if ((flags & 0xFFFF & 0x0004) > 0) {
            // offset is stored in percents: divide by 100.0
            offX = offsetX / 100f;
            offY = offsetY / 100f;
        } else {
            // For example, 254000 gives 1.0 and 127000 gives 0.5.
            offX = offsetX / 254000f;
            offY = offsetY / 254000f;
        }

        // read color index
        int startId = ctx.getReader().readUInt16();
        int endId = ctx.getReader().readUInt16();
        ctx.getReader().readUInt16(); // skipped

        // take colors from the color table
        rec.setStartColor((ColorRecord) ctx.getRenderState().getColors().getItem(startId & 0xFFFF));
        rec.setEndColor((ColorRecord) ctx.getRenderState().getColors().getItem(endId & 0xFFFF));

        // apply values to fill record
        PercentFill fill = getOrCreateFill(rec);
        // Images are looked up in the clip-path table, as in the main record. A missing entry
        // leaves them unchanged.
        ObjectList images = (ObjectList) ctx.getRenderState().getClipPaths().getItem(fillId & 0xFFFF);
        if (images != null)
            fill.setImages((ImageData[]) images.toArray(new ImageData[0]));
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
