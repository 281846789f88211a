/*
 * Locates, reads and writes a device-independent bitmap carried inside a metafile record. An
 * instance keeps the record's absolute start and size together with the header and bits offsets,
 * which are measured from the record start. readBitmap uses the current stream position to decide
 * whether bytes remain, and readBitmapData copies the header and bits into one array behind a
 * 14-byte file header. The static computeOffsets works out 4-byte-aligned positions for the header
 * and bits. writeBitmap then emits padding up to those positions before each part.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BitmapFileHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.validation.BitmapValidator;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BinaryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitmapInfoHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records.CompactInfoHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class DibRecord {

    private final int bitsSize;
    private final int headerSize;
    private final int bitsOffset;
    /**
     * The header and bits offsets are relative to recordOffset; readBitmapData adds recordOffset
     * before seeking.
     */
    private final int headerOffset;
    private final long recordOffset;
    private final int recordSize;

    /**
     * The bitmap offset and size become the header offset and size, and the image offset and size
     * become the bits offset and size.
     */
    public DibRecord(long recordOffset, int recordSize,
                     int bitmapOffset, int bitmapSize,
                     int imageOffset, int imageSize) {
        this.recordOffset = recordOffset;
        this.recordSize = recordSize;
        this.headerOffset = bitmapOffset;
        this.headerSize = bitmapSize;
        this.bitsOffset = imageOffset;
        this.bitsSize = imageSize;
    }

    public BinaryBuffer readBitmap(BinaryReader reader) {
        // Bytes left in the record after the current position; a record at 100 with size 40, read
        // up to 120, leaves 20.
        int paddingSize = (int) (recordOffset + recordSize - reader.getBaseStream().getPosition());
        if (paddingSize > 0) {
            // A bitmap is read only when a header size was given; its reads use absolute seeks, so
            // the current position does not matter.
            if (this.headerSize > 0) {
                return readBitmapData(reader);
            }

            // skip the rest of the record relative to the current position
            reader.getBaseStream().seek(paddingSize, 1);
        } else if (paddingSize < 0) {
            // A negative remainder means the caller already read past the record's declared end.
            throw new ImagingException("Read more bytes than the object size.");
        }

        // Null is returned both when the record is exactly consumed and when the remainder is
        // skipped.
        return null;
    }

    /**
     * The four arrays act as single-element out parameters; index 0 of each receives a result. A
     * null bitmap sets all four to zero.
     */
    public static void computeOffsets(int offset, BinaryBuffer wmfDeviceIndependentBitmap,
                                      int[] bitmapOffset, int[] bitmapSize,
                                      int[] imageOffset, int[] imageSize) {
        if (wmfDeviceIndependentBitmap == null) {
            bitmapOffset[0] = 0;
            bitmapSize[0] = 0;
            imageOffset[0] = 0;
            imageSize[0] = 0;
            return;
        }
        if (wmfDeviceIndependentBitmap.getBacking() == null) {
            throw new NotImplementedException();
        }

        // Validation happens before any offset is written, so a failure leaves the out arrays
        // untouched.
        BitmapValidator.validate(wmfDeviceIndependentBitmap);

        // The header starts at offset plus the amount BinaryIo.alignmentOf computes for a 4-byte
        // boundary.
        int alignment = BinaryIo.alignmentOf(offset, 4);
        bitmapOffset[0] = offset + alignment;
        // The header size covers the header stream plus any extra buffer bytes, such as colour
        // data, written after the header.
        bitmapSize[0] = wmfDeviceIndependentBitmap.getStream().getHeaderSize();
        if (wmfDeviceIndependentBitmap.getBuffer() != null) {
            bitmapSize[0] += wmfDeviceIndependentBitmap.getBuffer().length;
        }

        int bitmapEndPosition = bitmapOffset[0] + bitmapSize[0];

        // The bits are aligned to 4 bytes again, this time measured from the end of the header.
        alignment = BinaryIo.alignmentOf(bitmapEndPosition, 4);
        imageOffset[0] = bitmapEndPosition + alignment;
        imageSize[0] = wmfDeviceIndependentBitmap.getBytes().length;
    }

    public static void writeBitmap(BinaryWriter writer, BinaryBuffer wmfDeviceIndependentBitmap,
                                   int bitmapOffset, int imageOffset) {
        if (wmfDeviceIndependentBitmap == null) {
            return;
        }

        // Target offsets are compared with the writer position plus 8; bitmapOffset 24 with the
        // writer at 12 gives 4 padding bytes.
        int paddingSize = bitmapOffset - (8 + (int) writer.getBaseStream().getPosition());

        BinaryIo.writePadding(writer, paddingSize);
        // tryCast returns null for another type, so the compact header branch is tried next; a
        // stream of neither type raises ArgumentException.
        BitmapInfoHeader header = TypeHelper.tryCast(
                wmfDeviceIndependentBitmap.getStream(), BitmapInfoHeader.class);
        if (header != null) {
            writer.writeInt32(header.getHeaderSize());
            writer.writeInt32(header.getCompression());
            writer.writeInt32(header.getYPelsPerMeter());
            writer.writeInt16(header.getPlanes());
            writer.writeInt16(header.getVersion());
            writer.writeInt32(header.getSizeImage());
            // This field is taken from the length of the bits array, not from the header.
            writer.writeInt32(wmfDeviceIndependentBitmap.getBytes().length);
            writer.writeInt32(header.getBitCount());
            writer.writeInt32(header.getHeight());
            writer.writeInt32(header.getColorsUsed());
            writer.writeInt32(header.getColorsImportant());
        } else {
            CompactInfoHeader bmi = TypeHelper.tryCast(wmfDeviceIndependentBitmap.getStream(), CompactInfoHeader.class);
            if (bmi == null) {
                throw new ArgumentException("wmfDeviceIndependentBitmap header error!");
            }

            writer.writeInt32(bmi.getHeaderSize());
            writer.writeInt16(bmi.getYPelsPerMeter());
            writer.writeInt16(bmi.getXPelsPerMeter());
            writer.writeInt16(bmi.getPlanes());
            writer.writeInt16(bmi.getBitCount());
        }

        if (wmfDeviceIndependentBitmap.getBuffer() != null) {
            writer.write(wmfDeviceIndependentBitmap.getBuffer(), 0, wmfDeviceIndependentBitmap.getBuffer().length);
        }

        // The padding before the bits is recomputed from the position after the header and buffer;
        // it uses the same plus-8 convention.
        paddingSize = imageOffset - (8 + (int) writer.getBaseStream().getPosition());
        BinaryIo.writePadding(writer, paddingSize);

        if (wmfDeviceIndependentBitmap.getBytes() != null) {
            writer.write(wmfDeviceIndependentBitmap.getBytes(), 0, wmfDeviceIndependentBitmap.getBytes().length);
        }
    }

    private BinaryBuffer readBitmapData(BinaryReader reader) {
        Stream2 stream = reader.getBaseStream();

        // The sums are widened to long so huge offsets cannot overflow past the check; header
        // offset 20 and size 40 in a 50-byte record fail.
        if (headerOffset < 0 || headerSize < 0 || bitsOffset < 0 || bitsSize < 0
                || (long) headerOffset + headerSize > recordSize
                || (long) bitsOffset + bitsSize > recordSize) {
            throw new ImagingException("Bitmap data exceeds the record size.");
        }

        // Origin 0 seeks from the start of the stream.
        long offset = recordOffset + headerOffset;
        stream.seek(offset, 0);

        // 14 bytes for the bitmap file header, followed by the info header and the bits
        byte[] bytes = new byte[14 + headerSize + bitsSize];
        BitmapFileHeader bfh = new BitmapFileHeader();
        // The file size is the whole array: 14 plus the header size plus the bits size.
        bfh.setFileSize(bytes.length);
        // The data offset points past the file header and the info header; a 40-byte header gives
        // 54.
        bfh.setDataOffset(14 + headerSize);

        // The writer wraps the same array, so the file header lands in its first 14 bytes. The
        // writer is disposed even if the write fails.
        BinaryWriter writer = new BinaryWriter(new MemoryStream2(bytes));
        try {
            bfh.writeTo(writer);
        } finally {
            writer.dispose();
        }

        // The info header is copied in straight after the file header, then the bits follow it.
        stream.read(bytes, 14, headerSize);

        offset = recordOffset + bitsOffset;
        stream.seek(offset, 0);
        stream.read(bytes, 14 + headerSize, bitsSize);

        BinaryBuffer wmfBitmap = new BinaryBuffer();
        // The assembled array becomes the backing of the returned buffer.
        wmfBitmap.setBacking(new MemoryStream2(bytes, 0, bytes.length, false, true));
        return wmfBitmap;
    }
}
