/*
 * Holds the frame that oriented pixel writers fill with 32-bit colors and creates its storage
 * lazily. The first call to getPixelBuffer or getRawStream allocates it once: an int buffer from
 * the current memory manager, or, if that throws OutOfMemoryError, a raw stream of four bytes per
 * pixel prefilled with the fill color. Subclass writePixels methods test getPixelBuffer for null
 * to pick the storage. setCurrent only affects allocation when called before that first access.
 */
package com.belvovio.viewer.internal.c.a.cd.g.orientation;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.RasterStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.CurrentValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferCache;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Represents a destination for colors of raster visualization of a document page.
 */
public abstract class RasterWriter extends ResourceBase implements PixelSink, CurrentValueAccessor
{
	private final Size2 frame = new Size2();
	private final int fillColor;
	private RasterStream rawStream;
	private IntBufferView pixelBuffer;
	private MemoryManager options;
	/**
	 * Set before allocating, so a failed allocation is not retried on later calls.
	 */
	private boolean initialized;

	/**
	 * Initializes the writer for a frame of the given size filled with the empty color.
	 * The pixels are created on first access: first as a pixel buffer of the current
	 * memory manager and, if that fails, as a raw stream.
	 *
	 * @param frame The size of the frame.
	 */
	protected RasterWriter(Size2 frame)
	{
		this(frame.copy(), Color2.getEmpty().toArgb());
	}

	protected RasterWriter(Size2 frame, int fillColor)
	{
		frame.copyTo(this.frame);
		this.fillColor = fillColor;
	}

	public final IntBufferView getPixelBuffer()
	{
		ensureInitialized();
		return pixelBuffer;
	}

	public final RasterStream getRawStream()
	{
		ensureInitialized();
		return rawStream;
	}

	public final Size2 getFrame()
	{
		return frame;
	}

	@Override
	public final MemoryManager getCurrent()
	{
		// A null manager falls back to the shared root manager.
		return this.options != null ? this.options : MemoryManager.root;
	}

	@Override
	public final void setCurrent(MemoryManager value)
	{
		this.options = value;
	}

	@Override
	protected void releaseManagedResources()
	{
		if (pixelBuffer != null)
		{
			pixelBuffer.dispose();
		}
		if (rawStream != null)
		{
			rawStream.dispose();
		}
		super.releaseManagedResources();
	}

	/**
	 * Returns null instead of throwing when the manager runs out of memory, which makes
	 * ensureInitialized fall back to a stream.
	 */
	private static IntBufferView tryCreatePixels(Size2 frame, int fillColor, MemoryManager current)
	{
		IntBufferView pixels = null;
		try
		{
			pixels = current.createIntBuffer(new Rectangle2(Point2.getEmpty(), frame), false, fillColor);
		}
		catch (OutOfMemoryError ex)
		{
		}
		return pixels;
	}

	private static RasterStream createFilledStream(int pixelCount, int fillColor)
	{
		// Four bytes per pixel: a 100 by 50 frame needs 20000 bytes.
		RasterStream pixelBuffer = BufferCache.allocate(pixelCount * 4);
		pixelBuffer.seekBegin();
		// Filling is skipped when the color equals the default int value.
		if (fillColor != ((Integer) TypeHelper.getDefaultValue(int.class)).intValue())
		{
			byte[] b = BitConverter2.getBytesInt32(fillColor);
			while (pixelBuffer.getPosition() < pixelBuffer.getLength())
			{
				pixelBuffer.write(b, 0, 4);
			}
			// Rewinds so the stream starts at its first pixel again.
			pixelBuffer.seekBegin();
		}
		return pixelBuffer;
	}

	private void ensureInitialized()
	{
		if (initialized)
		{
			return;
		}
		initialized = true;
		pixelBuffer = tryCreatePixels(frame, fillColor, getCurrent());
		if (pixelBuffer == null)
		{
			// Used only when the int buffer could not be made.
			rawStream = createFilledStream(frame.getWidth() * frame.getHeight(), fillColor);
		}
	}
}
