/*
 * Abstract callback with no arguments: subclasses implement invoke to produce a result on demand.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.functions;

import com.belvovio.viewer.internal.arrays2.Delegate;

public abstract class NullaryFunction<TResult> extends Delegate
{
	public abstract TResult invoke();
}
