package com.belvovio.viewer.internal.pdf.objects3;

/**
 * Common base class for functions.
 * */
abstract class PdfFunction extends PdfStreamObject {

    /**
     * The domain and range arrays are stored and returned as given, not copied.
     */
    private final int domainCount;
    private final int rangeCount;
    private final float[] domain;
    private final float[] range;

    /**
     * Common constructor.
     */
    public PdfFunction(
        RenderContext2 context,
        int domainCount,
        int rangeCount,
        float[] domainMaxMin,
        float[] rangeMaxMin) throws Exception {

        super(context);

        this.domainCount = domainCount;
        this.rangeCount = rangeCount;

        // validate domain
        validateBounds(domainMaxMin, getDomainCount());
        domain = domainMaxMin;

        // validate range
        validateBounds(rangeMaxMin, getRangeCount());
        range = rangeMaxMin;

    }

    /**
     * Values are read as min,max pairs, one pair per entry. The length test only requires a
     * multiple of count, so an array shorter than 2*count fails in the pair loop. A count of 0
     * throws ArithmeticException.
     */
    private static void validateBounds(float[] min, int count) {
        if (min.length % count != 0) {
            throw new IllegalArgumentException("Incorrect array dimension.");
        }

        for (int k = 0; k < count; k++) {
            if (min[2 * k] > min[2 * k + 1]) {
                throw new IllegalArgumentException("Min is greater than Max.");
            }
        }
    }

    /**
     * Writes the function type, domain and range entries.
     *
     * @throws Exception
     */
    @Override
    public void write(PdfWriter writer) throws Exception {
        // The function entries are written before the base stream entries.
        writer.writeEntry("/FunctionType", getFunctionType());
        writer.writeEntry("/Domain", domain);
        writer.writeEntry("/Range", range);
        super.write(writer);
    }

    /**
     * min-max domain of function arguments.
     */
    public float[] getDomain() {
        return domain;
    }

    /**
     * min-max range of function results.
     */
    public float[] getRange() {
        return range;
    }

    /**
     * Count of function arguments.
     */
    public int getDomainCount() {
        return domainCount;
    }

    /**
     * Count of function results.
     */
    public int getRangeCount() {
        return rangeCount;
    }

    protected abstract int getFunctionType();

}
