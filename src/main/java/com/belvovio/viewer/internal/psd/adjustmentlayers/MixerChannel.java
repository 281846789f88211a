package com.belvovio.viewer.internal.psd.adjustmentlayers;

/// <summary>
///     Mixer channel data in Channel Mixer Adjustment Layer.
/// </summary>
public class MixerChannel extends ChannelData {

/**
 * Initializes a new instance of the MixerChannel class.
 *
 * @param data The channel raw data.
 */
	MixerChannel(byte[] data)
	{
		// The raw channel bytes are kept by ChannelData.
		super(data);
	}




/**
 * Gets the red weight.
 *
 * @return The Red value.
 */
	public final short getRedWeight()
	{
		// Red, green and blue weights are read at indexes 0, 1 and 2 through readShort.
		// RgbChannelMixerLayer treats them as percents.
		return this.readShort(0);
	}

/**
 * Gets the green weight.
 *
 * @return The Green value.
 */
	public final short getGreenWeight()
	{
		return this.readShort(1);
	}

/**
 * Gets the blue weight.
 *
 * @return The Blue value.
 */
	public final short getBlueWeight()
	{
		return this.readShort(2);
	}
}
