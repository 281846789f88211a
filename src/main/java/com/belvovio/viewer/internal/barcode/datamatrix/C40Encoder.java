/*
 * Packs text into pairs of bytes, each pair holding three values in base 40, and hands leftover
 * single values to AsciiEncoder. encodeChar maps a character to one to four values: an optional
 * upper-shift pair, an optional shift code, and the index in a set. packTriplet turns three values
 * into two bytes. Both encode methods buffer values in currentValues so that one character's
 * values can straddle two triplets. Output starts with c40Latch; encodeSegment additionally tracks
 * DataMatrixTables.symbolCapacities to decide how the last values are finished. TextEncoder reuses
 * all of this by overwriting the protected fields.
 */
package com.belvovio.viewer.internal.barcode.datamatrix;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.vendor.barcode.core.impl.constants.CharacterSets;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.vendor.barcode.core.impl.tables.DataMatrixTables;

public class C40Encoder extends BarcodeEncoder {
    /**
     * These fields are protected so that TextEncoder's constructor can substitute its own latch
     * and character sets.
     */
    protected char c40Latch = 230;
    protected char unlatchChar = 254;

    // shift sets
    protected byte shift1Code = 0;
    protected byte shift2Code = 1;
    protected byte shift3Code = 2;
    protected byte upperShiftCode = 30;

    /**
     * A character's index in this string is the value written. The three asterisks fill indexes 0
     * to 2 and are skipped by valueInSet, so space is 3, '0' is 4 and 'A' is 14.
     */
    protected String basicSet = "*** 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    protected String shift2Set = CharacterSets.C40_SHIFT2_SET;
    protected String shift3Set = "`abcdefghijklmnopqrstuvwxyz{|}~\u007f";

    @Override
    public byte[] encode(String codeText) {
        ArrayList2<Byte> encodedData = new ArrayList2<Byte>();
        ArrayList2<Byte> currentValues = new ArrayList2<Byte>();
        boolean unlatchWritten = false;

        int position = 0;
        // The loop runs while characters remain or while values from a previous character are
        // still waiting to be packed.
        while (position < codeText.length() || currentValues.size() > 0) {
            ArrayList2<Byte> remainingValues = new ArrayList2<Byte>();

            remainingValues.addRange(currentValues);
            for (int i = position; i < codeText.length(); i++) {
                remainingValues.addRange(encodeChar(codeText.charAt(i)));
                if (remainingValues.size() > 3) {
                    break;
                }
            }

            // Takes whole characters until at least three values are buffered. A single character
            // may add up to four values, so more than three can be held.
            while (currentValues.size() < 3 && position < codeText.length()) {
                currentValues.addRange(encodeChar(codeText.charAt(position)));
                position++;
            }
            // Two values are padded with 0 to complete the triplet; for example, "AB" packs as 14,
            // 15, 0.
            if (currentValues.size() == 2) {
                currentValues.add((byte) 0);
            }
            // A single value cannot be packed. The output therefore leaves C40 with unlatchChar,
            // the character just before position is re-encoded in ASCII, and the loop ends.
            if (currentValues.size() == 1) {
                encodedData.add((byte) unlatchChar);
                unlatchWritten = true;

                BarcodeEncoder asciiEncoder = new AsciiEncoder();
                if (currentValues.size() > 0) {
                    position--;
                }
                byte[] asciiEncodedData = asciiEncoder.encode(Character.toString(codeText.charAt(position)));
                for (int i = 0; i < asciiEncodedData.length; i++) {
                    encodedData.add(asciiEncodedData[i]);
                }

                currentValues.clear();

                position++;
                break;
            }
            // Writes two bytes for the first three values; anything past index 2 is carried into
            // the next pass through temporaryArray.
            encodedData.addRange(packTriplet(currentValues));

            ArrayList2<Byte> temporaryArray = new ArrayList2<Byte>();
            for (int i = 3; i < currentValues.size(); i++) {
                temporaryArray.add(currentValues.get(i));
            }
            currentValues = temporaryArray;
        }

        encodedData.insertItem(0, (byte) c40Latch);
        // An ASCII tail already wrote its unlatch, so one is appended only when none was written.
        if (!unlatchWritten) {
            encodedData.add((byte) unlatchChar);
        }

        byte[] encData = new byte[encodedData.size()];
        for (int i = 0; i < encData.length; i++) {
            encData[i] = encodedData.get(i);
        }

        return encData;
    }

    @Override
    public byte[] encodeSegment(String codeText, int symbolSize, int usedSize) {
        ArrayList2<Byte> encodedData = new ArrayList2<Byte>();
        ArrayList2<Byte> currentValues = new ArrayList2<Byte>();

        // symbolSizeIndex selects the capacity that the output is currently measured against, and
        // it only ever moves forward.
        int symbolSizeIndex = 0;
        int position = 0;
        while (position < codeText.length() || currentValues.size() > 0) {
            // remainingValues previews the buffered values plus those of upcoming characters,
            // stopping once more than three are collected. This lets the checks below tell whether
            // the rest fits in one triplet.
            ArrayList2<Byte> remainingValues = new ArrayList2<Byte>();

            remainingValues.addRange(currentValues);
            for (int i = position; i < codeText.length(); i++) {
                remainingValues.addRange(encodeChar(codeText.charAt(i)));
                if (remainingValues.size() > 3) {
                    break;
                }
            }

            // The + 2 + 1 counts one packed triplet and the latch prepended at the end. When that
            // sum exactly fills the current capacity, the remaining values are finished here
            // instead of in the normal loop.
            if (usedSize + encodedData.size() + 2 + 1 == DataMatrixTables.symbolCapacities[symbolSizeIndex]) {
                // Exactly three values left: they become the last pair, with no unlatch after it.
                if (remainingValues.size() == 3) {
                    encodedData.addRange(packTriplet(remainingValues));
                    break;
                }
                if (remainingValues.size() == 2) {
                    remainingValues.add((byte) 0);

                    encodedData.addRange(packTriplet(remainingValues));
                    break;
                }
                // One value left: an unlatch plus an ASCII codeword fill the last two places.
                if (remainingValues.size() == 1) {
                    encodedData.add((byte) unlatchChar);
                    BarcodeEncoder asciiEncoder = new AsciiEncoder();
                    if (currentValues.size() > 0) {
                        position--;
                    }
                    byte[] asciiEncodedData = asciiEncoder.encode(Character.toString(codeText.charAt(position)));
                    for (int i = 0; i < asciiEncodedData.length; i++) {
                        encodedData.add(asciiEncodedData[i]);
                    }
                    currentValues.clear();
                    position++;
                    break;
                }
            }
            // With room for only one more codeword besides the latch, a single remaining value is
            // written in ASCII without an unlatch.
            if (usedSize + encodedData.size() + 1 + 1 == DataMatrixTables.symbolCapacities[symbolSizeIndex]) {
                if (remainingValues.size() == 1) {
                    BarcodeEncoder asciiEncoder = new AsciiEncoder();
                    if (currentValues.size() > 0) {
                        position--;
                    }
                    byte[] asciiEncodedData = asciiEncoder.encode(Character.toString(codeText.charAt(position)));
                    for (int i = 0; i < asciiEncodedData.length; i++) {
                        encodedData.add(asciiEncodedData[i]);
                    }
                    currentValues.clear();
                    position++;
                    break;
                }
            }

            // Once the output plus a triplet and the latch exceeds the current capacity, the next
            // larger capacity becomes the target; only one step is taken per pass.
            if (usedSize + encodedData.size() + 2 + 1 > DataMatrixTables.symbolCapacities[symbolSizeIndex]) {
                symbolSizeIndex++;
            }


            while (currentValues.size() < 3 && position < codeText.length()) {
                currentValues.addRange(encodeChar(codeText.charAt(position)));
                position++;
            }
            if (currentValues.size() == 2) {
                currentValues.add((byte) 0);
            }
            if (currentValues.size() == 1) {
                encodedData.add((byte) unlatchChar);

                BarcodeEncoder asciiEncoder = new AsciiEncoder();
                if (currentValues.size() > 0) {
                    position--;
                }
                byte[] asciiEncodedData = asciiEncoder.encode(Character.toString(codeText.charAt(position)));
                for (int i = 0; i < asciiEncodedData.length; i++) {
                    encodedData.add(asciiEncodedData[i]);
                }

                currentValues.clear();

                position++;
                break;
            }
            encodedData.addRange(packTriplet(currentValues));

            ArrayList2<Byte> temporaryArray = new ArrayList2<Byte>();
            for (int i = 3; i < currentValues.size(); i++) {
                temporaryArray.add(currentValues.get(i));
            }
            currentValues = temporaryArray;
        }

        // Unlike encode, this method appends no unlatch at the end. The array is one longer than
        // the output so that the latch can sit at index 0.
        byte[] encData = new byte[encodedData.size() + 1];
        encData[0] = (byte) c40Latch;
        for (int i = 0; i < encodedData.size(); i++) {
            encData[i + 1] = encodedData.get(i);
        }

        return encData;
    }

    /**
     * Returns an empty list when fewer than three values are given; any values past index 2 are
     * ignored.
     */
    ArrayList2<Byte> packTriplet(ArrayList2<Byte> arrayList) {
        if (arrayList.size() < 3) {
            return new ArrayList2<Byte>();
        }
        // Example: "ABC" gives 1600 * 14 + 40 * 15 + 16 + 1 = 23017, written as 23017 / 256 = 89
        // and 23017 % 256 = 233.
        int asciiPart = 1600 * arrayList.get(0) + 40 * arrayList.get(1) + arrayList.get(2) + 1;
        int byte1 = asciiPart / 256;
        int byte2 = asciiPart % 256;

        ArrayList2<Byte> encodedList = new ArrayList2<Byte>();
        encodedList.add((byte) byte1);
        encodedList.add((byte) byte2);

        return encodedList;
    }

    /**
     * Characters above 127 get shift2Code and upperShiftCode and are then encoded as code - 128.
     * ExceptionBase is thrown when the reduced code is in none of the sets.
     */
    ArrayList2<Byte> encodeChar(int symbol) {
        ArrayList2<Byte> values = new ArrayList2<Byte>();

        // Handle UpperShift
        if (symbol > 127) {
            values.add(shift2Code);
            values.add(upperShiftCode);
            symbol -= 128;
        }

        // Example in C40: 'a' is found in shift3Set at index 1 and gives values 2, 1, while 'A'
        // falls to the basic set and gives the single value 14.
        int shiftSet = findShiftSet(symbol);
        switch (shiftSet) {
            case 1:
                values.add(shift1Code);
                break;
            case 2:
                values.add(shift2Code);
                break;
            case 3:
                values.add(shift3Code);
                break;
        }
        int value = valueInSet(symbol, shiftSet);
        if (value < 0) {
            throw new ExceptionBase(
                    StringUtils.format("Incorrect value {0} for C40 Shift {1} set.", new Object[]{symbol, shiftSet}));
        }
        values.add((byte) value);
        return values;
    }

    /**
     * Returns the symbol's index in the chosen set, or -1 when it is absent; for set 1 the code
     * itself, 0 to 31, is the value.
     */
    private int valueInSet(int symbol, int set) {
        switch (set) {
            case 0: // Basic set
                // Starting at 3 keeps the asterisk placeholders from ever matching.
                for (int i = 3; i < basicSet.length(); i++) {
                    if (symbol == basicSet.charAt(i)) {
                        return (byte) i;
                    }
                }
                break;
            case 1: // Shift 1
                if (symbol >= 0 && symbol <= 31) {
                    return (byte) (symbol);
                }
                break;
            case 2: // Shift 2
                for (int i = 0; i < shift2Set.length(); i++) {
                    if (symbol == shift2Set.charAt(i)) {
                        return (byte) i;
                    }
                }
                break;
            case 3: // Shift 3
                for (int i = 0; i < shift3Set.length(); i++) {
                    if (symbol == shift3Set.charAt(i)) {
                        return (byte) i;
                    }
                }
                break;
        }

        return -1;
    }

    /**
     * Codes up to 31 go to shift 1. Otherwise shift2Set is searched before shift3Set, and 0 (no
     * shift code) is returned when neither contains the symbol, so a character listed in a shift
     * set never reaches the basic set.
     */
    private int findShiftSet(int symbol) {
        if (symbol <= 31) {
            return 1;
        }
        for (int i = 0; i < shift2Set.length(); i++) {
            if (symbol == shift2Set.charAt(i)) {
                return 2;
            }
        }
        for (int i = 0; i < shift3Set.length(); i++) {
            if (symbol == shift3Set.charAt(i)) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Leaves values unchanged when the list holds more than two elements and the one two places
     * from the end equals unlatchChar; otherwise appends unlatchChar. The same list is mutated and
     * returned.
     */
    public ArrayList2<Byte> appendUnlatch(ArrayList2<Byte> values) {
        if (values.size() > 2 && values.get(values.size() - 2) == (byte) this.unlatchChar) {
            return values;
        }
        values.add((byte) unlatchChar);
        return values;
    }
}
