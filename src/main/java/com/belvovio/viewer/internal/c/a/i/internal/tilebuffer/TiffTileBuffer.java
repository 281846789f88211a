package com.belvovio.viewer.internal.c.a.i.internal.tilebuffer;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemQueue;
import com.belvovio.viewer.internal.c.a.i.internal.disposal.ManagedResource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MemoryHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.TileMath;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.sync.Disposable;

/**
 * Buffer to manage scanline data, pixel or raw.
 */
public class TiffTileBuffer implements Disposable
{
	private final ItemQueue<Rectangle2> tileRegions = new ItemQueue<Rectangle2>();
	private final TiffImageOptions tiff;
	private Rectangle2 writtenRegion = new Rectangle2();
	private Rectangle2 pendingRegion = new Rectangle2();
	private BoundedRowProcessor partialRowDecoder;
	private final ManagedResource disposables = new ManagedResource();
	private final MemoryManager bufferFactory;
	private Argb32Raster pixelBuffer;
	private ByteBuffer2 byteBuffer;
	private int[] intData;
	private byte[] byteData;
	private final int tilesAcross;
	private final int tilesDown;

	public TiffTileBuffer(TiffImageOptions tiff, MemoryManager memoryManager)
	{
		this(tiff, memoryManager, true);
	}

	public TiffTileBuffer(TiffImageOptions tiff, MemoryManager memoryManager, boolean tiled)
	{
		if (!(tiff.isTiled() || tiled))
		{
			throw new ArgumentException("Tiff is not tiled.");
		}

		this.tiff = tiff;

		tilesAcross = TileMath.ceilDiv(getImageWidth(), getTileWidth());
		tilesDown = TileMath.ceilDivide(getImageHeight(), getRowsPerTile());

		for (int y = 0; y < getImageHeight(); y += getRowsPerTile())
		{
			for (int x = 0; x < getImageWidth(); x += getTileWidth())
			{
				Rectangle2 rect = new Rectangle2(x, y, MathHelper.Min(getTileWidth(), getImageWidth() - x), MathHelper.Min(getRowsPerTile(), getImageHeight() - y));

				this.tileRegions.enqueue(rect);
			}
		}

		if (memoryManager == null)
		{
			memoryManager = MemoryManager.globalLock;
		}

		this.bufferFactory = memoryManager;
	}

	/* Ordered list of regions to write to */
	public final Rectangle2[] getRegions()
	{
		return this.tileRegions.toArray(new Rectangle2[0]);
	}

	public final MemoryManager getFactory()
	{
		return bufferFactory;
	}

	public final Argb32Raster getPixelBuffer()
	{
		return pixelBuffer;
	}

	public final ByteBuffer2 getByteBuffer()
	{
		return byteBuffer;
	}

	public final int[] getIntData()
	{
		return intData;
	}

	public final byte[] getByteData()
	{
		return byteData;
	}

	public final boolean hasRawData()
	{
		return getByteData() != null || getByteBuffer() != null;
	}

	public final int getImageWidth()
	{
		return (int)tiff.getImageWidth();
	}

	public final int getImageHeight()
	{
		return (int)tiff.getImageLength();
	}

	public final int getRowsPerTile()
	{
		return (int)(tiff.isTiled() ? tiff.getTileLength() : tiff.getRowsPerStrip());
	}

	public final int getTileWidth()
	{
		return tiff.isTiled() ? (int)tiff.getTileWidth() : getImageWidth();
	}

	public final int getTilesAcross()
	{
		return tilesAcross;
	}

	public final int getTilesDown()
	{
		return tilesDown;
	}

	// Region whose data has been copied into the pending buffer.
	public final Rectangle2 getPendingRegion()
	{
		return this.pendingRegion.copy();
	}

	// Region covered by the scanlines written last.
	public final Rectangle2 getWrittenRegion()
	{
		return this.writtenRegion.copy();
	}

	public final boolean hasRegions()
	{
		return tileRegions.size() > 0;
	}

	private byte getBytesPerPixel()
	{
		if (getIntData() == null && getByteData() == null)
		{
			throw new ArgumentException("No image data");
		}

		return (byte)(getIntData() == null ? (getByteData().length / getWrittenRegion().getHeight()) / getImageWidth() : 1);
	}

	public final Rectangle2 getNextRegion()
	{
		if (this.partialRowDecoder != null && !this.partialRowDecoder.isSameAsInput())
		{
			Rectangle2 result = this.partialRowDecoder.getBounds().copy();
			Rectangle2 alreadyRead = this.partialRowDecoder.getAccumulatedRect().copy();
			result.setX(alreadyRead.getRight());
			result.setWidth(result.getWidth() - alreadyRead.getWidth());
			return result;
		}
		else
		{
			Rectangle2 result = this.tileRegions.peek();
			return bufferTypeFor(result) == -1 ? result : Rectangle2.empty();
		}
	}

	// Write scanlines of pixels.
	public final void write(int[] buffer)
	{
		write(buffer, Rectangle2.empty());
	}

	// Write scanlines of pixels. 
	// Buffer has a pixel per int32 value.
	public final void write(int[] buffer, Rectangle2 writePart)
	{
		if (getByteData() != null)
		{
			throw new ArgumentException("Use raw data");
		}

		// Parts narrower than the image width are collected until a full
		// row is complete.
		if (!writePart.isEmpty() && writePart.getWidth() < getImageWidth())
		{
			if (this.partialRowDecoder == null)
			{
				this.partialRowDecoder = new BoundedRowProcessor(new Rectangle2(writePart.getX(), writePart.getY(), getImageWidth(), writePart.getHeight()));
			}

			BoundedRowProcessor pds = this.partialRowDecoder;
			pds.process(writePart, buffer, Point2.getEmpty(), Point2.getEmpty());

			if (!pds.isSameAsInput())
			{
				return;
			}

			buffer = pds.getPixels();
			this.partialRowDecoder = null;
		}

		this.intData = buffer;
		updateWritten(this.intData.length);
	}

	public final void writeBytes(byte[] buffer)
	{
		writeBytes(buffer, Rectangle2.empty());
	}

	public final void writeBytes(byte[] buffer, Rectangle2 writePart)
	{
		if (this.intData != null)
		{
			throw new ArgumentException("Use pixels");
		}

		this.byteData = buffer;
		updateWritten(this.byteData.length);
	}

	/* Removes and returns the next region, or an empty region if none are left. */
	public final Rectangle2 getFilledRegion()
	{
		return hasRegions() ? this.tileRegions.dequeue() : Rectangle2.empty();
	}

	public final boolean addRegion(Rectangle2 region)
	{
		return this.tileRegions.add(region);
	}

	/* Do not edit the returned rectangle. */
	public final Rectangle2 getLastRegion()
	{
		return this.tileRegions.peek();
	}

	public final boolean hasLastRegionBuffered()
	{
		if (!hasRegions())
		{
			return false;
		}
		return bufferTypeFor(this.tileRegions.peek()) != -1;
	}

	// Takes the next region into regions[0] when its data is buffered, first copying
	// written scanlines into the pending buffer if needed. Otherwise regions[0] is
	// empty and the function returns false. The data can be read with getBufferFor.
	public final boolean takeNextRegion(Rectangle2[] regions)
	{
		regions[0] = Rectangle2.empty();

		if (!(hasRegions() && !getWrittenRegion().isEmpty()))
		{
			return false;
		}

		Rectangle2 result = this.tileRegions.peek();

		if (bufferTypeFor(result) == -1)
		{
			boolean stuckInLoop = getPendingRegion().getHeight() > 0 && (result.getY() >= getPendingRegion().getBottom());

			if (stuckInLoop)
			{
				this.pendingRegion = Rectangle2.empty();
			}

			copyPartial();
			regions[0] = bufferTypeFor(result) == -1 ? Rectangle2.empty() : this.tileRegions.dequeue();
		}
		else
		{
			this.tileRegions.dequeue().copyTo(regions[0]);
		}

		return !regions[0].isEmpty();
	}

	// Return an iterator over the scanlines in the given region.
	// An empty iterator is returned if the region's data is not buffered.
	public final PixelIterator getBufferFor(Rectangle2 region)
	{
		short bufferType = bufferTypeFor(region);
		return bufferType == BufferType.MISSES_DATA ? new PixelIterator() : new PixelIterator(region, bufferType, this);
	}

	public final Rectangle2 regionForType(short bufferType)
	{
		if (bufferType == BufferType.MISSES_DATA)
		{
			return Rectangle2.empty();
		}
		else if (bufferType == BufferType.PIXELS)
		{
			return getWrittenRegion();
		}

		return getPendingRegion();
	}

	private void updateWritten(int length)
	{
		int width = getImageWidth();
		int height = (length / width) / (getBytesPerPixel() & 0xff);
		Rectangle2 result = getWrittenRegion();

		if (result.isEmpty())
		{
			this.writtenRegion = new Rectangle2(0, 0, width, height);
		}
		else if (result.getHeight() < MathHelper.Max(getRowsPerTile(), getImageHeight()))
		{
			this.writtenRegion.setY(result.getBottom());
			this.writtenRegion.setHeight(height);
		}
	}

	private short bufferTypeFor(Rectangle2 region)
	{
		if (getWrittenRegion().containsRect(region) && getWrittenRegion().getWidth() == getImageWidth())
		{
			return BufferType.PIXELS;
		}
		else if (getPendingRegion().containsRect(region) && getPendingRegion().getWidth() == getImageWidth())
		{
			return BufferType.BUFFER;
		}
		return BufferType.MISSES_DATA;
	}

	// Copies the written part of the next region into the pending buffer.
	private void copyPartial()
	{
		Rectangle2 result = this.tileRegions.peek().copy();
		Rectangle2 intersect = Rectangle2.intersect(result, getWrittenRegion());

		if (Rectangle2.areEqual(result, intersect) || this.getPendingRegion().containsRect(intersect))
		{
			return;
		}

		int bufferStartOffset = (intersect.getY() - getWrittenRegion().getY()) * getImageWidth() * (getBytesPerPixel() & 0xff);
		int bufferLength = intersect.getHeight() * getImageWidth() * (getBytesPerPixel() & 0xff);

		if (bufferLength == 0)
		{
			return;
		}

		copyData(bufferStartOffset, bufferLength);
	}

	private void copyData(int bufferStartOffset, int bufferLength)
	{
		allocateBuffer();

		int destBase = getPendingRegion().getHeight() * getImageWidth() * (getBytesPerPixel() & 0xff);
		int maxLength = MathHelper.Min(hasRawData() ? this.byteBuffer.length() : this.pixelBuffer.length(), destBase + bufferLength);

		if (hasRawData())
		{
			byte[] copyFrom = this.getByteData();
			for (int dest = destBase, source = bufferStartOffset; dest < maxLength; dest++, source++)
			{
				this.byteBuffer.set(dest, copyFrom[source]);
			}
		}
		else
		{
			int[] copyFrom = this.getIntData();
			for (int dest = destBase, source = bufferStartOffset; dest < maxLength; dest++, source++)
			{
				this.pixelBuffer.set(dest, copyFrom[source]);
			}
		}

		// Increment or create a region to hold remainder of data to read from
		int pendingNewRegionYOffset = (bufferStartOffset / getImageWidth() / (getBytesPerPixel() & 0xff));
		int pendingNewRegionHeight = ((maxLength - destBase) / getImageWidth()) / (getBytesPerPixel() & 0xff);

		// Add or increment
		if (this.pendingRegion.isEmpty())
		{
			this.getWrittenRegion().copyTo(this.pendingRegion);
			this.pendingRegion.setY(this.pendingRegion.getY() + pendingNewRegionYOffset);
			this.pendingRegion.setHeight(pendingNewRegionHeight);
		}
		else
		{
			this.pendingRegion.setHeight(this.pendingRegion.getHeight() + pendingNewRegionHeight);
		}
	}

	private void allocateBuffer()
	{
		if (hasRawData() && this.byteBuffer == null)
		{
			this.byteBuffer = this.bufferFactory.createByteBuffer((long)getImageWidth() * getRowsPerTile(), true);
			this.disposables.add((Disposable)this.byteBuffer);
		}
		else if (this.pixelBuffer == null)
		{
			this.pixelBuffer = this.bufferFactory.createIntBuffer((long)getImageWidth() * getRowsPerTile(), true);
			this.disposables.add((Disposable)this.pixelBuffer);
		}
	}

	@Override
	public final void dispose()
	{
		Disposable disposable = TypeHelper.tryCast(this.pixelBuffer, Disposable.class);

		if (disposable != null)
		{
			try
			{
				disposable.dispose();
			}
			catch (RuntimeException exception)
			{ }
		}

		disposable = TypeHelper.tryCast(this.byteBuffer, Disposable.class);

		if (disposable != null)
		{
			try
			{
				disposable.dispose();
			}
			catch (RuntimeException exception)
			{ }
		}

		this.disposables.clear();
		MemoryHelper.keepAlive(this);
	}
}
