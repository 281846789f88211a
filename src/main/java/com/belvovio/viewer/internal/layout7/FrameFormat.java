/*
 * Format options type whose copyFormat builds a new instance through the copy constructor, which
 * hands the source on to the LoadOptions2 constructor.
 */
package com.belvovio.viewer.internal.layout7;

public class FrameFormat extends LoadOptions2
{
    private boolean noWrap;

    public FrameFormat()
    {
    }

    FrameFormat(LoadOptions2 other)
    {
        super(other);
    }

    @Override
    final LoadOptions2 copyFormat()
    {
        return new FrameFormat(this);
    }

    public boolean isNoWrap()
    {
        return this.noWrap;
    }
}
