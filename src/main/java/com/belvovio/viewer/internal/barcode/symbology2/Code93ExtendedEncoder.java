/*
 * Encodes full-ASCII Code 93. Each character up to 127 expands through a 128-entry table into one
 * or two alphabet symbols, and their 0/1 patterns are chained between opening and closing copies
 * of the table's last pattern. A parallel 128-entry table gives the same expansion with shift
 * markers written as "($)", "(%)", "(/)" or "(+)". That text is what the checksum factory sees.
 * The returned check string is mapped back to patterns, with three-character shift codes going to
 * entries 43 to 46. The checksum mode decides whether check symbols are computed, skipped or
 * refused.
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

public class Code93ExtendedEncoder extends BarcodeEncoderBase {
    /**
     * This is the same table as in Code93Encoder: entries 0 to 46 follow the alphabet string used
     * in encode, and entry 47 opens and closes the result.
     */
    private static final String[] SYMBOL_PATTERNS = new String[] { "100010100", "101001000", "101000100", "101000010", "100101000", "100100100", "100100010", "101010000", "100010010", "100001010", "110101000", "110100100", "110100010", "110010100", "110010010", "110001010", "101101000", "101100100", "101100010", "100110100", "100011010", "101011000", "101001100", "101000110", "100101100", "100010110", "110110100", "110110010", "110101100", "110100110", "110010110", "110011010", "101101100", "101100110", "100110110", "100111010", "100101110", "111010100", "111010010", "111001010", "101101110", "101110110", "110101110", "100100110", "111011010", "111010110", "100110010", "101011110" };

    // Symbol sequence for each ASCII character, with single-character shift markers
    private static final String[] FULL_ASCII_SYMBOLS = new String[] { "#U", "@A", "@B", "@C", "@D", "@E", "@F", "@G", "@H", "@I", "@J", "@K", "@L", "@M", "@N", "@O", "@P", "@Q", "@R", "@S", "@T", "@U", "@V", "@W", "@X", "@Y", "@Z", "#A", "#B", "#C", "#D", "#E", " ", "^A", "^B", "^C", "^D", "^E", "^F", "^G", "^H", "^I", "^J", "^K", "^L", "-", ".", "^O", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "^Z", "#F", "#G", "#H", "#I", "#J", "#V", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#K", "#L", "#M", "#N", "#O", "#W", "&A", "&B", "&C", "&D", "&E", "&F", "&G", "&H", "&I", "&J", "&K", "&L", "&M", "&N", "&O", "&P", "&Q", "&R", "&S", "&T", "&U", "&V", "&W", "&X", "&Y", "&Z", "#P", "#Q", "#R", "#S", "#T" };

    // Same sequences written with parenthesized shift codes, used as checksum input
    private static final String[] FULL_ASCII_TEXT = new String[] { "(%)U", "($)A", "($)B", "($)C", "($)D", "($)E", "($)F", "($)G", "($)H", "($)I", "($)J", "($)K", "($)L", "($)M", "($)N", "($)O", "($)P", "($)Q", "($)R", "($)S", "($)T", "($)U", "($)V", "($)W", "($)X", "($)Y", "($)Z", "(%)A", "(%)B", "(%)C", "(%)D", "(%)E", " ", "(/)A", "(/)B", "(/)C", "(/)D", "(/)E", "(/)F", "(/)G", "(/)H", "(/)I", "(/)J", "(/)K", "(/)L", "-", ".", "(/)O", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "(/)Z", "(%)F", "(%)G", "(%)H", "(%)I", "(%)J", "(%)V", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "(%)K", "(%)L", "(%)M", "(%)N", "(%)O", "(%)W", "(+)A", "(+)B", "(+)C", "(+)D", "(+)E", "(+)F", "(+)G", "(+)H", "(+)I", "(+)J", "(+)K", "(+)L", "(+)M", "(+)N", "(+)O", "(+)P", "(+)Q", "(+)R", "(+)S", "(+)T", "(+)U", "(+)V", "(+)W", "(+)X", "(+)Y", "(+)Z", "(%)P", "(%)Q", "(%)R", "(%)S", "(%)T" };

    /**
     * Indices 0 to 3 here select table entries 43 to 46. These are the patterns of the markers
     * '@', '#', '^' and '&' in FULL_ASCII_SYMBOLS, so "($)" in a checksum yields the same bars as
     * '@' in the data.
     */
    private static final StringIndex SHIFT_CODES = new StringIndex("($)", "(%)", "(/)", "(+)");

    public Code93ExtendedEncoder(BaseOptions baseOptions) {
        super(baseOptions);
    }

    /**
     * This class extends BarcodeEncoderBase directly rather than Code39Encoder, and it stores the
     * text exactly as passed in as the code text.
     */
    @Override
    public String encode(String code) {
        // The loop below walks code as passed in.
        prepareCodeText(code);
        setCodeText(code);
        String checksumInput = "";
        String result = Code93ExtendedEncoder.SYMBOL_PATTERNS[47];
        for (int i = 0; i < code.length(); i++) {
            char ch = code.charAt(i);
            // ch indexes both 128-entry tables directly, so this bound keeps every lookup in
            // range; higher characters are skipped entirely.
            if (ch <= 127) {
                // Example: 'a' (97) gives "&A" here and "(+)A" for the checksum, so the bars gain
                // entries 46 and 10. The digit '5' (53) maps to itself in both tables.
                String symbols = Code93ExtendedEncoder.FULL_ASCII_SYMBOLS[ch];
                checksumInput = StringExtensions.concatAll(new String[] { checksumInput, Code93ExtendedEncoder.FULL_ASCII_TEXT[ch] });
                for (int j = 0; j < symbols.length(); j++) {
                    char symbol = symbols.charAt(j);
                    // Every character used in FULL_ASCII_SYMBOLS occurs in this alphabet, so the
                    // lookup finds a position for each one.
                    result = StringExtensions.concatAll(new String[] { result, Code93ExtendedEncoder.SYMBOL_PATTERNS[StringExtensions.indexOf("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&", symbol)] });
                }
            }
        }
        // With checksums off, a context that the factory says needs an extra checksum cannot be
        // encoded at all.
        if (getChecksumMode() == TriStateOption.NO && ChecksumCalculatorFactory.needsExtraChecksum(getOptions().getContext())) {
            throw new BarcodeException(StringExtensions.format("Unable to use {0} symbology without checksum.", new Object[] { getOptions().getContext() }));
        }
        if (getChecksumMode() == TriStateOption.DEFAULT || getChecksumMode() == TriStateOption.YES) {
            // The checksum is computed over the parenthesized text, not over the one-character
            // markers, and always for the extended symbology.
            CheckDigitCalculator calculator = new ChecksumCalculatorFactory().createChecksum(Symbologies.CODE93_EXTENDED, checksumInput);
            if (calculator != null) {
                String checksum = calculator.calculate();
                if (checksum != null) {
                    // The stored checksum text keeps its parenthesized form; only the bars below
                    // use single patterns per shift code.
                    setChecksumText(checksum);
                    // Parenthesized shift codes map to the four shift symbols at the end of the table
                    while (checksum.length() > 0) {
                        if (checksum.charAt(0) != '(') {
                            result = StringExtensions.concat(result, Code93ExtendedEncoder.SYMBOL_PATTERNS[StringExtensions.indexOf("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&", checksum.charAt(0))]);
                            checksum = StringExtensions.remove(checksum, 0, 1);
                        }
                        else {
                            // A shift code is three characters, so it is read and then removed as
                            // one unit. For example, "(/)" becomes entry 45 and the next three
                            // characters are dropped.
                            String shift = StringExtensions.substring(checksum, 0, 3);
                            switch (Code93ExtendedEncoder.SHIFT_CODES.indexOf(shift)) {
                                case 0: {
                                    result = StringExtensions.concat(result, Code93ExtendedEncoder.SYMBOL_PATTERNS[Code93ExtendedEncoder.SYMBOL_PATTERNS.length - 5]);
                                    break;
                                }
                                case 1: {
                                    result = StringExtensions.concat(result, Code93ExtendedEncoder.SYMBOL_PATTERNS[Code93ExtendedEncoder.SYMBOL_PATTERNS.length - 4]);
                                    break;
                                }
                                case 2: {
                                    result = StringExtensions.concat(result, Code93ExtendedEncoder.SYMBOL_PATTERNS[Code93ExtendedEncoder.SYMBOL_PATTERNS.length - 3]);
                                    break;
                                }
                                case 3: {
                                    result = StringExtensions.concat(result, Code93ExtendedEncoder.SYMBOL_PATTERNS[Code93ExtendedEncoder.SYMBOL_PATTERNS.length - 2]);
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
        result = StringExtensions.concat(StringExtensions.concat(result, Code93ExtendedEncoder.SYMBOL_PATTERNS[47]), CharFactory.toString('1'));
        return result;
    }
}
