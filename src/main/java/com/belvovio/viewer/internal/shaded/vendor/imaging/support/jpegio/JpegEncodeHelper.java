/*
 * Writes a complete JPEG stream for a Renderer: the start marker, optional JFIF and EXIF headers,
 * ICC and Adobe segments that depend on the step, the pixel data, then the end marker. Resolution
 * from the encoder options goes into EXIF when EXIF is present, and otherwise into a JFIF segment
 * that is created if needed. Pixels reach the JpegScanDecoder by one of three paths: raw data in
 * its own format, pixels whose transparent colour is replaced by the background colour, or plain
 * pixels through an ImageEncoder chosen by the CMYK and YCCK checks. For step 3 the method also
 * changes the caller's encoderOptions trailer and header.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.jpegio;

import com.belvovio.viewer.internal.shaded.vendor.imaging.support.raster.ConditionalOperand;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IccProfiles;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Renderer;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ValueReplacingFilter;
import com.belvovio.viewer.internal.jpeg2.AdobeSegment;
import com.belvovio.viewer.internal.jpeg2.IccProfileSegment;
import com.belvovio.viewer.internal.jpeg2.ImageEncoder;
import com.belvovio.viewer.internal.jpeg2.JfifSegment;
import com.belvovio.viewer.internal.jpeg2.JpegImage2;
import com.belvovio.viewer.internal.jpeg2.JpegScanDecoder;
import com.belvovio.viewer.internal.jpeg2.JpegStreamWriter;
import com.belvovio.viewer.internal.tiff.ifd2.TiffIfd;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.EncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.dispatch.JpegEncoder;
import com.belvovio.viewer.internal.core.shared.common.support.sources.SourceWrapper;
import com.belvovio.viewer.internal.tiff2.Rational;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

class JpegEncodeHelper
{
	public static void encode(Renderer bitmap, OutputSink outputStream, JfifSegment jfif, TiffIfd exif, EncoderOptions encoderOptions)
	{
		JpegStreamWriter jpegWriter = new JpegStreamWriter(outputStream);
		JpegImage2.writeStartOfImage(jpegWriter);
		if (encoderOptions.getResolution() != null)
		{
			if (exif != null)
			{
				// EXIF takes priority over JFIF; each resolution is stored as a whole-number
				// rational over 1, with resolution unit 2 (inches in TIFF).
				exif.setXResolution(new Rational(TypeHelper.toLong(encoderOptions.getResolution().getHorizontalResolution()), 1L));
				exif.setYResolution(new Rational(TypeHelper.toLong(encoderOptions.getResolution().getVerticalResolution()), 1L));
				exif.setResolutionUnit(2);
			}
			else
			{
				// Without EXIF, a JFIF segment is created if absent so that the density has
				// somewhere to go; the values are narrowed by TypeHelper.toShort.
				if (jfif == null)
				{
					jfif = new JfifSegment();
				}
				jfif.setXDensity(TypeHelper.toShort(encoderOptions.getResolution().getHorizontalResolution()));
				jfif.setYDensity(TypeHelper.toShort(encoderOptions.getResolution().getVerticalResolution()));
			}
		}
		if (jfif != null)
		{
			JfifSegment.write(jfif, jpegWriter);
		}
		JpegImage2.writeExif(jpegWriter, exif);
		if (encoderOptions.getStep() == 3)
		{		
			// The step-3 ICC profile is the trailer source, with a SWOP profile as the fallback.
			// It is written straight to outputStream, next to the Adobe segment.
			OutputSink key = encoderOptions.getTrailer() != null ? encoderOptions.getTrailer().getSource() : IccProfiles.createSwopProfile().getSource();
			IccProfileSegment.writeChunks(key, outputStream);

			AdobeSegment adobe = new AdobeSegment();
			adobe.setVersion(100);
			adobe.setFlags0(0);
			adobe.setFlags1(0);
			// The Adobe transform byte is 2 on this step-3 path and 0 on the step-4 path below;
			// everything else in the segment is the same.
			adobe.setTransform((byte)2);
			AdobeSegment.write(outputStream, adobe);
			// The trailer is replaced with a wrapper around the profile source just written, and a
			// system profile is filled in as the header when none is set, so later stages read
			// these values.
			encoderOptions.setTrailer(new SourceWrapper(key));

			if (encoderOptions.getHeader() == null)
			{
				encoderOptions.setHeader(IccProfiles.createSystemProfile());
			}
		}
		if (encoderOptions.getStep() == 4)
		{
			AdobeSegment adobe = new AdobeSegment();
			adobe.setVersion(100);
			adobe.setFlags0(0);
			adobe.setFlags1(0);
			adobe.setTransform((byte)0);
			AdobeSegment.write(outputStream, adobe);
		}
		ConditionalOperand conditionalOperand = new ConditionalOperand();
		// The pixel format for the step is shared by the encoder, the scan decoder and the
		// operand's starting format.
		PixelFormat2 qTable = JpegImage2.pixelFormatFor(encoderOptions.getStep());
		JpegEncoder encoder = new JpegEncoder(bitmap.getBounds().copy(), encoderOptions, jpegWriter, qTable);
	
		JpegScanDecoder scanDecoder = new JpegScanDecoder(jpegWriter, encoderOptions, bitmap, qTable, encoder);
		conditionalOperand.setPixelFormat(qTable);
		ImageEncoder e = null;
		// bitmap is cast to JpegImage2 here, so a Renderer of another type fails with
		// ClassCastException. Both checks also require colour conversion to be enabled; otherwise
		// the encoder comes from ImageEncoder.create.
		if (JpegImageWriter.isCmykJpeg((JpegImage2)bitmap))
		{
			e = new IntPixelPacker(scanDecoder, PixelFormat2.cmyk());
		}
		else if (JpegImageWriter.isYcckJpeg((JpegImage2)bitmap))
		{
			e = new IntPixelPacker(scanDecoder, PixelFormat2.ycck());
		}
		else
		{	
			e = ImageEncoder.create(scanDecoder, encoderOptions);
		}
		// Raw data is used unless the step is 3. The operand's format, palette and converter are
		// replaced by the bitmap's own, and the line size is the width times the channel count;
		// for example 100 pixels with 3 channels gives 300. Raw data goes straight to scanDecoder,
		// bypassing e.
		if (bitmap.isRawDataAvailable() && (encoderOptions.getStep() != 3))
		{
			conditionalOperand.setPalette(null);
			conditionalOperand.setPixelFormat(bitmap.getRawPixelFormat());
			conditionalOperand.setPalette(bitmap.getPalette());
			conditionalOperand.setConverter(bitmap.getRawConverter());
			conditionalOperand.setLineSize(bitmap.getWidth() * conditionalOperand.getPixelFormat().getChannelCount());
			bitmap.loadRawData(bitmap.getBounds().copy(), conditionalOperand, scanDecoder);
		}
		else if (bitmap.hasTransparentColor())
		{	
			// Each transparent colour value is swapped for the background colour before it reaches
			// e.
			ValueReplacingFilter replacer = new ValueReplacingFilter(bitmap.getTransparentColorValue(), bitmap.getBackgroundColorValue(), e);
			bitmap.loadPixels(bitmap.getBounds().copy(), replacer);
		}
		else
		{
			bitmap.loadPixels(bitmap.getBounds().copy(), e);
		}
		// The end marker is written only after every pixel path has returned.
		JpegImage2.writeEndOfImage(jpegWriter);
	}
}
