/*
 * Base class for raster images that receive rectangles of 32-bit pixels and send them either
 * straight to a drawable that takes int pixels or through a RasterWriter built for the image's
 * color space. After writing, the writer is attached, the subclass's processRange runs over the
 * image width and height, and initialize follows. completeUpdate is called even if these steps
 * fail. prepareCache takes operationLock and brackets its work with acquire and release.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.archive.ArchiveException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.render.callbacks.IntPathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathCallbacks;
import com.belvovio.viewer.internal.render.callbacks.PathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathShape;
import com.belvovio.viewer.internal.render.callbacks.ShapeVisitor;
import com.belvovio.viewer.internal.writers.RasterWriter;

public abstract class AbstractRowProcessor extends RasterImage2 {
    protected AbstractRowProcessor() {
    }

    /**
     * Called from processWith with the image width and height once a non-null drawable is
     * attached; subclasses do their pixel work here.
     */
    protected abstract void processRange(int from, int till);

    /**
     * Hook run after processRange on each processWith call, even when the drawable is null; it
     * does nothing by default.
     */
    protected void initialize() {
    }

    @Override
    public final boolean isSafeToRelease() {
        // Release is allowed only while the drawable itself takes int pixels.
        return CharFactory.isInstance(getDrawable(), IntPathConsumer.class);
    }

    @Override
    public final void prepareCache() {
        synchronized (operationLock) {
            try {
                // release sits in the finally block, so the acquire is undone even if
                // disposeContext throws.
                acquire(true);
                disposeContext();
            } finally {
                release(true);
            }
        }
    }

    @Override
    public final void drawPixels(Rectangle2 bounds1, int[] pixels) {
        if (!CharFactory.isInstance(getDrawable(), IntPathConsumer.class)) {
            // When the target area overlaps the image and the ancestor is initialized, a palette
            // is built from the incoming pixels at 8 bits per pixel before they are written.
            if (Rectangle2.intersects(bounds1, getBounds()) && isAncestorInitialized()) {
                int paletteBitsPerPixel = 8;
                setPalette(ArchiveException.convert(pixels, bounds1.copyRectangle(), paletteBitsPerPixel));
            }

            // Drawables that do not take int pixels get the data through a RasterWriter; int
            // drawables receive it directly, and a null array is then ignored.
            writeInternal(bounds1.copyRectangle(), pixels);
        } else if (pixels != null) {
            ((IntPathConsumer) getDrawable()).consume(bounds1.copyRectangle(), pixels);
        }
    }

    private void writeInternal(Rectangle2 bounds, int[] values) {
        PathCallbacks writer = null;

        try {
            writer = new RasterWriter(getColorSpace());
            // The writer takes this image as its color model, and the value returned by
            // setColorModel replaces the local reference.
            writer = ((RasterWriter) writer).setColorModel(this);

            if (Rectangle2.intersects(bounds, getBounds())) {
                writer.consume(bounds.copyRectangle(), values);
            } else {
                writeTo(writer, bounds.copyRectangle(), values);
            }

            processWith(writer, getWidth(), getHeight());
        } catch (RuntimeException ex) {
            // On failure, the writer's run method is called if the writer is a Task, and then the
            // same exception is rethrown.
            if (CharFactory.isInstance(writer, Task.class)) {
                ((Task) writer).run();
            }
            throw ex;
        }
    }

    private void writeTo(IntPathConsumer consumer, Rectangle2 bounds, int[] values) {
        consumer.consume(bounds.copyRectangle(), values);
    }

    @Override
    protected void onColorSpaceChanging(PathShape colorSpace1, PathShape newValue) {
        // Lets the current drawable see the new color space before the base class handles the
        // change.
        ShapeVisitor visitor = CharFactory.cast(getDrawable(), ShapeVisitor.class);
        if (visitor != null) {
            visitor.visit(newValue);
        }

        super.onColorSpaceChanging(colorSpace1, newValue);
    }

    private void disposeContext() {
    }

    private void processWith(PathConsumer drawable1, int pageWidth1, int pageHeight1) {
        try {
            attach(drawable1);
            // processRange is skipped for a null drawable, but initialize and completeUpdate still
            // run.
            if (drawable1 != null) {
                processRange(pageWidth1, pageHeight1);
            }
            initialize();
        } finally {
            completeUpdate(true);
        }
    }
}
