package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.enums.RawData;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.layers.ChannelInfo;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * Layer channels register block.
 *
 */
public class ChannelList extends PsdBlock implements AllocatorFactory
{
	public static final int TYPE_ID = 1282552118;
	private PsdLayer[] channels;
	private byte[] rawData;
	private int lengthVersion = 1;

	/**
	 * Initializes a new instance of the {@link ChannelList} class.
	 */
	public ChannelList()
	{
	}

	/**
	 * Gets the key.
	 *
	 * @return the key
	 */
	@Override
	public int getId()
	{
		return TYPE_ID;
	}

	/**
	 * Gets the channels.
	 *
	 * @return the channels
	 */
	@Override
	public PsdLayer[] getChannels()
	{
		return channels;
	}

	/**
	 * Sets the channels.
	 *
	 * @param value the value
	 */
	@Override
	public void setChannels(PsdLayer[] value)
	{
		channels = value;
	}

	/**
	 * Gets the length.
	 *
	 * @return the length
	 */
	@Override
	public int getLength()
	{
		// The length is measured by serialising into a scratch stream with the format version last
		// passed to writeData (version 1, with 4-byte channel data lengths, until then).
		return computeSize(lengthVersion);
	}

	/**
	 * Gets the version.
	 *
	 * @return the version
	 */
	@Override
	public int getVersion2()
	{
		return 5;
	}

	/**
	 * Gets the signature.
	 *
	 * @return the signature
	 */
	@Override
	public int getSignature()
	{
		return 943868237;
	}

	/**
	 * Gets the raw data.
	 *
	 * @return the raw data
	 */
	@Override
	@RawData
	public final byte[] getRawData()
	{
		return rawData;
	}

	/**
	 * Sets the raw data.
	 *
	 * @param value the value
	 */
	@Override
	@RawData
	public final void setRawData(byte[] value)
	{
		rawData = value;
	}

	/**
	 * Write data.
	 *
	 * @param stream  the stream
	 * @param version the version
	 */
	@Override
	public void writeData(OffsetStream stream, int version)
	{
		lengthVersion = version;
		// The header takes its PSB-specific form only when the key is PSB-specific and version is
		// 2.
		writeFields(stream, 943868237, (isPsbSpecificKey(TYPE_ID) && version == 2));

		writeChannels(stream, version);
	}

	/**
	 * Computes the size.
	 *
	 * @param formatVersion the format version
	 *
	 * @return the result
	 */
	public final int computeSize(int formatVersion)
	{
		int sz = 0;
		MemoryStream2 stream = new MemoryStream2();
		OffsetStream offsetStream = new OffsetStream(stream, true);
		try
		{
			writeChannels(offsetStream, formatVersion);
			sz = (int) offsetStream.getPosition();
		}
		finally
		{
			offsetStream.dispose();
		}
		return sz;
	}

	/**
	 * Write all channels
	 */
	private void writeChannels(OffsetStream stream, int formatVersion)
	{
		PsdLayer[] channels = getChannels();
		// The count is written as a 16-bit value.
		short channelsCount = (short) channels.length;

		stream.write(ByteConverter2.shortToBytes(channelsCount));

		for (int i = 0; i < channelsCount; i++)
		{
			writeChannel(stream, formatVersion, channels[i]);
		}

		// All layer records come first, then all channel data, in the same layer and channel
		// order. A reader pairs them up by that order.
		for (int i = 0; i < channelsCount; i++)
		{
			ChannelInfo[] layerChannels = channels[i].getChannels();
			for (ChannelInfo channelInfo : layerChannels)
			{
				channelInfo.writeCompressedData(stream);
			}
		}
	}

	/**
	 * Write single channel
	 */
	private static void writeChannel(OffsetStream stream, int formatVersion, PsdLayer channel)
	{
		stream.write(ByteConverter2.intToBytes(channel.getTop()));
		stream.write(ByteConverter2.intToBytes(channel.getLeft()));
		stream.write(ByteConverter2.intToBytes(channel.getBottom()));
		stream.write(ByteConverter2.intToBytes(channel.getRight()));

		ChannelInfo[] channels = channel.getChannels();
		stream.write(ByteConverter2.intToShortBytes(channels.length));
		for (ChannelInfo chan : channels)
		{
			stream.write(ByteConverter2.shortToBytes(chan.getChannelId()));

			int dataLength = chan.getDataSize();
			// Version 1 writes each channel data length as 4 bytes. Any other version writes 8
			// bytes big-endian.
			if (formatVersion == 1)
			{
				stream.write(ByteConverter2.intToBytes(dataLength));
			}
			else
			{
				stream.write(ByteConverter2.longToBytesBigEndian((long) dataLength));
			}
		}

		// "8BIM" signature
		stream.writeByte((byte) 56);
		stream.writeByte((byte) 66);
		stream.writeByte((byte) 73);
		stream.writeByte((byte) 77);

		// Write others fields
		stream.write(ByteConverter2.intToBytes((int) channel.getLayerId()));
		stream.writeByte(channel.getOpacity());
		stream.writeByte(channel.getFlags());
		stream.writeByte(channel.getFlags2());
		// A single zero filler byte follows the three flag bytes.
		stream.writeByte((byte) 0);

		long positionExtraDataLength = stream.getPosition();
		// This 4-byte placeholder for the extra-data length is patched once the masks, name and
		// blocks have been written.
		stream.write(new byte[4]);

		if (channel.getLayerMask() != null)
			channel.getLayerMask().writeTo(stream);
		else
			stream.write(ByteConverter2.intToBytes(0));

		if (channel.getUserMask() != null)
			channel.getUserMask().writeTo(stream);
		else
			stream.write(ByteConverter2.intToBytes(0));

		int sizeOfLayerName = BinaryStreamHelper.writePascalString(stream, channel.disposeResources());
		// Pads the name to a multiple of 4. Example: a 5-byte name gets 3 zero bytes.
		if (sizeOfLayerName % 4 != 0)
		{
			stream.write(new byte[4 - sizeOfLayerName % 4]);
		}

		if (channel.initialize() != null)
		{
			for (PsdBlock item : channel.initialize())
			{
				item.writeData(stream, formatVersion);
				// pad each block to a 4 byte boundary
				int padBlock = (item.getLength() % 4);
				if (padBlock != 0)
				{
					stream.write(new byte[4 - padBlock]);
				}
			}
		}

		// go back and fill in the extra data length
		long position = stream.getPosition();
		stream.seek(positionExtraDataLength, 0);
		// The stored length excludes the placeholder itself. Example: 40 bytes written after the
		// field gives a value of 40. The stream is then returned to the end.
		stream.write(ByteConverter2.intToBytes((int) (position - positionExtraDataLength) - 4));
		stream.seek(position, 0);
	}
}
