package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.enums.RawData;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.PsdLayer;

/**
 * Layer channel 32 bit block. Saving of this block is not implemented.
 * 
 */
public class Channel32List extends PsdBlock implements AllocatorFactory
{
	/**
	 * Key of the field, distinguishing and identifying it among the other fields
	 */
	public static final int TYPE_ID = 1282552626;
	/**
	 * getLength reports this constructor value as it stands.
	 */
	private final int channelCount;
	private PsdLayer[] channels;
	private byte[] rawData;

	/**
	 * Initializes a new instance of the Channel32List class.
	 */
	public Channel32List(int channelCount)
	{
		this.channelCount = channelCount;
	}

	/**
	 * Gets the key.
	 *
	 * @return identifies the value uniquely.
	 */
	@Override
	public int getId()
	{
		return 1282552626;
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
		return channelCount;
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
		// Saving always throws. Only reading and holding of this block are supported.
		throw new NotImplementedException("Saving of 32 bit channels is not implemented");
	}
}
