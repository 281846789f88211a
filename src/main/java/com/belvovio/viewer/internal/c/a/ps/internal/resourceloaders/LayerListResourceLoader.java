/*
 * Parses a resource block carrying either of two keys into a TaggedBlockResource with one
 * ResourceEntry per layer record. load reads the key, the length and a nested layer count. It then
 * calls readLayerRecord until the declared length is used up, skipping padding after each record.
 * readLayerRecord reads a record's name, opacity, bounds, depth and channels, and hands each
 * channel buffer to readChannel. All readers advance the shared stream, so their calls must stay
 * in file order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.Channel;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ResourceEntry;
import com.belvovio.viewer.internal.psd.resources.TaggedBlockResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

public final class LayerListResourceLoader implements ResourceLoader {
    @Override
    public final boolean canLoad(StreamContainer2 stream, int version)
    {
        boolean result = false;
        byte[] header = new byte[8];
        if (stream.read(header) == 8)
        {
            int signature = BigEndianBytes.readInt(header, 0);
            int type = BigEndianBytes.readInt(header, 4);
            // "8BIM" signature followed by one of the two resource keys
            result = signature == 0x3842494D && (0x46456964 == type || 0x46586964 == type);
        }
        return result;
    }

    @Override
    public final ImageResource load(StreamContainer2 stream, int version) {
        // Offset 4 rereads the key that canLoad checked, so the returned resource records which of
        // the two keys the block carried.
        stream.seek(4, 0);
        byte[] resourceId = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4);
        byte[] tmp = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4);
        int resourceLength = BigEndianBytes.readInt(tmp, 0);
        // The length counts from this point, so the nested layer count read next lies inside it.
        long positionAfterHeader = stream.getPosition();
        tmp = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 0x04);
        int nestedLayerCount = BigEndianBytes.readInt(tmp, 0);
        EntryIterable<ResourceEntry> layerRecords = new EntryIterable<ResourceEntry>();

        // Loops while the position is below the header end plus the length. A zero length yields
        // no records, and a record that runs past the end still ends the loop after it.
        while (stream.getPosition() < positionAfterHeader + resourceLength) {
            ResourceEntry entry = readLayerRecord(stream);
            layerRecords.addItem(entry);
            // records are padded to a multiple of 4 bytes
            int paddingBytes = 4 - entry.getLength() % 4;
            if (paddingBytes == 4) {
                paddingBytes = 0;
            }
            stream.seek(stream.getPosition() + paddingBytes, 0);
        }

        ResourceEntry[] taggedBlockContainer = {};
        ResourceEntry[] tmpArray = new ResourceEntry[0];
        taggedBlockContainer = layerRecords.toArray(tmpArray);
        TaggedBlockResource taggedBlock = new TaggedBlockResource(BigEndianBytes.readInt(resourceId, 0), nestedLayerCount, taggedBlockContainer);

        return taggedBlock;

    }

    private static ResourceEntry readLayerRecord(StreamContainer2 stream) {
        long lrBlockStart;
        // The record starts with an eight-byte value, a Pascal name and a one-byte opacity read
        // unsigned (0 to 255). Then comes another eight-byte value, read and discarded, and the
        // top, left, bottom and right edges.
        byte[] tmp = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 8);
        lrBlockStart = BigEndianBytes.readLong(tmp, 0);
        String lrName = PsdStreamHelper.readPascalString(stream);
        int lrOpacity = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 1)[0] & 0xFF;
        tmp = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 8);
        BigEndianBytes.readLong(tmp, 0);
        int lrTop = BigEndianBytes.readInt(com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4), 0);
        int lrLeft = BigEndianBytes.readInt(com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4), 0);
        int lrBottom = BigEndianBytes.readInt(com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4), 0);
        int lrRight = BigEndianBytes.readInt(com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4), 0);
        // The edges become x, y, width and height: top 10, left 20, bottom 110 and right 70 give
        // (20, 10, 50, 100).
        Rectangle2 rect = new Rectangle2(lrLeft, lrTop, lrRight - lrLeft, lrBottom - lrTop);
        int lrDepth = BigEndianBytes.readInt(com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4), 0);
        int lrChannelCount = BigEndianBytes.readInt(com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4), 0);
        int width = lrRight - lrLeft;
        int height = lrBottom - lrTop;
        EntryIterable<Channel> channelsList = new EntryIterable<Channel>();
        // A four-byte flag comes before each channel: 1 means another channel follows, and any
        // other value ends the list. Each channel's index is its position in the list.
        boolean hasNext = BigEndianBytes.readInt(com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4), 0) == 1;
        while (hasNext) {
            channelsList.addItem(readChannel(stream, (short) channelsList.size(), width, height, lrDepth, lrOpacity));
            hasNext = BigEndianBytes.readInt(com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4), 0) == 1;
        }
        // Skips four bytes for each declared channel that was not read: a count of 4 with 3 read
        // skips 4 bytes.
        int lrChannelRange = lrChannelCount * 4 - channelsList.size() * 4;
        PsdStreamHelper.readBytes(stream, lrChannelRange);
        Channel lrMaskChannel = null;
        // A flag of 1 means a user mask channel follows; otherwise the mask channel stays null.
        boolean hasUserMask = BigEndianBytes.readInt((com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4)), 0) == 1;
        if (hasUserMask) {
            lrMaskChannel = readChannel(stream, (short) 0, width, height, lrDepth, lrOpacity);
        }

        // The mask flags byte and the mask rectangle are read even without a user mask, so the
        // blend channel is read from the right position.
        int maskFlags = (com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 1)[0] & 0xFF);
        int maskTop = BigEndianBytes.readInt(com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4), 0);
        int maskLeft = BigEndianBytes.readInt(com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4), 0);
        int maskBottom = BigEndianBytes.readInt(com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4), 0);
        int maskRight = BigEndianBytes.readInt(com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4), 0);
        Rectangle2 lrMaskRectangle = new Rectangle2(maskLeft, maskTop, maskRight - maskLeft, maskBottom - maskTop);
        // The blend channel is always read, and, like the mask, it uses index 0 and the layer's
        // width and height.
        Channel lrBlendChannel = readChannel(stream, (short) 0, width, height, lrDepth, lrOpacity);

        Channel[] resultChannels = new Channel[0];
        resultChannels = channelsList.toArray(new Channel[0]);
        ResourceEntry result = new ResourceEntry(lrName, rect, lrDepth, lrChannelCount, resultChannels, lrMaskChannel, lrMaskRectangle, lrBlendChannel);
        return result;
    }

    /**
     * The eight-byte length includes the two-byte channel type, so the payload is the length minus
     * 2: a length of 102 yields 100 bytes. The record's opacity arrives as flags and goes to the
     * Channel along with the type and depth.
     */
    private static Channel readChannel(StreamContainer2 stream, short index, int width, int height, int depth, int flags) {
        byte[] tmp = PsdStreamHelper.readBytes(stream, 8);
        long dataLength = BigEndianBytes.readLong(tmp, 0);
        Short type = BigEndianBytes.readShort(com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 2), 0);
        byte[] imageData = PsdStreamHelper.readBytes(stream, dataLength - 2);
        Channel ch = new Channel(type, depth, flags);
        ch.setIndex(index);
        ch.setData(imageData, width, height);
        return ch;
    }
}
