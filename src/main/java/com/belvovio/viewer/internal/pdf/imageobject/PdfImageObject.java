/*
 * Turns an encoded image into a PDF image XObject. The constructor settles a compression filter
 * type and can flatten transparency onto the background colour. Later, writeTo decodes the source,
 * encodes the pixels into the object's buffer, writes the image dictionary, and then writes any
 * palette and soft-mask objects. The integer filterType drives both the encoding path and
 * createCompressionFilter. chooseFilterType and measureEncodedLength temporarily overwrite the
 * shared imageSize, colorSpace, bitsPerComponent and filterType fields, so the LZW probe sees this
 * image's geometry. Subclasses can change how pixel data, JPEG bytes and mask length are produced
 * through the protected hooks.
 */
package com.belvovio.viewer.internal.pdf.imageobject;

import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.dithering.BoundingBox;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;
import com.belvovio.viewer.internal.c.a.s.c.dithering.PlaceholderImage;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.PatternData;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.filters.CcittFilter;
import com.belvovio.viewer.internal.c.a.s.c.filters.DctFilter;
import com.belvovio.viewer.internal.c.a.s.c.filters.FlateFilter;
import com.belvovio.viewer.internal.c.a.s.c.filters.LzwFilter;
import com.belvovio.viewer.internal.c.a.s.c.filters.RunLengthFilter;
import com.belvovio.viewer.internal.c.a.s.c.filters.StreamFilter;
import com.belvovio.viewer.internal.vendor.engine.runtime.core.imagecache.FallbackImageHandler;
import com.belvovio.viewer.internal.vendor.engine.runtime.core.imagecache.ImageHashKey;
import com.belvovio.viewer.internal.vendor.engine.runtime.core.imaging.BitmapData2;
import com.belvovio.viewer.internal.vendor.engine.runtime.core.imaging.ImageSize;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ContentStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTypedObject;
import com.belvovio.viewer.internal.pattern2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.s.c.render.EmbeddedRenderer;
import com.belvovio.viewer.internal.c.a.s.c.render.RasterImage2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.vendor.engine.runtime.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PdfImageObject extends PdfTypedObject {
	// region Fields
	private byte[] sourceData;
	private CropInsets sourceLoader;
	private int filterType;
	protected ImageSize imageSize;
	private ColorSpace2 colorSpace;
	private int bitsPerComponent;
	protected SoftMaskObject softMask;
	private ContentStream palette;
	private int paletteEntryCount;

	/**
	 * Optional colour-key range written as the /Mask array; null means no colour-key masking.
	 */
	private BoundingBox colorMask = null;

	public PdfImageObject(PageContext context, byte[] imageData, CropInsets pageImage, BoundingBox boundingBox) {
		super(context);
		this.sourceData = imageData; /* set data before the tryGetObject lookup */
		PatternData imageData2 = null;
		Integer imageFilterType = null;

		// Transparency is flattened only when replacement is enabled and a background colour is
		// set. The image must also be found through the document's tryGetObject lookup and have a
		// supported pixel format.
		if (getDocument().getOptions().isReplaceTransparent() && getDocument().getOptions().getBackgroundColor() != null) {
			RasterBitmap[] extractedBitmap = { null };
			boolean imageExtracted = getDocument().tryGetObject(this.sourceData, extractedBitmap)
					&& PixelFormats.isSupported(extractedBitmap[0].getPixelFormat());
			RasterBitmap bitmap = extractedBitmap[0];
			if (imageExtracted) {
				/*
				 * Export bitmap once in order to determine format. If data has alpha, free
				 * resources and recompress.
				 */
				imageData2 = RasterImage2.exportData(bitmap, false, false);
				// When the bitmap has alpha, the filter is chosen from the original pixels first.
				// sourceData is then replaced by the flattened bytes from recompress, and
				// imageData2 is cleared so the later choice does not reuse the alpha export.
				if (imageData2.hasAlpha()) {
					if (document.getOptions().isAutoCompression()) {
						if (!document.isPdfA()) {
							imageFilterType = chooseFilterType(imageData2);
						}
					}
					this.sourceData = null;
					imageData2 = null;
					this.sourceData = recompress(imageData);
				}
			}
		}

		// If no filter was picked above, pick one now, reusing imageData2 when it was exported
		// without alpha to avoid a second export; PDF/A documents make no choice here.
		if (imageFilterType == null && document.getOptions().isAutoCompression()) {
			if (!document.isPdfA()) {
				imageFilterType = chooseFilterType(imageData2);
			}
			imageData2 = null;
		}

		this.sourceLoader = pageImage;
		filterType = document.getOptions().getFilterType();
		this.colorMask = boundingBox;


		// This decision replaces the value from getFilterType. With auto compression, PDF/A
		// documents use format detection and others use the chosen type; without auto compression,
		// detection is used as well.
		if (document.getOptions().isAutoCompression()) {
			filterType = document.isPdfA()
					? detectFilterType(this.sourceData)
					: (Integer) imageFilterType;
		} else {
			filterType = detectFilterType(this.sourceData);
		}
	}

	/**
	 * Decodes the image, paints transparent pixels with the background colour and saves it again.
	 * Bitmaps reporting format code 4 keep that format and all others are saved as format 5. Any
	 * RuntimeException while decoding or saving yields the placeholder image bytes instead, so the
	 * constructor does not fail here.
	 */
	private byte[] recompress(byte[] imageData) {
		byte[] result;
		try {
			RasterImage2 bitmap = new RasterImage2(imageData);
			try {
				bitmap.replaceTransparent(getDocument().getOptions().getBackgroundColor());

				BufferStream stream = new BufferStream();
				try {
					if (bitmap.getFormatCode() == 4) {
						bitmap.saveAs(stream, 4);
					} else {
						bitmap.saveAs(stream, 5);
					}
					result = stream.toArray();
				} finally {
					if (stream != null) {
						stream.dispose();
					}
				}
			} finally {
				if (bitmap != null) {
					bitmap.dispose();
				}
			}
		} catch (RuntimeException ex) {
			/* Image data could not be processed; use the placeholder image. */
			result = PlaceholderImage.getNoImageBytes();
		}
		return result;
	}

	/**
	 * Tries DCT, Flate and LZW in that order and returns the filter type with the smallest output.
	 * The DCT candidate is the JPEG file fed through the DCT filter, while Flate and LZW compress
	 * the raw exported pixels. Only a strictly smaller size wins, so ties favour the earlier
	 * candidate; for example, sizes 40000, 38000 and 39000 select Flate (type 2).
	 */
	private int chooseFilterType(PatternData imageData) {
		RasterImage2 bitmap = openSourceStream();
		try {
			/* Keep imageSize, colorSpace, bitsPerComponent. */
			ImageSize size = this.imageSize;
			ColorSpace2 space = this.colorSpace;
			int bpc = this.bitsPerComponent;

			// measureEncodedLength builds the LZW filter from these fields, so they must describe
			// this bitmap before probing; the saved values are put back afterwards.
			this.imageSize = ImageSize.create(bitmap.getWidth(), bitmap.getHeight(), bitmap.getHorizontalResolution(),
					bitmap.getVerticalResolution());

			if (imageData == null) {
				imageData = RasterImage2.exportData(bitmap.getBitmap(), false, false);
			}

			this.colorSpace = ColorSpace2.fromBitmapColorSpace(imageData.getColorSpace());
			this.bitsPerComponent = imageData.getBitsPerComponent();

			/*
			 * Encode with 3 different options (DCT, Flate, LZW) and select the smallest one.
			 */

			/* Sequentially iterate available options and select the smallest one. */
			int selectedFilterType = /* Start with DCT. */ 5;

			/* DCT. */
			long selectedEncodedSize;
			BufferStream encodedStream = new BufferStream();
			try {
				bitmap.saveAsJpeg(encodedStream, document.getOptions().getJpegQuality());
				selectedEncodedSize = measureEncodedLength(encodedStream.toArray(), selectedFilterType);
			} finally {
				if (encodedStream != null) {
					encodedStream.dispose();
				}
			}
			/* Probe Flate */
			long encodedSize = measureEncodedLength(imageData.getRawData(), 2);
			if (encodedSize < selectedEncodedSize) {
				selectedFilterType = 2
				;
				selectedEncodedSize = encodedSize;
			}
			/* Probe LZW */
			encodedSize = measureEncodedLength(imageData.getRawData(), 3);
			if (encodedSize < selectedEncodedSize) {
				selectedFilterType = 3
				;
				selectedEncodedSize = encodedSize;
			}

			/* Restore imageSize, colorSpace, bitsPerComponent. */
			this.imageSize = size;
			this.colorSpace = space;
			this.bitsPerComponent = bpc;
			return selectedFilterType;
		} finally {
			if (bitmap != null) {
				bitmap.dispose();
			}
		}
	}

	/**
	 * Returns how many bytes the filter for the given type produces from imageData. The filterType
	 * field is swapped in because createCompressionFilter reads it, and the finally block restores
	 * it even if compression throws.
	 */
	private long measureEncodedLength(byte[] imageData, int filterType) {
		int prev = this.filterType;
		this.filterType = filterType;
		StreamFilter filter = createCompressionFilter();
		try {
			BufferStream outStream = new BufferStream();
			try {
				AsyncStream filterStream = filter.wrapStream(outStream);
				try {
					filterStream.write(imageData, 0, imageData.length);
					return filterStream.getLength();
				} finally {
					if (filterStream != null) {
						filterStream.dispose();
					}
				}
			} finally {
				if (outStream != null) {
					outStream.dispose();
				}
			}
		} finally {
			this.filterType = prev;
		}
	}

	// endregion
	// region Convert to Pdf

	@Override
	public void writeTo(PdfDocumentWriter writer) {
		// If encoding fails, the source is replaced with the placeholder image and the crop loader
		// is dropped, so openSourceStream decodes the placeholder directly. A second failure
		// propagates to the caller.
		try {
			writeWithFallback(writer);
		} catch (RuntimeException e) {
			this.sourceData = PlaceholderImage.getNoImageBytes();
			this.sourceLoader = null;
			writeWithFallback(writer);
		}
	}

	private void writeWithFallback(PdfDocumentWriter writer) {
		RasterImage2 bitmap = openSourceStream();
		try {
			imageSize = ImageSize.create(bitmap.getWidth(), bitmap.getHeight(), bitmap.getHorizontalResolution(),
					bitmap.getVerticalResolution());

			/* Handle indexed color */
			if (bitmap.getPixelFormat() == 1) {
				// The palette bytes are collected now so writeExtraEntries can reference the
				// palette stream when the dictionary is written.
				buildPalette(bitmap.getPaletteColors());
				if (filterType == 5) {
					/* Enforce Flate encoding for images with indexed color. */
					filterType = 2;
				}
			}

			// Encoding fills the object's buffer and sets colorSpace, bitsPerComponent and
			// softMask, all of which the dictionary written next depends on.
			encodeByFilterType(bitmap);
		} finally {
			if (bitmap != null) {
				bitmap.dispose();
			}
		}
		// The image object is written before the palette and soft mask it references. Both fields
		// are cleared afterwards, so each is written only once.
		writeImageContent(writer);

		if (palette != null) {
			palette.writeTo(writer);
			palette = null;
		}

		if (softMask != null) {
			softMask.writeTo(writer);
			softMask = null;
		}
	}

	protected void writeImageContent(PdfDocumentWriter writer) {
		this.writeBaseObject(writer);
	}

	protected final void writeBaseObject(PdfDocumentWriter writer) {
		super.writeTo(writer);
	}

	// endregion
	// region Image

	private RasterImage2 openSourceStream() {
		// There are three sources. A loader with a crop decodes through cropImage, and without a
		// cache the bytes are decoded directly. Otherwise the bitmap comes from the document
		// lookup; on a miss it is decoded and stored in the cache under a hash of sourceData.
		if (this.sourceLoader != null && this.sourceLoader.hasCrop()) {
			return sourceLoader.cropImage(sourceData);
		}

		if (getDocument().getOptions().getCache() == null) {
			return new RasterImage2(sourceData);
		}

		RasterBitmap[] cachedBitmap = { null };
		boolean notCached = !getDocument().tryGetObject(sourceData, cachedBitmap);
		RasterBitmap bitmap = cachedBitmap[0];
		if (notCached) {
			bitmap = RasterImage2.loadBitmap(sourceData);
			ImageHashKey hashKey = ImageHashKey.from(this.sourceData);
			getDocument().getOptions().getCache().put(hashKey, new FallbackImageHandler(bitmap, this.sourceData));
		}

		return new EmbeddedRenderer(bitmap, sourceData);
	}

	private void encodeByFilterType(RasterImage2 bitmap) {
		// Type 5 takes the JPEG path. The two CCITT types (6 and 7) export with the second
		// exportData flag set, and every other type exports with it cleared.
		switch (filterType) {
			case 5:
				encodeDirect(bitmap);
				break;
			case 6:
			case 7:
				encodeWithMask(bitmap, true);
				break;
			default:
				encodeWithMask(bitmap, false);
				break;
		}
	}

	protected final void encodeDirect(RasterImage2 bitmap) {
		encodeToDictionary(bitmap);

		// The JPEG bytes carry no alpha, so the bitmap is exported a second time only to obtain a
		// soft mask. PDF/A documents skip the mask and pass true as the export's third argument.
		boolean extractMask = !document.isPdfA();
		createSoftMask(RasterImage2.exportData(bitmap.getBitmap(), false, !extractMask), extractMask);

		// Only pixel formats 0 (RGB) and 2 (gray) are accepted here. Any other format throws,
		// which writeTo handles by retrying with the placeholder.
		switch (bitmap.getPixelFormat()) {
			case 0:
				colorSpace = ColorSpace2.getDeviceRgb();
				bitsPerComponent = 8;
				break;
			case 2:
				colorSpace = ColorSpace2.getDeviceGray();
				bitsPerComponent = 8;
				break;
			default:
				throw new ImageFormatException("Unexpected color model.");
		}
	}

	protected void encodeToDictionary(RasterImage2 bitmap) {
		bitmap.saveAsJpeg(getBuffer(), document.getOptions().getJpegQuality());
	}

	/**
	 * Writes the exported raw pixel bytes into the buffer and takes the colour space and bit depth
	 * from the same export, so the dictionary matches the data.
	 */
	private void encodeWithMask(RasterImage2 bitmap, boolean createMask) {
		boolean extractMask = !document.isPdfA();
		PatternData imageData = exportPattern(bitmap, createMask, !extractMask);
		writeRawData(imageData);

		colorSpace = ColorSpace2.fromBitmapColorSpace(imageData.getColorSpace());
		bitsPerComponent = imageData.getBitsPerComponent();

		createSoftMask(imageData, extractMask);
	}

	/**
	 * The mask uses the current imageSize, so this must run after writeWithFallback has set it. No
	 * mask is produced without alpha or when extraction is off.
	 */
	protected void createSoftMask(PatternData imageData, boolean extractMask) {
		if (imageData.hasAlpha() && extractMask) {
			/* Produce alpha mask XObject as a separate object */
			softMask = new SoftMaskObject(document, imageData.getMaskData(), getMaskLength(imageData),
					imageSize.getWidth(), imageSize.getHeight());
		}
	}

	protected int getMaskLength(PatternData imageData) {
		return imageData.getMaskData().length;
	}

	protected void writeRawData(PatternData imageData) {
		writeBytes(imageData.getRawData(), 0, imageData.getRawData().length);
	}

	protected PatternData exportPattern(RasterImage2 bitmap, boolean preserveCmyk, boolean extractMask) {
		return RasterImage2.exportData(bitmap.getBitmap(), preserveCmyk, extractMask);
	}

	// endregion
	// region Color space

	private void buildPalette(Color2[] colors) {
		// Each entry takes three bytes in red, green, blue order, so 16 colours give 48 bytes; the
		// byte casts keep the low eight bits of each channel.
		palette = new ContentStream(document);
		paletteEntryCount = colors.length;
		for (int i = 0; i < paletteEntryCount; i++) {
			palette.writeByte((byte) colors[i].getRed());
			palette.writeByte((byte) colors[i].getGreen());
			palette.writeByte((byte) colors[i].getBlue());
		}
	}

	// endregion
	// region ITypedObject

	@Override
	public StreamFilter createCompressionFilter() {
		// Types 3 and 4 both build LZW from the current geometry and differ only in the
		// early-change flag, which is on for type 3. Type 0 means no filter, and CCITT receives
		// the type value itself.
		switch (filterType) {
			case 0:
				return null;
			case 1:
				return new RunLengthFilter();
			case 2:
				return new FlateFilter();
			case 3:
			case 4: {
				LzwFilter lzwFilter = new LzwFilter();
				lzwFilter.setBitsPerComponent(bitsPerComponent);
				lzwFilter.setColumns(imageSize.getWidth());
				lzwFilter.setColors(colorSpace.getComponentCount());
				lzwFilter.setEarlyChange(filterType == 3);
				return lzwFilter;
			}
			case 5:
				return new DctFilter();
			case 6:
			case 7:
				return new CcittFilter(filterType, imageSize);
			default:
				throw new ImageFormatException("Unknown image compression filter type.");
		}
	}

	@Override
	public void writeExtraEntries(PdfDocumentWriter writer) {
		writer.writeNameEntry("/Type", "/XObject");
		writer.writeNameEntry("/Subtype", "/Image");
		writer.writeIntEntry("/Width", imageSize.getWidth());
		writer.writeIntEntry("/Height", imageSize.getHeight());
		if (colorMask != null) {
			// Values are min/max pairs per channel in red, green, blue order, the colour-key range
			// form that PDF uses.
			writer.writeIntArrayEntry("/Mask", new int[] {
					colorMask.getMin().getRed(), colorMask.getMax().getRed(),
					colorMask.getMin().getGreen(), colorMask.getMax().getGreen(),
					colorMask.getMin().getBlue(), colorMask.getMax().getBlue()
			});
		}

		if (colorSpace == ColorSpace2.getIndexed()) {
			// The indexed form lists the base space, the highest index and the palette reference;
			// 256 palette entries give a highest index of 255.
			writer.writeNameEntry("/ColorSpace", StringUtil.format("[/{0}/DeviceRGB {1} {2}]", colorSpace.getName(),
					paletteEntryCount - 1, palette.getReference()));
		} else {
			writer.writeNameEntry("/ColorSpace", StringUtil.format("/{0}", colorSpace.getName()));
		}
		writer.writeIntEntry("/BitsPerComponent", bitsPerComponent);
		if (softMask != null) {
			writer.writeNameEntry("/SMask", softMask.getReference());
		}
	}

	// endregion
	// region Utils

	private static int detectFilterType(byte[] sourceData) {
		// Source data detected as format 4 keeps DCT (type 5); everything else defaults to Flate
		// (type 2).
		if (BitmapData2.detectFormat(sourceData) == 4) {
			return 5;
		}
		return 2;
	}

	// endregion
}
