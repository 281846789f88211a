/*
 * A one-component gray space with no calibration. Conversions copy the gray value into each of
 * three RGB slots, or into one gray slot, unchanged, and the binary form thresholds at 0.01.
 * Unlike the calibrated spaces it keeps no definition array and reports the base class's color
 * space object as its source.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.GrayColor;

/**
 * DeviceGray color space.
 */
public class DeviceGrayColorSpace extends ColorSpaceBase {
    
    @Override
    public void convert(double[] sourceValues, double[] destinationValues) {
        // Gray g becomes (g, g, g); only index 0 of the source is read.
        destinationValues[0] = sourceValues[0];
        destinationValues[1] = sourceValues[0];
        destinationValues[2] = sourceValues[0];
    }
    
    @Override
    public void convertToBytes(int[] sourceValues, byte[] destinationValues) {
        // The int is narrowed to a byte, keeping its low 8 bits, so 200 is stored as -56, bit
        // pattern 0xC8.
        destinationValues[0] = (byte) sourceValues[0];
        destinationValues[1] = (byte) sourceValues[0];
        destinationValues[2] = (byte) sourceValues[0];
    }
    
    @Override
    public void convertToBinary(double[] sourceValues, byte[] targetValue) {
        // Values below 0.01 become 0 and anything else becomes 1, so 0.005 gives 0 and 0.01 gives
        // 1.
        if (sourceValues[0] < 0.01) {
            targetValue[0] = 0;
        } else {
            targetValue[0] = 1;
        }
    }
    
    @Override
    public void convertToGray(double[] sourceValues, double[] targetValue) {
        targetValue[0] = sourceValues[0];
    }
    
    @Override
    public void convertToGrayBytes(int[] sourceValues, byte[] targetValue) {
        targetValue[0] = (byte) sourceValues[0];
    }
    
    @Override
    public int getTypeCode() {
        return 0xf;
    }
    
    @Override
    public int getLimit() {
        return ColorSpaceNames.deviceGray;
    }
    
    @Override
    public int getComponentCount() {
        return 1;
    }
    
    @Override
    public Color2 createConverter() {
        return new GrayColor();
    }
    
    @Override
    public PdfObject getSource() {
        return getColorSpace();
    }
    
    @Override
    protected boolean isInRange(double[] componnets) {
        // Both the base class check and the 0 to 1 bound must pass for every component.
        if (!super.isInRange(componnets))
            return false;
        
        for (double value : componnets)
            if (value < 0.0 || value > 1.0)
                return false;
        
        return true;
    }
}
