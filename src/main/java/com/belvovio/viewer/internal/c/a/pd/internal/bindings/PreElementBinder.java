/*
 * Exposes the integer width of an HTMLPreElement to script as one read-write property.
 * Registration in registerProperties gives the FunctionRegistry a getter and setter pair under the
 * name "width". The getter wraps the element's int in a PropertyValue, and the setter converts the
 * incoming script value to int before writing it to the element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLPreElement;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Binds the scriptable properties of HTMLPreElement.
 */
public class PreElementBinder extends ElementBinding2<HTMLPreElement>
{
	public PreElementBinder(BrowsingContext context)
	{
		super(context);
	}

	@Override
	public String getElementClassName()
	{
		return "HTMLPreElement";
	}

	@Override
	public String getSuperTypeName()
	{
		return "HTMLElement";
	}

	@Override
	protected void registerProperties(FunctionRegistry registry)
	{
		// Both anonymous delegates only forward to the private helpers below, so a change to how
		// width is read or written belongs in those helpers.
		registry.registerUnary("width", 3, new AsyncFunc1<HTMLPreElement, PropertyValue>()
		{
			@Override
			public PropertyValue invoke(HTMLPreElement element)
			{
				return getWidth(element);
			}
		}, new AsyncAction2<HTMLPreElement, PropertyValue>()
		{
			@Override
			public void invoke(HTMLPreElement element, PropertyValue value)
			{
				setWidth(element, value);
			}
		});
	}

	private PropertyValue getWidth(HTMLPreElement element)
	{
		// The int is boxed to Integer and passed through TypeHelper.box before toPropertyValue
		// builds the script value; a width of 80 comes back as a PropertyValue holding 80.
		return toPropertyValue(TypeHelper.box(Integer.valueOf(element.getWidth())));
	}

	private void setWidth(HTMLPreElement element, PropertyValue value)
	{
		// The raw script value is converted to the int type and unboxed to Integer, and only its
		// primitive value reaches the element; a value that converts to 40 sets the width to 40.
		element.setWidth(TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(int.class)), int.class).intValue());
	}
}
