/*
 * Translates between a fixed list of 24 values (0, 5, 9 ... 211) and their indices 0 to 23, with
 * indices 29, 30 and 31 standing for -1, -2 and -3. Packed codes keep the index in bits 5 to 9,
 * which the mask 992 (0x3E0) selects. valueToIndex and indexToValue are inverse switches over the
 * same list. The signed and packed methods add the special indices on top of them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.objects;

public class CodeTables {
    public static short packedCodeToValue(short code) {
        // Example: code 352 gives (352 & 992) >> 5 = 11, which maps to 50; other bits of the code
        // are ignored.
        short index = (short) ((code & 992) >> 5);
        // Only index 31 is treated specially here; indices 29 and 30 fall through to indexToValue
        // and come back as 0.
        short value = index == 31 ? (short) -3 : indexToValue(index);

        return value;
    }

    // convert table index to signed value
    public static short indexToSignedValue(short index) {
        // Example: 29 gives -1 and 11 gives 50; indices above 23 other than these three give 0.
        short value;
        if (index == 29) {
            value = (short) -1;
        } else if (index == 30) {
            value = (short) -2;
        } else if (index == 31) {
            value = (short) -3;
        } else {
            value = indexToValue(index);
        }
        return value;
    }

    // signed code value to index
    public static byte signedValueToIndex(short value) {
        // Inverse of indexToSignedValue for the three negative values and for every listed value.
        byte result;

        if (value == -1) {
            result = (byte) 29;
        } else if (value == -2) {
            result = (byte) 30;
        } else if (value == -3) {
            result = (byte) 31;
        } else {
            result = valueToIndex(value);
        }

        return result;
    }

    // table value to table index, 0 for unknown values
    public static byte valueToIndex(short value) {

        // Example: 53 gives 12, while 54 is not listed and gives 0. That is the same index as the
        // value 0 itself, so it reads back as 0.
        byte result = 0;

        switch (value) {
            case 0:
                result = 0;
                break;
            case 5:
                result = 1;
                break;
            case 9:
                result = 2;
                break;
            case 13:
                result = 3;
                break;
            case 15:
                result = 4;
                break;
            case 18:
                result = 5;
                break;
            case 20:
                result = 6;
                break;
            case 25:
                result = 7;
                break;
            case 30:
                result = 8;
                break;
            case 35:
                result = 9;
                break;
            case 40:
                result = 10;
                break;
            case 50:
                result = 11;
                break;
            case 53:
                result = 12;
                break;
            case 60:
                result = 13;
                break;
            case 70:
                result = 14;
                break;
            case 80:
                result = 15;
                break;
            case 90:
                result = 16;
                break;
            case 100:
                result = 17;
                break;
            case 106:
                result = 18;
                break;
            case 120:
                result = 19;
                break;
            case 140:
                result = 20;
                break;
            case 158:
                result = 21;
                break;
            case 200:
                result = 22;
                break;
            case 211:
                result = 23;
                break;
        }

        return result;
    }

    public static short indexToValue(short value) {
        // Indices outside 0 to 23 leave result at 0.
        int result = 0;
        switch (value) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 5;
                break;
            case 2:
                result = 9;
                break;
            case 3:
                result = 13;
                break;
            case 4:
                result = 15;
                break;
            case 5:
                result = 18;
                break;
            case 6:
                result = 20;
                break;
            case 7:
                result = 25;
                break;
            case 8:
                result = 30;
                break;
            case 9:
                result = 35;
                break;
            case 10:
                result = 40;
                break;
            case 11:
                result = 50;
                break;
            case 12:
                result = 53;
                break;
            case 13:
                result = 60;
                break;
            case 14:
                result = 70;
                break;
            case 15:
                result = 80;
                break;
            case 16:
                result = 90;
                break;
            case 17:
                result = 100;
                break;
            case 18:
                result = 106;
                break;
            case 19:
                result = 120;
                break;
            case 20:
                result = 140;
                break;
            case 21:
                result = 158;
                break;
            case 22:
                result = 200;
                break;
            case 23:
                result = 211;
                break;
        }

        return (short)result;
    }

    public static short valueToPackedCode(short value) {
        // -3 becomes 31 << 5 = 992; other values pack their table index, so 50 gives 11 << 5 =
        // 352. -1 and -2 pack as 0 because valueToIndex does not list them.
        return value == -3 ? (short) 992 : (short) ((valueToIndex(value) & 255) << 5);
    }
}
