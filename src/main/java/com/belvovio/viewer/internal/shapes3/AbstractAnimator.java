/*
 * Adds an abstract tick step that each concrete subclass must implement.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class AbstractAnimator extends Delegate {
    public abstract void tick();
}
