/*
 * Holds a fixed-point int and prints it as a decimal by dividing by 65536, optionally wrapped in
 * braces.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;

class ScaledKern extends MathPrimitive
{
	private final int value;

	ScaledKern (int value)
	{
		super ();
		this.value = value;
	}

	int getValue ()
	{
		return this.value;
	}

	@Override
	void render (NodeVisitor visitor, boolean round)
	{
		StringBuilder buf = new StringBuilder ();

		if (round)
			buf.append ('{');

		// For example, 98304 / 65536 gives 1.5 and -32768 gives -0.5; the float division keeps the
		// fraction.
		buf.append (FloatHelper.format (this.value / 65536.0f));

		if (round)
			buf.append ('}');

		visitor.appendText (buf.toString ().replace(',','.')); // Some locales use a comma as decimal separator
	}
}
