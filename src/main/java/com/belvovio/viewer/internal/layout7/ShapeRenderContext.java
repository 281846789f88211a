/*
 * A mutable holder for what shape rendering passes around: the owning content provider, a resource
 * cache and the shape state. It also carries offset, scale, rotation, visibility, timestamp,
 * format and decoration settings that callers set and read. Nothing here computes. Owner, cache
 * and shape state are fixed by the constructor and have no setters; format and extra stay null
 * until set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;

final class ShapeRenderContext
{
    private ContentFilter format;
    private DecorationRenderer extra;
    private ContentProvider owner;
    private ResourceCache cache;
    private BoundsRect offset;
    private double scaleX;
    private double scaleY;
    private double rotation;
    private boolean visible;
    private long timestamp;
    private ShapeState shapeState;

    public ShapeRenderContext(ContentProvider c, ResourceCache store, ShapeState shapeState)
    {
        // The defaults are an empty offset rectangle, scaleY 1.0, rotation 1, not visible and
        // timestamp 0. scaleX is not assigned, so it keeps the Java default 0.0.
        this.offset = new BoundsRect();
        this.scaleY = 1.0;
        this.rotation = 1;
        this.visible = false;
        this.timestamp = 0;
        this.shapeState = shapeState;
        owner = c;
        cache = store;
    }

    public final ContentProvider getOwner()
    {
        return owner;
    }

    /**
     * Resources are fetched from the cache on each call rather than held here, and any exception
     * from the cache passes through.
     */
    public final ResourceTable getSource() throws Exception
    {
        return cache.getResources();
    }

    public final ContentFilter getFormat()
    {
        return format;
    }

    public final void setFormat(ContentFilter value)
    {
        format = value;
    }

    public final BoundsRect getOffset()
    {
        return offset;
    }

    public final void setOffset(BoundsRect value)
    {
        offset = value;
    }

    public final double getScaleX()
    {
        return scaleX;
    }

    public final void setScaleX(double value)
    {
        scaleX = value;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final void setTimestamp(long value)
    {
        timestamp = value;
    }

    public final double getScaleY()
    {
        return scaleY;
    }

    public final void setScaleY(double value)
    {
        scaleY = value;
    }

    public final double getRotation()
    {
        return rotation;
    }

    public final void setRotation(double value)
    {
        rotation = value;
    }

    public final DecorationRenderer getExtra()
    {
        return extra;
    }

    public final void setExtra(DecorationRenderer value)
    {
        extra = value;
    }

    public final ShapeState getShapeState()
    {
        return shapeState;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final void setVisible(boolean value)
    {
        visible = value;
    }
}
