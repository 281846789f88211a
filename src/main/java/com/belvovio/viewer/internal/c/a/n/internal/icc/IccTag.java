/*
 * Base for parsed profile tags: type holds the tag's leading signature and reserved the next 32
 * bits, and create picks the subclass through IccTagFactory.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

public abstract class IccTag
{
    protected int type;
    protected long reserved;
    
    public static IccTag create(final int signature) {
        return IccTagFactory.create(signature);
    }
    
    public abstract void readFrom(final IccReader reader);
    
    protected abstract void validateHeader();
}
