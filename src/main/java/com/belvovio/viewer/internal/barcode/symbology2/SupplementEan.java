/*
 * Builds the bit string for a two- or five-digit EAN add-on: a leading "1011", then each digit's
 * seven-bit code from one of two encoding rows, with "01" between digits. Each digit's row comes
 * from a parity pattern. For two digits the value modulo 4 picks the pattern; otherwise a weighted
 * digit sum modulo 10 picks it.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;

/**
 * Class for encoding EAN Add-On barcode (2 or 5 digit EAN supplement)
 */
public class SupplementEan extends BarcodeSymbology {
    private static final int[][] twoDigitParity = {{1, 1}, {1, 0}, {0, 1}, {0, 0}};

    /**
     * Ten parity rows of five entries, indexed by the weighted checksum; each entry selects a row
     * of digitEncodings.
     */
    private static final int[][] fiveDigitParity = {{0, 0, 1, 1, 1}, {0, 1, 0, 1, 1}, {0, 1, 1, 0, 1},
            {0, 1, 1, 1, 0}, {1, 0, 0, 1, 1}, {1, 1, 0, 0, 1}, {1, 1, 1, 0, 0}, {1, 0, 1, 0, 1}, {1, 0, 1, 1, 0},
            {1, 1, 0, 1, 0}};

    private static final String[][] digitEncodings = {
            {"0100111", "0110011", "0011011", "0100001", "0011101", "0111001", "0000101", "0010001", "0001001",
                    "0010111"},
            {"0001101", "0011001", "0010011", "0111101", "0100011", "0110001", "0101111", "0111011", "0110111",
                    "0001011"}
    };

    public SupplementEan(BaseOptions opt) {
        super(opt);
    }

    private static int parityIndex(String codetext) {
        return Int32Utils.parseInt32(codetext) % 4;
    }

    /**
     * Weights alternate between 3 at even indexes and 9 at odd ones: "12345" sums to
     * 3+18+9+36+15=81, giving 1.
     */
    private static int weightedChecksum(String codetext) {
        int s = 0;
        for (int i = 0; i < codetext.length(); i++) {
            s += ((short) codetext.charAt(i) - 48) * (i % 2 * 6 + 3);
        }
        return s % 10;
    }

    /**
     * Writes the EAN add-on barcode in binary form
     *
     * @param codetext Text to encode
     * @return Binary barcode pattern
     */
    @Override
    public String encode(String codetext) {
        // Any RuntimeException, such as a non-digit giving a bad index or more than five digits
        // running past a parity row, produces an empty string.
        try {
            if (StringUtils.isNullOrEmpty(codetext)) {
                return StringUtils.EMPTY;
            }
            String str = "";
            str = StringUtils.concat(str, "1011");

            // A single digit also returns an empty string.
            if (codetext.length() < 2) {
                return "";
            }

            // Determine total parity

            int[][] parity;
            int index;

            if (codetext.length() == 2) {
                parity = twoDigitParity;
                // For "34", 34 % 4 = 2 selects {0, 1}, so the first digit uses row 0 and the
                // second row 1.
                index = parityIndex(codetext);
            } else {
                parity = fiveDigitParity;
                index = weightedChecksum(codetext);
            }

            // Write Code

            for (int i = 0; i < codetext.length(); i++) {
                int d = (short) codetext.charAt(i) - 48;
                str = StringUtils.concat(str, digitEncodings[parity[index][i]][d]);
                if (i < codetext.length() - 1) {
                    str = StringUtils.concat(str, "01");
                }
            }
    
            return str;
        } catch (RuntimeException e) {
            return "";
        }
    }

}
