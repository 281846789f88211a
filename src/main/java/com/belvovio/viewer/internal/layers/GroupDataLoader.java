/*
 * Supplies pixels for a group layer by compositing its child layers on demand. Both load methods
 * follow the same steps. They shift the requested rectangle by the group's origin and lock the
 * owning PsdImage. They then build a LayerCompositor.LayerRenderTask over the children with the
 * group's render state, let AreaProcessor drive it across the rectangle, and close the task in a
 * finally block. The ARGB path also releases text-item resources after rendering, and the raw path
 * remembers the settings it was last given. Raw data is reported as available only for CMYK
 * documents.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.core.api.imaging.RawDataSettings;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.c.a.i.internal.imageformats.LayerCompositor;
import com.belvovio.viewer.internal.imaging.pixels2.ProgressHandlerAdapter;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressReporter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;

public class GroupDataLoader implements DataLoader {

    private final GroupLayer group;
    /**
     * Holds default settings until loadRawData replaces them with the last settings it was given.
     */
    private RawDataSettings rawDataSettings = new RawDataSettings();

    public GroupDataLoader(GroupLayer group) {
        this.group = group;
    }

    @Override
    public final boolean isRawDataAvailable() {
        // 4 is the CMYK color mode
        return this.group.getImageHeader() != null && this.group.getImageHeader().getColorMode() == 4;
    }

    @Override
    public final RawDataSettings getRawDataSettings() {
        return this.rawDataSettings;
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor pixelProcessor) {
        // The caller's rectangle is changed in place. With group bounds at (10,20), a request at
        // (0,0) becomes (10,20).
        rectangle.setLocation(offsetByBounds(rectangle.getLocation()));
        PsdImage rasterPsdImage = (PsdImage) this.group.getContainer();
        // Rendering is serialized with all other code that synchronizes on the same lock object of
        // the image.
        synchronized (rasterPsdImage.getLockObject())
        {
            // The children are fetched once, so the same array is both rendered and cleaned up
            // afterwards.
            BaseRecord[] layers = this.group.resizeChannels();
            try {
                // Progress is counted in child layers.
                ProgressReporter progressHandlerAdapter =
                        ProgressHandlerAdapter.createHandler(layers.length, rasterPsdImage.getProgressEventHandler());
                LayerCompositor.LayerRenderTask task =
                        new LayerCompositor.LayerRenderTask(layers, rectangle, this.group.getImageHeader(), pixelProcessor, progressHandlerAdapter);
                try {
                    // The group's state must be applied before processArea runs the task.
                    task.setState(this.group.getState(), this.group.renderState);
                    AreaProcessor.processArea(rectangle, task);
                } finally {
                    // The task is closed even if processArea throws.
                    task.close();
                }
            } finally {
                // Release the resources held by text items.
                for (BaseRecord layer : layers) {
                    // Each TextItem child with timestamp info has that info closed and its second
                    // data loader cleared. This runs even when rendering failed.
                    TextItem textLayer = TypeHelper.tryCast(layer, TextItem.class);
                    if (textLayer != null && textLayer.getTimestampInfo() != null) {
                        textLayer.getTimestampInfo().close();
                        textLayer.setDataLoader2(null);
                    }
                }
            }
        }
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle, RawDataSettings rawDataSettings, RawDataProcessor rawDataProcessor) {
        rectangle.setLocation(offsetByBounds(rectangle.getLocation()));
        PsdImage rasterPsdImage = (PsdImage) this.group.getContainer();
        // The new settings are stored before rendering starts, so they persist even if rendering
        // throws.
        this.rawDataSettings = rawDataSettings;
        synchronized (rasterPsdImage.getLockObject())
        {
            ProgressReporter progressHandlerAdapter =
                    ProgressHandlerAdapter.createHandler(this.group.resizeChannels().length, rasterPsdImage.getProgressEventHandler());
            LayerCompositor.LayerRenderTask task =
                    new LayerCompositor.LayerRenderTask(this.group.resizeChannels(), rectangle, this.group.getImageHeader(), rawDataProcessor,
                            rawDataSettings,
                            rasterPsdImage.disposeResources(), rasterPsdImage.initialize(), progressHandlerAdapter);
            try {
                task.setState(this.group.getState(), this.group.renderState);
                AreaProcessor.processArea(rectangle, task);
            } finally {
                task.close();
            }
        }
    }

    private Point2 offsetByBounds(Point2 point) {
        // flushLayerInfo returns the union of the children's bounds, or an empty rectangle when
        // the group has no container.
        Rectangle2 bounds = this.group.flushLayerInfo();
        // A negative origin is clamped to 0. Bounds at (-5,7) give an offset of (0,7).
        int offsetX = Math.max(bounds.getX(), 0);
        int offsetY = Math.max(bounds.getY(), 0);
        return new Point2(point.getX() + offsetX, point.getY() + offsetY);
    }
}
