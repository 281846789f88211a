package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.exceptions.PsdException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;

/**
 Hue/saturation adjustment resource.
*/
public class HueResource extends RawEffectsBlock
{
	private short hue;

	private short saturation;

	private short lightness;

	private short colorizedHue;

	private short colorizedSaturation;

	private short colorizedLightness;

	private short version;

	private boolean colorize;

	private AngleRange[] colorSamples;

	/**
	Hue resource initialization
	*/
	public HueResource()
	{
		// The 100-byte buffer matches the length that the byte-array constructor requires.
		setData(new byte[100]);

		version = 0x02;
		colorize = false;

		// These are six default ranges, each 60 degrees after the previous one, with A to D spaced
		// 30 apart. The first wraps past 360: 315, 345, 15, 45.
		colorSamples = new AngleRange[] { new AngleRange() { {
				setAngleA((short)315);
				setAngleB((short)345);
				setAngleC((short)15);
				setAngleD((short)45);
			} }, new AngleRange() { {
                setAngleA((short)15);
                setAngleB((short)45);
                setAngleC((short)75);
                setAngleD((short)105);
            } }, new AngleRange() { {
                setAngleA((short)75);
                setAngleB((short)105);
                setAngleC((short)135);
                setAngleD((short)165);
            } }, new AngleRange() { {
                setAngleA((short)135);
                setAngleB((short)165);
                setAngleC((short)195);
                setAngleD((short)225);
            } }, new AngleRange() { {
                setAngleA((short)195);
                setAngleB((short)225);
                setAngleC((short)255);
                setAngleD((short)285);
            } }, new AngleRange() { {
                setAngleA((short)255);
                setAngleB((short)285);
                setAngleC((short)315);
                setAngleD((short)345);
            } }, };
	}

	/**
	Creates the resource from raw data.
	@param data Block data
	*/
	public HueResource(byte[] data)
	{
		// Exactly 100 bytes are required: eight 16-bit fields (16 bytes) followed by six 14-byte
		// range samples (84 bytes).
		if (data.length != 100)
		{
			throw new PsdException("Invalid Hue2 Resource data");
		}

		version = ByteConverter2.toInt16(data, 0);
		// The colorize flag is read as a 16-bit value at offset 2.
		colorize = HandleConverter.toBoolean(ByteConverter2.toInt16(data, 2));
		// The colorized triple comes before the plain triple. writeBody keeps the same order.
		colorizedHue = ByteConverter2.toInt16(data, 4);
		colorizedSaturation = ByteConverter2.toInt16(data, 6);
		colorizedLightness = ByteConverter2.toInt16(data, 8);
		hue = ByteConverter2.toInt16(data, 10);
		saturation = ByteConverter2.toInt16(data, 12);
		lightness = ByteConverter2.toInt16(data, 14);

		AngleRange[] value = new AngleRange[6];
		colorSamples = value;
		for (int i = 0; i < value.length; i++)
		{
			byte[] sample = new byte[14];
			// Sample i starts at 16 + 14 * i, so the last one occupies bytes 86 to 99.
			System.arraycopy(data, 16 + i * sample.length, sample, 0, sample.length);
			value[i] = new AngleRange(sample);
		}
	}

	/**
	Gets a value indicating whether the colorize mode is on.
	*/
	public final boolean isColorize()
	{
		return colorize;
	}

	/**
	Gets a value indicating the hue of the adjustment.
	*/
	public final short getHue()
	{
		// With colorize on, the getters return the colorized values instead of the plain ones.
		if (colorize)
		{
			return colorizedHue;
		}

		return hue;
	}

	/**
	Gets a value indicating the saturation of the adjustment.
	*/
	public final short getSaturation()
	{
		if (colorize)
		{
			return colorizedSaturation;
		}

		return saturation;
	}

	/**
	Gets a value indicating the light of the adjustment.
	*/
	public final short getLightness()
	{
		if (colorize)
		{
			return colorizedLightness;
		}

		return lightness;
	}

	/**
	Gets an array of the color ranges of the adjustment.
	*/
	public final AngleRange[] getColorSamples()
	{
		return colorSamples;
	}

	/**
	Resource Id
	*/
	@Override
	public int getId()
	{
        return 1752524082;
	}

	/**
	Gets the block length.
	*/
	@Override
	public int getLength()
	{
		// 100 is already a multiple of 4, so the length stays 100.
		return (int)Alignment.alignTo4(100);
	}

	/**
	Writes the block header and body.
	@param stream The stream to write.
	@param shift Shift values
	*/
	@Override
	public void writeBody(StreamContainer stream, int shift)
	{
		// store default header
		writeDefaultHeader(stream);

		// The start offset is taken after the header, so padding counts only the body.
		long startOffset = stream.getPosition();

		// write version
		stream.write(ByteConverter2.getBytes(version));

		// write colorize flag
		short colorizeValue = HandleConverter.toInt16(colorize);
		// The flag is written as two bytes: its low byte, then zero.
		stream.write(new byte[] { (byte)colorizeValue, 0x0 });

		// The field order must mirror the offsets read by the byte-array constructor.
		stream.write(ByteConverter2.getBytes(colorizedHue));
		stream.write(ByteConverter2.getBytes(colorizedSaturation));
		stream.write(ByteConverter2.getBytes(colorizedLightness));
		stream.write(ByteConverter2.getBytes(hue));
		stream.write(ByteConverter2.getBytes(saturation));
		stream.write(ByteConverter2.getBytes(lightness));

		// store range samples
		AngleRange[] angleRanges = getColorSamples();
		for (AngleRange rg : angleRanges)
		{
			rg.write(stream);
		}

		// Pads the body to a multiple of 4 bytes, measured from startOffset.
		Alignment.padTo4(stream, startOffset);
	}
}
