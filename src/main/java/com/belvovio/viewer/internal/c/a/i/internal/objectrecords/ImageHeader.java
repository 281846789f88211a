/*
 * Parses, sizes, writes and replays a pen-creation record. Its body holds an object id, the
 * offsets and sizes of an optional bitmap, two integers, a fill description in long form and a
 * counted list of dash entries. read fills the fields from a byte buffer. getBodySize and write
 * follow the same layout, so a caller can size a buffer and then serialize into it. processRecord
 * turns the stored fields into a DrawingPen and registers it with the renderer under objectId;
 * when ids are renumbered, setIndices must run before that.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.DrawingPen;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FillSpec;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.PenStyle;

import java.io.IOException;

/**
 * Represents EMR_EXTCREATEPEN binary record.
 */
public final class ImageHeader extends Record {
    /**
     * Handle under which processRecord stores the pen; setIndices rewrites it through the
     * inherited lookup.
     */
    int objectId;
    int frameWidth;
    int frameHeight;
    FillSpec data;
    int[] indices;
    BmpImage extra;


    public ImageHeader() {}

    /**
     * Builds the record from an existing pen: frameWidth takes the pen's miter limit, frameHeight
     * takes its style, and no bitmap is attached, so write emits zero bitmap offsets and sizes.
     */
    public ImageHeader(PenStyle pen, int handleID) {
        objectId = handleID;
        data = pen.getFill();
        extra = null;
        frameWidth = pen.getMiterLimit();
        frameHeight = pen.getStyle();
        indices = pen.getDashArray();
    }

    @Override
    public int getType() {
        return 95;
    }

    @Override
    public void setIndices(int[] indices) {
        objectId = lookup(indices, objectId);
    }

    @Override
    public void read(byte[] data, int startOffset, int size) throws FormatException2, IOException {
        // The bitmap offsets in the record count from 8 bytes before the body, so they are
        // resolved against this base rather than against startOffset.
        int baseOffsetPosition = startOffset - 8;

        objectId = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        int bitmapInfoOffset = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        int bitmapInfoSize = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        int bitmapBitsOffset = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        int bitmapBitsSize = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        frameWidth = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        frameHeight = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        this.data = new FillSpec();
        startOffset = startOffset + this.data.readLongForm(data, startOffset);

        int styleEntryCount = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        // Rejects negative counts and any count whose 4-byte entries would run past the end of the
        // buffer. Dividing the remaining length, instead of multiplying the count, avoids int
        // overflow; with 10 bytes left the limit is 2, so a count of 3 throws.
        if (styleEntryCount < 0 || styleEntryCount > (data.length - startOffset) / 4) {
            throw new IOException("Invalid style entry count: " + styleEntryCount);
        }

        indices = new int[styleEntryCount];
        for (int i = 0; i < styleEntryCount; i++) {
            indices[i] = BinaryIo.readInt(data, startOffset);
            startOffset += 4;
        }

        // A zero or negative info offset means the record carries no bitmap, and extra is left
        // unset.
        if (bitmapInfoOffset > 0) {
            extra = new BmpImage();
            extra.copyRawBitmap(data, baseOffsetPosition + bitmapInfoOffset, bitmapInfoSize, baseOffsetPosition + bitmapBitsOffset, bitmapBitsSize);
        }
    }

    @Override
    public int getBodySize() {
        int indicesCount = indices != null ? indices.length : 0;

        // The 32 covers the seven leading ints plus the dash count. For example, a 12-byte fill
        // long form with two dash entries and no bitmap gives 32 + 12 + 8 = 52.
        return 32 + (data != null ? data.longFormSize() : 0) + indicesCount * 4 + (extra != null ? extra.getByteCount() : 0);
    }

    @Override
    public int write(byte[] data, int startOffset) {
        int baseOffsetPosition = startOffset - 8;

        BinaryIo.writeInt(data, startOffset, objectId);
        startOffset += 4;

        // All four bitmap fields stay zero when no bitmap is attached, which read takes to mean no
        // bitmap.
        int bitmapInfoOffset = 0;
        int bitmapInfoSize = 0;
        int bitmapBitsOffset = 0;
        int bitmapBitsSize = 0;

        if (extra != null) {
            // The bitmap is placed right after the dash entries, and the added 8 makes the offset
            // relative to the same base that read uses. With a 12-byte fill and two dash entries,
            // the info offset is 32 + 12 + 8 + 8 = 60, and the pixel data follows at 60 plus the
            // header size.
            bitmapInfoOffset = 32 + (this.data != null ? this.data.longFormSize() : 0) + (indices != null ? indices.length : 0) * 4 + 8;
            bitmapInfoSize = extra.getHeaderSize();
            bitmapBitsOffset = bitmapInfoOffset + bitmapInfoSize;
            bitmapBitsSize = extra.getPixelDataLength();
        }

        BinaryIo.writeInt(data, startOffset, bitmapInfoOffset);
        startOffset += 4;

        BinaryIo.writeInt(data, startOffset, bitmapInfoSize);
        startOffset += 4;

        BinaryIo.writeInt(data, startOffset, bitmapBitsOffset);
        startOffset += 4;

        BinaryIo.writeInt(data, startOffset, bitmapBitsSize);
        startOffset += 4;

        BinaryIo.writeInt(data, startOffset, frameWidth);
        startOffset += 4;

        BinaryIo.writeInt(data, startOffset, frameHeight);
        startOffset += 4;

        startOffset = this.data.writeLongForm(data, startOffset);

        if (indices != null) {
            BinaryIo.writeInt(data, startOffset, indices.length);
            startOffset += 4;
            for (int i = 0; i < indices.length; i++) {
                BinaryIo.writeInt(data, startOffset, indices[i]);
                startOffset += 4;
            }

            // The position returned by copyDibTo becomes the end of the written record.
            if (bitmapInfoOffset > 0) {
                startOffset = extra.copyDibTo(data, baseOffsetPosition + bitmapInfoOffset);
            }
        } else {
            BinaryIo.writeInt(data, startOffset, 0);
            startOffset += 4;
        }

        // Returns the position just after the last byte written, so the caller can write records
        // back to back.
        return startOffset;
    }

    @Override
    protected void processRecord(GraphicsRenderer renderer, Metafile2 img, int offset) throws FormatException2 {
        // Passes frameWidth and frameHeight in that order, together with the fill, the dash
        // entries and the bitmap.
        DrawingPen pen = new DrawingPen(frameWidth, frameHeight, data, indices, extra);
        renderer.putObject(objectId, pen);
    }
    
    public BmpImage getExtra() {
        return extra;
    }
}
