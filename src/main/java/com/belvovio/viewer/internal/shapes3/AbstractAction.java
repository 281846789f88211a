/*
 * Declares an abstract Delegate subtype whose subclasses supply a no-argument execute action.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class AbstractAction extends Delegate
{
	public abstract void execute();
}
