/*
 * Presents a BufferedImage with three bytes per pixel in a byte-backed raster to the PNG pipeline
 * as RGB 24bpp data, with the colour space taken from the options. configure swaps the channel
 * order in the image's own buffer and passes the whole buffer to the sink. It swaps back in a
 * finally block, so the image is restored even if the sink throws. run is not supported.
 */
package com.belvovio.viewer.internal.c.a.t.b.png;

import com.belvovio.viewer.internal.c.a.t.b.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Point2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.png.settings.PngOptions2;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;
import com.belvovio.viewer.internal.c.a.t.b.sinks.PassHandler;
import com.belvovio.viewer.internal.c.a.t.b.sinks.PipelineStage;
import com.belvovio.viewer.internal.core.lib.graphics.system.NotImplementedException2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class BgrPixelData implements PipelineStage {
	private final BufferedImage image;
	private final ImageSettings header;

	public BgrPixelData( BufferedImage image, PngOptions2 options ) {
		this.image = image;
		this.header = new ImageSettings();
		this.header.setDataProvider(options.getColorSpace());
		this.header.setPixelFormat(PixelFormat2.createRgb24Bpp());
	}

	@Override
	public void run( Rectangle2 roi, PassHandler sink ) {
		throw new NotImplementedException2("Examplesoft PNG load pixels is not supported");
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public ImageSettings getHeader() {
		return this.header;
	}

	@Override
	public void configure( Rectangle2 roi, ImageSettings source, ByteHandler sink ) {
		// BGR -> RGB in place, restored afterwards
		byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		// Exchanges the first and third byte of each three-byte pixel, so B,G,R becomes R,G,B
		// while the middle byte stays put.
		for (int j = 0; j < data.length; j += 3) {
			byte temp = data[j];
			data[j] = data[j + 2];
			data[j + 2] = temp;
		}
		try {
			sink.process(roi, data, new Point2(), new Point2());
		} finally {
			// The exchange is its own inverse, so repeating it restores the original order.
			for (int j = 0; j < data.length; j += 3) {
				byte temp = data[j];
				data[j] = data[j + 2];
				data[j + 2] = temp;
			}
		}
	}
}
