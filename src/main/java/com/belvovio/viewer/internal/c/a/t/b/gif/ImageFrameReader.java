package com.belvovio.viewer.internal.c.a.t.b.gif;

import com.belvovio.viewer.internal.gif.blocks4.GraphicControlExtension;
import com.belvovio.viewer.internal.gif.blocks4.ImageBlock;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.errors.image.CorruptImageDataException;
import com.belvovio.viewer.internal.c.a.t.b.lzw.LzwStreamDecoder;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.t.b.imaging.MemoryUtils;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Palette;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Point2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.RegionProcessor;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Settings;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.c.a.t.b.sinks.Listener;
import com.belvovio.viewer.internal.c.a.t.b.sinks.PassHandler;
import com.belvovio.viewer.internal.c.a.t.b.sinks.PipelineStage;
import com.belvovio.viewer.internal.core.lib.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.core.lib.imaging.system.BufferException;
import com.belvovio.viewer.internal.core.lib.imaging.system.NotImplementedException2;

/**
 * Decodes one LZW-compressed frame starting at a fixed stream offset and hands colour rows to a
 * PassHandler. The stream and the palette must not be null.
 */
public class ImageFrameReader implements PipelineStage
{
	//region Properties

	/// <summary>
	/// The stream where the data is located
	/// </summary>
	private final SubStream stream;
	/// <summary>
	/// The pixels palette of the image.
	/// </summary>
	private final IndexTable palette;
	/// <summary>
	/// The pixel width of the image
	/// </summary>
	private final int width;
	/// <summary>
	/// The pixel height of the image
	/// </summary>
	private final int height;
	/// <summary>
	/// The size of the key in the LZW encoding format
	/// </summary>
	private final int lzwCodeSize;
	/// <summary>
	/// The flag indicating interlace encoding format
	/// </summary>
	private final boolean interlaced;
	/// <summary>
	/// The offset in the stream where the data is located
	/// </summary>
	private final long dataOffset;

	/// <summary>
	/// Graphic Control Extension
	/// </summary>
	private ImageBlock graphicControl;

	/// <summary>
	/// Checks whether loading operation can be broken.
	/// </summary>
	/// 
	/// <value> 
	/// Always return <c>false</c>, because {@link ImageFrameReader} cannot be broken.
	/// </value>
	@Override
	public boolean isBreakable()
	{
		return false;
	}

	@Override
	public ImageSettings getImageSettings()
	{
		throw new NotImplementedException2();
	}

	@Override
	public void decodeRegion(Rectangle2 rect, ImageSettings settings, ByteHandler handler)
	{
		throw new NotImplementedException2();
	}

	//endregion

	//region Constructors

	/// <summary>
	/// Initializes a new instance of the {@link ImageFrameReader} class.
	/// </summary>
	/// <param name="stream">The stream to load pixels data from.</param>
	/// <param name="dataOffset">The offset in stream, where image data starts.</param>
	/// <param name="interlaced">if set to <c>true</c> when image is interlaced.</param>
	/// <param name="palette">The palette of the image.</param>
	/// <param name="width">The pixel width of the image.</param>
	/// <param name="height">The pixel height of the image.</param>
	/// <param name="lzwCodeSize">The size of the key in the LZW encoding format.</param>
	/// <exception cref="ArgumentNullException3">stream or palette is null</exception>
	public ImageFrameReader(SubStream stream, long dataOffset, boolean interlaced, IndexTable palette, int width, int height, int lzwCodeSize)
	{
		if (stream == null)
			throw new ArgumentNullException3("loadPixelsDataStream");
		if (palette == null)
			throw new ArgumentNullException3("pixelsPalette");

		this.dataOffset = dataOffset;
		this.stream = stream;
		this.palette = palette;
		this.width = width;
		this.height = height;
		this.lzwCodeSize = lzwCodeSize;
		this.interlaced = interlaced;
	}

	/// <summary>
	/// Sets the graphic control.
	/// </summary>
	/// <param name="block">The graphic control block.</param>
	public void setGraphicControl(ImageBlock block)
	{
		graphicControl = block;
	}

	//endregion

	@Override
	public void run(Rectangle2 rect, PassHandler passHandler)
	{
		// Both callees get copies, so the caller's rectangle is never changed.
		FrameCollector listener = new FrameCollector(rect.copy(), this, passHandler);
		this.decodeFrame(rect.copy(), listener);
	}

	public void decodeFrame(Rectangle2 rect, ByteHandler handler)
	{
		// Seeks back to the data offset on every call, so the same frame can be decoded again.
		stream.seek(dataOffset, 0);
		
		LzwStreamDecoder decoder = new LzwStreamDecoder(stream, lzwCodeSize);
		decoder.initialize();

    	// The decoder keeps the requested rectangle as its clip, taken before rect is widened
    	// below.
    	LzwPixelDecoder processor = new LzwPixelDecoder(decoder, handler, rect.copy());

		// LZW data is decoded from its first row, so decoding covers the full width from row 0
		// down to the requested bottom. For example, width 100 and rect (10,20,30,40) become
		// (0,0,100,60). The mask keeps the width in the unsigned 16-bit range.
		Rectangle2.fromLTRB(0, 0, (width & 0xFFFF), rect.getBottom()).copyTo(rect);
		if (interlaced)
		{
			// Interlaced rows are not stored in top-down order, so the processor is given the full
			// image size as well as the region.
			RegionProcessor.processRegion(rect.copy(), (width & 0xFFFF), (height & 0xFFFF), processor);
		}
		else
		{
			RegionProcessor.processWhole(rect.copy(), processor);
		}
	}

	//region Nested Classes

	/// <summary>
	/// Converts palette indices to 32-bit colors and issues row updates.
	/// </summary>
	private static class IndexedRowWriter implements Listener
	{
		//region Properties

		/// <summary>
		/// The 32-bit color array RGB for image palette
		/// </summary>
		private final int[] colorMap;
		/// <summary>
		/// The indexes array for image palette colors
		/// </summary>
		private final byte[] indices;
		/// <summary>
		/// The target to issue pixel row updates to.
		/// </summary>
		private final PassHandler target;
		/// <summary>
		/// The image abstract
		/// </summary>
		private Rectangle2 frameBounds = new Rectangle2();

		//endregion

		//region Constructors

		/// <summary>
		/// Initializes a new instance of the {@link IndexedRowWriter} class.
		/// </summary>
		/// <param name="indices">The indexed pixel colors from image palette.</param>
		/// <param name="frameBounds">The image bounds on the screen.</param>
		/// <param name="colorMap">The 32-bit color array RGB for image palette.</param>
		/// <param name="target">The target to issue pixel row updates to.</param>
		public IndexedRowWriter(byte[] indices, Rectangle2 frameBounds, int[] colorMap, PassHandler target)
		{
			this.colorMap = colorMap;
			this.indices = indices;
			// Keeps its own copy of the bounds, so later changes by the caller do not shift the
			// index lookup.
			frameBounds.copyTo(this.frameBounds);
			this.target = target;
		}

		//endregion

		//region Public Methods

		/// <summary>
		/// Begins the current pixels region decoding.
		/// </summary>
		/// <param name="rowsRegion">Rectangular region of decoded pixels.</param>
		@Override
		public void begin(Rectangle2 rowsRegion)
		{
			Rectangle2 invalidationRegion = Rectangle2.intersect(frameBounds.copy(), rowsRegion.copy()).copy();
			if (!invalidationRegion.isEmpty())
			{
				int[] processedPixels = new int[invalidationRegion.getWidth() * invalidationRegion.getHeight()];
				for (int y = invalidationRegion.getY(); y < invalidationRegion.getBottom(); y++)
				{
					// indices are stored row by row at the frameBounds width, counted from its
					// top. For example, top 10, width 50 and y=12 give row offset 100.
					int rowOffset = (y - frameBounds.getY()) * frameBounds.getWidth();
					int destOffset = (y - invalidationRegion.getY()) * invalidationRegion.getWidth();
					int widthRestrict = invalidationRegion.getWidth();
					for (int x = 0; x < widthRestrict; x++)
					{
						int destPixelIndex = x + destOffset;
						// The & 0xFF reads the index as unsigned, so 128 to 255 do not go
						// negative. colorMap needs an entry for every index that occurs.
						processedPixels[destPixelIndex] = colorMap[indices[x + rowOffset] & 0xFF];
					}
				}

				// The end point is the right/bottom edge, matching the exclusive y < getBottom
				// loop above.
				target.process(invalidationRegion.copy(), processedPixels, invalidationRegion.getLocation().copy(), new Point2(invalidationRegion.getRight(), invalidationRegion.getBottom()));
			}
		}

		//endregion
	}

	/// <summary>
	/// Responsible for processing LZW-encoded pixel indices and passing them to index row writer.
	/// </summary>
	private static class LzwPixelDecoder implements Listener
	{
		//region Properties

		/// <summary>
		/// The palette of indexed color.
		/// </summary>
		private final IndexTable palette = null;
		/// <summary>
		/// The transparency palette.
		/// </summary>
		private final Palette transparency = null;
		/// <summary>
		/// The map of indexed colors of image.
		/// </summary>
		private final int[] indexMap = null;
		/// <summary>
		/// The flags of the image.
		/// </summary>
		private final byte flags = 0;
		/// <summary>
		/// The image top in pixels.
		/// </summary>
		private final int top = 0;
		/// <summary>
		/// The image left in pixels.
		/// </summary>
		private final int left = 0;
		/// <summary>
		/// The transparency flag.
		/// </summary>
		private final boolean transparent = false;
		/// <summary>
		/// The decoder to extract indexed pixel color for image from lzw stream.
		/// </summary>
		private final LzwStreamDecoder lzwDecoder;
		/// <summary>
		/// The frame region the decoded indices are clipped to.
		/// </summary>
		private final Rectangle2 bounds;
		/// <summary>
		/// The sink to issue indexed pixel rows.
		/// </summary>
		private final ByteHandler sink;

		//endregion

		//region Constructor

		public LzwPixelDecoder(LzwStreamDecoder lzwDecoder, ByteHandler sink, Rectangle2 region)
		{
			bounds = new Rectangle2();
			// Holds its own copy of the clip region, independent of the rect that decodeFrame
			// widens afterwards.
			region.copyTo(bounds);
			this.lzwDecoder = lzwDecoder;
			this.sink = sink;
		}

		//endregion

		//region Methods

		@Override
		public void begin(Rectangle2 rowsRegion)
		{
			int width = rowsRegion.getWidth();
			int height = rowsRegion.getHeight();
			int indicesCpunt = width * height;

			// A maximum of zero or less means no limit. Otherwise a band with more pixels than the
			// limit is rejected before its buffer is allocated.
			if (MemoryUtils.getMaxAllocation() > 0 && indicesCpunt > MemoryUtils.getMaxAllocation())
			{
				throw new BufferException();
			}

			Rectangle2 invalidationRegion = Rectangle2.intersect(rowsRegion.copy(), bounds.copy()).copy();
			byte[] indices = new byte[indicesCpunt];
			byte[] region = null;
			// A separate buffer is created only when the clip is non-empty and differs from the
			// decoded band.
			if (invalidationRegion.getWidth() > 0 && invalidationRegion.getHeight() > 0 && !invalidationRegion.equals(TypeHelper.cloneIfCloneable(rowsRegion)))
			{
				region = new byte[invalidationRegion.getWidth() * invalidationRegion.getHeight()];
			}

			// The one decoder serves every band, so bands are consumed in the order the region
			// processor issues them.
			Settings settings = lzwDecoder.decode(indices, indices.length).copy();

			// Validate the size of data
			if (indices.length != settings.size || !settings.enabled)
			{
				// A short decode or a disabled result rejects the frame rather than passing on
				// partial rows.
				throw new CorruptImageDataException("Found inconsistency in image data. The image data contained has incorrect pixels count.");
			}

			if (invalidationRegion.getWidth() > 0 && invalidationRegion.getHeight() > 0)
			{
				// The copy rectangle is relative to the band. For example, a band at (0,20) and a
				// clip at (10,20) with width 30 give (10,0,30,h). offset() then moves it back to
				// image coordinates for the sink.
				Rectangle2 regionToCopy = new Rectangle2(invalidationRegion.getX() - rowsRegion.getX(), invalidationRegion.getY() - rowsRegion.getY(), invalidationRegion.getWidth(), invalidationRegion.getHeight());
				region = MemoryUtils.copyRegion(indices, width, height, region,regionToCopy.copy(),false);
				regionToCopy.offset(rowsRegion.getLocation().copy());
				sink.process(regionToCopy.copy(), region, regionToCopy.getLocation().copy(), new Point2(regionToCopy.getRight(), regionToCopy.getBottom()));
			}
		}

		//endregion
	}

	/**
	 * Receives clipped index rows and turns them into colours through the owner's palette.
	 */
	private static class FrameCollector implements ByteHandler
	{
		//region Properties

		private final PassHandler frameSink;
		
		/**
		 * The entire image size
		 */
		private final Rectangle2 bounds =  new Rectangle2();

		/**
		 * The image reader
		 */
		private final ImageFrameReader owner;

		//endregion

		//region Constructors

		public FrameCollector(Rectangle2 bounds, ImageFrameReader reader, PassHandler passHandler)
		{
			bounds.copyTo(this.bounds);
			this.owner = reader;
			this.frameSink = passHandler;
		}

		//endregion

		//region Public Methods

		@Override
		public void process(Rectangle2 frameBounds, byte[] indices, Point2 startPoint, Point2 endPoint)
		{
			int[] colors = owner.palette.values();

			// Define transparent color if it is defined in GCE
			if (owner.graphicControl != null)
			{
				GraphicControlExtension graphicControl = owner.graphicControl.getGraphicControl();
				if (graphicControl != null && graphicControl.isTransparent())
				{
                    // The index is read unsigned (0 to 255), so only the upper bound can fail;
                    // indices past a short palette are ignored.
                    int transparentIndex = graphicControl.getTransparentIndex() & 0xFF;
					if (transparentIndex >= 0 && transparentIndex < colors.length)
					{
						// Clears the alpha byte and keeps RGB. For example, 0xFF336699 becomes
						// 0x00336699.
						colors[transparentIndex] &= 0x00FFFFFF;
					}
				}
			}

			// Set pixels
			IndexedRowWriter rowWriter = new IndexedRowWriter(indices, frameBounds.copy(), colors, frameSink);
			// Walks the whole frame bounds; IndexedRowWriter intersects each band with the
			// delivered region and skips empty overlaps.
			RegionProcessor.processWhole(bounds.copy(), rowWriter);
		}
	}

	//endregion
}
