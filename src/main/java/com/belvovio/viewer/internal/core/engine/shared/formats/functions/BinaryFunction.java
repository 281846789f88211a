/*
 * Abstract two-argument callback: subclasses implement apply to map two inputs to one result.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.functions;

import com.belvovio.viewer.internal.arrays2.Delegate;

public abstract class BinaryFunction<TArg1, TArg2, TResult> extends Delegate
{
	public abstract TResult apply(TArg1 arg1, TArg2 arg2);
}
