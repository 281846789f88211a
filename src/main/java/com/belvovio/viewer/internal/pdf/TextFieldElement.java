/*
 * Declares the allowRichText, multiLine, use and usehref script attributes for XfaTextEdit, placed
 * under the shared container schema type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class TextFieldElement extends PropertyAccessHandler
{
	@Override
	public void build()
	{
		declareAttribute("allowRichText", 3);
		declareAttribute("multiLine", 3);
		declareAttribute("use", 3);
		declareAttribute("usehref", 3);
	}

	@Override
	public RuntimeType getReturnType()
	{
		return TEXT_FIELD_TYPE;
	}

	@Override
	protected RuntimeType getParentType()
	{
		return PropertyContainerSchema.CONTAINER_TYPE;
	}

	static final RuntimeType TEXT_FIELD_TYPE = TypeHelper.getType(XfaTextEdit.class);
}
