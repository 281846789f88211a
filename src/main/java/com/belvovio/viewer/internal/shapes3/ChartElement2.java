/*
 * Abstract delegate base whose subclasses must supply a render step.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class ChartElement2 extends Delegate {
    public abstract void render();
}
