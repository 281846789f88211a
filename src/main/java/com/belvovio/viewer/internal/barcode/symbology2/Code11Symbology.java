package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.engine.api.BarcodeException;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;

/**
 * Class handling the code 11 symbology.
 * 
 */
public class Code11Symbology extends BarcodeSymbology {
    /**
     * Entries 0 to 9 encode the digits, 10 encodes '-', and 11 is the start/stop pattern.
     */
    private static final String[] patterns = new String[] { "1010110", "11010110", "10010110", "11001010",
            "10110110", "11011010", "10011010", "10100110", "11010010", "1101010",
            "1011010", "10110010" };

    /**
     * Initializes a new instance of the class
     */
    public Code11Symbology(BaseOptions options) {
        super(options);
    }

    /**
     * The method will check input text.
     */
    @Override
    protected String normalizeInput(String inputText) {
        // Only digits and '-' are kept; anything else is dropped here.
        String validStr = BarcodeUtil.filterChars(inputText, StringUtils.concat(new String[] { BarcodeUtil.digits, "-" }));

        // Will throw exception only if the input has been changed and
        // UseCache is True.
        if (!StringUtils.isUnchanged(validStr, inputText) && this.getOptions().getUseCache()) {
            throw new BarcodeException(this.getErrorMessage());
        }

        return validStr;
    }

    /**
     * Translate text into corresponding barcode symbology
     */
    @Override
    public String translate(String inputText) {
        // Get input text
        String processedText = normalizeInput(inputText);
        // Set code on label
        setDisplayText(processedText);
        // If checksum == none, check whether the symbology requires one
        if (getChecksumOption() == TriStateOption.NO && ChecksumCalculatorFactory.needsExtraChecksum(this.getOptions().getContext())) {
            // Turning off the checksum is rejected for contexts that demand an extra one.
            throw new BarcodeException(StringUtils.format("Unable to use {0} symbology without checksum.",
                    new Object[] { this.getOptions().getContext().toString() }));
        }

        // Will be used only if it was specified by user
        if (getChecksumOption() == TriStateOption.DEFAULT || getChecksumOption() == TriStateOption.YES) {
            // Build check digit
            final CheckDigitCalculator checksumCalculator = new ChecksumCalculatorFactory().createChecksum(
                    getOptions().getContext(), processedText);
            // With no calculator or no digit, the text is encoded without a check character.
            if (checksumCalculator != null) {
                String checkDigit = checksumCalculator.calculate();

                if (checkDigit != null) {
                    setChecksumText(checkDigit);

                    // Add check digit to text
                    processedText = StringUtils.concat(processedText, checkDigit);
                }
            }
        }
        TextBuffer strBuff = new TextBuffer();

        // Add start character
        strBuff.append(patterns[11]);
        // Start the loop and encode each character of the input
        for (final char digit : StringUtils.toCharArray(processedText)) {
            // Any character other than a digit or '-', including one from a check digit, fails in
            // digitValue.
            final int patternIndex = digitValue(digit);
            strBuff.append(patterns[patternIndex]);
        }

        // Add stop character
        strBuff.append(patterns[11]);

        // Result.
        return strBuff.toString();
    }

    private int digitValue(char digit) {
        int index = -1;
        short digValue = -1;

        if (CharHelper.isDigit(digit)) {
            digValue = (short)digit;
            // Subtracting 48 maps the digit character to its value: '7' (55) gives 7.
            index = digValue - 48;
        } else if (digit == '-') {
            index = 10;
        }
        if (index == -1) {
            throw new BarcodeException("Encoder error: code not correct (not code11)");
        }
        return index;
    }
}
