/*
 * Defines the "validate" element. Its constructor creates three event-state attributes defaulting
 * to warning, disabled and error, plus empty use and usehref strings, and newElement returns a
 * fresh instance with those same defaults.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class ValidationTests extends ElementContainer
{
	public ValidationTests()
	{
		ElementAttributeFactory.createObjectAttribute(this, "formatTest", TypeHelper.box(EnumLookup.EventState.warning));
		ElementAttributeFactory.createObjectAttribute(this, "nullTest", TypeHelper.box(EnumLookup.EventState.disabled));
		ElementAttributeFactory.createObjectAttribute(this, "scriptTest", TypeHelper.box(EnumLookup.EventState.error));
		ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
		ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
	}
	EnumLookup.EventState getNullTest()
	{
		// The cast holds only while the nullTest property still stores an EnumLookup.EventState,
		// as set in the constructor.
		return (EnumLookup.EventState) getProperty("nullTest").getValue();
	}

	@Override
	ContentElement2 newElement()
	{
		return new ValidationTests();
	}
	static String getValidateName()
	{
		return "validate";
	}
	@Override
	String getElementName()
	{
		return getValidateName();
	}
	@Override
	String[] getChildNames()
	{
		// A new array is built on every call, so callers may change it without affecting later
		// calls.
		return new String[] {Extras.getExtrasName(), MessageElement.getMessageName(), Picture.getPictureName(), TextBase.elementName()};
	}
}
