/*
 * Writes the transform of a matrix element as four floats in the order X, Y, width, height.
 */
package com.belvovio.viewer.internal.core.shared.graphics.vector.writers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.MatrixElement;
import com.belvovio.viewer.internal.io2.BinaryWriter;

/**
 * Writer-step that emits the transform of a {@link MatrixElement} as four floats.
 *
 */
public class BoundsWriter {

    public static void writeBounds(Element2 element, BinaryWriter rawWriter) {
        // The cast requires a MatrixElement, so any other Element2 raises ClassCastException
        // before anything is written.
        MatrixElement record = (MatrixElement) element;
        rawWriter.writeFloat(record.getTransform().getX());
        rawWriter.writeFloat(record.getTransform().getY());
        rawWriter.writeFloat(record.getTransform().getWidth());
        rawWriter.writeFloat(record.getTransform().getHeight());
    }
}
