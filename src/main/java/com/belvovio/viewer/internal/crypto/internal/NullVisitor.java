/*
 * Supplies an empty method for each visit callback: marker steps such as begin, end, pause, lock
 * or flush, and typed values such as Null, BitString, OctetString, Sequence, Enumerated or Real. A
 * subclass overrides only the callbacks it needs, and every other call returns without doing
 * anything. The class is not abstract, so a direct instance ignores every call.
 */
package com.belvovio.viewer.internal.crypto.internal;

/**
 * Visitor whose handlers all do nothing; subclasses override the ones they need.
 */
public class NullVisitor
{
	public void visitBegin()
	{
	}

	public void visitEnd()
	{
	}

	public void visit(Null value)
	{
	}

	public void visitStart()
	{
	}

	/**
	 * Extension and ObjectIdentifier arrive through handle rather than visit, so a subclass
	 * overriding only visit overloads never sees them.
	 */
	public void handle(Extension value)
	{
	}

	public void visitStop()
	{
	}

	public void visit(TaggedValue value)
	{
	}

	public void visit(BitString value)
	{
	}

	public void visitFinish()
	{
	}

	public void visitReset()
	{
	}

	public void visitMark()
	{
	}

	public void visitSkip()
	{
	}

	public void visitPause()
	{
	}

	public void visitResume()
	{
	}

	public void visitRepeat()
	{
	}

	public void visit(OctetString value)
	{
	}

	public void visitHold()
	{
	}

	public void visitRelease()
	{
	}

	public void visitFlush()
	{
	}

	public void handle(ObjectIdentifier value)
	{
	}

	public void visitClear()
	{
	}

	public void visitInit()
	{
	}

	public void visitLoad()
	{
	}

	public void visitSave()
	{
	}

	public void visitCheck()
	{
	}

	public void visitApply()
	{
	}

	public void visitUpdate()
	{
	}

	public void visitNotify()
	{
	}

	public void visitAttach()
	{
	}

	public void visit(Enumerated value)
	{
	}

	public void visitDetach()
	{
	}

	public void visit(Sequence value)
	{
	}

	public void visitWrap()
	{
	}

	public void visitUnwrap()
	{
	}

	public void visitLock()
	{
	}

	public void visitUnlock()
	{
	}

	public void visitSort()
	{
	}

	public void visit(Real value)
	{
	}

	public void visitSearch()
	{
	}
}
