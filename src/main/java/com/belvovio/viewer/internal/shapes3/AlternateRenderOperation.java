/*
 * Abstract Delegate subtype whose instances supply one no-argument execute action.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class AlternateRenderOperation extends Delegate {
	public abstract void execute();
}
