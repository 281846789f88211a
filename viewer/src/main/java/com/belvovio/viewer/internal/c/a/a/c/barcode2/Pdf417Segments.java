package com.belvovio.viewer.internal.c.a.a.c.barcode2;

/**
* Converts a value into a marker codeword followed by the value's codewords.
*/
public class Pdf417Segments {
    public  static Integer[] toCodewords(int value)
    {
        // All three arrays are built up front; only one is returned.
        final Integer resultLn1[] = new Integer[]{927, value}; // 927 / 0x39F
        final Integer resultLn2l2[] = new Integer[]{926/* 926 / 0x39E */, value/900-1, value%900};
        final Integer resultLn3[] = new Integer[]{925/* 925 / 0x39D */, value - 810900};
        // Example: 1000 gives {926, 0, 100}, from 1000/900-1 and 1000%900.
        if (value < 900) {//2 codewords
            return resultLn1;
        } else if (value < 810900) { //3 codewords
            return resultLn2l2;
        }
        return resultLn3; //2 codewords
    }
}
