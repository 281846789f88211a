/*
 * Encodes images through codecs found by matching a format GUID against the installed codec list.
 * writeImage saves one image with the JPEG codec and falls back to a bitmap copy on a COM error.
 * Multi-frame TIFF output runs prepareWriter, then writeFrame for each further frame, then
 * commitFrame, all sharing the TiffFrame that prepareWriter returns. The later two calls overwrite
 * the first entry of its parameter array before each encoder call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrameHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.ComException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class TiffCodecs
{
	/**
	 * Filled once at class load and read only by mapCodecTag.
	 */
	private static final Dictionary2<Integer, Integer> codecMap = new Dictionary3<Integer, Integer>();

	static
	{
		// Maps the codec tag to the encoder's compression value.
		codecMap.addItem(1, 6);
		// Tags 2 and 5 trade values, 1 goes to 6, and 3 and 4 keep theirs, so mapCodecTag(2)
		// returns 5.
		codecMap.addItem(2, 5);
		codecMap.addItem(5, 2);
		codecMap.addItem(3, 3);
		codecMap.addItem(4, 4);
	}

	public static void writeImage(ImageReader2 image, Stream output, int codecTag)
	{
		// The JPEG codec is used here with the tag passed as the quality parameter.
		FormatInfo codec = findCodec(ImageFormat2.jpeg());
		EncoderParameters2 ep = new EncoderParameters2();
		ep.getParams()[0] = new ImageFrameHolder(EncoderParameterType.QUALITY, codecTag);

		try
		{
			image.save(output, codec, ep);
		} catch (ComException ex)
		{
			// Retry through a bitmap copy of the image.
			output.setPosition(0);
			// The output was just rewound to offset 0, so the copy's save starts at the beginning
			// rather than after bytes from the failed attempt.
			BitmapImage2 bitmap = new BitmapImage2(image);
			try
			{
				bitmap.save(output, codec, ep);
			} finally
			{
				if (bitmap != null)
				{
					bitmap.dispose();
				}
			}
		}
	}

	public static TiffFrame prepareWriter(ImageReader2 firstFrame, Stream output, int codecTag, boolean isCmyk)
	{
		// Only tags 2, 3 and 4 convert, and only when the pixel format is not 196865; the cast
		// means such a frame must be a BitmapImage2.
		if (requiresConversion(codecTag) && (firstFrame.getPixelFormat() != 196865))
		{
			firstFrame = new ColorTransform().apply((BitmapImage2) firstFrame);
		}

		EncoderParameters2 parameters = buildOptions(codecTag, isCmyk);

		// The first frame is saved at once with the TIFF codec, and the returned state keeps this
		// same parameter object for later frames.
		firstFrame.save(output, findCodec(ImageFormat2.tiff()), parameters);

		TiffFrame result = new TiffFrame();
		result.setImage(firstFrame);
		result.setFrameCode(codecTag);
		result.setParameters(parameters);
		return result;
	}

	/**
	 * Writes a further frame.
	 */
	public static void writeFrame(ImageReader2 image, TiffFrame state)
	{
		if (requiresConversion(state.getFrameCode()) && (image.getPixelFormat() != 196865))
		{
			image = new ColorTransform().apply((BitmapImage2) image);
		}

		// The first parameter's target is kept and only its value is replaced, here with 23;
		// commitFrame does the same with 20 before committing.
		state.getParameters().getParams()[0] = new ImageFrameHolder(
				state.getParameters().getParams()[0].getTarget(), 23);
		state.getEncoder().saveFrame(image, state.getParameters());
	}

	public static void commitFrame(TiffFrame state)
	{
		state.getParameters().getParams()[0] = new ImageFrameHolder(state.getParameters().getParams()[0].getTarget(),
				20);
		state.getEncoder().commit(state.getParameters());
	}

	private static EncoderParameters2 buildOptions(int codecTag, boolean isCmyk)
	{
		ImageFrameHolder compression = new ImageFrameHolder(EncoderParameterType.compression, mapCodecTag(codecTag));

		if (isCmyk)
		{
			// CMYK output gets two entries, with the save flag at index 0 and compression at index
			// 1; otherwise compression alone sits at index 0.
			EncoderParameters2 parameters = new EncoderParameters2(2);
			parameters.getParams()[0] = new ImageFrameHolder(EncoderParameterType.saveFlag,
					18);
			parameters.getParams()[1] = compression;
			return parameters;
		} else
		{
			EncoderParameters2 parameters = new EncoderParameters2();
			parameters.getParams()[0] = compression;
			return parameters;
		}
	}

	private static int mapCodecTag(int codecTag)
	{
		return codecMap.get_Item(codecTag);
	}

	private static FormatInfo findCodec(ImageFormat2 format)
	{
		FormatInfo[] codecs = FormatInfo.snapshotAll();

		for (int i = 0; i < codecs.length; i += 1)
		{
			// Returns the first codec whose getPadding bytes equal the format GUID; with no match,
			// it throws ArgumentException3 naming the format.
			if (ByteSource.areEqual(codecs[i].getPadding(), format.getGuid()))
			{
				return codecs[i];
			}
		}

		throw new ArgumentException3(StringHelper.concat("Cannot find a codec for ", format, "."));
	}

	private static boolean requiresConversion(int codecTag)
	{
		switch (codecTag)
		{
			case 2:
			case 3:
			case 4:
				return true;
			default:
				return false;
		}
	}
}
