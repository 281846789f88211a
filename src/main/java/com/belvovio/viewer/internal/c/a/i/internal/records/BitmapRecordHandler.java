/*
 * Decodes a bitmap record and registers it in the document's bitmap table under an id read first.
 * Before version 500 the data is a raw BMP copied whole. Later versions skip a version-specific
 * prefix and parse the header through readBitmapHeader. From 700 on, the prefix may add one colour
 * entry and point to a second bitmap, which is stored in the alternate table under the same id.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.BitmapRecord;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.CdrDocument;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.Record;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.types.CdrImageData;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert.ColorConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.StreamHolder;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * 位图记录处理器
 */
public class BitmapRecordHandler extends RecordHandler {

    @Override
    protected void decode(final BinaryReader reader, final CdrParser decoder, final Record record, final int length) {
        final BitmapRecord bitmapRecord = TypeHelper.cast(record, BitmapRecord.class);
        if (bitmapRecord == null) {
            return;
        }
        // The id width follows the decoder stride, which the palette record sets. It is read
        // before any version branch because every path stores the record under it.
        final int bitmapId = reader.readSizedIntAlt(decoder.getStride());
        final Stream2 stream = reader.getStream();
        final CdrDocument document = decoder.getDocument();
        long altDataAt = 0;

        if (decoder.getVersion() < 500) { // 直接捕获BMP数据
            if ((reader.readByte() & 0xFF) != 66) {
                return;
            }
            if ((reader.readByte() & 0xFF) != 77) { // B和M - BMP头
                return;
            }
            // The size counts from the signature, so the stream steps back six bytes (the two
            // signature bytes plus this int) before copying dataSize bytes. A short or empty copy
            // leaves the record unregistered.
            final int dataSize = reader.readInt();
            stream.seek(-6, 1); // BMP 应从头部重新读取
            final StreamHolder ms = reader.readBlock(dataSize);
            if (ms.getStream().getLength() == 0 || dataSize != ms.getStream().getLength()) {
                return;
            }
            bitmapRecord.setStream(ms);
            bitmapRecord.setId(bitmapId);
            document.getBitmaps().put(bitmapId, bitmapRecord);
            return;
        }

        if (decoder.getVersion() < 600) {
            stream.seek(14, 1);
        } else if (decoder.getVersion() < 700) {
            stream.seek(46, 1);
        } else {
            stream.seek(4, 1);
            // The reads below end 32 bytes past doffset. So dsize 32 means there is no extra
            // section, while dsize 300 makes the code read a colour entry and then jump to doffset
            // + 300.
            final long doffset = stream.getPosition();
            stream.seek(12, 1);
            final int dsize = reader.readInt();
            final int altOffset = reader.readInt();
            stream.seek(12, 1);
            final long pos = stream.getPosition();
            if (pos != doffset + dsize) {
                stream.seek(189, 1);
                final CdrImageData altImage = reader.readColorEntry(decoder.getVersion());
                altImage.setArgb(ColorConverter2.toArgb2(altImage, decoder.getColorProfiles()));
                bitmapRecord.setImages(new ObjectList<CdrImageData>(new CdrImageData[] { altImage }));
                stream.setPosition(doffset + dsize);
            }
            stream.seek(14, 1);
            // A zero or negative offset leaves altDataAt at 0, so no alternate bitmap is read.
            if (altOffset > 0) {
                altDataAt = doffset + altOffset; // 如果存在，则启用替代
            }
        }
        readBitmapHeader(reader, bitmapRecord, false);
        bitmapRecord.setId(bitmapId);
        document.getBitmaps().put(bitmapId, bitmapRecord);

        if (altDataAt > 0) {
            stream.seek(altDataAt, 0);
            stream.seek(14, 1);
            final BitmapRecord altRecord = new BitmapRecord();
            // mask=true keeps readBitmapHeader from reading a palette for the alternate bitmap.
            readBitmapHeader(reader, altRecord, true);
            altRecord.setId(bitmapId);
            document.getAltBitmaps().put(bitmapId, altRecord);
        }
    }

    /**
     * Reads the header fields in a fixed order with gaps skipped, then an optional palette, then
     * imageSize bytes of pixel data. With imageSize 0, no pixel stream is set.
     */
    public static void readBitmapHeader(final BinaryReader reader, final BitmapRecord record, final boolean mask) {
        record.setSize(reader.readInt());
        final Stream2 stream = reader.getStream();
        stream.seek(4, 1);
        record.setWidth(reader.readInt());
        record.setHeight(reader.readInt());
        stream.seek(4, 1);
        record.setBitCount(reader.readInt());
        record.setCompression(reader.readInt());
        final int imageSize = reader.readInt();
        stream.seek(32, 1); // 未知数据
        if (record.getBitCount() < 24 && record.getCompression() != 5 && record.getCompression() != 6 && !mask) {
            stream.seek(2, 1);
            int count = reader.readShort() & 0xFFFF;
            // The count is capped at three bytes per entry of what remains: 256 entries with 300
            // bytes left become 100.
            count = (int) ((count & 0xFFFF) > reader.getAvailableBytes() / 3 ? reader.getAvailableBytes() / 3 : count);
            final int[] palette = new int[count & 0xFFFF];
            record.setPalette(palette);
            for (int c = 0; c < (count & 0xFFFF); c++) {
                // The first byte lands in the low bits: bytes 0x10, 0x20, 0x30 give 0x302010.
                palette[c] = (reader.readByte() & 0xFF) | (reader.readByte() & 0xFF) << 8 | (reader.readByte() & 0xFF) << 16;
            }
        }
        if (imageSize == 0) {
            return;
        }
        final StreamHolder ms = reader.readBlock(imageSize);
        record.setStream(ms);
    }
}
