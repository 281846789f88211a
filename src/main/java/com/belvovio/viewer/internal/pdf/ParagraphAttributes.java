/*
 * Declares fourteen attribute names for a PropertyAccessHandler whose return type is
 * ParagraphElement's runtime type and whose parent type is PropertyContainerSchema.containerType.
 * The names cover alignment, line height, margins, spacing, tabs and indentation, plus use and
 * usehref, and every one is passed the same value 3.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class ParagraphAttributes extends PropertyAccessHandler
{
	static final RuntimeType attributeType = TypeHelper.typeOf(ParagraphElement.class);

	@Override
	public void build()
	{
		declareAttribute("hAlign", 3);
		declareAttribute("lineHeight", 3);
		declareAttribute("marginLeft", 3);
		declareAttribute("marginRight", 3);
		declareAttribute("preserve", 3);
		declareAttribute("radixOffset", 3);
		declareAttribute("spaceAbove", 3);
		declareAttribute("spaceBelow", 3);
		declareAttribute("tabDefault", 3);
		declareAttribute("tabStops", 3);
		declareAttribute("textIndent", 3);
		declareAttribute("use", 3);
		declareAttribute("usehref", 3);
		declareAttribute("vAlign", 3);
	}

	@Override
	public RuntimeType getReturnType()
	{
		return attributeType;
	}

	@Override
	protected RuntimeType getParentType()
	{
		return PropertyContainerSchema.containerType;
	}
}
