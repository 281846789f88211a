/*
 * BaseShape subclass that only stores a line-style array, keeping the given array reference.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.core.records.ContainerBase;

class LineStyleHolder extends BaseShape {
    private ContainerBase[] lineStyles;

    public final void setLineStyles(ContainerBase[] value) {
        lineStyles = value;
    }
}
