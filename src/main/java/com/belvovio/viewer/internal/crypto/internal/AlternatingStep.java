/*
 * Emits a dash pattern onto the context's canvas as steps that alternate between horizontal and
 * vertical, starting on the axis of the shared instance used; a null canvas draws nothing, and the
 * style id is 0.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;

final class AlternatingStep extends PatternBase
{
	private boolean horizontalFirst;
	public static AlternatingStep horizontal = new AlternatingStep(true);
	public static AlternatingStep vertical = new AlternatingStep(false);

	private AlternatingStep(boolean horizontalFirst)
	{
		this.horizontalFirst = horizontalFirst;
	}

	@Override
	public final void applyPattern(DrawContext context, ArrayList<PatternStep> pattern)
	{
		if (context.getCanvas() == null)
			return;

		// Example: lengths 3, 5, 2 on the horizontal instance give dashes (3,0), (0,5), (2,0).
		boolean horizontal = horizontalFirst;
		int index = 0;

		while (index < pattern.size())
		{
			double length = pattern.get(index++).getLength();

			if (horizontal)
				// Horizontal step
				context.getCanvas().addDash(length, 0.0);
			else
				// Vertical step
				context.getCanvas().addDash(0.0, length);

			// Alternate between horizontal and vertical steps.
			horizontal = !horizontal;
		}
	}

	@Override
	protected final int getStyleId()
	{
		return 0;
	}
}
