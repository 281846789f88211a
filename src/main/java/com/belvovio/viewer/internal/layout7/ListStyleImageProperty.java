package com.belvovio.viewer.internal.layout7;

// 
// Represents the property 'list-style-image' of CSS.
// 
final class ListStyleImageProperty extends ChildSelectorBase
{
	// 
	// Initializes the property itself.
	// 
	ListStyleImageProperty()
	{
		// The initial value is none; accepted values are none or a URL.
		super("list-style-image", true, CssValue.NONE, CssValueSet.union(CssValueSet.of(CssValue.NONE), CssValueSet.URL));
	}
}
