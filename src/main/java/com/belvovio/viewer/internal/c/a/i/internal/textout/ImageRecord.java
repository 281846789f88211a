/*
 * Record that fills a stored region with a chosen object. It carries two 2-byte indices, brush
 * first and then image. render looks up the region by image index, selects the brush index, fills,
 * and restores the state, so the selection lasts only for this fill.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.ClipRegion;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import java.io.IOException;

public final class ImageRecord extends BaseRecord
{
    short imageIndex;
    short brushIndex;

    public ImageRecord()
    {
    }

    /**
     * Both indices are cut to 16 bits, so values outside the short range change.
     */
    public ImageRecord(int imageIndex, int brushIndex)
    {
        this.imageIndex = (short) imageIndex;
        this.brushIndex = (short) brushIndex;
    }

    @Override
    public void readFrom(byte[] data, int index, int size) throws FormatException2, IOException
    {
        // The brush index comes before the image index in the data, the reverse of the
        // constructor's argument order.
        brushIndex = BinaryIo.readShort(data, index);
        index += 2;

        imageIndex = BinaryIo.readShort(data, index);
        index += 2;
    }

    @Override
    public int getType()
    {
        return 552;
    }

    @Override
    public int getDataSize()
    {
        return 4;
    }

    @Override
    public int writeTo(byte[] data, int index)
    {
        BinaryIo.writeShort(data, index, brushIndex);
        index += 2;

        BinaryIo.writeShort(data, index, imageIndex);
        index += 2;

        return index;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int recordIndex) throws FormatException2
    {
        // A missing region at this index is treated as a format error rather than being skipped.
        ClipRegion region = context.getFontObject(imageIndex);
        if (region == null)
        {
            throw new FormatException2("MetafileImage broken.");
        }

        // Saving before selectObject and restoring afterwards keeps the brush from staying
        // selected for later records.
        context.saveState();
        context.selectObject(brushIndex);
        context.fillShape(region);
        context.restoreState(-1);

        super.render(context, metafile, recordIndex);
    }
}
