/*
 * Shape writer that only sets its prefix to "dgm" and otherwise inherits ShapeWriterBase.
 */
package com.belvovio.viewer.internal.shapes;

class DiagramWriter extends ShapeWriterBase {

    DiagramWriter(ShapeContext parent) {
        super(parent);
        this.prefix = "dgm";
    }
}
