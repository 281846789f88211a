/*
 * Base for node walkers that hold an ordered list of rules, given as an array when a subclass is
 * built and kept in the protected rules field. Its text form shows the runtime type name followed
 * by each rule.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

/**
 * A node with a list of rules.
 */
public abstract class RuleListNode<TRules> extends NodeWalker
{

	// Property Declarations

	protected IGenericList<TRules> rules;

	protected RuleListNode(TRules[] rules)
	{
		// The whole array is passed to ArrayUtil.wrap as a single Object, and the result is turned
		// into the generic list that subclasses read through rules.
		this.rules = ArrayUtil.toGenericList(ArrayUtil.wrap((Object) rules));
	}

	// Override Methods

	@Override
	public String toString()
	{
		TextBuilder sb = new TextBuilder();

		// The output has the form "Name: ( r1 r2 )", because each rule gets a leading space and
		// the closing text also starts with one.
		sb.append(StringHelper.concat(new String[] { ObjectHelper.getType(this).getName(), ": (" }));

		Iterator iterator = rules.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Object r = iterator.next();
				sb.append(StringHelper.concat(new Object[] { " ", r }));
			}
		}
		finally
		{
			// The iterator is disposed in finally when it implements Disposable, even if turning a
			// rule into text throws.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		sb.append(" )");

		return sb.toString();
	}
}
