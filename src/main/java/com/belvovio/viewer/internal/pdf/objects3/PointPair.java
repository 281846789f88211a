/*
 * Holds two PdfColor values; its hash multiplies the first color's hash by 397 and XORs the
 * second's.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class PointPair {
    private PdfColor first;
    private PdfColor second;

    public PdfColor getFirst() {
        return first;
    }

    public PdfColor getSecond() {
        return second;
    }

    @Override
    public int hashCode() {
        return first.hashCode() * 397 ^ second.hashCode();
    }
}
