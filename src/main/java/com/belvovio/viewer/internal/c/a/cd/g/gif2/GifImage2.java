/*
 * Models a GIF image as one header descriptor plus an ordered list of blocks, where frames are the
 * blocks that are also RasterImage2 and everything else (such as application extensions) is
 * carried along unchanged. Frames are attached to this image as their container when they enter
 * the list and detached when removed. Pixel loading goes through a weakly held adapter to
 * whichever frame is current. Editing operations lock on OPEN_PAREN and adjust either the global
 * palette, the per-frame palettes and pixels, or the frame sizes. Saving writes the header, the
 * optional global palette, freshly rebuilt XMP blocks, every block in list order and an optional
 * trailer byte.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gif2;

import com.belvovio.viewer.internal.core.engine.imaging.Color2;
import com.belvovio.viewer.internal.codepages.ColorTable;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.core.engine.imaging.StreamContainer;
import com.belvovio.viewer.internal.core.engine.imaging.exceptions.ProcessingException;
import com.belvovio.viewer.internal.core.engine.imaging.exceptions.general.ValidationException;
import com.belvovio.viewer.internal.render.cache2.ColorAdjuster;
import com.belvovio.viewer.internal.imaging.lib.drawing.core.rasterbuffer.ManagedRasterBuffer;
import com.belvovio.viewer.internal.imaging.lib.drawing.core.rasterbuffer.ManagedRasterBuffer.RegionDataCallback;
import com.belvovio.viewer.internal.common.formats.metadata.support.helpers.ByteStreamCodec;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.gif.extension.ApplicationExtension;
import com.belvovio.viewer.internal.gif.extension.GifFrame;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.holders.Activatable;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.GifOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageSequence;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.MultiPageImage;
import com.belvovio.viewer.internal.core.engine.imaging.impl.raster2.PaletteHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SequenceView;
import com.belvovio.viewer.internal.core.engine.imaging.impl.raster2.StreamHelper;
import com.belvovio.viewer.internal.core.engine.imaging.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.common.formats.metadata.support.parsers.XmpReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Represents the raster GIF image with optional animation.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
public final class GifImage2 extends MultiPageImage implements Activatable, SequenceView
{
	// Header for the whole image; setSize writes the logical width and height into it, and palette
	// changes update it through onSourceChanging.
	private final GifHeader descriptor;
	// Blocks in the order writeTo emits them; frames and extension blocks share this one list.
	private final ItemList<GifBlock2> blocks;

	// Frame that the delegating getters and WeakFrameAdapter act on; it becomes null when that
	// frame is removed or resources are released.
	private GifFrame currentFrame;

	// When true, writeTo ends the output with the trailer byte 0x3b.
	private boolean writeTrailer;

	// Filled lazily by getParts and cleared when blocks are added, inserted or removed and in
	// releaseManagedResources.
	private RasterImage2[] frameCache;
	private GifOptions pixelSource;

	{
		this.blocks = new ItemList<GifBlock2>();
	}

	// constructors

	public GifImage2(GifFrame firstFrame, Palette palette)
	{
		// Uses no interlacing, zero colour resolution, background index and aspect ratio, and
		// writes the trailer.
		this(firstFrame, palette, false, (byte) 0, (byte) 0, (byte) 0, true);
	}

	public GifImage2(GifFrame firstFrame)
	{
		this(firstFrame, null);
	}

	public GifImage2(GifFrame firstFrame, Palette palette, boolean interlaced, byte colorResolution, byte backgroundColorIndex, byte pixelAspectRatio,
			boolean writeTrailer)
	{
		// A frame that already has a parent is rejected so that one frame is never attached to two
		// images.
		if (firstFrame == null)
			throw new ArgumentNullException2("firstFrame");
		if (firstFrame.getParent() != null)
			throw new ArgumentException2("The first frame already belongs to some other image. Check the Container property.", "firstFrame");

		Palette framePalette = firstFrame.getSource();

		int colorsCount = 0;

		byte packedFields;

		// Chooses the global colour table: an explicit palette is used as given; with neither
		// palette, the default palette is used; if only the frame has a palette, no global table
		// is declared and colorsCount stays 0.
		if (palette != null)
		{
			colorsCount = palette.getEntriesCount();
			packedFields = GifHeader.computePackedFields(colorsCount, true, interlaced, colorResolution);
		}
		else if (framePalette == null)
		{
			palette = PaletteHelper.getDefaultPalette();
			colorsCount = palette.getEntriesCount();

			packedFields = GifHeader.computePackedFields(colorsCount, true, false, (byte) 0);
		}
		else
		{
			packedFields = GifHeader.computePackedFields(0, false, false, (byte) 0);
		}

		GifHeader header2 = new GifHeader(
			firstFrame.getMin(),
			firstFrame.getMax(),
			packedFields,
			backgroundColorIndex,
			pixelAspectRatio);

		// The header's table size must match the palette's entry count; with colorsCount 0 (frame
		// palette only) the check is skipped.
		if (header2.getColorTableSize() != colorsCount && colorsCount > 0)
		{
			throw new ValidationException(
				"The palette specified should contain entries count "
					+ "equal to power of 2. Minimal palette size is 2, maximal is 256.");
		}

		this.descriptor = header2;

		// The frame is added and parented before setSource, so the palette hooks already see a
		// populated image.
		this.blocks.addItem(firstFrame);
		firstFrame.setContainer((RasterImage2) this);
		currentFrame = firstFrame;
		this.writeTrailer = writeTrailer;
		setSource(palette);

		// The adapter holds this image weakly, so registering it as data loader does not keep the
		// image reachable by itself.
		this.setDataLoader(new GifImage2.WeakFrameAdapter(this));
	}

	@Override
	public long getFormatId()
	{
		return 4L;
	}

	/**
	 * Gets XMP metadata for the image.
	 */
	@Override
	public XmpMetadata getXmpMetadata()
	{
		return metadata;
	}

	/**
	 * Sets XMP metadata for the image.
	 */
	@Override
	public void setXmpMetadata(XmpMetadata value)
	{
		this.metadata = value;
	}

	// constructors

	private GifImage2(GifHeader descriptor, GifBlock2[] blocks, Palette palette, boolean writeTrailer, GifFrame firstFrame)
	{
		// Used by create with blocks that have already been parsed; frames are parented here, and
		// a matching application extension is read for XMP metadata.
		super(palette);

		this.descriptor = descriptor;

		for (GifBlock2 block : blocks)
		{
			RasterImage2 frame = (RasterImage2) TypeHelper.safeCast(block, RasterImage2.class);

			if (frame != null)
			{
				frame.setContainer(this);
			}

			ApplicationExtension app = (ApplicationExtension) TypeHelper.safeCast(block, ApplicationExtension.class);

			if (app != null)
			{
				// Any RuntimeException while reading the XMP payload is swallowed, leaving
				// metadata unset, and the block is still kept in the list below.
				try
				{
					byte[] code = app.getAuthenticationCode();
					byte[] codeSource = Charsets.getCodeEncoding().getBytes("XMP");

					if ("XMP Data".equals(app.getApplicationId()))
					{
						if (code != null && code.length == "XMP".length())
						{
							// Both sides are masked the same way, so this is a plain byte-by-byte
							// comparison of the three authentication code bytes.
							if ((code[0] & 0xffff) == (codeSource[0] & 0xffff)
								&& (code[1] & 0xffff) == (codeSource[1] & 0xffff)
								&& (code[2] & 0xffff) == (codeSource[2] & 0xffff))
							{
								byte[] data = app.getData();

								// The XMP text is taken from everything after the first 257 bytes;
								// for example, 300 bytes of data yield a 43-byte string, and data
								// of 257 bytes or fewer is ignored.
								int offset = 257;
								int xmpLength = data.length - offset;

								if (xmpLength > 0)
								{
									ByteStreamCodec codec = new ByteStreamCodec(Charsets.getTextEncoding());
									ByteStream stream = new ByteStream(data);

									try
									{
										String xmpSource = codec.readString(stream, xmpLength);
										metadata = (new XmpReader(xmpSource)).readXmp();
									}
									finally
									{
										stream.dispose();
									}
								}
							}
						}
					}
				}
				catch (RuntimeException x)
				{
				}
			}
		}

		// Blocks are added only after the loop, so the list keeps every parsed block in its
		// original order, XMP ones included.
		this.blocks.addRange(blocks);

		this.writeTrailer = writeTrailer;

		// The caller decides the current frame; it is not derived from the block list.
		this.currentFrame = firstFrame;

		this.setDataLoader(new GifImage2.WeakFrameAdapter(this));
	}

	public boolean isInterlaced()
	{
		return descriptor.isSorted();
	}

	/**
	 * Sets how many times this GIF animation is played. Passing {@link ApplicationExtension#loopCountDefault} removes the
	 * existing loop extension block; any other non-negative value creates that block or updates its loop count.
	 * 
	 * @param count the loop count; negative values are rejected
	 */
	public void setLoopCount(int count)
	{
		// Only the first extension recognised by isNetscapeExtension is considered; any later ones
		// are left as they are.
		ApplicationExtension netscape = null;

		GifBlock2[] blocks = getBlockArray();

		for (GifBlock2 block : blocks)
		{
			ApplicationExtension ext = (ApplicationExtension) TypeHelper.safeCast(block, ApplicationExtension.class);
			if (ext != null && ApplicationExtension.isNetscapeExtension(ext))
			{
				netscape = ext;
				break;
			}
		}

		// Asking for the default count removes an existing loop block; if there is none, nothing
		// changes.
		if (count == ApplicationExtension.loopCountDefault && netscape != null)
		{
			removeBlock(netscape);
		}

		// The negative check comes after the removal step, so removal for the default value
		// happens before validation.
		if (count < 0)
		{
			throw new ValidationException("Loops count must be positive");
		}
		else if (count != ApplicationExtension.loopCountDefault)
		{
			// A new loop block is appended at the end of the block list with the Netscape
			// identifier and the encoded version as its authentication code.
			if (netscape == null)
			{
				netscape = new ApplicationExtension();

				netscape.setApplicationId(ApplicationExtension.netscapeId);
				netscape.setAuthenticationCode(Charsets.getCodeEncoding().getBytes(ApplicationExtension.netscapeVersion));

				netscape.setLoopCount(count);
				appendBlock(netscape);
			}
			else
			{
				netscape.setLoopCount(count);
			}
		}
	}

	@Override
	public int getCount()
	{
		// getParts fills the cache on the first call, so the second call here reuses it.
		return this.getParts() != null ? this.getParts().length : 0;
	}

	@Override
	public RasterImage2[] getParts()
	{
		// The cached array itself is returned to callers, and it stays valid until the block list
		// changes or resources are released.
		if (frameCache != null)
		{
			return frameCache;
		}

		ItemList list = new ItemList();

		for (GifBlock2 block : getBlocks())
		{
			if (TypeHelper.isInstance(block, RasterImage2.class))
			{
				list.addItem((RasterImage2) block);
			}
		}

		// Frames appear in block-list order, so index 0 is the first frame block, not necessarily
		// the first block overall.
		this.frameCache = (RasterImage2[]) list.toArray(new RasterImage2[0]);

		return this.frameCache;
	}

	@Deprecated
	@Override
	public RasterImage2 getActivePage()
	{
		return currentFrame;
	}

	public GifBlock2[] getBlocks()
	{
		return this.getBlockArray();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isActive()
	{
		if (currentFrame != null)
		{
			return currentFrame.isActive();
		}

		return false;
	}

	@Override
	public Color2 getSettings2()
	{
		// The background index is read as unsigned; for example, byte -1 becomes 255 and is used
		// only if the global palette has more than 255 entries, otherwise the empty colour is
		// returned.
		int backColor = Color2.getEmpty().toArgb();

		if (this.getSource() != null && (descriptor.getBackgroundColorIndex() & 0xff) < this.getSource().getEntriesCount())
		{
			backColor = this.getSource().getArgb32Color(descriptor.getBackgroundColorIndex() & 0xff);
		}

		return Color2.fromArgb(backColor);
	}

	@Override
	public boolean isFrameValid()
	{
		return currentFrame.isFrameValid();
	}

	@Override
	public Color2 getTransparentColor()
	{
		return currentFrame.getTransparentColor();
	}

	@Override
	public boolean isTransparent()
	{
		// True whenever getSettings2 falls back to the empty colour, that is, with no global
		// palette or an out-of-range background index.
		return Color2.areEqual(getSettings2(), Color2.getEmpty());
	}

	@Override
	public ImageSequence getStyle()
	{
		return null;
	}

	@Override
	public void setStyle(ImageSequence value)
	{
		throw new NotSupportedException2("GifImage does not support batch export mode.");
	}

	public GifBlock2[] getBlockArray()
	{
		GifBlock2[] blocks = null;

		// The array is built under the same lock that the editing methods hold, so it reflects the
		// list between edits.
		synchronized (this.OPEN_PAREN)
		{
			blocks = this.blocks.toArray(new GifBlock2[0]);
		}

		return blocks;
	}

	@Override
	public void resizeInternal(int width, int height, int mode)
	{
		verifyNotDisposed();

		// Frames are scaled before setSize because scaleFrames derives its ratios from the old
		// image size.
		scaleFrames(width, height, mode);
		setSize(width, height);
	}

	@Override
	public void processWith(int option)
	{
		synchronized (this.OPEN_PAREN)
		{
			// The result of canProcess(15) is passed to both beginProcessing and endProcessing so
			// they stay paired.
			boolean ia = this.canProcess(15);

			try
			{
				beginProcessing(ia);
				verifyNotDisposed();

				Size2 size = getSize7();

				for (RasterImage2 part : getParts())
				{
					GifFrame frame = (GifFrame) TypeHelper.safeCast(part, GifFrame.class);

					if (frame != null)
					{
						// Each frame gets a fresh copy of the image size taken before any change,
						// so one frame's processing cannot alter the size that later frames see.
						frame.applyOrientation(option, size.copy());
						frame.processWith(option);
					}
				}

				// The image size is refreshed from the active page after processing, so a change
				// in frame dimensions carries over to the header.
				RasterImage2 activePage = this.getActivePage();
				this.setSize(activePage.getMin(), activePage.getMax());
			}
			finally
			{
				endProcessing(ia);
			}
		}
	}

	@Override
	public void adjustBrightness(int value)
	{
		synchronized (this.OPEN_PAREN)
		{
			super.adjustBrightness(value);

			try
			{
				beginProcessing(true);
				verifyNotDisposed();

				if (this.getSource() != null)
				{
					int[] brightnessTable = this.getSource().getArgb32Entries();
					ColorAdjuster.adjustBrightness(brightnessTable, value);
					// Going through setSource runs the onSourceChanging and onSourceChanged hooks,
					// which update the header and check the entry count.
					this.setSource(new ColorTable(brightnessTable));
				}
			}
			finally
			{
				endProcessing(true);
			}
		}
	}

	@Override
	public void adjustContrast(final float value)
	{
		synchronized (this.OPEN_PAREN)
		{
			try
			{
				beginProcessing(true);
				verifyNotDisposed();

				int i = 0;
				boolean isGlobalPaletteModified = false;

				Iterator iterator = blocks.iterator();

				try
				{
					while (iterator.hasNext())
					{
						GifBlock2 block = (GifBlock2) iterator.next();
						final GifFrame frame = (GifFrame) TypeHelper.safeCast(block, GifFrame.class);

						if (frame != null)
						{
							try
							{
								ManagedRasterBuffer raster = new ManagedRasterBuffer(frame);

								try
								{
									// A frame with its own palette has that palette adjusted and
									// its pixels remapped; otherwise the global palette is the
									// source.
									boolean isLocalModified = frame.getSource() != null;

									// The old palette is held in a one-element final array so the
									// anonymous callbacks can read it after the frame's palette is
									// replaced.
									final Palette[] framePalette = {isLocalModified ? frame.getSource() : this.getSource()};

									if (isLocalModified)
									{
										int[] entries = framePalette[0].getArgb32Entries();
										ColorAdjuster.adjustContrast(entries, value);
										frame.setSource(new ColorTable(entries));
										raster.processRegions(new RegionDataCallback()
										{
											@Override
											public void processRegion(Rectangle2 rect, int[] data)
											{
												GifImage2.remapColors(framePalette[0], frame.getSource(), data);
											}
										});
									}
									else if (!isGlobalPaletteModified)
									{
										int[] entries = framePalette[0].getArgb32Entries();
										ColorAdjuster.adjustContrast(entries, value);
										final ColorTable table = new ColorTable(entries);
										this.setSource(table);
										// The flag ensures the global palette is adjusted only
										// once, during the first frame that uses it.
										isGlobalPaletteModified = true;
										raster.processRegions(new RegionDataCallback()
										{
											@Override
											public void processRegion(Rectangle2 rect, int[] data)
											{
												GifImage2.remapColors(framePalette[0], table, data);
											}
										});
									}
								}
								finally
								{
									raster.close();
								}

								// Counts only frames that finished, so the error message reports
								// the index of the failing frame among GifFrame blocks.
								i++;
							}
							catch (RuntimeException x)
							{
								throw new ProcessingException(Strings.concat(new String[] {"Can\'t change contrast. Frame index: ", IntFormatter.format(i)}), x);
							}
						}
					}
				}
				finally
				{
					// Iterators that implement Disposable are released even if a frame fails.
					if (TypeHelper.canCast(iterator, Disposable.class))
					{
						((Disposable) iterator).dispose();
					}
				}
			}
			finally
			{
				endProcessing(true);
			}
		}
	}

	public void addBlock(GifBlock2 block)
	{
		synchronized (this.OPEN_PAREN)
		{
			try
			{
				// beginUpdate and endUpdate bracket the append and are paired by the finally
				// block.
				beginUpdate();
				this.appendBlock(block);
			}
			finally
			{
				endUpdate();
			}
		}
	}

	/**
	 * Inserts the block at the specified position in the image.
	 */
	public void insertBlock(int i, GifBlock2 block)
	{
		verifyNotDisposed();

		if (block == null)
		{
			throw new ArgumentNullException2("block");
		}

		RasterImage2 frame = (RasterImage2) TypeHelper.safeCast(block, RasterImage2.class);

		// Frames already parented to another image are refused; a frame already owned by this
		// image is accepted again, and non-frame blocks are never checked.
		if (frame != null && frame.getParent() != null && frame.getParent() != this)
		{
			throw new ArgumentOutOfRangeException2("block", "The block belongs to other image and cannot be inserted into this GIF image.");
		}

		// The index is passed straight to ItemList, which decides how out-of-range positions are
		// handled.
		this.blocks.insertItem(i, block);
		this.frameCache = null;

		if (frame != null)
		{
			frame.setContainer(this);
		}
	}

	/**
	 * Appends the block to the image.
	 */
	private void appendBlock(GifBlock2 block)
	{
		verifyNotDisposed();

		if (block == null)
		{
			throw new ArgumentNullException2("block");
		}

		RasterImage2 frame = (RasterImage2) TypeHelper.safeCast(block, RasterImage2.class);

		if (frame != null && frame.getParent() != null && frame.getParent() != this)
		{
			throw new ArgumentOutOfRangeException2("block", "The block belongs to other image and cannot be added to this GIF image.");
		}

		this.blocks.addItem(block);
		this.frameCache = null;

		if (frame != null)
		{
			frame.setContainer(this);
		}
	}

	private void removeBlock(GifBlock2 block)
	{
		verifyNotDisposed();

		if (block == null)
		{
			throw new ArgumentNullException2("block");
		}

		RasterImage2 frame = (RasterImage2) TypeHelper.safeCast(block, RasterImage2.class);

		// Only frames are checked for ownership; a non-frame block is passed straight to
		// removeItem.
		if (frame != null && frame.getParent() != this)
		{
			throw new ArgumentOutOfRangeException2("block", "The block does not belong to the current GIF image.");
		}

		this.blocks.removeItem(block);
		this.frameCache = null;

		if (frame != null)
		{
			frame.setContainer((RasterImage2) null);
		}

		// Clearing the current frame makes later pixel loading through the adapter fail with a
		// ValidationException instead of using a detached frame.
		if (currentFrame == block)
		{
			currentFrame = null;
		}
	}

	private void updateXmpBlocks()
	{
		// First - remove all application extension blocks containing XMP metadata.
		ItemList toDelete = new ItemList();
		byte[] appCode = Charsets.getCodeEncoding().getBytes("XMP");

		// Matching blocks are collected first and removed in a second pass, so the block list is
		// not changed while it is being iterated.
		Iterator iterator = blocks.iterator();

		try
		{
			while (iterator.hasNext())
			{
				GifBlock2 block = (GifBlock2) iterator.next();
				ApplicationExtension appExt = (ApplicationExtension) TypeHelper.safeCast(block, ApplicationExtension.class);

				if (appExt != null)
				{
					byte[] code = appExt.getAuthenticationCode();

					if ("XMP Data".equals(appExt.getApplicationId())
						&& code.length == "XMP".length()
						&& code[0] == appCode[0]
						&& code[1] == appCode[1]
						&& code[2] == appCode[2])
					{
						toDelete.addItem(appExt);
					}
				}
			}
		}
		finally
		{
			if (TypeHelper.canCast(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		Iterator deleteIterator = toDelete.iterator();

		try
		{
			while (deleteIterator.hasNext())
			{
				GifBlock2 block = (GifBlock2) deleteIterator.next();
				removeBlock(block);
			}
		}
		finally
		{
			if (TypeHelper.canCast(deleteIterator, Disposable.class))
			{
				((Disposable) deleteIterator).dispose();
			}
		}

		// The rebuilt XMP block is appended last; with no metadata, the old XMP blocks are simply
		// dropped.
		if (metadata != null)
		{
			String source = metadata.toXml();
			byte[] data = Charsets.getTextEncoding().getBytes(source);

			ApplicationExtension app = new ApplicationExtension();

			app.setApplicationId("XMP Data");
			app.setAuthenticationCode(appCode);
			app.setData(data);

			appendBlock(app);
		}
	}

	/**
	 * Scales all the image frames.
	 */
	private void scaleFrames(int width, int height, int settings)
	{
		// Ratios are new size over current size; for example, going from 100 to 50 gives 0.5, so a
		// 30-pixel frame dimension becomes 15.
		double scaleVert = (double) width / this.getMin();
		double scaleHorz = (double) height / this.getMax();

		for (int i = 0; i < this.getParts().length; i++)
		{
			GifFrame part = (GifFrame) TypeHelper.safeCast(this.getParts()[i], GifFrame.class);

			if (part != null)
			{
				part.resizeInternal(
					TypeHelper.toInt32(MathOps.roundHalfEven((double) part.getMin() * scaleVert)),
					TypeHelper.toInt32(MathOps.roundHalfEven((double) part.getMax() * scaleHorz)),
					settings);

				// Offsets are treated as unsigned 16-bit and rounded half-even; for example, 21 ×
				// 0.5 = 10.5 rounds to 10.
				part.setLeft(TypeHelper.toUInt16(MathOps.roundHalfEven((double) (part.getLeft2() & 0xffff) * scaleVert)));
				part.setTop(TypeHelper.toUInt16(MathOps.roundHalfEven((double) (part.getTop2() & 0xffff) * scaleHorz)));
			}
		}
	}

	@Override
	protected boolean canProcess(int option)
	{
		// Options 2, 1 and 13 are accepted here; any other option is decided by the base class.
		if (option == 2)
		{
			return true;
		}
		else if (option == 1)
		{
			return true;
		}
		else if (option == 13)
		{
			return true;
		}

		return super.canProcess(option);
	}

	@Override
	protected void writeTo(OutputSink sink)
	{
		verifyNotDisposed();

		// The global palette is written immediately after the header, and only when one exists.
		prepareToSave();

		StreamContainer writer = new StreamContainer(sink.toInputStream());

		try
		{
			try
			{
				this.descriptor.writeTo(writer);

				if (this.getSource() != null)
				{
					GifStreamHelper.writePalette(writer, this.getSource());
				}

				// XMP blocks are rebuilt before iteration, so the saved output always carries the
				// current metadata.
				updateXmpBlocks();

				Iterator iterator = blocks.iterator();

				try
				{
					while (iterator.hasNext())
					{
						GifBlock2 block = (GifBlock2) iterator.next();
						block.writeTo(writer.toOutputSink());
					}
				}
				finally
				{
					if (TypeHelper.canCast(iterator, Disposable.class))
					{
						((Disposable) iterator).dispose();
					}
				}

				if (writeTrailer)
				{
					// 0x3b is the GIF trailer byte.
					writer.writeByte((byte) 0x3b);
				}

				// Truncating at the current position drops any bytes left over from longer earlier
				// content.
				writer.setLength(writer.getPosition());
			}
			finally
			{
				StreamHelper.disposeStream(writer);
			}
		}
		finally
		{
			writer.close();
		}
	}

	@Override
	protected void setSize(int width, int height)
	{
		// Values are kept to 16 bits; for example, a width of 70000 is stored as 4464.
		descriptor.setWidth(width & 0xffff);
		descriptor.setHeight(height & 0xffff);
	}

	@Override
	protected void onSourceChanged(Palette oldValue, Palette newValue)
	{
		if (newValue != null)
		{
			// Only palettes of 2, 4, 8, 16, 32, 64, 128 or 256 entries are allowed; a null palette
			// skips the check.
			if (newValue.getEntriesCount() != 2
				&& newValue.getEntriesCount() != 4
				&& newValue.getEntriesCount() != 8
				&& newValue.getEntriesCount() != 16
				&& newValue.getEntriesCount() != 32
				&& newValue.getEntriesCount() != 64
				&& newValue.getEntriesCount() != 128
				&& newValue.getEntriesCount() != 256)
			{
				throw new ValidationException(
					"The color palette cannot be changed as palette specified should contain entries count "
						+ "equal to power of 2. Minimal palette size is 2, maximal is 256.");
			}
		}
		super.onSourceChanged(oldValue, newValue);
	}

	@Override
	protected void onSourceChanging(Palette oldValue, Palette newValue)
	{
		// The header learns of the new palette before the base class handles the change.
		descriptor.updatePalette(newValue);
		super.onSourceChanging(oldValue, newValue);
	}

	@Override
	protected void releaseManagedResources()
	{
		// The base class releases its resources first, and then every block, cached frame and
		// metadata reference is dropped.
		super.releaseManagedResources();

		blocks.clear();
		frameCache = null;
		pixelSource = null;
		currentFrame = null;
		metadata = null;
	}

	/**
	 * Creates the image from an already parsed header, block list and palette.
	 */
	public static GifImage2 create(GifHeader descriptor2, GifBlock2[] blocks2, Palette colorTable2, boolean writeTrailer2, GifFrame frame)
	{
		// The supplied frame becomes the current frame as given, even if it is not in blocks2.
		return new GifImage2(descriptor2, blocks2, colorTable2, writeTrailer2, frame);
	}

	/**
	 * Remaps data colors from one palette to another one.
	 */
	private static void remapColors(Palette srcTable, Palette dstTable, int[] argb)
	{
		// Each pixel is matched to the nearest entry in the old palette, then replaced by the
		// entry at the same index in the new one; for example, a pixel nearest old index 3 becomes
		// new entry 3.
		int[] dst = dstTable.getArgb32Entries();

		for (int i = 0; i < argb.length; i++)
		{
			int index = srcTable.getNearestColorIndex(argb[i]);
			argb[i] = dst[index];
		}
	}

	/**
	 * Weak reference adapter that forwards pixel loading to the image's active frame.
	 */
	private static class WeakFrameAdapter implements ManagedImage
	{
		/**
		 * Holds the image weakly: once it has been collected, isDirty returns false, getSettings
		 * returns null, processTo does nothing and setPixelSink throws.
		 */
		private final WeakReference<GifImage2> frameRef;

		// constructors

		public WeakFrameAdapter(GifImage2 frame)
		{
			frameRef = new WeakReference<GifImage2>(frame);
		}

		// methods
		@Override
		public final boolean isDirty()
		{
			GifImage2 frame = frameRef.get();

			if (frame != null)
			{
				return frame.currentFrame.isDirty();
			}

			return false;
		}

		@Override
		public final RawDataSettings2 getSettings()
		{
			GifImage2 frame = frameRef.get();

			if (frame != null)
			{
				return frame.currentFrame.getSettings();
			}

			return null;
		}

		@Override
		public final void setPixelSink(Rectangle2 rectangle, PixelSink sink)
		{
			GifImage2 frame = frameRef.get();

			// Only this method checks for a missing current frame; the other adapter methods use
			// it directly.
			if (frame == null || frame.currentFrame == null)
				throw new ValidationException("Cannot load pixels as no active GIF frame exists. "
					+ "Select an active frame first.");

			frame.currentFrame.setPixelSink(rectangle, sink);
		}

		@Override
		public final void processTo(Rectangle2 bounds, RawDataSettings2 settings, BytePixelSink sink)
		{
			GifImage2 tiffImage = frameRef.get();

			// Forwards to the current frame, so output reflects whichever frame is current at call
			// time.
			if (tiffImage != null)
			{
				tiffImage.currentFrame.processTo(bounds, settings, sink);
			}
		}
	}
}
