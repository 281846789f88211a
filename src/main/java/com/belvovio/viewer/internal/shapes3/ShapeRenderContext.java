/*
 * Holds per-shape render settings read once from a ShapeStyle5, together with a shared image
 * cache, and drives drawing of one shape through render. render resolves a ShapeHolder, makes it
 * the active handler only when it was just created and none is active, delegates to the scope's
 * context, then clears the handler once it reports the shape removed. The static helpers look up
 * cached FallbackImageHandler entries by key, while findKeyForValue searches the cache the other
 * way, by source object.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.cache3.LruCache;
import com.belvovio.viewer.internal.shapes3.common.imaging.ImageHashKey;
import com.belvovio.viewer.internal.shapes3.common.imaging.FallbackImageHandler;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.SourceException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.shapes3.exceptions.RenderException;

import java.util.Iterator;

/**
 * Context for rendering a shape.
 */
class ShapeRenderContext {
    private final SlideNode owner;
    private final LruCache<ImageHashKey, FallbackImageHandler> cache;
    private final boolean visible;
    private final PresentationFill styleSettings;
    private final float opacity;
    private final boolean locked;
    private final boolean filled;
    private final int alpha;
    private final float scale;
    private final int lineWidth;
    private final boolean rightToLeft;
    private final boolean clipped;
    /**
     * Set only by render or setActiveHandler; render clears it when removeShape returns true for
     * the shape just drawn.
     */
    private ShapeHolder activeHandler;
    private RectangleF2 clipState = new RectangleF2();
    private Visitor pendingStyle;

    /**
     * Initializes a new instance of the ShapeRenderContext class.
     */
    public ShapeRenderContext(SlideNode shape, LruCache<ImageHashKey, FallbackImageHandler> cache, ShapeStyle5 style) {
        // Each field takes the style field assigned to it, and the names do not always match.
        // opacity takes miterLimit, locked takes antiAlias, filled takes dashed, scale takes
        // strokeWidth, lineWidth takes dpi, rightToLeft takes fillEnabled and clipped takes
        // textEnabled.
        this.owner = shape;
        this.cache = cache;
        this.visible = style.visible;
        this.styleSettings = style.strokeSource;
        this.opacity = style.miterLimit;
        this.locked = style.antiAlias;
        this.filled = style.dashed;
        // Masking keeps the low eight bits, so alpha is always 0 to 255. For example, 300 (0x12C)
        // becomes 44 (0x2C).
        this.alpha = style.opacity & 0xFF;
        this.scale = style.strokeWidth;
        this.lineWidth = style.dpi;
        this.rightToLeft = style.fillEnabled;
        this.clipped = style.textEnabled;
    }

    public final SlideNode getOwner() {
        return owner;
    }

    /**
     * Walks a snapshot of the cache and returns the key of the first entry whose handler has a
     * source that is the very same object as value. Objects that are only equal do not match. It
     * returns null when nothing matches or the cache is empty. The finally block disposes the
     * iterator on every exit when it is Disposable.
     */
    public final ImageHashKey findKeyForValue(PixelFormats value) {
        Iterator<KeyValuePair2<ImageHashKey, FallbackImageHandler>> iterator = cache.snapshot().getIterator();
        try {
            KeyValuePair2<ImageHashKey, FallbackImageHandler> item;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                item = iterator.next();
            } while (!item.getValue().hasSource() || !ObjectUtils.referenceEquals(value, item.getValue().getSource()));
            return item.getKey();
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final boolean isVisible() {
        return visible;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final boolean isFilled() {
        return filled;
    }

    public final boolean isClipped() {
        return clipped;
    }

    public final float getOpacity() {
        return opacity;
    }

    public final int getAlpha() {
        return alpha;
    }

    public final float getScale() {
        return scale;
    }

    public final Visitor getPendingStyle() {
        return pendingStyle;
    }

    public final void setPendingStyle(Visitor value) {
        pendingStyle = value;
    }

    public final int getLineWidth() {
        return lineWidth;
    }

    public final boolean isRightToLeft() {
        return rightToLeft;
    }

    public final LruCache<ImageHashKey, FallbackImageHandler> getCache() {
        return cache;
    }

    public final RectangleF2 getClipState() {
        return clipState.copy();
    }

    public final void setClipState(RectangleF2 value) {
        clipState = value.copy();
    }

    public final ShapeHolder getActiveHandler() {
        return activeHandler;
    }

    public final void setActiveHandler(ShapeHolder value) {
        activeHandler = value;
    }

    public void render(BaseTextRenderer renderer, Shape5 scope, LockGuard handle) {
        try {
            // One-element array through which ShapeHolderResolver reports whether it created the
            // holder.
            boolean[] created = new boolean[]{false};
            ShapeHolder shape = ShapeHolderResolver.resolve(scope, this, renderer, created);
            // An active handler already in place is never replaced here.
            if (created[0] && getActiveHandler() == null) {
                setActiveHandler(shape);
            }
            scope.getContext().render(renderer, this, handle);
            // The handler checked here may have been set by an earlier call, not this one.
            if (getActiveHandler() != null && getActiveHandler().removeShape(scope)) {
                setActiveHandler(null);
            }
        } catch (SourceException e) {
            if (TypeUtil.isInstance(renderer, Canvas2.class)) {
                throw new TextException("Thumbnail drawing aborted.", e);
            }
            throw e;
        } catch (RenderException ex) {
            throw ex;
        } catch (RuntimeException e) {
            CommonUtil.ignoreException(e);
        }
    }

    /**
     * Pushes matrix onto the renderer, lets the frame's text provider draw with this context, and
     * returns its result. Popping in finally keeps pushes and pops paired even when drawing
     * throws.
     */
    public boolean applyEffect(BaseTextRenderer renderer, TextFrame particle, Matrix2 matrix) {
        renderer.concatTransform(matrix);
        try {
            return particle.textProvider.draw(renderer, this);
        } finally {
            renderer.popTransform();
        }
    }

    public void prepare(SvgSlideRenderer tool, TextPortion target, TextFrame particle) {
    }

    // Returns the cached entry when it is usable, otherwise a new entry built from the image data.
    static FallbackImageHandler loadOrCreateEntry(ShapeRenderContext context, ImageHashKey key, CachedImage data) {
        FallbackImageHandler entry = null;
        // With a null context the cache is skipped and a new entry is always built from data.
        if (context != null) {
            // tryGetValue writes its result into the one-element array, which starts out holding
            // null.
            FallbackImageHandler[] v = new FallbackImageHandler[]{entry};
            context.getCache().tryGetValue(key, v);
            entry = v[0];
        }
        // A cached entry is reused when it is valid or has a source. The newly built entry is not
        // stored back into the cache here.
        if (entry == null || !(entry.isValid() || entry.hasSource())) {
            entry = new FallbackImageHandler(data.parseInfo(), data.getBinaryData());
        }
        return entry;
    }

    // Returns the cached entry when it is usable, otherwise null.
    static FallbackImageHandler findEntry(ShapeRenderContext context, ImageHashKey key, CachedImage data) {
        FallbackImageHandler entry = null;
        if (context != null) {
            FallbackImageHandler[] v = new FallbackImageHandler[]{entry};
            context.getCache().tryGetValue(key, v);
            entry = v[0];
        }
        // Same usability test as loadOrCreateEntry, but a miss or a null context gives null
        // instead of a new entry.
        if (entry == null || !(entry.isValid() || entry.hasSource())) {
            return null;
        }
        return entry;
    }

}
