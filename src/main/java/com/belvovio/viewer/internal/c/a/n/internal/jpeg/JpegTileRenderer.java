/*
 * Adapts a JpegDecoder to the ExtendedRenderer pipeline interface. drawWith chooses a 32-bit or
 * 24-bit RGB row converter from the decoder's pixel format and passes it to renderRegion.
 * renderRegion runs a FrameRenderer over the requested area, using the decoder, the chosen
 * settings and the bitmap set through setBitmap.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.jpeg.encoder3.JpegDecoder;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ExtendedRenderer;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;

public class JpegTileRenderer implements ExtendedRenderer {
    private final JpegDecoder source;
    /**
     * Stays null unless setBitmap runs; renderRegion passes it to FrameRenderer as it is.
     */
    private JpegImage2 bitmap;

    @Override
    public boolean isReady() {
        return getSource().getScanIndex() != 5;
    }

    @Override
    public RawDataSettings2 getInfo() {
        return getSource().getQuantizationTables();
    }

    public JpegTileRenderer(JpegDecoder source) {
        this.source = source;
    }

    public JpegDecoder getSource() {
        return this.source;
    }

    public JpegImage2 getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(JpegImage2 bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void drawWith(Rectangle2 area, LineProcessor processor) {
        RowRenderer r = null;
        RawDataSettings2 settings = new RawDataSettings2();
        // Falls back to 24-bit RGB when the decoder returns no settings or reports any pixel
        // format other than 32-bit RGB.
        if (source.getQuantizationTables() != null && PixelFormat2.areEqual(PixelFormat2.getRgb32Bpp(), source.getQuantizationTables().getPixelFormat())) {
            r = new Rgb32Converter(processor);
            settings.setPixelFormat(PixelFormat2.getRgb32Bpp());
        } else {
            r = new Rgb24Converter(processor);
            settings.setPixelFormat(PixelFormat2.getRgb24Bpp());
        }
        renderRegion(area.duplicate(), settings, r);
    }

    @Override
    public void renderRegion(Rectangle2 area, RawDataSettings2 settings, RowRenderer renderer) {
        // A new FrameRenderer is built for every call, so nothing from one region's rendering
        // carries into the next.
        FrameRenderer tileRenderer = new FrameRenderer(getSource(), renderer, settings, getBitmap());
        tileRenderer.finish(area.duplicate());
    }
}
