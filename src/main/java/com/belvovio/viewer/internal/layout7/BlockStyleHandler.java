/*
 * Forces block display and a fixed start margin onto the collected styles, replacing any earlier
 * values for those two properties.
 */
package com.belvovio.viewer.internal.layout7;

final class BlockStyleHandler
	extends StyleRule
{
	@Override
	protected final void applyStyle(TableStyleOptions tableOptions, ItemList8 styles)
	{
		styles.addOrReplace(new NamedStyle2("display",
			CssValue.BLOCK));
		styles.addOrReplace(new NamedStyle2(
			"-aw-margin-start", new Length2(40.0, 6)));
	}
}
