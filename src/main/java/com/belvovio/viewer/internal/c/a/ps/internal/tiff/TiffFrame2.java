/*
 * Represents one TIFF frame as a raster image whose pixels come from a data loader, and writes
 * raster images as a TIFF directory followed by strip data. Constructors wrap a stream, path or
 * raster and take its size, palette and, for TIFF sources, settings and XMP; the options ImageData
 * serves as the frame's tag cache. writeFrame copies the options, sets strip and JPEG tags, and
 * measures the directory. It then streams pixels through a StripFrame into a StripLayout that
 * writes strips just past the directory, and seeks back to write the directory with the real strip
 * offsets and counts. Old-style JPEG strips are also kept in memory so the start-of-scan marker
 * can be located.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RowSink;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.UnsignedRational;
import com.belvovio.viewer.internal.c.a.ps.fileformats.tiff.io.TiffStream2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorBlendProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorReplacer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.InterlacedPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.OffsetArgbWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.RasterImageHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.c.a.ps.internal.byteorder.ByteOrderWriter;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.tiffresources.ResourceCollection;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.ImageFormatInfo;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.factories.TagIdProviderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.factories.TiffWriterFactory;
import com.belvovio.viewer.internal.frames.FrameHandler;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.JpegLoader2;
import com.belvovio.viewer.internal.c.a.ps.internal.lists.IntList;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.tags.TagIdProvider;
import com.belvovio.viewer.internal.c.a.ps.internal.taggeneration.TagGenerator;
import com.belvovio.viewer.internal.c.a.ps.internal.tagitems.TiffTagItem;
import com.belvovio.viewer.internal.c.a.ps.internal.tags.TiffLongTag;
import com.belvovio.viewer.internal.c.a.ps.internal.tags.ValueBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffCodecFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffDirectory;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffcodec.TiffFrameLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffRasterReader;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2.TiffWriterBase;
import com.belvovio.viewer.internal.drawing7.tiff.DataSource;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

import java.io.InputStream;
import java.util.List;

/**
 * Pixels are not held by the frame itself: reads go through the data loader set at construction or
 * copy time, and the FrameHandler installed by the private constructor handles pixel processing
 * for this frame.
 */
public final class TiffFrame2 extends RasterImage2
{
	public TiffFrame2(InputStream imageStream)
	{
		this(ImageSource.fromJava(imageStream));
	} 
	
	TiffFrame2(ImageSource imageSource)
	{
		// Delegates with a fresh ImageData; every public entry point funnels into a constructor
		// that first runs the private options-only constructor.
		this(imageSource, new ImageData(0));
	}

	public static TiffFrame2 fromStream(ImageSource imageSource)
	{
		return new TiffFrame2(imageSource);
	}

	public TiffFrame2(InputStream imageStream, ImageData imageOptions)
	{
		this(ImageSource.fromJava(imageStream), imageOptions);
	}
	
	TiffFrame2(ImageSource imageSource, ImageData imageOptions)
	{
		// Java requires the this(...) call first, so the shared setup runs before options is
		// checked for null.
		this(imageOptions);
		if (imageOptions == null)
		{
			throw new ArgumentNullException("options");
		}

		// Reads size, palette and, for TIFF sources, metadata and XMP from the wrapped source; see
		// initFromLoader.
		this.initFromLoader(new RasterImageHolder(imageSource), imageOptions);
	}

	public TiffFrame2(String imagePath)
	{
		this(imagePath, new ImageData(0));
	}

	public TiffFrame2(String imagePath, ImageData imageOptions)
	{
		this(imageOptions);
		if (imageOptions == null)
		{
			throw new ArgumentNullException("options");
		}

		this.initFromLoader(new RasterImageHolder(imagePath), imageOptions);
	}

	public TiffFrame2(RasterImage3 rasterImage)
	{
		this(rasterImage, new ImageData(0));
	}

	public TiffFrame2(RasterImage3 rasterImage, ImageData imageOptions)
	{
		this(imageOptions);
		if (imageOptions == null)
		{
			throw new ArgumentNullException("options");
		}

		this.initFromLoader(new RasterImageHolder(rasterImage), imageOptions);
	}

	public TiffFrame2(ImageData imageOptions, int imageWidth,
			int imageHeight)
	{
		this(imageOptions);
		if (imageOptions == null)
		{
			throw new ArgumentNullException("options");
		}

		// No loader is set, so pixels must be supplied later, for example through the
		// OffsetArgbWriter used by copyFrame.
		this.options = imageOptions;
		this.width = imageWidth;
		this.height = imageHeight;
	}

	private TiffFrame2(ImageData imageOptions, int imageWidth,
			int imageHeight, DataLoader dataLoader)
	{
		this(imageOptions);

		if (imageOptions == null)
		{
			throw new ArgumentNullException("options");
		}

		this.options = imageOptions;

		this.width = imageWidth;
		this.height = imageHeight;

		// A null loader is allowed and leaves the frame without one, so create may be called
		// without a loader.
		if (dataLoader != null)
		{
			this.setDataLoader(dataLoader);
		}
	}

	private TiffFrame2(ImageData imageOptions)
	{
		// Shared setup for every constructor: raw-data loading is switched off, pixel processing
		// goes through a FrameHandler bound to this frame, and the tag collection is built from
		// the given options.
		this.setUseRawData(false);
		this.setPixelProcessor(new FrameHandler(this));
		this.frameTags = new ResourceCollection(imageOptions);
	}

	@Override 
	public Color2 getBackgroundColor()
	{
		return this.getDataCache().getBackgroundColor();
	}

	@Override 
	public void setBackgroundColor(Color2 value)
	{
		this.getDataCache().setBackgroundColor(value);
	}

	@Override 
	public boolean hasAlpha()
	{
		ImageData imageData = this.getDataCache();
		// Alpha counts only when the options report an alpha channel and a nonzero alpha storage
		// value; hasTransparentColor narrows this to storage value 1.
		return imageData.hasAlphaChannel() && imageData.getAlphaStorage() != 0;
	}

	@Override 
	public boolean hasTransparentColor()
	{
		ImageData imageData = this.getDataCache();
		return imageData.hasAlphaChannel() && imageData.getAlphaStorage() == 1;
	}

	@Override 
	public void setTransparentColor(boolean value)
	{
	}

	@Override 
	public XmpMetadata getXmpData()
	{
		return this.xmpData;
	}

	@Override 
	public void setXmpData(XmpMetadata value)
	{
		this.xmpData = value;
	}

	@Override 
	public int getBitsPerPixel()
	{
		// Checks disposal first because release clears options, which getDataCache returns.
		this.verifyNotDisposed();
		return this.getDataCache().getBitsPerPixel();

	}

	/**
	 * Gets the data cache.
	 *
	 * @return the data cache
	 */
	public ImageData getDataCache()
	{
		// Throws once disposed; after release, options is null. The returned ImageData is the live
		// object, so changes made through it alter the tags this frame writes.
		this.verifyNotDisposed();
		return this.options;
	}

	/**
	 * Set by the constructors and updateDimensions; copyFrame reads it directly to size the copy.
	 */
	private int height;

	/**
	 * Gets the height.
	 *
	 * @return the height
	 */
	@Override 
	public int getHeight()
	{
		return this.height;
	}

	private int width;

	/**
	 * Gets the width.
	 *
	 * @return the width
	 */
	@Override 
	public int getWidth()
	{
		return this.width;
	}

	/**
	 * Source of extra tags placed at the start and end of the directory when the frame is saved;
	 * filled from TiffImage2 settings in initFromLoader.
	 */
	private DataSource metadata;

	/**
	 * Gets the metadata.
	 *
	 * @return the metadata
	 */
	public DataSource getMetadata()
	{
		return this.metadata;
	}

	/**
	 * Sets the metadata.
	 *
	 * @param value the new metadata
	 */
	public void setMetadata(DataSource value)
	{
		this.metadata = value;
	}

	/**
	 * The frame's ImageData, which serves as tag cache, resolution store and write options at
	 * once; null after releaseManagedResources.
	 */
	private ImageData options;

	/**
	 * True only for frames made by copyFrame with a copied TiffFrameLoader; release then disposes
	 * that loader, while shared loaders are left to their owner.
	 */
	private boolean ownsDataLoader;

	@Override 
	public double getHorizontalResolution()
	{
		// Resolution comes from the options' rational when present; with no options or no value
		// set, the base class value is returned.
		UnsignedRational xRes = null;
		if (this.options != null)
		{
			xRes = this.options.getXResolution();
		}

		return xRes != null ? xRes.getValueD() : super.getHorizontalResolution();
	}

	@Override 
	public void setHorizontalResolution(double value)
	{
		if (this.options != null)
		{
			// Stored as an unsigned rational in the options so the value is written with the
			// frame's tags.
			this.options.setXResolution(UnsignedRational.fromDouble(value));
		}
		else
		{
			super.setHorizontalResolution(value);
		}
	}

	@Override 
	public double getVerticalResolution()
	{
		UnsignedRational yRes = null;
		if (this.options != null)
		{
			yRes = this.options.getYResolution();
		}

		return yRes != null ? yRes.getValueD() : super.getVerticalResolution();
	}

	@Override 
	public void setVerticalResolution(double value)
	{
		if (this.options != null)
		{
			this.options.setYResolution(UnsignedRational.fromDouble(value));
		}
		else
		{
			super.setVerticalResolution(value);
		}
	}

	public final List<TiffTagItem> getTags()
	{
		// Converts the collection's items to a Java list; setTags converts back the same way.
		return EntryIterable.toJava(getTagList());
	}

	public final EntryIterable<TiffTagItem> getTagList()
	{
		return frameTags.getItems();
	}

	public final void setTags(List<TiffTagItem> value)
	{
		setTagList(EntryIterable.fromJava(value));
	}

	public final void setTagList(EntryIterable<TiffTagItem> value)
	{
		frameTags.setResources(value);
	}

	/**
	 * Tag collection built from the constructor's options; getTags and setTags read and replace
	 * its items.
	 */
	private final ResourceCollection frameTags;

	/**
	 * Gets the buffer settings.
	 *
	 * @return the buffer settings
	 */
	@Override
	public MemoryScope getBufferSettings()
	{
		// A frame owned by a container uses the container's memory settings; setBufferSettings
		// refuses changes in that case, which keeps the two consistent.
		if (this.getContainer() != null)
		{
			return this.getContainer().getBufferSettings();
		}

		return super.getBufferSettings();
	}

	public void alignResolutions()
	{
		// Tags 282 and 283 are the TIFF XResolution and YResolution tags.
		TiffTag xResTag = this.getDataCache().getTagByType(282);
		TiffTag yResTag = this.getDataCache().getTagByType(283);

		// Nothing to align if one of the resolutions is not set
		if (xResTag == null || yResTag == null)
		{
			return;
		}

		// Calculate alignment scale
		UnsignedRational[] xResArray = TypeHelper.castTo(xResTag.getValue(), UnsignedRational[].class);
		UnsignedRational[] yResArray = TypeHelper.castTo(yResTag.getValue(), UnsignedRational[].class);
		UnsignedRational xRes = xResArray[0];
		UnsignedRational yRes = yResArray[0];

		// The rationals are compared term by term as unsigned 32-bit values, so the resize is
		// skipped only when both numerator and denominator match exactly.
		if (((4294967295L & xRes.getNominator()) != (4294967295L & yRes.getNominator())) || ((4294967295L & xRes.getDenominator()) != (4294967295L & yRes.getDenominator())))
		{
			double alignScale = 0L;
			// The axis with the lower resolution is stretched so both axes match the higher one.
			// Example: X 300/1 and Y 150/1 give a scale of 2.0, so a 100-pixel height becomes 200
			// and Y becomes 300/1.
			if (xRes.getValue() > yRes.getValue())
			{
				alignScale = xRes.getValueD() / yRes.getValueD();
				this.resize(this.width, TypeHelper.toInt32((double) this.height * alignScale), 6);
				// The matched rational is written into the array taken from the other axis's tag
				// value.
				yResArray[0] = new UnsignedRational(xRes.getNominator(), xRes.getDenominator());
			}
			else
			{
				alignScale = yRes.getValueD() / xRes.getValueD();
				this.resize(TypeHelper.toInt32((double) this.width * alignScale), this.height, 6);
				xResArray[0] = new UnsignedRational(yRes.getNominator(), yRes.getDenominator());
			}

			// The resized pixels and new resolution are saved in place, as updateDimensions also
			// does.
			this.saveInPlace(true);
		}
	}

	public static TiffFrame2 copyFrame(TiffFrame2 tiffFrame)
	{
		if (tiffFrame == null)
		{
			throw new ArgumentNullException("tiffFrame");
		}

		// The options are copied so the two frames can change their tags independently.
		ImageData imageData = new ImageData(tiffFrame.options);
		TiffFrame2 frame = new TiffFrame2(imageData, tiffFrame.width, tiffFrame.height);
		TiffFrameLoader dataLoader = TypeHelper.asType(tiffFrame.getDataLoader(), TiffFrameLoader.class);

		// Called while the new frame has no container, so setBufferSettings does not throw here.
		frame.setBufferSettings(tiffFrame.getBufferSettings(), false);
		// Three cases: a TiffFrameLoader is copied and rebound to the new frame, which then owns
		// it; any other loader is shared and left unowned; with no loader, the pixels are copied
		// now as ARGB into the new frame.
		if (dataLoader != null)
		{
			TiffFrameLoader loader = dataLoader.copy();
			loader.setFrame(frame);
			frame.setDataLoader(loader);
			frame.ownsDataLoader = true;
		}
		else if (tiffFrame.getDataLoader() != null)
		{
			frame.setDataLoader(tiffFrame.getDataLoader());
		}
		else
		{
			tiffFrame.loadPartialArgb32Pixels(tiffFrame.getBounds(), new OffsetArgbWriter(frame));
		}

		if (tiffFrame.xmpData != null)
		{
			// XMP is deep-copied so edits to one frame's metadata don't reach the other.
			frame.xmpData = tiffFrame.xmpData.deepCopy();
		}

		return frame;
	}

	public static TiffFrame2 copyFrameWithOptions(TiffFrame2 tiffFrame, ImageData options)
	{
		if (tiffFrame == null)
		{
			throw new ArgumentNullException("tiffFrame");
		}

		if (options == null)
		{
			throw new ArgumentNullException("options");
		}

		// Unlike copyFrame, the given options are used as they are, the pixels are always copied
		// eagerly, and XMP is not carried over.
		TiffFrame2 frame = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);
		frame.setBufferSettings(tiffFrame.getBufferSettings(), false);
		tiffFrame.loadPartialArgb32Pixels(tiffFrame.getBounds(), new OffsetArgbWriter(frame));

		return frame;
	}

	public void initialize()
	{
		// Hands a TiffFrameLoader its own copy of the current options; other loaders are left
		// untouched.
		TiffFrameLoader dataLoader = TypeHelper.asType(this.getDataLoader(), TiffFrameLoader.class);
		if (dataLoader != null)
		{
			dataLoader.setDataOptions(new ImageData(this.getDataCache()));
		}
	}

	public static TiffFrame2 create(ImageData options, int width,
			int height, DataLoader dataLoader)
	{
		return new TiffFrame2(options, width, height, dataLoader);
	}

	public static void writeFrame(RasterImage3 sourceImage, TiffStream2 stream, boolean finalizeStream, ImageData options,
			DataSource metadataSource, XmpMetadata xmpData, Rectangle2 clipRect)
	{
		ImageData internalOptions;
		// The caller's options are copied while holding their monitor and are never changed; every
		// tag edit below goes to internalOptions, which is disposed at the end.
		synchronized (options)
		{
			internalOptions = new ImageData(options);
		}

		try
		{
			internalOptions.validate();
			// An empty clip means the whole source image.
			if (clipRect.isEmpty())
			{
				clipRect = sourceImage.getBounds();
			}

			internalOptions.setImageWidth((long) clipRect.getWidth() & 4294967295L);
			internalOptions.setImageLength((long) clipRect.getHeight() & 4294967295L);
			// A RowsPerStrip of 0xFFFFFFFF, the TIFF value for a single strip, is turned into the
			// clip height. Example: a 640x480 clip with that value gets 480 rows per strip.
			internalOptions.setRowsPerStrip((internalOptions.getRowsPerStrip() & 4294967295L) == 4294967295L
					? ((long) clipRect.getHeight() & 4294967295L) : internalOptions.getRowsPerStrip());
			// Compression 7 (new-style JPEG) writes one strip holding the whole clip height. It
			// defaults YCbCr subsampling (tag 530) to 2x2 for photometric 6 and to 1x1 otherwise,
			// and sets chunky planar configuration (tag 284) when that is unset.
			if (internalOptions.getCompression() == 7)
			{
				internalOptions.setRowsPerStrip((long) clipRect.getHeight() & 4294967295L);

				if (internalOptions.getPhotometric() == 6)
				{
					if (!internalOptions.isTagPresent(530))
					{
						internalOptions.setYCbCrSubsampling(new int[] { 2, 2 });
					}
				}
				else
				{
					if (!internalOptions.isTagPresent(530))
					{
						internalOptions.setYCbCrSubsampling(new int[] { 1, 1 });
					}
				}

				if (!internalOptions.isTagPresent(284))
				{
					internalOptions.setPlanarConfiguration(1);
				}
			}

			// Old-style JPEG (compression 6) also uses one strip and gets JPEGInterchangeFormat
			// (513) and its length (514) with zero placeholders; both are patched once the strip
			// has been written.
			if (internalOptions.getCompression() == 6)
			{
				internalOptions.setRowsPerStrip((long) clipRect.getHeight() & 4294967295L);

				TiffLongTag offsetTag;
				TiffLongTag lengthTag;

				offsetTag = new TiffLongTag(513);
				offsetTag.setValues(new long[] { 0 });
				internalOptions.addTag(offsetTag);

				lengthTag = new TiffLongTag(514);
				lengthTag.setValues(new long[] { 0 });
				internalOptions.addTag(lengthTag);
			}

			// Applies the 2x2 default for YCbCr output under any compression when tag 530 was not
			// given.
			if (internalOptions.getPhotometric() == 6 && !internalOptions.isTagPresent(530))
			{
				internalOptions.setYCbCrSubsampling(new int[] { 2, 2 });
			}

			// The strip tags get placeholder zeros so they exist in the directory before their
			// real values are known.
			internalOptions.setStripByteCounts(new long[] { 0 });
			internalOptions.setStripOffsets(new long[] { 0 });
			// If RowsPerStrip (tag 278) is still absent, it is set to the single-strip value.
			if (!internalOptions.isTagPresent(278))
			{
				internalOptions.setRowsPerStrip(4294967295L);
			}

			// The writer chosen for these options and this clip contributes its tags, which are
			// merged into the options before the directory is built.
			TagIdProvider tagIdProvider = TagIdProviderFactory.create(internalOptions);
			TiffWriterBase tiffWriter = TiffWriterFactory.create(internalOptions, sourceImage, clipRect);
			TagGenerator tagGenerator = new TagGenerator(tiffWriter, tagIdProvider, true);
			tagGenerator.generate(internalOptions);

			internalOptions.addTags(tiffWriter.mergeTags(false).toArray(new TiffTag[0]));

			// Build custom metadata
			TiffTag[] startTags = null;
			TiffTag[] endTags = null;
			if (metadataSource != null)
			{
				startTags = metadataSource.getStartTags();
				endTags = metadataSource.getEndTags();
			}

			// Build XMP data
			TiffTag[] xmpTags = null;
			// XMP stored in the options takes precedence over the xmpData argument.
			if (internalOptions.getXmpData() != null)
			{
				xmpData = internalOptions.getXmpData();
			}

			if (xmpData != null)
			{
				// Tag 700 holds the serialized XMP packet as UTF-8 bytes.
				ValueBase xmpTagBase = new ValueBase(700);
				String xmpString = xmpData.serialize();
				xmpTagBase.setValues(EncodingBase.getUTF8().getBytes(xmpString));
				xmpTags = new TiffTag[] { xmpTagBase };
			}

			// Form IFD
			TiffDirectory ifd = new TiffDirectory(internalOptions.getTagArray(), startTags, endTags, xmpTags);

			// Write IFD
			long position = stream.getPosition();
			// Pixel data is placed right after the directory: the first strip starts at position
			// plus directory size, kept to 32 bits. Example: position 8 and a 200-byte directory
			// put the first strip at 208.
			long ifdSize = ifd.getSize();
			StripFrame frame = createFrame(internalOptions, (position + ifdSize) & 4294967295L, stream, clipRect.getWidth(),
					clipRect.getHeight(), sourceImage.getBufferSettings());
			try
			{

				// Pixels are read only from the part of the clip inside the source; when that part
				// is empty no pixels are loaded, but the processor is still completed.
				Rectangle2 internalClipRect = Rectangle2.intersect(clipRect,
						sourceImage.getBounds());
				// Pixel processor writing into the frame with the source palette
				InterlacedPixelProcessor interlasedPixelProcessor =
						new InterlacedPixelProcessor(sourceImage, clipRect, frame,
								sourceImage.getPalette(), true);
				try
				{
					if (internalClipRect.getWidth() > 0 && internalClipRect.getHeight() > 0)
					{
						// The raw path is taken only when the source offers raw data and wants it
						// used, the output photometric is 5 (separated), and the raw format is
						// CMYK with four or five channels.
						if (sourceImage.isRawDataAvailable() && sourceImage.getUseRawData()
								&& internalOptions.getPhotometric() == 5 && sourceImage.getRawDataFormat() != null
								&& (PixelFormat2.areEqual(sourceImage.getRawDataFormat(),
										PixelFormat2.getCmyk5Channels())
										|| PixelFormat2.areEqual(sourceImage.getRawDataFormat(),
												PixelFormat2.getCmyk())))
						{
							// Try to use raw CMYK

							// only CMYK is supported as output
							ConversionOptions rawImageConversionOptions = new ConversionOptions();
							// Raw data is requested as four-channel CMYK, one of the two formats
							// RawDataProcessor accepts.
							rawImageConversionOptions.setPixelDataFormat(PixelFormat2.getCmyk());
							// The line size is channels times the clipped width. Example: 4 x 640 =
							// 2560 bytes.
							rawImageConversionOptions.setLineSize(rawImageConversionOptions.getPixelDataFormat().getChannelsCount() * internalClipRect.getWidth());
							RawDataProcessor rawProcessor = null;

							rawProcessor = new RawDataProcessor(frame, rawImageConversionOptions);
							sourceImage.loadRawData(internalClipRect, rawImageConversionOptions, rawProcessor);
						}
						else
						{
							// On the ARGB path, a transparent colour is replaced by the background
							// colour. When the source has alpha but the output alpha storage is 0,
							// pixels are blended with the output background colour. Both wrappers
							// are chained around the interlaced processor.
							PixelProcessor pixelWriter = interlasedPixelProcessor;
							if (sourceImage.hasTransparentColor())
							{
								pixelWriter = new ColorReplacer(sourceImage.getTransparentColor().toArgb(), sourceImage.getBackgroundColor().toArgb(), pixelWriter);
							}

							if (sourceImage.hasAlpha() && internalOptions.getAlphaStorage() == 0)
							{
								pixelWriter = new ColorBlendProcessor(internalOptions.getBackgroundColor().toArgb(), pixelWriter);
							}

							sourceImage.loadPartialArgb32Pixels(internalClipRect, pixelWriter);
						}
					}

					// complete runs only on success; close runs in any case.
					interlasedPixelProcessor.complete();
				}
				finally
				{
					interlasedPixelProcessor.close();
				}

				// Synchronize resulting data
				internalOptions.setStripByteCounts(frame.getStripByteCounts());
				internalOptions.setStripOffsets(frame.getStripOffsets());
				internalOptions.setRowsPerStrip(frame.getLayout().getRowsPerStrip());

				EntryIterable<TiffTag> tags = new EntryIterable<TiffTag>();
				// Only RowsPerStrip (278), StripByteCounts (279) and StripOffsets (273) change
				// after the pixels are written, so only they are swapped into the directory.
				tags.addItem(internalOptions.getTagByType(278));
				tags.addItem(internalOptions.getTagByType(279));
				tags.addItem(internalOptions.getTagByType(273));

				// Update old-style JPEGs
				if (internalOptions.getCompression() == 6)
				{
					// JPEGInterchangeFormat points at the start of the JPEG data, and its length
					// runs from there to the end of the first strip. Example: JPEG data at 1000, a
					// start-of-scan offset of 600 and 5000 bytes written give a strip offset of
					// 1600, a strip count of 4400 and a length of 600 + 4400 = 5000.
					long o = (position + ifdSize) & 4294967295L;
					TiffLongTag oosProp = TypeHelper.asType(internalOptions.getTagByType(513), TiffLongTag.class);
					if (oosProp != null)
					{
						long[] oosArr = oosProp.getValues();
						if (oosArr != null)
						{
							// The tag's values array is updated in place.
							oosArr[0] = o;
						}
					}

					TiffLongTag bcProp = TypeHelper.asType(internalOptions.getTagByType(514), TiffLongTag.class);
					if (bcProp != null)
					{
						long[] bcArr = bcProp.getValues();
						if (bcArr != null)
						{
							bcArr[0] = (((internalOptions.getStripOffsets()[0] & 4294967295L) - (o & 4294967295L)) & 4294967295L) + (internalOptions.getStripByteCounts()[0] & 4294967295L) & 4294967295L;
						}
					}

					tags.addItem(oosProp);
					tags.addItem(bcProp);
				}

				ifd.replaceTags(tags.toArray(new TiffTag[0]));

				// The layout offset is the position just past the last strip byte; it is passed as
				// the next-directory value to writeDirectory.
				long nextOffset = frame.getLayout().getOffset();

				// Strip writes also seek under this lock, so the seek back and the directory write
				// are done under it too.
				synchronized (stream.getSyncRoot())
				{
					stream.setPosition(position);
					ifd.writeDirectory(stream, nextOffset & 4294967295L,
							finalizeStream);
				}
			}
			finally
			{
				// The frame disposes its codec; internalOptions is disposed by the outer finally.
				frame.dispose();
			}
		}
		finally
		{
			internalOptions.dispose();
		}
	}

	/**
	 * Sets the buffer settings.
	 *
	 * @param value                    the new buffer settings
	 * @param enableForChildContainers if set to <c>true</c> [enable for child
	 *                                 containers].
	 */
	@Override 
	public void setBufferSettings(MemoryScope value,
			boolean enableForChildContainers)
	{
		// See getBufferSettings: a contained frame follows its container.
		if (this.getContainer() != null)
		{
			throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
		}

		super.setBufferSettings(value, enableForChildContainers);
	}

	/**
	 * Gets the palette or null.
	 *
	 * @return the palette or null
	 */
	@Override 
	public ColorPalette2 getPaletteOrNull()
	{
		// The palette on the base image wins; the options' palette is only a fallback.
		if (super.getPaletteOrNull() == null && this.getDataCache() != null)
		{
			return this.getDataCache().getPalette();
		}

		return super.getPaletteOrNull();
	}

	/**
	 * Sets the palette if present.
	 *
	 * @param value the new palette if present
	 */
	@Override 
	public boolean setPaletteIfPresent(ColorPalette2 value)
	{
		// When the base image has no palette, the options' palette is replaced only if one already
		// exists; the return value tells whether either was set.
		boolean result = super.setPaletteIfPresent(value);
		if (!result)
		{
			ImageData dataCache = this.getDataCache();
			result = dataCache.getPalette() != null;

			if (result)
			{
				dataCache.setPalette(value);
			}
		}

		return result;
	}

	/**
	 * Releases the managed resources.
	 */
	@Override 
	protected void releaseManagedResources()
	{
		// Options are cleared first; getDataCache then throws via verifyNotDisposed.
		this.options = null;
		// Only a loader this frame owns is disposed; a shared loader is still in use by its source
		// frame.
		if (this.ownsDataLoader)
		{
			TiffFrameLoader dataLoader = TypeHelper.asType(this.getDataLoader(), TiffFrameLoader.class);
			if (dataLoader != null)
			{
				dataLoader.dispose();
			}
		}

		super.releaseManagedResources();
	}

	/**
	 * Saves the data.
	 *
	 * @param stream the stream
	 */
	@Override 
	protected void saveData(ImageSource stream)
	{
		this.verifyNotDisposed();
		int byteOrder = 18761; // "II" (little-endian)
		// A frame inside a TiffImage2 uses that image's byte order; a standalone frame writes
		// little-endian.
		if (TypeHelper.isType(this.getContainer(), TiffImage2.class))
		{
			byteOrder = (TypeHelper.asType(this.getContainer(), TiffImage2.class)).getByteOrder();
		}

		StreamContainer2 source = new StreamContainer2(stream);
		try
		{
			// Writes the whole frame with its own options, metadata and XMP and finalizes the
			// stream; the wrapper is disposed even when writing fails.
			writeFrame(this, ByteOrderWriter.create(source, byteOrder), true, this.options, this.metadata, this.xmpData, this.getBounds());
		}
		finally
		{
			source.dispose();
		}
	}

	/**
	 * Updates the dimensions.
	 *
	 * @param newWidth  the new width.
	 * @param newHeight the new height.
	 */
	@Override 
	protected void updateDimensions(int newWidth, int newHeight)
	{
		// Called after a resize; the new size is stored before saving so the save sees it.
		this.width = newWidth;
		this.height = newHeight;
		this.saveInPlace(true);
	}

	private void initFromLoader(RasterImageHolder loader, ImageData imageData)
	{
		// The holder becomes the data loader, and ownsDataLoader stays false, so release does not
		// dispose it.
		this.setDataLoader(loader);
		this.options = imageData;
		this.width = loader.getRasterImage().getWidth();
		this.height = loader.getRasterImage().getHeight();
		this.setPalette(loader.getRasterImage().getPalette());
		// Only a TiffImage2 source provides settings and XMP; other sources leave metadata and
		// xmpData unset.
		TiffImage2 tiffImage = TypeHelper.asType(loader.getRasterImage(), TiffImage2.class);
		if (tiffImage != null)
		{
			this.metadata = tiffImage.getImageSettings();
			this.xmpData = tiffImage.getXmpData();
		}

	}

	private static StripFrame createFrame(ImageData options, long initialOffset,
			TiffStream2 stream, int width, int height, MemoryScope memoryManager)
	{
		// create the frame with the specified settings.
		StripFrame frame;

		// Old-style JPEG needs the frame that moves the first strip to the start-of-scan marker.
		if (options.getCompression() == 6)
		{
			frame = new OldJpegTiffFrame(options, initialOffset, stream, width, height, memoryManager);
		}
		else
		{
			frame = new StripFrame(options, initialOffset, stream, width, height, memoryManager);
		}

		return frame;
	}

	/**
	 * Pixel sink for writeFrame: rows handed to process or processRawData are encoded by the
	 * codec, which passes the bytes to the layout that writes them into strips.
	 */
	private static class StripFrame extends DisposableResource implements PixelProcessor
	{
		public StripFrame(ImageData options, long initialOffset,
				TiffStream2 stream, int width, int height, MemoryScope memoryManager)
		{
			// The codec is created from the output options; its row count and fill order then size
			// and configure the layout.
			this.decoder = TiffCodecFactory.createCodec(options,
					width, height, memoryManager);

			long rowsPerStrip = options.getRowsPerStrip();
			// Fill order 2 is the TIFF reversed bit order; the layout then maps each byte before
			// writing it.
			this.layout = StripLayout.create(options, stream,
					initialOffset, this.decoder.getRowCount() & 4294967295L, rowsPerStrip,
					this.decoder.getOptions().getFillOrder() == 2);
		}

		public long[] getStripOffsets()
		{
			return this.layout.getStripOffsets();
		}

		public long[] getStripByteCounts()
		{
			return this.layout.getStripByteCounts();
		}

		/**
		 * Gets the layout.
		 *
		 * @return the layout
		 */
		public StripLayout getLayout()
		{
			return this.layout;
		}

		private final StripLayout layout;
		private TiffRasterReader decoder;
		private ConversionOptions settings;

		/**
		 * Gets the settings.
		 *
		 * @return the settings
		 */
		public ConversionOptions getSettings()
		{
			return this.settings;
		}

		/**
		 * Sets the settings.
		 *
		 * @param value the new settings
		 */
		public void setSettings(ConversionOptions value)
		{
			this.settings = value;
		}

		@Override 
		public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 pixelsStartingPoint,
				Point2 pixelsEndPoint)
		{
			try
			{
				// An OutOfMemoryError from encoding is rethrown as ImageException2; other errors
				// pass through unchanged.
				this.decoder.decodeRow(pixels, pixelsRectangle, this.layout);
			}
			catch (OutOfMemoryError error)
			{
				throw new ImageException2("Fatal error", error);
			}
		}

		/**
		 * Process the specified pixel rectangle.
		 *
		 * @param pixelsRectangle           The pixel rectangle.
		 * @param pixels                    The pixels.
		 * @param rowLoadOptions            The row load options.
		 * @param globalSubstitutionPoint   The global substitution point.
		 * @param globalProcessingPortion   The global processing portion.
		 */
		public void processRawData(Rectangle2 pixelsRectangle, byte[] pixels, ConversionOptions rowLoadOptions,
				Point2 globalSubstitutionPoint, Point2 globalProcessingPortion)
		{
			try
			{
				// Same as process but for raw bytes; the row options carry the CMYK format and
				// line size.
				this.decoder.decodeRowBytes(pixels, pixelsRectangle, this.layout, rowLoadOptions);
			}
			catch (OutOfMemoryError error)
			{
				throw new ImageException2("Fatal error", error);
			}
		}

		/**
		 * Releases the managed resources.
		 */
		@Override 
		protected void releaseManagedResources()
		{
			// The codec is nulled after disposal so a second release skips it.
			if (this.decoder != null)
			{
				this.decoder.dispose();
				this.decoder = null;
			}

			super.releaseManagedResources();
		}
	}

	/**
	 * Strip frame for old-style JPEG whose reported first strip skips the JPEG header up to the
	 * start-of-scan marker.
	 */
	private static class OldJpegTiffFrame extends StripFrame 
	{
		/**
		 * Initializes a new instance of the OldJpegTiffFrame class.
		 *
		 * @param options       the options
		 * @param initialOffset the initial offset
		 * @param stream        the stream
		 * @param width         the width
		 * @param height        the height
		 * @param memoryManager the memory manager
		 */
		public OldJpegTiffFrame(ImageData options, long initialOffset,
				TiffStream2 stream, int width, int height,
				MemoryScope memoryManager)
		{
			super(options, initialOffset, stream, width, height, memoryManager);
		}

		@Override
		public long[] getStripOffsets()
		{
			// Works on a copy so the layout's arrays keep their raw values; the first offset is
			// moved forward by the adjustment, modulo 2^32.
			long[] result = new long[this.getLayout().getStripOffsets().length];
			System.arraycopy(this.getLayout().getStripOffsets(), 0, result, 0, result.length);
			result[0] = (result[0] & 4294967295L) + (this.readJpegAdjustment() & 4294967295L) & 4294967295L;
			return result;
		}

		@Override
		public long[] getStripByteCounts()
		{
			long[] result = new long[this.getLayout().getStripByteCounts().length];
			System.arraycopy(this.getLayout().getStripByteCounts(), 0, result, 0, result.length);
			// The first byte count shrinks by the same amount, so offset plus count still ends
			// where the layout's strip ends.
			result[0] = (result[0] & 4294967295L) - (this.readJpegAdjustment() & 4294967295L) & 4294967295L;
			return result;
		}

		private static final int UNSET = -1;
		private boolean fetched = false;
		/**
		 * Byte position of the start-of-scan marker within the written JPEG data; fetched records
		 * that it has been found.
		 */
		private int adjustment = -1;

		// Locates the start-of-scan marker (0xDA) in the JPEG data written for the strip
		private int readJpegAdjustment()
		{
			// The lookup runs on each call until a marker is found; after that, the cached value
			// is returned.
			if (!this.fetched)
			{
				try
				{
					// Only a StreamingStripLayout keeps the bytes to parse; with any other layout,
					// the adjustment is left unchanged.
					StreamingStripLayout layout = TypeHelper.asType(this.getLayout(), StreamingStripLayout.class);
					if (layout != null)
					{
						JpegLoader2 jpegLoader = new JpegLoader2();
						// Rewinds the in-memory copy so the JPEG is parsed from its first byte.
						layout.getStream().setPosition(0);

						StreamContainer2 sContainer = null;
						try
						{
							sContainer = new StreamContainer2(
									layout.getStream());
							JpegImage2 jpegImage = (JpegImage2) jpegLoader
									.load(sContainer, null);
							try
							{
								ImageFormatInfo cache = JpegLoader2
										.getCache();
								// The first recorded start-of-scan position is used.
								IntList markerList = JpegLoader2
										.getCachedEntry((byte) 0xDA, cache);
								if (markerList != null && markerList.getCount() != 0)
								{
									this.adjustment = markerList.get(0);
									this.fetched = true;
								}
							}
							finally
							{
								jpegImage.dispose();
							}
						}
						finally
						{
							// The container goes back to the pool even when loading fails.
							StreamPool.releaseStream(sContainer);
						}
					}
				}
				catch (RuntimeException ex)
				{
					// Runtime failures while parsing are wrapped with context.
					throw new ImageException2(
							"Failed to load JPEG image with old-style compression", ex);
				}
			}

			return this.adjustment;
		}
	}

	/**
	 * Writes encoded bytes at a running offset and splits them into strips, recording each strip's
	 * start and length as rows are finished.
	 */
	private static class StripLayout implements RowSink
	{
		/**
		 * Initializes a new instance of the StripLayout class.
		 *
		 * @param options
		 *            the options
		 * @param stream
		 *            the stream
		 * @param initialOffset
		 *            the initial offset
		 * @param height
		 *            the height
		 * @param rowsPerStrip
		 *            the rows per strip
		 * @param reverseFillOrder
		 *            if set to <c>true</c> reverse fill order.
		 */
		public StripLayout(ImageData options, TiffStream2 stream, long initialOffset,
				long height, long rowsPerStrip, boolean reverseFillOrder)
		{
			this.reverseFillOrder = reverseFillOrder;

			this.stream = stream;
			this.offset = initialOffset;

			// Zero rows per strip means one strip for the whole height.
			if ((rowsPerStrip & 4294967295L) == 0)
			{
				rowsPerStrip = height;
			}

			this.rowsPerStrip = rowsPerStrip;

			// The strip count rounds up. Example: a height of 10 and 4 rows per strip give 10/4 =
			// 2 with remainder 2, so 3 strips.
			long stripCount = (height & 4294967295L) / (rowsPerStrip & 4294967295L) & 4294967295L;
			if (((height & 4294967295L) % (rowsPerStrip & 4294967295L) & 4294967295L) != 0)
			{
				stripCount = stripCount + 1;
			}

			// With a planar configuration other than 1, each sample has its own strips, so the
			// count is multiplied. Example: 3 strips and 4 samples per pixel give 12.
			if (options.getPlanarConfiguration() != 1)
			{
				stripCount = (stripCount & 4294967295L) * (options.getSamplesPerPixel() & 65535) & 4294967295L;
			}

			this.stripOffsets = new long[(int) (stripCount & 4294967295L)];
			this.stripByteCounts = new long[(int) (stripCount & 4294967295L)];

			// The first strip begins at the given offset; later starts are filled in by finishRow
			// and finishRows.
			this.stripOffsets[0] = initialOffset;
			this.imageLength = height;
		}

		private final TiffStream2 stream;
		private long offset;

		private final long rowsPerStrip;
		private final long[] stripOffsets;
		private final long[] stripByteCounts;
		private long rowCount;
		private long stripIndex;
		private long stripByteCount;
		private final long imageLength;
		private final boolean reverseFillOrder;

		/**
		 * Gets the strip offsets.
		 *
		 * @return the strip offsets
		 */
		public long[] getStripOffsets()
		{
			return this.stripOffsets;
		}

		/**
		 * Gets the strip byte counts.
		 *
		 * @return the strip byte counts
		 */
		public long[] getStripByteCounts()
		{
			return this.stripByteCounts;
		}

		/**
		 * Gets the rows per strip.
		 *
		 * @return the rows per strip
		 */
		public long getRowsPerStrip()
		{
			return this.rowsPerStrip;
		}

		public long getOffset()
		{
			return this.offset;
		}

		/**
		 * Creates the specified options.
		 *
		 * @param options
		 *            the options
		 * @param stream
		 *            the stream
		 * @param initialOffset
		 *            the initial offset
		 * @param height
		 *            the height
		 * @param rowsPerStrip
		 *            the rows per strip
		 * @param reverseFillOrder
		 *            if set to <c>true</c> [reverse fill order].
		 * @return the strip layout
		 */
		public static StripLayout create(ImageData options, TiffStream2 stream,
				long initialOffset, long height, long rowsPerStrip, boolean reverseFillOrder)
		{
			StripLayout layout;

			if (options.getCompression() == 6)
			{
				layout = new StreamingStripLayout(options, stream, initialOffset, height, rowsPerStrip,
						reverseFillOrder);
			}
			else
			{
				layout = new StripLayout(options, stream, initialOffset, height, rowsPerStrip, reverseFillOrder);
			}

			return layout;
		}

		/**
		 * Processes the buffer.
		 *
		 * @param buffer the buffer.
		 * @param count  The count.
		 */
		@Override
		public void processBuffer(byte[] buffer, int count)
		{
			// With reversed fill order, the bytes are mapped through the converter's table before
			// writing.
			if (this.reverseFillOrder)
			{
				TiffColorConverterBase.mapBytesThroughTable(buffer, 0,
						count);
			}

			// The stream position is set before each write under its lock, since other writes may
			// have moved it between calls.
			synchronized (this.stream.getSyncRoot())
			{
				this.stream.setPosition(this.offset & 4294967295L);
				this.stream.write(buffer, 0, count);
			}

			// The offset and the current strip length both advance by count, as unsigned 32-bit
			// values.
			this.offset = (this.offset & 4294967295L) + (count & 4294967295L) & 4294967295L;
			this.stripByteCount = (this.stripByteCount & 4294967295L) + (count & 4294967295L) & 4294967295L;
		}

		/**
		 * Finishes the row.
		 */
		@Override
		public void finishRow()
		{
			this.rowCount = this.rowCount + 1;
			// A strip ends at every multiple of rowsPerStrip and at the last image row. Example:
			// 10 rows with 4 rows per strip close strips after rows 4, 8 and 10.
			if (((this.rowCount & 4294967295L) % (this.rowsPerStrip & 4294967295L) & 4294967295L) == 0
					|| ((this.rowCount & 4294967295L) % (this.imageLength & 4294967295L) & 4294967295L) == 0)
			{
				this.stripByteCounts[(int) this.stripIndex++] = this.stripByteCount;
				// After the last strip there is no next slot, so the next start is recorded only
				// while strips remain.
				if ((this.stripIndex & 4294967295L) < this.stripOffsets.length)
				{
					this.stripOffsets[(int) this.stripIndex] = this.offset;
				}

				this.stripByteCount = 0;
			}
		}

		/**
		 * Finishes the rows.
		 *
		 * @param rowCount the row count.
		 */
		@Override
		public void finishRows(int rowCount)
		{
			// Adds several rows at once; the boundary test uses the new total, so a strip closes
			// when that total is a multiple of rowsPerStrip or of the image length.
			this.rowCount = (this.rowCount & 4294967295L) + (rowCount & 4294967295L) & 4294967295L;
			if (((this.rowCount & 4294967295L) % (this.rowsPerStrip & 4294967295L) & 4294967295L) == 0
					|| ((this.rowCount & 4294967295L) % (this.imageLength & 4294967295L) & 4294967295L) == 0)
			{
				this.stripByteCounts[(int) this.stripIndex++] = this.stripByteCount;
				if ((this.stripIndex & 4294967295L) < this.stripOffsets.length)
				{
					this.stripOffsets[(int) this.stripIndex] = this.offset;
				}

				this.stripByteCount = 0L;
			}
		}
	}

	/**
	 * Adapter that passes raw pixel bytes from the source image to the strip frame, using the
	 * settings chosen in writeFrame.
	 */
	private static class RawDataProcessor implements RawDataLoader
	{
		private final StripFrame frame;
		private final ConversionOptions rawSettings;

		/**
		 * Initializes a new instance of the RawDataProcessor class.
		 * 
		 * @param frame
		 *            the frame
		 * @param rawSettings
		 *            the raw settings
		 */
		public RawDataProcessor(StripFrame frame, ConversionOptions rawSettings)
		{
			this.frame = frame;
			this.rawSettings = rawSettings;
		}

		/**
		 * Process the specified pixel rectangle.
		 *
		 * @param pixelsRectangle         The pixel rectangle.
		 * @param pixels                  The pixels.
		 * @param globalSubstitutionPoint The global substitution point.
		 * @param globalProcessingPortion The global processing portion.
		 */
		@Override 
		public void process(Rectangle2 pixelsRectangle, byte[] pixels, Point2 globalSubstitutionPoint,
				Point2 globalProcessingPortion)
		{
			// Calls the five-argument form with no row options.
			this.process(pixelsRectangle, pixels, globalSubstitutionPoint, globalProcessingPortion, null);
		}

		/**
		 * Process the specified pixel rectangle.
		 *
		 * @param pixelsRectangle         The pixel rectangle.
		 * @param pixels                  The pixels.
		 * @param globalSubstitutionPoint The global substitution point.
		 * @param globalProcessingPortion The global processing portion.
		 * @param rowLoadOptions          The row load options.
		 */
		@Override 
		public void process(Rectangle2 pixelsRectangle, byte[] pixels,
				Point2 globalSubstitutionPoint, Point2 globalProcessingPortion, ImageLoadOptions rowLoadOptions)
		{
			// The check uses the stored settings, not the row options, which are not forwarded.
			PixelFormat2 pixelFormat = this.rawSettings.getPixelDataFormat();
			// only CMYK is supported as output
			if (!(PixelFormat2.areEqual(pixelFormat, PixelFormat2.getCmyk())
					|| PixelFormat2.areEqual(pixelFormat, PixelFormat2.getCmyk5Channels())))
			{
				throw new NotSupportedException(StringFormatter.format("PixelDataFormat {0} not supported the raw loader", new Object[] { pixelFormat }));
			}

			this.frame.processRawData(pixelsRectangle, pixels, this.rawSettings, globalSubstitutionPoint,
					globalProcessingPortion);
		}
	}

	/**
	 * Layout for old-style JPEG that also keeps the bytes it writes in memory, so
	 * readJpegAdjustment can parse them.
	 */
	private static class StreamingStripLayout extends StripLayout implements RowSink
	{
		/**
		 * Initializes a new instance of the StreamingStripLayout class.
		 *
		 * @param options
		 *            the options
		 * @param stream
		 *            the stream
		 * @param initialOffset
		 *            the initial offset
		 * @param height
		 *            the height
		 * @param rowsPerStrip
		 *            the rows per strip
		 * @param reverseFillOrder
		 *            if set to <c>true</c> reverse fill order.
		 */
		public StreamingStripLayout(ImageData options,
				TiffStream2 stream, long initialOffset, long height, long rowsPerStrip,
				boolean reverseFillOrder)
		{
			super(options, stream, initialOffset, height, rowsPerStrip, reverseFillOrder);
		}

		/**
		 * Separate from the parent's private output stream; it grows with every buffer written.
		 */
		private final ByteArrayStream stream = new ByteArrayStream();

		/**
		 * Gets the stream.
		 *
		 * @return the stream
		 */
		public ImageSource getStream()
		{
			return this.stream;
		}

		/**
		 * Processes the buffer.
		 *
		 * @param buffer the buffer.
		 * @param count  The count.
		 */
		@Override 
		public void processBuffer(byte[] buffer, int count)
		{
			super.processBuffer(buffer, count);
			// Copies the buffer after the parent has written it to the output stream.
			this.stream.write(buffer, 0, count);
		}
	}
}
