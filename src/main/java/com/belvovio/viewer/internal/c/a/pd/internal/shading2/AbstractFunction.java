/*
 * Holds the shared parts of a PDF function object written as a content stream: input and output
 * counts plus domain and range arrays of min/max pairs. The constructor checks both arrays before
 * storing them. visitContent writes /FunctionType, /Domain and /Range ahead of whatever the stream
 * base class writes, and each subclass supplies the type number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;

abstract class AbstractFunction extends ContentStream {

    //region Fields
    private final int inputCount;
    private final int outputCount;
    private final float[] domain;
    private final float[] range;

    //endregion
    //region Constructors
    public AbstractFunction(PdfDocument2 document, int inputCount, int outputCount,
                            float[] domain, float[] range) {
        super(document);
        this.inputCount = inputCount;
        this.outputCount = outputCount;
        // inputCount must already be assigned here, because the check reads it through
        // getInputCount.
        checkRangePairs(domain, getInputCount());
        this.domain = domain;
        checkRangePairs(range, getOutputCount());
        this.range = range;
    }

    //endregion
    //region Private static methods
    private static void checkRangePairs(float[] pairs, int pairCount) {
        // Only checks that the length divides by pairCount, then reads the first 2 * pairCount
        // entries as min/max pairs; a pairCount of zero makes the modulo throw
        // ArithmeticException. Example: domain {0, 1, 0, 1} with 2 inputs passes, since 4 % 2 is 0
        // and both pairs have min 0 below max 1.
        if (pairs.length % pairCount != 0) {
            throw new ArgumentException3("Incorrect array dimension.");
        }
        for (int i = 0; i < pairCount; i++) {
            if (pairs[i * 2] > pairs[i * 2 + 1]) {
                throw new ArgumentException3("Min is greater than Max.");
            }
        }
    }

    //endregion
    //region Public methods
    @Override
    public void visitContent(PdfWriter writer) {
        writer.writeIntEntry("/FunctionType", getFunctionType());
        writer.writeFloatArrayEntry("/Domain", domain);
        writer.writeFloatArrayEntry("/Range", range);
        super.visitContent(writer);
    }

    //endregion
    //region Public properties
    public float[] getDomain() {
        // Returns the stored array itself, so a caller that changes it also changes what
        // visitContent writes.
        return domain;
    }

    public float[] getRange() {
        return range;
    }

    public int getInputCount() {
        return inputCount;
    }

    public int getOutputCount() {
        return outputCount;
    }

    //endregion
    //region Protected properties
    protected abstract int getFunctionType();

    //endregion
}
