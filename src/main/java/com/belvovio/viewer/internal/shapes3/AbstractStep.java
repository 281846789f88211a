package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

/**
 * Represents a method that can be executed.
 */
abstract class AbstractStep extends Delegate {
    /**
     * Executes the method.
     */
    public abstract void execute();
}
