/*
 * Encodes images as TIFF into a ByteStream through the javax.imageio writer API, either as one
 * image with write or as pages with prepareWriteSequence, writeToSequence and endWriteSequence,
 * called in that order. Each image becomes a TiffFrame2 in createFrame, which copies options from
 * TiffMetadata when present or builds them from image properties. configureIfd then fits the
 * photometric, sample, palette, resolution and strip tags to the image's color and sample models.
 * The TIFF header is written before the first frame: a byte-order marker, the number 42 and a
 * first-IFD offset of 8. Sequence state lives in fields that endWriteSequence resets.
 */
package com.belvovio.viewer.internal.tiff.internal.writer;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.metafile2.WellKnownId;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.shaded.imaging.lib.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.shaded.imaging.lib.internal.streams.TiffStreamWriters;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.LongRational;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffFrame2;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.shaded.imaging.lib.internal.util.ImageUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class TiffWriter extends ImageWriter
{
	/**
	 * Target stream; it must be set before any write or prepareWriteSequence call.
	 */
	private ByteStream output;
	/**
	 * Set by prepareWriteSequence; writeToSequence throws until it is true.
	 */
	private boolean sequenceStarted = false;
	/**
	 * Holds the byte-order marker that createFrame returns for the first page, and that marker is
	 * then written into the header.
	 */
	private int pageCount = 0;
	private boolean firstFrame = false;
	/**
	 * Shared across all pages of a sequence so that each IFD links to the next one.
	 */
	private StreamWriter2 ifdWriter = null;
	private long[] stripOffsets = null;

	@Override
	public void setOutput(Object output)
	{
		// Only a ByteStream is accepted. Null clears the output; any other value throws.
		if (output instanceof ByteStream)
		{
			this.output = (ByteStream)output;
		}
		else if (output != null)
		{
			throw new IllegalArgumentException("Illegal output type!");
		}
		else
		{
			this.output = null;
		}
	}

	public TiffWriter(ImageWriterSpi originatingProvider)
	{
		super(originatingProvider);
	}

	@Override
	public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
	{
		// No stream metadata is supported, so the streamMetadata arguments are ignored.
		return null;
	}

	@Override
	public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param)
	{
		// Callers can fill this TiffMetadata and pass it in an IIOImage, so that createFrame
		// reuses its frame options and tags.
		return TiffMetadata.createDefault();
	}

	@Override
	public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param)
	{
		return null;
	}

	@Override
	public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param)
	{
		return null;
	}

	@Override
	public boolean canWriteSequence()
	{
		return true;
	}

	@Override
	public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException
	{
		if (this.output == null)
		{
			// The writer is bound to the output when the sequence starts, so a missing output
			// fails here rather than on the first page.
			throw new InvalidOperationException("stream is null");
		}
		this.sequenceStarted = true;
		this.firstFrame = true;
		this.ifdWriter = null;
	}

	@Override
	public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException
	{
		if (!this.sequenceStarted)
		{
			throw new InvalidOperationException("need to call prepareWriteSequence method");
		}
		if (image == null)
		{
			throw new IllegalArgumentException("image == null!");
		}
		// createFrame keeps a non-zero value. On the first page pageCount is 0, so the byte order
		// comes from the metadata or from the built options.
		int[] indexArr = new int[]{ this.pageCount };
		TiffFrame2 frame = this.createFrame(image, indexArr);
		this.pageCount = indexArr[0];
		// The header is written once, before the first page, at position 0 of the stream.
		if (this.firstFrame)
		{
			this.ifdWriter = TiffStreamWriters.create(this.output, this.pageCount);
			this.ifdWriter.getStream().seek(0L, 0);
			this.ifdWriter.writeShort((short)this.pageCount);
			this.ifdWriter.writeShort((short)42);
			this.ifdWriter.writeUInt32(8L);
			this.firstFrame = false;
		}

		long[][] stripOffsetsArr = new long[][]{ this.stripOffsets };
		// Pages are appended through the shared ifdWriter. The third argument is false here and
		// true in write.
		TiffFrame2.writeFrame(frame, this.ifdWriter, false, frame.getOptions(), frame.getTags());
		this.stripOffsets = stripOffsetsArr[0];
	}

	@Override
	public void endWriteSequence() throws IOException
	{
		// This ends the IFD chain with a zero next-IFD offset. ifdWriter is only created by
		// writeToSequence, so it is null when no frame was written.
		if (this.ifdWriter != null)
		{
			this.ifdWriter.setPosition(this.ifdWriter.getNextIfdOffsetPosition());
			this.ifdWriter.writeUInt32(0L);
			this.ifdWriter.dispose();
		}
		// The reset lets the same writer start a new sequence with another prepareWriteSequence
		// call.
		this.firstFrame = false;
		this.sequenceStarted = false;
		this.pageCount = 0;
		this.stripOffsets = null;
		this.ifdWriter = null;
	}

	/**
	 * The one-element array passes a byte-order marker in and out. With TiffMetadata, the input is
	 * replaced only when it is 0. Without metadata, it is always replaced by the new options' byte
	 * order.
	 */
	private TiffFrame2 createFrame(IIOImage image, int[] pageCount)
	{
		RenderedImage image2 = image.getRenderedImage();
		IIOMetadata metadata = image.getMetadata();
		TiffFrame2 frame = null;
		TiffImageInfo ifd = null;
		int width = image2.getWidth();
		int height = image2.getHeight();
		// The rendered image must be a BufferedImage, or this cast throws.
		int[] argbArray = ImageUtils.getArgbPixels((BufferedImage)image2);
		int pageCount2 = pageCount[0];
		TiffMetadata tiffMetadata;
		TiffFrame2 oldframe;
		if (metadata != null && metadata instanceof TiffMetadata)
		{
			tiffMetadata = (TiffMetadata)metadata;
			oldframe = tiffMetadata.getFrame();
			// In a sequence only the first page sees 0, so later pages keep the first page's byte
			// order.
			if (pageCount2 == 0)
			{
				pageCount2 = tiffMetadata.getStreamInfo().getByteOrder();
			}
			if (frame == null)
			{
				// The options are copied from the metadata frame before configureIfd changes them,
				// and the tags are copied onto the new frame unchanged.
				TiffImageInfo options = new TiffImageInfo(oldframe.getOptions());
				options = this.configureIfd(image2, options);
				frame = new TiffFrame2(options, width, height);
				frame.setTags(oldframe.getTags());
				frame.setPixels(new Rectangle2(0, 0, width, height), argbArray);
			}
		}
		else
		{
			ifd = new TiffImageInfo(0);
			Object dpiX = image2.getProperty("dpiX");
			Object dpiY = image2.getProperty("dpiY");
			if (dpiX != java.awt.image.BufferedImage.UndefinedProperty)
			{
				// The dpi property must be a Float. It is kept to two decimals as a rational over
				// 100, so 96.0 dpi becomes 9600/100.
				ifd.setXResolution(new LongRational((long)(((Float)dpiX).floatValue() * 100.0F), 100L));
			}
			if (dpiY != java.awt.image.BufferedImage.UndefinedProperty)
			{
				ifd.setYResolution(new LongRational((long)(((Float)dpiY).floatValue() * 100.0F), 100L));
			}
			// Unit 2 means inches in TIFF, which matches the dpi values.
			ifd.setResolutionUnit(2);
			ifd = this.configureIfd(image2, ifd);
			frame = new TiffFrame2(ifd, width, height);
			frame.setPixels(new Rectangle2(0, 0, width, height), argbArray);
			pageCount2 = ifd.getByteOrder();
		}

		pageCount[0] = pageCount2;
		return frame;
	}

	@Override
	public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException
	{
		if (this.output == null)
		{
			throw new InvalidOperationException("output == null!");
		}
		if (image == null)
		{
			throw new IllegalArgumentException("image == null!");
		}
		// 19789 is 0x4D4D ("MM", big-endian byte order)
		int[] pageCountArr = new int[]{ 19789 };
		// With TiffMetadata the non-zero 0x4D4D is kept. Without it, the new options' byte order
		// replaces it.
		TiffFrame2 frame = this.createFrame(image, pageCountArr);
		int pageCount2 = pageCountArr[0];
		StreamWriter2 ifdWriter = TiffStreamWriters.create(this.output, pageCount2);
		ifdWriter.getStream().seek(0L, 0);
		 // TIFF header (part 1). write the byte order marker
		ifdWriter.writeShort((short)pageCount2);
		 // TIFF header (part 2). write a number that means that is a TIFF-File
		ifdWriter.writeShort((short)42);
		 // TIFF header (part 3). make the 0th IFD tag at the 8th byte of file
		ifdWriter.writeUInt32(8L);
		// Old-style JPEG compression (6) is written as new-style JPEG (7). Only this single-image
		// path does so.
		if (frame.getOptions().getCompression() == 6)
		{
			frame.getOptions().setCompression(7);
		}
		TiffFrame2.writeFrame(frame, ifdWriter, true, frame.getOptions(), frame.getTags());
		ifdWriter.dispose();
	}

	/**
	 * Updates ifd in place and returns it. The image's getProperty must return UndefinedProperty
	 * rather than null for absent keys, because equals is called on the result.
	 */
	private TiffImageInfo configureIfd(RenderedImage image, TiffImageInfo ifd)
	{
		ColorModel cmOrig = image.getColorModel();
		SampleModel smOrig = image.getSampleModel();
		// Fill order is always forced to 1.
		if (ifd.getFillOrder() != 1)
		{
			ifd.setFillOrder(1);
		}
		short[] extraSamplesA = null;
		int destPhotometric = -1;
		// A photometric tag already in ifd (262) is kept, except palette (3) when the image has no
		// IndexColorModel. -1 means it is not yet chosen.
		if (ifd.getTag(262) != null)
		{
			destPhotometric = ifd.getPhotometric();
			if (destPhotometric == 3)
			{
				if (!(cmOrig instanceof IndexColorModel))
				{
					destPhotometric = -1;
				}
			}
		}
		int[] sampleSizes = smOrig.getSampleSize();
		int numBands = smOrig.getNumBands();
		int extraBits = 0;
		// With more than one band and an alpha channel, the last band becomes one extra sample: 1
		// means premultiplied alpha and 2 means unassociated alpha.
		if (numBands > 1 && cmOrig != null && cmOrig.hasAlpha())
		{
			numBands--;
			extraBits = 1;
			extraSamplesA = new short[1];
			boolean isAlphaPremultiplied = cmOrig.isAlphaPremultiplied();
			if (isAlphaPremultiplied)
			{
				extraSamplesA[0] = (short)1;
			}
			else
			{
				extraSamplesA[0] = (short)2;
			}
		}
		int bpp = 0;
		// The encoder parameters are pairs of {id, value}. A COLOR_DEPTH entry overrides the
		// bitspPixel property.
		Object bppObj = image.getProperty("bitspPixel");
		if (!bppObj.equals(java.awt.image.BufferedImage.UndefinedProperty))
		{
			bpp = (int)bppObj;
		}
		Object params = image.getProperty("encoderParameters");
		if (!params.equals(java.awt.image.BufferedImage.UndefinedProperty))
		{
			Object[] objs = (Object[])params;
			for (Object obj : objs)
			{
				Object[] p = (Object[])obj;
				if (p[0].equals(WellKnownId.COLOR_DEPTH.getGuid()))
				{
					bpp = (int)p[1];
				}
			}
		}
		// A depth of 24 or 48 means RGB without alpha, and 32 means RGB plus one extra sample,
		// whatever the sample model says.
		if (bpp == 48 || bpp == 24)
		{
			numBands = 3;
			extraBits = 0;
		}
		else if (bpp == 32)
		{
			numBands = 3;
			extraBits = 1;
		}
		int photometric;
		// Three color bands map to RGB (2). A single indexed band maps to either bilevel or
		// palette.
		if (numBands == 3)
		{
			photometric = 2;
			if (destPhotometric == -1)
			{
				destPhotometric = 2;
			}
		}
		else if (smOrig.getNumBands() == 1 && cmOrig instanceof IndexColorModel)
		{
			IndexColorModel icmOrig = (IndexColorModel)cmOrig;
			int v0 = icmOrig.getRed(0);
			int v1 = icmOrig.getRed(1);
			// a two-entry black and white palette is written as bilevel
			if (icmOrig.getMapSize() == 2 && v0 == icmOrig.getGreen(0) && v0 == icmOrig.getBlue(0)
				&& v1 == icmOrig.getGreen(1) && v1 == icmOrig.getBlue(1) && (v0 == 0 || v0 == 255)
				&& (v1 == 0 || v1 == 255) && v0 != v1)
			{
				// Photometric is 0 when palette entry 0 is black and 1 when it is white.
				if (v0 == 0)
				{
					photometric = 0;
				}
				else
				{
					photometric = 1;
				}
				if (photometric != 1 && photometric != 0)
				{
					if (v0 == 0)
					{
						destPhotometric = 1;
					}
					else
					{
						destPhotometric = 0;
					}
				}
			}
			else
			{
				// Any other palette, including one of more than two entries or with gray levels
				// between 0 and 255, is written as palette color.
				photometric = 3;
				destPhotometric = 3;
			}
		}
		else
		{
			// With no color model, the image is treated as grayscale (1).
			if (cmOrig == null)
			{
				photometric = 1;
			}
			else
			{
				int colorSpaceType = cmOrig.getColorSpace().getType();
				switch (colorSpaceType)
				{
					case 1:
					{ // TYPE_Lab:
						photometric = 8;
						break;
					}
					case 3:
					{ // TYPE_YCbCr:
						photometric = 6;
						break;
					}
					case 9:
					{ // TYPE_CMYK:
						photometric = 5;
						break;
					}
					default:
					{
						photometric = 1;
						break;
					}
				}
			}
		}
		// A kept photometric tag wins. Otherwise the value derived above is used.
		if (destPhotometric == -1)
		{
			destPhotometric = photometric;
		}
		ifd.setPhotometric(destPhotometric);
		// Compression changes only when encoder parameters exist. Otherwise the value already in
		// ifd stays.
		if (!params.equals(java.awt.image.BufferedImage.UndefinedProperty))
		{
			ifd.setCompression(this.mapCompression(params, ifd.getCompression()));
		}
		// Planar configuration is kept only for 8-bit first samples that already hold 1 or 2.
		// Anything else becomes chunky (1).
		int planar = ifd.getPlanarConfiguration();
		if (sampleSizes[0] != 8 || (planar != 1 && planar != 2))
		{
			ifd.setPlanarConfiguration(1);
		}
		boolean ycbcr = false;
		if (numBands == 3)
		{
			int bits = sampleSizes[0];
			if (bits == 8)
			{
				if (sampleSizes[1] == bits && sampleSizes[2] == bits)
				{
					if (ifd.getTag(34665) != null)
					{
						if (ifd.getCompression() == 1)
						{
							if (destPhotometric == 2 || destPhotometric == 6)
							{
								ycbcr = true;
							}
						}
						else if (ifd.getCompression() == 6)
						{
							ycbcr = true;
						}
					}
				}
			}
		}
		// YCbCr photometric is used only with JPEG (7). For any other compression the image is
		// written as RGB with an extra sample.
		if (ifd.getPhotometric() == 6)
		{
			if (ifd.getCompression() != 7)
			{
				ifd.setPhotometric(2);
				ifd.setBitsPerSample(new int[]{ 8, 8, 8, 8 });
				ifd.setExtraSamples(2);
			}
		}
		ycbcr = ycbcr && ifd.getCompression() == 6;
		int[] sizes = new int[numBands + extraBits];
		// Only color bands count here. The result is rounded up to 4, 8, 16 or 32 bits, so 3
		// becomes 4, 12 becomes 16 and 24 becomes 32.
		int maxBits = 0;
		for (int i = 0; i < numBands; i++)
		{
			if (sampleSizes[i] > maxBits)
			{
				maxBits = sampleSizes[i];
			}
		}
		if (maxBits == 3)
		{
			maxBits = 4;
		}
		else if (maxBits > 4 && maxBits < 8)
		{
			maxBits = 8;
		}
		else if (maxBits > 8 && maxBits < 16)
		{
			maxBits = 16;
		}
		else if (maxBits > 16)
		{
			maxBits = 32;
		}
		// Three- or four-sample images at 16 bits are reduced to 8, so a 16-bit RGB image gets {8,
		// 8, 8}.
		if (sizes.length == 3 && maxBits == 16)
		{
			maxBits = 8;
		}
		if (sizes.length == 4 && maxBits == 16)
		{
			maxBits = 8;
		}
		for (int i = 0; i < sizes.length; i++)
		{
			sizes[i] = (short)maxBits;
		}
		// A grayscale or bilevel image with four 8-bit samples is written as one 16-bit sample.
		if (destPhotometric == 1 || destPhotometric == 0)
		{
			if (sizes.length == 4)
			{
				if (sizes[0] == 8)
				{
					if (sizes[1] == 8)
					{
						if (sizes[2] == 8)
						{
							if (sizes[3] == 8)
							{
								sizes = new int[]{ 16 };
							}
						}
					}
				}
			}
		}
		// A single 1-bit sample drops BitsPerSample (258) unless ifd already holds exactly {1}.
		if (sizes.length == 1 && sizes[0] == 1)
		{
			int[] bps = ifd.getBitsPerSample();
			if (bps == null || bps.length != 1 || bps[0] != 1)
			{
				ifd.removeTag(258);
			}
		}
		else
		{
			ifd.setBitsPerSample(sizes);
		}
		TiffTag sfTag = ifd.getTag(339);
		// A SampleFormat tag (339) already in ifd is reset. Otherwise 16- or 32-bit data gets one
		// format per sample: unsigned for 16-bit TYPE_USHORT, float for 32-bit TYPE_FLOAT, and
		// signed for any other data type.
		if (sfTag == null && (maxBits == 16 || maxBits == 32))
		{
			int sampleSize = maxBits;
			int format = -1;
			int dataType = smOrig.getDataType();
			if (sampleSize == 16 && dataType == 1)
			{
				format = 1;
			}
			else if (sampleSize == 32 && dataType == 4)
			{
				format = 3;
			}
			else
			{
				format = 2;
			}
			int bands = ifd.getSamplesPerPixel();
			int[] outFormats = new int[bands];
			for (int bandNum = 0; bandNum < outFormats.length; bandNum++)
			{
				outFormats[bandNum] = format;
			}
			ifd.setSampleFormat(outFormats);
		}
		else
		{
			ifd.resetSampleFormat();
		}
		// ExtraSamples (338) is kept only when an alpha band was found above.
		if (extraSamplesA != null && extraBits > 0)
		{
			ifd.setExtraSamples((short)extraSamplesA[0]);
		}
		else
		{
			ifd.removeTag(338);
		}
		ifd.setBitsPerSample(sizes);
		// The TIFF color map holds all reds, then all greens, then all blues, each with 2^bits
		// entries scaled from 0-255 to 0-65535. For example, 128 becomes 32896. Entries past the
		// palette size stay 0.
		if (destPhotometric == 3 && cmOrig instanceof IndexColorModel)
		{
			int[] map = new int[3 * (1 << sizes[0])];
			IndexColorModel icmOrig = (IndexColorModel)cmOrig;
			int entriesPerColor = 1 << sizes[0];
			int numColors = Math.min(entriesPerColor, icmOrig.getMapSize());
			for (int b = 0; b < numColors; b++)
			{
				map[b] = (icmOrig.getRed(b) * 65535) / 255;
				map[entriesPerColor + b] = (icmOrig.getGreen(b) * 65535) / 255;
				map[(2 * entriesPerColor) + b] = (icmOrig.getBlue(b) * 65535) / 255;
			}
			ifd.setColorMap(map);
		}
		else
		{
			ifd.removeTag(320);
		}
		TiffTag xResTag = ifd.getTag(282);
		TiffTag yResTag = ifd.getTag(283);
		// If neither resolution tag exists, a value is derived only when a resolution unit (296)
		// or position tag (286/287) is present. Otherwise the resolution is 1/1 with unit 1.
		if (xResTag == null && yResTag == null)
		{
			TiffTag resUnitTag = ifd.getTag(296);
			LongRational[] xyRes = new LongRational[1];
			if (resUnitTag != null || ifd.getTag(286) != null || ifd.getTag(287) != null)
			{
				int resUnit = ifd.getResolutionUnit();
				int maxLength = Math.max(image.getWidth(), image.getHeight());
				switch (resUnit)
				{
					// For inches, the resolution is the larger image side over 4, so a 1000x800
					// image gets 1000/4.
					case 2:
					{
						xyRes[0] = new LongRational(maxLength, 4L);
						break;
					}
					case 3:
					{
						// For centimeters, the longer side is scaled by 100/1016, so 1000 pixels
						// gives 100000/1016.
						xyRes[0] = new LongRational((int)(100L * maxLength), 1016L);
						break;
					}
					default:
					{
						xyRes[0] = new LongRational(1L, 1L);
						break;
					}
				}
			}
			else
			{
				xyRes[0] = new LongRational(1L, 1L);
				ifd.setResolutionUnit(1);
			}
			ifd.setXResolution(((LongRational[])(xyRes))[0]);
			ifd.setYResolution(((LongRational[])(xyRes))[0]);
		}
		else if (xResTag == null && yResTag != null)
		{
			ifd.setXResolution(ifd.getYResolution());
		}
		else if (xResTag != null && yResTag == null)
		{
			ifd.setYResolution(ifd.getXResolution());
		}
		long rowsPerStrip = 0L;
		int imageWidth = image.getWidth();
		ifd.setImageWidth(imageWidth);
		int imageHeight = image.getHeight();
		ifd.setImageLength((long)imageHeight);
		// Without a RowsPerStrip tag (278), a strip is about 8192 bytes but at least 8 rows. For
		// 8-bit RGB that is 3000 bytes per row at width 1000, giving 2 rows and so 8, and 300
		// bytes per row at width 100, giving 27 rows.
		if (ifd.getTag(278) == null)
		{
			// strips of about 8 KB, at least 8 rows
			rowsPerStrip = Math.max(Math.max(8192 / (((maxBits * (numBands + extraBits) * imageWidth) + 7) / 8), 1), 8);
		}
		else
		{
			rowsPerStrip = ifd.getRowsPerStrip();
			// A negative stored value means one strip for the whole image.
			if (rowsPerStrip < 0)
			{
				rowsPerStrip = imageHeight;
			}
		}
		rowsPerStrip = Math.min(rowsPerStrip, imageHeight);
		int TILEWIDTH = imageWidth;
		int TILELENGTH = (int)rowsPerStrip;
		boolean writeTile = false;
		// For JPEG (7), a strip that is shorter than the image is rounded to the nearest multiple
		// of 8 rows, or 16 rows for multi-band images. At least one multiple is used, so 27 rows
		// with three bands becomes 32.
		if (ifd.getCompression() == 7)
		{
			int ystep;
			int xstep;
			if (numBands == 1)
			{
				ystep = 1;
				xstep = 1;
			}
			else
			{
				ystep = 2;
				xstep = 2;
			}
			if (writeTile)
			{
				int w = 8 * xstep;
				int h = 8 * ystep;
				TILEWIDTH = Math.max(w * ((TILEWIDTH + (w / 2)) / w), w);
				TILELENGTH = Math.max(h * ((TILELENGTH + (h / 2)) / h), h);
			}
			else if (rowsPerStrip < imageHeight)
			{
				int v = 8 * Math.max(xstep, ystep);
				TILELENGTH = Math.max(v * ((TILELENGTH + (v / 2)) / v), v);
				rowsPerStrip = TILELENGTH;
			}
		}
		else if (ycbcr)
		{
			// In the YCbCr case the whole image is one tile, so tilesDown is 1.
			TILEWIDTH = imageWidth;
			TILELENGTH = imageHeight;
		}
		else if (writeTile)
		{
			if (TILEWIDTH % 16 != 0)
			{
				TILEWIDTH = Math.max(16 * ((TILEWIDTH + 8) / 16), 16);
			}
			if (TILELENGTH % 16 != 0)
			{
				TILELENGTH = Math.max(16 * ((TILELENGTH + 8) / 16), 16);
			}
		}
		int tilesAcross = (imageWidth + TILEWIDTH - 1) / TILEWIDTH;
		int tilesDown = (imageHeight + TILELENGTH - 1) / TILELENGTH;
		// Strips are used, so the tile tags (322-325) are removed and the strip tags are set
		// instead.
		if (!writeTile)
		{
			ifd.removeTag(322);
			ifd.removeTag(323);
			ifd.removeTag(324);
			ifd.removeTag(325);
			ifd.setRowsPerStrip(rowsPerStrip);
			ifd.setStripOffsets(new long[]{ tilesDown });
			ifd.setStripByteCounts(new long[]{ tilesDown });
		}
		return ifd;
	}

	/**
	 * Translates the compression value from the encoder parameters into a TIFF compression code.
	 * If no entry matches, or its value is not 2 to 5, defaultCompression is returned unchanged.
	 */
	private int mapCompression(Object encoderParameters, int defaultCompression)
	{
		int v = defaultCompression;
		// encoder parameter id of the compression setting
		Guid3 comGuid = new Guid3("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
		Object[] objs = (Object[])encoderParameters;
		// Each entry must be an Object[] whose first element is a Guid3 and whose second is an
		// int, or the casts throw.
		for (Object obj : objs)
		{
			Object[] tuple = (Object[])obj;
			Guid3 guidProp = (Guid3)tuple[0];
			int val = (int)tuple[1];
			if (guidProp.equals(comGuid))
			{
				// For example, a value of 2 gives TIFF code 5 (LZW), and 5 gives 32773 (PackBits).
				switch (val)
				{
					case 2:
					{ // LZW
						v = 5;
						break;
					}
					case 3:
					{ // CCITT Group 3
						v = 3;
						break;
					}
					case 4:
					{ // CCITT Group 4
						v = 4;
						break;
					}
					case 5:
					{ // PackBits
						v = 32773;
						break;
					}
				}
				// Only the first matching entry counts; any later entry with the same id is
				// ignored.
				return v;
			}
		}
		return v;
	}
}
