/*
 * Declares eight scripting properties for Corner objects: inverted, join, presence, radius,
 * stroke, thickness, use and usehref. It reports Corner as the bound type and
 * BinaryBase.containerType as the parent type. Reading and writing these properties is inherited,
 * because resolveProperty is not overridden.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

class StrokeElementSchema extends PresentationDocument
{

	static final RuntimeType			targetType	= TypeHelper.typeOf(Corner.class);

	@Override
	public void build()
	{
		this.declareParameters("inverted", 3);this.declareParameters("join", 3);this.declareParameters("presence", 3);this.declareParameters("radius", 3);this.declareParameters("stroke", 3);this.declareParameters("thickness", 3);this.declareParameters("use", 3);this.declareParameters("usehref", 3);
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
