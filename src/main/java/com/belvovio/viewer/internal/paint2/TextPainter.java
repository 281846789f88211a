package com.belvovio.viewer.internal.paint2;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.buffers.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.i.internal.imageformats.LayerCompositor;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.layers.CompositeFilter;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.layers.Layer;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.layers.TextItem;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.pixels.ButtonAppearance;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ClippedPixelWriter;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.pixels.SeriesNameField;
import com.belvovio.viewer.internal.codecs.api.imaging.internal.text.TextLayout;

public class TextPainter extends Painter {

    private final RawDataSettings2 settings;
    private final RawDataProcessor mask;

    public TextPainter(PsdLayer surface, Size2 clip, RawDataSettings2 shape, RawDataProcessor mask) {
        super(surface, clip);

        settings = shape;
        this.mask = mask;
    }

    @Override
    public void draw(Rectangle2 rectangle, RasterImage3 layerImage, Point2 point, Point2 point2) {
        drawText(rectangle, layerImage, point, point2);
    }

    public final void drawText(Rectangle2 rectangle, RasterImage3 layerImage, Point2 offsetValue, Point2 offset) {
        TextItem item = (TextItem) this.getSurface();
        String text = item.getValue();
        if (StringHelper.isNullOrWhiteSpace(StringHelper.trim(text)))
            return;

        if (StringHelper.split(text, '\r', '\u0003').length == 0)
            return;

        boolean dataLoaderCreated = true;
        RasterImage3 dataLoader = item.getTimestampInfo();
        try {
            if (dataLoader == null) {
                TextLayout textLayout = new TextLayout(item, settings);
                dataLoader = textLayout.render(false);
                item.setDataLoader2(dataLoader);
            }

            Rectangle2 layerRect = new Rectangle2(item.getY(), item.getX(), dataLoader.getWidth(), dataLoader.getHeight());
            Rectangle2 drawingRect = new Rectangle2(offsetValue.getX(), offsetValue.getY(), getClip().getWidth(), getClip().getHeight());
            Rectangle2 rect = Rectangle2.intersect(layerRect, drawingRect);
            Rectangle2 visibleRect = Rectangle2.intersect(rect, rectangle);

            if (mask == null) {
                if (visibleRect.isValid()) {
                    PixelProcessor data = new LayerCompositor.MaskedLayerSource(dataLoader, item, new int[rectangle.getWidth() * rectangle.getHeight()], rectangle);
                    CachedRasterImage compositorData = null;
                    try {
                        Layer[] masks = LayerCompositor.LayerRenderer.getMasks(item);
                        if (masks.length > 0) {
                            compositorData = new CachedRasterImage(layerImage, rectangle);
                            AreaProcessor.processArea(rectangle, LayerCompositor.LayerRenderer.buildSource(data, compositorData, rectangle, masks));
                            data = compositorData;
                        }

                        PixelProcessor opacityCompositor = new CompositeFilter(data, rectangle, item.getLayerId(), item.getOpacity());

                        PixelProcessor[] actions = new PixelProcessor[]{opacityCompositor, new ClippedPixelWriter(layerImage)};
                        ButtonAppearance pipeline = new ButtonAppearance(actions);
                        AreaProcessor.processArea(rectangle, new SeriesNameField(layerImage, pipeline));
                    } finally {
                        if (compositorData != null)
                            compositorData.dispose();
                    }

                    return;
                }
            } else {
                item.loadRawData(new Rectangle2(item.getY(), item.getX(), dataLoader.getWidth(), dataLoader.getHeight()), settings, mask);
            }

            dataLoaderCreated = false;
        } finally {
            // The rendered text is released unless the layer was fully processed
            if (dataLoaderCreated) {
                item.setDataLoader2(null);
                if (dataLoader != null) {
                    try {
                        dataLoader.close();
                    } catch (ObjectDisposedException ignored) {
                    }
                }
            }
        }
    }
}
