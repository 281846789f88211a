/*
 * Function whose values come from an Evaluator: initialize builds it with callbacks into
 * invokeNamed and invokeArgs, optionally sets its root from the input type's function, runs
 * evaluate, and publishes the evaluator under the function's name when isVolatile is true. During
 * evaluate, subclasses declare names and values through the evaluator. wrapValue and createEmpty
 * report each value they create to onResult.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptContext;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptArray;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.SecureRandom2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc3;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

public abstract class ExpressionFunction extends BaseFunction
{
	private Evaluator evaluator;

	@Override
	public void initialize()
	{
		// The evaluator must exist before evaluate runs, since declareName and the setters
		// dereference it.
		evaluator = new Evaluator(getContext(), getName(), new AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(String p1, PropertyValue p2, PropertyValue[] p3) { return invokeNamed(p1, p2, p3); } }, new AsyncFunc1<PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(PropertyValue[] p1) { return invokeArgs(p1); } });
		evaluator.setContext((ScriptContext)getContext());

		if (getInput() != null)
		{
			// Calling createEmpty on the input type's function also fires that function's
			// onResult; the cast throws if the result is not a ScriptArray.
			evaluator.setRoot((ScriptArray)getFunction(getInput().getName()).createEmpty());
		}

		evaluate();

		// Publishing happens after evaluate, so members declared there are already in place when
		// the evaluator is added under the name.
		if (isVolatile())
		{
			getContext().addMember(getName(), evaluator);
		}
	}

	public abstract RuntimeType getSource();

	public boolean isVolatile()
	{
		return false;
	}

	protected RuntimeType getInput()
	{
		return null;
	}

	protected void declareName(String name)
	{
		evaluator.declareName(name);
	}

	protected void setNamedInt(String name, int value)
	{
		evaluator.setNamedInt(name, value);
	}

	protected void setNamedValue(String name, PropertyValue value)
	{
		evaluator.setNamedValue(name, value);
	}

	protected void linkMember(PropertyValue node, String propertyName, PropertyValue form)
	{
		ScriptArray scriptArrayNode = (ScriptArray)node;
		scriptArrayNode.addLink(new SecureRandom2(scriptArrayNode, propertyName, form));
	}

	protected PropertyValue invokeNamed(String name, PropertyValue args, PropertyValue[] refs)
	{
		return getEmptyValue();
	}

	/**
	 * The default builds a fresh value through createEmpty, so onResult sees it as well.
	 */
	protected PropertyValue invokeArgs(PropertyValue[] args)
	{
		return createEmpty();
	}

	public PropertyValue wrapValue(Object value)
	{
		PropertyValue createdValue = evaluator.wrap(value);
		onResult(createdValue);
		return createdValue;
	}

	public PropertyValue createEmpty()
	{
		PropertyValue value = evaluator.create();
		onResult(value);
		return value;
	}

	protected void onResult(PropertyValue value)
	{
	}
}
