/*
 * Supplies LZW codes to LzwDecoder, reading them most-significant-bit first from byte chunks that
 * are fetched from a CanvasProvider as each one runs out. A chunk with a nonzero error code stops
 * loading and yields a disabled result that carries its message.
 */
package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CacheEntry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CanvasProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;

public class BitStreamLzwDecoder extends LzwDecoder
{

	private final CanvasProvider bufferReader;
	/**
	 * Eight minus the number of buffered bits not yet consumed, so the starting value of 8 means
	 * nothing is buffered.
	 */
	private int bitsLeft = 8;
	private int bitBuffer;
	private byte[] chunk;
	private int chunkLength;
	private int chunkPos;

	public BitStreamLzwDecoder(CanvasProvider bufferReader, int codeSize)
	{
		super(codeSize, 2);
		if(bufferReader == null)
		{
			throw new ArgumentNullException2("bufferReader");
		}

		this.bufferReader = bufferReader;
	}

	@Override
	protected int computeLimit(int tableLimit)
	{
		return tableLimit - 1;
	}

	@Override
	protected ColorAttributes readCode()
	{
		// With 9-bit codes and nothing buffered, this goes from 8 to 17, two bytes are loaded
		// leaving 1, and the code is the buffer shifted right by 7, which leaves 7 unread bits.
		this.bitsLeft += getCodeBits();
		final ColorAttributes result = new ColorAttributes();
		result.setEnabled(true);
		while(this.bitsLeft > 8)
		{
			if(this.chunkPos < this.chunkLength)
			{
				this.bitBuffer = (this.bitBuffer << 8 | (this.chunk[this.chunkPos++] & 255));
				this.bitsLeft -= 8;
			}
			else
			{
				final CacheEntry canvas = this.bufferReader.getCanvas();
				if(canvas.errorCode != 0)
				{
					result.setEnabled(false);
					result.setLabel(canvas.errorMessage);
					break;
				}

				this.chunk = canvas.data;
				this.chunkLength = canvas.length;
				this.chunkPos = 0;
			}
		}

		final int mask = getCodeMask();
		result.setCode(this.bitBuffer >> 8 - this.bitsLeft & mask);
		return result;
	}

}
