/*
 * Declares three attribute names, passwordChar, use and usehref, for a PropertyAccessHandler typed
 * as PasswordEdit whose parent type is PropertyContainerSchema.containerType.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class PasswordAttributes extends PropertyAccessHandler
{
	static final RuntimeType attributeType = TypeHelper.typeOf(PasswordEdit.class);

	@Override
	public void build()
	{
		declareAttribute("passwordChar", 3);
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
}
