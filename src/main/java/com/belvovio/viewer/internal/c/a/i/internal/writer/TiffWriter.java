/*
 * Serializes a PaletteImage to a stream in a fixed sequence: header bytes, then pixel data, then,
 * only when metadata is present, the developer entries, the extended tag block and finally the
 * metadata bytes. Pixel data is the name bytes of the pixel record, optionally its first data, and
 * then its second data, either verbatim or run-length encoded depending on the color type. All
 * methods are static and write sequentially, so the byte layout depends entirely on the order of
 * the calls in writeImage.
 */
package com.belvovio.viewer.internal.c.a.i.internal.writer;

import com.belvovio.viewer.internal.drawing3.formats.tga.PaletteImage;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.developer.DeveloperArea;
import com.belvovio.viewer.internal.c.a.i.internal.developer.DeveloperAreaEntry;
import com.belvovio.viewer.internal.c.a.i.internal.encoding.RunLengthCodec;
import com.belvovio.viewer.internal.fileheader.FileHeader;
import com.belvovio.viewer.internal.fileheader.PostageStamp;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.TiffMetadata;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class TiffWriter {
    /**
     * Rejects a null stream with ArgumentNullException, and a stream lacking either write or seek
     * support with NotSupportedException, before anything is written.
     */
    public static void writeImage(PaletteImage image, Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (!stream.canWrite() || !stream.canSeek()) {
            throw new NotSupportedException("Stream writing or seeking is not available.");
        }

        // Runs before any byte reaches the stream.
        image.initTracking();
        byte[] buffer = image.getHeader().toBytes();
        stream.write(buffer, 0, buffer.length);

        writeImageData(image, stream);

        // Entries and extended tags are tied to metadata: without it none of the three trailing
        // sections is written.
        if (image.getMetadata() != null) {
            writeEntries(image, stream);
            writeExtendedTags(image, stream);

            buffer = image.getMetadata().toBytes();
            stream.write(buffer, 0, buffer.length);
        }
    }

    private static void writeImageData(PaletteImage image, Stream2 stream) {
        TiffMetadata pixel = image.getPixelData();
        // The name bytes of the pixel record lead the pixel data whenever a name is set, even an
        // empty one.
        if (pixel.getName() != null) {
            byte[] rgb = pixel.getNameBytes();
            stream.write(rgb, 0, rgb.length);
        }

        // With the header flag set, the first data must be non-null, since its length is read.
        if (image.isHeaderFlag()) {
            byte[] buffer = pixel.getFirstData();
            stream.write(buffer, 0, buffer.length);
        }

        byte colorType = image.getColorType();
        switch (colorType) {
            // Color type 0 writes no second data at all.
            case 0:
                return;
            default:
                // types 9 to 11 are stored run-length encoded
                if (colorType >= 9 && colorType <= 11) {
                    // The encoder receives the image width and height along with the raw bytes,
                    // and only its output is written.
                    byte[] bits = RunLengthCodec.encodeRle(pixel.getSecondData(), image.getWidth(), image.getHeight());
                    stream.write(bits, 0, bits.length);
                } else {
                    byte[] bits = pixel.getSecondData();
                    stream.write(bits, 0, bits.length);
                }
                break;
        }
    }

    private static void writeEntries(PaletteImage image, Stream2 stream) {
        DeveloperArea extra = image.getExtraData();
        if (extra != null) {
            // Layout: all entry payloads come first, then a 16-bit entry count, then one record
            // per entry with id, offset and size. The count is masked to its low 16 bits, so 70000
            // entries would record 4464, while both loops still cover all 70000.
            int count = extra.getCount();

            for (int i = 0; i < count; i++) {
                byte[] data = extra.getEntry(i).getData();
                stream.write(data, 0, data.length);
            }

            byte[] coutBytes = ByteConverter2.getBytesUInt16(count & 0xFFFF);
            stream.write(coutBytes, 0, coutBytes.length);

            for (int i = 0; i < count; i++) {
                DeveloperAreaEntry entry = extra.getEntry(i);
                // Each record holds the id as unsigned 16-bit, the offset as unsigned 32-bit and
                // the size as signed 32-bit, in that order.
                byte[] id = ByteConverter2.getBytesUInt16(entry.getId());
                stream.write(id, 0, id.length);

                byte[] dataType = ByteConverter2.getBytesUInt32(entry.getOffset());
                stream.write(dataType, 0, dataType.length);

                byte[] dataSize = ByteConverter2.getBytesInt32(entry.getSize());
                stream.write(dataSize, 0, dataSize.length);
            }
        }
    }

    private static void writeExtendedTags(PaletteImage image, Stream2 stream) {
        // Writes the properties block, then each offset table value as unsigned 32-bit, then the
        // postage stamp, then each word table value as unsigned 16-bit. Any null part is skipped
        // without a placeholder, and a null properties object skips all four.
        FileHeader exifTags = image.getProperties();
        if (exifTags != null) {
            byte[] buffer = exifTags.toBytes();
            stream.write(buffer, 0, buffer.length);

            long[] image3D = exifTags.getOffsetTable();
            if (image3D != null) {
                for (long anImage3D : image3D) {
                    buffer = ByteConverter2.getBytesUInt32(anImage3D);
                    stream.write(buffer, 0, buffer.length);
                }
            }

            PostageStamp image3DHeader = exifTags.getPostageStamp();
            if (image3DHeader != null) {
                buffer = image3DHeader.toBytes();
                stream.write(buffer, 0, buffer.length);
            }

            int[] renumberMap = exifTags.getWordTable();
            if (renumberMap != null) {
                for (int aRenumberMap : renumberMap) {
                    buffer = ByteConverter2.getBytesUInt16(aRenumberMap);
                    stream.write(buffer, 0, buffer.length);
                }
            }
        }
    }

    /**
     * Private, so the class is used only through its static method.
     */
    private TiffWriter() {
    }
}
