/*
 * Abstract Delegate whose subclasses supply a parameterless update action.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class ShapeBase4 extends Delegate {
    public abstract void update();
}
