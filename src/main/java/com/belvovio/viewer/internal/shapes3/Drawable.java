package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

/**
 * Rendering callback; each subclass does its drawing in render().
 */
abstract class Drawable extends Delegate {
    /**
     * This method is overriden in derived classes to perform the actual rendering.
     */
    public abstract void render();
}
