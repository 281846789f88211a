/*
 * Holds a table of seven vendor display names and a check that maps vendor codes onto the 0 to 6
 * range used by VendorType.
 */
package com.belvovio.viewer.internal.font2;

public class VendorNames {

    private static String[] names = {"Reserved", "Agfa Division, Miles Inc.", "Bitstream Inc.",
                                     "Linotype Company", "The Monotype Corporation plc",
                                     "Adobe Systems Inc.", "Bigelow & Holmes"};

    /**
     * Any vendor above 6 maps to 0, the RESERVED value, while anything else, negatives included,
     * is returned unchanged; for example, 9 gives 0 and 3 gives 3.
     */
    public static int validVendor( int vendor ){
        if( vendor > 6 )
            return 0;
        return vendor;
    }

}
