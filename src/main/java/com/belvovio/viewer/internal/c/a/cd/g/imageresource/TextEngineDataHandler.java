/*
 * Recognises a tagged block under either of two keys and unpacks it into a ResourceList of
 * LayerRecords. createResource reads the key, a section length and a count. It then calls
 * readRecord until the position reaches the section end, skipping padding after each record.
 * readRecord reads one record's fields in a fixed order and uses readItemEntry for each channel
 * payload, the optional plane and the final composite entry. Every read advances the shared
 * stream, so the order of reads must match the stored layout exactly.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceStream;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ChannelInfo;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.codepages.imaging.imageresources.ImageResourceUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerRecord;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceList;

public final class TextEngineDataHandler implements RecordCodec {
    @Override
    public final boolean accepts(ResourceStream resourceStream, int length) {
        boolean result = false;
        byte[] bytes = new byte[8];
        result = resourceStream.read(bytes) == 8;
        if (result) {
            // Block signature followed by the resource key
            int resourceSignature = ByteConverter2.readInt(bytes, 0);
            int resourceId = ByteConverter2.readInt(bytes, 4);
            // Either key is accepted, and createResource stores whichever one it finds in the
            // result.
            result = resourceSignature == 943868237
                    && (1178954084 == resourceId || 1180199268 == resourceId);
        }
        return result;
    }

    @Override
    public final ContentHeader createResource(ResourceStream resourceStream, int length) {
        ResourceList resource = null;
        // Skips the signature, then reads the key from bytes 4–7 and the section length from bytes
        // 8–11.
        resourceStream.seek(4, 0);
        byte[] bytes = ImageResourceUtil.readBytes(resourceStream, 4);
        int key = ByteConverter2.readInt(bytes, 0);
        bytes = ImageResourceUtil.readBytes(resourceStream, 4);
        int offset = ByteConverter2.readInt(bytes, 0);
        // The section is measured from just after the length field, so the loop stops at
        // sourcePosition + offset.
        long sourcePosition = resourceStream.getPosition();
        bytes = ImageResourceUtil.readBytes(resourceStream, 4);
        // The count lies inside the measured section and is stored as read. The loop does not use
        // it to decide how many records to read.
        int count = ByteConverter2.readInt(bytes, 0);
        LayerRecord[] items = { null };
        ItemList unpacked = new ItemList();
        // With an offset of 4 or less, no record is read, because the count field alone reaches
        // the section end.
        while (resourceStream.getPosition() < offset + sourcePosition) {
            LayerRecord item = readRecord(resourceStream);
            unpacked.addItem(item);
            // Records are padded to a multiple of four bytes
            int itemLen = item.getSize() % 4;
            // Padding comes from the record's reported size, not from the stream position. For
            // example, a size of 10 gives 10 % 4 = 2, so 2 bytes are skipped; a size of 12 skips
            // none.
            int padLen = 0;
            if (itemLen != 0) {
                padLen = 4 - itemLen;
            }
            long curPos = resourceStream.getPosition() + padLen;
            resourceStream.seek(curPos, 0);
        }
        items = (LayerRecord[]) unpacked.toArray(new LayerRecord[0]);
        resource = new ResourceList(key, count, items);
        return resource;
    }

    /**
     * Reads one record in this order: an eight-byte value, a Unicode name, one byte, another
     * eight-byte value, a frame rectangle, two ints, a flagged channel list, an optional plane,
     * one flag byte, a second rectangle and a composite entry.
     */
    private static LayerRecord readRecord(ResourceStream input) {
        byte[] bytes = { 0 };
        bytes = ImageResourceUtil.readBytes(input, 8);
        long tempValue = ByteConverter2.readLong(bytes, 0);
        String name = ImageResourceUtil.readUnicodeString(input);
        bytes = ImageResourceUtil.readBytes(input, 1);
        int compression = bytes[0] & 255;
        bytes = ImageResourceUtil.readBytes(input, 8);
        long bitMask = ByteConverter2.readLong(bytes, 0);
        int top = 0;
        int left = 0;
        int bottom = 0;
        int right = 0;
        bytes = ImageResourceUtil.readBytes(input, 4);
        top = ByteConverter2.readInt(bytes, 0);
        bytes = ImageResourceUtil.readBytes(input, 4);
        left = ByteConverter2.readInt(bytes, 0);
        bytes = ImageResourceUtil.readBytes(input, 4);
        bottom = ByteConverter2.readInt(bytes, 0);
        bytes = ImageResourceUtil.readBytes(input, 4);
        right = ByteConverter2.readInt(bytes, 0);
        // Converts the stored top, left, bottom and right to x, y, width and height. For example,
        // top 10, left 20, bottom 110 and right 220 gives (20, 10, 200, 100).
        Rectangle2 frame = new Rectangle2(left, top, right - left, bottom - top);
        bytes = ImageResourceUtil.readBytes(input, 4);
        int redVal = ByteConverter2.readInt(bytes, 0);
        bytes = ImageResourceUtil.readBytes(input, 4);
        int bytesPerPixel = ByteConverter2.readInt(bytes, 0);
        ItemList unpacked = new ItemList();
        // Channel entries follow while the presence flag is 1
        bytes = ImageResourceUtil.readBytes(input, 4);
        int presenceIndicator = ByteConverter2.readInt(bytes, 0);
        // channelID counts the entries read so far and becomes each entry's id, starting at 0.
        int channelID = 0;
        boolean isPresent = presenceIndicator == 1;
        // Any flag value other than 1, not only 0, ends the list.
        while (isPresent) {
            ChannelInfo itemEntry = readItemEntry(input, (short) channelID);
            unpacked.addItem(itemEntry);
            ++channelID;
            bytes = ImageResourceUtil.readBytes(input, 4);
            presenceIndicator = ByteConverter2.readInt(bytes, 0);
            isPresent = presenceIndicator == 1;
        }
        // Channel slots take four bytes each, and the slots left unused up to bytesPerPixel are
        // skipped. For example, bytesPerPixel 4 with 3 entries skips 16 - 12 = 4 bytes.
        int extraSize = bytesPerPixel * 4 - channelID * 4;
        bytes = ImageResourceUtil.readBytes(input, extraSize);
        bytes = ImageResourceUtil.readBytes(input, 4);
        presenceIndicator = ByteConverter2.readInt(bytes, 0);
        isPresent = presenceIndicator == 1;
        // Stays null unless its flag is 1, and when present it always gets id 0.
        ChannelInfo optionalPlaneInfo = null;
        if (isPresent) {
            optionalPlaneInfo = readItemEntry(input, (short) 0);
        }
        bytes = ImageResourceUtil.readBytes(input, 1);
        int defaultFlag = bytes[0] & 255;
        // The same locals are reset and reused for the second rectangle, which is read in the same
        // top, left, bottom, right order.
        top = 0;
        left = 0;
        bottom = 0;
        right = 0;
        bytes = ImageResourceUtil.readBytes(input, 4);
        top = ByteConverter2.readInt(bytes, 0);
        bytes = ImageResourceUtil.readBytes(input, 4);
        left = ByteConverter2.readInt(bytes, 0);
        bytes = ImageResourceUtil.readBytes(input, 4);
        bottom = ByteConverter2.readInt(bytes, 0);
        bytes = ImageResourceUtil.readBytes(input, 4);
        right = ByteConverter2.readInt(bytes, 0);
        Rectangle2 rasterBounds = new Rectangle2(left, top, right - left, bottom - top);
        // The composite entry has no presence flag, so it is read for every record.
        ChannelInfo mergedCompositeData = readItemEntry(input, (short) 0);
        return new LayerRecord(name,
                frame.copy(),
                redVal,
                bytesPerPixel,
                (ChannelInfo[]) unpacked.toArray(new ChannelInfo[0]),
                optionalPlaneInfo,
                rasterBounds.copy(),
                mergedCompositeData);
    }

    /**
     * The eight-byte length includes the two-byte compression field, so only length - 2 data bytes
     * follow. For example, a length of 102 gives a compression short and 100 data bytes.
     */
    private static ChannelInfo readItemEntry(ResourceStream input, short channelID) {
        byte[] bytes = { 0 };
        bytes = ImageResourceUtil.readBytes(input, 8);
        long length = ByteConverter2.readLong(bytes, 0);
        bytes = ImageResourceUtil.readBytes(input, 2);
        short compression = ByteConverter2.readShort(bytes, 0);
        bytes = ImageResourceUtil.readBytes(input, length - 2);
        byte[] imageData = bytes;
        ChannelInfo result = new ChannelInfo();
        result.setChannelId(channelID);
        result.setLength((int) length);
        result.setCompressionType(compression);
        result.setImageData(imageData);
        return result;
    }
}
