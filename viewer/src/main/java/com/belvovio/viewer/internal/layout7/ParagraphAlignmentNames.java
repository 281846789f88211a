/*
 * Maps integer alignment codes to display names. Value 6, negative values and values above 10 have
 * no case and get the default text, so every input returns a string.
 */
package com.belvovio.viewer.internal.layout7;

public final class ParagraphAlignmentNames
{
    public static String toString(int paragraphAlignment)
    {
        switch (paragraphAlignment)
        {
            case 0:
                return "Left";
            case 1:
                return "Center";
            case 2:
                return "Right";
            case 3:
                return "Justify";
            case 4:
                return "Distributed";
            case 5:
                return "ArabicMediumKashida";
            case 7:
                return "ArabicHighKashida";
            case 8:
                return "ArabicLowKashida";
            case 9:
                return "ThaiDistributed";
            case 10:
                return "MathElementCenterAsGroup";

            default:
                return "Unknown ParagraphAlignment value.";
        }
    }
}
