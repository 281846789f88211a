/*
 * Abstract Delegate subtype whose only member is a parameterless render() with no result, left to
 * subclasses.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class HtmlElementRenderer extends Delegate {
    public abstract void render();
}
