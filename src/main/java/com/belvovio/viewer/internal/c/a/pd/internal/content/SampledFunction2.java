/*
 * Base for PDF function objects written as content streams. The constructor checks the domain and
 * range bound arrays against their declared sizes, and writeExtraDictionary adds FunctionType,
 * Domain and Range before the base stream entries. Subclasses supply only the function type
 * number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.ContentStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public abstract class SampledFunction2 extends ContentStream {
    private final int domainSize;
    private final int rangeSize;
    private final float[] domain;
    private final float[] range;

    public SampledFunction2(PdfContext context, int domainSize, int rangeSize, float[] domain, float[] range) {
        super(context);

        this.domainSize = domainSize;
        this.rangeSize = rangeSize;

        validateBounds(domain, this.getDomainCount());
        this.domain = domain;
        validateBounds(range, this.getRangeCount());
        this.range = range;
    }

    /**
     * The length must be a multiple of dimension and each of the first dimension min/max pairs
     * must have min <= max. Domain [0, 1] with size 1 passes and [1, 0] throws; size 2 with [0, 1]
     * passes the length test, but reading array[2] throws ArrayIndexOutOfBoundsException.
     */
    private static void validateBounds(float[] array, int dimension) {
        if (array.length % dimension != 0) {
            throw new ArgumentException3("Incorrect array dimension.");
        }

        for (int i = 0; i < dimension; ++i) {
            if (array[2 * i] > array[2 * i + 1]) {
                throw new ArgumentException3("Min is greater than Max.");
            }
        }
    }

    @Override
    public void writeExtraDictionary(PdfWriter writer) {
        writer.writeEntry("/FunctionType", getFunctionType());
        writer.writeEntry("/Domain", this.domain);
        writer.writeEntry("/Range", this.range);

        super.writeExtraDictionary(writer);
    }

    protected abstract int getFunctionType();

    public float[] getDomain() {
        return domain;
    }

    public float[] getRange() {
        return range;
    }

    public int getDomainCount() {
        return domainSize;
    }

    public int getRangeCount() {
        return rangeSize;
    }
}
