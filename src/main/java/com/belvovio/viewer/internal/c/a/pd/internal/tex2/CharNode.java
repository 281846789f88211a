/*
 * A math node that holds one character with its integer code and hands itself to a NodeVisitor for
 * rendering.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

class CharNode extends MathNode
{
	CharNode(int code, char c)
	{
		super(100);

		this.code = code;
		this.character = c;
	}

	final int code;

	char character;

	@Override
	boolean isBasic()
	{
		throw new NotSupportedException4();
	}

	@Override
	boolean isBasicAtom()
	{
		throw new NotSupportedException4();
	}

	@Override
	void render(NodeVisitor visitor)
	{
		visitor.visit(this);
	}

	@Override
	MathNode copy()
	{
		return new CharNode(this.code, this.character);
	}
}
