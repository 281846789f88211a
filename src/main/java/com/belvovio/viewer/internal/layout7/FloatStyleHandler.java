/*
 * Handles the CSS float property, which accepts left, right or none and defaults to none. onBlock
 * writes the value to a block parser as an alignment plus a wrap type, and afterFont sets the
 * layout of a shape for left or right.
 */
package com.belvovio.viewer.internal.layout7;

final class FloatStyleHandler extends ChildSelectorBase
{
	FloatStyleHandler()
	{
		super("float", false, CssValue.NONE, CssValueSet.of(CssValue.LEFT, CssValue.RIGHT, CssValue.NONE));
	}

	@Override
	final void onBlock(CssValueContainer container, FieldBegin parser) throws Exception
	{
		container.advance();
		CssValue float_ = container.readValue();
		// Right maps to alignment 2 and left to 0; none leaves the alignment unchanged.
		if (float_.isSame(CssValue.RIGHT))
			parser.setAlignment(2);
		else if (float_.isSame(CssValue.LEFT))
			parser.setAlignment(0);
		// This sits outside the if chain, so wrap type 1 is set even when float is none.
		parser.setWrapType(1);
	}

	@Override
	final void afterFont(CssValueContainer container, ShapeNode5 elem)
	{
		// Shapes with the text flag are left as they are.
		if (elem.hasTextFlag())
			return;

		if (container.hasValue(CssValue.LEFT))
		{
			elem.setLayoutType(2);
			// The two branches differ only here: property 911 gets 1 for left and 3 for right.
			elem.set(911, 1);
			elem.setVerticalAnchor(3);
			elem.setFlippedVertical(false);
		}
		else if (container.hasValue(CssValue.RIGHT))
		{
			elem.setLayoutType(2);
			elem.set(911, 3);
			elem.setVerticalAnchor(3);
			elem.setFlippedVertical(false);
		}
	}
}
