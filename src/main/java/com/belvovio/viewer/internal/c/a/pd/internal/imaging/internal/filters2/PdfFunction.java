/*
 * Base for PDF function objects that are written as streams. It stores input and output counts
 * along with Domain and Range arrays, which are validated on construction. It writes FunctionType,
 * Domain and Range ahead of the entries the ContentStream dictionary adds, and subclasses supply
 * the function type number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

abstract class PdfFunction extends ContentStream
{
    private final int inputCount;
    private final int outputCount;
    private final float[] domain;
    private final float[] range;

    PdfFunction(PageContext pageContext, int inputCount, int outputCount, float[] domain, float[] range)
    {
        super(pageContext);

        this.inputCount = inputCount;
        this.outputCount = outputCount;

        PdfFunction.validateRange(domain, this.inputCount);
        this.domain = domain;
        PdfFunction.validateRange(range, this.outputCount);
        this.range = range;
    }

    /**
     * Requires the array length to divide evenly by count, then checks that each of the first
     * count pairs runs from min to max. Example: count 2 with {0, 1, 0, 1} gives 4 % 2 = 0 and
     * pairs (0, 1) and (0, 1), which pass.
     */
    private static void validateRange(float[] values, int count)
    {
        if (values.length % count != 0)
        {
            throw new ArgumentException("Incorrect array dimension.");
        }

        for (int i = 0; i < count; i++)
        {
            if (values[i * 2] > values[i * 2 + 1])
            {
                throw new ArgumentException("Min is greater than Max.");
            }
        }
    }

    @Override
    void writeDictionary(PdfWriter writer)
    {
        writer.writeIntEntry("/FunctionType", this.getFunctionType());
        writer.writeArrayEntry("/Domain", this.domain);
        writer.writeArrayEntry("/Range", this.range);

        super.writeDictionary(writer);
    }

    float[] getDomain()
    {
        return this.domain;
    }

    float[] getRange()
    {
        return this.range;
    }

    int getInputCount()
    {
        return this.inputCount;
    }

    int getOutputCount()
    {
        return this.outputCount;
    }

    protected abstract int getFunctionType();
}
