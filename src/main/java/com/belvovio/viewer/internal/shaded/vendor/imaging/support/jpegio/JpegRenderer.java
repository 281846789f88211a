/*
 * Stands in for a JPEG data loader so that decoding writes into a given BufferedImage. It takes
 * the encoder and thumbnail from the loader it replaces. encode adapts a ColorTransform into a
 * ScanlineFilter and sets up an operand in the stored pixel format. encodeBlock passes the
 * encoder, sink, operand, thumbnail and destination to an ImagePageWriter, which filters the
 * requested region.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.jpegio;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.raster.ConditionalOperand;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.jpeg.JpegDataLoader;
import com.belvovio.viewer.internal.c.a.cd.g.imaging.ImagePageWriter;

import java.awt.image.BufferedImage;

class JpegRenderer extends JpegDataLoader
{
	private final PixelFormat2 qTable;
	private final BufferedImage destination;
	
	public JpegRenderer(JpegDataLoader jpegWriter, PixelFormat2 qTable, BufferedImage destination)
	{
		// Only the encoder and the thumbnail are taken from the replaced loader.
		super(jpegWriter.getEncoder());
		setThumbnail(jpegWriter.getThumbnail());
		this.qTable = qTable;
		this.destination = destination;
	}
	
	@Override
   public void encode(ColorModelSource source, ColorTransform transform)
   {
      ScanlineFilter packer = new ImageSinkAdapter(transform);
      ConditionalOperand conditionalOperand = new ConditionalOperand();
      conditionalOperand.setPixelFormat(qTable);
      // encode goes through encodeBlock, so both entry points end at the same ImagePageWriter.
      encodeBlock(source.copy(), conditionalOperand, packer);
   }

	@Override
    public void encodeBlock(ColorModelSource source, ConditionalOperand options, ScanlineFilter sink)
    {
        ImagePageWriter imageWriter = new ImagePageWriter(getEncoder(), sink, options, getThumbnail(), destination);
        imageWriter.filter(source.copy());
    }
}
