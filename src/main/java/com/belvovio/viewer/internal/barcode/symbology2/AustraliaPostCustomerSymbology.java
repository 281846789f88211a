/*
 * Encodes a 20-digit customer number and an optional 5, 9 or 11 digit format field as 65
 * four-state bars. buildBars packs the digits into a 13-byte base-256 integer in remainder and
 * takes an 11-bit CRC of it with crc11. SolvePositions then divides that integer repeatedly to
 * split it into ten mixed-radix row values in grid. Each row value picks a 13-bit codeword from
 * tables built by fillCombinations, and CRC bits decide which codewords are inverted. The index
 * and shift tables then take one top and one bottom bit per bar. The CRC must come before
 * SolvePositions, because the division overwrites remainder in place.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.engine.api.BarcodeException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.IoException;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int64Helper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;

/**
 * Class handling the Australian Post customer symbology(same to Australia post(new) symbology).
 * 
 */
public class AustraliaPostCustomerSymbology extends BarcodeSymbology {
    public static String INVALID_CODETEXT_MESSAGE = "Invalid codetext was specified. Expected codetext is 20, 25, 29 or 31 digits.";

    /**
     * Initializes a new instance of the class
     */
    public AustraliaPostCustomerSymbology(BaseOptions options) {
        super(options);
        // Column 0 of each row holds the radix used to divide remainder, and column 1 holds the
        // digit extracted for that row.
        this.grid = new double[10][];
        for (int i = 0; i < 10; ++i) {
            this.grid[i] = new double[2];
        }
    }

    /**
     * Translate text into corresponding barcode symbology
     */
    @Override
    public String translate(String inputText) {
        return buildBars(inputText);
    }

    private final double[][] grid;

    // / <summary>
    // / Build bars based on AustraliaPostCustomerSymbology.
    // / </summary>
    private String buildBars(String inputText) {
        // Initialize variables
        this.cells = new double[10][];
        for (int i = 0; i < 10; ++i) {
            this.cells[i] = new double[2];
        }
        // fillCombinations puts the mirror-image codeword pairs first and the codewords equal to
        // their own reversal last, so the index order is fixed for every call.
        int[] table2 = new int[78];
        int[] table1 = new int[1287];
        /* table1 holds the 1287 13-bit codewords with 5 bits set */
        fillCombinations(table1, 5 /* bit set */, table1.length);
        /* table2 holds the 78 13-bit codewords with 2 bits set */
        fillCombinations(table2, 2 /* bit set */, table2.length);

        try {
            // Remove unaccepted charecters
            String validStr = BarcodeUtil.filterChars(inputText, BarcodeUtil.digits);
            String gdi;
            // Only digits are counted, so with "1234-5678901234567890" the dash is dropped and 20
            // digits remain.
            if (validStr.length() < 20) {
                throw new BarcodeException(INVALID_CODETEXT_MESSAGE);
            } else {
                gdi = StringUtils.substring(validStr, 0, 20); // First 20 digits.
                String fc = StringUtils.substringFrom(validStr, 20); // Format control. 0, 5, 9 or 11 digits.
                // The second digit is later scaled by 5 rather than 10, so it has to fit a base-5
                // position; a 5 or above would overlap the next digit's range.
                if (Int32Utils.parseInt32(StringUtils.substring(gdi, 1, 1)) > 4) {
                    throw new BarcodeException(INVALID_CODETEXT_MESSAGE);
                }
                long sigma = 0;
                // The offsets keep the lengths from sharing a value: 5 digits give 1..100000, 9
                // digits start at 100001, and 11 digits start at 1000100001. With no field sigma
                // stays 0. For example, "12345" gives 12346.
                if (fc.length() == 5) {
                    sigma = Int64Helper.parse(fc) + 1L;
                } else if (fc.length() == 9) {
                    sigma = Int64Helper.parse(fc) + 100000L + 1L;
                } else if (fc.length() == 11) {
                    sigma = Int64Helper.parse(fc) + 1000000000L + 100000L + 1L;
                } else {
                    if (fc.length() > 0) // Wrong length of format control field
                    {
                        throw new BarcodeException(INVALID_CODETEXT_MESSAGE);
                    }
                }
                // convert to base 256
                remainder = new int[13];
                // sigma is stored big-endian in bytes 8..12, with index 12 least significant; 40
                // bits hold the largest 11-digit value, which is about 1.01e11.
                remainder[12] = (int)((sigma) & 0xFF);
                remainder[11] = (int)((sigma >> 8) & 0xFF);
                remainder[10] = (int)((sigma >> 16) & 0xFF);
                remainder[9] = (int)((sigma >> 24) & 0xFF);
                remainder[8] = (int)((sigma >> 32) & 0xFF);

                /* Add the guard digits to the combined long value. */
                MultiplyRemainder(remainder, 10);
                AddValue(remainder, Int32Utils.parseInt32(StringUtils.substring(gdi, 0, 1)));
                MultiplyRemainder(remainder, 5);
                AddValue(remainder, Int32Utils.parseInt32(StringUtils.substring(gdi, 1, 1)));
                for (int i = 2; i < 20; i++) {
                    MultiplyRemainder(remainder, 10);
                    AddValue(remainder, Int32Utils.parseInt32(StringUtils.substring(gdi, i, 1)));
                }
                // calculate 11 bit frame check sequence
                int fcs = crc11(remainder);

                /* Initialize grid. */
                for (int i = 0; i < 10; i++) {
                    // The radices are 659 for row 0, 1365 for rows 1..8 and 636 for row 9. Row 9
                    // is divided first, so it is the least significant.
                    this.grid[i][0] = 1365.0;
                    this.grid[i][1] = 0.0;
                }
                /* Limit range of leading row. */
                this.grid[0][0] = 659.0;
                /* Limit range of trailing row. */
                this.grid[9][0] = 636.0;

                if (!SolvePositions()) {
                    throw new BarcodeException(INVALID_CODETEXT_MESSAGE);
                }

                /* leading row */
                if (this.grid[0][1] >= 659.0) {
                    throw new BarcodeException(INVALID_CODETEXT_MESSAGE);
                }
                /* trailing row */
                if (this.grid[9][1] >= 636.0) {
                    throw new BarcodeException(INVALID_CODETEXT_MESSAGE);
                }
                /* double the trailing row */
                this.grid[9][1] = this.grid[9][1] * 2.0;
                // Bit 10 of the FCS is carried by shifting row 0 into the range 659..1317. Bits
                // 0..9 are applied as row inversions below.
                if ((fcs & 0x400) != 0) {
                    /* Add 659 to leading row */
                    this.grid[0][1] = this.grid[0][1] + 659.0;
                }

                // Values 0..1286 index the 1287 five-bit codewords, and 1287..1364 index the 78
                // two-bit ones. For example, 1300 selects table2[13].
                for (int i = 0; i < 10; i++) {
                    if (this.grid[i][1] >= 1365.0) {
                        throw new BarcodeException(INVALID_CODETEXT_MESSAGE);
                    }
                    if (this.grid[i][1] >= 1287.0) {
                        this.cells[i][0] = 8192.0;
                        this.cells[i][1] = table2[CharFactory.maskBits(this.grid[i][1] - 1287.0, 14)];
                    } else {
                        this.cells[i][0] = 8192.0;
                        this.cells[i][1] = table1[CharFactory.maskBits(this.grid[i][1], 14)];
                    }
                }

                for (int i = 0; i < 10; i++) {
                    if ((fcs & (1 << i)) != 0) {
                        // Inversion keeps only the low 13 bits, so a five-bit codeword becomes an
                        // eight-bit one. This keeps inverted rows apart from uninverted ones.
                        this.cells[i][1] = (~CharFactory.maskBits(this.cells[i][1], 14)) & 0x1FFF; /* invert the cell bits */
                    }
                }

                for (int i = 0; i < this.topBits.length; i++) {
                    // Bar i takes bit topShifts[i] of row topIndexes[i] as its top bit and does
                    // the same for the bottom. For example, bar 0 uses bit 3 of row 4 and bit 2 of
                    // row 7.
                    this.topBits[i] = CharFactory.maskBits(this.cells[topIndexes[i]][1], 14) >> topShifts[i] & 1;
                    this.bottomBits[i] = CharFactory.maskBits(this.cells[bottomIndexes[i]][1], 14) >> bottomShifts[i] & 1;
                }

                TextBuffer sb = new TextBuffer();
                for (int i = 0; i < this.topBits.length; i++) {
                    // Top clear and bottom clear gives 'T'; bottom only gives 'D'; top only gives
                    // 'A'; both give '1'. The 65 bars plus 64 separators make a 129-character
                    // result.
                    if (this.topBits[i] == 0) {
                        /* Top bit is clear */
                        sb.appendChar(this.bottomBits[i] == 0 ? 'T' : 'D');
                    } else {
                        /* Top bit is set */
                        sb.appendChar(this.bottomBits[i] == 0 ? 'A' : '1');
                    }

                    if (i < this.topBits.length - 1) {
                        sb.appendChar('0'); /* separator between bars */
                    }
                }

                setDisplayText(gdi);
                if (fc.length() > 1) {
                    setDisplayText(getInput() + fc);
                }
                if (fc.length() == 11) {
                    // Spaces are inserted at positions 29, 25, 20, 11, 5 and 2, in that order.
                    // Each new space therefore lies to the right of every position cut after it.
                    setDisplayText(StringUtils.concat(new String[] { StringUtils.substring(getInput(), 0, 29), " ", StringUtils.substringFrom(getInput(), 29) }));
                }
                if (fc.length() >= 9) {
                    setDisplayText(StringUtils.concat(new String[] { StringUtils.substring(getInput(), 0, 25), " ", StringUtils.substringFrom(getInput(), 25) }));
                }
                if (fc.length() >= 5) {
                    setDisplayText(StringUtils.concat(new String[] { StringUtils.substring(getInput(), 0, 20), " ", StringUtils.substringFrom(getInput(), 20) }));
                }
                setDisplayText(StringUtils.concat(new String[] { StringUtils.substring(getInput(), 0, 11), " ", StringUtils.substringFrom(getInput(), 11) }));
                setDisplayText(StringUtils.concat(new String[] { StringUtils.substring(getInput(), 0, 5), " ", StringUtils.substringFrom(getInput(), 5) }));
                setDisplayText(StringUtils.concat(new String[] { StringUtils.substring(getInput(), 0, 2), " ", StringUtils.substringFrom(getInput(), 2) }));

                return sb.toString();
            }
        } catch (IoException e) {
            // An IoException raised while encoding yields an empty bar string rather than
            // propagating.
            return "";
        }
    }

    /**
     * This is a 13-byte base-256 integer with index 0 most significant. buildBars fills it, and
     * SolvePositions and divideRemainder consume it.
     */
    private int[] remainder;

    private static void fillCombinations(int[] array, int setBits, int arraySize) {
        // Mirror pairs fill the array upward from k, while self-mirrored codewords fill it
        // downward from m. The two ends meet exactly when the array size equals the number of
        // codewords with setBits bits.
        int k = 0;
        int m = arraySize - 1;
        for (int i = 0; i < 8192; i++) {
            int bits = 0;
            for (int j = 0; j < 13; j++) {
                if ((i & (1 << j)) != 0) {
                    bits++;
                }
            }
            if (bits == setBits) {
                // Reversing 16 bits and shifting right by 3 gives the 13-bit mirror image.
                // Requiring pair >= i records each pair once, from its smaller member.
                int pair = reverseBits(i) >> 3;
                boolean half = i == pair;
                if (pair >= i) {
                    if (half) {
                        array[m] = i;
                        m--;
                    } else {
                        array[k] = i;
                        k++;
                        array[k] = pair;
                        k++;
                    }
                }
            }
        }
    }

    private static int reverseBits(int b) {
        // Shifts all 16 low bits of b into reversed in opposite order; bits above 15 are ignored.
        int reversed = 0;
        for (int i = 0; i < 16; i++) {
            reversed <<= 1;
            reversed = reversed | b & 1;
            b >>= 1;
        }
        return reversed;
    }

    /**
     * Column 1 holds the 13-bit codeword chosen for each of the ten rows.
     */
    private double[][] cells;

    private boolean SolvePositions() {
        // The count of 13 is the byte length of remainder, not a radix. Each call leaves the
        // quotient in place for the next row.
        int divisorCount = 13;
        int seed = 10;
        for (int x = 9; x >= 0; x--) {
            short s = divideRemainder(divisorCount, CharFactory.maskBits(Double.valueOf(this.grid[x][0]), 14));
            if (s >= 0) {
                this.grid[x][1] = s;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Divides the base 256 number held in remainder by the divisor in place
     * and returns the remainder of the division.
     */
    private short divideRemainder(int base, int divisor) {
        // A return of -1 signals failure, and SolvePositions turns it into a rejected codetext.
        if (this.remainder == null) { /* not prepared for conversion */
            return -1;
        }
        if (base < 2) {
            return -1;
        }
        if (divisor == 0) { /* avoid div by 0 */
            return -1;
        }
        int r = 0; /* remainder returned */
        /* start on byte boundary. we are using base 256 arithmetic */
        int start = 0;
        int d;
        // An odd byte count leaves byte 0 alone so the rest can be processed as 16-bit pairs. Here
        // remainder[0] is the whole first dividend because r is still 0.
        if (base % 2 == 1) {
            /* first deal with odd byte */
            int n = 256 * r + this.remainder[start + 0];
            r = n % divisor;
            d = n / divisor;
            this.remainder[start + 0] = CharFactory.maskBits((byte)d, 6);
            start += 1;
        }
        int i;
        for (i = start; i < base; i += 2) {
            // Because r < divisor ≤ 1365, each quotient d fits in 16 bits. It is split back into
            // the same two bytes.
            int n = r << 16 | this.remainder[i + 0] << 8 | this.remainder[i + 1];
            r = n % divisor;
            d = n / divisor;
            this.remainder[i + 0] = d >> 8;
            this.remainder[i + 1] = d & 0xff;
        }
        return (short)r;
    }

    // / <summary>
    // / 11 bit Frame Check Sequence Calculator using CRC method
    // / </summary>
    public static int crc11(final int[] input) {
        final int Poly = 0x0f35; /* CRC Polynomial */
        int fcs = 0x07ff; // 11 bit FCS seed
        // Only the low 6 bits of byte 0 are fed in, so bits 5..0 line up with 0x400. With the 12
        // full bytes that follow, this gives 102 input bits.
        int wc = input[0] << 5;
        for (int bc = 2; bc < 8; bc++) {
            fcs = ((fcs ^ wc) & 0x400) != 0 ? (fcs << 1) ^ Poly : fcs << 1;
            fcs &= 0x7ff;
            wc = wc << 1;
        }
        for (int i = 1; i < 13; i++) {
            // Shifting left by 3 moves bit 7 of the byte to 0x400, the bit tested against the FCS
            // top bit.
            wc = input[i] << 3; /* align byte */
            for (int bc = 0; bc < 8; bc++) {
                fcs = ((fcs ^ wc) & 0x400) != 0 ? (fcs << 1) ^ Poly : fcs << 1;
                fcs &= 0x7ff;
                wc = wc << 1;
            }
        }
        return fcs;
    }

    /**
     * This function adds a value to the base 256 coded data in "number".
     */
    private static void AddValue(int[] number, int value) {
        if (number == null) {
            return;
        }
        // The low 16 bits are bytes 11 and 12. Adding a digit to at most 65535 can carry only 1,
        // and that carry ripples down to byte 1; byte 0 is never touched.
        int n = 13;
        int start = 11;
        int val = number[start + 1] | number[start] << 8;
        val += value;
        number[start + 1] = val & 0xff;
        number[start + 0] = (val >> 8) & 0xff;
        int carry = val >> 16;
        for (int i = n - 3; carry == 1 && i > 0; i--) {
            val = number[i] + carry;
            number[i] = val & 0xff; /* keep in byte */
            carry = val >> 8;
        }
    }

    /**
     * This function multiplies the base 256 coded data in "number" by "size".
     */
    private static void MultiplyRemainder(int[] number, int size) {
        if (number == null) {
            return;
        }
        // The number is multiplied in 16-bit pairs from (11,12) down to (1,2). The carry is num >>
        // 16, and the lone byte 0 keeps only its low 8 bits.
        int n = 13;
        int carry = 0;
        int start = 12;
        int n2 = 0;
        for (n2 = n - 1, start = n2 - 1; start > 0; n2 -= 2, start = n2 - 1) {
            int num = number[n2] | number[start] << 8;
            num = size * num + carry;
            number[n2] = num & 0xff;
            number[start] = (num >> 8) & 0xff;
            carry = (int)(num >> 16);
        }
        if (n2 == 0) {
            number[n2] = number[n2] * size + carry & 0xff;
        }
    }

    /**
     * There is one entry per bar, giving the row whose codeword supplies the top bit.
     */
    private static final int[] topIndexes = new int[] { 4, 0, 2, 6, 3, 5, 1, 9, 8, 7, 1, 2, 0, 6, 4, 8, 2, 9, 5,
            3, 0, 1, 3, 7, 4, 6, 8, 9, 2, 0, 5, 1, 9, 4, 3, 8, 6, 7, 1,
            2, 4, 3, 9, 5, 7, 8, 3, 0, 2, 1, 4, 0, 9, 1, 7, 0, 2, 4, 6,
            3, 7, 1, 9, 5, 8 };

    /**
     * There is one entry per bar, giving the row whose codeword supplies the bottom bit.
     */
    private static final int[] bottomIndexes = new int[] { 7, 1, 9, 5, 8, 0, 2, 4, 6, 3, 5, 8, 9, 7, 3, 0, 6, 1,
            7, 4, 6, 8, 9, 2, 5, 1, 7, 5, 4, 3, 8, 7, 6, 0, 2, 5, 4, 9,
            3, 0, 1, 6, 8, 2, 0, 4, 5, 9, 6, 7, 5, 2, 6, 3, 8, 5, 1, 9,
            8, 7, 4, 0, 2, 6, 3 };

    /**
     * These entries are overwritten on each buildBars call, so results are not kept between calls.
     */
    private final int topBits[] = new int[65];

    private final int bottomBits[] = new int[65];

    /**
     * This is the bit position, 0..12, read from the row named by topIndexes at the same index.
     */
    private static final int topShifts[] = new int[] { 3, 0, 8, 11, 1, 12, 8, 11, 10, 6, 4, 12, 2, 7, 9, 6, 7, 9,
            2, 8, 4, 0, 12, 7, 10, 9, 0, 7, 10, 5, 7, 9, 6, 8, 2, 12,
            1, 4, 2, 0, 1, 5, 4, 6, 12, 1, 0, 9, 4, 7, 5, 10, 2, 6, 9,
            11, 2, 12, 6, 7, 5, 11, 0, 3, 2 };

    /**
     * This is the bit position, 0..12, read from the row named by bottomIndexes at the same index.
     */
    private static final int bottomShifts[] = new int[] { 2, 10, 12, 5, 9, 1, 5, 4, 3, 9, 11, 5, 10, 1, 6, 3, 4,
            1, 10, 0, 2, 11, 8, 6, 1, 12, 3, 8, 6, 4, 4, 11, 0, 6, 1,
            9, 11, 5, 3, 7, 3, 10, 7, 11, 8, 2, 10, 3, 5, 8, 0, 3, 12,
            11, 8, 4, 5, 1, 3, 0, 7, 12, 9, 8, 10 };
}
