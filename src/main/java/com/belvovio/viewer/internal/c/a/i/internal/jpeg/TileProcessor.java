/*
 * Copies 8-bit samples from a rectangle of interleaved data into the decoder's per-channel sample
 * planes, then pads each plane out to the full tile size. Samples for channels narrower than 8
 * bits are first reduced to that width, either by taking the high bits or by masking the low bits.
 * Columns to the right of the data repeat the last written sample. Once the rectangle reaches the
 * bottom of the decoder's rectangle, rows below it repeat the last row. When the rectangle also
 * reaches the right edge, finishTile runs the decode.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.drawing3.LoadOptions;
import com.belvovio.viewer.internal.drawing3.PixelFormat;
import com.belvovio.viewer.internal.drawing3.Point;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ShortBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.dct.ImageDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.i.internal.tiffstate.TiffDirectoryState;

public class TileProcessor implements RawDataProcessor
{

	private final DecodeContext decodeContext;
	private final PixelFormat pixelFormat;
	private final ImageDecoder decoder;

	public TileProcessor(DecodeContext decodeContext, PixelFormat pixelFormat, ImageDecoder decoder)
	{
		this.decodeContext = decodeContext;
		this.pixelFormat = pixelFormat;
		this.decoder = decoder;
	}


	@Override
	public void process(Rectangle rect, byte array[], Point tilesOffset, Point tilesCount, LoadOptions imageOptions)
	{
		throw new NotImplementedException();
	}

	/**
	 * data holds width × height pixels, with channelsCount bytes per pixel in channel order.
	 * sourceIndex walks it in that order.
	 */
	@Override
	public void process(Rectangle destRect, byte[] data, Point tilesOffset, Point tilesCount)
	{
		int channelsCount = pixelFormat.getChannelsCount();
		boolean interleaved = channelsCount > 1;

		// With more than one channel, the tile size is rounded up to the frame's block size. For
		// example, a width of 100 with 8-wide blocks gives 104.
		int tileWidth = interleaved ? IntMath.alignUp(decoder.getState().getFrameInfo().getWidth() & 65535, decoder.getState().getFrameInfo().getBlockWidth()) : (decoder.getState().getFrameInfo().getWidth() & 65535);
		int tileHeight = interleaved ? IntMath.alignUp(decoder.getState().getFrameInfo().getHeight() & 65535, decoder.getState().getFrameInfo().getBlockHeight()) : (decoder.getState().getFrameInfo().getHeight() & 65535);

		// index is the plane position of this rectangle's top-left corner, measured from the
		// origin of the rectangle returned by releaseResources.
		int index = (destRect.getTop() - decoder.releaseResources().getTop()) * tileWidth + destRect.getLeft() - decoder.releaseResources().getLeft();
		int sourceIndex = 0;
		int rounding = decoder.getState().getDirectoryState().getSampleRoundingMode();

		int width = destRect.getWidth();
		int height = destRect.getHeight();
		ConditionalOperand[] planes = decoder.getPlanes();
		for (int row = 0; row < height; ++row)
		{
			for (int col = 0; col < width; ++col)
			{
				for (int channel = 0; channel < channelsCount; ++channel)
				{
					int pixel = pixelFormat.getChannelBits()[channel];
					ConditionalOperand plane = planes[channel];
					byte sample = data[sourceIndex];

					if (pixel < 8)
					{
						switch (rounding)
						{
							// Mode 0 keeps the high bits and mode 1 keeps the low bits; any other
							// mode throws. For sample 180 and 4 bits, mode 0 gives 11 and mode 1
							// gives 4.
							case 0:
								sample = (byte) ((sample & 255) >> 8 - pixel);
								break;

							case 1:
								sample = (byte) ((sample & 255) & (1 << pixel) - 1);
								break;

							default:
								throw new ArgumentOutOfRangeException();
						}
					}

					plane.set(index + col, (short) (sample & 255));
					++sourceIndex;
				}
			}

			// lastColumn is taken after the row's data is written, so the padding repeats the
			// final real sample of that row.
			int lastColumn = index + width - 1;
			for (int col = width; col < tileWidth; ++col)
			{
				for (int channel = 0; channel < channelsCount; ++channel)
				{
					ConditionalOperand plane = planes[channel];
					plane.set(index + col, plane.get(lastColumn));
				}
			}

			index += tileWidth;
		}

		// Only the bottom-most rectangle fills the remaining rows. Every padding row copies the
		// row just above dstIndex's start, while dstIndex moves down one row per step.
		if (destRect.getBottom() == decoder.releaseResources().getBottom())
		{
			int srcIndex = (destRect.getBottom() - decoder.releaseResources().getTop() - 1) * tileWidth;
			int dstIndex = (destRect.getBottom() - decoder.releaseResources().getTop()) * tileWidth;
			for (int row = destRect.getTop() + height - decoder.releaseResources().getTop(); row < tileHeight; ++row)
			{
				for (int channel = 0; channel < channelsCount; ++channel)
				{
					ConditionalOperand plane = planes[channel];
					ShortBuffer.copy(plane, srcIndex, plane, dstIndex, tileWidth);
				}

				dstIndex += tileWidth;
			}
		}

		// Decoding runs only when the rectangle's right and bottom both match the decoder's
		// rectangle. Rectangles reaching only one edge just fill the planes.
		boolean tileIsDone = destRect.getRight() == decoder.releaseResources().getRight() && destRect.getBottom() == decoder.releaseResources().getBottom();
		if (tileIsDone)
		{
			finishTile();
		}
	}

	/**
	 * A frame header is written first when the directory mode is 0 or 1, and then decode runs on
	 * the filled planes.
	 */
	private void finishTile()
	{
		TiffDirectoryState state = decoder.getState().getDirectoryState();
		if (state.getMode() == 0 || state.getMode() == 1)
		{
			FrameHeader.writeFrameHeader(decodeContext, decoder.getState().getFrameInfo());
		}

		decoder.decode();
	}

}
