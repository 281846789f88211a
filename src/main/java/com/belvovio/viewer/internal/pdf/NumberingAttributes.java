/*
 * Declares six attribute names for a PropertyAccessHandler typed as PageAreaElement under
 * PropertyContainerSchema.containerType. It also renames the two blank accessors before the base
 * class resolves them.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

class NumberingAttributes extends PropertyAccessHandler
{
	static final RuntimeType attributeType = TypeHelper.typeOf(PageAreaElement.class);
	private static final NameIndex accessorNames = new NameIndex("get_blank", "set_blank");

	@Override
	public void build()
	{
		declareAttribute("blank", 3);
		declareAttribute("initialNumber", 3);
		declareAttribute("numbered", 3);
		declareAttribute("relevant", 3);
		declareAttribute("use", 3);
		declareAttribute("usehref", 3);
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

	@Override
	protected JsValue resolveAttributeName(String name, JsValue value, JsValue[] arguments)
	{
		// Names at index 0 or 1 of accessorNames get a suffix before delegating, so get_blank
		// becomes get_blankOrNotBlank and set_blank becomes set_blankOrNotBlank. Any other name
		// reaches the base resolver unchanged.
		switch (accessorNames.indexOf(name))
		{
		case 0:
		case 1:
		{
			name = StringHelper.concat(name, "OrNotBlank");
			break;
		}

		}

		return super.resolveAttributeName(name, value, arguments);
	}
}
