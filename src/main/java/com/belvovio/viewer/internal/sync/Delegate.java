/*
 * Gives delegate types an optional string id and static equality helpers. When both sides report a
 * non-null id, the ids decide; otherwise equals decides.
 */
package com.belvovio.viewer.internal.sync;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.drawing3.internal.resources2.EvaluationException;

public abstract class Delegate extends EvaluationException
{
	@Override
	public final EvaluationException[] getInvocationList()
	{
		throw new NotImplementedException();
	}

	@Override
	protected EvaluationException combineImpl(EvaluationException value)
	{
		throw new NotImplementedException();
	}

	@Override
	protected final EvaluationException removeImpl(EvaluationException value)
	{
		throw new NotImplementedException();
	}

	public String getDelegateId()
	{
		return null;
	}

	/**
	 * A null left side equals only a null right side. Two different instances that both return the
	 * id "a" compare equal even if equals would say no. The default id is null, so plain
	 * subclasses fall back to equals.
	 */
	public static boolean op_Equality(Delegate left, Delegate right)
	{
		if (left == null)
		{
			return right == null;
		}

		String leftId = left.getDelegateId();
		if (leftId != null && right != null && right.getDelegateId() != null)
		{
			return leftId.equals(right.getDelegateId());
		}

		return left.equals(right);
	}

	/**
	 * Mirrors op_Equality case by case with each result negated.
	 */
	public static boolean op_Inequality(Delegate left, Delegate right)
	{
		if (left == null)
		{
			return right != null;
		}

		String leftId = left.getDelegateId();
		if (leftId != null && right != null && right.getDelegateId() != null)
		{
			return !leftId.equals(right.getDelegateId());
		}

		return !left.equals(right);
	}
}
