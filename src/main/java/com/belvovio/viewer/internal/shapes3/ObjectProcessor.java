/*
 * Abstract delegate type whose subclasses handle one TObj per call to process.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class ObjectProcessor<TObj> extends Delegate {
    public abstract void process(TObj obj);
}
