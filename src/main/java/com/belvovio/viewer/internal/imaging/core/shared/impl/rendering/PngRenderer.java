/*
 * Decodes a requested rectangle with the scan decoder in one step and writes the resulting samples
 * through writeTile. Unlike the JPEG renderer, an area over the limit is not split. When a
 * positive DefaultRenderState width is exceeded by width times height times the bytes for element
 * type 9, MaskSpec is thrown at once.
 */
package com.belvovio.viewer.internal.imaging.core.shared.impl.rendering;

import com.belvovio.viewer.internal.imaging.core.shared.exceptions.MaskSpec;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.core.shared.impl.pixels.RowWriter;
import com.belvovio.viewer.internal.imaging.core.shared.impl.pixels.PixelSink;
import com.belvovio.viewer.internal.imaging.raster3.DefaultRenderState;
import com.belvovio.viewer.internal.imaging.raster3.RasterOptions;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.imaging.core.shared.impl.raster.RenderState;
import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.c.a.s.c.png2.ScanDecoder;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.awt.image.BufferedImage;

public class PngRenderer extends BaseRenderer<ScanDecoder> implements RowWriter {
    public PngRenderer(ScanDecoder scanDecoder, PixelSink pixelSink, RasterSettings rasterSettings, RasterOptions rasterOptions, RenderState renderState, JpegImage2 jpegImage2, BufferedImage bufferedImage) {
        super(scanDecoder, pixelSink, rasterSettings, rasterOptions, renderState, jpegImage2, bufferedImage);
    }

    @Override
    public final void writeRow(IntRect rect) {
        if (DefaultRenderState.getWidth() > 0 && rect.getWidth() * rect.getHeight() * TypeUtil.bytesFor(9) > DefaultRenderState.getWidth()) {
            throw new MaskSpec();
        }
        // Calls begin on the decoder context before decoding. writeTile then reads the samples
        // that this decode produced.
        this.decoder.getDecoderState().getContext().begin();
        this.decoder.decode(this.decoder.getDecoderState().getContext(), rect.copy());
        writeTile(this.decoder.getSamples());
    }
}
