/*
 * Builds a Code 93 bar pattern as a string of 0s and 1s. Each character's position in a fixed
 * 47-character alphabet selects its pattern from a 48-entry table. These patterns are chained
 * between two copies of the table's last entry, with optional check symbols before the closing
 * copy. The raw text is stored first, then prepareCodeText reshapes what is encoded, and the
 * checksum mode decides whether check symbols are computed, skipped or refused.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.lib.external.barcode.BarcodeException;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.StringIndex;
import com.belvovio.viewer.internal.lib.external.barcode.engine.misc.StringExtensions;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;

public class Code93Encoder extends Code39Encoder {
    /**
     * Entries 0 to 46 line up with the alphabet string used in encode, so a character's alphabet
     * position is its pattern index. Entry 47 opens and closes every result, and entries 43 to 46,
     * the positions of '@', '#', '^' and '&', also serve the four shift codes.
     */
    private static final String[] SYMBOL_PATTERNS = new String[] { "100010100", "101001000", "101000100", "101000010", "100101000", "100100100", "100100010", "101010000", "100010010", "100001010", "110101000", "110100100", "110100010", "110010100", "110010010", "110001010", "101101000", "101100100", "101100010", "100110100", "100011010", "101011000", "101001100", "101000110", "100101100", "100010110", "110110100", "110110010", "110101100", "110100110", "110010110", "110011010", "101101100", "101100110", "100110110", "100111010", "100101110", "111010100", "111010010", "111001010", "101101110", "101110110", "110101110", "100100110", "111011010", "111010110", "100110010", "101011110" };

    /**
     * Index 0 to 3 in this lookup selects table entry length minus 5 down to length minus 2, which
     * is entries 43 to 46.
     */
    private static final StringIndex SHIFT_CODES = new StringIndex("($)", "(%)", "(/)", "(+)");

    public Code93Encoder(BaseOptions baseOptions) {
        super(baseOptions);
    }

    /**
     * The checksum input collects the same characters that produce bars, so both are built in one
     * pass.
     */
    @Override
    public String encode(String code) {
        // Records the text as given, before prepareCodeText rewrites it for encoding.
        setCodeText(code);
        String checksumInput = "";
        String result = Code93Encoder.SYMBOL_PATTERNS[47];
        code = prepareCodeText(code);
        for (int i = 0; i < code.length(); i++) {
            char ch = code.charAt(i);
            // Characters above 127 add neither bars nor checksum input.
            if (ch <= 127) {
                checksumInput = StringExtensions.concatObjects(new Object[] { checksumInput, CharFactory.toString(ch) });
                // For "AB", 'A' sits at alphabet position 10 and 'B' at 11, so entries 10 and 11
                // follow the opening pattern and checksumInput becomes "AB".
                result = StringExtensions.concatAll(new String[] { result, Code93Encoder.SYMBOL_PATTERNS[StringExtensions.indexOf("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&", ch)] });
            }
        }
        // With checksums off, a context that the factory says needs an extra checksum cannot be
        // encoded at all.
        if (getChecksumMode() == TriStateOption.NO && ChecksumCalculatorFactory.needsExtraChecksum(getOptions().getContext())) {
            throw new BarcodeException(StringExtensions.format("Unable to use {0} symbology without checksum.", new Object[] { getOptions().getContext() }));
        }
        if (getChecksumMode() == TriStateOption.DEFAULT || getChecksumMode() == TriStateOption.YES) {
            // The calculator is built for the standard Code 93 symbology whatever the options'
            // context is.
            CheckDigitCalculator calculator = new ChecksumCalculatorFactory().createChecksum(Symbologies.CODE93_STANDARD, checksumInput);
            if (calculator != null) {
                String checksum = calculator.calculate();
                if (checksum != null) {
                    setChecksumText(checksum);
                    // Parenthesized shift codes map to the four shift symbols at the end of the table
                    while (checksum.length() > 0) {
                        if (checksum.charAt(0) != '(') {
                            result = StringExtensions.concat(result, Code93Encoder.SYMBOL_PATTERNS[StringExtensions.indexOf("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&", checksum.charAt(0))]);
                            checksum = StringExtensions.remove(checksum, 0, 1);
                        }
                        else {
                            // A shift code is three characters, so it is read and then removed as
                            // one unit. For example, a checksum "A(%)" appends entry 10 and then
                            // entry 44.
                            String shift = StringExtensions.substring(checksum, 0, 3);
                            switch (Code93Encoder.SHIFT_CODES.indexOf(shift)) {
                                case 0: {
                                    result = StringExtensions.concat(result, Code93Encoder.SYMBOL_PATTERNS[Code93Encoder.SYMBOL_PATTERNS.length - 5]);
                                    break;
                                }
                                case 1: {
                                    result = StringExtensions.concat(result, Code93Encoder.SYMBOL_PATTERNS[Code93Encoder.SYMBOL_PATTERNS.length - 4]);
                                    break;
                                }
                                case 2: {
                                    result = StringExtensions.concat(result, Code93Encoder.SYMBOL_PATTERNS[Code93Encoder.SYMBOL_PATTERNS.length - 3]);
                                    break;
                                }
                                case 3: {
                                    result = StringExtensions.concat(result, Code93Encoder.SYMBOL_PATTERNS[Code93Encoder.SYMBOL_PATTERNS.length - 2]);
                                    break;
                                }
                                default: {
                                    throw new BarcodeException("Unexpected Code93 symbol.");
                                }
                            }
                            checksum = StringExtensions.remove(checksum, 0, 3);
                        }
                    }
                }
            }
        }
        // Closes with entry 47 again, followed by one extra '1'.
        result = StringExtensions.concat(StringExtensions.concat(result, Code93Encoder.SYMBOL_PATTERNS[47]), CharFactory.toString('1'));
        return result;
    }
}
