/*
 * Stores a warning's source, code and description. Its static lookups translate layout warning
 * amounts and ids into scale values, warning codes and source names. The three lookups handle
 * unknown input differently: the scale falls back to 65536, the code falls back to 0, and the
 * source name throws.
 */
package com.belvovio.viewer.internal.layout7;

public class WarningInfo
{
    private int source;
    private int code;
    private String description;

    WarningInfo(int source, int code, String description)
    {
        this.source = source;
        this.code = code;
        this.description = description;
    }

    /**
     * Amounts 0 to 4 map to 1, 256, 65536, 131072 and 16777216. Any other amount, such as 7 or -1,
     * gets 65536, the same as amount 2.
     */
    static int getWarningScale(int layoutWarningAmount)
    {
        switch (layoutWarningAmount)
        {
            case 0:
                return 1;
            case 1:
                return 256;
            case 2:
                return 65536;
            case 3:
                return 131072;
            case 4:
                return 16777216;
            default:
                return 65536;
        }
    }

    /**
     * Only ids 1 to 6, 11 and 12 have codes; for example, 3 gives 5. Every other id returns 0.
     */
    static int getWarningCode(int layoutWarningId)
    {
        switch (layoutWarningId)
        {
            case 1:
                return 4;
            case 2:
                return 2;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 8;
            case 11:
                return 19;
            case 12:
                return 21;
            default:
                return 0;
        }
    }

    /**
     * Ids 0 to 16, 19, 21 and 22 have names. Ids 17, 18 and 20, and any other value, throw
     * IllegalArgumentException.
     */
    static String getWarningSourceName(int layoutWarningId)
    {
        switch (layoutWarningId)
        {
            case 0:
                return "Unknown";
            case 1:
                return "Layout";
            case 2:
                return "DrawingML";
            case 3:
                return "OfficeMath";
            case 4:
                return "Shapes";
            case 5:
                return "Metafile";
            case 6:
                return "Xps";
            case 7:
                return "Pdf";
            case 8:
                return "Image";
            case 9:
                return "Docx";
            case 10:
                return "Doc";
            case 11:
                return "Text";
            case 12:
                return "Rtf";
            case 13:
                return "WordML";
            case 14:
                return "Nrx";
            case 15:
                return "Odt";
            case 16:
                return "Html";
            case 19:
                return "Svm";
            case 21:
                return "Font";
            case 22:
                return "Svg";
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: warningSource");
        }
    }
}
