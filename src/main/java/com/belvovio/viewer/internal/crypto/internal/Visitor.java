package com.belvovio.viewer.internal.crypto.internal;

/**
 * Base visitor whose handlers do nothing by default.
 */
public class Visitor
{
	/**
	 * Every handler declares Exception, so callers must handle checked exceptions even though
	 * these defaults throw none.
	 */
	public void visit(StartNode c) throws Exception
	{
	}

	public void visit(ChoiceType c) throws Exception
	{
	}

	public void visit(SetType s) throws Exception
	{
	}

	public void visitPrimitive(Primitive n) throws Exception
	{
	}

	public void visit(XmlContext c) throws Exception
	{
	}
}
