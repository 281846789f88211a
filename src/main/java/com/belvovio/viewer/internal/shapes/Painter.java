/*
 * Abstract painter that applies itself to a PathOperation; isAnimated reports false unless a
 * subclass overrides it.
 */
package com.belvovio.viewer.internal.shapes;

public abstract class Painter
{
    public abstract void paint(final PathOperation operation);
    
    public boolean isAnimated() {
        return false;
    }
}
