/*
 * Packs text four characters at a time into three bytes, using the low six bits of each character,
 * after a leading codeword 240. The one to three characters that do not fill a group are passed to
 * AsciiEncoder. encode always writes the terminator before that tail. encodeSegment writes the
 * terminator only when the symbol size leaves room, picks the size from
 * DataMatrixTables.symbolCapacities when none is given, and throws when leftovers cannot fit.
 */
package com.belvovio.viewer.internal.barcode.datamatrix;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.vendor.barcode.core.impl.tables.DataMatrixTables;

import java.util.ArrayList;
import java.util.List;

public class EdifactEncoder extends BarcodeEncoder {
    private byte terminator = 0x7c;

    @Override
    public byte[] encode(String s) {
        List<Byte> encodedData = new ArrayList<Byte>();
        encodedData.add((byte) 240);
        int position = 0;
        // The loop runs only while a full group of four remains; for "ABCDE", one group is packed
        // and "E" is left over.
        while (position <= s.length() - 4) {
            byte byte1 = (byte) (s.charAt(position) & 0x3f);
            byte byte2 = (byte) (s.charAt(position + 1) & 0x3f);
            byte byte3 = (byte) (s.charAt(position + 2) & 0x3f);
            byte byte4 = (byte) (s.charAt(position + 3) & 0x3f);
            // Example "ABCD": the six-bit values 1, 2, 3, 4 give parts 1<<2|0 = 4, 2<<4|0 = 32 and
            // 3<<6|4 = 196. The byte casts drop any bits that spill past eight.
            byte part1 = (byte) ((byte1 << 2) | (byte2 >> 4));
            byte part2 = (byte) ((byte2 << 4) | (byte3 >> 2));
            byte part3 = (byte) ((byte3 << 6) | (byte4));
            encodedData.add(part1);
            encodedData.add(part2);
            encodedData.add(part3);
            position += 4;
        }
        int leftChars = s.length() - position;
        // The terminator is written even when no characters are left over.
        encodedData.add((byte) terminator);

        if (leftChars > 0) {
            BarcodeEncoder asciiEncoder = new AsciiEncoder();
            byte[] asciiEncodedData = asciiEncoder.encode(s.substring(position));
            for (byte b : asciiEncodedData) {
                encodedData.add(b);
            }
        }


        byte[] encData = new byte[encodedData.size()];
        for (int i = 0; i < encData.length; i++) encData[i] = encodedData.get(i);

        return encData;
    }

    @Override
    public byte[] encodeSegment(String s, int symbolSize, int usedSize) {
        List<Byte> encodedData = new ArrayList<Byte>();
        encodedData.add((byte) 240);
        int position = 0;
        while (position <= s.length() - 4) {
            byte byte1 = (byte) (s.charAt(position) & 0x3f);
            byte byte2 = (byte) (s.charAt(position + 1) & 0x3f);
            byte byte3 = (byte) (s.charAt(position + 2) & 0x3f);
            byte byte4 = (byte) (s.charAt(position + 3) & 0x3f);
            byte part1 = (byte) ((byte1 << 2) | (byte2 >> 4));
            byte part2 = (byte) ((byte2 << 4) | (byte3 >> 2));
            byte part3 = (byte) ((byte3 << 6) | (byte4));
            encodedData.add(part1);
            encodedData.add(part2);
            encodedData.add(part3);
            position += 4;
        }

        int leftChars = s.length() - position;

        // A symbolSize of zero or below means: choose the first capacity from index 1 that holds
        // the codewords so far, one per leftover character, and one more when more than two
        // characters are left. If none fits, symbolSize keeps its value.
        if (symbolSize <= 0) {
            // auto
            for (int i = 1; i < DataMatrixTables.symbolCapacities.length; i++) {
                if (DataMatrixTables.symbolCapacities[i] >= usedSize + encodedData.size() + leftChars + (leftChars > 2 ? 1 : 0)) {
                    symbolSize = DataMatrixTables.symbolCapacities[i];
                    break;
                }
            }
        }
        // The terminator is written only when more than two codewords stay free. Leftovers need a
        // size that exceeds what is already used, or the codetext is too big.
        if (symbolSize > usedSize + encodedData.size()) {
            // check if we need to add termination symbol
            if (symbolSize - (usedSize + encodedData.size()) > 2)
                encodedData.add((byte) terminator);

            if (leftChars > 0) {
                BarcodeEncoder asciiEncoder = new AsciiEncoder();
                byte[] asciiEncodedData = asciiEncoder.encode(s.substring(position));
                for (byte b : asciiEncodedData) {
                    encodedData.add(b);
                }
            }
        } else if (leftChars > 0) {
            // Without room past the used codewords, leftover characters raise this exception,
            // while text that divided exactly into groups is returned without a terminator.
            throw new ExceptionBase("The codetext is too big for this barcode size.");
        }

        byte[] encData = new byte[encodedData.size()];
        for (int i = 0; i < encData.length; i++) encData[i] = encodedData.get(i);

        return encData;
    }
}
