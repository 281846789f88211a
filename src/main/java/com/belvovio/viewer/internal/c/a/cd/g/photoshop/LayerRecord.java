package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ChannelInfo;

/**
 Layer record: name, coordinates, channels, mask and extra data.
*/
public final class LayerRecord
{
	/**
	Create Layer Record with specified parameters
	@param name The name of the layer.
	@param rect The coordinates of the layer.
	@param depth The layer depth (bits).
	@param channels The layer channels count.
	@param channelsData The layer channels data.
	@param mask The layer mask record channel info.
	@param maskRect The layer mask coordinates record.
	@param additionalData The layer extra data.
	*/
	public LayerRecord(String name, Rectangle2 rect, int depth, int channels, ChannelInfo[] channelsData, ChannelInfo mask, Rectangle2 maskRect, ChannelInfo additionalData)
	{
		setName(name);
		// Both rectangles must be non-null, because copy() is called on them right away. The
		// record keeps the result of copy(), not the caller's object.
		setBounds(rect.copy());
        setDepth(depth);
        setChannelCount(channels);
        setChannels(channelsData);
        setMask(mask);
        setMaskBounds(maskRect.copy());
        setExtraData(additionalData);
	}

    /**
     Gets the size of the object in binary format.
    */
    public final int getSize()
    {
        // getSize mirrors the layout that write() produces. With an empty name, no channels, a
        // channel count of 0, no mask and empty extra data, the sum is 70:
        // 4+1+8+16+4+4+4+4+1+16+8.
        int size = 0;

        // layer name
        size += 4 + getName().length();

        // flag byte
        size += 1;

        // channel data length
        size += (4 * 2);

        // layer rectangle
        size += 16;

        // depth
        size += 4;

        // channel count
        size += 4;

        // each channel: marker, length and data
        ChannelInfo[] channels = getChannels();
        // Each channel adds 12 bytes (a 4-byte marker and an 8-byte length) plus its data. This
        // matches the loop in writeChannelData.
        for(ChannelInfo channel : channels)
        {
            size += (4 + 8 + channel.getLength());
        }

        // zero padding for the channels without data
        size += (getChannelCount() * 4 - getChannels().length * 4) + 4;

        // mask presence flag
        size += 4;
        // The 4-byte mask flag is always counted. The 8-byte length and the mask data are added
        // only when a mask is present.
        size += getMask() != null ? (8 + getMask().getLength()) : 0;

        // flag byte and mask rectangle
        size += 1;
        // The mask rectangle takes 16 bytes: four coordinates at 4 bytes each.
        size += 16;

        // extra data length and data
        size += 8 + getExtraData().getLength();

        // getName() and getExtraData() are called without null checks, so both must be set before
        // the size is asked for.
        return size;
    }

    /**
     Gets the name of the layer.
    */
    public final String getName()
    {
        return name;
    }

    private String name;

    private void setName(String value)
    {
        this.name = value;
    }

    /**
     Gets the coordinates of the bounding rectangle
    */
    public final Rectangle2 getBounds()
    {
        // Callers get the result of copy(), not the field itself.
        return bounds.copy();
    }

    private void setBounds(Rectangle2 value)
    {
        this.bounds = value.copy();
    }

    private Rectangle2 bounds = new Rectangle2();

    /**
     Gets the layer depth (bits)
    */
    public final int getDepth()
    {
        return depth;
    }

    private void setDepth(int value)
    {
        this.depth = value;
    }

    private int depth;

    /**
     Gets the layer number of channels.
    */
    public final int getChannelCount()
    {
        return channelCount;
    }

    private void setChannelCount(int value)
    {
        this.channelCount = value;
    }

    private int channelCount;

    /**
     Gets the layer channels array.
    */
    public final ChannelInfo[] getChannels()
    {
        // The array field itself is returned. Changing its length changes what getSize and
        // writeChannelData compute.
        return channels;
    }

    private void setChannels(ChannelInfo[] value)
    {
        this.channels = value;
    }

    private ChannelInfo[] channels;

    /**
     Gets the layer mask channel
     This field can be null
    */
    public final ChannelInfo getMask()
    {
        // The mask may be null. Both getSize and writeChannelData check for null before using it.
        return mask;
    }

    private void setMask(ChannelInfo value)
    {
        this.mask = value;
    }

    private ChannelInfo mask;

    /**
     Gets the layer mask coordinates.
    */
    public final Rectangle2 getMaskBounds()
    {
        return maskBounds.copy();
    }

    private void setMaskBounds(Rectangle2 value)
    {
        this.maskBounds = value.copy();
    }

    private Rectangle2 maskBounds = new Rectangle2();

    /**
     Gets the layer extra data.
    */
    public final ChannelInfo getExtraData()
    {
        // Extra data must not be null. getSize and write call getLength() on it without a check.
        return extraData;
    }

    private void setExtraData(ChannelInfo value)
    {
        this.extraData = value;
    }

    private ChannelInfo extraData;

    /**
     Writes the layer record data to the stream.
     @param streamContainer The stream to write.
    */
    public final void write(StreamContainer streamContainer)
    {
        // Writes the layer name
        com.belvovio.viewer.internal.c.a.cd.g.imageresources.StringSerializer.writePascalString(streamContainer, getName());

        // Write three zero bytes
        streamContainer.write(new byte[3]);

        // Write channel data
        writeChannelData(streamContainer);

        // Write the 'flags'
        streamContainer.writeByte((byte)1);

        // Write mask coordinates
        streamContainer.write(ByteConverter2.getBytes(getMaskBounds().getTop()));
        // The coordinate order is top, left, bottom, right, the same order used for the layer
        // bounds in writeChannelData.
        streamContainer.write(ByteConverter2.getBytes(getMaskBounds().getLeft()));
        streamContainer.write(ByteConverter2.getBytes(getMaskBounds().getBottom()));
        streamContainer.write(ByteConverter2.getBytes(getMaskBounds().getRight()));

        // Write extra data length
        streamContainer.write(ByteConverter2.getInt64Bytes(getExtraData().getLength()));

        // Write additional data
        getExtraData().writeData(streamContainer);
    }

    /**
     Write channel data to stream
     @param streamContainer The stream to write.
    */
    private void writeChannelData(StreamContainer streamContainer)
    {
        // Write the flag byte
        streamContainer.writeByte((byte)1);

        // Calculate the length of the data that follows
        long layerInfoSize = 6 * 4L;

        // The starting 24 bytes cover the 16-byte rectangle plus the 4-byte depth and the 4-byte
        // channel count. The name, flag bytes, mask rectangle and extra data are outside this
        // length.
        ChannelInfo[] channels = getChannels();
        for(ChannelInfo channel : channels)
        {
            layerInfoSize += (4 + 8 + channel.getLength());
        }

        // The padding is 4 bytes for each declared channel beyond the array, plus 4 more. For
        // example, a channel count of 4 with 3 channel entries gives 8 bytes. If the channel count
        // drops below channels.length minus one, this turns negative, and the padding write throws
        // NegativeArraySizeException.
        layerInfoSize += (getChannelCount() * 4 - getChannels().length * 4) + 4;
        // The 4-byte mask marker is always counted. The 8-byte length and the data are counted
        // only for a present mask.
        layerInfoSize += 4 + (getMask() != null ? (8 + getMask().getLength()) : 0);

        // The length is written as 8 bytes, the 4 * 2 counted in getSize.
        streamContainer.write(ByteConverter2.getInt64Bytes(layerInfoSize));

        // Writes rectangle coordinates
        streamContainer.write(ByteConverter2.getBytes(getBounds().getTop()));
        streamContainer.write(ByteConverter2.getBytes(getBounds().getLeft()));
        streamContainer.write(ByteConverter2.getBytes(getBounds().getBottom()));
        streamContainer.write(ByteConverter2.getBytes(getBounds().getRight()));

        // Write the depth and the channel count
        streamContainer.write(ByteConverter2.getBytes(getDepth()));
        streamContainer.write(ByteConverter2.getBytes(getChannelCount()));

        // Write channel info
        for(ChannelInfo channel : getChannels())
        {
            // Every channel starts with a marker of 1, then its 8-byte length, then its data.
            streamContainer.write(ByteConverter2.getBytes((int)1));
            streamContainer.write(ByteConverter2.getInt64Bytes(channel.getLength()));
            channel.writeData(streamContainer);
        }

        // Write zero padding for the channels without data
        streamContainer.write(new byte[((getChannelCount() * 4 - getChannels().length * 4) + 4)]);

        // Write the mask channel
        if(getMask() != null)
        {
            // When a mask is present, the same marker-length-data form as a channel follows.
            streamContainer.write(ByteConverter2.getBytes((int)1));
            streamContainer.write(ByteConverter2.getInt64Bytes(getMask().getLength()));
            getMask().writeData(streamContainer);
        }
        else
        {
            // With no mask, only a 4-byte zero is written. No length or data follows, which
            // matches the 4 bytes counted in getSize.
            streamContainer.write(ByteConverter2.getBytes((int)0));
        }
    }
}
