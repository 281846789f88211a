/*
 * Reads a column count and a spacing value from a shape once, in the constructor, and returns them
 * through getters.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class PageSize2
{
	private int columnCount;
	private double spacing;

	PageSize2(ShapeNode5 shapeNode)
	{
		if (shapeNode.getKind() == 0)
		{
			// For kind 0 the content has to be a Renderer with a text frame; otherwise the
			// defaults are 2 columns and zero spacing.
			Renderer renderer = ArchiveUtil.safeCast(shapeNode.getContent(), Renderer.class);
			if (renderer == null || renderer.getTextFrame() == null)
			{
				columnCount = 2;
				spacing = 0.0;
			}
			else
			{
				ShapeProperties5 properties = renderer.getTextFrame().getBody().getProperties();
				columnCount = properties.getColumnCount();
				int totalSpacing = properties.getSpacingBefore() + properties.getSpacingAfter();
				// The int sum is divided by 12700.0; for example, 6350 + 6350 gives 1.0.
				spacing = totalSpacing / 12700.0;
			}
		}
		else
		{
			LinkedTextbox link = shapeNode.getShapeFormat();
			columnCount = link.getColumnCount();
			// In this branch the sum is kept as it is, with no division.
			spacing = link.getSpacingBefore() + link.getSpacingAfter();
		}
	}

	final int getColumnCount()
	{
		return columnCount;
	}

	final double getSpacing()
	{
		return spacing;
	}
}
