/*
 * Declares the use and usehref scripting properties for DefaultUiElement objects, with
 * BinaryBase.containerType as the parent type. Reading and writing the properties is inherited
 * from the base class.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

class UseLinkSchema extends PresentationDocument
{

	static final RuntimeType			targetType	= TypeHelper.typeOf(DefaultUiElement.class);

	@Override
	public void build()
	{
		this.declareParameters("use", 3);this.declareParameters("usehref", 3);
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
