/*
 * Builds a channel-list block from an embedded resource. The type chosen at construction decides
 * the result class. read first consumes the eight-byte header, and the id in it together with key
 * decides whether the length field is four or eight bytes. After the length, read creates a
 * ChannelList for 16 or a Channel32List for 32. It then passes that many data bytes to the list
 * through AllocatorFactory.setData.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.common.api.image.internal.layereffects.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ChannelList;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.Channel32List;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.common.api.image.core.exceptions.PsdFormatException;

public class EmbeddedResourceFactory {
    
    /**
     * Fixed at construction; read accepts only 16 and 32 and throws for any other value.
     */
    private final int type;
    
    public EmbeddedResourceFactory(int type) {
        this.type = type;
    }

    protected PsdBlock read(OffsetStream baseStream, int key) {
        // Read signature and key to find out the size of the length field
        byte[] data = BinaryStreamHelper.readBytes(baseStream, 8);
        // The id is the second int of the header; an eight-byte length applies only when it passes
        // isPsbSpecificKey and key is 2.
        boolean isLarge = PsdBlock.isPsbSpecificKey(ByteConverter2.readInt(data, 4)) && key == 2;

        // Read blob length
        data = BinaryStreamHelper.readBytes(baseStream, isLarge ? 8 : 4);
        long blobLength = isLarge ? ByteConverter2.readLong(data, 0) : ByteConverter2.readInt(data, 0);

        PsdBlock channelListBase;
        switch (type) {
            case 16:
                channelListBase = new ChannelList();
                break;
            case 32:
                // Only the 32 variant is given the blob length up front, narrowed to int here.
                channelListBase = new Channel32List((int) blobLength);
                break;
            default:
                // By the time this throws, the header and length field have already been consumed.
                throw new PsdFormatException("Can create only Lr32 and Lr16 embedded resources");
        }

        // Read data
        ((AllocatorFactory) channelListBase).setData(BinaryStreamHelper.readBytes(baseStream, blobLength));

        return channelListBase;
    }
}
