/*
 * Reads and writes a record that becomes a GraphicsState: a rectangle, a run of 32-bit fields, two
 * colours, four integers that locate an image, two more integers, and the image itself. On read,
 * the four locating integers only configure a DibRecord, which pulls the pattern using the record
 * start and size. On write, DibRecord.computeOffsets recomputes them from the position where the
 * image will follow, and they are written into the same slots. The image itself is written last,
 * so the order of fields in write must mirror read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ArgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.codecs.ColorIo;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.DibRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class ExtTextRecordHandler extends BlockHandler
{
    @Override
    public boolean read(MetafileRecordBase[] ht, BinaryReader br, ReadContext context)
    {
        // offset of the record header
        long position = br.getBaseStream().getPosition() - 8L;
        GraphicsState to = new GraphicsState(ht[0]);
        to.setMatrix(RectangleSerializer.readRectangle(br));
        to.setLineCap(br.readInt32());
        to.setLineJoin(br.readInt32());
        to.setDashPhase(br.readInt32());
        to.setMiterLimit(br.readInt32());
        // The integer is wrapped in ArgbColor; write unwraps it with getArgb, so the value
        // round-trips.
        to.setColor(new ArgbColor(br.readInt32()));
        to.setAlpha(br.readInt32());
        to.setBlendMode(br.readInt32());
        to.setSoftMask(ColorIo.readColor(br));
        to.setFlatness(ColorCodec.readColor(br));
        to.setSmoothness(br.readInt32());
        int xBitmap = br.readInt32();
        int yBitmap = br.readInt32();
        int xMask = br.readInt32();
        int yMask = br.readInt32();
        to.setStrokeAdjust(br.readInt32());
        to.setRenderingIntent(br.readInt32());
        // The pattern is read last, after every fixed field, using the record start, the record
        // size and the four locating integers.
        to.setPattern(new DibRecord(position, to.getSize(), xBitmap, yBitmap, xMask, yMask).readBitmap(br));
        ht[0] = to;
        return true;
    }

    @Override
    public void write(MetafileRecordBase ht, BinaryWriter writer, WriteContext context)
    {
        GraphicsState to = TypeHelper.cast(ht, GraphicsState.class);
        RectangleSerializer.writeRectangle(writer, to.getMatrix());
        writer.writeInt32(to.getLineCap());
        writer.writeInt32(to.getLineJoin());
        writer.writeInt32(to.getDashPhase());
        writer.writeInt32(to.getMiterLimit());
        writer.writeInt32(to.getColor().getArgb());
        writer.writeInt32(to.getAlpha());
        writer.writeInt32(to.getBlendMode());
        ColorIo.writeColor(writer, to.getSoftMask());
        writer.writeInt32(to.getFlatness());
        writer.writeInt32(to.getSmoothness());
        int xBitmap = 0;
        int yBitmap = 0;
        int xPattern = 0;
        int yPattern = 0;
        // stream position past the remaining fixed fields of the record
        int current = 8 + (int) writer.getBaseStream().getPosition() + 24;
        // Single-element arrays act as out parameters: computeOffsets returns its four values by
        // filling element 0 of each.
        int[] offsets = new int[] { 0 };
        int[] masks = new int[] { 0 };
        int[] widths = new int[] { 0 };
        int[] heights = new int[] { 0 };
        DibRecord.computeOffsets(current, to.getPattern(), offsets, masks, widths, heights);
        // The four results are written into the same slots read takes them from: offsets, masks,
        // widths, then heights.
        xBitmap = offsets[0];
        yBitmap = masks[0];
        xPattern = widths[0];
        yPattern = heights[0];
        writer.writeInt32(xBitmap);
        writer.writeInt32(yBitmap);
        writer.writeInt32(xPattern);
        writer.writeInt32(yPattern);
        // These two fields are part of the 24 bytes counted into current, so adding or removing a
        // field here would shift the computed offsets.
        writer.writeInt32(to.getStrokeAdjust());
        writer.writeInt32(to.getRenderingIntent());
        // The image bytes follow all fixed fields, matching the position assumed when current was
        // computed; only the first and third computed values are passed here.
        DibRecord.writeBitmap(writer, to.getPattern(), xBitmap, xPattern);
    }
}
