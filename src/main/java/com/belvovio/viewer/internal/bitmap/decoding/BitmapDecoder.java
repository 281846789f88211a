package com.belvovio.viewer.internal.bitmap.decoding;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.drawing.imaging.cancellation.CancellationToken;
import com.belvovio.viewer.internal.common.drawing.imaging.cancellation.CancellationTokens;
import com.belvovio.viewer.internal.common.drawing.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.dxt.DxtCodec;

public abstract class BitmapDecoder extends BitmapPixelReader
{
	private int[] pixelMasks;
	private byte pendingByte = 0x00;
	private byte[] buffer;

	/**
	 * Masks are built only for bit counts below 8, so packBits works only for 1-, 2- and 4-bit
	 * formats. The low 16 bits are read as unsigned.
	 */
	protected BitmapDecoder(BitmapHeader descriptor, OffsetStream stream, Palette palette)
	{
		super(descriptor, stream, palette);
		int bc = descriptor.getBitCount();
		// Bit masks of every pixel within a byte, starting from the most significant bits.
		if ((bc & 0xFFFF) < 8)
		{
			int bpb = 8 / (bc & 0xFFFF);
			int mask = ((1 << (bc & 0xFFFF)) - 1);
			pixelMasks = new int[bpb];
			for (int i = 0; i < bpb; i++)
			{
				// Masks run from the high bits down. For 4 bits, bpb is 2 and the masks are {0xF0,
				// 0x0F}. For 1 bit they run 0x80 down to 0x01.
				pixelMasks[i] = mask << ((bc & 0xFFFF) * (bpb - i - 1));
			}
		}
	}

	public byte[] getBuffer()
	{
		return buffer;
	}

	public void setBuffer(byte[] buffer)
	{
		this.buffer = buffer;
	}

	public final boolean isCompressed()
	{
		return DxtCodec.isSupported(getDescriptor().getCompression());
	}

	/**
	 * Writes to current bitmap from array of 32-bit ARGB.
	 */
	public void writeRect(Rectangle2 rect, int[] argb)
	{
		if (getDescriptor().isDxtCompressed())
		{
			writeRawPixels(argb, rect);
			return;
		}

		// For RLE, the bytes written are whatever getBuffer holds after decodeLine, not this local
		// buffer.
		BitmapState state = toByteRange(rect);
		byte[] buffer = new byte[state.width * rect.getHeight()];

		// Put the previous byte back before the rect.
		if (state.height != 0)
		{
			buffer[0] = pendingByte;
		}

		decodeLine(buffer, argb, rect, state);
		boolean isCompressed = this.getDescriptor().isRleCompressed();
		if (isCompressed)
		{
			buffer = getBuffer();
		}

		// Store the last byte after the rect which will be written later.
		if (!state.topDown)
		{
			state.width--;
			pendingByte = buffer[(buffer.length - 1)];
		}

		if (isCompressed)
		{
			// Compressed needs to rewrite all rect at once.
			OffsetStream stream = getStreamContainer();
			stream.write(buffer);
		}
		else
		{
			// Write buffer line by line to number of rect height.
			writeRows(buffer, state.width, state.bitCount, state.imageSize, state.dataOffset, rect.getHeight());
		}
	}

	/**
	 * Writes the specified bytes of the rect to the current bitmap.
	 */
	public void readPixelRow(Rectangle2 rect, byte[] buffer, int count)
	{
		BitmapState state = toByteRange(rect);
		// A rect ending at the image's right edge has no later write to finish its last byte, so
		// that byte is flushed at once.
		boolean includeLastByte = rect.getRight() == getDescriptor().getWidth();
		boolean done = false;

		// Combine the partial first byte of the rect with the pending bits.
		if (state.height != 0)
		{
			int pixelBitSize = (getDescriptor().getBitCount()) & 0xFFFF;
			int bitsToRead = rect.getWidth() * pixelBitSize;
			// state.height is used as a bit offset, so dividing by the pixel size gives the first
			// mask index to fill.
			packBits(pixelBitSize, state.height / pixelBitSize, bitsToRead, buffer, count, includeLastByte);
			done = true;
		}

		// Keep the bits of the partial last byte of the rect for the next write.
		if (!state.topDown)
		{
			state.width--;
			int pixelBitSize = (getDescriptor().getBitCount()) & 0xFFFF;
			int startBit = rect.getLeft() * pixelBitSize;
			int endBit = rect.getRight() * pixelBitSize;
			// Index of the rect's last byte. For 4 bits with left 3 and right 8, this is 31/8 -
			// 12/8 + count = count + 2.
			int bufferIndex = ((endBit - 1) / 8) - (startBit / 8) + count;
			// This is skipped when the first pack already handled the only byte of the rect.
			if (!done || (bufferIndex != count))
			{
				startBit = endBit % 8;
				int pixelRepetitionCount = startBit - (rect.getWidth() * pixelBitSize);
				pixelRepetitionCount = pixelRepetitionCount < 0 ? 0 : pixelRepetitionCount;
				endBit = startBit - pixelRepetitionCount;
				packBits(pixelBitSize, pixelRepetitionCount / pixelBitSize, endBit, buffer, bufferIndex, includeLastByte);
			}
		}

		writeRows(buffer, state.width, state.bitCount, state.imageSize, state.dataOffset, rect.getHeight());
	}

	protected abstract void decodeLine(byte[] buffer, int[] argb, Rectangle2 rect, BitmapState state);

	private void writeRawPixels(int[] argb, Rectangle2 rect)
	{
		byte[] buffer = new byte[DxtCodec.getDataSize(rect.getWidth(), rect.getHeight())];
		DxtCodec.compress(this.getDescriptor().getCompression(), argb, buffer, rect);
		OffsetStream stream = getStreamContainer();
		stream.write(buffer);
	}

	private void writeRows(byte[] buffer, int width, int bitCount, long offset, long stride, int height)
	{
		CancellationToken token = CancellationTokens.getCurrent();
		int currentWindth = width;
		// When the buffer is not exactly width × height bytes, each row writes bitCount bytes
		// instead.
		if (buffer.length != (width * height))
		{
			currentWindth = bitCount;
		}

		int index = 0;
		OffsetStream stream = getStreamContainer();
		for (int h = 0; h < height; h++, offset += stride)
		{
			// Check if operation was requested for cancellation.
			if ((h & 0x3F) == 0 && token.isCancellationRequested())
			{
				throw new OperationInterruptedException("The operation has been interrupted.");
			}

			stream.setPosition(offset);
			stream.write(buffer, index, currentWindth);
			index += currentWindth;
		}
	}

	private void packBits(int pixelBitSize, int i, int bitsToRead, byte[] buffer, int count, boolean includeLastByte)
	{
		// This ORs the masked bits of buffer[count] into pendingByte, one pixel per step. For 4
		// bits, 0xA0 with 0x5B at i = 1 gives 0xAB.
		for (; i < pixelMasks.length && bitsToRead > 0; i++, bitsToRead -= pixelBitSize)
		{
			int pixel = (((int)pendingByte) & 0xFF) | ((('\uFFFF' & (buffer[count] & '\u00FF')) & pixelMasks[i]));
			pendingByte = (byte)pixel;
		}

		// A byte is stored and the carry cleared once all its pixel slots are filled, or at the
		// image edge.
		if (i == pixelMasks.length || includeLastByte)
		{
			buffer[count] = pendingByte;
			pendingByte = 0x00;
		}
	}
}
