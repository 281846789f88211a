/*
 * Lays out a node's children one after another along a single axis and shrinks them when they
 * overflow. arrangeNode first rescales anchored spans, then measures the stacked children and
 * places them with arrangeChildren. It then shifts the children out of negative coordinates and
 * finally either scales them, trims anchored shapes or records the measured size. scaleChildren
 * applies ratios between a target size and the node's size to each child, then writes the target
 * size into every GroupLayout node of the subtree.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import java.util.Iterator;

/**
 * Implements a vertical or horizontal stacking layout algorithm.
 * Arranges child nodes in a single row or column, with automatic scaling
 * to fit within the computed extent.
 */
class StackLayout extends SmartArtLayoutAlgorithm 
{
	@Override
	public boolean scaleChildren(LayoutBlock node, SizeF size) 
	{
		// A target width of 50 against a scaled width of 100 gives a width ratio of 0.5, applied
		// to each ordinary child under key 61 when isScaleReduced accepts it.
		double widthRatio = size.getWidth() / node.getBoxStyle().getScaledWidth();
		double heightRatio = size.getHeight() / node.getBoxStyle().getScaledHeight();
		
		Iterator iterator = node.getChildren().iterateItems();
		try
		{
			while (iterator.hasNext())
			{
				LayoutBlock layoutBlock = (LayoutBlock) iterator.next();
				// Children run by an ArcConnector are measured against their own bound size; a
				// zero bound gives 1.0 for that axis.
				if (TypeUtil.isInstance(layoutBlock.getStrategy(), ArcConnector.class)) 
				{
					double ratioX = layoutBlock.getBoxStyle().getBoundWidth() != 0.0 ? size.getWidth() / layoutBlock.getBoxStyle().getBoundWidth() : 1.0;
					double ratioY = layoutBlock.getBoxStyle().getBoundHeight() != 0.0 ? size.getHeight() / layoutBlock.getBoxStyle().getBoundHeight() : 1.0;
					if (isScaleReduced(ratioX)) 
					{
						layoutBlock.scaleValue(ratioX, 61);
					}
					if (isScaleReduced(ratioY)) 
					{
						layoutBlock.scaleValue(ratioY, 15);
					}
				} 
				else 
				{
					if (isScaleReduced(widthRatio)) 
					{
						layoutBlock.scaleValue(widthRatio, 61);
					}
					if (isScaleReduced(heightRatio)) 
					{
						layoutBlock.scaleValue(heightRatio, 15);
					}
				}
			}
		}
		finally
		{
			if (TypeUtil.canCast(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// After the ratios are applied, the target size goes into every GroupLayout node of the
		// subtree, this node included; the result reports whether either node-level ratio was
		// reduced, ignoring the per-child arc ratios.
		scaleChildren2(node, size.copy());
		return isScaleReduced(widthRatio) || isScaleReduced(heightRatio);
	}

	private static void scaleChildren2(LayoutBlock node, SizeF size)
	{
		if (TypeUtil.isInstance(node.getStrategy(), GroupLayout.class)) 
		{
			node.setValue(61, size.getWidth());
			node.setValue(15, size.getHeight());
		}
		Iterator iterator = node.getChildren().iterateItems();
		try
		{
			while (iterator.hasNext())
			{
				scaleChildren2((LayoutBlock) iterator.next(), size.copy());
			}
		}
		finally
		{
			if (TypeUtil.canCast(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	public boolean arrangeNode(LayoutBlock node) 
	{
		// Anchored spans are rescaled before measuring, so the content size below reflects their
		// new values.
		adjustSpanItems(node);
		SizeF contentSize = measureContent(node).copy();
		SizeF constraint = node.getBoxStyle().getChildExtent(true).copy();
		SizeF secondaryConstraint = node.getBoxStyle().getChildExtent(false).copy();
		SizeF measuredSize = new SizeF();
		// In horizontal flow the width comes from the primary child extent and the height from the
		// content, with the bound width capped by the secondary extent; vertical flow mirrors
		// this.
		if (isHorizontalFlow()) 
		{
			measuredSize = new SizeF(constraint.getWidth(), contentSize.getHeight());
			node.getBoxStyle().setBoundWidth(MathUtils.minDouble(secondaryConstraint.getWidth(), measuredSize.getWidth()));
			node.getBoxStyle().setBoundHeight(measuredSize.getHeight());
		} 
		else 
		{
			measuredSize = new SizeF(contentSize.getWidth(), constraint.getHeight());
			node.getBoxStyle().setBoundWidth(measuredSize.getWidth());
			node.getBoxStyle().setBoundHeight(MathUtils.minDouble(secondaryConstraint.getHeight(), measuredSize.getHeight()));
		}
		node.getBoxStyle().setBaseWidth(measuredSize.getWidth());
		node.getBoxStyle().setBaseHeight(measuredSize.getHeight());
		SizeF computedExtent = computeExtent(node).copy();
		double widthScale = measuredSize.getWidth() == 0.0 ? 1.0 : computedExtent.getWidth() / measuredSize.getWidth();
		double heightScale = measuredSize.getHeight() == 0.0 ? 1.0 : computedExtent.getHeight() / measuredSize.getHeight();
		boolean isScaleProportional = getConfig().getMode() == 1;
		// Proportional mode (mode 1) takes the smaller scale, so 0.8 and 0.5 give 0.5; otherwise
		// horizontal flow uses the height scale and vertical flow the width scale.
		double finalScale = isScaleProportional ? MathUtils.minDouble(widthScale, heightScale) : (isHorizontalFlow() ? heightScale : widthScale);
		applyOffset(node, getConfig().getHorizontalAlignment(), getConfig().getVerticalAlignment());
		arrangeChildren(node);
		// minX and minY start at 0, so only negative child positions lower them; children with
		// neither base width nor base height above 0 are ignored.
		double minX = 0.0;
		double minY = 0.0;
		
		Iterator iterator = node.getChildren().iterateItems();
		try
		{
			while (iterator.hasNext())
			{
				NodeInfo nodeInfo = ((LayoutBlock) iterator.next()).getBoxStyle();
				if (!(nodeInfo.getBaseWidth() > 0.0) && !(nodeInfo.getBaseHeight() > 0.0))
				{
					continue;
				}
				double x = nodeInfo.getX();
				double y = nodeInfo.getY();
				if (x < minX) 
				{
					minX = x;
				}
				if (y < minY) 
				{
					minY = y;
				}
			}
		}
		finally
		{
			if (TypeUtil.canCast(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		// All children, including the ignored ones, are shifted by the negated minimum: x
		// positions -5 and 10 become 0 and 15.
		if (minX != 0.0 || minY != 0.0) 
		{
			Iterator moveIterator = node.getChildren().iterateItems();
			try
			{
				while (moveIterator.hasNext())
				{
					((LayoutBlock) moveIterator.next()).getBoxStyle().move(-minX, -minY);
				}
			}
			finally
			{
				if (TypeUtil.canCast(moveIterator, Disposable.class))
				{
					((Disposable) moveIterator).dispose();
				}
			}
		}
		boolean hasTextShapes = false;
		ItemList<LayoutBlock> adjustedShapesList = new ItemList<LayoutBlock>();
		// Starts at Double.MAX_VALUE so the first collected descendant sets it; it ends as the
		// smallest value any anchored descendant holds under its marker's shape type.
		double nodeWidth = Double.MAX_VALUE;
		if (node.getAnchors() != null) 
		{
			
			for (MarkerElement marker : node.getAnchors().getMarkers())
			{
				Iterator descendantIterator = marker.collectAllDescendants(node).iterateItems();
				try
				{
					while (descendantIterator.hasNext())
					{
						LayoutBlock descendant = (LayoutBlock) descendantIterator.next();
						if (!adjustedShapesList.containsItem(descendant)) 
						{
							adjustedShapesList.addItem(descendant);
							nodeWidth = MathUtils.minDouble(nodeWidth, descendant.getValue(marker.getShapeType()));
						}
						hasTextShapes |= descendant.getBoxStyle().isInvisible() && descendant.getBoxStyle().hasVisibleText();
					}
				}
				finally
				{
					if (TypeUtil.canCast(descendantIterator, Disposable.class))
					{
						((Disposable) descendantIterator).dispose();
					}
				}
			}
		}
		// Trimming is chosen only when some anchored descendant is invisible with visible text and
		// one of the scales, plus a 0.01 tolerance, is reduced; every other case takes the scaling
		// path.
		if (!hasTextShapes || (!isScaleReduced(widthScale + 0.01) && !isScaleReduced(heightScale + 0.01))) 
		{
			// Horizontal flow always scales key 15 and adds key 61 only in proportional mode;
			// vertical flow does the reverse. Each child's strategy then adjusts the child to the
			// same scale, and computed values are reset before returning false.
			if (isScaleReduced(finalScale + 0.01)) 
			{
				Iterator scaleIterator = node.getChildren().iterateItems();
				try
				{
					while (scaleIterator.hasNext())
					{
						LayoutBlock layoutBlock = (LayoutBlock) scaleIterator.next();
						if (isHorizontalFlow()) 
						{
							if (isScaleProportional) 
							{
								layoutBlock.scaleValue(finalScale, 61);
							}
							layoutBlock.scaleValue(finalScale, 15);
						} 
						else 
						{
							if (isScaleProportional) 
							{
								layoutBlock.scaleValue(finalScale, 15);
							}
							layoutBlock.scaleValue(finalScale, 61);
						}
						layoutBlock.getStrategy().adjustNode(layoutBlock, finalScale);
					}
				}
				finally
				{
					if (TypeUtil.canCast(scaleIterator, Disposable.class))
					{
						((Disposable) scaleIterator).dispose();
					}
				}
				node.resetComputedValues();
				return false;
			}
			// When no scaling is needed, a node with a parent stores the measured width and height
			// as overrides under keys 61 and 15, and true is returned.
			if (node.getParentNode() != null) 
			{
				node.setOverride(61, measuredSize.getWidth());
				node.setOverride(15, measuredSize.getHeight());
			}
			return true;
		}
		
		Iterator trimIterator = adjustedShapesList.iterateItems();
		try
		{
			while (trimIterator.hasNext())
			{
				BulletListLayout.trimWidth((LayoutBlock) trimIterator.next(), nodeWidth);
			}
		}
		finally
		{
			if (TypeUtil.canCast(trimIterator, Disposable.class))
			{
				((Disposable) trimIterator).dispose();
			}
		}
		return false;
	}

	private SizeF computeExtent(LayoutBlock node)
	{
		// A zero value means no limit and becomes positive infinity; a rule value replaces the
		// extent only when it is a number and larger. Value 100 with rule 150 gives 150, and value
		// 0 stays infinite.
		double extentWidth = node.getValue(61);
		double extentHeight = node.getValue(15);
		if (extentWidth == 0.0) 
		{
			extentWidth = Double.POSITIVE_INFINITY;
		}
		if (extentHeight == 0.0) 
		{
			extentHeight = Double.POSITIVE_INFINITY;
		}
		double fixedWidth = node.getRuleValue(61);
		double fixedHeight = node.getRuleValue(15);
		if (!DoubleHelper.isNaN(fixedWidth) && fixedWidth > extentWidth) 
		{
			extentWidth = fixedWidth;
		}
		if (!DoubleHelper.isNaN(fixedHeight) && fixedHeight > extentHeight) 
		{
			extentHeight = fixedHeight;
		}
		return new SizeF(extentWidth, extentHeight);
	}

	private void arrangeChildren(LayoutBlock node)
	{
		int firstDimension = getConfig().getFirstDimension();
		// First dimensions 1 and 3 walk the children from last to first, so the last child is
		// placed at offset 0.
		boolean isReversed = firstDimension == 1 || firstDimension == 3;
		int childCount = node.getChildren().size();
		double offsetX = 0.0;
		double offsetY = 0.0;
		// In horizontal flow each child sits at a running y offset that grows by each child's
		// scaled height and is aligned across the node width; vertical flow stacks widths along x
		// and aligns across the height.
		for (int i = isReversed ? childCount - 1 : 0; isReversed ? i >= 0 : i < childCount; i += isReversed ? -1 : 1)
		{
			LayoutBlock child = node.getChildren().get_Item(i);
			if (isHorizontalFlow()) 
			{
				offsetY += alignItemX(child, offsetY, node.getBoxStyle().getScaledWidth(), getConfig().getSecondDimension());
			} 
			else 
			{
				offsetX += alignItemY(child, offsetX, node.getBoxStyle().getScaledHeight(), getConfig().getThirdDimension());
			}
		}
	}

	private double alignItemX(LayoutBlock child, double currentY, double totalWidth, int alignment)
	{
		double offset = 0.0;
		// Alignment 2 centers and 3 right-aligns: a 40-wide child in a 100-wide node gets offset
		// 30 or 60, and any other value keeps 0.
		if (alignment == 2) 
		{
			offset = (totalWidth - child.getBoxStyle().getScaledWidth()) / 2.0;
		} 
		else if (alignment == 3) 
		{
			offset = totalWidth - child.getBoxStyle().getScaledWidth();
		}
		child.getBoxStyle().setLocation(new DoublePoint(offset, currentY));
		return child.getBoxStyle().getScaledHeight();
	}

	private double alignItemY(LayoutBlock child, double currentX, double totalHeight, int alignment)
	{
		// Same rule as alignItemX on the other axis; it returns the scaled width, which the caller
		// adds to the running x offset.
		double offset = 0.0;
		if (alignment == 2) 
		{
			offset = (totalHeight - child.getBoxStyle().getScaledHeight()) / 2.0;
		} 
		else if (alignment == 3) 
		{
			offset = totalHeight - child.getBoxStyle().getScaledHeight();
		}
		child.getBoxStyle().setLocation(new DoublePoint(currentX, offset));
		return child.getBoxStyle().getScaledWidth();
	}

	@Override
	public DoublePoint measureNode(LayoutBlock node) 
	{
		double sizeX = 0.0;
		double sizeY = 0.0;
		LayoutBlock validLayoutBlock = null;
		LayoutBlock parentNode = node.getParent();
		if (parentNode != null) 
		{
			// The forward scan starts at getIndexInParent() and the backward scan at
			// getIndexInParent() - 2, so the entry at getIndexInParent() - 1 is skipped by both;
			// the first sibling with a non-zero base size wins, and the node itself is used when
			// none has one.
			int startIndex = node.getIndexInParent() - 1;
			for (int i = startIndex + 1; i < parentNode.getChildren().size(); i++)
			{
				LayoutBlock layoutBlock = parentNode.getChildren().get_Item(i);
				if (layoutBlock.getBoxStyle().getBaseWidth() != 0.0 || layoutBlock.getBoxStyle().getBaseHeight() != 0.0)
				{
					validLayoutBlock = layoutBlock;
					break;
				}
			}
			if (validLayoutBlock == null) 
			{
				for (int i = startIndex - 1; i >= 0; i--)
				{
					LayoutBlock layoutBlock = parentNode.getChildren().get_Item(i);
					if (layoutBlock.getBoxStyle().getBaseWidth() != 0.0 || layoutBlock.getBoxStyle().getBaseHeight() != 0.0)
					{
						validLayoutBlock = layoutBlock;
						break;
					}
				}
			}
		}
		if (validLayoutBlock == null) 
		{
			validLayoutBlock = node;
		}
		double adjWidth = MathUtils.absDouble(validLayoutBlock.getBoxStyle().getBaseWidth());
		double adjHeight = MathUtils.absDouble(validLayoutBlock.getBoxStyle().getBaseHeight());
		DoublePoint boundMargin = node.getMargin().toPoint();
		double boundWidth = node.getBoxStyle().getBaseWidth();
		double boundHeight = node.getBoxStyle().getBaseHeight();
		DoublePoint offset = node.getOffset().toPoint();
		// In horizontal flow x is (offset + margin) times the node's base width, while y scales
		// the margin by the chosen sibling's absolute base height; vertical flow swaps the roles.
		if (isHorizontalFlow()) 
		{
			sizeX = (offset.getX() + boundMargin.getX()) * boundWidth;
			sizeY = (offset.getY() * boundHeight) + (boundMargin.getY() * adjHeight);
		} 
		else 
		{
			sizeX = (offset.getX() * boundWidth) + (boundMargin.getX() * adjWidth);
			sizeY = (offset.getY() + boundMargin.getY()) * boundHeight;
		}
		return new DoublePoint(sizeX, sizeY);
	}

	private void adjustSpanItems(LayoutBlock node)
	{
		if (node.getAnchors() == null) 
		{
			return;
		}
		// Only markers whose kind is not 1 and whose shape type is 15 in horizontal flow, or 61 in
		// vertical flow, are handled.
		int dimension = isHorizontalFlow() ? 15 : 61;
		for (MarkerElement marker : node.getAnchors().getMarkers())
		{
			if (marker.getShapeKind() == 1 || dimension != marker.getShapeType()) 
			{
				continue;
			}
			SizeF extent = computeExtent(node).copy();
			ItemList<LayoutBlock> children = marker.collectDirectChildren(node);
			if (children.size() > 0) 
			{
				double otherHeight = 0.0;
				double otherWidth = 0.0;
				double totalWidth = 0.0;
				double totalHeight = 0.0;
				// firstAnchorIndex is one less than the first child's getIndexInParent() and
				// lastAnchorIndex equals the last child's, giving the index range [first, last).
				int firstAnchorIndex = children.get_Item(0).getIndexInParent() - 1;
				int lastAnchorIndex = children.get_Item(children.size() - 1).getIndexInParent();
				// The list is refilled from that range, so siblings lying between the anchors are
				// included even if the marker did not collect them.
				children.clear();
				for (int i = 0; i < firstAnchorIndex; i++)
				{
					LayoutBlock child = node.getChildren().get_Item(i);
					otherWidth += child.getBoxStyle().getScaledWidth();
					otherHeight += child.getBoxStyle().getScaledHeight();
				}
				for (int i = lastAnchorIndex; i < node.getChildren().size(); i++) 
				{
					LayoutBlock child = node.getChildren().get_Item(i);
					otherWidth += child.getBoxStyle().getScaledWidth();
					otherHeight += child.getBoxStyle().getScaledHeight();
				}
				for (int i = firstAnchorIndex; i < lastAnchorIndex; i++)
				{
					LayoutBlock child = node.getChildren().get_Item(i);
					children.addItem(child);
					totalWidth += child.getBoxStyle().getScaledWidth();
					totalHeight += child.getBoxStyle().getScaledHeight();
				}
				
				Iterator iterator = children.iterateItems();
				try
				{
					while (iterator.hasNext())
					{
						LayoutBlock child = (LayoutBlock) iterator.next();
						double remainingWidth = extent.getWidth() - otherWidth;
						double remainingHeight = extent.getHeight() - otherHeight;
						// Children outside the span keep their size, and the span shares the
						// remainder: an extent height of 100, others totalling 30 and a span of
						// 140 give a factor of 0.5.
						double scaleFactor = isHorizontalFlow() ? remainingHeight / totalHeight : remainingWidth / totalWidth;
						if (isScaleReduced(scaleFactor)) 
						{
							child.scaleValue(scaleFactor, dimension);
							child.resetComputedValues();
							child.layoutAll();
						}
					}
				}
				finally
				{
					if (TypeUtil.canCast(iterator, Disposable.class))
					{
						((Disposable) iterator).dispose();
					}
				}
			}
		}
	}

	private static SizeF measureContent(LayoutBlock node)
	{
		double x = 0.0;
		double y = 0.0;
		double maxX = Double.MAX_VALUE;
		double minX = Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		double minY = -Double.MAX_VALUE;
		
		Iterator iterator = node.getChildren().iterateItems();
		try
		{
			while (iterator.hasNext())
			{
				LayoutBlock layoutBlock = (LayoutBlock) iterator.next();
				double stepX = layoutBlock.getBoxStyle().getScaledWidth();
				double stepY = layoutBlock.getBoxStyle().getScaledHeight();
				// The first pair of variables tracks stacked heights and the second stacked
				// widths; a child with zero size on an axis still advances that axis but does not
				// extend its range.
				if (stepY > 0.0)
				{
					maxX = MathUtils.minDouble(maxX, x);
					maxY = MathUtils.maxDouble(maxY, x + stepY);
				}
				x += stepY;
				if (stepX > 0.0)
				{
					minX = MathUtils.minDouble(minX, y);
					minY = MathUtils.maxDouble(minY, y + stepX);
				}
				y += stepX;
			}
		}
		finally
		{
			if (TypeUtil.canCast(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		
		double width = maxX != Double.MAX_VALUE && maxY != -Double.MAX_VALUE ? MathUtils.absDouble(maxY - maxX) : 0.0;
		double height = minX != Double.MAX_VALUE && minY != -Double.MAX_VALUE ? MathUtils.absDouble(minY - minX) : 0.0;
		// Children of 10x5 and 20x0 give a height span of 5 and a width span of 30, returned as
		// width 30 and height 5; no children gives 0 by 0.
		return new SizeF(height, width);
	}

	private GridProperties getConfig()
	{
		return (GridProperties)getNodeInfo();
	}

	private boolean isHorizontalFlow()
	{
		// First dimensions 1 and 4 count as horizontal flow; every other value is vertical.
		return getConfig().getFirstDimension() == 1 || getConfig().getFirstDimension() == 4;
	}
}
