/*
 * Abstract Delegate base whose subclasses supply a no-argument process step.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class OleBaseHandler extends Delegate {

	public abstract void process();

}
