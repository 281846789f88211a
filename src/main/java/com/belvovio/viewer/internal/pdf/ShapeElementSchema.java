/*
 * Declares seven scripting properties for PushFill objects: h, relevant, use, usehref, w, x and y.
 * It reports PushFill as the bound type and BinaryBase.containerType as the parent type. Property
 * access itself is inherited, because resolveProperty is not overridden.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

class ShapeElementSchema extends PresentationDocument
{

	static final RuntimeType			targetType	= TypeHelper.typeOf(PushFill.class);

	@Override
	public void build()
	{
		this.declareParameters("h", 3);this.declareParameters("relevant", 3);this.declareParameters("use", 3);this.declareParameters("usehref", 3);this.declareParameters("w", 3);this.declareParameters("x", 3);this.declareParameters("y", 3);
	}

	@Override
	public RuntimeType getReturnType()
	{
		return targetType;
	}


	@Override
	protected RuntimeType getParentType()
	{
		return BinaryBase.containerType;
	}
}
