/*
 * Holds the four padding sides of a box, each a LineBorder built from the same style declarations
 * with its own side number and property name, and exchanges them with a BorderCollection. load
 * hands each side its paired border through applyLine, and store does the same through applyWidth.
 * The pairing is top with the bottom border, right with right, bottom with left and left with top.
 */
package com.belvovio.viewer.internal.layout7;

final class BoxPadding
{
	LineBorder paddingTop;
	LineBorder paddingRight;
	LineBorder paddingBottom;
	LineBorder paddingLeft;

	BoxPadding(StyleDeclarations declarations)
	{
		this.paddingTop = new LineBorder(declarations, 3, "padding-top");
		this.paddingRight = new LineBorder(declarations, 2, "padding-right");
		this.paddingBottom = new LineBorder(declarations, 0, "padding-bottom");
		this.paddingLeft = new LineBorder(declarations, 1, "padding-left");
	}

	final void load(BorderCollection borders) throws Exception
	{
		// load and store use the same side-to-border pairing, so keep the two methods in step when
		// changing either.
		this.paddingTop.applyLine(borders.getBottomBorder());
		this.paddingRight.applyLine(borders.getRightBorder());
		this.paddingBottom.applyLine(borders.getLeftBorder());
		this.paddingLeft.applyLine(borders.getTopBorder());
	}

	final void store(BorderCollection borders) throws Exception
	{
		this.paddingTop.applyWidth(borders.getBottomBorder());
		this.paddingRight.applyWidth(borders.getRightBorder());
		this.paddingBottom.applyWidth(borders.getLeftBorder());
		this.paddingLeft.applyWidth(borders.getTopBorder());
	}

	final boolean hasPadding()
	{
		return this.paddingTop.isLineVisible() || this.paddingRight.isLineVisible() || this.paddingBottom.isLineVisible() || this.paddingLeft.isLineVisible();
	}

	final boolean hasInheritedPadding()
	{
		// True whenever hasPadding is true, and also when no line is visible but some side still
		// has a width.
		return hasPadding() || this.paddingTop.hasWidth() || this.paddingRight.hasWidth() || this.paddingBottom.hasWidth() || this.paddingLeft.hasWidth();
	}
}
