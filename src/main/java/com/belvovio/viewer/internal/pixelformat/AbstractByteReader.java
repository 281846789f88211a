/*
 * Converts raw decoded bytes into packed pixels and pushes them to a pixel sink. Each call picks
 * one of two paths. The 64-bit longs path, using process64, runs only when the sink implements
 * PixelProcessor64 and the format's bit depth is 16. Every other case converts to 32-bit ints and
 * calls the plain process. Subclasses supply the per-format conversions, and the option-aware
 * hooks fall back to the plain ones unless overridden.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.shared.imaging.drawing.PixelProcessor64;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.png.stream.PngOptions2;

/// <summary>
/// Raw byte pixel source.
/// </summary>
public abstract class AbstractByteReader implements RawDataProcessor
{
	private final PixelProcessor sink;
	private final PngOptions2 format;

	public AbstractByteReader(PixelProcessor sink, PngOptions2 format)
	{
		this.sink = sink;
		this.format = format;
	}

	@Override
	public void process(Rectangle2 rect, byte[] input, Point2 palette, Point2 size)
	{
		// An 8-bit image takes the int path even with a 64-bit-capable sink, and so does a 16-bit
		// image with a sink that lacks 64-bit support.
		if (!(this.sink instanceof PixelProcessor64) || this.format.getBitDepth() != 16)
		{
			int[] ints = this.toInts(input);
			this.sink.process(rect, ints, palette, size);
		}
		else
		{
			long[] longs = this.toLongs(input);
			((PixelProcessor64)this.sink).process64(rect, longs, palette, size);
		}
	}

	@Override
	public void process(Rectangle2 rect, byte[] input, Point2 palette, Point2 size, LoadOptions2 loadOptions)
	{
		if (!(this.sink instanceof PixelProcessor64) || this.format.getBitDepth() != 16)
		{
			int[] ints;
			// A null loadOptions selects plain conversion, so overrides of the option hooks never
			// receive null.
			if(loadOptions == null)	ints = this.toInts(input);
			else ints = this.toIntsWithOptions(input, loadOptions);
			this.sink.process(rect, ints, palette, size);
		}
		else
		{
			long[] longs;
			if(loadOptions == null)	longs = this.toLongs(input);
			else longs = this.toLongsWithOptions(input, loadOptions);
			((PixelProcessor64)this.sink).process64(rect, longs, palette, size);
		}
	}

	protected abstract int[] toInts(byte[] input);
	protected int[] toIntsWithOptions(byte[] input, LoadOptions2 loadOptions){return toInts(input);};
	protected abstract long[] toLongs(byte[] input);
	protected long[] toLongsWithOptions(byte[] input, LoadOptions2 loadOptions){return toLongs(input);};
}
