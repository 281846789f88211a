/*
 * Exposes six properties of an HTMLTableColElement to script, each as a getter and setter pair
 * added in registerProperties. Each anonymous delegate forwards to a private helper. Reads wrap
 * the element's value with toPropertyValue, and writes convert the incoming script value through
 * ValueConverter to the Java type that the element's setter takes. Five of the six properties,
 * width among them, are handled as strings; only span is handled as an int, unlike the int width
 * in the pre-element binder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableColElement;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Binds the scriptable properties of HTMLTableColElement.
 */
public class TableColElementBinder extends ElementBinding2<HTMLTableColElement>
{
	public TableColElementBinder(BrowsingContext context)
	{
		super(context);
	}

	@Override
	public String getElementClassName()
	{
		return "HTMLTableColElement";
	}

	@Override
	public String getSuperTypeName()
	{
		return "HTMLElement";
	}

	@Override
	protected void registerProperties(FunctionRegistry registry)
	{
		// Every registration passes the same second argument, 3, and a getter and setter that
		// forward to a matching helper pair. To add a property, copy one of these blocks and give
		// it its own name and helpers.
		registry.registerUnary("align", 3, new AsyncFunc1<HTMLTableColElement, PropertyValue>()
		{
			@Override
			public PropertyValue invoke(HTMLTableColElement element)
			{
				return getAlign(element);
			}
		}, new AsyncAction2<HTMLTableColElement, PropertyValue>()
		{
			@Override
			public void invoke(HTMLTableColElement element, PropertyValue value)
			{
				setAlign(element, value);
			}
		});

		registry.registerUnary("ch", 3, new AsyncFunc1<HTMLTableColElement, PropertyValue>()
		{
			@Override
			public PropertyValue invoke(HTMLTableColElement element)
			{
				return getCh(element);
			}
		}, new AsyncAction2<HTMLTableColElement, PropertyValue>()
		{
			@Override
			public void invoke(HTMLTableColElement element, PropertyValue value)
			{
				setCh(element, value);
			}
		});

		registry.registerUnary("chOff", 3, new AsyncFunc1<HTMLTableColElement, PropertyValue>()
		{
			@Override
			public PropertyValue invoke(HTMLTableColElement element)
			{
				return getChOff(element);
			}
		}, new AsyncAction2<HTMLTableColElement, PropertyValue>()
		{
			@Override
			public void invoke(HTMLTableColElement element, PropertyValue value)
			{
				setChOff(element, value);
			}
		});

		// Span is the only int-valued property here, so its helpers box and unbox the value
		// instead of casting it to String.
		registry.registerUnary("span", 3, new AsyncFunc1<HTMLTableColElement, PropertyValue>()
		{
			@Override
			public PropertyValue invoke(HTMLTableColElement element)
			{
				return getSpan(element);
			}
		}, new AsyncAction2<HTMLTableColElement, PropertyValue>()
		{
			@Override
			public void invoke(HTMLTableColElement element, PropertyValue value)
			{
				setSpan(element, value);
			}
		});

		registry.registerUnary("vAlign", 3, new AsyncFunc1<HTMLTableColElement, PropertyValue>()
		{
			@Override
			public PropertyValue invoke(HTMLTableColElement element)
			{
				return getVAlign(element);
			}
		}, new AsyncAction2<HTMLTableColElement, PropertyValue>()
		{
			@Override
			public void invoke(HTMLTableColElement element, PropertyValue value)
			{
				setVAlign(element, value);
			}
		});

		// Width is registered with string helpers, so script reads and writes it as text rather
		// than as a number.
		registry.registerUnary("width", 3, new AsyncFunc1<HTMLTableColElement, PropertyValue>()
		{
			@Override
			public PropertyValue invoke(HTMLTableColElement element)
			{
				return getWidth(element);
			}
		}, new AsyncAction2<HTMLTableColElement, PropertyValue>()
		{
			@Override
			public void invoke(HTMLTableColElement element, PropertyValue value)
			{
				setWidth(element, value);
			}
		});
	}

	private PropertyValue getAlign(HTMLTableColElement element)
	{
		// The cast to Object hands the string to toPropertyValue as a plain Object, with no boxing
		// step like the one span needs.
		return toPropertyValue((Object) element.getAlign());
	}

	private void setAlign(HTMLTableColElement element, PropertyValue value)
	{
		// ValueConverter turns the script value into a String, and the result is cast before it
		// reaches the element. The ch, chOff, vAlign and width setters follow the same pattern.
		element.setAlign((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	private PropertyValue getCh(HTMLTableColElement element)
	{
		return toPropertyValue((Object) element.getCh());
	}

	private void setCh(HTMLTableColElement element, PropertyValue value)
	{
		element.setCh((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	private PropertyValue getChOff(HTMLTableColElement element)
	{
		return toPropertyValue((Object) element.getChOff());
	}

	private void setChOff(HTMLTableColElement element, PropertyValue value)
	{
		element.setChOff((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	private PropertyValue getSpan(HTMLTableColElement element)
	{
		// The int span is boxed to Integer and passed through TypeHelper.box before wrapping; a
		// span of 2 becomes a PropertyValue holding 2.
		return toPropertyValue(TypeHelper.box(Integer.valueOf(element.getSpan())));
	}

	private void setSpan(HTMLTableColElement element, PropertyValue value)
	{
		// The script value is converted to the int type and unboxed, and only the primitive
		// reaches the element; a value that converts to 3 sets span to 3.
		element.setSpan(TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(int.class)), int.class).intValue());
	}

	private PropertyValue getVAlign(HTMLTableColElement element)
	{
		return toPropertyValue((Object) element.getVAlign());
	}

	private void setVAlign(HTMLTableColElement element, PropertyValue value)
	{
		element.setVAlign((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	private PropertyValue getWidth(HTMLTableColElement element)
	{
		// Width is read back as a String, which matches its string-typed setter below.
		return toPropertyValue((Object) element.getWidth());
	}

	private void setWidth(HTMLTableColElement element, PropertyValue value)
	{
		// No unboxing is needed here because the converted value is already the String reference
		// the element's setter takes.
		element.setWidth((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}
}
