/*
 * Converts an OutlineContainer into a StyleRecord. Lengths are converted with pointToHalfInch and
 * land in the renamed fields that the mapping comment lists. BottomMargin is taken from one of
 * three cases: nothing when the shape keeps together, a measured and clamped width for narrow
 * shapes, or the plain width otherwise. LeftMargin and the Enabled and Wrapped flags are set only
 * for auto-resizing shapes. Nested OutlineGroup and OutlineElement children are converted through
 * the factory in source order, and other children are skipped.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.StyleRecord;

class ShapeBuilder implements LayoutCommand
{
	/**
	 * The container being converted; buildShape may call actualizeSize on it, which changes its
	 * measured size.
	 */
	private final OutlineContainer sourceShape;
	private final ElementFactory2 builderFactory;

	/**
	   Initializes a new instance of the {@link ShapeBuilder} class.
	   
	   @param sourceShape     The source shape.
	   @param builderFactory  The builder factory.
	*/
	public ShapeBuilder(OutlineContainer sourceShape, ElementFactory2 builderFactory)
	{
		this.sourceShape = sourceShape;
		this.builderFactory = builderFactory;
	}

	/**
	   Builds the node.
	   
	   @return The node.
	*/
	public StyleRecord buildShape()
	{
		StyleRecord style = new StyleRecord(this.sourceShape.getNodeId());
		style.setMatrix(this.sourceShape.getFontSettingsInternal().copy());

		// MaxHeight => OffsetX
		// MarginRight => RightMargin
		// MarginBottom => TopMargin
		// MarginLeft => OffsetY
		// Width => BottomMargin
		// Height => LeftMargin
		style.setOffsetX(DisplayUnitsConverter.pointToHalfInch(this.sourceShape.getMaxHeight()));
		style.setRightMargin(DisplayUnitsConverter.pointToHalfInch(this.sourceShape.getMarginRight()));
		style.setTopMargin(DisplayUnitsConverter.pointToHalfInch(this.sourceShape.getMarginBottom()));
		style.setOffsetY(DisplayUnitsConverter.pointToHalfInch(this.sourceShape.getMarginLeft()));

		style.setAlignment(this.sourceShape.getIndentPosition());
		style.setFill(this.sourceShape.getBorderInternal());
		style.setEnd(this.sourceShape.getPaddingInternal());
		style.setStart(this.sourceShape.getMarginInternal());

		style.setRotated(this.sourceShape.isExpanded());
		style.setShadow(this.sourceShape.isKeepWithNext());
		style.setOutline(this.sourceShape.isAutoResize());
		style.setStrike(this.sourceShape.isKeepTogether());

		// Enabled starts false and becomes true only in the auto-resize branch below.
		style.setEnabled(false);

		style.setBold(this.sourceShape.hasContent());
		// A shape that keeps together gets Italic and Underline, and its BottomMargin is not set.
		if (this.sourceShape.isKeepTogether())
		{
			style.setItalic(true);
			style.setUnderline(true);
		}
		else if (this.sourceShape.getWidth() < DisplayUnitsConverter.halfInchToPoint(1))
		{
			// When both the outer width and the inner width are below halfInchToPoint(1), the
			// shape is measured with an unbounded size first, so that the inner width read on the
			// next line is current.
			if (this.sourceShape.getInnerSize().getWidth() < DisplayUnitsConverter.halfInchToPoint(1))
			{
				this.sourceShape.actualizeSize(new SizeF2(Float.MAX_VALUE, Float.MAX_VALUE));
			}

			// The larger of the outer width and the inner width is used.
			style.setBottomMargin(DisplayUnitsConverter.pointToHalfInch(Math.max(this.sourceShape.getWidth(), this.sourceShape.getInnerSize().getWidth())));
			// The result is clamped to at least 1, so a converted width of 0 is stored as 1.
			style.setBottomMargin(Math.max(1, style.getBottomMargin()));
		}
		else
		{
			// The width is at or above the one-unit threshold, so it is converted directly.
			style.setBottomMargin(DisplayUnitsConverter.pointToHalfInch(this.sourceShape.getWidth()));
		}

		if (this.sourceShape.isAutoResize())
		{
			// LeftMargin is set only here, so a shape that does not auto-resize leaves it
			// untouched.
			style.setLeftMargin(DisplayUnitsConverter.pointToHalfInch(this.sourceShape.getHeight()));

			style.setEnabled(true);
			style.setWrapped(true);
		}

		// Children
		for (ContextFactory item : (Iterable<ContextFactory>)this.sourceShape)
		{
			// Each child is tested as an OutlineGroup first and then as an OutlineElement; every
			// built child is added in the container's iteration order.
			OutlineGroup outlineGroup = TypeCast.as(item, OutlineGroup.class);
			if (outlineGroup != null)
			{
				LayoutCommand command = this.builderFactory.forOutlineGroup(outlineGroup);
				style.getChildren().add(command.build());
				continue;
			}
			OutlineElement outlineElement = TypeCast.as(item, OutlineElement.class);
			if (outlineElement != null)
			{
				LayoutCommand command = this.builderFactory.forOutlineElement(outlineElement);
				style.getChildren().add(command.build());
			}
		}

		// The record now holds the converted children, nested through the factory builders.
		return style;
	}

	// Interface Methods
	@Override
	public Object build()
	{
		return buildShape();
	}
}
