/*
 * Abstract base for math nodes that carries an int kind fixed by the constructor, plus helpers
 * that tolerate a null list when they dispose or copy every node in it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

abstract class MathNode implements Disposable {
	
	/**
	 * The constructor always overwrites this initial value (MathChar + 99 = 100).
	 */
	private int kind = MathNodeType.MathChar + 99; // Start out of range
	
	MathNode (int kind) {
		this.kind = kind;
	}

	int getKind ()
	{
		return this.kind;
	}

	/**
	 * True for kinds below 9 (MathTextChar + 5); isBasicAtom applies the same test.
	 */
	boolean isBasic ()
	{
		return (this.kind < MathNodeType.MathTextChar + 5);
	}

	boolean isBasicAtom ()
	{
		return (this.kind < MathNodeType.MathTextChar + 5);
	}

	abstract void render (NodeVisitor visitor);

	@Override
	public void dispose ()
	{
	}

	static void disposeAll (GenericList<MathNode> list)
	{
		if (list == null)
			return;

		Iterator<MathNode> it = list.iterator ();
		while (it.hasNext ()) {
			it.next ().dispose ();
		}
	}

	abstract MathNode copy ();

	/**
	 * Returns null for a null list. Otherwise it returns a new list holding each element's copy()
	 * in order, so any element whose copy throws, such as a MathAtom, aborts the whole call.
	 */
	static <T extends MathNode> GenericList<T> copyAll (GenericList<T> children)
	{
		if (children == null)
			return null;

		GenericList<T> res = new GenericList<T> ();

		Iterator<T> it = children.iterator ();
		while (it.hasNext ()) {
			res.addItem ((T) it.next ().copy ());
		}

		return res;
	}
	
}
