/*
 * Composites a layer's pixels into a target image. It draws only where the layer bounds, the clip
 * area at offsetValue and the requested rectangle overlap. Without a mask, it builds a masked
 * source, runs any layer masks into a temporary cached buffer, then passes each area through an
 * opacity filter and a clipped writer. With a mask, it hands the layer-clip overlap, settings and
 * mask to the layer's loadRawData and does not consult rectangle.
 */
package com.belvovio.viewer.internal.paint2;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.buffers.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.i.internal.imageformats.LayerCompositor;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.layers.CompositeFilter;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.layers.Layer;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.pixels.ButtonAppearance;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ClippedPixelWriter;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.pixels.SeriesNameField;

public class RasterPainter extends Painter {
    /**
     * Used only on the mask path, as input to loadRawData.
     */
    private final RawDataSettings2 settings;
    private final RawDataProcessor mask;

    public RasterPainter(PsdLayer layer, Size2 clip, RawDataSettings2 shape, RawDataProcessor mask) {
        super(layer, clip);
        settings = shape;
        this.mask = mask;
    }

    @Override
    public void draw(Rectangle2 rectangle, RasterImage3 layerImage, Point2 offsetValue, Point2 offset) {
        drawRaster(rectangle, layerImage, offsetValue, offset);
    }

    public final void drawRaster(Rectangle2 rectangle, RasterImage3 layerImage, Point2 offsetValue, Point2 offset) {
        PsdLayer surface = getSurface();
        Rectangle2 bounds = surface.getBounds();
        Rectangle2 bounds2 = new Rectangle2(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
        // The clip size is placed at offsetValue: offset (100,50) with a 200x100 clip gives
        // (100,50,200,100); against layer bounds (0,0,150,150) the overlap is (100,50,50,100).
        Rectangle2 drawingBounds = new Rectangle2(offsetValue.getX(), offsetValue.getY(), getClip().getWidth(), getClip().getHeight());
        Rectangle2 intersect = Rectangle2.intersect(bounds2, drawingBounds);

        if (mask == null) {
            Rectangle2 intRect = Rectangle2.intersect(intersect, rectangle);
            // Returns without painting when no part of the overlap falls inside rectangle.
            if (!intRect.isValid())
                return;

            // The scratch pixel array is sized to the full rectangle, not to the visible overlap.
            PixelProcessor source = new LayerCompositor.MaskedLayerSource(surface, intRect, offsetValue, rectangle
                    , new int[rectangle.getWidth() * rectangle.getHeight()]);

            CachedRasterImage compositorData = null;
            try {
                Layer[] masks = LayerCompositor.LayerRenderer.getMasks(surface);
                if (masks.length > 0) {
                    // Masks are applied into this buffer, which then replaces source as input to
                    // the opacity stage.
                    compositorData = new CachedRasterImage(layerImage, rectangle.getWidth(), rectangle.getHeight());
                    AreaProcessor.processArea(rectangle, LayerCompositor.LayerRenderer.buildSource(source, compositorData, rectangle, masks));
                    source = compositorData;
                }

                // Any positive left or top of rectangle is negated and negative ones become zero,
                // e.g. left 30 and top -5 give (-30, 0).
                PixelProcessor opacityCompositor = new CompositeFilter(source, rectangle, surface.getLayerId(), surface.getEffectiveOpacity(),
                        new Point2(-MathHelper.max(0, rectangle.getLeft()), -MathHelper.max(0, rectangle.getTop())));

                // Opacity is applied before the clipped write into layerImage, in this array
                // order.
                PixelProcessor[] actions = new PixelProcessor[]{opacityCompositor, new ClippedPixelWriter(layerImage)};
                ButtonAppearance compositor = new ButtonAppearance(actions);
                AreaProcessor.processArea(rectangle, new SeriesNameField(layerImage, compositor));
            } finally {
                // The mask buffer is closed even when processing throws.
                if (compositorData != null)
                    compositorData.close();
            }
        } else {
            // The mask path uses the layer-clip overlap, not its intersection with rectangle.
            surface.loadRawData(intersect, settings, mask);
        }
    }
}
