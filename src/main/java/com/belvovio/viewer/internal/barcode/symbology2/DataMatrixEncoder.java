/*
 * Encodes text as a DataMatrix symbol and returns the builder's string form of the symbol. The
 * constructor takes error-correction, encoding, macro and charset settings from the options, and
 * when a fixed size is requested it resolves it against the nested size table, failing at once on
 * an unknown size. translate picks between a legacy error-correction encoder and the normal path;
 * the normal path converts characters outside Latin-1 to charset bytes, settles the encodation
 * mode, checks capacity and hands everything to DataMatrixBuilder. The encodation mode is a field
 * that both convertCharset and renderSymbol overwrite, so later calls on the same instance start
 * from the mode left by earlier ones.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.settings.DataMatrixEncodation;
import com.belvovio.viewer.internal.barcode.settings.ErrorCorrection;
import com.belvovio.viewer.internal.barcode.settings.MacroMode;
import com.belvovio.viewer.internal.core.barcode.generation.BarcodeException;
import com.belvovio.viewer.internal.core.barcode.generation.CapacityException;
import com.belvovio.viewer.internal.engine.core.render.common.options.SaveOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.barcode2.CharUtil;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.core.barcode.generation.engine.encoding.text.codec.Codec;
import com.belvovio.viewer.internal.core.barcode.generation.engine.legacy.LegacyEccEncoder;
import com.belvovio.viewer.internal.core.barcode.generation.engine.datamatrix.DataMatrixBuilder;

public class DataMatrixEncoder extends BarcodeSymbology {
    /**
     * Starts at 1 and, for a fixed size, is replaced by the first entry of the matched table row
     * (1 or 2 in the table).
     */
    private int encoding;
    private int columns;
    private int rows;
    /**
     * Row of SymbolTable matching the requested size, or -1 when no fixed size was asked for.
     */
    private int symbolIndex;
    private DataMatrixEncodation encodeMode;
    /**
     * When non-empty, translate stores this text as the barcode data in place of the caller's
     * input, though the input is still what gets encoded.
     */
    private String encoding2;
    private ErrorCorrection eccMode;
    protected MacroMode symbolOptions;
    /**
     * Only read from the options inside the fixed-size branch, so without an explicit size it
     * stays false.
     */
    private boolean gs1;
    private Codec charset;

    protected void setEncoding(String encoding) {
        encoding2 = encoding;
    }

    /**
     * Sizes of zero on both axes mean no fixed size: columns and rows stay 0 and the builder is
     * left to choose.
     */
    public DataMatrixEncoder(SaveOptions options) {
        super(options);
        this.encoding = 1;
        this.symbolIndex = -1;
        this.encoding2 = StringUtils.EMPTY;
        this.eccMode = options.getSaveFormat();
        this.encodeMode = options.getCompressionType();
        this.symbolOptions = options.getWatermark();
        this.charset = options.getEncoding();
        // Either axis being non-zero is enough to demand an exact match in the size table.
        if (options.getPageHeight() != 0 || options.getPageWidth() != 0) {
            this.gs1 = options.getEmbedFonts();
            this.columns = options.getPageHeight();
            this.rows = options.getPageWidth();
            // Arguments go in as (columns, rows); findSymbolSize compares columns with its
            // computed width and rows with its computed height.
            this.symbolIndex = DataMatrixEncoder.SymbolSizeHelper.findSymbolSize(this.columns, this.rows);
            if (this.symbolIndex == -1) {
                throw new BarcodeException(StringUtils.format("Don't supported ({0},{1}) size in DataMatrix barcode.",
                        new Object[] {CharFactory.intToString(this.columns), CharFactory.intToString(this.rows)}));
            }
            this.encoding = SymbolTable.symbolTable[this.symbolIndex][0];
        }
    }

    @Override
    public String translate(String data) {
        // setData gets the override text if present, while encoding continues with the caller's
        // data.
        this.setData((this.encoding2.length() > 0) ? this.encoding2 : data);
        if (this.gs1) {
            // GS1 unescaping touches only the data being encoded, not the value already passed to
            // setData.
            data = CharUtil.unescape(data);
        }
        // Any error-correction setting other than automatic or ECC 200 goes to the legacy encoder
        // and skips charset conversion, mode selection and the capacity check.
        if (this.eccMode != ErrorCorrection.ECC_AUTO && this.eccMode != ErrorCorrection.ECC_200) {
            return new LegacyEccEncoder().encode(data, this.eccMode, this.encodeMode);
        }
        return this.renderSymbol(this.convertCharset(data));
    }

    @Override
    protected String convertCharset(String data) {
        // Outside CUSTOM mode, text whose every char is at most U+00FF is returned as is; one
        // wider char sends the whole string through the charset.
        if (this.encodeMode != DataMatrixEncodation.CUSTOM) {
            boolean isLatin1 = true;
            for (char ch : StringUtils.toCharArray(data)) {
                if (ch > '\u00ff') {
                    isLatin1 = false;
                    break;
                }
            }
            if (isLatin1) {
                return data;
            }
        }
        // CUSTOM mode always converts through the charset, even for plain Latin-1 text.
        byte[] extBytes = this.charset.getBytes(data);
        String binaryText = "";
        for (byte ch : extBytes) {
            // Casting a byte to char sign-extends, so a byte 0xC3 becomes U+FFC3; its low byte is
            // kept, which is what selectEncodeMode masks with 0xff.
            binaryText = StringUtils.concat(binaryText, CharFactory.charToString((char) ch));
        }
        // Converted bytes can exceed 127, so a non-CUSTOM mode is forced to FULL; CUSTOM is left
        // for selectEncodeMode to resolve.
        if (this.encodeMode != DataMatrixEncodation.CUSTOM) {
            this.encodeMode = DataMatrixEncodation.FULL;
        }
        return binaryText;
    }

    private String renderSymbol(String data) {
        // The mode must be settled before the length check because ASCII mode is exempt from that
        // check.
        this.encodeMode = DataMatrixEncoder.selectEncodeMode(data, this.encodeMode);
        DataMatrixEncoder.SymbolSizeHelper.checkDataLength(this.encodeMode, data);
        DataMatrixBuilder encoder = new DataMatrixBuilder();
        // Columns and rows are 0 unless a fixed size was validated in the constructor.
        encoder.setColumns(this.columns);
        encoder.setRows(this.rows);
        encoder.setEncodeMode(this.encodeMode);
        encoder.macroMode = this.symbolOptions;
        return encoder.encode(data).toString();
    }

    /**
     * EXTENDED_CODETEXT and FULL are kept unconditionally; any other mode becomes FULL when the
     * data holds a char, other than U+00E8, whose low byte exceeds 127.
     */
    private static DataMatrixEncodation selectEncodeMode(String data, DataMatrixEncodation mode) {
        if (mode == DataMatrixEncodation.EXTENDED_CODETEXT) {
            return mode;
        }
        if (mode == DataMatrixEncodation.FULL) {
            return mode;
        }
        for (char ch : data.toCharArray()) {
            if (ch != '\u00e8' && ((ch & 0xff) > 127 || (ch & 0xff) < 0)) {
                return DataMatrixEncodation.FULL;
            }
        }
        // With 7-bit data, C40, TEXT, EDIFACT and ANSIX12 are kept as requested.
        if (mode == DataMatrixEncodation.C40) {
            return mode;
        }
        if (mode == DataMatrixEncodation.TEXT) {
            return mode;
        }
        if (mode == DataMatrixEncodation.EDIFACT) {
            return mode;
        }
        if (mode == DataMatrixEncodation.ANSIX12) {
            return mode;
        }
        // Every remaining mode, including CUSTOM with 7-bit data, falls back to ASCII.
        return DataMatrixEncodation.ASCII;
    }

    /**
     * Derives symbol dimensions from SymbolTable rows and enforces a length limit.
     */
    private static class SymbolSizeHelper {
        public static final Dictionary2<Integer, Integer> xFactors;
        public static final Dictionary2<Integer, Integer> yFactors;

        static {
            xFactors = new Dictionary2<>();
            yFactors = new Dictionary2<>();
            // Keyed by the value in column 5 of a table row; xFactors scales width and yFactors
            // scales height, e.g. key 2 gives x 1 and y 2.
            DataMatrixEncoder.SymbolSizeHelper.xFactors.insert(1, 1);
            DataMatrixEncoder.SymbolSizeHelper.xFactors.insert(2, 1);
            DataMatrixEncoder.SymbolSizeHelper.xFactors.insert(4, 2);
            DataMatrixEncoder.SymbolSizeHelper.xFactors.insert(16, 4);
            DataMatrixEncoder.SymbolSizeHelper.xFactors.insert(36, 6);
            DataMatrixEncoder.SymbolSizeHelper.yFactors.insert(1, 1);
            DataMatrixEncoder.SymbolSizeHelper.yFactors.insert(2, 2);
            DataMatrixEncoder.SymbolSizeHelper.yFactors.insert(4, 2);
            DataMatrixEncoder.SymbolSizeHelper.yFactors.insert(16, 4);
            DataMatrixEncoder.SymbolSizeHelper.yFactors.insert(36, 6);
        }

        /**
         * Empty data passes without any check.
         */
        public static void checkDataLength(DataMatrixEncodation mode, String data) {
            if (StringUtils.isEmpty(data)) {
                return;
            }
            // The limit is column 1 of the row at the table's end bound minus one, less 2; for the
            // last row {1, 1558, ...} that is 1556.
            int dataSymbolWordNumber = SymbolTable.symbolTable[SystemArray
                    .wrapRank(SymbolTable.symbolTable, 2).getEndBound(0) - 1][1] - 2;
            if (dataSymbolWordNumber == 0) {
                return;
            }

            // Data up to the limit passes, and ASCII mode passes at any length; all other modes
            // over the limit throw CapacityException.
            if (data.length() <= dataSymbolWordNumber || mode == DataMatrixEncodation.ASCII) {
                return;
            }

            String message = StringUtils.format(
                    "Maximum characters limit reached for {0} encode mode. Encoded data length - {1}. Max available length - {2}.", new Object[] { CharFactory.enumToString(mode), CharFactory.intToString(data.length()), CharFactory.intToString(dataSymbolWordNumber) });
            throw new CapacityException(message);
        }

        /**
         * Linear scan returning the first row whose computed height and width equal rows and
         * columns, or -1 if none does.
         */
        public static int findSymbolSize(int columns, int rows) {
            for (int i = 0; i < SystemArray.wrapRank(SymbolTable.symbolTable, 2).getEndBound(0); ++i) {
                // Height is column 3 times the y factor plus two y factors; for row {2, 10, 11,
                // 14, 6, 2, ...}, key 2 gives 14*2 + 2*2 = 32, and width 6*1 + 1*2 = 8.
                int hSize = SymbolTable.symbolTable[i][3] * DataMatrixEncoder.SymbolSizeHelper.yFactors.get(SymbolTable.symbolTable[i][5]) + DataMatrixEncoder.SymbolSizeHelper.yFactors.get(SymbolTable.symbolTable[i][5]) * 2;
                int wSize = SymbolTable.symbolTable[i][4] * DataMatrixEncoder.SymbolSizeHelper.xFactors.get(SymbolTable.symbolTable[i][5]) + DataMatrixEncoder.SymbolSizeHelper.xFactors.get(SymbolTable.symbolTable[i][5]) * 2;
                if (hSize == rows && wSize == columns) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Per-size rows read by the constructor (column 0), checkDataLength (column 1) and
     * findSymbolSize (columns 3 to 5); row 0 yields a 10x10 size.
     */
    private static class SymbolTable {
        public static final int[][] symbolTable;

        static {
            symbolTable = new int[][] { {1, 3, 5, 8, 8, 1, 3, 5}, {1, 5, 7, 10, 10, 1, 5, 7}, {2, 5, 7, 16, 6, 1, 5, 7}, {1, 8, 10, 12, 12, 1, 8, 10}, {2, 10, 11, 14, 6, 2, 10, 11}, {1, 12, 12, 14, 14, 1, 12, 12}, {2, 16, 14, 24, 10, 1, 16, 14}, {1, 18, 14, 16, 16, 1, 18, 14}, {1, 22, 18, 18, 18, 1, 22, 18}, {2, 22, 18, 16, 10, 2, 22, 18}, {1, 30, 20, 20, 20, 1, 30, 20}, {2, 32, 24, 16, 14, 2, 32, 24}, {1, 36, 24, 22, 22, 1, 36, 24}, {1, 44, 28, 24, 24, 1, 44, 28}, {2, 49, 28, 22, 14, 2, 49, 28}, {1, 62, 36, 14, 14, 4, 62, 36}, {1, 86, 42, 16, 16, 4, 86, 42}, {1, 114, 48, 18, 18, 4, 114, 48}, {1, 144, 56, 20, 20, 4, 144, 56}, {1, 174, 68, 22, 22, 4, 174, 68}, {1, 204, 84, 24, 24, 4, 102, 42}, {1, 280, 112, 14, 14, 16, 140, 56}, {1, 368, 144, 16, 16, 16, 92, 36}, {1, 456, 192, 18, 18, 16, 114, 48}, {1, 576, 224, 20, 20, 16, 144, 56}, {1, 696, 272, 22, 22, 16, 174, 68}, {1, 816, 336, 24, 24, 16, 136, 56}, {1, 1050, 408, 18, 18, 36, 175, 68}, {1, 1304, 496, 20, 20, 36, 163, 62}, {1, 1558, 620, 22, 22, 36, -1, 62} };
        }
    }
}
