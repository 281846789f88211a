/*
 * Implements an ImageIO writer that encodes one IIOImage as JPEG to an OutputSink. write builds a
 * JpegImage2 in one of two ways: it reuses the image carried by this plugin's JpegImageMetadata
 * and replaces its pixels, or it creates a new image from ARGB pixels. JFIF density then comes
 * from the dpiX and dpiY properties, and quality may be overridden from the encoderParameters
 * property. Everything then goes to JpegEncodeHelper.encode inside a JpegStreamWriter that is
 * disposed in a finally block. setOutput must be given a sink first. JpegEncodeHelper calls
 * isCmykJpeg and isYcckJpeg to choose its pixel path.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.jpegio;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.jpeg2.JfifSegment;
import com.belvovio.viewer.internal.jpeg2.JpegImage2;
import com.belvovio.viewer.internal.jpeg2.JpegStreamWriter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.EncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.pixels.PixelConverter;
import com.belvovio.viewer.internal.components.modules.imaging.support.colorspace.YcckColorSpace;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class JpegImageWriter extends ImageWriter
{
	/**
	 * This value is compared with the first element of each entry in the encoderParameters
	 * property, and only matching entries set quality.
	 */
	private final String encoderParamsKey = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
	/**
	 * The sink stays null until setOutput is given an OutputSink.
	 */
	private OutputSink outputStream;

	public JpegImageWriter(ImageWriterSpi originatingProvider)
	{
		super(originatingProvider);
	}

	@Override
	public void setOutput(Object output)
	{
		// null clears the sink. Other output types are rejected.
		if (output == null)
		{
			outputStream = null;
		}
		else if (output instanceof OutputSink)
		{
			outputStream = (OutputSink)output;
		}
		else
		{
			throw new IllegalArgumentException("Illegal output type!");
		}
	}

	@Override
	public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
	{
		return null;
	}

	@Override
	public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param)
	{
		// The default metadata holds no JpegImage2, so toJpegImage builds a new image when it is
		// passed back in.
		return new JpegImageMetadata(null);
	}

	@Override
	public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param)
	{
		return null;
	}

	@Override
	public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param)
	{
		// No conversion is offered; null is returned for any input.
		return null;
	}

	@Override
	public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException
	{
		// The output check comes before the image check, so with neither set the error is about
		// output.
		if (outputStream == null)
		{
			throw new InvalidOperationException2("output == null!");
		}
		if (image == null)
		{
			throw new IllegalArgumentException("image == null!");
		}

		JpegImage2 jpegImage = toJpegImage(image);

		JpegStreamWriter jpegWriter = new JpegStreamWriter(outputStream);
		try
		{
			// begin runs before encoding, and dispose runs in finally even if encoding throws.
			jpegWriter.begin();

			EncoderOptions encoderOptions = null;
			// Existing options are reused and changed in place: trailer and header are overwritten
			// from preview and thumbnail, which JpegEncodeHelper reads on step 3.
			if (jpegImage.getEncoderOptions() == null)
			{
				encoderOptions = new EncoderOptions();
			}
			else
			{
				encoderOptions = jpegImage.getEncoderOptions();
				encoderOptions.setTrailer(jpegImage.getPreview());
				encoderOptions.setHeader(jpegImage.getThumbnail());
			}
			applyEncoderParameters(image.getRenderedImage(), encoderOptions);
			// Encoding writes to jpegWriter's stream rather than directly to outputStream.
			JpegEncodeHelper.encode(jpegImage, jpegWriter.getStream(), jpegImage.getJfifSegment(), jpegImage.getExifData(), encoderOptions);
		}
		finally
		{
			jpegWriter.dispose();
		}
	}

	private JpegImage2 toJpegImage(IIOImage image)
	{
		// Metadata from this plugin that holds a JpegImage2 brings it back with the pixels
		// replaced. Anything else starts a new image from ARGB pixels. The rendered image must be a
		// BufferedImage.
		RenderedImage pixels = image.getRenderedImage();
		IIOMetadata metadata = image.getMetadata();
		int width = pixels.getWidth();
		int height = pixels.getHeight();
		JpegImage2 jpegImage = null;
		if ((metadata != null) && (metadata instanceof JpegImageMetadata) && (((JpegImageMetadata)metadata).getJpegImage() != null))
		{
			jpegImage = ((JpegImageMetadata)metadata).getJpegImage();
			int[] imagePixels = convertPixels((BufferedImage)pixels, jpegImage);
			// The replaced pixels cover the whole image from (0, 0).
			jpegImage.setArgbPixels(new ColorModelSource(0, 0, width, height), imagePixels);
		}
		else
		{
			int[] imagePixels = PixelConverter.toArgb((BufferedImage)pixels);
			jpegImage = new JpegImage2(width, height, imagePixels);
		}
		// Density is resolved on both paths, and the result replaces the image's JFIF segment.
		jpegImage.setJfifSegment(resolveResolution(jpegImage, pixels));
		return jpegImage;
	}

	private void applyEncoderParameters(RenderedImage image, EncoderOptions encoderOptions)
	{
        // The property is expected to be an Object[] of two-element Object[] pairs, each holding a
        // key and an Integer quality; for example {{encoderParamsKey, 85}} sets quality 85, and
        // the last matching pair wins. When the property is UndefinedProperty, the options are
        // left untouched.
        Object params = image.getProperty("encoderParameters");
        if (params.equals(BufferedImage.UndefinedProperty))
		{
        	return;
		}

        for (Object obj: (Object[]) params) 
        {
            Object[] param = (Object[]) obj;
            if (param[0].toString().equals(encoderParamsKey))
            {
                encoderOptions.setQuality((Integer) param[1]);
            }
        }
	}
	
	private JfifSegment resolveResolution(JpegImage2 image, RenderedImage pixels)
	{
		// The image's existing JFIF segment is kept when present, and only the axes whose property
		// is defined are changed.
		JfifSegment tmp = image.getJfifSegment();
		if (tmp == null)
		{
			tmp = new JfifSegment();
		}
		Object xDpi = pixels.getProperty("dpiX");
		Object yDpi = pixels.getProperty("dpiY");
		if (xDpi != BufferedImage.UndefinedProperty)
		{	
			// Each property must be a Float, and shortValue truncates it; for example 96.7f
			// becomes 96.
			tmp.setXDensity(((Float)xDpi).shortValue());
		}
		if (yDpi != BufferedImage.UndefinedProperty)
		{	
			tmp.setYDensity(((Float)yDpi).shortValue());
		}
		// With neither axis given, the segment's units stay as they were.
		if ((xDpi != BufferedImage.UndefinedProperty) || (yDpi != BufferedImage.UndefinedProperty))
		{	
			//DPI
			tmp.setDensityUnits((byte)1);
		}
		return tmp;
	}

	private int[] convertPixels(BufferedImage pixels, JpegImage2 jpegImage)
	{
		int width = pixels.getWidth();
		int height = pixels.getHeight();
		// Four bytes per pixel are read in sequence from a byte-backed raster, so the raster must
		// be a DataBufferByte with four interleaved channels and no gaps between rows. For
		// example, the bytes 0, 255, 10, 200 become c=255, m=0, yy=245, k=55, packed as
		// 0xFF00F537.
		if (isCmykJpeg(jpegImage))
		{
			int[] result = new int[width * height];
			byte[] t = ((DataBufferByte)pixels.getRaster().getDataBuffer()).getData();
			int ri = 0;
			int ti = 0;
			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
				{
					// invert the four channels and pack them into one int
					int c = 255 - (t[ti++] & 0xFF);
					int m = 255 - (t[ti++] & 0xFF);
					int yy = 255 - (t[ti++] & 0xFF);
					int k = 255 - (t[ti++] & 0xFF);
					result[ri++] = (c << 24) | (m << 16) | (yy << 8) | k;
				}
			}
			return result;
		}
		if (isYcckJpeg(jpegImage))
		{
			//YCCK to CMYK
			YcckColorSpace colorSpace = new YcckColorSpace();
			int[] result = new int[width * height];
			byte[] t = ((DataBufferByte)pixels.getRaster().getDataBuffer()).getData();
			int ri = 0;
			int ti = 0;
			byte[] input = new byte[4];
			byte[] output = new byte[4];

			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
				{
					// Each byte is inverted before conversion, as in the CMYK branch, and the
					// converted bytes are packed in output order.
					input[0] = (byte)(255 - (t[ti++] & 0xFF));
					input[1] = (byte)(255 - (t[ti++] & 0xFF));
					input[2] = (byte)(255 - (t[ti++] & 0xFF));
					input[3] = (byte)(255 - (t[ti++] & 0xFF));				
					
					colorSpace.ycckToCmykPixel(input, 0, output, 0);
					result[ri++] = ((int)(output[0] & 0xFF) << 24) | ((int)(output[1] & 0xFF) << 16) | ((int)(output[2] & 0xFF) << 8) | (int)(output[3] & 0xFF);
					// The step becomes 2 once any pixel is converted, so afterwards isCmykJpeg
					// matches and JpegEncodeHelper takes the CMYK packer and skips the step-3
					// segments; an empty image keeps step 3.
					jpegImage.getEncoderOptions().setStep(2);
				}
			}
			return result;
		}
		// Every other step is stored as plain ARGB.
		return PixelConverter.toArgb(pixels);
	}
	
	protected static boolean isCmykJpeg(JpegImage2 jpegImage)
	{
		// Both checks return false whenever colour conversion is disabled, whatever the step.
		return ImageIoUtils.isColorConversionEnabled() && (jpegImage.getEncoderOptions().getStep() == 2);
	}
	
	protected static boolean isYcckJpeg(JpegImage2 jpegImage)
	{
		return ImageIoUtils.isColorConversionEnabled() && (jpegImage.getEncoderOptions().getStep() == 3);
	}
}
