package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tuples.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LevelsChannel;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LevelsResource;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.pdf.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.pdf.internal.drawing3.PointPair;

/** 
 Represents the Levels Adjustment Layer.
*/
public class LevelsAdjustmentLayer extends AdjustmentLayer
{
	private LevelsResource resource;
	private int maxChannelIndex;

	LevelsAdjustmentLayer(PsdHeader header, RecordHeader[] blocks)
	{
		super(header,null, blocks);
		initResources(blocks);
		loadResources(blocks);
		// Must run after loadResources; getChannel and processPixels both depend on
		// maxChannelIndex.
		initChannelCount();
	}

	public static LevelsAdjustmentLayer create(PsdHeader header, RecordHeader[] blocks)
	{
		return new LevelsAdjustmentLayer(header, blocks);
	}

	/** 
	 Returns Master channel for RGB and CMYK images; for other color modes returns null.
	*/
	public final LevelsChannel getMasterChannel()
	{
		if (isRgbOrCmyk())
		{
			return resource.getChannel(0);
		}
		return null;
	}

	/** 
	 The requested channel. Actually available channels for:
	 1. RGB Color mode: RGB, R, G and B;
	 2. Grayscale Color mode: Gray; Duotone Color mode: Monotone;
	 3. Lab Color mode: L, A, B;
	 4. CMYK Color mode: CMYK, Cyan, Magenta, Yellow and Black
	 
	 @param index  The channel index.
	 @return Returns the  value for current index
	*/
	public final LevelsChannel getChannel(int index)
	{
		// Only the upper bound is checked here.
		checkChannelIndex(index);

		// Resource index 0 holds the master channel, so channel index i is stored at i + 1.
		return resource.getChannel(index + 1);
	}

	@Override
	public ImagePair<int[], ArcShape> processPixels(ArcShape bounds
		, int[] pixels, PointPair topLeft, PointPair bottomRight)
	{
		// Array lengths follow maxChannelIndex, so -1 gives empty arrays and no channel is
		// adjusted.
		byte[] channels = new byte[maxChannelIndex + 1];

		LevelsChannel[] levelChannels = new LevelsChannel[maxChannelIndex + 1];

		for (int i = 0; i < levelChannels.length; i++)
		{
			levelChannels[i] = getChannel(i);
		}

		LevelsChannel master = getMasterChannel();
		boolean rgbOrCmyk = isRgbOrCmyk();

		for (int i = 0; i < pixels.length; i++)
		{
			byte[][] channelHolder = { channels };
			writeChannels(pixels[i], channelHolder);
			channels = channelHolder[0];

			for (int j = 0; j <= maxChannelIndex; j++)
			{
				channels[j] = applyLevels(channels[j], levelChannels[j]);
			}

			// For RGB and CMYK, the master curve is applied to every channel after that channel's
			// own curve.
			if (rgbOrCmyk)
			{
				for (int j = 0; j <= maxChannelIndex; j++)
				{
					channels[j] = applyLevels(channels[j], master);
				}
			}

			// Alpha is taken from the top byte of the original pixel.
			pixels[i] = readPixel(channels, (byte)((pixels[i] >> 24) & 0xFF));
		}

		return new ImagePair<int[], ArcShape>(pixels, bounds.Clone());
	}

	private static byte applyLevels(byte chVal, LevelsChannel channel)
	{
		// getMasterChannel returns null outside RGB and CMYK, but it is only applied when
		// rgbOrCmyk is true.
		if (channel == null)
		{
			throw new ArgumentNullException("levelChannel");
		}

		// Computes (v - inFloor) / (inCeiling - inFloor), clamps it, raises it to 1 / gamma,
		// then maps it onto the output range; with 0..255 in and out and gamma 1, 128 gives
		// 128.
		double gamma = chVal & 255;
		gamma -= channel.getInputFloor();
		gamma /= (channel.getInputCeiling() - channel.getInputFloor() + Double.MIN_VALUE);
		gamma = MathHelper.pow(MathHelper.min(255.0d, MathHelper.max(0.0d, gamma)), 1.0f / channel.getGamma());

		gamma *= (channel.getOutputCeiling() - channel.getOutputFloor());
		gamma += channel.getOutputFloor();

		return TypeHelper.toByte(MathHelper.min(channel.getOutputCeiling(), MathHelper.max(channel.getOutputFloor(), gamma)));
	}

	private boolean isRgbOrCmyk()
	{
		short colorMode = getHeader().getColorMode();
		// 4 = CMYK, 3 = RGB
		return colorMode == 4 || colorMode == 3;
	}

	private void checkChannelIndex(int index)
	{
		// For colour modes not listed below, an index above maxChannelIndex returns without
		// throwing; Bitmap, Indexed and Multichannel have -1 and reject every index.
		if (index <= maxChannelIndex)
			return;

		switch (getHeader().getColorMode())
		{
			case 0: // Bitmap
			case 2: // Indexed
			case 7: // Multichannel
				throw new ArgumentException2("Levels Adjustment layer is not supported in the Bitmap, Indexed and Multichannel Color Modes");

			case 1: // Grayscale
				throw new ArgumentOutOfRangeException("For Grayscale Color mode available only 1 channel: Gray");

			case 8: // Duotone
				throw new ArgumentOutOfRangeException("For Duotone Color mode available only 1 channel: Monotone");

			case 3: // RGB
				throw new ArgumentOutOfRangeException("For RGB Color mode available only 4 channels: RGB, R, G and B");

			case 4: // CMYK
				throw new ArgumentOutOfRangeException("For CMYK Color mode available only 5 channels: CMYK, C, M, Y and K");

			case 9: // Lab
				throw new ArgumentOutOfRangeException("For LAB Color mode available only 3 channels: Lightness, A and B");

		}
	}

	private void initChannelCount()
	{
		// Colour modes not listed leave maxChannelIndex at 0, its field default.
		switch (getHeader().getColorMode())
		{
			case 0: // Bitmap
			case 2: // Indexed
			case 7: // Multichannel
				maxChannelIndex = -1;
				break;

			case 8: // Duotone
			case 1: // Grayscale
				maxChannelIndex = 0;
				break;

			case 3: // RGB
				maxChannelIndex = 3;
				break;

			case 4: // CMYK
				maxChannelIndex = 4;
				break;

			case 9: // Lab
				maxChannelIndex = 2;
				break;
		}
	}

	private void loadResources(RecordHeader[] blocks)
	{
		for (RecordHeader block : blocks)
		{
			if (TypeHelper.isInstanceOf(block, LevelsResource.class))
			{
				resource = (LevelsResource)block;
			}
		}

		// Disposes the partly built layer before throwing when no LevelsResource was found.
		if (resource == null)
		{
			dispose();
			throw new ArgumentException2("Can not create Levels Adjustment Layer without LevlResource");
		}
	}
}
