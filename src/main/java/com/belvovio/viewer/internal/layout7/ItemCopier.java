/*
 * Builds a new DecorationRenderer from the source's underlying data, copying the source's fill and
 * outline only when each flag asks for it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;

final class ItemCopier
{
	static DecorationRenderer copyOf(DecorationRenderer source, boolean copyFill, boolean copyOutline)
	{
		try
		{
			DecorationRenderer copy;
			(copy = new DecorationRenderer(source.getSource().getData())).setFill(copyFill ? source.getFill() : null);
			copy.setOutline(copyOutline ? source.getOutline() : null);
			return copy;
		}
		catch (Exception ex)
		{
			// Any failure is rethrown unchecked, so callers need not declare exceptions.
			throw new RuntimeException(ex);
		}
	}
}
