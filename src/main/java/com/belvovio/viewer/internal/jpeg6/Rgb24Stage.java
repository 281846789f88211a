/*
 * Wraps a JpegImageData and renders regions through TiledImageWriter into a fixed BufferedImage.
 * Rgb24Sink converts the byte output, so the caller's ImageDataSink receives opaque packed ints.
 * Unlike the other two stages, this one fixes its pixel format instead of taking it as an
 * argument.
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

class Rgb24Stage extends JpegImageData {
    private final BufferedImage target;

    public Rgb24Stage(JpegImageData source1, BufferedImage target) {
        super(source1.getColorSpace());
        // Reuses the source's color space and image, so tiling reads the same decoded image.
        setImage(source1.getImage());
        this.target = target;
    }

    @Override
    public void write(Rectangle2 rectangle2, ImageDataSink sink) {
        PixelSink chainedSink = new Rgb24Sink(sink);
        ImageSettings settings = new ImageSettings();
        // Always uses createRgb24BppAlt; Rgb24Sink then needs each write to carry three bytes per
        // pixel.
        settings.setScale(PixelFormat2.createRgb24BppAlt());
        write(rectangle2.copy(), settings, chainedSink);
    }

    @Override
    public void write(Rectangle2 rectangle2, ImageSettings settings, PixelSink sink) {
        TiledImageWriter tiledImageWriter = new TiledImageWriter(getColorSpace(), sink, settings, getImage(), target);
        // Tiled output lands in the target passed at construction, whatever sink is given.
        tiledImageWriter.writeRegion(rectangle2.copy());
    }
}
