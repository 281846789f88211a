/*
 * Represents a function-style CSS value: a name plus an ordered list of argument values.
 * getCSSText writes the name and an opening parenthesis, serializes each argument through one
 * CssSerializer into a PathRecord with ", " between them, then closes. Two instances are equal
 * when their names match and their argument arrays match element by element. Setting the text is
 * rejected with a not-supported error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalue;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FunctionValue extends CSSValue
{
	private String functionName;
	/**
	 * The varargs array is stored as given and getArguments returns this same field, so the
	 * arguments read back are the ones serialized and compared.
	 */
	private CSSValue[] arguments;

	public FunctionValue(String name, CSSValue... arguments)
	{
		super(3);
		this.functionName = name;
		this.arguments = arguments;
	}

	public String getFunctionName()
	{
		return functionName;
	}

	public CSSValue[] getArguments()
	{
		return arguments;
	}

	@Override
	public String getCSSText()
	{
		PathRecord writer = new PathRecord();
		try
		{
			CssSerializer serializer = new CssSerializer();

			writer.write(functionName);
			writer.write('(');

			// An empty argument list yields name(). The first argument is written before the loop
			// so ", " only falls between arguments: f with a, b, c gives f(a, b, c).
			if (arguments.length != 0)
			{
				serializer.serialize(arguments[0], writer);

				for (int i = 1; i < arguments.length; i++)
				{
					writer.write(", ");
					serializer.serialize(arguments[i], writer);
				}
			}

			writer.write(')');
			return writer.getBuilder().toString();
		}
		finally
		{
			// The finally block disposes the writer even when serialization throws; on success the
			// string has already been taken from its builder.
			if (writer != null)
				writer.dispose();
		}
	}

	@Override
	public void setCSSText(String value)
	{
		throw DomExceptions.notSupportedError();
	}

	@Override
	protected boolean equals(CSSValue obj)
	{
		FunctionValue fn = TypeHelper.cast(obj, FunctionValue.class);

		if (ObjectHelper.referenceEquals(null, fn))
			return false;

		if (ObjectHelper.referenceEquals(this, fn))
			return true;

		// Arrays.equals pairs arguments by position, so both count and order must match for
		// equality.
		return StringHelper.equals(functionName, fn.functionName) && java.util.Arrays.equals(arguments, fn.arguments);
	}

}
