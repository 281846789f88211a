/*
 * Static tables, parallel by position, that map an image type index from -1 to 6 to a type code, a
 * name, a code type and a resolution flag. Each getter adds 1 to the index, so -1, the value of
 * ImageType NONE, reads slot 0.
 */
package com.belvovio.viewer.internal.font2;

public class ImageTypeTable {

    private static int[] typeCodes = {-1, 0, 20, 10, 11, 15, 16, -1};

    private static int[] supportFlags = {-1, -1, -1, -1, -1, -1, -1, 0};

    private static String[] typeNames = {"Unknown", "PCL Bitmap", "Resolution-Specified Bitmap",
                                         "Intellifont Bound Scalable", "Intellifont Unbound Scalable",
                                         "TrueType Scalable (bound or unbound)",
                                         "Universal Scalable (bound or unbound)",""};

    private static int[] codeTypes = {-1, 4, 4, 10, 10, 15, 16, -1 };

    private static int[] resolutionFlags = {-1, 0, 0, -1, -1, 1, -1, -1 };

    /**
     * For example, getTypeCode(4) reads typeCodes[5] and returns 15; indexes below -1 or above 6
     * throw ArrayIndexOutOfBoundsException.
     */
    public static int getTypeCode( int index ) {
        return typeCodes[index + 1];
    }

    public static String getTypeName( int index ) {
        return typeNames[index + 1];
    }

    /**
     * Distinct indexes can share a result: getCodeType(0) and getCodeType(1) both return 4.
     */
    public static int getCodeType( int index ) {
        return codeTypes[index + 1];
    }

    /**
     * Most entries are -1; getResolutionFlag(4) reads slot 5 and returns 1.
     */
    public static int getResolutionFlag( int index ) {
        return resolutionFlags[index + 1];
    }
}
