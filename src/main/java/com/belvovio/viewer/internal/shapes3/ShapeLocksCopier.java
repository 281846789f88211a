/*
 * Copies group formatting from a locks element into paragraph settings through PropertyMapper, and
 * does nothing when locks is null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocksElement;

class ShapeLocksCopier
{
	public static void copyLocks(ParagraphSettings settings, ShapeLocksElement locks)
	{
		if (locks == null)
		{
			return;
		}

		PropertyMapper.copyGroupFormat(settings, locks);
	}
}
