/*
 * Base for calibrated color spaces built from a PDF array whose entry at index 1 is a parameter
 * dictionary. Subclasses turn scaled component values into CIE XYZ through toXyz.
 * convertScaledToRgb halves that XYZ triple and passes it through one ICC transform shared by
 * every instance. White and black points are read from the dictionary on first use and cached per
 * instance, so later edits to the dictionary are not seen.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.icc.ColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

/**
 * Base class for calibrated color spaces defined by an array with a parameter dictionary.
 */
public abstract class CalColorSpace extends ColorSpaceBase {
    
    private PdfArray definition;
    private double[] blackPoint;
    private double[] whitePoint;
    
    /**
     * Keeps the array itself rather than a copy, so getSource and getDictionary read the live
     * definition.
     */
    protected CalColorSpace(PdfArray array) {
        if (array == null)
            throw new ArgumentNullException2("array");
        
        this.definition = array;
    }
    
    /**
     * Transform loaded lazily from the resource "IccProfile/sRGB_IEC61966-2-1_black_scaled.icc" and shared in a static field.
     */
    private static volatile ColorTransform iccProfile = null;
    private static final Object lock = new Object();
    
    /**
     * Double-checked locking: the volatile field makes a fully loaded transform visible to other
     * threads. The transform is assigned only after load returns, so no thread can pick up a
     * half-initialised one; if load throws, the field stays null and the next call tries again.
     */
    private static ColorTransform getIccProfile() {
        if (iccProfile == null) {
            synchronized (lock) {
                if (iccProfile == null) {
                    String reasProfile = "/com/belvovio/viewer/internal/c/a/pd/internal/engine/presentation/independentimpl/colorinitializerstrategies/IccProfile/";
                    String resFileName = "sRGB_IEC61966-2-1_black_scaled.icc";
                    
                    ColorTransform transform = new ColorTransform(false);
                    transform.load(ByteStreamHelper.readResource(reasProfile, resFileName));
                    iccProfile = transform;
                }
            }
        }
        return iccProfile;
    }
    
    /**
     * toXyz must return a fresh array, because it is scaled in place here. Example: XYZ (0.9505,
     * 1.0, 1.089) becomes (0.47525, 0.5, 0.5445) before the ICC transform writes its output into
     * decodeedValues.
     */
    protected void convertScaledToRgb(double[] scaledABCValues, double[] decodeedValues) {
        double[] xyzValues = toXyz(scaledABCValues);
        xyzValues[0] *= 0.5;
        xyzValues[1] *= 0.5;
        xyzValues[2] *= 0.5;
        getIccProfile().transform(xyzValues, decodeedValues);
    }
    
    @Override
    public int getTypeCode() {
        return 0xF0;
    }
    
    /**
     * transform abc values into XYZ color space
     */
    public abstract double[] toXyz(double[] scaledABCValues);
    
    @Override
    public PdfObject getSource() {
        return definition;
    }
    
    /**
     * Assumes the definition has a dictionary at index 1, as in [/CalGray << ... >>].
     */
    public PdfDictionary2 getDictionary() {
        return definition.get(1).asDictionary();
    }
    
    /**
     * read WhitePoint value from dictionary
     */
    protected double[] getWhitePoint() {
        // Cached after the first read. Each entry is cast to PdfNumber and written into a fixed
        // array of three, so a non-numeric entry or more than three entries throws, while fewer
        // leave the rest at 0.
        if (whitePoint == null) {
            double[] result = new double[3];
            PdfArray array = getDictionary().get("WhitePoint").asArray();
            int i = 0;
            for (PdfObject curr : array) {
                PdfNumber item = (PdfNumber) curr;
                result[i++] = item.getValue();
            }
            
            whitePoint = result;
        }
        return whitePoint;
    }
    
    /**
     * read BlackPoint value from dictionary
     */
    protected double[] getBlackPoint() {
        if (blackPoint == null) {
            double[] result = new double[3];
            // With no BlackPoint key the result stays (0, 0, 0); the explicit loop only restates
            // the array's zero default.
            if (getDictionary().containsKey("BlackPoint")) {
                PdfArray array = getDictionary().get("BlackPoint").asArray();
                int i = 0;
                for (PdfObject curr : array) {
                    PdfNumber item = (PdfNumber) curr;
                    result[i++] = item.getValue();
                }
                
            } else {
                for (int i = 0; i < 3; i++) {
                    result[i] = 0.0;
                }
            }
            
            blackPoint = result;
        }
        return blackPoint;
    }
    
}
