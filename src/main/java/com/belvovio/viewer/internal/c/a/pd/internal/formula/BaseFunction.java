/*
 * Base for script-side functions tied to a ScriptRuntime: bind stores the runtime and then runs
 * initialize, which by default just calls the subclass's evaluate. The protected helpers turn Java
 * values into PropertyValue results, either through the runtime's factories or through the
 * function registered under a type name. Every helper therefore needs bind to have run first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptRuntime;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.NullValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.UndefinedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public abstract class BaseFunction
{
	private ScriptRuntime context;

	/**
	 * The context is assigned before initialize so that evaluate, and every helper it calls, can
	 * already reach the runtime.
	 */
	public void bind(ScriptRuntime context)
	{
		this.context = context;
		initialize();
	}

	public ScriptRuntime getContext()
	{
		return this.context;
	}

	/**
	 * Null here; LookupFunction and ValueFunction override it to return their constructor-given
	 * name.
	 */
	public String getName()
	{
		return null;
	}

	protected PropertyValue getEmptyValue()
	{
		return UndefinedValue.INSTANCE;
	}

	protected PropertyValue getNullValue()
	{
		return NullValue.INSTANCE;
	}

	/**
	 * ExpressionFunction and NamedFunction replace this to set up their own state before they call
	 * evaluate.
	 */
	public void initialize()
	{
		evaluate();
	}

	protected ExpressionFunction getFunction(String type)
	{
		return this.context.getFunction(type);
	}

	protected void attachChild(BaseFunction child)
	{
		this.context.bind(child);
	}

	public abstract void evaluate();

	/**
	 * Looks up the function registered under alt and lets its wrapValue build the result.
	 */
	protected PropertyValue invokeWithName(Object value, String alt)
	{
		ExpressionFunction factory = getContext().getFunction(alt);
		PropertyValue cell = factory.wrapValue(value);
		return cell;
	}

	/**
	 * Null maps to the undefined value, not the null value; any non-null string, even an empty
	 * one, goes to the string factory.
	 */
	protected PropertyValue wrapString(String text)
	{
		if (text == null)
		{
			return getEmptyValue();
		}
		return getStringValue(text);
	}

	protected PropertyValue getStringValue(String string)
	{
		return getContext().getStringFactory().create(string);
	}

	protected PropertyValue wrapDouble(double value)
	{
		return getContext().getNumberFactory().wrap(value);
	}

	protected PropertyValue wrapBoolean(boolean value)
	{
		return getContext().getBooleanFactory().wrap(value);
	}

	protected PropertyValue wrapObject(Object obj)
	{
		return getContext().getObjectFactory().wrap(obj);
	}

	protected PropertyValue wrapArray(PropertyValue[] items)
	{
		return getContext().getArrayFactory().wrap(items);
	}

	/**
	 * Each element is wrapped by the function registered under its own runtime type name, so a
	 * mixed iterable can yield differently wrapped items. Results keep iteration order, and an
	 * empty iterable gives a zero-length array.
	 */
	protected PropertyValue wrapIterable(ElementIterable<Object> items)
	{
		ElementIterator<Object> iterator = items.iterator();
		IGenericList<PropertyValue> results = new GenericList<PropertyValue>();
		while (iterator.hasNext())
		{
			Object element = iterator.next();
			PropertyValue item = invokeWithName(element, ObjectHelper.getType(element).getName());
			results.addItem(item);
		}
		PropertyValue[] wrapped = new PropertyValue[results.size()];
		((GenericList<PropertyValue>)results).copyTo(wrapped);
		return getContext().getArrayFactory().wrap(wrapped);
	}
}
