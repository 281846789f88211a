/*
 * Abstract delegate base whose subclasses must implement a parameterless refresh.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class DrawingElement2 extends Delegate {
    public abstract void refresh();
}
