/*
 * Wraps an existing JpegImageData as a stage that renders regions through TiledImageWriter into a
 * given BufferedImage. Bytes are routed through Argb32Sink, so the caller's ImageDataSink receives
 * packed int pixels. The two-argument write builds the sink and settings, then delegates to the
 * three-argument write, which does the tiled rendering.
 */
package com.belvovio.viewer.internal.jpeg6;

import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegImageData;
import com.belvovio.viewer.internal.c.a.i.internal.sinks.ImageDataSink;
import com.belvovio.viewer.internal.c.a.i.internal.sinks.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.tiling2.TiledImageWriter;

import java.awt.image.BufferedImage;

class Argb32Stage extends JpegImageData {
    private PixelFormat2 palette;

    private final BufferedImage target;

    public Argb32Stage(JpegImageData source1, PixelFormat2 palette, BufferedImage target) {
        // Takes the color space and image from the source, so tiling reads the same decoded image.
        super(source1.getColorSpace());
        setImage(source1.getImage());
        this.palette = palette;
        this.target = target;
    }

    @Override
    public void write(Rectangle2 rectangle2, ImageDataSink sink) {
        PixelSink chainedSink = new Argb32Sink(sink);
        ImageSettings settings = new ImageSettings();
        // The pixel format given at construction is passed to setScale unchanged.
        settings.setScale(palette);
        write(rectangle2.copy(), settings, chainedSink);
    }

    @Override
    public void write(Rectangle2 rectangle2, ImageSettings settings, PixelSink sink) {
        TiledImageWriter tiledImageWriter = new TiledImageWriter(getColorSpace(), sink, settings, getImage(), target);
        // The target image is fixed at construction; only the region, settings and sink vary per
        // call.
        tiledImageWriter.writeRegion(rectangle2.copy());
    }
}
