/*
 * Declares the predictor codes used in PDF decode parameters as int constants and registers each
 * one under a name with EnumBase. LzwFilter assigns PNG_NONE, PNG_PAETH and PNG_OPTIMUM from here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters8;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class PredictorType extends EnumBase {
    public static final int NO_PREDICTION = 1;
    public static final int TIFF_PREDICTOR_2 = 2;
    public static final int PNG_NONE = 10;
    public static final int PNG_SUB = 11;
    public static final int PNG_UP = 12;
    public static final int PNG_AVERAGE = 13;
    public static final int PNG_PAETH = 14;
    public static final int PNG_OPTIMUM = 15;

    private PredictorType() {
    }

    static {
        // The values skip 3 to 9, and each name must carry the same number as its constant, for
        // example "PngPaeth" with 14.
        EnumBase.register(new EnumBase.Definition(PredictorType.class, Integer.class) {
            {
                this.addValue("NoPrediction", 1L);
                this.addValue("TiffPredictor2", 2L);
                this.addValue("PngNone", 10L);
                this.addValue("PngSub", 11L);
                this.addValue("PngUp", 12L);
                this.addValue("PngAverage", 13L);
                this.addValue("PngPaeth", 14L);
                this.addValue("PngOptimum", 15L);
            }
        });
    }
}
