/*
 * Supplies new default geometry values: a 1024-by-1024 rectangle at the origin and a size whose
 * second component is -1024.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;

public class DefaultGeometry
{
	public static RectangleF2 createDefaultRectangle()
	{
		return new RectangleF2(0.0F, 0.0F, 1024.0F, 1024.0F);
	}

	public static TextSize createDefaultPoint()
	{
		return new TextSize(1024.0F, -1024.0F);
	}
}
