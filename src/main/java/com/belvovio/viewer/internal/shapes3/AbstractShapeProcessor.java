/*
 * Declares a Delegate subtype whose subclasses must supply a no-argument process().
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class AbstractShapeProcessor extends Delegate
{
	public abstract void process();
}
