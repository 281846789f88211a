/*
 * Builds an ImageParams from image operands on an operand stack, popping them in the reverse of
 * the order they were pushed. createImageParams takes an int count from the top and reads a
 * boolean flag at the top with a peek. buildImageParams then pops the data sources, matrix, bits
 * per component, height and width, in that order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imagelayout;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.FileOperand;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;
import com.belvovio.viewer.internal.c.a.i.internal.imageparams.ImageParams;

/**
 * The constructor of image parameters.
 */
public final class ImageLayoutFactory {
    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private ImageLayoutFactory() {
    }

    /**
     * Creates the image parameters from the operands in the stack of
     * operands.
     *
     * @param operands The stack of operands.
     * @return The image parameters.
     */
    public static ImageParams createImageParams(OperandStack operands) {
        // The check runs before any operand is read, so a null argument leaves nothing consumed.
        if (operands == null) {
            throw new ArgumentNullException("operands");
        }
        // Java evaluates arguments left to right, so popInt removes the count before peekAs reads
        // the flag at the new top.
        return buildImageParams(operands, operands.popInt(), operands.peekAs(Boolean.class));
    }

    private static ImageParams buildImageParams(OperandStack operands, int componentCount, boolean inline) {
        // With the flag true there is one source per component, so componentCount 3 gives 3
        // sources; with false there is 1.
        int dataSourceCount = inline ? componentCount : 1;

        ImageParams ip = new ImageParams();
        // The sources sit topmost, so they must be popped first; reordering these calls would
        // assign the wrong operands to each field.
        ip.setDataSources(readDataSources(operands, dataSourceCount));
        ip.setImageMatrix(operands.popAs(ArrayOperand.class));
        ip.setBitsPerComponent(operands.popInt());
        ip.setHeight(operands.popInt());
        ip.setWidth(operands.popInt());
        ip.setComponentCount(componentCount);

        return ip;
    }

    private static Object[] readDataSources(OperandStack operands, int dataSourceCount) {
        // A file at the top is popped alone whatever the count, so a count of 3 with a file on top
        // still yields a one-element array.
        return TypeHelper.isInstance(operands.peekValue(), FileOperand.class)
            ? new Object[] { operands.popObject() }
        : operands.popObjects(dataSourceCount);
    }
}
