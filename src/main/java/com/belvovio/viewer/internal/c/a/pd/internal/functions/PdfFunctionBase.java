/*
 * Shared base for PDF functions stored as indirect objects. It reads the function dictionary from
 * the wrapped primitive and lazily parses the Domain and Range arrays. It derives input and output
 * counts from them and provides clipping and interpolation helpers that subclasses call from
 * evaluate. Domain and Range are cached after the first successful read; when an entry is missing,
 * the dictionary is checked again on every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.functions;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

/**
 * PDF function base.
 * */
abstract class PdfFunctionBase extends IndirectObject implements PdfFunction {
    protected PdfFunctionBase(PdfReference pdfReference) {
        super(pdfReference, pdfReference.getObjectNumber(), pdfReference.getGeneration(), pdfReference.getOwner());
    }

    @Override
    public abstract int getFunctionType();

    private double[] domain;

    @Override
    public double[] getDomain() {
        if (domain == null && this.getDictionary().containsKey("Domain")) {
            PdfArray array = this.getDictionary().getOrDefault("Domain").asArray();
            domain = new double[array.getCount()];
            int i = 0;
            for (PdfObject o : array) {
                domain[i++] = o.asNumber().toDouble();
            }
        }
        return domain;
    }

    private double[] range;

    @Override
    public double[] getRange() {
        if (range == null && this.getDictionary().containsKey("Range")) {
            PdfArray array = this.getDictionary().getOrDefault("Range").asArray();
            range = new double[array.getCount()];
            int i = 0;
            for (PdfObject o : array) {
                range[i++] = o.asNumber().toDouble();
            }
        }
        return range;
    }

    @Override
    public int getInputCount() {
        return (int) (this.getDomain().length / 2);
    }

    /**
     * In some cases out count is unknown. Method returns -1 in such case.
     */
    @Override
    public int getOutputCount() {
        // Returns -1 when there is no Range, in which case clipToRange returns values unchanged.
        if (this.getRange() != null) {
            return (int) (this.getRange().length / 2);
        }
        return -1;
    }

    @Override
    public abstract double[] evaluate(double[] parameters);

    /**
     * Supports functions with one input.
     */
    @Override
    public abstract double evaluate(double parameter);


    protected PdfDictionary2 getDictionary() {
        return TypeHelper.asType(this.getPrimitive(), PdfDictionary2.class);
    }

    /**
     * Example: domain [0, 1, 10, 20], index 1 and x = 25 give min(max(25, 10), 20) = 20.
     */
    protected double clipToDomain(double x, int index) {
        double domainMin = this.getDomain()[2 * index];
        double domainMax = this.getDomain()[2 * index + 1];
        return Math.min(Math.max(x, domainMin), domainMax);
    }

    protected double clipToRange(double x, int index) {
        if (this.getRange() != null) {
            double rangeMin = this.getRange()[2 * index];
            double rangeMax = this.getRange()[2 * index + 1];
            return Math.min(Math.max(x, rangeMin), rangeMax);
        }
        return x;
    }

    /**
     * Maps x from [xMin, xMax] onto [yMin, yMax]. When the source span counts as zero per
     * areEqual, the division is skipped and the y span is used directly as the slope. Example: x =
     * 0.5 mapped from [0, 1] to [10, 20] gives 15.
     */
    protected static double interpolate(double x, double xMin, double xMax, double yMin, double yMax) {
        if (ByteStreamHelper.areEqual((xMax - xMin), 0.0)) {
            return yMin + ((x - xMin) * (yMax - yMin));
        } else {
            return yMin + ((x - xMin) * ((yMax - yMin) / (xMax - xMin)));
        }
    }
}
