/*
 * Same layout as LutOffsetTag under another signature, but with useCountA cleared so A takes
 * segmentCount and B and C take altSegmentCount.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.tags;

import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;

class LutTagAlt extends LutOffsetTag
{
	public static final int Signature = 0x6D414220;

	public LutTagAlt()
	{
		this.useCountA = false;
	}

	protected void checkSignature()
	{
		if (this.signature != Signature)
		{
			throw new TagMismatchException();
		}
	}
}
