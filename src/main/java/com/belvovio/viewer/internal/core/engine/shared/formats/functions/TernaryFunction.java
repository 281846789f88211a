/*
 * Abstract three-argument callback: subclasses implement invoke to combine three inputs into a
 * single result.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.functions;

import com.belvovio.viewer.internal.arrays2.Delegate;

public abstract class TernaryFunction<TArg1, TArg2, TArg3, TResult> extends Delegate
{
	public abstract TResult invoke(TArg1 arg1, TArg2 arg2, TArg3 arg3);
}
