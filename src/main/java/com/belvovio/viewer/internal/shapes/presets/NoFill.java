/*
 * Fill marker with no state: copyTyped returns a new NoFill, and clone delegates to it.
 */
package com.belvovio.viewer.internal.shapes.presets;

public final class NoFill extends AbstractGeometryCopy {
    @Override
    public AbstractGeometryCopy copyTyped() {
        return new NoFill();
    }

    @Override
    public Object clone() {
        return this.copyTyped();
    }
}
