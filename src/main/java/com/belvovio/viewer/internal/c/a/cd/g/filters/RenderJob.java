/*
 * Lets a group layer serve as a managed image. Each request shifts the requested rectangle by the
 * group's clamped bounds offset, builds a LayerGroupRenderer over the group's children and drives
 * it through PaintUtils.processRectangle. renderTo writes to a PixelSink while holding the parent
 * image's sync root, and afterwards disposes and clears the cached resource of each child text
 * frame that has one. processTo writes to a BytePixelSink using the caller's raw settings, and
 * stores those settings as the result that getSettings returns afterwards.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ext.lib.imaging.core.allocation.BasicAllocator;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.gifexport.LayerGroupRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RenderJob implements ManagedImage {
    private GroupLayer source;
    private RawDataSettings2 result;

    public RenderJob(GroupLayer source) {
        this.result = new RawDataSettings2();
        this.source = source;
    }

    @Override
    public final boolean isDirty() {
        // Dirty only when a header exists and its mode equals 4; a missing header counts as not
        // dirty.
        return source.getHeader() != null && source.getHeader().getMode() == 4;
    }

    @Override
    public final RawDataSettings2 getSettings() {
        return this.result;
    }

    @Override
    public final void renderTo(Rectangle2 rectangle, PixelSink destination) {
        // The caller's rectangle is moved in place. For example, group bounds at (30,-5) shift a
        // requested location of (0,0) to (30,0).
        rectangle.setLocation(offsetPoint(rectangle.getLocation()).copy());
        PsdImage imageObject = (PsdImage) this.source.getParentImage();
        // Rendering and the text-cache cleanup both run inside this lock, so other code
        // synchronized on the same sync root waits until the caches are released.
        synchronized (imageObject.getSyncRoot()) {
            PsdLayer[] children = source.getChildren();
            try {
                ProgressStateHolder progress = BasicAllocator.create(children.length, imageObject.getProgressHandler());

                LayerGroupRenderer renderer = new LayerGroupRenderer(children, rectangle.copy(), source.getHeader(), destination, progress);
                try {
                    renderer.setContext(this.source.getContext());
                    PaintUtils.processRectangle(rectangle.copy(), renderer);
                } finally {
                    if (renderer != null) {
                        renderer.dispose();
                    }
                }
            } finally {
                // release text layer caches built during rendering
                for (PsdLayer layer : children) {
                    // This runs even when rendering throws. Each resource is disposed and then set
                    // to null, so no frame keeps a reference to a disposed resource.
                    TextFrame frame = TypeHelper.tryCast(layer, TextFrame.class);
                    if (frame != null && frame.getResource() != null) {
                        frame.getResource().dispose();
                        frame.setResource((RasterImageBase) null);
                    }
                }
            }
        }
    }

    @Override
    public final void processTo(Rectangle2 rectangle, RawDataSettings2 nativeSettings, BytePixelSink destination) {
        rectangle.setLocation(offsetPoint(rectangle.getLocation().copy()).copy());
        PsdImage imageObject = (PsdImage) this.source.getParentImage();
        // The caller's settings replace the stored result, so later getSettings calls return this
        // object instead of the one built in the constructor.
        this.result = nativeSettings;

        ProgressStateHolder progress = BasicAllocator.create(source.getChildren().length, imageObject.getProgressHandler());

        // Unlike renderTo, this renderer also receives the native settings and the image's
        // secondary and primary bitmaps, and runs without taking the sync root.
        LayerGroupRenderer renderer = new LayerGroupRenderer(source.getChildren(), rectangle.copy(), source.getHeader(), destination, nativeSettings, imageObject.getSecondaryBitmap(), imageObject.getPrimaryBitmap(), progress);
        try {
            renderer.setContext(this.source.getContext());
            PaintUtils.processRectangle(rectangle.copy(), renderer);
        } finally {
            if (renderer != null) {
                renderer.dispose();
            }
        }
    }

    private Point2 offsetPoint(Point2 point) {
        Rectangle2 bounds = source.getBounds().copy();
        // A negative bound coordinate is clamped to zero, so only positive offsets move the point;
        // bounds at (-10,20) add (0,20).
        int offsetX = bounds.getX() < 0 ? 0 : bounds.getX();
        int offsetY = bounds.getY() < 0 ? 0 : bounds.getY();
        return new Point2(point.getX() + offsetX, point.getY() + offsetY);
    }
}
