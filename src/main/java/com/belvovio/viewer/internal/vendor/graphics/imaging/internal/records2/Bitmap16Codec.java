/*
 * Reads and writes a Bitmap16 header and its bits between a WmfBitmap16 and the binary reader or
 * writer, using the same field order in both directions.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.records2;

import com.belvovio.viewer.internal.vendor.graphics.imaging.errors.ImageFormatException;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfBitmap16;
import com.belvovio.viewer.internal.binarywriter.RecordWriter;
import com.belvovio.viewer.internal.binarywriter.WmfBinaryReader;

public final class Bitmap16Codec {
    /**
     * With skipByteCount true, only 4 bytes are read into the bits, and the caller reads the real
     * pixel data itself, as DibRecordHandler does.
     */
    public static void readBitmap(WmfBitmap16 bitmap, WmfBinaryReader reader, boolean skipByteCount) {
        bitmap.setType(reader.readShort()); // Type
        bitmap.setWidth(reader.readShort()); // Width
        bitmap.setHeight(reader.readShort()); // Height
        bitmap.setWidthBytes(reader.readShort()); // WidthBytes
        bitmap.setPlanes(reader.readByte()); // Planes
        // Planes is masked to an unsigned value and must equal 1; any other value stops the read
        // with ImageFormatException.
        if ((bitmap.getPlanes() & 0xff) != 0x01) {
            throw new ImageFormatException("WmfBitmap16.Planes must be 0x01");
        }
        bitmap.setBitsPixel(reader.readByte()); // BitsPixel
        if (!skipByteCount) {
            // Addition binds tighter than the shifts, so each row is width times bits per pixel,
            // rounded up to 16 bits and given in bytes: width 10 at 1 bit gives 25>>4<<1 = 2
            // bytes, and height 5 gives 10 bytes.
            bitmap.setBits(reader.readBytes(((bitmap.getWidth() * (bitmap.getBitsPixel() & 0xff) + 15 >> 4 << 1) * bitmap.getHeight())));
        } else // Bits
        {
            bitmap.setBits(reader.readBytes(4));
        }
    }

    public static void writeBitmap(WmfBitmap16 bitmap, RecordWriter writer) {
        writer.writeShort(bitmap.getType());
        writer.writeShort(bitmap.getWidth());
        writer.writeShort(bitmap.getHeight());
        writer.writeShort(bitmap.getWidthBytes());
        // Planes is always written as 1, the only value read accepts.
        writer.writeByte((byte) 1);
        writer.writeByte(bitmap.getBitsPixel());

        if (bitmap.getBits() != null) {
            writer.writeBytes(bitmap.getBits());
        } else {
            // Null bits are written as 4 zero bytes, the same length that read takes when it skips
            // the byte count.
            writer.writeBytes(new byte[4]);
        }
    }

    private Bitmap16Codec() {
    }
}
