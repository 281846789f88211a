/*
 * Abstract callback delegate whose subclasses supply the action that execute runs.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

/**
 * Callback delegate.
 */
abstract class PlayerBase extends Delegate {
    public abstract void execute();
}
