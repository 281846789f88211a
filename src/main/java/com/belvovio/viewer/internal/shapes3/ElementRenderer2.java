/*
 * Abstract Delegate whose subclasses implement renderContent to draw content.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class ElementRenderer2 extends Delegate {
    public abstract void renderContent();
}
