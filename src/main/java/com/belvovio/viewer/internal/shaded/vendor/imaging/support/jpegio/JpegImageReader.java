/*
 * Implements an ImageIO reader that always reports a single image. setInput accepts an OutputSink
 * or wraps an ImageInputStream, and it clears the parse flag. Each query calls ensureParsed, which
 * parses into a JpegImage2, forces quality to 100 and fills in default colour profiles depending
 * on the step. getImageTypes maps the step to one ImageTypeSpecifier. read allocates a
 * destination, swaps the image's data loader for a JpegRenderer that writes into it, caches the
 * data, and returns the buffer after resolution is applied.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.jpegio;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.IccProfiles;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.jpeg.JpegDataLoader;
import com.belvovio.viewer.internal.jpeg2.JpegImage2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;
import com.belvovio.viewer.internal.c.a.cd.g.tiff.JpegParser;
import com.belvovio.viewer.internal.imagetype.ImageTypes;
import com.belvovio.viewer.internal.c.a.cd.g.jpegimage.ImageResolution;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * ImageIO reader for a single JPEG image. Parsing is deferred to the first query and runs only
 * once per input.
 */
public class JpegImageReader extends ImageReader
{
	/**
	 * inputStream is set by setInput, while jpegImage and parsed are set by ensureParsed; parsed
	 * is cleared on each new input, so the next query parses again.
	 */
	private OutputSink inputStream = null;
	private JpegImage2 jpegImage = null;
	private boolean parsed = false;
	

	public JpegImageReader(ImageReaderSpi originatingProvider)
	{
		super(originatingProvider);
	}

	@Override
	public void setInput(Object input)
	{
		// An OutputSink is used as is, and an ImageInputStream is wrapped. Any other type, or a
		// failed wrap, ends in IllegalArgumentException.
		inputStream = null;
		// Both fields are reset before the type checks, so a rejected input still leaves no source
		// and forces a new parse.
		parsed = false;
		if (input instanceof OutputSink)
		{
			this.inputStream = (OutputSink)input;
		}
		else if (input instanceof ImageInputStream)
		{
			try
			{	
				inputStream = ImageIoUtils.wrapInputStream((ImageInputStream)input);
			}
			catch (IOException e)
			{
				inputStream = null;
			}
		}
		if (inputStream == null)
		{
			throw new IllegalArgumentException("Incorrect input type!");
		}
	}

	@Override
	public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata)
	{
		// Null is handled by the superclass alone, because setInput(Object) throws
		// IllegalArgumentException for null.
		super.setInput(input, seekForwardOnly, ignoreMetadata);
		if (input != null)
		{
			setInput(input);
		}
	}

	private void ensureParsed() throws IOException
	{
		if (!parsed)
		{
			if (inputStream == null)
			{
				throw new IllegalArgumentException("input object was not set");
			}
			
			// The source is parsed through a SubStream over it, and a null parse result becomes an
			// IOException.
			SubStream jpegStream = new SubStream(inputStream);
			jpegImage = (JpegImage2)new JpegParser().parse(jpegStream, null);
			if (jpegImage == null)
			{
				throw new IOException("Unable to read jpeg Image");
			}
			// Quality is forced to 100 on the parsed options before any other use.
			jpegImage.getEncoderOptions().setQuality(100);
			// Step-2 images get a SWOP profile as preview and a system profile as thumbnail when
			// these are missing; getImageTypes later passes both to ImageTypes.forColorSpace.
			if (jpegImage.getEncoderOptions().getStep() == 2)
			{
				if (jpegImage.getPreview() == null)
				{
					jpegImage.setPreview(IccProfiles.createSwopProfile());
				}
				if (jpegImage.getThumbnail() == null)
				{
					jpegImage.setThumbnail(IccProfiles.createSystemProfile());
				}
			}
			if (jpegImage.getEncoderOptions().getStep() == 3)
			{
				jpegImage.setAlpha(true);
			}
			// The flag is set last, so a parse that throws leaves it false and the next call tries
			// again.
			parsed = true;
		}
	}
	

	@Override
	public int getNumImages(boolean allowSearch) throws IOException
	{
		ensureParsed();
		// allowSearch is ignored; the count is always 1 once parsing succeeds.
		return 1;
	}

	@Override
	public int getWidth(int imageIndex) throws IOException
	{
		checkImageIndex(imageIndex);
		ensureParsed();
		return jpegImage.getWidth();
	}

	@Override
	public int getHeight(int imageIndex) throws IOException
	{
		checkImageIndex(imageIndex);
		ensureParsed();
		return jpegImage.getHeight();
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
	{
		checkImageIndex(imageIndex);
		ensureParsed();
		List<ImageTypeSpecifier> res = new ArrayList<ImageTypeSpecifier>(1);
		// Step 0 gives 8-bit indexed grayscale, and steps 1 and 4 give 3-byte BGR. Steps 2 and 3
		// depend on the ImageResolution transform checks and fall back to BGR. Any other step,
		// such as 5, throws ArgumentException2.
		switch (jpegImage.getEncoderOptions().getStep())
		{
			case 0:
				res.add(ImageTypes.grayscaleIndexed(8));
				break;
			case 1:
				res.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
				break;
			case 2:
				if (ImageResolution.isTransformType2(jpegImage))
				{
					res.add(ImageTypes.forColorSpace(jpegImage.getPreview(), jpegImage.getThumbnail()));
				}
				else
				{
					res.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
				}
				break;
			case 3:
				if (ImageResolution.isTransformType3(jpegImage))
				{
					res.add(ImageTypes.defaultColorSpaceRgba());
				}
				else
				{
					res.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
				}
				break;
			case 4:
				res.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
				break;
			default:
				throw new ArgumentException2(Strings.format("Jpeg Compression {0} is not supported", new Object[] { jpegImage.getEncoderOptions().getStep() }));
		}
		return res.iterator();
	}

	@Override
	public IIOMetadata getStreamMetadata() throws IOException
	{
		return null;
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException
	{
		checkImageIndex(imageIndex);
		ensureParsed();
		// The metadata carries the parsed image, and JpegImageWriter looks for exactly this type
		// so it can reuse that image when writing.
		return new JpegImageMetadata(jpegImage);
	}

	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
	{
		checkImageIndex(imageIndex);
		ensureParsed();
		// ImageReader.getDestination returns the destination set on param, or creates an image of
		// the given size from the type list.
		BufferedImage buffer = getDestination(param, getImageTypes(imageIndex), getWidth(imageIndex), getHeight(imageIndex));
		// Transform types 2 and 3 render in the image's own pixel format; everything else renders
		// as 24-bit RGB. The current loader must be a JpegDataLoader for the cast to succeed.
		if (ImageResolution.isTransformType2(jpegImage) || ImageResolution.isTransformType3(jpegImage))
		{
			jpegImage.setDataLoader(new JpegRenderer((JpegDataLoader)jpegImage.getDataLoader(), jpegImage.getPixelFormat(), buffer));
		}
		else
		{
			jpegImage.setDataLoader(new JpegRenderer((JpegDataLoader)jpegImage.getDataLoader(), PixelFormat2.rgb24Bpp(), buffer));
		}
		// Caching the full bounds drives the JpegRenderer, which fills buffer.
		jpegImage.cacheData(jpegImage.getBounds());
		
		// The result is whatever applyResolution makes of the filled buffer.
		return ImageResolution.applyResolution(buffer, jpegImage);
	}

	/**
	 * Only negative indexes are rejected; every index of 0 or more refers to the single image.
	 */
	private void checkImageIndex(int imageIndex)
	{
		if (imageIndex < 0)
		{
			throw new IndexOutOfBoundsException("imageIndex < 0!");
		}
	}
}
