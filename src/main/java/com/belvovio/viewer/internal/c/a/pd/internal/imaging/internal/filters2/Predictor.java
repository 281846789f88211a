/*
 * Defines the predictor values as int constants and registers named equivalents with EnumBase when
 * the class is initialized. The numbering follows the PDF filter predictor scheme: 1 is no
 * prediction, 2 the TIFF predictor, and 10 to 15 the PNG variants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

public final class Predictor extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{

    private Predictor()
    {
    }

    public static final int NO_PREDICTION = 1;
    public static final int TIFF_PREDICTOR2 = 2;
    public static final int PNG_NONE = 10;
    public static final int PNG_SUB = 11;
    public static final int PNG_UP = 12;
    public static final int PNG_AVERAGE = 13;
    public static final int PNG_PAETH = 14;
    public static final int PNG_OPTIMUM = 15;

    static {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new Predictor.PredictorBuilder());
    }

    private static final class PredictorBuilder extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder
    {

        PredictorBuilder()
        {
            // Values 3 to 9 are not registered, so only the eight listed numbers have names.
            super(Predictor.class, java.lang.Integer.class);
            addConstant("NoPrediction", 1L);
            addConstant("TiffPredictor2", 2L);
            addConstant("PngNone", 10L);
            addConstant("PngSub", 11L);
            addConstant("PngUp", 12L);
            addConstant("PngAverage", 13L);
            addConstant("PngPaeth", 14L);
            addConstant("PngOptimum", 15L);
        }
    }

}
