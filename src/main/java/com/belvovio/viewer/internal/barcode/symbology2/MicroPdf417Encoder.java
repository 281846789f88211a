/*
 * Encodes text as a MicroPDF417 symbol drawn as rows of '1' and '0' characters separated by
 * newlines. translate builds data codewords through SegmentEncoder, applies error-correction
 * settings, prefixes row-count information, optionally compacts, and appends macro codewords.
 * buildSymbol then chooses the smallest fitting symbol size, pads with codeword 900, computes
 * mod-929 error-correction codewords, and draws each row as left indicator, data patterns with an
 * optional center indicator, right indicator and stop bar.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.settings.ExtensionMode;
import com.belvovio.viewer.internal.core.barcode.generation.BarcodeException;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;
import com.belvovio.viewer.internal.core.barcode.generation.engine.barcode2.CodewordEncoder;
import com.belvovio.viewer.internal.c.a.a.c.barcode2.Pdf417Segments;
import com.belvovio.viewer.internal.core.barcode.generation.engine.barcode2.SegmentEncoder;
import com.belvovio.viewer.internal.engine.core.render.common.options.AdvancedRenderOptions;
import com.belvovio.viewer.internal.core.barcode.generation.engine.pdf417.ClusterEntry;
import com.belvovio.viewer.internal.core.barcode.generation.engine.pdf417.EccCoefficientTable;
import com.belvovio.viewer.internal.core.barcode.generation.engine.pdf417.PatternTables;
import com.belvovio.viewer.internal.core.barcode.generation.engine.pdf417.SymbolSize;
import com.belvovio.viewer.internal.core.barcode.generation.engine.pdf417.SymbolTables;
import com.belvovio.viewer.internal.core.barcode.generation.engine.misc.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.collections2.CharFactory;

import java.util.Iterator;

public class MicroPdf417Encoder extends Pdf417EncoderBase {

    private ExtensionMode characterSet;
    /**
     * Present only when the options carry macro data that passes the constructor's range checks;
     * null disables macro codewords.
     */
    private Pdf417MacroEncoder macroSegment;

    public MicroPdf417Encoder(AdvancedRenderOptions options) {
        super(options);
        characterSet = options.getCompression();
        // Macro codewords need document info with a non-negative segment index and a macro id
        // between 0 and 99998 inclusive.
        if (options.getDocumentInfo() != null
                && options.getDocumentInfo().getSegmentIndex() >= 0
                && options.getDocumentInfo().getMacroId() >= 0
                && options.getDocumentInfo().getMacroId() <= 99998) {
            macroSegment = new Pdf417MacroEncoder(options);
        }
    }

    @Override
    public String translate(String data) {
        String text = prepareText(data);
        CodewordEncoder encoder = new SegmentEncoder(text, mode, eccLevel, segmentCount, characterSet);
        IntegerList codewords = encoder.getCodewords();
        // The encoder may change the mode while segmenting, so the field is refreshed before error
        // correction uses it.
        mode = encoder.getMode();
        applyEcc(mode, getEccLevel(), codewords);

        // Taken before row-count codewords and macro codewords are added; buildSymbol pads
        // against the final count.
        int dataCount = codewords.size();
        if (rowCount != 0) {
            encodeRowCount(codewords, rowCount);
        } else if (codewords.getAt(0).intValue() < 900) {
            codewords.setAt(0, Integer.valueOf(900));
        }

        if (compact) {
            applyCompaction(codewords);
        }

        if (macroSegment != null) {
            IntegerList macroCodewords = macroSegment.buildCodewords();
            if (macroCodewords.size() > 0) {
                codewords.addRange(macroCodewords);
            }
        }

        // Pads against the full codeword count, including row-count and macro codewords.
        return buildSymbol(codewords, codewords.size(), columns, rows);
    }

    /**
     * Passing 0 rows lets selectSymbolSize pick any row count for the given column count.
     */
    public static String buildSymbol(IntegerList codewords, int dataCount, int columns) {
        return buildSymbol(codewords, dataCount, columns, 0);
    }

    public static String buildSymbol(IntegerList codewords, int dataCount, int columns, int rows) {
        SymbolSize symbolSize = selectSymbolSize(codewords.size(), columns, rows);
        // padding
        for (int i = 0; i < symbolSize.getRows() * symbolSize.getColumns() - symbolSize.getEccCount() - dataCount; i++) {
            codewords.addItem(Integer.valueOf(900));
        }

        int[] ecwords = computeEcc(codewords, symbolSize.getEccCount());
        // Holds data then ECC codewords for sequential reading while drawing; data and ECC
        // together must stay within 928 entries.
        int[] d = new int[928];

        for (int i = 0; i < codewords.size(); i++) {
            d[i] = codewords.getAt(i).intValue();
        }

        int codewordCount = codewords.size();
        for (int i = 0; i < ecwords.length; i++) {
            // ECC codewords are stored in reverse of their order in the computed array.
            d[codewordCount + i] = ecwords[ecwords.length - 1 - i];
        }

        PatternTables tables = PatternTables.of(symbolSize.getColumns(), symbolSize.getRows());
        int[] leftIndices = tables.getLeft();
        int[] rightIndices = tables.getRight();
        int[] centerIndices = tables.getCenter();
        int wordIndex = 0;

        // Raw symbol pattern
        String result = "";
        for (int row = 0; row < symbolSize.getRows(); row++) {
            // The left indicator comes from cluster 0 at the row's table index mod 52, and its
            // cluster number chooses the pattern table for the row's data.
            ClusterEntry entry = SymbolTables.getCluster0().getAt(leftIndices[row] % 52);
            String leftBits = patternToBits(entry.getValue());

            // encode left symbol character
            String rowBits = StringUtils.concat(new String[] {result, leftBits});

            // select cluster tables for other data symbols in the row
            int clusterIndex = (entry.getCluster() - 1) % 3;
            int[] patterns = clusterPatterns[clusterIndex];

            // One- and two-column sizes have no center indicator; each data codeword becomes a
            // 17-bit pattern.
            if (symbolSize.getColumns() == 1 || symbolSize.getColumns() == 2) {
                // other data symbols (without center)
                for (int k = 0; k < symbolSize.getColumns(); k++) {
                    rowBits = StringUtils.concat(new String[] {rowBits, encodeBits((long) patterns[d[wordIndex++]], 17)});
                }
            }

            // three or four columns layout
            if (symbolSize.getColumns() == 3 || symbolSize.getColumns() == 4) {
                String centerBits = patternToBits(SymbolTables.getCluster1().getAt(centerIndices[row] % 52).getValue());

                // add data symbols left to center
                for (int k = 0; k < symbolSize.getColumns() - 2; k++) {
                    rowBits = StringUtils.concat(new String[] {rowBits, encodeBits((long) patterns[d[wordIndex++]], 17)});
                }

                rowBits = StringUtils.concat(rowBits, centerBits);

                // add data symbols right to center
                for (int k = symbolSize.getColumns() - 2; k < symbolSize.getColumns(); k++) {
                    rowBits = StringUtils.concat(new String[] {rowBits, encodeBits((long) patterns[d[wordIndex++]], 17)});
                }
            }

            // right symbol character
            String rightBits = patternToBits(SymbolTables.getCluster0().getAt(rightIndices[row] % 52).getValue());
            String rowAll = StringUtils.concat(new String[] {rowBits, rightBits});
            // Stop bar
            result = StringUtils.concat(new Object[] {rowAll, CharFactory.charToString('1'),
                    CharFactory.charToString('\n')});
        }

        return result;
    }

    protected static void encodeRowCount(IntegerList codewords, int rowCount) {
        // A row count of 900 to 1799 replaces the first codeword with rowCount % 900, e.g. 905
        // becomes 5; any other value inserts its codewords at the front.
        if (rowCount >= 900 && rowCount <= 1799) {
            codewords.setAt(0, Integer.valueOf(rowCount % 900));
        } else {
            codewords.insertRange(0, SystemArray.asList(SystemArray.wrapVector(Pdf417Segments.toCodewords(rowCount))));
        }
    }

    /**
     * Expands run lengths into bits, starting with a bar; for example, {2, 1, 3} gives "110111".
     */
    private static String patternToBits(int[] pattern) {
        String bits = "";
        for (int i = 0; i < pattern.length; i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < pattern[i]; j++) {
                    bits = StringUtils.concat(bits, "1");
                }
            } else {
                for (int j = 0; j < pattern[i]; j++) {
                    bits = StringUtils.concat(bits, "0");
                }
            }
        }

        return bits;
    }

    /**
     * Feeds each codeword through a shift register mod 929 with the coefficients for eccCount,
     * then replaces each non-zero value v with 929 - v.
     */
    private static int[] computeEcc(IntegerList codewords, int eccCount) {
        int[] ecc = new int[eccCount];

        for (int i = 0; i < codewords.size(); i++) {
            // t1 combines the incoming codeword with the register's last cell; the loop shifts
            // cells up while subtracting t1 times each coefficient.
            int t1 = (codewords.getAt(i).intValue() + ecc[eccCount - 1]) % 929;
            for (int j = eccCount - 1; j > 0; j--) {
                int m = 929 - t1 * getEccCoefficients(eccCount)[j] % 929;
                ecc[j] = (ecc[j - 1] + m) % 929;
            }

            ecc[0] = (929 - t1 * getEccCoefficients(eccCount)[0] % 929) % 929;
        }

        for (int i = 0; i < ecc.length; i++) {
            if (ecc[i] != 0) {
                ecc[i] = 929 - ecc[i];
            }
        }

        return ecc;
    }

    /**
     * Linear search for the table entry with exactly eccCount; a count absent from the table
     * throws.
     */
    private static int[] getEccCoefficients(int eccCount) {
        for (int i = 0; i < EccCoefficientTable.getAll().size(); i++) {
            if (((EccCoefficientTable) EccCoefficientTable.getAll().getAt(i)).getEccCount() == eccCount) {
                return ((EccCoefficientTable) EccCoefficientTable.getAll().getAt(i)).getCoefficients();
            }
        }

        throw new BarcodeException("Incorrect Ecc count");
    }

    /**
     * Among sizes matching any non-zero column and row constraints, takes the one whose capacity
     * exceeds dataCount by the least; ties keep the earliest size in table order.
     */
    private static SymbolSize selectSymbolSize(int dataCount, int columns, int rows) {
        validateSymbolSize(columns, rows);
        SymbolSize best = null;
        int minPad = Integer.MAX_VALUE;
        for (int i = 0; i < SymbolTables.getSymbolSizes().size(); i++) {
            // check symbol dimension constraints
            if (!((columns == 0 || ((SymbolSize) SymbolTables.getSymbolSizes().get(i)).getColumns() == columns)
                    && (rows == 0 || ((SymbolSize) SymbolTables.getSymbolSizes().get(i)).getRows() == rows))) {
                // symbol does not satisfy dimensional requirements
                continue;
            }

            // check for satisfying encoding capacity
            int pad = ((SymbolSize) SymbolTables.getSymbolSizes().get(i)).getCapacity() - dataCount;
            if (pad < 0) {
                continue;
            }

            // capacity satisfied, check if smaller than previous best
            if (pad < minPad) {
                minPad = pad;
                best = (SymbolSize) SymbolTables.getSymbolSizes().getAt(i);
            }
        }

        // check if a valid combination was found
        if (best == null) {
            // Thrown when no allowed size can hold dataCount codewords.
            throw new BarcodeException("Very large data");
        }

        return best;
    }

    private static void validateSymbolSize(int columns, int rows) {
        // Both zero is valid; otherwise one fixed axis must match some size, or both must match
        // the same size, e.g. columns 3 with rows 0 passes if any 3-column size exists.
        boolean isValid = columns == 0 && rows == 0;
        Iterator iterator = SymbolTables.getSymbolSizes().getIterator();
        try {
            while (iterator.hasNext()) {
                SymbolSize size = (SymbolSize) iterator.next();
                if (columns == 0 && rows == size.getRows()
                        || columns == size.getColumns() && rows == 0
                        || columns == size.getColumns() && rows == size.getRows()) {
                    isValid = true;
                    break;
                }
            }
        } finally {
            // The iterator is disposed even when the loop exits early or throws.
            if (CharFactory.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (isValid) {
            return;
        }

        // Thrown before any size search when the requested pair matches no table size.
        throw new BarcodeException("Incorrect MicroPDF417 symbol size. Allowed columns and rows pairs are: \n" +
                "1x11, " +
                "1x14, " +
                "1x17, " +
                "1x20, " +
                "1x24, " +
                "1x28," +
                "\n" + "2x8, " +
                "2x11, " +
                "2x14, " +
                "2x17, " +
                "2x20, " +
                "2x23, " +
                "2x26," + /* 3 columns */
                "\n" + "3x6, " +
                "3x8, " +
                "3x10, " +
                "3x12, " +
                "3x15, " +
                "3x20, " +
                "3x26, " +
                "3x32, " +
                "3x38, " +
                "3x44," + /* 4 columns */
                "\n" + "4x4, " +
                "4x6, " +
                "4x8, " +
                "4x10, " +
                "4x12, " +
                "4x15, " +
                "4x20, " +
                "4x26, " +
                "4x32, " +
                "4x38, " +
                "4x44");
    }
}
