/*
 * Writes decoded image regions into a caller-supplied BufferedImage, reusing the strip height and
 * target model of an existing scan writer. The row-decoder form of encode wraps its target in an
 * EncodeTargetListener and builds data settings with colorProfile as the color model. It then
 * calls the row-writer form, which hands the region to a TiledImageWriter aimed at destination.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpegcodec;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.graphics.library.engine.codecs.jpeg.ScanWriterBase;
import com.belvovio.viewer.internal.imaging.writer.TiledImageWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

import java.awt.image.BufferedImage;

/**
 * From user space it looks like a buffered image writer. 
 */
class DestinationRenderOperation extends ScanWriterBase {
    private final PixelFormat2 colorProfile;
    private final BufferedImage destination;

    public DestinationRenderOperation(ScanWriterBase writerBase, PixelFormat2 colorProfile, BufferedImage destination) {
        // Strip height and target model are copied from writerBase, and the new operation keeps no
        // reference to writerBase itself.
        super(writerBase.getStripHeight());
        setTargetModel(writerBase.getTargetModel());
        this.colorProfile = colorProfile;
        this.destination = destination;
    }

    @Override
    public void encode(Rectangle2 region, RowDecoder target) {
        final EncodeTargetListener listener = new EncodeTargetListener(target);
        final RawDataSettings2 settings = new RawDataSettings2();
        settings.setColorModel(colorProfile);
        this.encode(region.copy(), settings, listener);
    }

    @Override
    public void encode(Rectangle2 region, RawDataSettings2 dataSettings, RowWriter writer) {
        // A new TiledImageWriter is built on each call, so nothing carries over between encoded
        // regions.
        TiledImageWriter bitmapToCompressedStreamWriter = new TiledImageWriter( getStripHeight(), writer, dataSettings, getTargetModel(),
                destination);
        bitmapToCompressedStreamWriter.write(region.copy());
    }

}
