/*
 * Binds DateTimeElement objects to scripting. build declares four properties, and resolveProperty
 * maps accessor names onto the element's getters and setters. Both {default} and value read and
 * write the element's value. Getters return at once, while a setter updates the element and then
 * passes the call on to the parent class's resolveProperty. An unrecognized name throws a
 * JsException.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsException;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

class ValueElementSchema2 extends PictureFrame
{

	static final RuntimeType			targetType	= TypeHelper.typeOf(DateTimeElement.class);
	/**
	 * The position of each name here is its case label in resolveProperty, so reordering the names
	 * would change which accessor runs.
	 */
	private static final NameIndex	attributeIndex	= new NameIndex("get_{default}",
			"set_{default}", "get_use", "set_use", "get_usehref", "set_usehref", "get_value", "set_value");
	
	@Override
	public void build()
	{
		this.declareParameters("{default}", 3);this.declareParameters("use", 3);this.declareParameters("usehref", 3);this.declareParameters("value", 3);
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

	@Override
	protected JsValue resolveProperty(String name, JsValue instance, JsValue[] arguments)
	{
		DateTimeElement element = (DateTimeElement) instance.unwrap();
		// Even indexes are getters and odd indexes the matching setters, which store the first
		// argument converted to a string.
		switch (attributeIndex.indexOf(name))
		{
			case 0:
				return toJsString(element.getValue());
			case 1:
				element.setValue(arguments[0].toString());
				break;
			case 2:
				return toJsString(element.getUse());
			case 3:
				element.setUse(arguments[0].toString());
				break;
			case 4:
				return toJsString(element.getUseHref());
			case 5:
				element.setUseHref(arguments[0].toString());
				break;
			case 6:
				return toJsString(element.getValue());
			case 7:
				element.setValue(arguments[0].toString());
				break;
			default:
				throw new JsException("unknown function");
		}
		// Reached only after a setter, because every getter returns and every unknown name throws.
		return super.resolveProperty(name, instance, arguments);
	}
	
}
