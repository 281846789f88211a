/*
 * Exposes a text-area element's properties to a JavaScript engine by registering one getter, and
 * where writable one setter, per property name with a FunctionRegistry. Each getter reads the
 * element through its Java accessor and wraps the result with toPropertyValue, boxing primitive
 * int and boolean results first. Each setter takes the raw script value from the PropertyValue,
 * converts it with ValueConverter.changeType to the Java type the accessor expects, and unboxes
 * primitives before writing. The form getter instead returns the script-side member of the form's
 * DOM binding, so scripts receive an object rather than a converted value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTextAreaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 Represents HTMLTextAreaElement JS object within JavaScript engine.
 */
public class HTMLTextAreaElementBinding extends ElementBinding2<HTMLTextAreaElement>
{
	/**
	 Initializes a new instance of the {@link HTMLTextAreaElementBinding} class.

	 @param context The browsing context.
	 */
	public HTMLTextAreaElementBinding(BrowsingContext context)
	{
		// The browsing context goes to the base binding; the helpers below rely on it only
		// indirectly, through getEngine for the form lookup.
		super(context);
	}

	/**
	 * Reported to the engine as this binding's own type name, paired with HTMLElement as its
	 * parent type name.
	 */
	@Override
	public String getTypeName()
	{
		return "HTMLTextAreaElement";
	}

	@Override
	public String getParentTypeName()
	{
		return "HTMLElement";
	}

	@Override
	protected void registerProperties(FunctionRegistry registry)
	{
		// Each registerPair call passes the script property name, a number, a getter and a setter.
		// The anonymous classes only forward to the private helpers below, so each property's
		// conversion is kept in one method.
		registry.registerPair("defaultValue", 3,
				new AsyncFunc1<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public PropertyValue invoke(HTMLTextAreaElement o)
					{
						return getDefaultValue(o);
					}
				},
				new AsyncAction2<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public void invoke(HTMLTextAreaElement o, PropertyValue value)
					{
						setDefaultValue(o, value);
					}
				});
		// Registered with 1 and a null setter, so scripts can read form but the binding gives no
		// way to assign it.
		registry.registerPair("form", 1,
				new AsyncFunc1<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public PropertyValue invoke(HTMLTextAreaElement o)
					{
						return getForm(o);
					}
				},
				null);
		registry.registerPair("accessKey", 3,
				new AsyncFunc1<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public PropertyValue invoke(HTMLTextAreaElement o)
					{
						return getAccessKey(o);
					}
				},
				new AsyncAction2<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public void invoke(HTMLTextAreaElement o, PropertyValue value)
					{
						setAccessKey(o, value);
					}
				});
		// cols, rows and tabIndex are ints and disabled and readOnly are booleans, so their
		// helpers box on read and unbox on write; the rest are strings.
		registry.registerPair("cols", 3,
				new AsyncFunc1<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public PropertyValue invoke(HTMLTextAreaElement o)
					{
						return getCols(o);
					}
				},
				new AsyncAction2<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public void invoke(HTMLTextAreaElement o, PropertyValue value)
					{
						setCols(o, value);
					}
				});
		registry.registerPair("disabled", 3,
				new AsyncFunc1<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public PropertyValue invoke(HTMLTextAreaElement o)
					{
						return getDisabled(o);
					}
				},
				new AsyncAction2<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public void invoke(HTMLTextAreaElement o, PropertyValue value)
					{
						setDisabled(o, value);
					}
				});
		registry.registerPair("name", 3,
				new AsyncFunc1<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public PropertyValue invoke(HTMLTextAreaElement o)
					{
						return getName(o);
					}
				},
				new AsyncAction2<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public void invoke(HTMLTextAreaElement o, PropertyValue value)
					{
						setName(o, value);
					}
				});
		registry.registerPair("readOnly", 3,
				new AsyncFunc1<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public PropertyValue invoke(HTMLTextAreaElement o)
					{
						return getReadOnly(o);
					}
				},
				new AsyncAction2<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public void invoke(HTMLTextAreaElement o, PropertyValue value)
					{
						setReadOnly(o, value);
					}
				});
		registry.registerPair("rows", 3,
				new AsyncFunc1<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public PropertyValue invoke(HTMLTextAreaElement o)
					{
						return getRows(o);
					}
				},
				new AsyncAction2<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public void invoke(HTMLTextAreaElement o, PropertyValue value)
					{
						setRows(o, value);
					}
				});
		registry.registerPair("tabIndex", 3,
				new AsyncFunc1<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public PropertyValue invoke(HTMLTextAreaElement o)
					{
						return getTabIndex(o);
					}
				},
				new AsyncAction2<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public void invoke(HTMLTextAreaElement o, PropertyValue value)
					{
						setTabIndex(o, value);
					}
				});
		// Like form, type is registered with 1 and no setter, leaving it read-only from script.
		registry.registerPair("type", 1,
				new AsyncFunc1<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public PropertyValue invoke(HTMLTextAreaElement o)
					{
						return getType(o);
					}
				},
				null);
		// value and defaultValue are separate pairs, each writing only its own accessor on the
		// element.
		registry.registerPair("value", 3,
				new AsyncFunc1<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public PropertyValue invoke(HTMLTextAreaElement o)
					{
						return getValue(o);
					}
				},
				new AsyncAction2<HTMLTextAreaElement, PropertyValue>()
				{
					@Override
					public void invoke(HTMLTextAreaElement o, PropertyValue value)
					{
						setValue(o, value);
					}
				});
	}

	private PropertyValue getDefaultValue(HTMLTextAreaElement obj)
	{
		// The cast to Object passes the string to toPropertyValue as a plain object, the same way
		// every string getter here does.
		return toPropertyValue((Object)obj.getDefaultValue());
	}

	private void setDefaultValue(HTMLTextAreaElement obj, PropertyValue value)
	{
		// The raw script value is converted to String before the cast, so the cast only sees what
		// changeType produced for String.class.
		obj.setDefaultValue((String)ValueConverter.changeType(value.getRawValue(), TypeHelper.typeOf(String.class)));
	}

	private PropertyValue getForm(HTMLTextAreaElement obj)
	{
		// safeCast is used instead of a plain cast, and a null result is checked on the next line
		// rather than thrown.
		final DOMObject form = TypeHelper.safeCast(obj.getForm(), DOMObject.class);
		// Null is returned when the cast gives null; otherwise the form is bound through
		// DomBinding with this binding's engine and that binding's member is what the script
		// receives.
		return form != null ? DomBinding.getOrAttach(form, getEngine()).getMember() : null;
	}

	private PropertyValue getAccessKey(HTMLTextAreaElement obj)
	{
		return toPropertyValue((Object)obj.getAccessKey());
	}

	private void setAccessKey(HTMLTextAreaElement obj, PropertyValue value)
	{
		obj.setAccessKey((String)ValueConverter.changeType(value.getRawValue(), TypeHelper.typeOf(String.class)));
	}

	private PropertyValue getCols(HTMLTextAreaElement obj)
	{
		// The int from getCols is boxed so it can go through the same toPropertyValue call as the
		// string getters.
		return toPropertyValue(TypeHelper.box(obj.getCols()));
	}

	private void setCols(HTMLTextAreaElement obj, PropertyValue value)
	{
		// changeType turns the script value into an int-typed object, and unbox yields the
		// primitive setCols takes; a value changeType cannot convert fails here before the element
		// is touched.
		obj.setCols(TypeHelper.unbox(ValueConverter.changeType(value.getRawValue(), TypeHelper.typeOf(int.class)), int.class));
	}

	private PropertyValue getDisabled(HTMLTextAreaElement obj)
	{
		return toPropertyValue(TypeHelper.box(obj.getDisabled()));
	}

	private void setDisabled(HTMLTextAreaElement obj, PropertyValue value)
	{
		// Same conversion as the int setters but targeting boolean.class, so the script value is
		// coerced to a boolean before setDisabled runs.
		obj.setDisabled(TypeHelper.unbox(ValueConverter.changeType(value.getRawValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
	}

	private PropertyValue getName(HTMLTextAreaElement obj)
	{
		return toPropertyValue((Object)obj.getName());
	}

	private void setName(HTMLTextAreaElement obj, PropertyValue value)
	{
		obj.setName((String)ValueConverter.changeType(value.getRawValue(), TypeHelper.typeOf(String.class)));
	}

	private PropertyValue getReadOnly(HTMLTextAreaElement obj)
	{
		return toPropertyValue(TypeHelper.box(obj.getReadOnly()));
	}

	private void setReadOnly(HTMLTextAreaElement obj, PropertyValue value)
	{
		// Uses the same boolean path as setDisabled; only the accessor written differs.
		obj.setReadOnly(TypeHelper.unbox(ValueConverter.changeType(value.getRawValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
	}

	private PropertyValue getRows(HTMLTextAreaElement obj)
	{
		return toPropertyValue(TypeHelper.box(obj.getRows()));
	}

	private void setRows(HTMLTextAreaElement obj, PropertyValue value)
	{
		// Same int path as setCols, writing the row count instead.
		obj.setRows(TypeHelper.unbox(ValueConverter.changeType(value.getRawValue(), TypeHelper.typeOf(int.class)), int.class));
	}

	private PropertyValue getTabIndex(HTMLTextAreaElement obj)
	{
		return toPropertyValue(TypeHelper.box(obj.getTabIndex()));
	}

	private void setTabIndex(HTMLTextAreaElement obj, PropertyValue value)
	{
		// Same int path, writing the tab index; the element accessor receives the converted
		// primitive.
		obj.setTabIndex(TypeHelper.unbox(ValueConverter.changeType(value.getRawValue(), TypeHelper.typeOf(int.class)), int.class));
	}

	private PropertyValue getType(HTMLTextAreaElement obj)
	{
		// The element's type string is returned as is; no setter exists for it.
		return toPropertyValue((Object)obj.getType());
	}

	private PropertyValue getValue(HTMLTextAreaElement obj)
	{
		return toPropertyValue((Object)obj.getValue());
	}

	private void setValue(HTMLTextAreaElement obj, PropertyValue value)
	{
		// The text content set here goes through the same String conversion as defaultValue, name
		// and accessKey.
		obj.setValue((String)ValueConverter.changeType(value.getRawValue(), TypeHelper.typeOf(String.class)));
	}
}
