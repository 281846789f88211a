/*
 * Presents a BufferedImage with four bytes per pixel in a byte-backed raster to the PNG pipeline
 * as RGBA 32bpp data. The header's colour space comes from the options. configure reorders the
 * image's own buffer and hands the whole buffer to the sink. It then undoes the reorder in a
 * finally block, so the image is back in its first order even when the sink throws. run is not
 * supported.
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

class ArgbPixelData implements PipelineStage {
	private final BufferedImage image;
	private final ImageSettings header;

	public ArgbPixelData( BufferedImage image, PngOptions2 options ) {
		this.image = image;
		this.header = new ImageSettings();
		this.header.setDataProvider(options.getColorSpace());
		this.header.setPixelFormat(PixelFormat2.createRgba32Bpp());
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
		return header;
	}

	@Override
	public void configure( Rectangle2 roi, ImageSettings source, ByteHandler sink ) {
		// ABGR -> RGBA in place, restored afterwards
		byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		// Reverses the four bytes of each pixel, so A,B,G,R becomes R,G,B,A; the loop expects a
		// buffer length that is a multiple of four.
		for (int j = 0; j < data.length; j += 4) {
			byte temp1 = data[j];
			byte temp2 = data[j + 1];
			byte temp3 = data[j + 2];
			data[j] = data[j + 3];
			data[j + 1] = temp3;
			data[j + 2] = temp2;
			data[j + 3] = temp1;
		}
		try {
			sink.process(roi, data, new Point2(), new Point2());
		} finally {
			// Reversing four bytes twice gives the first order back, so repeating the same swap
			// restores the buffer the image owns.
			for (int j = 0; j < data.length; j += 4) {
				byte temp1 = data[j];
				byte temp2 = data[j + 1];
				byte temp3 = data[j + 2];
				data[j] = data[j + 3];
				data[j + 1] = temp3;
				data[j + 2] = temp2;
				data[j + 3] = temp1;
			}
		}
	}
}
