/*
 * Declares the "orphans" property with a default numeric value of 2.
 */
package com.belvovio.viewer.internal.layout7;

final class OrphansOption extends ChildSelectorBase
{
	OrphansOption()
	{
		super("orphans", true, new NumericValue4(2.0), CssValueSet.DEFAULT_VALUES);
	}
}
