/*
 * Wraps a raw lookup flag word. Only bit 0x0010 is tested: 0x0018 gives true and 0x0008 gives
 * false.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

public class LookupFlags
{
    private int flags;

    public LookupFlags(int flags)
    {
	this.flags = flags;
    }

    public final boolean isUseMarkFilteringSet()
    {
	return (0xffff & this.flags & 0x0010) != 0;
    }
}
