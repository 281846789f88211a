/*
 * Script object that forwards calls to a Java callback: invoke settles the this-argument, passes
 * the object's name and the arguments to the callback, and hands the result to the call frame
 * before returning it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ThisArg;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptArray;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.CallFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.NullValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc3;

class DelegateCall extends ScriptObject
{
	private String refName;
	private AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue> function;

	public DelegateCall(String name, ScriptArray owner, AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue> function)
	{
		// Without a separate reference name, the call name is also the one used to re-bind unbound
		// calls.
		this(name, owner, function, name);
	}

	public DelegateCall(String name, ScriptArray owner, AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue> function, String refName)
	{
		super(owner);
		this.name = name;
		this.function = function;
		this.refName = refName;
	}

	@Override
	public PropertyValue invoke(CallFrame frame, ThisArg thisArg, PropertyValue[] arguments)
	{
		// an unbound call is re-bound through the reference name
		if (thisArg.getOwner() == null)
		{
			thisArg = thisArg.resolve(refName).getThisArg();
		}

		// The callback gets getName() rather than refName, so the two can differ when the
		// four-argument constructor was used.
		PropertyValue ret = function.invoke(getName(), thisArg, arguments);
		// A null callback result becomes the null value, so neither the frame nor the caller
		// receives Java null.
		if (ret == null)
		{
			ret = NullValue.INSTANCE;
		}

		frame.resolve(ret);
		return ret;
	}
}
