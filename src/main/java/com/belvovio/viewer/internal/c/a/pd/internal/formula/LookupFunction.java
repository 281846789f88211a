/*
 * Publishes one callable member under the constructor-given name: evaluate registers a
 * DelegateCall owned by the factory root whose calls go to invokeNamed. Subclasses override
 * invokeNamed, which otherwise returns the undefined value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc3;

public class LookupFunction extends BaseFunction
{
	private String name;

	public LookupFunction(String name)
	{
		this.name = name;
	}

	@Override
	public void evaluate()
	{
		// Runs from the inherited initialize after bind, so the context is already set.
		getContext().addMember(getName(), new DelegateCall(getName(), getContext().getFactory().getRoot(), new AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(String p1, PropertyValue p2, PropertyValue[] p3) { return invokeNamed(p1, p2, p3); } }));
	}

	protected PropertyValue invokeNamed(String name, PropertyValue args, PropertyValue[] refs)
	{
		return getEmptyValue();
	}

	@Override
	public String getName()
	{
		return name;
	}
}
