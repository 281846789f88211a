/*
 * Encodes a digit string as a bar and space sequence. translate filters the input to digits,
 * validates it, writes the start pattern, may append a computed check digit, then writes one
 * precomputed pattern per digit and the stop pattern. The digit patterns are built once by the
 * static initializer.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.core.components.barcode.BarcodeException;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.c.a.a.c.codec.NwEncoder;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

public class NumericEncoder extends BarcodeSymbology {
    /**
     * Indexed by digit value; each entry is the NwEncoder form of a six-element narrow/wide string
     * with exactly two wide elements.
     */
    private static final String[] digitPatterns;

    static {
        String[] nwPatterns = {"nnwwnn", "wnnnwn", "nwnnwn", "wwnnnn", "nnwnwn", "wnwnnn", "nwwnnn", "nnnwwn", "wnnwnn", "nwnwnn"};
        digitPatterns = new String[10];

        for (int symbolIndex = 0; symbolIndex < nwPatterns.length; symbolIndex++) {
            final String symbolPattern = nwPatterns[symbolIndex];
            digitPatterns[symbolIndex] = NwEncoder.encodeNWSequence(symbolPattern);
        }
    }

    public NumericEncoder(BaseOptions context) {
        super(context);
    }

    protected String getStartPattern() {
        return "201010";
    }

    protected String getStopPattern() {
        return "20101";
    }

    @Override
    protected String normalizeInput(String value) {
        final String filtered = BarcodeUtil.filterChars(value, BarcodeUtil.digits);
        // Non-digits are dropped, so "12a3" becomes "123"; when getUseCache is set, such input
        // throws BarcodeException instead.
        if (!StringUtils.areEqual(filtered, value) && getSettings().getUseCache()) {
            throw new BarcodeException(getErrorMessage());
        }

        return filtered;
    }

    @Override
    public String translate(String value) {
        value = normalizeInput(value);
        validate(value);

        //add start pattern
        TextBuffer buffer = new TextBuffer();
        buffer.append(getStartPattern());

        //checksum
        boolean checksumNotSupported = getSettings().getContext().equals(Symbologies.DATA_LOGIC_2OF5);
        // A check digit is added only when the option is YES, the symbology is not
        // DATA_LOGIC_2OF5, and the factory returns a calculator that yields a digit; it is then
        // encoded like the data.
        if ((getChecksumOption() == TriStateOption.YES) &&
                !checksumNotSupported) {
            CheckDigitCalculator calculator = new ChecksumCalculatorFactory().createChecksum(getSettings().getContext(), value);
            if (calculator != null) {
                String actualDigit = calculator.calculate();
                if (actualDigit != null) {
                    setChecksum(actualDigit);
                    value = StringUtils.concat(value, actualDigit);
                }
            }
        }

        //add current binary sequence
        for (char ch : StringUtils.toCharArray(value)) {
            final int digit = Int32Utils.parseInt32(CharHelper.charToString(ch));
            // Values outside 0 to 9 add nothing; "12" yields start, digitPatterns[1],
            // digitPatterns[2], stop.
            if (digit >= 0 && digit <= 9) buffer.append(digitPatterns[digit]);
        }

        //add stop pattern
        buffer.append(getStopPattern());

        return buffer.toString();
    }
}
