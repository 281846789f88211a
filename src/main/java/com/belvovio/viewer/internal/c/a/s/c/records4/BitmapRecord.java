package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.c.writers2.BitmapWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

/**
 * Bitmap record holding its placement, extents, flags and raw data. toImage decodes it through the
 * BitmapWriter encoding.
 */
public class BitmapRecord extends DeepCopyable {

    // Backing store for the <see cref="XOrigin"/> property.
    private short xOrigin;

    // Backing store for the <see cref="YOrigin"/> property.
    private short yOrigin;

    // Backing store for the <see cref="XExtent"/> property.
    private short xExtent;

    // Backing store for the <see cref="YExtent"/> property.
    private short yExtent;

    // Backing store for the <see cref="Flags"/> property.
    private byte flags;

    // Backing store for the <see cref="Reserved"/> property.
    private byte reserved;

    // Backing store for the <see cref="Data"/> property.
    private byte[] data;

    /**
     * Bitmap x location.
     */
    public final short getXOrigin() {
        return this.xOrigin;
    }

    public final void setXOrigin(short value) {
        this.xOrigin = value;
    }

    /**
     * Bitmap y location.
     */
    public final short getYOrigin() {
        return this.yOrigin;
    }

    public final void setYOrigin(short value) {
        this.yOrigin = value;
    }

    /**
     * Bitmap width.
     */
    public final short getXExtent() {
        // Extents are signed 16-bit, so a stored 0xFFFF reads as -1.
        return this.xExtent;
    }

    public final void setXExtent(short value) {
        this.xExtent = value;
    }

    /**
     * Bitmap height.
     */
    public final short getYExtent() {
        return this.yExtent;
    }

    public final void setYExtent(short value) {
        this.yExtent = value;
    }

    public final byte getFlags() {
        return this.flags;
    }

    public final void setFlags(byte value) {
        this.flags = value;
    }

    /**
     * Reserved.
     */
    public final byte getReserved() {
        return this.reserved;
    }

    /**
     * Bitmap data
     */
    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Converts this bitmap record to an image.
     *
     * @return An image object representing the bitmap data of this record.
     */
    public final RasterBitmap toImage() {
        // The record is encoded into an in-memory stream and then decoded back. The finally block
        // disposes the stream even when writing or decoding throws.
        BufferStream stream = new BufferStream();
        try {
            RecordWriter writer = new RecordWriter(stream);

            BitmapWriter bitmapWriter = new BitmapWriter();
            bitmapWriter.write(writer, this);

            // The stream must be rewound: after writing, the position sits at the end and decoding
            // would start there.
            stream.setPosition(0);
            // The cast requires the decoder to return a RasterBitmap; any other result throws
            // ClassCastException.
            return (RasterBitmap) PixelFormats.fromStream(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

}
