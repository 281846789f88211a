/*
 * Wraps a JpegImageData and renders regions through TiledImageWriter straight into a given
 * BufferedImage. Its DirectSink means the caller's ImageDataSink learns only which regions were
 * written, not their pixels. JpegImageReader.read builds one of these with either the 24-bit RGB
 * format or the decoded image's palette.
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

class IndexedStage extends JpegImageData {
    private final PixelFormat2 palette;

    private final BufferedImage target;

    public IndexedStage(JpegImageData source1, PixelFormat2 palette, BufferedImage target) {
        // Takes the color space and image from the source, so the tiled writer reads the same
        // decoded image.
        super(source1.getColorSpace());
        setImage(source1.getImage());
        this.palette = palette;
        this.target = target;
    }

    @Override
    public void write(Rectangle2 rectangle2, ImageDataSink sink) {
        PixelSink chainedSink = new DirectSink(sink);
        ImageSettings settings = new ImageSettings();
        // The caller's format goes to setScale; read passes either createRgb24Bpp or the image's
        // own palette.
        settings.setScale(palette);
        write(rectangle2.copy(), settings, chainedSink);
    }

    @Override
    public void write(Rectangle2 rectangle2, ImageSettings settings, PixelSink sink) {
        TiledImageWriter tiledImageWriter = new TiledImageWriter(getColorSpace(), sink, settings, getImage(), target);
        // Tiled output lands in the target fixed at construction.
        tiledImageWriter.writeRegion(rectangle2.copy());
    }
}
