/*
 * Abstract Delegate subtype whose subclasses must implement a no-argument update.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class AbstractRenderer2 extends Delegate {
    public abstract void update();
}
