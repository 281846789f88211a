/*
 * Holds several TiffFrame2 pages as one image and writes them as a single TIFF stream: a header,
 * then each frame's directory and strips in list order, with only the final frame flagged as last.
 * One frame is active at a time. Size queries, pixel writes and scan decoding go to it, the
 * decoding through the ActiveFrameHandler that the constructor installs as the source. Frames are
 * adopted by setting this image as their parent, and setActiveFrame accepts only adopted frames.
 * Disposing the image disposes every frame.
 */
package com.belvovio.viewer.internal.tiff.convert;

import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.ScanDecoder;
import com.belvovio.viewer.internal.shaded.lib.engine.core.imaging.ImageContainer;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterImage2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.shaded.lib.engine.core.streams.ByteWriter;
import com.belvovio.viewer.internal.shaded.lib.engine.core.streams.TiffStreamFactory2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.shaded.lib.engine.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shaded.lib.engine.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shaded.lib.engine.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.shaded.lib.engine.system.io.SeekableStream;

public final class TiffMultiFrameImage extends RasterImage2
{
	// Fields
	private final ItemList<TiffFrame2> frames;
	/**
	 * Keeps the default order when the constructor receives an empty array; otherwise it takes the
	 * first frame's option value.
	 */
	private int byteOrder;
	/**
	 * Null until a frame is chosen; getActiveFrame throws while it is null, so size queries on an
	 * image built from an empty array fail.
	 */
	private TiffFrame2 activeFrame;

	// Constructors
	public TiffMultiFrameImage(TiffFrame2[] frames)
	{
		this.frames = new ItemList<TiffFrame2>();
		this.byteOrder = 18761;

		if (frames == null)
			throw new ArgumentNullException2("frames");

		// setFrames must run first, because setActiveFrame rejects a frame whose parent is not
		// this image.
		if (frames.length > 0)
		{
			setFrames(frames);
			setActiveFrame(frames[0]);
			this.byteOrder = getActiveFrame().getOptions().getByteOrder();
		}

		super.setSource(new ActiveFrameHandler(this));
	}

	// Properties
	public int getByteOrder()
	{
		checkNotDisposed();
		return byteOrder;
	}

	public TiffFrame2 getActiveFrame()
	{
		checkNotDisposed();
		if (this.activeFrame == null)
			throw new InvalidOperationException2(
					"TiffImageException: There is no active frame selected.");

		return this.activeFrame;
	}

	public void setActiveFrame(TiffFrame2 value)
	{
		checkNotDisposed();
		// Null is accepted and clears the selection, after which getActiveFrame throws.
		if (value != null && value.getParent() != this)
			throw new InvalidOperationException2(
					"TiffImageException: The active frame cannot be set as it belongs to another image.");

		this.activeFrame = value;
	}

	public TiffFrame2[] getFrames()
	{
		checkNotDisposed();
		// Returns a new array, so changing it does not change the frame list.
		TiffFrame2[] array = new TiffFrame2[this.frames.size()];
		this.frames.copyToTArray(array, 0);
		return array;
	}

	// Methods
	@Override
	public int getHeight()
	{
		checkNotDisposed();
		return getActiveFrame().getHeight();
	}

	@Override
	public int getWidth()
	{
		checkNotDisposed();
		return getActiveFrame().getWidth();
	}

	/**
	* Cached only when every frame is cached.
	*/
	@Override
	public final boolean isCached() 
	{
		// True only if every frame reports cached, stopping at the first frame that does not; with
		// no frames the result is true.
		TiffFrame2[] frames = getFrames();
		boolean disposed = true;
		for (int i = 0; i < frames.length; i++)
		{
			disposed = frames[i].isCached();
			if (!disposed)
				break;
		}
		return disposed;
	}

	/**
	* Caches every frame.
	*/
	@Override
	public final void cacheData()
	{
		TiffFrame2[] frames = getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].cacheData();
	}

	/**
	* Sets tiff frames for image
	*/
	public void setFrames(TiffFrame2[] value)
	{
		checkNotDisposed();
		if (value == null)
			throw new ArgumentNullException2("TiffImageException: Frames parameter is null");

		// Every entry is checked before any frame is adopted, so one bad entry leaves the list and
		// all parents unchanged.
		for (int i = 0; i < value.length; i++)
		{
			if (value[i] == null)
				throw new ArgumentNullException2("TiffImageException: Frame is null or not TiffFrame type");

			if (value[i].getParent() != this && value[i].getParent() != null)
				throw new ArgumentException2("TiffImageException: Frame belongs to other image");
		}

		for (final TiffFrame2 frame : value)
		{
			frame.setParent((ImageContainer)this);
		}
		// Appends to the existing list instead of replacing it.
		this.frames.addRange(SystemArray.toGenericList(value));
	}

	/**
	* write to stream
	*/
	@Override
	protected void writeStream(SeekableStream stream)
	{
		checkNotDisposed();
		ByteWriter writer = TiffStreamFactory2.create(stream, this.byteOrder);
		writeAll(writer);
	}

	/**
	* Disposes all frames
	*/
	@Override
	protected void releaseManaged()
	{
		checkNotDisposed();

		// Each frame is disposed before the list is cleared and the active frame dropped.
		for (TiffFrame2 frame : this.frames)
		{
			frame.dispose();
		}

		this.frames.clear();
		this.activeFrame = null;

		super.releaseManaged();
	}

	@Override
	protected void writePixelData(Rectangle2 area, int[] samples)
	{
		checkNotDisposed();
		// Pixel writes reach only the active frame.
		getActiveFrame().writePixels(area.copy(), samples);
	}

	/**
	* Write all tiff pages
	*/
	private void writeAll(ByteWriter stream)
	{
		checkNotDisposed();

		// Writing always starts at position 0, so the header overwrites the start of the stream.
		stream.getStream().seek(0L, 0);

		// write TIFF header
		TiffDirectory.writeHeader(stream);

		// Frames are written in list order, and the index test marks only the final frame as last.
		for (int i = 0; i < frames.size(); i++)
		{
			final TiffFrame2 f = frames.get_Item(i);
			// write frame
			TiffFrame2.writeFrame(f, stream, i == (frames.size() - 1), f.getOptions(), f.getPageInfo());
		}
	}

	// Inner Types
	private static class ActiveFrameHandler implements ScanDecoder
	{
		// Fields
		private final TiffMultiFrameImage owner;

		// Constructors
		public ActiveFrameHandler(TiffMultiFrameImage owner)
		{
			this.owner = owner;
		}

		// Properties
		@Override
		public boolean isReady()
		{
			// isReady, getOutput and prepare read activeFrame directly, while decodeScan goes
			// through getActiveFrame and its null check.
			return owner.activeFrame.isReady();
		}

		@Override
		public RawDataSettings2 getOutput()
		{
			return owner.activeFrame.getOutput();
		}

		// Methods
		@Override
		public void decodeScan(Rectangle2 area, RowDecoder decoder)
		{
			owner.checkNotDisposed();
			owner.getActiveFrame().decodeScan(area.copy(), decoder);
		}

		@Override
		public void prepare(Rectangle2 area, RawDataSettings2 settings, RowWriter source)
		{
			owner.checkNotDisposed();
			owner.activeFrame.prepare(area.copy(), settings, source);
		}
	}
}
