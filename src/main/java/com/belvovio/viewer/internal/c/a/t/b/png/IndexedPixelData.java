/*
 * Presents a palette-indexed BufferedImage to the PNG pipeline, choosing an indexed pixel format
 * from the bit depth in the options. Unlike the ABGR and BGR stages, configure does no reordering:
 * the raster's byte buffer of palette indexes goes straight to the sink. PngImageWriter uses this
 * stage only for indexed images of at least 8 bits per pixel. Smaller depths go through its
 * generic conversion path.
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
import com.belvovio.viewer.internal.core.lib.graphics.system.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.lib.graphics.system.NotImplementedException2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class IndexedPixelData implements PipelineStage {
	private final BufferedImage image;
	private final ImageSettings header;

	IndexedPixelData(BufferedImage image, PngOptions2 options) {
		this.image = image;
		this.header = new ImageSettings();
        this.header.setDataProvider(options.getColorSpace());
        // The constructor throws when the depth is not 1, 2, 4 or 8, so no stage is built for any
        // other depth.
        this.header.setPixelFormat(resolveFormat(options));
    }

    private PixelFormat2 resolveFormat(PngOptions2 options) {
        // Masking with 0x0FF reads the byte depth as unsigned, so a stored value such as -8
        // becomes 248 and falls to the default case.
        switch (options.getBitDepth() & 0x0FF) {
            case 1:
                return PixelFormat2.createRgbIndexed1Bpp();
            case 2:
                return PixelFormat2.createRgbIndexed2Bpp();
            case 4:
                return PixelFormat2.createRgbIndexed4Bpp();
            case 8:
                return PixelFormat2.createRgbIndexed8Bpp();
			default:
				throw new ArgumentOutOfRangeException2("bitDepth", "Must be one of (1, 2, 4, 8)");
		}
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
		// The indexes are passed as stored, since they refer to the palette set in the options and
		// carry no channel order.
		byte data[] = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		sink.process(roi, data, new Point2(), new Point2());
	}
}
