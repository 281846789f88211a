/*
 * Abstract delegate base whose subclasses supply the work that execute() performs.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class AbstractTask extends Delegate {

    public abstract void execute();
}
