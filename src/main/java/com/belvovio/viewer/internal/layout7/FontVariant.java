/*
 * Declares the font-variant property, defaulting to normal and allowing normal or small-caps.
 */
package com.belvovio.viewer.internal.layout7;

final class FontVariant extends ChildSelectorBase
{
	FontVariant()
	{
		super("font-variant", true, CssValue.NORMAL, CssValueSet.of(CssValue.NORMAL, CssValue.SMALL_CAPS));
	}

}
