/*
 * Registers one value under the constructor's text. evaluate wraps the given object through the
 * function registered for its runtime type name, or makes an empty object when none was given, and
 * stores the result. An optional script then adds function members to that result through
 * ReferenceCollector.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptArray;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptCompiler;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class ValueFunction extends BaseFunction
{
	private Object value;
	private String text;
	private String script;

	public ValueFunction(String text)
	{
		this.text = text;
	}

	public ValueFunction(String text, String script)
	{
		this(text);
		this.script = script;
	}

	public ValueFunction(String text, Object value)
	{
		this(text);
		this.value = value;
	}

	public ValueFunction(String text, Object value, String script)
	{
		this(text, value);
		this.script = script;
	}

	protected void storeResult(PropertyValue result)
	{
		getContext().addMember(getName(), result);
	}

	@Override
	public void evaluate()
	{
		PropertyValue result;
		if (value != null)
		{
			ExpressionFunction factory = getContext().getFunction(ObjectHelper.getType(value).getName());
			result = factory.wrapValue(value);
		}
		else
		{
			result = getContext().getObjectFactory().createEmpty();
		}

		// Stored before the script runs, so the members the collector adds go onto the object that
		// is already registered.
		storeResult(result);

		if (!StringHelper.isNullOrEmpty(script))
		{
			// A RuntimeException from compiling or collecting, including a failed ScriptArray cast
			// of a wrapped value, ends up here and leaves the stored result in place.
			try
			{
				ScriptBlock block = ScriptCompiler.compile(script);
				if (block != null)
				{
					block.accept(new ReferenceCollector((ScriptArray)result, getContext()));
				}
			}
			catch (RuntimeException ex)
			{
			}
		}
	}

	@Override
	public String getName()
	{
		return text;
	}
}
