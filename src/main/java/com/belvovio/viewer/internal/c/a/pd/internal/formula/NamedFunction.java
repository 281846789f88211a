/*
 * Attaches callable members to a native object looked up by getObjectName. initialize fetches that
 * object before evaluate runs, and each declareName call defines a function on its target that
 * forwards calls to invokeNamed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptNativeObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptArray;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc3;

public abstract class NamedFunction extends BaseFunction
{
	private ScriptNativeObject nativeObject;

	@Override
	public void initialize()
	{
		nativeObject = (ScriptNativeObject)getContext().getNativeObject(getObjectName());
		evaluate();
	}

	public abstract String getObjectName();

	/**
	 * Valid only after initialize has stored the native object; before that the field is null and
	 * this call throws.
	 */
	public ScriptArray getTarget()
	{
		return nativeObject.getTarget();
	}

	protected void declareName(String name)
	{
		// Every declared name forwards to the same invokeNamed, which receives the call's name as
		// its first argument and can branch on it.
		getTarget().defineFunction(name, new DelegateCall(name, getTarget(), new AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(String p1, PropertyValue p2, PropertyValue[] p3) { return invokeNamed(p1, p2, p3); } }), 2);
	}

	protected PropertyValue invokeNamed(String name, PropertyValue args, PropertyValue[] refs)
	{
		return getEmptyValue();
	}
}
