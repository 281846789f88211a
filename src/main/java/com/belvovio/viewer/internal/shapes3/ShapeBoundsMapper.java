/*
 * Maps manual layout data between a layout element and a bounds wrapper, in both directions.
 * applyBounds reads position, size, modes, layout target and extension lists into the wrapper. It
 * skips input that has no manual layout or has out-of-range values. writeBounds builds a new
 * manual layout from the wrapper when any of X, Y, width or height is set. On the wrapper, NaN
 * marks an unset value. Mode 1 on width or height means the stored value is an edge, which the two
 * directions convert in opposite ways.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.FactorValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.LayoutProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ManualLayoutElement;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class ShapeBoundsMapper
{
	public static void applyBounds(ShapeBoundsWrapper graphicFrameElement, ManualLayoutElement source)
	{
		// With no source, no manual layout, or invalid values, the wrapper is left unchanged.
		if (source == null)
		{
			return;
		}

		LayoutProperties manualLayout = source.getManualLayout();
		if (manualLayout == null || !isValidBounds(manualLayout))
		{
			return;
		}

		// For StyleReferences wrappers, a missing X mode sets X to NaN even when a position
		// exists. Other wrappers change X only when a position is present.
		if (TypeUtil.isInstance(graphicFrameElement, StyleReferences.class)
				&& manualLayout.getXMode() == null)
		{
			graphicFrameElement.setX(Float.NaN);
		}
		else if (manualLayout.getXPosition() != null)
		{
			graphicFrameElement.setX((float) manualLayout.getXPosition().getDoubleValue());
		}

		if (TypeUtil.isInstance(graphicFrameElement, StyleReferences.class)
				&& manualLayout.getYMode() == null)
		{
			graphicFrameElement.setY(Float.NaN);
		}
		else if (manualLayout.getYPosition() != null)
		{
			graphicFrameElement.setY((float) manualLayout.getYPosition().getDoubleValue());
		}

		if (manualLayout.getWidthValue() != null)
		{
			// Width mode 1 stores the right edge, so X is subtracted. For example, X 0.2 and edge 0.7
			// give 0.5. Without X this throws.
			if (manualLayout.getWMode() != null && manualLayout.getWMode().getValue() == 1)
			{
				if (manualLayout.getXPosition() == null)
				{
					throw new NotSupportedException2();
				}

				graphicFrameElement.setWidth((float) (manualLayout.getWidthValue().getDoubleValue()
						- manualLayout.getXPosition().getDoubleValue()));
			}
			else
			{
				graphicFrameElement.setWidth((float) manualLayout.getWidthValue().getDoubleValue());
			}
		}

		if (manualLayout.getHeightValue() != null)
		{
			// Height mode 1 works the same way, giving the bottom edge minus Y, and throws when Y is
			// missing.
			if (manualLayout.getHMode() != null && manualLayout.getHMode().getValue() == 1)
			{
				if (manualLayout.getYPosition() == null)
				{
					throw new NotSupportedException2();
				}
				graphicFrameElement.setHeight((float) (manualLayout.getHeightValue().getDoubleValue()
						- manualLayout.getYPosition().getDoubleValue()));
			}
			else
			{
				graphicFrameElement.setHeight((float) manualLayout.getHeightValue().getDoubleValue());
			}
		}

		// Mode values replace the wrapper's values only when present. X mode maps to the left
		// border, Y to top, H to bottom and W to right.
		graphicFrameElement.setLeftBorder(pickFormat(graphicFrameElement.getLeftBorder(), manualLayout.getXMode()));
		graphicFrameElement.setTopBorder(pickFormat(graphicFrameElement.getTopBorder(), manualLayout.getYMode()));
		graphicFrameElement.setBottomBorder(pickFormat(graphicFrameElement.getBottomBorder(), manualLayout.getHMode()));
		graphicFrameElement.setRightBorder(pickFormat(graphicFrameElement.getRightBorder(), manualLayout.getWMode()));

		if (TypeUtil.isInstance(graphicFrameElement, StyleReferences.class)
				&& manualLayout.getLayoutTarget() != null)
		{
			// Target type 2 gives position 1, and any other type gives 0. writeBounds maps
			// position 0 back to target 1, and anything else to 2.
			graphicFrameElement.getChart()
					.getErrorBars()
					.setPosition(manualLayout.getLayoutTarget().getTargetType() == 2 ? 1 : 0);
		}

		// The source's extension list goes to the outline style and the manual layout's list goes
		// to the fill style. A null list keeps the existing value.
		graphicFrameElement
				.setOutlineStyle(pickFill(graphicFrameElement.getOutlineStyle(), source.getExtensionList()));
		graphicFrameElement.setFillStyle(pickFill(graphicFrameElement.getFillStyle(), manualLayout.getExtensionList()));
	}

	public static void writeBounds(ShapeBoundsWrapper graphicFrameElement,
			NullaryFunction<ManualLayoutElement> writer)
	{
		if (!hasBounds(graphicFrameElement))
		{
			return;
		}

		// The writer runs only after hasBounds passes, so nothing is created for a wrapper that is
		// fully NaN.
		ManualLayoutElement manualLayouts = writer.invoke();
		LayoutProperties manualLayout = manualLayouts.addManualLayout();
		
		if (!FloatUtil.isNaN(graphicFrameElement.getX()))
		{
			manualLayout.addXPosition().setValue((double)graphicFrameElement.getX());
		}

		if (!FloatUtil.isNaN(graphicFrameElement.getY()))
		{
			manualLayout.addYPosition().setValue((double)graphicFrameElement.getY());
		}

		// ShapeStyle wrappers skip width, height and the X and Y modes. Only position, H and W
		// modes, the target and the extension lists are written for them.
		if (!TypeUtil.isInstance(graphicFrameElement, ShapeStyle.class))
		{
			if (!FloatUtil.isNaN(graphicFrameElement.getWidth()))
			{
				// Width mode 1 stores the right edge, so X is added back, as applyBounds subtracts it.
				double width = graphicFrameElement.getWidth();
				if (graphicFrameElement.getRightBorder() != null && graphicFrameElement.getRightBorder().getValue() == 1
						&& !FloatUtil.isNaN(graphicFrameElement.getX()))
				{
					width += graphicFrameElement.getX();
				}
				manualLayout.addWidthValue().setValue(width);
			}

			if (!FloatUtil.isNaN(graphicFrameElement.getHeight()))
			{
				// Height mode 1 stores the bottom edge, so Y is added back.
				double height = graphicFrameElement.getHeight();
				if (graphicFrameElement.getBottomBorder() != null && graphicFrameElement.getBottomBorder().getValue() == 1
						&& !FloatUtil.isNaN(graphicFrameElement.getY()))
				{
					height += graphicFrameElement.getY();
				}
				manualLayout.addHeightValue().setValue(height);
			}

			// A missing left or top border is written as a new mode value of 1.
			FactorValue leftBorder = graphicFrameElement.getLeftBorder();
			if (leftBorder == null)
			{
				leftBorder = new FactorValue();
				leftBorder.setValue(1);
			}
			manualLayout.setXMode(leftBorder);

			FactorValue topBorder = graphicFrameElement.getTopBorder();
			if (topBorder == null)
			{
				topBorder = new FactorValue();
				topBorder.setValue(1);
			}
			manualLayout.setYMode(topBorder);
		}

		// H and W modes are written as they stand, and they may be null.
		manualLayout.setHMode(graphicFrameElement.getBottomBorder());
		manualLayout.setWMode(graphicFrameElement.getRightBorder());

		if (TypeUtil.isInstance(graphicFrameElement, StyleReferences.class))
		{
			manualLayout.addLayoutTarget().setTarget(graphicFrameElement.getChart().getErrorBars().getPosition() == 0 ? 1 : 2);
		}
		
		manualLayouts.setExtensionList(graphicFrameElement.getOutlineStyle());
		manualLayout.setExtensionList(graphicFrameElement.getFillStyle());

	}

	static boolean hasBounds(ShapeBoundsWrapper graphicFrameElement)
	{
		// True when at least one of the four values is not NaN. For example, width 0.5 alone with
		// the rest NaN is enough.
		return !FloatUtil.isNaN(graphicFrameElement.getX()) || !FloatUtil.isNaN(graphicFrameElement.getY())
				|| !FloatUtil.isNaN(graphicFrameElement.getWidth())
				|| !FloatUtil.isNaN(graphicFrameElement.getHeight());
	}

	static boolean isValidBounds(LayoutProperties manualLayout)
	{
		// A position outside [0, 1] is rejected only when its mode is 1, while width and height
		// outside [0, 1] are always rejected. For example, X 1.2 passes with mode 0 but fails with
		// mode 1. NaN values pass, because both comparisons are false.
		return (manualLayout.getXPosition() == null
				|| !(manualLayout.getXPosition().getDoubleValue() < 0) && !(manualLayout.getXPosition().getDoubleValue() > 1)
				|| manualLayout.getXMode() == null || manualLayout.getXMode().getValue() != 1)
				&& (manualLayout.getYPosition() == null
						|| !(manualLayout.getYPosition().getDoubleValue() < 0) && !(manualLayout.getYPosition().getDoubleValue() > 1)
						|| manualLayout.getYMode() == null || manualLayout.getYMode().getValue() != 1)
				&& (manualLayout.getHeightValue() == null
						|| !(manualLayout.getHeightValue().getDoubleValue() < 0) && !(manualLayout.getHeightValue().getDoubleValue() > 1))
				&& (manualLayout.getWidthValue() == null
						|| !(manualLayout.getWidthValue().getDoubleValue() < 0) && !(manualLayout.getWidthValue().getDoubleValue() > 1));

	}

	private static FactorValue pickFormat(FactorValue leftBorder, FactorValue factorValue)
	{
		// A non-null value from the layout wins; otherwise the wrapper's current value is kept.
		if (factorValue != null)
		{
			return factorValue;
		}
		return leftBorder;
	}

	private static DrawingContainer pickFill(DrawingContainer defaultFill, DrawingContainer fill)
	{
		if (fill != null)
		{
			return fill;
		}
		return defaultFill;
	}
}
