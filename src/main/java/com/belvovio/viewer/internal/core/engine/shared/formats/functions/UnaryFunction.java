/*
 * Abstract one-argument callback: subclasses implement invoke to map one input to a result.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.functions;

import com.belvovio.viewer.internal.arrays2.Delegate;

public abstract class UnaryFunction<TArg, TResult> extends Delegate
{
	public abstract TResult invoke(TArg arg);
}
