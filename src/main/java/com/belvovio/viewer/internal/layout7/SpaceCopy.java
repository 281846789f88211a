/*
 * Border settings that can set themselves as a Content2's border and produce a same-type copy
 * through copyTo.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Content2;

final class SpaceCopy extends BorderBase
{
	public final void applyTo(Content2 content)
	{
		content.getBorders().set(this.toBorder());
	}

	public final BorderBase copy()
	{
		BorderBase clone = new SpaceCopy();
		this.copyTo(clone);
		return clone;
	}
}
