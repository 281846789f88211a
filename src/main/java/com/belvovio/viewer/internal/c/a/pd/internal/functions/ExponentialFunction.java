/*
 * Evaluates a PDF exponential function. The input is clipped to the first domain pair and raised
 * to the exponent N. The result blends each C0 entry toward the matching C1 entry, and each output
 * is clipped to its range pair. C0, C1 and N are read from the function dictionary on first use
 * and cached in fields for later calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.functions;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * PDF exponential function.
 * */
public class ExponentialFunction extends PdfFunctionBase {
    public ExponentialFunction(PdfReference pdfReference) {
        super(pdfReference);
    }


    /**
     * Cached N; a separate flag marks it loaded because any double, including 0, is a valid
     * exponent.
     */
    private double exponent;
    private boolean exponentLoaded = false;
    private double[] c0;
    private double[] c1;

    @Override
    public int getFunctionType() {
        return FunctionType.EXPONENTIAL;
    }

    @Override
    public double[] evaluate(double[] parameters) {
        double x = clipToDomain(parameters[0], 0);
        // The output length follows C0, so C1 needs at least as many entries; only parameters[0]
        // is used. Example: N = 2, x = 0.5, C0 = [0], C1 = [1] gives 0 + 0.25 * 1 = 0.25.
        double[] result = new double[getC0().length];
        for (int i = 0; i < getC0().length; i++) {
            double y = getC0()[i] + (Math.pow(x, getExponent()) * (getC1()[i] - getC0()[i]));
            result[i] = clipToRange(y, i);
        }
        return result;
    }

    @Override
    public double evaluate(double parameter) {
        double x = clipToDomain(parameter, 0);
        double y = getC0()[0] + (MathHelper.pow(x, getExponent()) * (getC1()[0] - getC0()[0]));
        return clipToRange(y, 0);
    }

    /**
     * When C0 is an array, its numeric entries fill the result in order; non-numeric entries are
     * skipped, which leaves zeros at the tail. With no usable array, the default is the single
     * value 0.
     */
    public double[] getC0() {
        if (c0 == null) {
            if (getDictionary().containsKey("C0")) {
                PdfArray array = getDictionary().getOrDefault("C0").asArray();
                if (array != null) {
                    int i = 0;
                    c0 = new double[array.getCount()];
                    for (PdfObject o : array) {
                        if (o.isNumber()) {
                            c0[i++] = o.asNumber().toDouble();
                        }
                    }
                }
            }
            if (c0 == null) {
                c0 = new double[1];
                c0[0] = 0;
            }
        }
        return c0;
    }

    /**
     * Parsed the same way as getC0, but the default is the single value 1, so with both defaults
     * the function returns x raised to N.
     */
    public double[] getC1() {
        if (c1 == null) {
            if (getDictionary().containsKey("C1")) {
                PdfArray array = getDictionary().getOrDefault("C1").asArray();
                if (array != null) {
                    int i = 0;
                    c1 = new double[array.getCount()];
                    for (PdfObject o : array) {
                        if (o.isNumber()) {
                            c1[i++] = o.asNumber().toDouble();
                        }
                    }
                }
            }
            if (c1 == null) {
                c1 = new double[1];
                c1[0] = 1;
            }
        }
        return c1;
    }

    public double getExponent() {
        if (!exponentLoaded) {
            exponent = this.getDictionary().getOrDefault("N").asNumber().toDouble();
            exponentLoaded = true;
        }
        return exponent;
    }
}
