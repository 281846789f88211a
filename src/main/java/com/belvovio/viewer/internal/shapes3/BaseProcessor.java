package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

/**
 * Represents a method that does actual processing.
 */
abstract class BaseProcessor extends Delegate {
    /**
     * Does the actual processing.
     */
    public abstract void process();
}
