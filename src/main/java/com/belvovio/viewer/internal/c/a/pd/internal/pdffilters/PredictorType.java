package com.belvovio.viewer.internal.c.a.pd.internal.pdffilters;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Type of predictor for LZW compression.
 */
public final class PredictorType extends EnumBase {
    /**
     * No predictor.
     */
    public static final int NONE = 1;

    /**
     * TIFF predictor.
     */
    public static final int TIFF_2 = 2;

    /**
     * PNG predictor (the PNG predictor is specified per row, so this means the predictor is the PNG None filter).
     */
    public static final int PNG_NONE = 10;

    /**
     * PNG predictor (the PNG predictor is specified per row, so this means the predictor is the PNG Sub filter).
     */
    public static final int PNG_SUB = 11;

    /**
     * PNG predictor (the PNG predictor is specified per row, so this means the predictor is the PNG Up filter).
     */
    public static final int PNG_UP = 12;

    /**
     * PNG predictor (the PNG predictor is specified per row, so this means the predictor is the PNG Average filter).
     */
    public static final int PNG_AVERAGE = 13;

    /**
     * PNG predictor (the PNG predictor is specified per row, so this means the predictor is the PNG Paeth filter).
     */
    public static final int PNG_PAETH = 14;

    /**
     * PNG predictor. The encoder selects the optimum per row from the PNG filters.
     */
    public static final int PNG_OPTIMUM = 15;

    static {
        // Registers a display name for each value. The integer itself is what LzwFilter writes as
        // /Predictor, matching the PDF values: 1 for none, 2 for TIFF, and 10–15 for the PNG
        // predictors.
        EnumBase.register(new EnumBuilder(PredictorType.class, Integer.class) {
            {
                add("NoPrediction", NONE);
                add("TiffPredictor2", TIFF_2);
                add("PngNone", PNG_NONE);
                add("PngSub", PNG_SUB);
                add("PngUp", PNG_UP);
                add("PngAverage", PNG_AVERAGE);
                add("PngPaeth", PNG_PAETH);
                add("PngOptimum", PNG_OPTIMUM);
            }
        });
    }

    /**
     * Never instantiated. The class only holds the int constants and their registered names.
     */
    private PredictorType() {}
}
