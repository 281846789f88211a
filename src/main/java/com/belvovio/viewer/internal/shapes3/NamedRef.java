/*
 * Pairs a text portion with a name and an owning style, and as a TextSource reports the name
 * rather than the portion's text; depth is a plain mutable value with no range checks.
 */
package com.belvovio.viewer.internal.shapes3;

final class NamedRef implements TextSource
{
    public final TextStyle3 owner;

    public final String name;

    public final com.belvovio.viewer.internal.shapes3.TextPortion source;

    private int depth;

    public final int getDepth()
    {
        return this.depth;
    }

    public final void setDepth( int depth )
    {
        this.depth = depth;
    }

    NamedRef( TextPortion source, String name, TextStyle3 owner )
    {
        this.source = source;
        this.name = name;
        this.owner = owner;
    }

    @Override
    public final String getTextInternal()
    {
        return this.name;
    }
}
