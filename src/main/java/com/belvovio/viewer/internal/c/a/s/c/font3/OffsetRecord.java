/*
 * Passes its tag and offset to the ContextSubtable constructor and adds nothing else.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class OffsetRecord extends ContextSubtable
{
	public OffsetRecord(long tag, int offset)
	{
		super(tag, offset);
	}
}
