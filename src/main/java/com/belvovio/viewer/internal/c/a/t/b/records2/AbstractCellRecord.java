/*
 * Parses a record with two 16-bit header values followed by bitmap bytes, and on playback
 * registers a texture brush built from that bitmap with the renderer. Subclasses only supply their
 * record number. read must run before playRecord, because payload stays null until then.
 */
package com.belvovio.viewer.internal.c.a.t.b.records2;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.paint3.BmpImage;
import com.belvovio.viewer.internal.paint3.TextureBrush;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.io.IOException;

/**
 * The abstract cell record.
 */
public abstract class AbstractCellRecord extends WmfRecord
{
    /**
     * Flag.
     */
    short flags;

    /**
     * Read but not processed.
     */
    short count;

    /**
     * Bitmap data.
     */
    BmpImage payload;

    /**
     * Initializes a new instance.
     */
    AbstractCellRecord()
    {
    }

    @Override
    public void read(byte[] record, int position, int recordSize) throws ImageException2, IOException {

        // Layout: flags at the start offset, count two bytes later, and the bitmap from four bytes
        // past the start.
        flags = BinaryUtils.readShort(record, position);
        position += 2;
        count = BinaryUtils.readShort(record, position);
        position += 2;

        this.payload = new BmpImage();
        // The length is recordSize minus the advanced position, so recordSize acts as an end
        // offset here: a start of 6 and a recordSize of 40 give 30 bytes beginning at offset 10.
        this.payload.setBytes(record, position, recordSize - position, false);
    }


    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 wmf, int parameter) throws ImageException2 {
        // The decoded image is wrapped in a TextureBrush, so the renderer receives a brush object
        // rather than the raw bitmap.
        renderer.addObject(new TextureBrush(this.payload.getImage()));

        super.playRecord(renderer, wmf, parameter);
    }



}
