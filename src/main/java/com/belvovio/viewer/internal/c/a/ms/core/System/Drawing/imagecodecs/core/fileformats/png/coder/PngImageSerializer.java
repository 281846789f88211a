/*
 * Packs one-byte samples into PNG rows at the image's bit depth and hands the packed rows to a
 * PngFilter. process starts a fresh output stream and bit buffer. rescale then converts each
 * sample to the bit-depth range and writes it through emitBits, and flush pads each row to a whole
 * byte. The filter receives the packed buffer with the rectangle width given in bytes.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.coder;

import com.belvovio.viewer.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.PngFileSettings;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.filters.PngFilter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialRawDataLoader;

class PngImageSerializer implements IPartialRawDataLoader 
{
	private int bitBuf = 0;
	private final PngFilter filter;
	private final PngFileSettings pngFileSettings;
	private int putBits = 0;
	/**
	 * Top of the input range: the last palette index for indexed images, otherwise 255.
	 */
	private final int MaxInSample;
	/**
	 * Largest value at the output bit depth, for example 15 for 4 bits.
	 */
	private final double MaxOutSample;
	private MemoryStream serializeStream;

	public PngImageSerializer(PngFileSettings pngFileSettings, PngFilter filter)
	{
		this.pngFileSettings = pngFileSettings;
		this.filter = filter;
		this.putBits = 0;
		this.bitBuf = 0;
		this.MaxOutSample = (1 << (pngFileSettings.getBitDepth() & 255)) - 1;
		if (this.pngFileSettings.getColorType() == 3)
		{
			this.MaxInSample = ((int)this.pngFileSettings.getPalette().getEntriesCount() - 1);
		}
		else
		{
			this.MaxInSample = 255;
		}
	}

	public void emitByte(byte value)
	{
		this.serializeStream.writeByte(value);
	}

	public void process(Rectangle originalRect, byte[] buffer, Point stride, Point startPosition)
	{
		// The stream and the bit state are reset on every call, so emitByte can only run while
		// process is running.
		this.serializeStream = new MemoryStream();
		this.putBits = 0;
		this.bitBuf = 0;
		this.filter.process(new Rectangle(originalRect.getX(), originalRect.getY(), this.pngFileSettings.lineByteLen(originalRect.getWidth()), originalRect.getHeight()), this.rescale(originalRect.Clone(), buffer), stride.Clone(), startPosition.Clone());
	}

	public void process(Rectangle originalRect, byte[] buffer, Point stride, Point startPosition, LoadOptions loadOptions)
	{
		throw new NotImplementedException();
	}

	private int convert(int value)
	{
		if (this.pngFileSettings.getColorType() == 3)
		{
			return value;
		}
		// Maps 0..MaxInSample onto 0..MaxOutSample with rounding. For example, at 4 bits the value
		// 200 gives floor(200*15/255 + 0.5) = 12. Palette indices pass unchanged.
		return (int)msMath.floor((((double)(value * this.MaxOutSample)) / ((double)this.MaxInSample)) + 0.5);
	}

	/**
	 * Appends the low size bits of code, most significant first, to a 24-bit window whose bits 16
	 * to 23 hold the next output byte. Example from empty: a 4-bit 12 lands at bit 20 and nothing
	 * is written. A following 4-bit 3 fills bits 16 to 19, and byte 0xC3 is written.
	 */
	private void emitBits(int code, int size)
	{
		if (size == 0)
		{
			throw new com.belvovio.viewer.internal.c.a.ms.System.Exception("Attempt to write 0 bits");
		}

		int tcode = code;
		int tsize = size;
		int tput_bits = this.putBits;
		int tput_buffer = ((int)tcode) & ((1 << tsize) - 1);
		tput_bits += tsize;
		tput_buffer <<= 24 - tput_bits;
		tput_buffer |= this.bitBuf;
		while (tput_bits >= 8)
		{
			byte value = (byte)((tput_buffer >> 16) & 255);
			this.emitByte(value);
			tput_buffer <<= 8;
			tput_bits -= 8;
		}
		this.bitBuf = tput_buffer;
		this.putBits = tput_bits;
	}

	/**
	 * Seven zero bits push out any partial byte, but add no byte when the row already ended on a
	 * boundary, since fewer than eight bits are then pending. Clearing the state afterwards makes
	 * each row start on a new byte.
	 */
	private void flush()
	{
		this.emitBits(0, 7);
		this.bitBuf = 0;
		this.putBits = 0;
	}

	/**
	 * Reads buffer as rows of width one-byte samples and returns all bytes emitted.
	 */
	private byte[] rescale(Rectangle originalRect, byte[] buffer)
	{
		for (int y = 0; y < originalRect.getHeight(); y++)
		{
			int offset = y * originalRect.getWidth();
			for (int x = 0; x < originalRect.getWidth(); x++)
			{
				int index = offset + x;
				this.emitBits(this.convert(buffer[index] & 255), this.pngFileSettings.getBitDepth() & 255);
			}
			this.flush();
		}
		return this.serializeStream.toArray();
	}
}
