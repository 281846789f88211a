/*
 * Lets callers attach extras to shapes and paragraphs: drawing callbacks, scale factors and
 * movable viewports. A shape with a tile action is rendered into a cleared page-sized off-screen
 * bitmap, and the callback then runs on that canvas. The bitmap is then drawn onto the target at
 * the origin. Text frames with any paragraph holding an item action follow the same route through
 * a second bitmap. Scale factors stretch a shape before the base render, and the geometry setters
 * move or resize shapes and shift their registered viewport. Both bitmaps are created on first use
 * and reused afterwards.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.cache3.LruCache;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.shapes3.core.images.FallbackImageHandler;
import com.belvovio.viewer.internal.shapes3.core.images.ImageHashKey;
import com.belvovio.viewer.internal.shapes3.core.rendering.RenderUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SubtractiveRandom;

import java.util.Iterator;

final class TileRenderer extends ShapeRenderContext {
    /**
     * Pixel size of both off-screen bitmaps, taken from the size given to create.
     */
    private final IntSize scratchSize = new IntSize();
    /**
     * Per-shape callbacks run on the off-screen canvas after the shape is drawn.
     */
    private final Dictionary2<ShapeElement, LayoutCallback>
            tileActions;
    /**
     * Per-paragraph callbacks run after a text frame is drawn off-screen.
     */
    private final Dictionary2<Paragraph2, LayoutCallback>
            itemActions;
    /**
     * Per-shape X and Y scale factors applied in renderTransformed.
     */
    private final Dictionary2<ShapeElement, PointF2>
            itemSizes;
    /**
     * One viewport per shape, created by getWrapper and shifted when the shape moves.
     */
    private final Dictionary2<ShapeElement, Viewport> wrappers;
    private RasterBitmap pageBuffer = null;
    private RasterBitmap itemPageBuffer = null;
    /**
     * A fixed seed of 0 gives every renderer the same sequence.
     */
    private final SubtractiveRandom sequence;

    public static TileRenderer create(PenDocumentRef document, IntSize size) {
        ShapeStyle5 style = new ShapeStyle5();
        style.angle = ShapeStyle5.calcAngle(size.copy());
        LruCache<ImageHashKey, FallbackImageHandler> cache =
                new LruCache<ImageHashKey, FallbackImageHandler>(ImageHashKey.class, FallbackImageHandler.class);
        return new TileRenderer(document, cache, style, size.copy());
    }

    private TileRenderer(PenDocumentRef document, LruCache<ImageHashKey, FallbackImageHandler> cache, ShapeStyle5 style, IntSize size) {
        super(document, cache, style);
        size.copyTo(this.scratchSize);
        this.tileActions = new Dictionary2<ShapeElement, LayoutCallback>();
        this.itemActions = new Dictionary2<Paragraph2, LayoutCallback>();
        this.itemSizes = new Dictionary2<ShapeElement, PointF2>();
        this.wrappers = new Dictionary2<ShapeElement, Viewport>();
        this.sequence = new SubtractiveRandom(0);
    }

    @Override
    public void render(BaseTextRenderer target, RangeSet shape, StrokeStyle stroke) {
        LayoutCallback[] holder = {null};
        // The one-element array acts as an out parameter for the lookup result.
        boolean found = tileActions.tryGetValue(shape, holder);
        LayoutCallback tileAction = holder[0];
        if (found) {
            // The buffer travels in an array so that ensureBuffer can create it and the field can
            // keep it.
            RasterBitmap[] buffer = {pageBuffer};
            ensureBuffer(buffer);
            pageBuffer = buffer[0];
            // The canvas gets the page dimensions, while the bitmap beneath it has the pixel size
            // from create.
            SizeF2 frameSize = ((PageSize2) getOwner().getPresentation().getPageSize()).getDimensions().toSizeF();
            Canvas2 pageCanvas = new Canvas2(pageBuffer, frameSize.getWidth(), frameSize.getHeight());
            try {
                // Cleared to ARGB 0 each time, so pixels from earlier shapes never show through.
                pageCanvas.getGraphics().clear(ArgbColor.fromInt(0).duplicate());
                renderTransformed(pageCanvas, shape, stroke);
                // The callback runs after the shape is drawn, so it works on the finished pixels.
                tileAction.accept(pageCanvas);
                RenderUtil.flush(pageCanvas.getCanvasSize());
            }
            finally {
                if (pageCanvas != null)
                    pageCanvas.dispose();
            }
            // Drawn at the origin because the canvas covers the whole page.
            target.drawImage(pageBuffer, 0, 0);
        }
        else
            renderTransformed(target, shape, stroke);
    }

    @Override
    public boolean applyEffect(BaseTextRenderer target, TextFrame frame, Matrix2 matrix) {
        boolean hasItem = false;
        // The scan runs only when item actions exist, and stops at the first paragraph that has
        // one.
        if (itemActions.size() > 0) {
            Iterator iterator = frame.getParagraphs().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    Paragraph2 p = (Paragraph2) iterator.next();
                    if (itemActions.containsKey(p)) {
                        hasItem = true;
                        break;
                    }
                }
            }
            finally {
                // The enumerator is disposed only if it implements Disposable.
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        if (hasItem) {
            boolean result;
            RasterBitmap[] buffer = {itemPageBuffer};
            ensureBuffer(buffer);
            itemPageBuffer = buffer[0];
            SizeF2 frameSize = ((PageSize2) getOwner().getPresentation().getPageSize()).getDimensions().toSizeF();
            Canvas2 pageCanvas = new Canvas2(itemPageBuffer, frameSize.getWidth(), frameSize.getHeight());
            try {
                pageCanvas.getGraphics().clear(ArgbColor.fromInt(0).duplicate());
                // The base effect is drawn onto the off-screen canvas instead of the target.
                result = super.applyEffect(pageCanvas, frame, matrix);
                // Callbacks run only after success, once per paragraph with an action, in
                // paragraph order.
                if (result) {
                    Iterator iterator = frame.getParagraphs().getEnumerator();
                    try {
                        while (iterator.hasNext()) {
                            Paragraph2 paragraph = (Paragraph2) iterator.next();
                            LayoutCallback[] holder = {null};
                            boolean found = itemActions.tryGetValue(paragraph, holder);
                            LayoutCallback cb = holder[0];
                            if (found)
                                cb.accept(pageCanvas);
                        }
                    }
                    finally {
                        if (TypeUtil.isAssignable(iterator, Disposable.class))
                            ((Disposable) iterator).dispose();
                    }
                }
            }
            finally {
                if (pageCanvas != null)
                    pageCanvas.dispose();
            }
            // On failure nothing reaches the target, not even the base drawing.
            if (result)
                target.drawImage(itemPageBuffer, 0, 0);
            return result;
        }
        // No paragraph has an action, so the frame is drawn straight onto the target.
        return super.applyEffect(target, frame, matrix);
    }

    private void renderTransformed(BaseTextRenderer target, RangeSet shape, StrokeStyle stroke) {
        PointF2 itemSize = new PointF2();
        PointF2[] holder = {itemSize};
        boolean found = itemSizes.tryGetValue(shape, holder);
        holder[0].copyTo(itemSize);
        if (found) {
            Rectangle2 pos = shape.getShapeFrame();
            // Translating to the frame corner, scaling, then translating back scales about the
            // frame's top-left. With the frame at (100,50) and scale (2,1), point (110,60) goes to
            // (120,60).
            Matrix2 m = new Matrix2();
            m.applyTranslate(pos.getX(), pos.getY());
            m.applyScale(itemSize.X, itemSize.Y);
            m.applyTranslate(-pos.getX(), -pos.getY());
            target.concatTransform(m);
            // The finally block pops the transform even if the base render throws.
            try {
                super.render(target, shape, stroke);
            }
            finally {
                target.popTransform();
            }
        }
        else
            super.render(target, shape, stroke);
    }

    private void ensureBuffer(RasterBitmap[] bitmap) {
        if (bitmap[0] == null) {
            // The bitmap is created at scratchSize with the fixed format constant, only when the
            // slot is still null.
            bitmap[0] = new RasterBitmap(scratchSize.getWidth(), scratchSize.getHeight(), 2498570);
            float dpi = 96f;
            bitmap[0].setResolution(dpi, dpi);
        }
    }

    /**
     * The action and scale maps are emptied, but the viewports in wrappers are kept.
     */
    final void clearCaches() {
        this.tileActions.clear();
        this.itemActions.clear();
        this.itemSizes.clear();
    }

    final SubtractiveRandom getSequence() {
        return this.sequence;
    }

    final void putTileAction(ShapeElement shape, LayoutCallback action) {
        tileActions.set_Item(shape, action);
    }

    final void putItemAction(Paragraph2 paragraph, LayoutCallback action) {
        itemActions.set_Item(paragraph, action);
    }

    final void putItemSize(ShapeElement shape, PointF2 size) {
        // A copy is stored, so later changes to the caller's point do not reach the map.
        itemSizes.set_Item(shape, size.copy());
    }

    final boolean tryGetItemSize(ShapeElement shape, PointF2[] size) {
        return itemSizes.tryGetValue(shape, size);
    }

    final void removeItemSize(ShapeElement shape, PointF2 size) {
        // Sets the location from the given point. The shape must be a RangeSet, and its viewport
        // moves only when setLocation returns true.
        boolean result = ((RangeSet)shape).setLocation(size.copy());
        if (result)
            updateWrapper(shape, size.copy());
    }

    final void setAxisPosition(ShapeElement shape, boolean vert, float value) {
        // vert true writes X; false writes Y.
        if (vert)
            shape.setX(value);
        else
            shape.setY(value);
        Rectangle2 rect = shape.getShapeFrame();
        // The viewport is given the frame's new top-left corner.
        updateWrapper(shape, new PointF2(rect.getX(), rect.getY()));
    }

    final void setDimension(RangeSet shape, boolean vert, float dimension) {
        // A negative dimension is used by its absolute value.
        if (dimension < 0)
            dimension = -dimension;
        Rectangle2 pos = shape.getShapeFrame();
        PointF2 point = new PointF2(pos.getX(), pos.getY());
        PointF2 size = new PointF2(pos.getWidth(), pos.getHeight());
        // The shape shifts by a quarter of the size change. Vertically, width 100 with dimension
        // 60 gives pix 10, so x rises by 10 and the width becomes 60.
        float pix = ((vert ? size.X : size.Y) - dimension) / 4;
        if (vert) {
            size.X = dimension;
            point.X += pix;
        }
        else {
            size.Y = dimension;
            point.Y += pix;
        }
        shape.setSize(size.copy());
        shape.setLocation(point.copy());
        // The viewport follows the new location.
        updateWrapper(shape, point.copy());
    }

    public final Viewport getWrapper(RangeSet shape) {
        Viewport wrapper;
    	Viewport[] holder = {null};
        boolean found = wrappers.tryGetValue(shape, holder);
        wrapper = holder[0];
        // An existing viewport is locked and returned; otherwise a new one bound to this renderer
        // is registered for the shape.
        if (found)
            wrapper.lock();
        else {
            wrapper = new Viewport(shape, this);
            wrappers.addItem(shape, wrapper);
        }
        return wrapper;
    }

    final void removeWrapper(Viewport wrapper) {
        // The entry is found through the viewport's owner shape.
        wrappers.removeItemByKey(wrapper.owner);
    }

    private void updateWrapper(ShapeElement shape, PointF2 offset) {
        Viewport[] holder = {null};
        boolean found = wrappers.tryGetValue(shape, holder);
        Viewport wrapper = holder[0];
        // Shapes without a registered viewport are ignored.
        if (found)
            wrapper.translate(offset.copy());
    }
}
