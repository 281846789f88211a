/*
 * A single-component calibrated gray space. A gray value a maps to XYZ as each white-point
 * component times a raised to Gamma, and Gamma is 1 when the key is absent. convert spreads the
 * one component into the three-slot input that the base class's ICC path expects. isInRange adds a
 * 0 to 1 bound on top of the base class check.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.pdf.structure.PdfNotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.CalGrayColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;

/**
 * CalGray color space.
 */
public class CalGrayColorSpace extends CalColorSpace {
    
    public CalGrayColorSpace(PdfArray array) {
        super(array);
    }
    
    public CalGrayColorSpace(PdfArray array, PdfName2 alternateSpace) {
        this(array);
        this.alternateSpace = alternateSpace;
    }
    
    @Override
    public void convert(double[] componentValues, double[] colorComponents) {
        // Only index 0 of the input is read; the value is copied into three slots, although toXyz
        // below uses only the first.
        convertScaledToRgb(new double[]{componentValues[0], componentValues[0], componentValues[0]}, colorComponents);
    }
    
    @Override
    public void convertToBytes(int[] componentValues, byte[] colorComponents) {
        throw new PdfNotImplementedException();
    }
    
    @Override
    public int getLimit() {
        return ColorSpaceNames.calGray;
    }
    
    @Override
    public int getComponentCount() {
        return 1;
    }
    
    @Override
    public Color2 createConverter() {
        return new CalGrayColor();
    }
    
    @Override
    protected boolean isInRange(double[] componnets) {
        // The base class check runs first, so both it and the 0 to 1 bound must pass; 1.0001 or
        // -0.1 is rejected.
        if (!super.isInRange(componnets))
            return false;
        
        for (double value : componnets) {
            if (value < 0.0 || value > 1.0) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public double[] toXyz(double[] scaledABCValues) {
        // Null or empty input throws rather than reading index 0; any entries after the first are
        // ignored.
        if (scaledABCValues == null || scaledABCValues.length == 0)
            throw new ArgumentException3("parameters");
        
        double a = scaledABCValues[0];
        
        // Example: a = 0.5, Gamma 2.2, WhitePoint (0.9505, 1, 1.089) gives 0.5^2.2 ≈ 0.2176, so
        // XYZ ≈ (0.2068, 0.2176, 0.2370), which is halved again before the ICC transform.
        double x = getWhitePoint()[0] * Math.pow(a, getGamma());
        double y = getWhitePoint()[1] * Math.pow(a, getGamma());
        double z = getWhitePoint()[2] * Math.pow(a, getGamma());
        return new double[]{x, y, z};
    }
    
    protected double getGamma() {
        // The dictionary is read on every call, with no caching; without a Gamma key the mapping
        // is linear in a.
        if (getDictionary().containsKey("Gamma"))
            return getDictionary().get("Gamma").asNumber().getValue();
        
        return 1.0;
    }
}
