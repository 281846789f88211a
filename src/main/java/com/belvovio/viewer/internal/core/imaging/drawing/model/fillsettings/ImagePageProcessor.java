/*
 * Renders a page into a pixel sink on request and paints a shape layer, built from the page's
 * PropertyRecord resource, over it. setPixelSink renders the page source into a buffer the size of
 * its bounds, flushes it, paints the layer through an alpha mask and writes the requested
 * rectangle out. The layer image is cached and rendered again only when the record bytes change.
 * The remaining ManagedImage members report a clean state and no settings, and processTo throws.
 */
package com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Painter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.core.imaging.drawing.model.pixels.PropertyReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.Record;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PropertyRecord;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.ImageBuffer;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.c.a.cd.g.filters.AlphaMask;
import com.belvovio.viewer.internal.c.a.cd.g.filters.FilterChain;
import com.belvovio.viewer.internal.core.imaging.drawing.model.shapes.ShapeAdapter;

public class ImagePageProcessor implements ManagedImage {
    private final ImageCache imageCache = new ImageCache();
    private final PageSource pageSource;

    public ImagePageProcessor(PageSource source) {
        this.pageSource = source;
    }

    @Override
    public final boolean isDirty() {
        return false;
    }

    @Override
    public final RawDataSettings2 getSettings() {
        return null;
    }

    @Override
    public final void processTo(Rectangle2 rectangle, RawDataSettings2 settings, BytePixelSink sink) {
        throw new NotImplementedException2();
    }

    @Override
    public final void setPixelSink(Rectangle2 rectangle, PixelSink sink) {
        ImageBuffer imageBuffer = new ImageBuffer(this.pageSource.getBounds());
        // The page source draws into the buffer and returns a Flusher, which the next line runs
        // over the whole buffer's bounds before the layer is painted.
        Flusher flush = this.pageSource.render(imageBuffer, rectangle.copy());
        PaintUtils.flush(imageBuffer.getBounds().copy(), flush);
        this.appendImageLayer(imageBuffer, rectangle.copy());
        // Only the requested rectangle is written to the sink, even though the buffer covers the
        // full page bounds.
        imageBuffer.writeTo(rectangle.copy(), sink);
    }

    private void appendImageLayer(ImageBuffer imageBuffer, Rectangle2 rectangle) {
        PropertyRecord propertyRecord = (PropertyRecord) this.pageSource.getResource(TypeHelper.keyOf(PropertyRecord.class));
        // A page without a PropertyRecord resource gets no layer, and the buffer keeps the
        // rendered page as it is.
        if (propertyRecord == null) {
            return;
        }
        // The parent's min and max are passed to the shape renderer, but only the record bytes
        // decide whether the cached image is reused.
        Pair<Rectangle2, byte[]> render = imageCache.getOrRender(propertyRecord, pageSource.getParent().getMin(), pageSource.getParent().getMax());
        PixelSink[] collection = new PixelSink[2];
        // The mask covers the rendered image's size placed at the origin, so its coordinates start
        // at zero rather than at the position of the cached bounds.
        collection[0] = new AlphaMask(render.getSecond(), new Rectangle2(Point2.zero(), render.getFirst().getSize()));
        collection[1] = new PropertyReader(imageBuffer);
        FilterChain iSink = new FilterChain(collection);
        Painter painter = new Painter(imageBuffer, iSink);
        PaintUtils.paint(rectangle.copy(), painter);
    }

    private static class ImageCache {
        /**
         * Holds one byte array per record from the last render. It is null until the first call,
         * and that null forces the first render.
         */
        private byte[][] signatures;
        private byte[] imageData;
        private Rectangle2 cachedBounds = new Rectangle2();

        public final Pair<Rectangle2, byte[]> getOrRender(PropertyRecord propertyRecord, int min, int max) {
            // Render again only when the record bytes differ from the cached ones
            if (!this.matchesSignatures(propertyRecord.getRecords())) {
                this.storeSignatures(propertyRecord.getRecords());
                ShapeAdapter shapeAdapter = new ShapeAdapter(propertyRecord, min, max);
                this.imageData = shapeAdapter.render(true);
                shapeAdapter.getOutputBounds().copyTo(this.cachedBounds);
            }
            // The bounds are returned through copy(), but imageData is the cached array itself, so
            // a change to it alters the cached image.
            return new Pair<>(this.cachedBounds.copy(), this.imageData);
        }

        private boolean matchesSignatures(Record[] records) {
            // Example: with two cached records and three current ones, the counts differ, so the
            // image is rendered again without comparing any bytes.
            if (this.signatures == null || this.signatures.length != records.length) {
                return false;
            }
            for (int i = 0; i < records.length; i++) {
                byte[] bytes = records[i].toBytes();
                byte[] array = this.signatures[i];
                if (bytes.length != array.length) {
                    return false;
                }
                for (int j = 0; j < bytes.length; j++) {
                    // Masking both sides with 0xFF compares the same bits as comparing the bytes
                    // directly. Any differing byte forces a new render.
                    if ((0xFF & bytes[j]) != (0xFF & array[j])) {
                        return false;
                    }
                }
            }
            return true;
        }

        private void storeSignatures(Record[] records) {
            // Replaces the whole signature set, so the cache only ever matches the most recent
            // record list.
            this.signatures = new byte[records.length][];
            for (int i = 0; i < records.length; i++) {
                Record record = records[i];
                this.signatures[i] = record.toBytes();
            }
        }
    }
}
