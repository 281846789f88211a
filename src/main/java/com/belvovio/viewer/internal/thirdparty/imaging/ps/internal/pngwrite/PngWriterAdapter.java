/*
 * Writes PNG images to an ImageSource by one of two paths, chosen on each call by bits per pixel.
 * Images of 48 or 64 bits go to a new DpiPngImageWriter over an ImageOutputStreamAdapter. All
 * others are normalized when needsConversion says so, described by a PngOptions2 built from the
 * color model and dpi properties, and encoded by PngImage2.write. write stores bitDepth and
 * pixelFormat in fields that needsConversion reads, so that check is meaningful only during write.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.pngwrite;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ImageOutputStreamAdapter;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.conversion.ImageConverter;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.imagebytes.ImageBytesExtractor;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.pngimageio.DpiPngImageWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.PixelDensity;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.drawing2.ColorPalette2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.pngformat.PngImage2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.api.io.ImageSource;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class PngWriterAdapter extends ImageWriter
{
	private ImageSource output = null;
	private int pixelFormat;
	private int bitDepth;

	public PngWriterAdapter(ImageWriterSpi originatingProvider)
	{
		super(originatingProvider);
	}

	@Override
	public void setOutput(Object output)
	{
		// A null output is ignored, so a previously set ImageSource stays in place; any other type
		// is rejected.
		if (output instanceof ImageSource)
		{
			this.output = (ImageSource) output;
		}
		else if (output == null)
		{
		}
		else
		{
			throw new IllegalArgumentException("Illegal output type!");
		}
	}

	@Override
	public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
	{
		// All four metadata methods return null, so callers get no defaults or conversions.
		return null;
	}

	@Override
	public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param)
	{
		return null;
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
	public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException
	{
		if (output == null)
		{
			throw new InvalidOperationException("output == null!");
		}
		if (image == null)
		{
			throw new IllegalArgumentException("image == null!");
		}

		BufferedImage sourceImage = (BufferedImage) image.getRenderedImage();
		Object temp = sourceImage.getProperty("bitspPixel");
		// Without a "bitspPixel" property the color model's pixel size is used, e.g. 32 for
		// TYPE_INT_ARGB.
		bitDepth = (int) (temp.equals(BufferedImage.UndefinedProperty) ? sourceImage.getColorModel().getPixelSize() : temp);
		temp = sourceImage.getProperty("pixelFormat");
		pixelFormat = (int) (temp.equals(BufferedImage.UndefinedProperty) ? 0x00022009 : temp);

		// Only 48 and 64 bits per pixel use the ImageIO-based writer; every other depth goes
		// through PngImage2.
		if (bitDepth == 48 || bitDepth == 64)
		{
			writeWithPngWriter(streamMetadata, image, param);
		}
		else
		{
			BufferedImage bufferedImage = convertIfNeeded(sourceImage);
			writeImage(bufferedImage, image.getMetadata());
		}
	}

	private void writeImage(BufferedImage bufferedImage, IIOMetadata metadata)
	{
		PngImage2 image = new PngImage2(bufferedImage.getWidth(), bufferedImage.getHeight());

		PngOptions2 options = buildHeader(bufferedImage, metadata);
		image.setHeader(options.getHeader());
		image.setAlpha(bufferedImage.getColorModel().hasAlpha());

		// TYPE_4BYTE_ABGR rasters are streamed through BgraPixelSource, which reorders their
		// bytes; other image types are flattened to a byte array using the image's row length.
		if (bufferedImage.getType() == BufferedImage.TYPE_4BYTE_ABGR)
		{
			image.setPixelSource(new BgraPixelSource(bufferedImage, options));
		}
		else
		{
			byte[] bytes = ImageBytesExtractor.extract(bufferedImage);
			image.setPixelData(image.getRowLength(), bytes);
		}

		PngImage2.write(output, image, options);
	}

	private PngOptions2 buildHeader(BufferedImage bufferedImage, IIOMetadata metadata)
	{
		PngOptions2 options = new PngOptions2();
		options.setCompressionLevel(1);

		// Indexed models become color type 3, with the model's pixel size as the bit depth and a
		// palette of its ARGB entries; e.g. a 4-bit IndexColorModel gives bit depth 4.
		if (bufferedImage.getColorModel() instanceof IndexColorModel)
		{
			options.setColorType(3);
			options.setBitDepth((byte) bufferedImage.getColorModel().getPixelSize());

			IndexColorModel colorModel = (IndexColorModel) bufferedImage.getColorModel();
			int[] rgb = new int[colorModel.getMapSize()];
			colorModel.getRGBs(rgb);

			options.setPalette(new ColorPalette2(rgb));
		}
		else
		{
			if (!bufferedImage.getColorModel().hasAlpha())
			{
				// Without alpha, one color component gives grayscale (0) and more give RGB (2);
				// the bit depth comes from component 0 alone.
				options.setColorType(bufferedImage.getColorModel().getNumColorComponents() == 1 ? 0 : 2);
				options.setBitDepth((byte) bufferedImage.getColorModel().getComponentSize(0));
			}
			else
			{
				// Any non-indexed model with alpha becomes RGBA (6), including gray with alpha.
				options.setColorType(6);
				options.setBitDepth((byte) bufferedImage.getColorModel().getComponentSize(0));
			}
		}

		PixelDensity pixelDensity = new PixelDensity();
		Object dpiXObj = bufferedImage.getProperty("dpiX");
		Object dpiYObj = bufferedImage.getProperty("dpiY");

		// Identity comparison works because getProperty returns the single UndefinedProperty
		// object for unknown names; defined values must be Numbers or the cast fails.
		if (dpiXObj != BufferedImage.UndefinedProperty)
		{
			pixelDensity.setDpiX(((Number) dpiXObj).doubleValue());
		}
		if (dpiYObj != BufferedImage.UndefinedProperty)
		{
			pixelDensity.setDpiY(((Number) dpiYObj).doubleValue());
		}

		// A density of zero on both axes is left out of the options.
		if (pixelDensity.getDpiX() != 0 || pixelDensity.getDpiY() != 0)
		{
			options.setPixelDensity(pixelDensity);
		}

		return options;
	}

	private BufferedImage convertIfNeeded(BufferedImage sourceImage)
	{
		BufferedImage bufferedImage;

		if (needsConversion(sourceImage))
		{
			bufferedImage = ImageConverter.normalize(sourceImage);
		}
		else
		{
			bufferedImage = sourceImage;
		}
		return bufferedImage;
	}

	private boolean needsConversion(BufferedImage sourceImage)
	{
		// && binds tighter than ||, and the default format 0x00022009 equals 139273, so a
		// TYPE_INT_ARGB image with no properties (32 bits, 3 color components) is normalized.
		return bitDepth == 16 || bitDepth == 32
				&& sourceImage.getColorModel().getNumColorComponents() == 3
				&& pixelFormat == 139273
				|| pixelFormat == 8207;
	}

	private void writeWithPngWriter(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException
	{
		ImageOutputStreamAdapter imageOutputStreamAdapter = new ImageOutputStreamAdapter(output);

		// A new writer is created on each call and shares this writer's provider; the adapter is
		// flushed only after the inner write returns.
		DpiPngImageWriter pngImageWriter = new DpiPngImageWriter(this.originatingProvider);
		pngImageWriter.setOutput(imageOutputStreamAdapter);
		pngImageWriter.write(streamMetadata, image, param);
		imageOutputStreamAdapter.flush();
	}
}
