/*
 * Container for digest method entries, with one type attribute that defaults to optional; it
 * accepts only digestMethod children.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class DigestMethods extends ElementContainer
{

	public DigestMethods()
	{
		ElementAttributeFactory.createObjectAttribute(this, "type", TypeHelper.enumValue(XfaEnums.RequiredState.optional));
	}

	@Override
	ContentElement2 newElement()
	{
		return new DigestMethods();
	}

	static String digestMethodsName()
	{
		return "digestMethods";
	}

	@Override
	String getElementName()
	{
		return digestMethodsName();
	}

	@Override
	String[] getChildNames()
	{
		return new String[] { DigestMethod.digestMethodName() };
	}
}
