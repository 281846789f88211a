/*
 * Reads and writes the bitmap shared by the record handlers. readBitmapRecord picks the long or
 * compact header layout from the leading size word and works out the pixel-data length. Whatever
 * lies between the header end and the pixel data is treated as the color table. writeBitmapRecord
 * emits the header in the layout of its stored type, then the color table and bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loader.BackingLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BinaryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitmapInfoHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records.CompactInfoHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records.InfoHeaderBase;

/*package*/ final class WmfBitmapIo {
    static void readBitmapRecord(BinaryBuffer bitmap, ImageStreamReader reader, int colorUsage, long recordSize) {
        int headerSize = reader.readInt32();
        int bitsLength;
        // Any size other than 12 takes the long layout: ten fields follow the size word, read in
        // order, and the size is kept exactly as read.
        if (headerSize != 12) {
            BitmapInfoHeader header = new BitmapInfoHeader();
            bitmap.setHeader(header);
            header.setSize(headerSize);
            header.setWidth(reader.readInt32());
            header.setHeight(reader.readInt32());
            header.setPlanes(reader.readInt16());
            header.setBitCount((short) reader.readUInt16());
            header.setCompression(reader.readInt32());
            header.setSizeImage(reader.readInt32());
            header.setXPelsPerMeter(reader.readInt32());
            header.setYPelsPerMeter(reader.readInt32());
            header.setColorUsed(reader.readInt32());
            header.setColorImportant(reader.readInt32());
            BitmapInfoHeader storedHeader = TypeHelper.as(bitmap.getHeader(), BitmapInfoHeader.class);
            // For compression codes 0, 3 and 11 the pixel length is computed from width, planes,
            // bit count and height; any other code trusts the stored sizeImage instead.
            switch (storedHeader.getCompression()) {
                case 0:
                case 3:
                case 11:
                    bitsLength = bitmapLength(storedHeader.getWidth(), storedHeader.getPlanes(), storedHeader.getBitCount(), storedHeader.getHeight());
                    break;

                default:
                    bitsLength = storedHeader.getSizeImage();
                    break;
            }

            // This runs after the length is chosen, and codes 3 and 0 share the computed branch,
            // so the rewrite changes only the compression later written out, not how many bytes
            // are read.
            if (header.getBitCount() >= 24 && header.getCompression() == 3) {
                storedHeader.setCompression(0);
            }
        } else {
            // a 12-byte header is the compact core header
            CompactInfoHeader header = new CompactInfoHeader();
            bitmap.setHeader(header);
            header.setSize(headerSize);
            header.setWidth(reader.readInt16());
            header.setHeight(reader.readInt16());
            header.setPlanes(reader.readInt16());
            header.setBitCount((short) reader.readUInt16());
            CompactInfoHeader storedHeader = TypeHelper.as(bitmap.getHeader(), CompactInfoHeader.class);
            bitsLength = bitmapLength(storedHeader.getWidth(), storedHeader.getPlanes(), storedHeader.getBitCount(), storedHeader.getHeight());
        }

        // the record size is counted in 16-bit words; what lies between the header and the pixel data is the color table
        long available = reader.getAnchor() + recordSize * 2L - reader.getPosition();
        // The third test keeps the leftover within int range so the cast below cannot lose bits;
        // for example, bitsLength 32 with 40 available leaves 8 color-table bytes.
        if (bitsLength < 0 || bitsLength > available || available - bitsLength > Integer.MAX_VALUE) {
            throw new ArgumentException("wmfDeviceIndependentBitmap size error!");
        }

        int colorTableLength = (int) (available - bitsLength);
        if (colorTableLength > 3) {
            int alignedLength;
            // The leftover is rounded down according to color usage: with 7 bytes, usage 0 keeps
            // 4, usage 1 keeps 6, and any other usage reads zero bytes.
            switch (colorUsage) {
                case 0:
                    alignedLength = colorTableLength & ~3;
                    break;

                case 1:
                    alignedLength = colorTableLength & ~1;
                    break;

                default:
                    alignedLength = 0;
                    break;
            }

            bitmap.setColorTable(reader.readBytes(alignedLength));
        }

        bitmap.setBits(reader.readBytes(bitsLength));
    }

    static void writeBitmapRecord(BinaryBuffer bitmap, PsdWriter writer) {
        InfoHeaderBase header = bitmap.getHeader();
        // A bitmap that has raw data but no parsed header gets one from BackingLoader.loadHeader
        // before the layout is chosen; with neither, the header stays null and the branch below
        // throws.
        if (header == null && bitmap.getRawData() != null) {
            BackingLoader.loadHeader(bitmap);
            header = bitmap.getHeader();
        }

        BitmapInfoHeader infoHeader = TypeHelper.as(header, BitmapInfoHeader.class);
        if (infoHeader != null) {
            writer.writeInt32(infoHeader.getSize());
            writer.writeInt32(infoHeader.getWidth());
            writer.writeInt32(infoHeader.getHeight());
            writer.writeInt16(infoHeader.getPlanes());
            writer.writeUInt16((int) infoHeader.getBitCount());
            writer.writeInt32(infoHeader.getCompression());
            // The size-image slot is filled with the actual bits length, or 0 when bits are null,
            // so it matches the bytes written after the header.
            writer.writeInt32(bitmap.getBits() != null ? bitmap.getBits().length : 0);
            writer.writeInt32(infoHeader.getXPelsPerMeter());
            writer.writeInt32(infoHeader.getYPelsPerMeter());
            writer.writeInt32(infoHeader.getColorUsed());
            writer.writeInt32(infoHeader.getColorImportant());
        } else {
            CompactInfoHeader compactHeader = TypeHelper.as(header, CompactInfoHeader.class);
            if (compactHeader == null) {
                throw new ArgumentException("wmfDeviceIndependentBitmap header error!");
            }

            writer.writeInt32(compactHeader.getSize());
            writer.writeInt16(compactHeader.getWidth());
            writer.writeInt16(compactHeader.getHeight());
            writer.writeInt16(compactHeader.getPlanes());
            writer.writeUInt16((int) compactHeader.getBitCount());
        }

        // Null parts are skipped rather than written empty, so a bitmap without a color table goes
        // straight from header to bits.
        if (bitmap.getColorTable() != null) {
            writer.writeBytes(bitmap.getColorTable());
        }

        if (bitmap.getBits() != null) {
            writer.writeBytes(bitmap.getBits());
        }
    }

    /**
     * Rows are padded to a multiple of 32 bits: width 10, planes 1 and bitCount 24 give 240 bits,
     * which round up to 256, a stride of 32 bytes.
     */
    private static int bitmapLength(long width, long planes, long bitCount, long height) {
        long stride = ((width * planes * bitCount + 31) & ~31L) >> 3;
        // The inputs are widened to long so the product cannot overflow; a negative input such as
        // a negative width makes the stride negative, and it is rejected here.
        if (stride < 0 || stride > Integer.MAX_VALUE) {
            throw new ArgumentException("wmfDeviceIndependentBitmap size error!");
        }

        // The sign of height is dropped, so heights 5 and -5 both give 32 * 5 = 160 bytes.
        long length = stride * Math.abs(height);
        if (length > Integer.MAX_VALUE) {
            throw new ArgumentException("wmfDeviceIndependentBitmap size error!");
        }

        return (int) length;
    }

    private WmfBitmapIo() {
    }
}
