/*
 * Extends the bundled JPEGImageWriter so each image is normalized before encoding. The write
 * method reads the image's "bitspPixel", "pixelFormat" and "encoderParameters" properties and
 * builds its own explicit-compression parameters with the requested quality. It runs the image
 * through processJpeg, then delegates to the superclass with image metadata dropped. processJpeg
 * converts CMYK color spaces to sRGB. It also rewraps direct or component color models with at
 * most three color components and at least 24 bits per pixel as a 24-bit packed RGB int image.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.jpeg;

import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.jpeg.JPEGImageWriter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.SimpleCMYKColorSpace;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SinglePixelPackedSampleModel;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.spi.ImageWriterSpi;

import sun.awt.image.ByteInterleavedRaster;

public class JpegImageWriter extends JPEGImageWriter
{
	/**
	 * Key compared, through toString, with the first element of each encoderParameters pair to
	 * find the quality entry.
	 */
	private final String QUALITY_ENCODER = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";

	public JpegImageWriter(ImageWriterSpi originatingProvider)
	{
		super(originatingProvider);
	}

	@Override
	public void reset()
	{
		super.reset();

	}

	@Override
	public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException
	{
		// The caller's param is never used; a new JPEGImageWriteParam always takes its place.
		RenderedImage curImage = image.getRenderedImage();
		int ppb = 0;
		{
			Object ppbObj = curImage.getProperty("bitspPixel");
			// Uses the property when set and nonzero, else the color model's pixel size; a
			// property of 0 on an int ARGB image falls back to 32.
			ppb = (int) (ppbObj.equals(java.awt.image.BufferedImage.UndefinedProperty)
					? curImage.getColorModel().getPixelSize()
					: ppbObj);
			if (ppb == 0)
				ppb = curImage.getColorModel().getPixelSize();
		}

		int pixelFormat;
		{
			Object pixelFormatObj = curImage.getProperty("pixelFormat");
			pixelFormat = (int) (pixelFormatObj.equals(java.awt.image.BufferedImage.UndefinedProperty)
					? 0
					: pixelFormatObj);
		}
		JPEGImageWriteParam jpegParam = new JPEGImageWriteParam(Locale.getDefault());
		// ImageWriteParam accepts setCompressionQuality and setCompressionType only in explicit
		// mode, so this must come first.
		jpegParam.setCompressionMode(JPEGImageWriteParam.MODE_EXPLICIT);

		Object prop = curImage.getProperty("encoderParameters");
		if (!prop.equals(java.awt.image.BufferedImage.UndefinedProperty))
		{
			Object[] encoderParams = (Object[]) prop;
			for (Object encoderParam : encoderParams)
			{
				Object[] pair = (Object[]) encoderParam;
				if (pair[0].toString().equals(QUALITY_ENCODER))
				{
					// Quality is given on a 0-100 scale and mapped to 0.0-1.0, so 75 becomes
					// 0.75f; a later matching pair overrides an earlier one.
					jpegParam.setCompressionQuality((Integer) (pair[1]) / 100f);
				}
			}
		}

		jpegParam.setOptimizeHuffmanTables(false);
		jpegParam.setProgressiveMode(JPEGImageWriteParam.MODE_DEFAULT);
		jpegParam.setCompressionType("JPEG");
		RenderedImage processedImage = processJpeg(curImage, pixelFormat, ppb);
		// Thumbnails are kept, but the image metadata is replaced by null.
		super.write(streamMetadata, new IIOImage(processedImage, image.getThumbnails(), null), jpegParam);
	}

	/**
	 * The image must be a BufferedImage because of the casts. Images that match neither branch
	 * come back unchanged, apart from the sRGB conversion.
	 */
	private RenderedImage processJpeg(RenderedImage curImage, int pixelFormat, int ppb)
	{
		RenderedImage processedImage = curImage;

		ColorModel colorModel = ((BufferedImage) processedImage).getColorModel();
		ColorSpace colorSpace = colorModel.getColorSpace();

		// CMYK is first converted into a new sRGB image. The checks below still test the
		// original color model.
		if (colorSpace instanceof SimpleCMYKColorSpace)
		{
			ColorConvertOp converter = new ColorConvertOp(colorSpace, ColorSpace.getInstance(ColorSpace.CS_sRGB), null);
			processedImage = converter.filter((BufferedImage) processedImage, null);
		}

		if (colorModel instanceof DirectColorModel)
		{
			// buf comes from the possibly converted image, while the test above uses the original
			// color model.
			DataBuffer buf = ((BufferedImage) processedImage).getRaster().getDataBuffer();
			DirectColorModel dcm = (DirectColorModel) colorModel;

			// An int ARGB image has three color components and 32 bits, so it qualifies; a 16-bit
			// model fails the size test and is left as is.
			if (dcm.getNumColorComponents() <= 3 && ppb >= 24)
			{
				DirectColorModel model = new DirectColorModel(24, dcm.getRedMask(), dcm.getGreenMask(),
						dcm.getBlueMask());
				int[] bandMasks = { model.getRedMask(), model.getGreenMask(), model.getBlueMask() };
				SinglePixelPackedSampleModel sampleModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT,
						processedImage.getWidth(), processedImage.getHeight(), (int[]) bandMasks);

				// The new raster shares buf, so no pixels are copied. The 24-bit model keeps the
				// source RGB masks and ignores any alpha bits.
				processedImage = new BufferedImage(model,
						Raster.createWritableRaster(sampleModel, buf, null),
						((BufferedImage) processedImage).isAlphaPremultiplied(), null);
			}
		} else if (colorModel instanceof ComponentColorModel)
		{
			Raster raster = ((BufferedImage) processedImage).getRaster();
			DataBuffer buf = raster.getDataBuffer();

			ComponentColorModel ccm = (ComponentColorModel) colorModel;

			// Packed RGB layout: red in bits 16-23, green in 8-15, blue in 0-7.
			int r = 0x00ff0000;
			int g = 0x0000ff00;
			int b = 0x000000ff;

			if (ccm.getNumColorComponents() <= 3 && ppb >= 24)
			{
				DirectColorModel model = new DirectColorModel(24, r, g, b);
				int[] bandMasks = { model.getRedMask(), model.getGreenMask(), model.getBlueMask() };
				SinglePixelPackedSampleModel sampleModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT,
						processedImage.getWidth(), processedImage.getHeight(), bandMasks);
				// An int buffer is reused as is. Any other buffer gets a fresh width*height int
				// buffer. A single-bank byte buffer holding exactly the image's pixels is unpacked
				// directly; any other buffer is read pixel by pixel.
				DataBuffer newBuf = buf instanceof DataBufferInt
						? (DataBufferInt) buf
						: new DataBufferInt(processedImage.getWidth() * processedImage.getHeight());
				byte bbuf[] = null;
				// The fast path needs one bank of exactly width*height*components bytes; a 100x50
				// three-band image must hold 15000 bytes.
				if (buf instanceof DataBufferByte && buf.getNumBanks() == 1 && ((DataBufferByte) buf).getData().length
						== processedImage.getWidth() * processedImage.getHeight() * ccm.getNumComponents())
				{
					DataBufferByte hbuf = (DataBufferByte) buf;

					int offset = 0;
					for (int bank = 0; bank < hbuf.getNumBanks(); bank++)
					{
						bbuf = hbuf.getData(bank);
						int bandsNum = ccm.getNumComponents();
						// Repack each interleaved byte pixel into a packed ARGB int.
						for (offset = 0; offset < bbuf.length; offset += bandsNum)
						{
							byte pixel[] = new byte[bandsNum];
							// Data offsets locate each band inside a pixel, so layouts such as BGR
							// are read in band order. Other rasters assume the bytes are already
							// in band order.
							if (raster instanceof sun.awt.image.ByteInterleavedRaster)
							{
								int[] offsets = ((sun.awt.image.ByteInterleavedRaster) raster).getDataOffsets();
								for (int j = 0; j < bandsNum; j++)
									pixel[j] = bbuf[offset + offsets[j]];
							} else
								System.arraycopy(bbuf, offset, pixel, 0, bandsNum);
							// Alpha lands in the top byte, which the 24-bit model then ignores.
							int value = (ccm.getAlpha(pixel) << 24) | ccm.getRed(pixel) << 16
									| ccm.getGreen(pixel) << 8 | ccm.getBlue(pixel);

							// offset / bandsNum is the pixel index, for example byte 9 of a
							// three-band image is pixel 3.
							newBuf.setElem(0, offset / bandsNum, value);
						}
					}
				} else if (!(buf instanceof DataBufferInt))
				{
					// Slow path for other non-int buffers: each pixel's sRGB value is stored at
					// row-major index y*width + x.
					for (int y = 0; y < raster.getHeight(); y++)
						for (int x = 0; x < raster.getWidth(); x++)
							newBuf.setElem(0, y * raster.getWidth() + x,
									ccm.getRGB(raster.getDataElements(x, y, null)));
				}
				// When buf was already an int buffer, newBuf is that same buffer and neither loop
				// ran, so its data is only reinterpreted with the fixed masks.
				processedImage = new BufferedImage(model, Raster.createWritableRaster(sampleModel, newBuf, null),
						((BufferedImage) processedImage).isAlphaPremultiplied(), null);
			}
		}
		return processedImage;
	}
}
