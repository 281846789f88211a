/*
 * Base Delegate type whose subclasses supply a render step.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class RenderableBase extends Delegate {
    public abstract void render();
}
