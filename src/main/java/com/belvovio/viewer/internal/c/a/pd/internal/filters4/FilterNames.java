/*
 * Converts between filter type numbers and PDF filter names. getFilterName returns the full name
 * for types 0 to 11. getFilterIndex accepts full names and abbreviations: it finds the name's
 * position in a fixed alias list and maps that position to a type. Both methods throw
 * ArgumentOutOfRangeException2 for anything outside their tables.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters4;

import com.belvovio.viewer.internal.c.a.pd.internal.text.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

public class FilterNames
{
    // Accepted filter names and abbreviations; getFilterIndex maps each position to a filter type
    private static final NameIndex FILTER_ALIASES;
    
    /**
     * The numbers and names here match the FilterKind constants. Any number outside 0 to 11 throws
     * instead of returning a placeholder.
     */
    public static String getFilterName(final int filterType) {
        switch (filterType) {
            case 0: {
                return "None";
            }
            case 1: {
                return "LZWDecode";
            }
            case 2: {
                return "FlateDecode";
            }
            case 3: {
                return "ASCIIHexDecode";
            }
            case 4: {
                return "ASCII85Decode";
            }
            case 5: {
                return "CCITTFaxDecode";
            }
            case 6: {
                return "RunLengthDecode";
            }
            case 7: {
                return "JBIG2Decode";
            }
            case 8: {
                return "DCTDecode";
            }
            case 9: {
                return "JPXDecode";
            }
            case 10: {
                return "Crypt";
            }
            case 11: {
                return "Composite";
            }
            default: {
                throw new ArgumentOutOfRangeException2("Unrecognized filter type.");
            }
        }
    }
    
    /**
     * Positions are grouped by filter. For example, "Fl" sits at position 4 and maps to type 2,
     * "AHx" at 7 maps to 3, and "DCT" at 16 maps to 8. Any position outside 0 to 19 reaches the
     * default branch and throws.
     */
    public static int getFilterIndex(final String filterName) {
        switch (FilterNames.FILTER_ALIASES.indexOf(filterName)) {
            case 0: {
                return 0;
            }
            case 1:
            case 2: {
                return 1;
            }
            case 3:
            case 4: {
                return 2;
            }
            case 5:
            case 6:
            case 7: {
                return 3;
            }
            case 8:
            case 9: {
                return 4;
            }
            case 10:
            case 11: {
                return 5;
            }
            case 12:
            case 13: {
                return 6;
            }
            case 14: {
                return 7;
            }
            case 15:
            case 16: {
                return 8;
            }
            case 17: {
                return 9;
            }
            case 18: {
                return 10;
            }
            case 19: {
                return 11;
            }
            default: {
                throw new ArgumentOutOfRangeException2("Unrecognized filter type.");
            }
        }
    }
    
    static {
        // The order here drives getFilterIndex: there are twenty entries at positions 0 to 19.
        // Inserting or reordering entries shifts every later position, and the case labels must be
        // changed to match.
        FILTER_ALIASES = new NameIndex(new String[] { "None", "LZWDecode", "LZW", "FlateDecode", "Fl", "ANCIIHexDecode", "ASCIIHexDecode", "AHx", "ASCII85Decode", "A85", "CCITTFaxDecode", "CCF", "RunLengthDecode", "RL", "JBIG2Decode", "DCTDecode", "DCT", "JPXDecode", "Crypt", "Composite" });
    }
}
