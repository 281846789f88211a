/*
 * Reads a bitmap record into a PixelBuffer and registers it in the root block's bitmap map under
 * an index that is read first. Before version 500 the record is a raw image file copied whole.
 * Later versions skip a version-dependent prefix, and from version 700 they may also read an
 * embedded Attributes record and a second image. readBitmapHeader does the shared work of reading
 * dimensions, an optional palette and the pixel bytes. When a palette offset is present, the
 * second image goes into the patterns map under the same index.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.triple.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.PixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.Attributes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.model.SubjectBlock;

public class BitmapRecordHandler2 extends RecordHandler {
    @Override
    protected void process(MetafileReader reader, ParseContext parseContext, ObjectContext objectContext, int size) {
        PixelBuffer bitmap = TypeHelper.<PixelBuffer>as(objectContext, PixelBuffer.class);
        if (bitmap == null) return;

        int index = (int) reader.readSizedValue(parseContext.getColorDepth());
        Stream2 stream = reader.getStream();
        SubjectBlock block = parseContext.getRootNode();

        // NOTE: Early versions store the image as a plain BMP file
        // seek origin: 0 = begin, 1 = current
        if (parseContext.getVersion() < 500) {
            // Both signature bytes must match, otherwise the record is dropped and nothing is
            // registered.
            if ((reader.readByte() & 0xFF) != 0x42) return;
            if ((reader.readByte() & 0xFF) != 0x4D) return;

            // The length follows the two signature bytes, and seeking back 6 returns to the
            // signature so the copied data includes it.
            int length = reader.readInt();
            stream.seek(-6, 1);

            // A length that is zero or less, or larger than the remaining bytes, is rejected, and
            // a short read is rejected as well.
            if (length <= 0 || length > reader.getRemaining()) return;
            byte[] data = reader.readBytes(length);
            if (data.length == 0 || length != data.length) return;

            bitmap.setData(data);
            bitmap.setIndex(index);
            block.getBitmaps().put(index, bitmap);

            return;
        }

        long offset = 0;
        // Below version 700 only a fixed prefix is skipped: 14 bytes below 600 and 46 below 700.
        if (parseContext.getVersion() < 600) {
            stream.seek(14, 1);
        } else if (parseContext.getVersion() < 700) {
            stream.seek(46, 1);
        } else {
            stream.seek(4, 1);
            // baseOffset is the position that the length and palette offset read below are
            // measured from.
            long baseOffset = stream.getPosition();

            stream.seek(12, 1);

            int length = reader.readInt();
            int paletteOffset = reader.readInt();
            stream.seek(12, 1);

            // If the fixed fields did not end exactly at baseOffset plus length, an Attributes
            // record sits 189 bytes further on; it is attached to the bitmap, and the stream is
            // then moved to baseOffset plus length.
            if (stream.getPosition() != baseOffset + length) {
                stream.seek(189, 1);
                Attributes element = reader.readRecord(parseContext.getVersion());
                element.setOffset(ColorConverter2.computeOffset(element, parseContext.getResources()));
                bitmap.setItems(new ItemList<Attributes>(new Attributes[]{element}));
                stream.setPosition(baseOffset + length);
            }

            stream.seek(14, 1);

            // A positive palette offset is made absolute by adding baseOffset, while zero or a
            // negative value means there is no second image.
            offset = (paletteOffset > 0) ? baseOffset + paletteOffset : 0;
        }

        // === Read main bitmap ===
        readBitmapHeader(reader, bitmap, false);
        bitmap.setIndex(index);
        block.getBitmaps().put(index, bitmap);

        // The pattern uses a fresh PixelBuffer, so the main bitmap already stored in the map is
        // not overwritten.
        if (offset > 0) {
            stream.seek(offset, 0);
            stream.seek(14, 1);

            // === Read pattern ===
            bitmap = new PixelBuffer();
            readBitmapHeader(reader, bitmap, true);
            bitmap.setIndex(index);
            block.getPatterns().put(index, bitmap);
        }
    }

    /**
     * Reads the bitmap header.
     *
     * @param reader    the reader.
     * @param bitmap    the bitmap.
     * @param isPattern the pattern flag.
     */
    private static void readBitmapHeader(MetafileReader reader, PixelBuffer bitmap, boolean isPattern) {
        bitmap.setPosition(reader.readInt());
        Stream2 stream = reader.getStream();
        stream.seek(4, 1);
        bitmap.setLength(reader.readInt());
        bitmap.setWidth(reader.readInt());
        stream.seek(4, 1);
        bitmap.setHeight(reader.readInt());
        bitmap.setStride(reader.readInt());
        int size = reader.readInt();
        stream.seek(32, 1);

        // A palette is read only for the main image, when its stride is below 24 and its length
        // field is neither 5 nor 6.
        if (bitmap.getStride() < 24 && bitmap.getLength() != 5 && bitmap.getLength() != 6 && !isPattern) {
            stream.seek(2, 1);
            int length = reader.readShort() & 65535;
            // The entry count is an unsigned 16-bit value capped at a third of the remaining
            // bytes, because each entry takes three; 500 bytes remaining allow 166 entries.
            if ((length & 65535) > reader.getRemaining() / 3)
                length = (int) (reader.getRemaining() / 3);
            int[] pal = new int[length & 65535];
            bitmap.setPalette(pal);
            for (int i = 0; i < (length & 65535); i++) {
                // Packs three bytes low to high into one int, with the first byte in bits 0 to 7
                // and the third in bits 16 to 23.
                pal[i] = reader.readByte() & 0xFF | (reader.readByte() & 0xFF) << 8 | (reader.readByte() & 0xFF) << 16;
            }
        }

        // A pixel byte count of zero or less leaves the data unset, and a larger count is clamped
        // to what remains.
        if (size <= 0) return;
        if (size > reader.getRemaining())
            size = (int) reader.getRemaining();
        byte[] data = reader.readBytes(size);
        bitmap.setData(data);
    }
}
