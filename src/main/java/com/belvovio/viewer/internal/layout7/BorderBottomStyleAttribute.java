/*
 * CSS attribute bound to the property name "-aw-border-bottom-style" through its base class.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderBottomStyleAttribute extends AwPropertyBase
{


	BorderBottomStyleAttribute()
	{
		super("-aw-border-bottom-style");
	}

}
