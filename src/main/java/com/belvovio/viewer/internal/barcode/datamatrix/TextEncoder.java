/*
 * Runs the C40Encoder algorithm with latch 239, lowercase letters in the basic set and uppercase
 * letters in shift 3; only the fields change.
 */
package com.belvovio.viewer.internal.barcode.datamatrix;

public class TextEncoder extends C40Encoder {

    public TextEncoder() {
        c40Latch = 239;
        unlatchChar = 254;

        // shift sets
        shift1Code = 0;
        shift2Code = 1;
        shift3Code = 2;
        upperShiftCode = 30;

        basicSet = "*** 0123456789abcdefghijklmnopqrstuvwxyz";
        shift2Set = "!\"#$%&'()*+,-./:;<=>?@[\\]^_";
        shift3Set = "`ABCDEFGHIJKLMNOPQRSTUVWXYZ{|}~\u007f";
    }
    
}
