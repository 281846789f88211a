package com.belvovio.viewer.internal.layout7;

/** 
 Applies embedded Unicode bidirectional support.
*/
final class UnicodeBidiRule extends AlignmentRule
{
	/** 
	 Applies embedded Unicode bidirectional support.
	 
	 @param options The style options.
	 @param list The style list.
	*/
	@Override
	protected final void applyStyle(TableStyleOptions options, ItemList8 list)
	{
		// addOrReplace overwrites any unicode-bidi value already in the list.
		list.addOrReplace(new StyleProperty2("unicode-bidi", CssValue.EMBED));
	}
}
