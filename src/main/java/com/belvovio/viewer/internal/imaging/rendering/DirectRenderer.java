/*
 * Renders a region in a single pass. After an optional memory check it prepares the shared parser,
 * lets the SampleDecoder decode the region's bounds, and passes the scaled samples to
 * RendererBase.renderTiles for colour conversion and output.
 */
package com.belvovio.viewer.internal.imaging.rendering;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.PathStarter;
import com.belvovio.viewer.internal.imaging.color.GlobalSettings;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.PixelSourceProvider;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.jpeg.SampleDecoder;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegImage2;
import com.belvovio.viewer.internal.collections2.CharFactory;

import java.awt.image.BufferedImage;

public class DirectRenderer extends RendererBase<SampleDecoder> implements PathStarter {
    public DirectRenderer(SampleDecoder context, PathSegmentSink output, RenderContext2 sourceFormat, PixelSourceProvider colorSpace, LoadState loadState, JpegImage2 settings, BufferedImage image) {
        super(context, output, sourceFormat, colorSpace, loadState, settings, image);
    }

    public final void begin(Rectangle2 region) {
        // A level of zero or below disables the check; otherwise the estimate is width × height ×
        // CharFactory.bytesFor(9), and exceeding the level throws before any decoding starts.
        if (GlobalSettings.getLevel() > 0) {
            long requiredBytes = region.getWidth() * region.getHeight() * CharFactory.bytesFor(9);
            if (requiredBytes > GlobalSettings.getLevel()) {
                throw new OutOfMemoryException2();
            }
        }

        // The parser has to be prepared before decode reads from it.
        context.getScanInfo().getParser().prepare();
        context.decode(context.getScanInfo().getParser(), region.getBounds());
        renderTiles(context.getScaledSamples());
    }
}
