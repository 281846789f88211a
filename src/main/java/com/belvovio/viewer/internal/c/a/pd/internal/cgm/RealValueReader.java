/*
 * Reads one real number from the inherited input into value, picking the encoding from the
 * inherited parameters. Compression 0 reads a fixed value sized by getSampleCount(). Compression 1
 * chooses fixed or floating point, 32 or 64 bits, by the NumberFormat2 code from getAlignment().
 * getSize gives the byte count of that choice.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class RealValueReader extends ValueReader
{
	/**
	 * Starts at 0.0 and keeps its last value when read matches no case, that is, a compression
	 * other than 0 or 1, or an unknown code under compression 1.
	 */
	private double value;

	private RealValueReader(Stream stream, ImageParameters imageParameters, boolean isLittleEndian)
	{
		super(stream, imageParameters, isLittleEndian);
	}

	public RealValueReader(Stream stream, ImageParameters imageParameters)
	{
		super(stream, imageParameters);
	}

	@Override
	public void read()
	{
		if (0 == parameters.getCompression())
		{
			value = CgmDataReader.readFixed(input, parameters.getSampleCount());
		}
		else if (1 == parameters.getCompression())
		{
			if (NumberFormat2.FIXED_32 == parameters.getAlignment())
			{
				value = CgmDataReader.readFixedReal(input, 32);
			}
			else if (NumberFormat2.FIXED_64 == parameters.getAlignment())
			{
				value = CgmDataReader.readFixedReal(input, 64);
			}
			else if (NumberFormat2.FLOATING_32 == parameters.getAlignment())
			{
				value = CgmDataReader.readFloatingPoint(input, 32);
			}
			else if (NumberFormat2.FLOATING_64 == parameters.getAlignment())
			{
				value = CgmDataReader.readFloatingPoint(input, 64);
			}
		}
	}

	@Override
	public int getSize()
	{
		if (0 == parameters.getCompression())
		{
			// getSampleCount() is taken as bits, so 16 gives 2 bytes; integer division drops a
			// remainder, so 12 gives 1.
			return parameters.getSampleCount() / 8;
		}
		else
		{
			int realMode = parameters.getAlignment();
			if (NumberFormat2.FIXED_32 == realMode)
			{
				return fixedSize32();
			}
			else if (NumberFormat2.FIXED_64 == realMode)
			{
				return fixedSize64();
			}
			else if (NumberFormat2.FLOATING_32 == realMode)
			{
				return floatSize32();
			}
			else
			{
				return floatSize64();
			}
		}
	}

	public double getValue()
	{
		return value;
	}

	public static int sizeOf(ImageParameters imageParameters)
	{
		// A null stream is allowed here because getSize never touches input.
		return new RealValueReader(null, imageParameters, false).getSize();
	}

	private static int fixedSize32()
	{
		return 4;
	}

	private static int fixedSize64()
	{
		return 8;
	}

	private static int floatSize32()
	{
		return 4;
	}

	private static int floatSize64()
	{
		return 8;
	}
}
