/*
 * Abstract Delegate subtype whose subclasses supply the update() action.
 */
package com.belvovio.viewer.internal.shapes3;

abstract class AbstractUpdate extends com.belvovio.viewer.internal.arrays2.Delegate
{
	public abstract void update();
}
