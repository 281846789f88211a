/*
 * Writes PNG images through the inherited PNG writer after adapting the image and its metadata.
 * write picks the bit depth and unwraps a PngMetadataWrapper. It converts the raster with
 * convertColorSpace, adjusts PNGMetadata chunks when the result has four components, and merges
 * the image's dpi properties into the metadata. It then passes the superclass a new IIOImage
 * holding the converted raster and the original thumbnails.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.pngimageio;

import com.belvovio.viewer.internal.thirdparty.imaging.shaded.sun.imageio.plugins.png.PNGImageWriter;
import com.belvovio.viewer.internal.thirdparty.imaging.shaded.sun.imageio.plugins.png.PNGMetadata;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.conversion.ImageConverter;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.colorspace.CustomColorSpace;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.metadata.PngMetadataWrapper;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

public class DpiPngImageWriter extends PNGImageWriter
{
	/**
	 * PNG color type codes from the PNG specification, written into the chunk fields of
	 * PNGMetadata.
	 */
	final static int COLOR_GRAYSCALE = 0;
	final static int COLOR_RGB = 2;
	final static int COLOR_PALETTE = 3;
	final static int COLOR_GRAY_ALPHA = 4;
	final static int COLOR_RGBA = 6;

	ImageOutputStream output = null;

	public DpiPngImageWriter(ImageWriterSpi originatingProvider)
	{
		super(originatingProvider);
	}

	@Override
	public void setOutput(Object output)
	{
		super.setOutput(output);

		// Runs after super.setOutput; an output that is not an ImageOutputStream fails this cast
		// with ClassCastException.
		this.output = (ImageOutputStream) output;
	}

	@Override
	public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IIOException
	{
		// Only BufferedImage sources are handled; any other RenderedImage fails this cast.
		BufferedImage im = (BufferedImage) image.getRenderedImage();

		Object temp = im.getProperty("bitspPixel");
		// A "bitspPixel" property overrides the color model's pixel size and steers
		// convertColorSpace; when present it must be stored as an Integer.
		int bitDepth = (int) (temp.equals(BufferedImage.UndefinedProperty) ? im.getColorModel().getPixelSize() : temp);

		temp = im.getProperty("pixelFormat");
		int pixelFormat = (int) (temp.equals(BufferedImage.UndefinedProperty) ? 0 : temp);

		IIOMetadata imageMetadata = image.getMetadata();

		if (imageMetadata instanceof PngMetadataWrapper)
			imageMetadata = ((PngMetadataWrapper) imageMetadata).getPngMetadata();

		BufferedImage renderedImage = convertColorSpace(im, bitDepth);

		// 4-component images are written as RGBA, so the chunks that depend on the source color type are adjusted or dropped
		if (imageMetadata != null && imageMetadata instanceof PNGMetadata)
		{
			PNGMetadata pm = (PNGMetadata) imageMetadata;
			if (!(renderedImage.getColorModel() instanceof IndexColorModel))
			{
				if (renderedImage.getColorModel().getNumComponents() == 4)
				{
					if (pm.IHDR_present)
						pm.IHDR_colorType = DpiPngImageWriter.COLOR_RGBA;

					if (pm.bKGD_present)
						pm.bKGD_colorType = DpiPngImageWriter.COLOR_RGB;

					if (pm.sBIT_present)
						pm.sBIT_colorType = DpiPngImageWriter.COLOR_RGBA;

					// pHYs is dropped too, so density comes only from the dpi properties through
					// mergeDpiMetadata.
					pm.sRGB_present = false;
					pm.PLTE_present = false;
					pm.tRNS_present = false;

					pm.pHYs_present = false;
				}
			}
		}

		// Runs after the chunk edits; null metadata comes back as a new PNGMetadata only when the
		// dpi properties can be read.
		imageMetadata = mergeDpiMetadata(renderedImage, imageMetadata);
		image = new IIOImage(renderedImage, image.getThumbnails(), imageMetadata);

		super.write(streamMetadata, image, param);
	}

	public static int highByte(int value)
	{
		// Returns bits 8 to 15 of value, e.g. 0x1234 gives 0x12 and 0x00FF gives 0.
		return (value & 0xFF00) > 0 ? (value >> 8) & 0xFF : 0;
	}

	// stores the dpi of the image as pixel size in the standard metadata tree
	private IIOMetadata mergeDpiMetadata(BufferedImage renderedImage, IIOMetadata metadata)
	{
		try
		{
			// Both properties must be Floats; if either is missing (UndefinedProperty) or of
			// another type, the cast throws and the catch leaves the metadata unchanged.
			float dpiX = (float) renderedImage.getProperty("dpiX");
			float dpiY = (float) renderedImage.getProperty("dpiY");

			final double INCH_2_CM = 2.54;

			// Divides by 25.4 in two steps, so 254 dpi gives 10.0.
			double horizontalPixelSize = 1.0 * dpiX / 10.0 / INCH_2_CM;
			double verticalPixelSize = 1.0 * dpiY / 10.0 / INCH_2_CM;

			IIOMetadataNode horizontalNode = new IIOMetadataNode("HorizontalPixelSize");
			horizontalNode.setAttribute("value", Double.toString(horizontalPixelSize));

			IIOMetadataNode verticalNode = new IIOMetadataNode("VerticalPixelSize");
			verticalNode.setAttribute("value", Double.toString(verticalPixelSize));

			IIOMetadataNode dimensionNode = new IIOMetadataNode("Dimension");
			dimensionNode.appendChild(horizontalNode);
			dimensionNode.appendChild(verticalNode);

			IIOMetadataNode rootNode = new IIOMetadataNode("javax_imageio_1.0");
			rootNode.appendChild(dimensionNode);

			if (metadata != null)
				metadata.mergeTree("javax_imageio_1.0", rootNode);
			else
			{
				metadata = new PNGMetadata();
				metadata.mergeTree("javax_imageio_1.0", rootNode);
			}
		}
		catch (Exception ex)
		{
			Assert.warn("PNG dpi metadata was not saved");
		}

		return metadata;
	}

	private BufferedImage convertColorSpace(BufferedImage im, int bitDepth)
	{
		Object temp = im.getProperty("pixelFormat");
		// 0x00022009 equals 139273, so an image without a "pixelFormat" property satisfies the
		// 139273 test below.
		int pixelFormat = (int) (temp.equals(BufferedImage.UndefinedProperty) ? 0x00022009 : temp);
		ColorModel colorModel = im.getColorModel();

		// && binds tighter than ||, so three cases take expand: bitDepth 16; 32 bits with 3 color
		// components and format 139273; or format 8207.
		if (bitDepth == 16 || bitDepth == 32 && colorModel.getNumColorComponents() == 3 && pixelFormat == 139273
				|| pixelFormat == 8207)
		{
			im = ImageConverter.expand(im);
		}
		else
		{
			ColorSpace cs = colorModel.getColorSpace();

			// Only a CustomColorSpace is converted to sRGB; the null destination makes
			// ColorConvertOp allocate a new image.
			if (cs instanceof CustomColorSpace)
				im = new ColorConvertOp(cs, ColorSpace.getInstance(ColorSpace.CS_sRGB), null).filter(im, null);
		}

		return im;
	}
}
