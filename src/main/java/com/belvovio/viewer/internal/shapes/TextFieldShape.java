/*
 * Shape item of kind 3 carrying a text string. copyFrom and isEqualTo extend the base versions to
 * include it, and both cast the other item, so that item must also be a TextFieldShape.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.util.StringUtils;

class TextFieldShape extends ShapeItem
{
	String text = null;
	TextFieldShape(TypedValue typedValue)
	{
		super(typedValue);
		this.typedValue = typedValue;
	}

	@Override
	int getKind()
	{
		return 3;
	}

	@Override
	void copyFrom(ShapeItem src, CopyContext options)
	{
		super.copyFrom(src, options);
		text = ((TextFieldShape)src).text;
	}

	@Override
	boolean isEqualTo(ShapeItem obj)
	{
		if (super.isEqualTo(obj) == false)
		{
			return false;
		}

		if (StringUtils.areEqual(text, ((TextFieldShape)obj).text) == false)
		{
			return false;
		}

		return true;
	}
}
