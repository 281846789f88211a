package com.belvovio.viewer.internal.barcode.codablock;

/**
 * The sizes of paper.
 */
public class PaperSizes {
    /**
     * A4, 210mm, 297mm
     */
    public static float a4Width = 210F;
    /**
     * Length and breadth repeat height and width in millimetres, so either pair of names gives the
     * same size.
     */
    public static float a4Height = 297F;
    public static float a4Length = 297F;
    public static float a4Breadth = 210F;

    /**
     * Letter, 8.5" x 11" (215.9mm x 279.4mm)
     */
    public static float letterWidth = 215.9F;
    public static float letterHeight =  279.4F;
    public static float letterLength =  279.4F;
    public static float letterBreadth = 215.9F;
}
