/*
 * Turns a list of data codewords into a text bar matrix: one line per row, made of '1' (bar) and
 * '0' (space) characters. encode first calls buildParams, which pads the data with codeword 900 to
 * fill the grid and appends check codewords computed modulo 929. It then takes the layout for this
 * column and row count from findLayout and writes each row: side and center patterns from
 * BarcodeTables, and each codeword as a 17-bit pattern from the cluster that the row's side
 * pattern selects.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.core.components.barcode.generation.data.BarcodeTables;
import com.belvovio.viewer.internal.core.components.barcode.BarcodeException;
import com.belvovio.viewer.internal.core.components.barcode.generation.tables.EccEntry;
import com.belvovio.viewer.internal.core.components.barcode.generation.tables.Layout;
import com.belvovio.viewer.internal.core.components.barcode.generation.tables.PatternEntry;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

import java.util.Iterator;

class BarcodeEncoder {
    public int getEccLevel() {
        return eccLevel;
    }
    private void setEccLevel(int value) {
        eccLevel = value;
    }

    /**
     * Serves both as codewords per row and as the column count matched in findLayout.
     */
    private int eccLevel;

    public BarcodeEncoder(int eccLevel) {
        setEccLevel(eccLevel);
    }

    /**
     * For levels 2, 3 and 4 each row consumes that many codewords in order, so when the data fits
     * the grid the index ends exactly at rows * eccLevel.
     */
    public String encode(IntegerList data) {
        EncodingParams settings = buildParams(data);

        Layout layout = findLayout(settings.getEccLevel(), settings.getRows());
        int[] codewords1 = layout.getLeftAddresses();
        int[] codewords2 = layout.getRightAddresses();
        int[] codewords3 = layout.getCenterAddresses();

        int codewordsIndex = 0;
        TextBuffer buffer = new TextBuffer();
        for (int row = 0; row < settings.getRows(); row++) {
            int clusters = row % 3;
            int codewords1Index;
            // With three columns no left side pattern is written, and the cluster is read from the
            // right side pattern instead.
            if (settings.getEccLevel() != 3) {
                PatternEntry codewords1Entry = BarcodeTables.getSidePatterns().get(codewords1[row] % 52);
                buffer.append(runsToBits(codewords1Entry.getRuns()));
                codewords1Index = (codewords1Entry.getCluster() - 1) % 3;
            } else {
                codewords1Index = (BarcodeTables.getSidePatterns().get(codewords2[row] % 52).getCluster() - 1) % 3;
            }


            // All codewords in a row come from this one cluster table.
            int[] currentCluster = Pdf417EncoderBase.clusterPatterns[codewords1Index];
            if (settings.getEccLevel() == 2) {
                buffer.append(Pdf417EncoderBase.toBinaryString(currentCluster[settings.getCodewords().get(codewordsIndex++)], 17));
                buffer.append(Pdf417EncoderBase.toBinaryString(currentCluster[settings.getCodewords().get(codewordsIndex++)], 17));
            }

            if (settings.getEccLevel() == 3) {
                buffer.append(Pdf417EncoderBase.toBinaryString(currentCluster[settings.getCodewords().get(codewordsIndex++)], 17));
                buffer.append(runsToBits(BarcodeTables.getCenterPatterns().get(codewords3[row] % 52).getRuns()));
                buffer.append(Pdf417EncoderBase.toBinaryString(currentCluster[settings.getCodewords().get(codewordsIndex++)], 17));
                buffer.append(Pdf417EncoderBase.toBinaryString(currentCluster[settings.getCodewords().get(codewordsIndex++)], 17));
            }

            if (settings.getEccLevel() == 4) {
                buffer.append(Pdf417EncoderBase.toBinaryString(currentCluster[settings.getCodewords().get(codewordsIndex++)], 17));
                buffer.append(Pdf417EncoderBase.toBinaryString(currentCluster[settings.getCodewords().get(codewordsIndex++)], 17));
                buffer.append(runsToBits(BarcodeTables.getCenterPatterns().get(codewords3[row] % 52).getRuns()));
                buffer.append(Pdf417EncoderBase.toBinaryString(currentCluster[settings.getCodewords().get(codewordsIndex++)], 17));
                buffer.append(Pdf417EncoderBase.toBinaryString(currentCluster[settings.getCodewords().get(codewordsIndex++)], 17));
            }

            // Each row ends with its right side pattern, a final bar and a newline, so the output
            // also ends with "\n".
            buffer.append(runsToBits(BarcodeTables.getSidePatterns().get(codewords2[row] % 52).getRuns()));
            buffer.append("1\n");

        }

        return buffer.toString();
    }

    private Layout findLayout(int eccLevel, int rows) {
        Iterator<Layout> layoutList = BarcodeTables.getLayouts().iterator();

        try {
            while (layoutList.hasNext()) {
                Layout layout = layoutList.next();
                // The level is compared with the layout's column count; a BarcodeException follows
                // if no entry has this column and row pair.
                if (layout.columns == eccLevel && layout.rows == rows) {
                    return layout;
                }
            }
        } finally {
            // release the iterator if it holds resources
            if (CharFactory.isInstanceOf(layoutList, Task.class))
                ((Task) layoutList).dispose();
        }

        throw new BarcodeException("Incorrect rows and columns numbers");
    }

    /**
     * Expands alternating run lengths into bits, starting with a bar: runs {2, 1, 3} become
     * "110111".
     */
    private static String runsToBits(int[] runs) {
        TextBuffer buffer = new TextBuffer();

        for (int i = 0; i < runs.length; i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < runs[i]; j++) {
                    buffer.append("1");
                }
            } else {
                for (int j = 0; j < runs[i]; j++) {
                    buffer.append("0");
                }
            }
        }

        return buffer.toString();
    }

    private static class EncodingParams {
        private IntegerList codewords;
        private int eccLevel;
        private int rows;

        public IntegerList getCodewords() {
            return codewords;
        }

        public void setCodewords(IntegerList value) {
            this.codewords = value;
        }

        public int getEccLevel() {
            return eccLevel;
        }

        public void setEccLevel(int value) {
            this.eccLevel = value;
        }

        public int getRows() {
            return rows;
        }

        public void setRows(int value) {
            this.rows = value;
        }
    }

    /**
     * For eccLevel 2, 5 rows and 4 check codewords, 3 data codewords get 5*2-4-3 = 3 padding
     * values of 900, and the 4 check codewords bring the total to 10, two per row. The padding is
     * added to the caller's list itself.
     */
    private EncodingParams buildParams(IntegerList data) {
        int dataCodewordsCount = data.size();
        BarcodeTables.Dimensions dimensions = BarcodeTables.computeDimensions(dataCodewordsCount, getEccLevel());
        int rows = dimensions.getRows();
        int eccCount = dimensions.getEccCount();

        for (int i = 0; i < rows * getEccLevel() - eccCount - dataCodewordsCount; i++) {
            data.add(900);
        }

        int[] ecc = computeErrorCodewords(data, eccCount);

        IntegerList codewords = new IntegerList();
        codewords.addAll(data);
        // Check codewords are appended from the last computed one to the first.
        for (int i = 0; i < ecc.length; i++) {
            codewords.add(ecc[ecc.length - 1 - i]);
        }

        EncodingParams params = new EncodingParams();
        params.setCodewords(codewords);
        params.setEccLevel(getEccLevel());
        params.setRows(rows);

        return params;
    }

    // polynomial division of the data codewords modulo 929
    private int[] computeErrorCodewords(IntegerList values, int errorCount) {
        int[] errors = new int[errorCount];

        // Each value passes through a shift register: t1 adds the value to the highest entry, and
        // each entry takes its lower neighbour minus t1 times its coefficient, modulo 929.
        for (int i = 0; i < values.size(); i++) {
            int t1 = (values.get(i) + errors[errorCount - 1]) % 929;
            for (int k = errorCount - 1; k > 0; k--) {
                // When the product is 0, t2 is 929, which the following % 929 folds back to 0.
                int t2 = 929 - (t1 * findEccCoefficients(errorCount)[k] % 929);
                errors[k] = (errors[k - 1] + t2) % 929;
            }

            errors[0] = (929 - (t1 * findEccCoefficients(errorCount)[0] % 929)) % 929;
        }

        // Negates modulo 929: 5 becomes 924 while 0 stays 0.
        for (int i = 0; i < errors.length; i++) {
            if (errors[i] != 0)
                errors[i] = 929 - errors[i];
        }

        return errors;
    }

    /**
     * Returns the coefficients of the first table entry with this count, else throws
     * BarcodeException.
     */
    private int[] findEccCoefficients(int eccCount) {
        for (int i = 0; i < EccEntry.getEntries().size(); i++) {
            if (EccEntry.getEntries().get(i).getEccCount() == eccCount) {
                return EccEntry.getEntries().get(i).getCoefficients();
            }
        }

        throw new BarcodeException("Incorrect Ecc count");
    }
}
