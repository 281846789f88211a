/*
 * Turns an in-memory device-independent bitmap into a complete BMP file by reading its 40-byte
 * info header and working out how many bytes the header, colour table and pixels take. It then
 * prepends a 14-byte file header that points at the pixel data. It returns null when the computed
 * length is negative or larger than the input, or when an InvalidStateException is raised inside
 * the try block.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.core.lib.slides.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

class BitmapWrapper {
    static byte[] wrapDibAsBitmap(final byte[] device_independent_bitmap) {
        try {
            DibInfoHeader h = new DibInfoHeader(device_independent_bitmap, 0);
            long imageSize = h.imageSize;
            if (imageSize == 0) {
                // With no stored image size, each row is padded to a multiple of 32 bits: width 10
                // at 24 bits gives 240 bits, rounded to 256, so 32 bytes per row. Height -5
                // (top-down) counts as 5 rows, giving 160 bytes.
                imageSize = ((((long) h.width * h.bitCount + 31) & ~31L) >> 3) * Math.abs((long) h.height);
            }

            if (h.colorsUsed == 0 && h.bitCount < 16) {
                // Below 16 bits per pixel, an unset count means a full colour table: 8 bits gives
                // 256 entries of 4 bytes, 1024 bytes.
                h.colorsUsed = 1 << h.bitCount;
            }

            long paletteSize = (long) h.colorsUsed * 4;
            // Summed in long so large header values cannot wrap before the bounds check; input
            // bytes past this length are left out of the output.
            long dibLength = (long) h.headerSize + paletteSize + imageSize;
            if (h.headerSize < 0 || paletteSize < 0 || imageSize < 0
                    || dibLength > device_independent_bitmap.length) {
                return null;
            }

            h.imageSize = (int) imageSize;

            BmpFileHeader fh = new BmpFileHeader();
            int dibLen = (int) dibLength;
            fh.signature = new char[]{'B', 'M'};
            // getLength is 14 here: 2 signature bytes plus 12 bytes of fields.
            fh.fileSize = fh.getLength() + dibLen;
            fh.dataOffset = fh.getLength() + h.headerSize + h.colorsUsed * 4;

            byte[] output = new byte[fh.fileSize];
            fh.writeTo(output, 0);
            System.arraycopy(device_independent_bitmap, 0, output, fh.getLength(), dibLen);
            return output;
        } catch (InvalidStateException ex) {
            CommonUtil.ignoreException(ex);
            return null;
        }
    }

    private static class BmpFileHeader {
        char[] signature; // BM
        int fileSize = 0;
        short reserved1 = 0;
        short reserved2 = 0;
        int dataOffset = 0; // pixels offset

        int getLength() {
            return 12 + (signature == null ? 0 : signature.length);
        }

        void writeTo(final byte[] output, int offset) {
            // Returns without writing when the buffer cannot hold the header.
            if (output.length < offset + getLength()) {
                return;
            }

            for (int i = 0; i < signature.length; ++i) {
                output[offset++] = (byte) signature[i];
            }

            // These offsets count from the byte after the signature, because the loop above
            // advanced offset.
            ByteUtils.writeInt32Le(output, offset + 0, fileSize);
            ByteUtils.writeInt16Le(output, offset + 4, reserved1);
            ByteUtils.writeInt16Le(output, offset + 6, reserved2);
            ByteUtils.writeInt32Le(output, offset + 8, dataOffset);
        }
    }

    private static class DibInfoHeader {
        int headerSize = 0;
        int width = 0;
        int height = 0;
        short planes = 0;
        short bitCount = 0;
        int compression = 0;
        int imageSize = 0;
        int xPixelsPerMeter = 0;
        int yPixelsPerMeter = 0;
        int colorsUsed = 0;
        int colorsImportant = 0;

        DibInfoHeader(byte[] b, int offset) {
            // Fields sit at fixed little-endian offsets, 4 bytes each except planes and bitCount,
            // which take 2.
            headerSize = ByteUtils.readInt32Le(b, offset);
            width = ByteUtils.readInt32Le(b, offset + 4);
            height = ByteUtils.readInt32Le(b, offset + 8);
            planes = ByteUtils.readInt16Le(b, offset + 12);
            bitCount = ByteUtils.readInt16Le(b, offset + 14);
            compression = ByteUtils.readInt32Le(b, offset + 16);
            imageSize = ByteUtils.readInt32Le(b, offset + 20);
            xPixelsPerMeter = ByteUtils.readInt32Le(b, offset + 24);
            yPixelsPerMeter = ByteUtils.readInt32Le(b, offset + 28);
            colorsUsed = ByteUtils.readInt32Le(b, offset + 32);
            colorsImportant = ByteUtils.readInt32Le(b, offset + 36);
        }
    }
}
