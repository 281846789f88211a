/*
 * Base for PDF function streams. It stores the input and output counts with their /Domain and
 * /Range arrays and checks both arrays when it is built. It writes /FunctionType, /Domain and
 * /Range ahead of the base stream entries, and subclasses supply the type number through
 * getFunctionType.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.engine.render.core.internal.Exceptions.ArgumentException;

abstract class PdfFunction extends ContentStream
{
    private final float[] domain;
    private final float[] range;
    private final int inputCount;
    private final int outputCount;

    PdfFunction(PdfContext context, int inputCount, int outputCount, float[] domain, float[] range)
    {
        super(context);
        this.inputCount = inputCount;
        this.outputCount = outputCount;
        validateArray(domain, this.inputCount);
        this.domain = domain;
        validateArray(range, this.outputCount);
        this.range = range;
    }

    // Checks that the array splits into the dimension and that each min/max pair is ordered.
    static private void validateArray(float[] array, int dimension)
    {
        // Example: domain {0, 1, 0, 1} with 2 inputs passes, but {1, 0} with 1 input fails the
        // order check. A null array, or a dimension of zero, throws at this length test.
        if (array.length % dimension != 0)
        {
            throw new ArgumentException("Incorrect array dimension.");
        }
        for (int i = 0; i < dimension; i++)
        {
            if (array[i * 2] > array[i * 2 + 1])
            {
                throw new ArgumentException("Min is greater than Max.");
            }
        }
    }

    @Override
    void writeDictionary(PdfWriter2 writer)
    {
        writer.writeEntry("/FunctionType", getFunctionType());
        writer.writeEntry("/Domain", this.domain);
        writer.writeEntry("/Range", this.range);
        super.writeDictionary(writer);
    }

    float[] getDomain()
    {
        return domain;
    }

    float[] getRange()
    {
        return range;
    }

    int getInputCount()
    {
        return inputCount;
    }

    int getOutputCount()
    {
        return outputCount;
    }

    protected abstract int getFunctionType();
}
