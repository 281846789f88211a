/*
 * A GIF image held as a screen descriptor, an ordered list of blocks, an active frame and a
 * trailer flag, built on RasterImage2. Pixel reads go through ImageFrameAdapter and pixel writes
 * through writePixels, both to the active frame, so those calls need a frame to be set. readStream
 * writes the header, the color table, each block and the trailer to a stream in that order. The
 * color-model hooks check palette changes and mirror them into the header.
 */
package com.belvovio.viewer.internal.imaging.engine.lib.core.gif;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.engine.lib.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.GifFrame;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.imaging.engine.lib.core.raster.ColorPalette2;
import com.belvovio.viewer.internal.imaging.engine.lib.core.raster.PixelHandler;
import com.belvovio.viewer.internal.imaging.engine.lib.core.raster.PixelLoader;
import com.belvovio.viewer.internal.imaging.engine.lib.core.raster.RawDataHandler;
import com.belvovio.viewer.internal.buffers.ImageBase;
import com.belvovio.viewer.internal.buffers.PixelStream;
import com.belvovio.viewer.internal.buffers.RasterImage2;
import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.buffers.RenderState;
import com.belvovio.viewer.internal.buffers.StreamBackedImage;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.lib.core.base.modules.schemaerrors.ValidationException;

import java.util.Iterator;

public final class GifImage2 extends RasterImage2
{
	/**
	 * Supplies screen size and background index; afterColorModelChange keeps its color table flag
	 * and size in step with the palette.
	 */
	private final ScreenDescriptor header;
	private final ArrayList2<GifBlock2> blocks = new ArrayList2<GifBlock2>();
	private GifFrame activeFrame;
	private boolean trailer;

	public GifImage2(ScreenDescriptor header, GifBlock2[] blocks, ColorPalette2 pallete, boolean trailer, GifFrame activeFrame)
	{
		super(pallete);
		this.header = header;

		// Blocks that are ImageBase instances are attached to this image before the array is
		// copied into the list.
		for (int i = 0; i < blocks.length; i++)
		{
			ImageBase imageBase = CharFactory.as(blocks[i], ImageBase.class);
			if (imageBase != null)
				imageBase.setParent(this);
		}

		this.blocks.addRange(SystemArray.asList(blocks));
		this.trailer = trailer;
		this.activeFrame = activeFrame;

		// The adapter reads activeFrame at call time rather than capturing it, so pixel loading
		// follows whatever frame the image holds.
		setPixelLoader(new ImageFrameAdapter(this));
	}

	@Override
	public int getWidth()
	{
		return CharFactory.castToInt32(header.getScreenWidth(), 8);
	}

	@Override
	public int getHeight()
	{
		return CharFactory.castToInt32(header.getScreenHeight(), 8);
	}

	public GifBlock2[] getBlocks()
	{
		return blocks.toArray(new GifBlock2[0]);
	}

	@Override
	public int getBackgroundColor()
	{
		// Falls back to 0 when there is no palette or the header's background index is not below
		// the entry count, for example index 20 with a 16-entry palette.
		int backColor = 0;
		if ((getColorModel() != null) && (CharFactory.castToInt32(header.getBackgroundColorIndex(), 6) < getColorModel().getEntriesCount()))
			backColor = getColorModel().getArgbColor(CharFactory.castObjectToInt32(Byte.valueOf(header.getBackgroundColorIndex()), 6));

		return backColor;
	}

	@Override
	public final boolean isCached()
	{
		boolean isCached = true;
		// True when no block is stream-backed; otherwise stops at the first stream-backed block
		// that reports not cached and returns false.
		GifBlock2[] blocks = getBlocks();
		for (int i = 0; i < blocks.length; i++)
		{
			if (CharFactory.is(blocks[i], StreamBackedImage.class))
			{
				isCached = CharFactory.as(blocks[i], StreamBackedImage.class).isCached();
				if (!isCached)
					break;
			}
		}
		return isCached;
	}

	@Override
	public boolean isCompressed()
	{
		return activeFrame.isCompressed();
	}

	@Override
	public void setCompressed(boolean value)
	{
		activeFrame.setCompressed(value);
	}

	@Override
	public boolean isIndexed()
	{
		// Derived from getBackgroundColor, so it is false whenever that falls back to 0.
		return getBackgroundColor() != 0;
	}

	@Override
	public final void loadImage()
	{
		GifBlock2[] blocks = getBlocks();
		for (int i = 0; i < blocks.length; i++)
		{
			if (CharFactory.is(blocks[i], StreamBackedImage.class))
			{
				CharFactory.as(blocks[i], StreamBackedImage.class).loadImage();
			}
		}
	}

	public void reset()
	{
		checkNotDisposed();
		// Header, palette and trailer flag stay as they are; only the blocks and the active frame
		// are dropped.
		blocks.clear();
		activeFrame = null;
	}

	public void insertBlock(int index, GifBlock2 block)
	{
		checkNotDisposed();

		if (block == null)
			throw new ArgumentNullException2("block");

        ImageBase imageBase = CharFactory.as(block, ImageBase.class);
		// A block with no parent or already parented to this image is accepted; one owned by
		// another image is refused before the list changes.
		if (imageBase != null && imageBase.getParent() != null && imageBase.getParent() != this)
			throw new ArgumentOutOfRangeException2("block", "The block belongs to other image and cannot be inserted into this GIF image.");

		blocks.insertItem(index, block);

		if (imageBase != null)
			imageBase.setParent(this);
	}

	/**
	 * Appends the block at the end of the list under the same ownership rule as insertBlock.
	 */
	public void setCache(GifBlock2 block)
	{
		checkNotDisposed();

		if (block == null)
			throw new ArgumentNullException2("block");

        ImageBase imageBase = CharFactory.as(block, ImageBase.class);
		if (imageBase != null && imageBase.getParent() != null && imageBase.getParent() != this)
            throw new ArgumentOutOfRangeException2("block", "The block belongs to other image and cannot be added to this GIF image.");

		blocks.addItem(block);

		if (imageBase != null)
			imageBase.setParent(this);
	}

	@Override
	protected void readStream(Stream2 stream)
	{
		checkNotDisposed();

		PixelStream pixelStream = new PixelStream(stream);
		try
		{
			// Writes the whole image: header, then the color table when a palette is set, then
			// each block's bytes in list order, then the trailer.
			header.save(pixelStream);

			if (getColorModel() != null)
			{
				GifColorTableWriter.write(pixelStream, getColorModel());
			}

			Iterator<GifBlock2> iterator = blocks.enumerate();
			try
			{
				while (iterator.hasNext())
				{
					GifBlock2 block = iterator.next();
					block.writeTo(pixelStream.getStream());
				}
			}
			finally
			{
				if (CharFactory.isInstance(iterator, Task.class))
					((Task)iterator).run2();
			}

			// The ';' byte (0x3B) is the GIF trailer that ends the data stream; it is written only
			// when the image was built with the trailer flag.
			if (trailer)
				pixelStream.writeByte((byte)';');

			pixelStream.seekFromEnd(pixelStream.getPosition());
		}
		finally
		{
			if (pixelStream != null)
				pixelStream.dispose();
		}
	}

	@Override
	protected void writePixels(Rectangle2 rect, int[] pixels)
	{
		// Writes need an active frame; the frame receives a copy of the rectangle, not the
		// caller's one.
		if (activeFrame == null)
			throw new ValidationException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");

		activeFrame.savePixels(rect.copy(), pixels);
	}

	@Override
	protected void beforeColorModelChange(ColorPalette2 currentPalette, ColorPalette2 newPalette)
	{
		// Accepts null or a palette whose entry count is a power of two from 2 to 256; 16 entries
		// pass, while 24 or 512 throw before the base hook runs.
		if ((newPalette != null) && ((newPalette.getEntriesCount() != 2) && (newPalette.getEntriesCount() != 4) && (newPalette.getEntriesCount() != 8) && (newPalette.getEntriesCount() != 16) && (newPalette.getEntriesCount() != 32) && (newPalette.getEntriesCount() != 64) && (newPalette.getEntriesCount() != 128) && (newPalette.getEntriesCount() != 256)))
			throw new ValidationException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");

		super.beforeColorModelChange(currentPalette, newPalette);
	}

	@Override
	protected void afterColorModelChange(ColorPalette2 oldPalette, ColorPalette2 currentPalette)
	{
		// Runs after the palette is set, so the header's color table flag follows the current
		// palette; with null the stored size is left unchanged.
		header.setHasColorTable(currentPalette != null);

		if (currentPalette != null)
			header.setColorTableSize(currentPalette.getEntriesCount());

		super.afterColorModelChange(oldPalette, currentPalette);
	}

	@Override
	protected void releaseManagedResources()
	{
		// Each block that is a Task has run2 called before the list is cleared and the base class
		// releases its own resources.
		Iterator<GifBlock2> iterator = blocks.enumerate();
		try
		{
			while (iterator.hasNext())
			{
				Task task = CharFactory.as(iterator.next(), Task.class);
				if (task != null)
					task.run2();
			}
		}
		finally
		{
			if (CharFactory.isInstance(iterator, Task.class))
				((Task)iterator).run2();
		}

		blocks.clear();
		activeFrame = null;

		super.releaseManagedResources();
	}

	public ScreenDescriptor getHeader()
	{
		return header;
	}

	/**
	 * Routes every PixelLoader call to the owning image's active frame, passing a copy of the
	 * rectangle where one is given.
	 */
	private static class ImageFrameAdapter implements PixelLoader
	{
		private final GifImage2 image;

		public ImageFrameAdapter(GifImage2 image)
		{
			this.image = image;
		}

		public boolean isRawDataAvailable()
		{
			return image.activeFrame.isRawDataAvailable();
		}

		public RenderState getRenderState()
		{
			return image.activeFrame.getRenderState();
		}

		public void loadPixels(Rectangle2 rect, PixelHandler target)
		{
			// loadPixels reports a missing frame with ValidationException before touching it.
			if (image.activeFrame == null)
				throw new ValidationException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");

			image.activeFrame.loadPixels(rect.copy(), target);
		}

		public void loadRawData(Rectangle2 rect, RenderState data, RawDataHandler options)
		{
			image.activeFrame.loadRawData(rect.copy(), data, options);
		}
	}
}
