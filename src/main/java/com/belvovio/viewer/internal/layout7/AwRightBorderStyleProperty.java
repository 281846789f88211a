/*
 * Property descriptor registered under the name "-aw-border-right-style", with all behaviour
 * inherited from AwPropertyBase.
 */
package com.belvovio.viewer.internal.layout7;

final class AwRightBorderStyleProperty extends AwPropertyBase
{
	AwRightBorderStyleProperty()
	{
		super("-aw-border-right-style");
	}

}
