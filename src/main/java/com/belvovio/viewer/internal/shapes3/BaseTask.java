/*
 * Abstract Delegate subtype whose subclasses supply their work in run().
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class BaseTask extends Delegate {
    public abstract void run();
}
