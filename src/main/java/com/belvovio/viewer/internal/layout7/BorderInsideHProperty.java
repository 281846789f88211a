/*
 * Passes the -aw-border-insideh property name and its width, style and color sub-property names to
 * the base class.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderInsideHProperty extends AbstractFontFamilySet
{
	BorderInsideHProperty()
	{
		super("-aw-border-insideh", "-aw-border-insideh-width",
				"-aw-border-insideh-style",
				"-aw-border-insideh-color");
	}
}
