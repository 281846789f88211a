/*
 * Builds an ImageParams from the operand stack in one of two forms, chosen by peeking at the top
 * operand. A DictionaryOperand there is popped, and parseImageDictionary reads its keys. Otherwise
 * parseInlineImage pops the data source, matrix, bits per component, height and width, in that
 * order, and stores the component count passed in by the caller.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageparser;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;
import com.belvovio.viewer.internal.c.a.i.internal.imageparams.ImageParams;
import com.belvovio.viewer.internal.drawing3.internal.resources2.Convert;

/**
 * The constructor of image parameters.
 */
public final class ImageParamsReader {
    private static final boolean useDataSourceCheck = false;

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private ImageParamsReader() {
    }

    /**
     * Creates the image parameters from the operands in the stack of
     * operands.
     *
     * @param operands       The stack of operands.
     * @param componentCount The number of data sources.
     * @return The parameter block of image.
     */
    public static ImageParams createImageParams(OperandStack operands, int componentCount) {
        // The check runs before the peek, so a null argument consumes no operands.
        if (operands == null) {
            throw new ArgumentNullException("operands");
        }

        // A dictionary operand holds all image attributes; otherwise they are
        // separate operands on the stack.
        return operands.peekValue() instanceof DictionaryOperand
            ? parseImageDictionary((DictionaryOperand)operands.popObject())
            : parseInlineImage(operands, componentCount);
    }

    /**
     * componentCount is never set here, so it stays 0. DataSource is stored as a one-element array
     * whatever MultipleDataSources holds.
     */
    private static ImageParams parseImageDictionary(DictionaryOperand dictionary) {
        ImageParams ip = new ImageParams();
        ip.setWidth(Convert.toInt(dictionary.get("Width")));
        ip.setHeight(Convert.toInt(dictionary.get("Height")));
        ip.setBitsPerComponent(Convert.toInt(dictionary.get("BitsPerComponent")));
        // An absent MultipleDataSources key reads as false.
        ip.setMultipleDataSources(dictionary.getOrDefault("MultipleDataSources", false));
        ip.setDataSources(new Object[] { dictionary.get("DataSource") });
        ip.setImageMatrix((ArrayOperand)dictionary.get("ImageMatrix"));

        return ip;
    }

    /**
     * Splits an array source into one source per component only when the flag is true. For
     * example, 3 components with a 3-element array give 3 sources, a 2-element array throws, and
     * any other case wraps the value in a one-element array.
     */
    private static Object[] toDataSources(Object dataSource, int componentCount, boolean multipleDataSources) {
        if (multipleDataSources && dataSource instanceof ArrayOperand) {
            ArrayOperand array = (ArrayOperand)dataSource;
            if (array.size() != componentCount) {
                throw new UnsupportedOperationException("DataSources is not equal to the ComponentCount!");
            }

            return array.toArray(Object.class);
        }

        return new Object[] { dataSource };
    }

    private static ImageParams parseInlineImage(OperandStack operands, int componentCount) {
        ImageParams ip = new ImageParams();
        // With the flag passed as false, the result is always a one-element array holding the
        // popped operand.
        ip.setDataSources(toDataSources(operands.popObject(), componentCount, false));
        // The pops run in the reverse of the push order: width, height, bits per component,
        // matrix, then data source on top.
        ip.setImageMatrix(operands.popAs(ArrayOperand.class));
        ip.setBitsPerComponent(operands.popInt());
        ip.setHeight(operands.popInt());
        ip.setWidth(operands.popInt());
        ip.setMultipleDataSources(false);
        ip.setComponentCount(componentCount);

        return ip;
    }
}
