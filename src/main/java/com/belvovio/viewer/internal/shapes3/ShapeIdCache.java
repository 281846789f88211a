package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

/**
 * Hands out increasing long ids on behalf of an owning RenderContext3.
 */
class ShapeIdCache
{
    ShapeIdCache(RenderContext3 owner)
    {
        lastKey = -1;
        nextId = 1;
        this.owner = owner;
        valueCache =
        new Dictionary2<

            Long, Object>();
    }

    public RenderContext3 getOwner()
    {
        return owner;
    }

    private RenderContext3 owner;
    private int lastKey;
    private Dictionary2<Long, Object> valueCache;
    private long nextId;

    /**
     * Increments before returning. Because nextId starts at 1, the first call returns 2 and the
     * next returns 3, and one cache never repeats an id.
     */
    long allocateId()
    {
        long id = nextId + 1;
        nextId = id;
        return id;
    }
}
