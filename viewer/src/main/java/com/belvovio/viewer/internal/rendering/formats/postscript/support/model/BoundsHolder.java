/*
 * Holds a Double array by reference, with a setter but no getter.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.model;

public class BoundsHolder {
    private Double[] matrix;

    public final void setMatrix(Double[] value) {
        this.matrix = value;
    }
}
