/*
 * Works out the page size of a WMF image. It prefers a nonzero header bounding box, and otherwise
 * replays every record against an off-screen bitmap to collect the drawn bounds. getPageSize
 * chooses the path and caches the replay result. computePageSize drives the replay through
 * HandlerRegistry handlers that share one WmfDeviceContext, and transformBounds maps each record's
 * bounds through that context. The default size copied from the render settings in the constructor
 * sets the bitmap size, and with it the starting viewport and window.
 */
package com.belvovio.viewer.internal.page.state;

import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.HandlerRegistry;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.render5.RenderSettings;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.engine.core.shared.imaging.wmf.WmfImage;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

public class PageSizeCalculator {
    private WmfImage document;
    /**
     * Holds the replay result and stays null until computePageSize has run once.
     */
    private WmfPointQuad cachedSize = null;
    /**
     * Filled by copying the render settings' default size into it; its width and height size the
     * replay bitmap.
     */
    private IntSize pageContext = new IntSize();

    public PageSizeCalculator(WmfImage document, RenderSettings renderSettings) {
        this.document = document;
        renderSettings.getDefaultSize().copyTo(pageContext);
    }

    public final WmfPointQuad getPageSize() {
        if (cachedSize == null) {
            if (document.getRecordSet() != null) {
                IntRect size = document.getRecordSet().getHeader().getBoundingBox().copy();
                // A header box with zero width or height falls through to the replay. This branch
                // returns without setting cachedSize, so its result is rebuilt on every call.
                if (size.getWidth() != 0 && size.getHeight() != 0) {
                    // Each side is scaled to 96 per inch by the vertical DPI alone and rounded
                    // half-even; for example, 600 units at a vertical DPI of 300 become 192.
                    int width = TypeUtil.toInt(MathUtils.roundHalfEven(toPoints(size.getWidth())), 14);
                    int height = TypeUtil.toInt(MathUtils.roundHalfEven(toPoints(size.getHeight())), 14);
                    return new WmfPointQuad(size.copy(), new IntRect(0, 0, width, height));
                }
                cachedSize = computePageSize();
            } else {
                cachedSize = computePageSize();
            }
        }
        return cachedSize;
    }

    private float toPoints(int n) {
        return n / document.getVerticalDpi() * 96f;
    }

    private WmfPointQuad computePageSize() {
        WmfDeviceContext context = new WmfDeviceContext(document.getPageCount() == 2);
        BoundsHolder bounds = new BoundsHolder();
        RasterBitmap db = new RasterBitmap(pageContext.getWidth(), pageContext.getHeight());
        try {
            Graphics2 target = Graphics2.create(db);
            try {
                // One slot per object the header declares, for records that create and select
                // objects during the replay.
                Object[] objectTable = new Object[document.getHeader4().getNumberOfObjects()];
                context.setObjectTable(objectTable);
                context.setMapMode(8);
                // Viewport and window both start as the bitmap rectangle; records processed below
                // may change them.
                context.copyViewportTo(new IntRect(0, 0, db.getWidth(), db.getHeight()));
                context.copyWindowTo(context.getViewport().copy());

                Iterator records = document.getAttributes().getIterator();
                try {
                    FormatRecord record;
                    // The loop ends when the iterator is exhausted, or right after a record whose
                    // size is 0 has been processed.
                    do {
                        if (!records.hasNext()) {
                            break;
                        }
                        record = (FormatRecord)records.next();
                        // Handlers are looked up by the record's size value. A record with no
                        // handler contributes an empty holder and is otherwise skipped.
                        RecordProcessor handler = HandlerRegistry.getHandler(record.getSize());
                        BoundsHolder current = handler == null ? BoundsHolder.createEmpty() : handler.process(record, target, context);
                        // Only bounds that came from a record count. They are widened by the
                        // context's current extent bounds, mapped to device space and unioned into
                        // the running total; the first such result replaces the empty starting
                        // holder.
                        if (current.isFromSource()) {
                            IntRect r = current.getBounds().copy();
                            r.unionWith(context.getExtentBounds().copy());
                            if (bounds.isFromSource()) {
                                bounds.copyBoundsTo(IntRect.union(transformBounds(r.copy(), target, context).copy(), bounds.getBounds().copy()).copy());
                            } else {
                                bounds = new BoundsHolder(transformBounds(r.copy(), target, context).copy());
                            }
                        }
                    } while (record.getSize() != 0);
                } finally {
                    // The iterator is disposed even when a handler throws.
                    if (TypeUtil.isAssignable(records, Disposable.class)) {
                        ((Disposable)records).dispose();
                    }
                }

                EmfMetafile[] images = document.getImages();
                boolean hasPages = false;
                int pageWidth = 0;
                int pageHeight = 0;
                // The size from embedded images is the largest physical width and the largest
                // physical height, each taken independently over all images.
                if (images.length > 0) {
                    hasPages = true;
                    for (EmfMetafile image : images) {
                        pageWidth = MathUtils.maxInt(pageWidth, image.getPhysicalWidth());
                        pageHeight = MathUtils.maxInt(pageHeight, image.getPhysicalHeight());
                    }
                }
                IntRect window = context.getWindow().copy();
                // Negative extents are flipped so the window starts at its lower edge; x 100 with
                // width -40 becomes x 60 with width 40.
                if (window.getWidth() < 0) {
                    window.setX(window.getX() + window.getWidth());
                    window.setWidth(-window.getWidth());
                }
                if (window.getHeight() < 0) {
                    window.setY(window.getY() + window.getHeight());
                    window.setHeight(-window.getHeight());
                }
                // With no recorded bounds the size is a fixed 2 by 2. Embedded images take
                // priority over drawn bounds, and drawn bounds are passed on only when non-empty.
                if (!bounds.isFromSource()) {
                    return new WmfPointQuad(IntRect.roundOf(RectangleF2.fromRect(window).copy()).copy(), new IntRect(0, 0, 2, 2));
                } else if (hasPages) {
                    return new WmfPointQuad(IntRect.roundOf(RectangleF2.fromRect(window).copy()).copy(), new IntRect(0, 0, pageWidth, pageHeight));
                } else {
                    return !bounds.getBounds().isEmpty() ? new WmfPointQuad(window.copy(), window.copy(), context.getViewport().copy(), bounds.getBounds().copy()) : new WmfPointQuad(window.copy(), context.getViewport().copy());
                }
            } finally {
                if (target != null) {
                    target.dispose();
                }
            }
        } finally {
            if (db != null) {
                db.dispose();
            }
        }
    }

    /**
     * Wraps the rectangle, maps it by the context's current mapping transform, measures it against
     * the graphics and rounds the result to integers.
     */
    private IntRect transformBounds(IntRect bounds, Graphics2 graphics, WmfDeviceContext context) {
        ColorMatrix2 source = new ColorMatrix2(bounds.copy());
        source.transform(context.computeMappingTransform());
        return IntRect.roundOf(source.getBounds(graphics).copy());
    }
}
