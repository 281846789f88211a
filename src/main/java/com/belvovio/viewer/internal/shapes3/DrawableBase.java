/*
 * Abstract Delegate subtype whose only member is a no-argument draw callback.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class DrawableBase extends Delegate {
    public abstract void draw();
}
