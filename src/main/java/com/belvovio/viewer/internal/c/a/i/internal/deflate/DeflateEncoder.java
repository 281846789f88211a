/*
 * Writes the entropy-coded part of a lossless image. encodeHuffman has LosslessEncoder turn the
 * pixels into a token stream and builds one histogram from it. computeCodes derives five Huffman
 * tables from that histogram, writeSymbols writes each table's header, and writeTokens then writes
 * every token. A header is either a short form for one or two symbols below 256, or a dynamic form
 * whose code lengths are coded with a 19-symbol code-length code.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.array.FlatArray;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.CodeOrder;
import com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.IntArray;
import com.belvovio.viewer.internal.c.a.i.internal.huffman.Symbol;
import com.belvovio.viewer.internal.c.a.i.internal.huffman.Table;
import com.belvovio.viewer.internal.c.a.i.internal.huffman.Tree;
import com.belvovio.viewer.internal.c.a.i.internal.mathutil.MathArrays;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;

public final class DeflateEncoder {

    private DeflateEncoder() {
    }

    /**
     * Zeroes every length and code when at most one symbol has a non-zero length, so writeSymbol
     * then makes 0-bit writes for that table. The scan stops, leaving the table unchanged, as soon
     * as a second used symbol is found.
     */
    static void clearIfSingleSymbol(Table hufTable) {
        int n = 0;
        int numSymbols = hufTable.getSize();
        byte[] codeLengths = hufTable.getLengths();

        for (int j = 0; j < numSymbols; j++) {
            if ((codeLengths[j] & 0xFF) != 0) {
                if (++n > 1) {
                    return;
                }
            }
        }

        short[] codes = hufTable.getCodes();
        for (int i = 0; i < numSymbols; i++) {
            codeLengths[i] = 0;
            codes[i] = 0;
        }
    }

    static void encodeHuffman(int[] data, LzMatchFinder matchFinder, BitWriter2[] segments,
                              int width, int height, int quality, BitWriter writer, MemoryManager memoryManager) {

        Table[] huffTables = new Table[5];
        MathArrays.fill(huffTables, null, true);

        short[] segmentMap = new short[1];
        int cacheBits = 0;
        // 57 is three times the 19 code-length symbols, the same 3x ratio computeCodes uses for
        // its heap-and-tree scratch.
        Tree[] tree = (Tree[]) FlatArray.wrap(FlatArray.create(TypeHelper.arrayClassOf(Tree.class), 57));
        int[] cacheBitsRef = new int[]{0};

        // encodeImage reports the cache bit count through the one-element cacheBitsRef; that count
        // sets the histogram's alphabet.
        BitWriter2 refs = LosslessEncoder.encodeImage(width, height, new IntArray(data), quality, false, cacheBitsRef, matchFinder, segments, memoryManager);
        int cacheBits1 = cacheBitsRef[0];

        ItemCollection3 histogramImage = new ItemCollection3(1, cacheBits1);
        histogramImage.getItems()[0].build(refs);

        Debug2.assertTrue(histogramImage.getSize() == 1, "Does not meet the condition histogramImage.Size == 1");

        computeCodes(histogramImage, huffTables);

        writer.writeBits(0, 1);
        int n = 0;
        // The largest table size sets the length of the symbol buffer that writeDynamicBlock
        // reuses for all five tables.
        for (int j = 0; j < 5; j++) {
            if (n < huffTables[j].getSize()) {
                n = huffTables[j].getSize();
            }
        }

        Symbol[] codeLengthSymbols = (Symbol[]) FlatArray.wrap(FlatArray.create(TypeHelper.arrayClassOf(Symbol.class), n));

        for (int i = 0; i < 5; i++) {
            Table hufTable = huffTables[i];
            writeSymbols(tree, codeLengthSymbols, hufTable, writer);
            // Clearing must follow writeSymbols, because the header still has to carry the lone
            // symbol.
            clearIfSingleSymbol(hufTable);
        }

        // Tile bits 0 with a one-entry segment map make every token use the tables from index 0.
        writeTokens(width, 0, refs, segmentMap, huffTables, writer);
    }

    /**
     * Sizes table 0 from the histogram's alphabet, table 4 at 40 symbols and the rest at 256, then
     * fills every table from its counts; it always returns true.
     */
    static boolean computeCodes(ItemCollection3 histogramImage, Table[] huffTables) {
        int size = histogramImage.getSize();
        int maxCodes = 0;
        Histogram[] histograms = histogramImage.getItems();

        for (int i = 0; i < size; i++) {
            Histogram histogram = histograms[i];
            int tableBase = 5 * i;

            for (int hIndex = 0; hIndex < 5; hIndex++) {
                int maxAlphabet;
                if (hIndex == 0) {
                    maxAlphabet = Histogram.sizeFor(histogram.getAlphabet());
                } else if (hIndex == 4) {
                    maxAlphabet = 40;
                } else {
                    maxAlphabet = 256;
                }

                huffTables[tableBase + hIndex].setSize(maxAlphabet);
            }
        }

        // All sizes are known before any codes are built, so one length array and one
        // heap-and-tree array sized for the largest alphabet serve every buildCodes call; sizes
        // 280 and 256 give maxCodes 280 and 840 tree slots.
        for (int i = 0; i < 5 * size; i++) {
            int maxAlphabet = huffTables[i].getSize();
            huffTables[i].setCodes(new short[maxAlphabet]);
            huffTables[i].setLengths(new byte[maxAlphabet]);
            if (maxCodes < maxAlphabet) {
                maxCodes = maxAlphabet;
            }
        }

        byte[] codeLengths = new byte[maxCodes];
        Tree[] heapAndTree = (Tree[]) FlatArray.wrap(FlatArray.create(TypeHelper.arrayClassOf(Tree.class), 3 * maxCodes));

        for (int i = 0; i < size; i++) {
            int tableBase = 5 * i;
            Histogram histogram = histograms[i];

            // Green goes to table 0, red to 1, blue to 2, alpha to 3 and distance to 4;
            // writeTokens relies on this index order. Code lengths are limited to 15 bits.
            Tree.buildCodes(histogram.getGreen(), 15, codeLengths, heapAndTree, huffTables[tableBase]);
            Tree.buildCodes(histogram.getRed(), 15, codeLengths, heapAndTree, huffTables[tableBase + 1]);
            Tree.buildCodes(histogram.getBlue(), 15, codeLengths, heapAndTree, huffTables[tableBase + 2]);
            Tree.buildCodes(histogram.getAlpha(), 15, codeLengths, heapAndTree, huffTables[tableBase + 3]);
            Tree.buildCodes(histogram.getDistance(), 15, codeLengths, heapAndTree, huffTables[tableBase + 4]);
        }

        return true;
    }

    /**
     * Scans until a third used symbol appears and keeps the first two, so a count of 3 means more
     * than two. No used symbol writes 1 in 4 bits. One or two used symbols below 256 take the
     * short form: a 1 flag and count - 1. The first symbol follows as a 0 flag plus 1 bit when it
     * is 0 or 1, else as a 1 flag plus 8 bits. A second symbol takes 8 bits. All other cases go to
     * writeDynamicBlock.
     */
    static void writeSymbols(Tree[] tree, Symbol[] codeLengthSymbols, Table hufTable, BitWriter writer) {
        int count = 0;

        int[] symbols = new int[]{0, 0};
        int nbits = hufTable.getSize();
        byte[] codeLengths = hufTable.getLengths();

        for (int symbol = 0; count < 3 && symbol < nbits; ++symbol) {
            int codeLength = codeLengths[symbol] & 0xFF;
            if (codeLength != 0) {
                if (count < 2) {
                    symbols[count] = symbol;
                }
                ++count;
            }
        }

        if (count == 0) {
            writer.writeBits(1, 4);
        } else if (count <= 2 && symbols[0] < 256 && symbols[1] < 256) {
            writer.writeBits(1, 1);
            writer.writeBits(count - 1, 1);
            if (symbols[0] <= 1) {
                writer.writeBits(0, 1);
                writer.writeBits(symbols[0], 1);
            } else {
                writer.writeBits(1, 1);
                writer.writeBits(symbols[0], 8);
            }
            if (count == 2) {
                writer.writeBits(symbols[1], 8);
            }
        } else {
            writeDynamicBlock(tree, codeLengthSymbols, hufTable, writer);
        }
    }

    /**
     * cacheBits acts here as the tile-size exponent. With 2 the mask is -4, tiles are 4x4, and
     * width 10 gives ceilDiv(10, 4) = 3 tiles per row. With 0 the mask is 0, so every token uses
     * segBase.
     */
    static void writeTokens(int width, int cacheBits, BitWriter2 tokens,
                            short[] segmentMap, Table[] huffTables, BitWriter writer) {
        int mask;
        int segmentMapSize;

        if (cacheBits != 0) {
            segmentMapSize = PrefixCodes.ceilDiv(width, cacheBits);
        } else {
            segmentMapSize = 1;
        }

        if (cacheBits == 0) {
            mask = 0;
        } else {
            mask = -(1 << cacheBits);
        }

        int x = 0;
        int y = 0;
        int mask1 = 0;
        int mask2 = 0;
        int segment = 0;
        int clCount = 0;
        int clRepeat = 0;
        int clSymbol = 0;
        int segBase = 5 * segmentMap[0];

        segment = segBase;

        SegmentCursor cursor = new SegmentCursor(tokens);
        while (cursor.tryLoad()) {
            PixOrCopy token = cursor.getCurrent();

            // segment, the first of the tile's five tables, is looked up again only when x or y
            // moves into another tile.
            if (mask1 != (x & mask) || mask2 != (y & mask)) {
                mask1 = x & mask;
                mask2 = y & mask;
                segment = 5 * segmentMap[(y >> cacheBits) * segmentMapSize + (x >> cacheBits)];
            }

            if (token.isLiteral()) {
                // Byte order[k] is coded with table segment + k, so bytes 1, 2, 0 and 3 use the
                // green, red, blue and alpha tables.
                int[] order = new int[]{1, 2, 0, 3};

                for (int k = 0; k < 4; k++) {
                    int literal = token.getLiteralByte(order[k]);
                    writeSymbol(huffTables[segment + k], literal, writer);
                }
            } else if (token.isCacheIdx()) {
                int literal = 280 + token.getCacheIdx();
                writeSymbol(huffTables[segment], literal, writer);
            } else {
                int extraBits1 = token.getDistance();

                int[] prefix = null;
                int[] extraBits = null;
                int[] extraValue = null;

                prefix = new int[]{0};
                extraBits = new int[]{0};
                extraValue = new int[]{0};
                // The length prefix becomes green symbol 256 + prefix, with its extra value packed
                // into the same write. The distance is then split the same way: its prefix is
                // coded with table segment + 4 and its extra bits follow in a separate write.
                PrefixCodes.splitPrefix(token.getLength(), prefix, extraBits, extraValue);
                prefix = new int[]{prefix[0]};
                extraBits = new int[]{extraBits[0]};
                extraValue = new int[]{extraValue[0]};

                writeSymbolWithExtra(huffTables[segment], 256 + prefix[0], extraValue[0], extraBits[0], writer);

                PrefixCodes.splitPrefix(extraBits1, prefix, extraBits, extraValue);
                prefix = new int[]{prefix[0]};
                extraBits = new int[]{extraBits[0]};
                extraValue = new int[]{extraValue[0]};

                writeSymbol(huffTables[segment + 4], prefix[0], writer);
                writer.writeBits(extraValue[0], extraBits[0]);
            }

            // Wraps the position over rows: width 100, x 95 and length 10 give x 5 with y one
            // larger; the loop handles copies spanning several rows.
            x += token.getLength();
            while (x >= width) {
                x -= width;
                ++y;
            }

            cursor.advance();
        }
    }

    /**
     * A power of two keeps floorLog2, since 8 & -8 == 8 gives 3, while 9 gives 3 + 1 = 4.
     */
    private static int ceilLog2(int value) {
        int fl = MathArrays.floorLog2(value);
        return (value == (value & -value)) ? fl : (fl + 1);
    }

    /**
     * Writes a 0 flag, the code-length code, an optional kept-token count, then the tokens.
     * collectSymbols turns the table's n lengths into numTokens symbols 0 to 18 with extra values.
     * Their frequencies build a code limited to 7 bits, which fits the 3-bit fields of
     * writeCodeLengths.
     */
    private static void writeDynamicBlock(Tree[] tree, Symbol[] codeLengthSymbols, Table hufTable, BitWriter writer) {
        byte[] clCodeLengths = new byte[19];
        short[] codeLengthTableArray = new short[19];

        int n = hufTable.getSize();
        Table codeLengthTable = new Table();
        codeLengthTable.setSize(19);
        codeLengthTable.setLengths(clCodeLengths);
        codeLengthTable.setCodes(codeLengthTableArray);

        writer.writeBits(0, 1);

        int numTokens = hufTable.collectSymbols(codeLengthSymbols, n);
        long[] histogram = new long[19];
        byte[] depths = new byte[19];
        int trailingZeroBits = 0;

        for (int i = 0; i < numTokens; ++i) {
            ++histogram[codeLengthSymbols[i].getSymbol() & 0xFF];
        }

        Tree.buildCodes(histogram, 7, depths, tree, codeLengthTable);
        writeCodeLengths(clCodeLengths, writer);

        // Clearing comes after writeCodeLengths, so the stream still records the lone length while
        // each token then costs 0 bits.
        clearIfSingleSymbol(codeLengthTable);
        // Drops trailing tokens 0, 17 and 18. trailingZeroBits adds up each dropped token's code
        // length, plus 3 extra bits for 17 and 7 for 18.
        int trimmedLength = numTokens;
        int j = trimmedLength;

        while (j-- > 0) {
            int ix = codeLengthSymbols[j].getSymbol() & 0xFF;
            if (ix == 0 || ix == 17 || ix == 18) {
                --trimmedLength;
                trailingZeroBits += clCodeLengths[ix] & 0xFF;
                if (ix == 17) {
                    trailingZeroBits += 3;
                } else if (ix == 18) {
                    trailingZeroBits += 7;
                }
            } else {
                break;
            }
        }

        // Trimming applies only if more than one token remains and it saves over 12 bits;
        // otherwise all numTokens are written.
        boolean trimmedLengthFlagBit = (trimmedLength > 1) && (trailingZeroBits > 12);
        int trimmedFlag = Convert2.FixedAiEntry(Boolean.valueOf(trimmedLengthFlagBit));
        int length = trimmedFlag != 0 ? trimmedLength : numTokens;

        writer.writeBits(trimmedFlag, 1);

        if (trimmedFlag != 0) {
            // trimmedLength 20 gives ceilLog2(19) = 5 and nbitpairs 3, so 2 goes into 3 bits and
            // 18 into 6 bits. trimmedLength 2 gives nbits 0 but still one pair.
            int nbits = ceilLog2(trimmedLength - 1);
            int nbitpairs = (nbits == 0) ? 1 : (nbits + 1) / 2;
            writer.writeBits(nbitpairs - 1, 3);
            Debug2.assertTrue((trimmedLength >= 2), "Does not meet the condition 'trimmedLength >= 2'");
            writer.writeBits(trimmedLength - 2, nbitpairs * 2);
        }

        writeCodeLengthSymbols(codeLengthSymbols, length, codeLengthTable, writer);
    }

    /**
     * Drops zero lengths from the end of CodeOrder.ORDER but keeps at least 4; it writes the kept
     * count minus 4 in 4 bits, then each length in 3 bits.
     */
    private static void writeCodeLengths(byte[] clCodeLengths, BitWriter writer) {
        int codeLengthCount = 19;
        int i;

        while (codeLengthCount > 4 && (clCodeLengths[CodeOrder.ORDER[codeLengthCount - 1]] & 0xFF) == 0) {
            --codeLengthCount;
        }

        writer.writeBits(codeLengthCount - 4, 4);

        for (i = 0; i < codeLengthCount; ++i) {
            int symbol = CodeOrder.ORDER[i];
            writer.writeBits(clCodeLengths[symbol] & 0xFF, 3);
        }
    }

    /**
     * Repeat symbols 16, 17 and 18 are followed by their extra value in 2, 3 or 7 bits; other
     * symbols carry no extra bits.
     */
    private static void writeCodeLengthSymbols(Symbol[] codeLengthSymbols, int numSymbols,
                                               Table hufTable, BitWriter writer) {
        byte[] codeLengths = hufTable.getLengths();
        short[] codes = hufTable.getCodes();

        for (int i = 0; i < numSymbols; ++i) {
            Symbol s = codeLengthSymbols[i];
            int symbol = s.getSymbol() & 0xFF;
            int extraBits = s.getExtra() & 0xFF;

            writer.writeBits(codes[symbol], codeLengths[symbol] & 0xFF);

            switch (symbol) {
                case 16:
                    writer.writeBits(extraBits, 2);
                    break;
                case 17:
                    writer.writeBits(extraBits, 3);
                    break;
                case 18:
                    writer.writeBits(extraBits, 7);
                    break;
            }
        }
    }

    private static void writeSymbol(Table hufTable, int symbol, BitWriter writer) {
        byte[] codeLengths = hufTable.getLengths();
        int codeLength = codeLengths[symbol] & 0xFF;
        writer.writeBits(hufTable.getCodes()[symbol], codeLength);
    }

    /**
     * Puts the extra value above the code bits so one write covers both: code 5 in 3 bits with
     * extra 2 in 2 bits gives (2 << 3) | 5 = 21 in 5 bits.
     */
    private static void writeSymbolWithExtra(Table hufTable, int symbol, int codeExtra,
                                             int codeExtraBits, BitWriter writer) {
        byte[] codeLengths = hufTable.getLengths();
        int codeLength = codeLengths[symbol] & 0xFF;
        writer.writeBits((codeExtra << codeLength) | hufTable.getCodes()[symbol],
                codeLength + codeExtraBits);
    }
}
