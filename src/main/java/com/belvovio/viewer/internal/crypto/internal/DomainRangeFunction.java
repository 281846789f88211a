/*
 * Base for PDF functions that carry Domain and Range bound arrays. Both arrays are checked in the
 * constructor before they are stored. writeTo emits FunctionType 0 and the two arrays ahead of the
 * entries written by the superclass.
 */
package com.belvovio.viewer.internal.crypto.internal;

abstract class DomainRangeFunction extends PdfObject {
    private float[] domain;
    private float[] range;
    private int domainDimension;
    private int rangeDimension;

    protected DomainRangeFunction(final PdfContext context, final int domainDimension, final int rangeDimension, final float[] domain, final float[] range) throws Exception {
        super(context);
        this.domainDimension = domainDimension;
        this.rangeDimension = rangeDimension;
        validateBounds(domain, this.domainDimension);
        this.domain = domain;
        validateBounds(range, this.rangeDimension);
        this.range = range;
    }

    /**
     * Requires the length to be a multiple of dimension and checks the first dimension pairs of
     * (min, max). For dimension 2, {0, 1, 0, 1} passes, while {1, 0, 0, 1} fails because 1 > 0.
     * Only the first dimension pairs are looked at.
     */
    private static void validateBounds(final float[] bounds, final int dimension) {
        if (bounds.length % dimension != 0) {
            throw new IllegalArgumentException("Incorrect array dimension.");
        }
        for (int i = 0; i < dimension; i++) {
            if (bounds[i << 1] > bounds[(i << 1) + 1]) {
                throw new IllegalArgumentException("Min is greater than Max.");
            }
        }
    }

    @Override
    void writeTo(final PdfDictionaryWriter writer) throws Exception {
        writer.writeInt("/FunctionType", 0);
        writer.writeArray("/Domain", this.domain);
        writer.writeArray("/Range", this.range);
        super.writeTo(writer);
    }
}
