/*
 * Sizes the decorations around a laid-out area and supplies four spacing values to the base
 * class's fitting step. layout asks the sheet view to resolve the page bounds and sizes each
 * decoration from the result and the first page size. It then resolves and sizes a second time, so
 * the second pass sees the decorations placed by the first.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class ConnectorLayout extends BoundsAdjuster
{
	public ConnectorLayout(FrameLayout2 sheetView, ChartLayout2 context)
	{
		super(sheetView, context);
	}

	@Override
	void layout(FloatSize firstPageSize)
	{
		FloatPoint startPoint = new FloatPoint();
		SizeF2 sizeF = new SizeF2();
		// One-element arrays act as out parameters. resolveBounds may write into or replace the
		// slots, so the results are copied back into the locals afterwards.
		FloatPoint[] outBoundStartPoints = new FloatPoint[]{ startPoint };
		SizeF2[] outBoundSizes = new SizeF2[]{ sizeF };
		getSheetView().resolveBounds(getPageBounds().getSource(), outBoundStartPoints, outBoundSizes);
		outBoundStartPoints[0].copyTo(startPoint);
		outBoundSizes[0].copyTo(sizeF);
		positionDecorations(sizeF.duplicate(), firstPageSize.getHeight(), firstPageSize.getWidth());

		// Second pass with the positioned decorations.
		outBoundStartPoints[0] = startPoint;
		// Both slots are reset to the locals so the second resolve starts from the first pass's
		// results.
		outBoundSizes[0] = sizeF;
		getSheetView().resolveBounds(getPageBounds().getSource(), outBoundStartPoints, outBoundSizes);
		outBoundStartPoints[0].copyTo(startPoint);
		outBoundSizes[0].copyTo(sizeF);
		positionDecorations(sizeF.duplicate(), firstPageSize.getHeight(), firstPageSize.getWidth());
	}

	/**
	 * Bottom and right decorations get the bounds width and half the page height; top and left get
	 * half the page width and the bounds height. With bounds 400x300 and a page of 800x600, each
	 * gets 400x300. Both badges read the centre element without a check, so setting a badge
	 * requires a centre element.
	 */
	private void positionDecorations(SizeF2 outBoundSize, float firstPageHeight, float firstPageWidth)
	{
		if (getBottomSpacing() != null)
		{
			getBottomSpacing().update(new FloatSize(outBoundSize.getWidth(), firstPageHeight / 2.0f));
		}

		if (getTopSpacing() != null)
		{
			getTopSpacing().update(new FloatSize(firstPageWidth / 2.0f, outBoundSize.getHeight()));
		}

		if (getRightSpacing() != null)
		{
			getRightSpacing().update(new FloatSize(outBoundSize.getWidth(), firstPageHeight / 2.0f));
		}

		if (getLeftSpacing() != null)
		{
			getLeftSpacing().update(new FloatSize(firstPageWidth / 2.0f, outBoundSize.getHeight()));
		}

		if (getLayoutContext().getCenterElement() != null)
		{
			getLayoutContext().getCenterElement().update(new FloatSize(outBoundSize.getWidth(), outBoundSize.getHeight()));
		}

		if (getLayoutContext().getTopBadge() != null)
		{
			getLayoutContext().getTopBadge().update(new FloatSize(getLayoutContext().getCenterElement().getWidth52(), getLayoutContext().getCenterElement().getHeight46() / 2.0f));
		}

		if (getLayoutContext().getBottomBadge() != null)
		{
			getLayoutContext().getBottomBadge().update(new FloatSize(getLayoutContext().getCenterElement().getWidth52(), getLayoutContext().getCenterElement().getHeight46() / 2.0f));
		}
	}

	@Override
	void applyBounds(FloatPoint[] outBoundStartPoints, SizeF2[] outBoundSizes)
	{
		float horSpacing = getSheetView().padding;
		// Each of the four values is the larger of an element size and a spacing. For slots 1 and
		// 2, the spacing is the minimum plus padding only when a matching decoration is visible,
		// and 0 otherwise. With size 10, minimum 20 and padding 5, slot 1 gives 25 if visible and
		// 10 if not.
		fitWithinBounds(outBoundStartPoints, outBoundSizes, MathUtils.maxFloat(getLayoutContext().getElementSize(1), (getLayoutContext().getTopElement() != null && getLayoutContext().getTopElement().isVisible5() || (getLayoutContext().getBottomElement() != null && getLayoutContext().getBottomElement().isVisible5())) ? getLayoutContext().getMinSpacing(1) + horSpacing : 0), MathUtils.maxFloat(getLayoutContext().getElementSize(2), (getBottomSpacing() != null && getBottomSpacing().isVisible5()) || (getRightSpacing() != null && getRightSpacing().isVisible5()) ? getLayoutContext().getMinSpacing(2) + horSpacing : 0), MathUtils.maxFloat(getLayoutContext().getElementSize(3), getLayoutContext().getMinSpacing(3)), MathUtils.maxFloat(getLayoutContext().getElementSize(0), getLayoutContext().getMinSpacing(0)));
	}
}
