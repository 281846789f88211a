/*
 * Builds the pattern string for a UPC-A symbol from digit text. translate validates the text,
 * fixes it to 11 characters and stores it with setText. It then joins the start guard, six
 * left-hand codes, the center guard, five right-hand codes and, when the checksum option allows
 * it, a check-digit code, ending with the start-guard pattern again.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.vendor.lib.barcode.BarcodeException;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.vendor.lib.barcode.core.chars.Chars;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.vendor.lib.barcode.core.lang.Strings;

public class UpcAEncoder extends BarcodeSymbology {
    public UpcAEncoder(BaseOptions options) {
        super(options);
    }

    @Override
    protected String validateData(String text) {
        // padChars is given the digit set and length 11. When its result differs from the input
        // and getUseCache is set, the input is rejected instead of replaced.
        String result = BarcodeUtil.padChars(text, BarcodeUtil.digits, 11);
        if (!Strings.isSameValue(result, text)
                && getOptions().getUseCache()) {
            throw new BarcodeException(getErrorMessage());
        }
        return result;
    }

    @Override
    public String translate(String text) {
        String result = "";
        String pattern = "";

        text = validateData(text);

        // Longer text is cut to 11 characters and shorter text is padded with '0' on the right, so
        // positions 0 to 10 exist below.
        if (text.length() > 11) {
            text = Strings.substring(text, 0, 11);
        } else {
            while (text.length() < 11) {
                text = Strings.concat(new Object[]{text, Chars.ofChar('0')});
            }
        }

        setText(text);

        // -- start guard --
        pattern = Strings.concat(new String[]{pattern, BarcodeUtil.startGuard});

        // left hand digits
        for (int i = 0; i < 6; ++i) {
            // Each character's digit value indexes the code table, so all 11 must be '0' to '9'.
            pattern = Strings
                    .concat(new String[]{pattern, BarcodeUtil.leftOddCodes[text
                            .charAt(i) - '0']});
        }

        // -- center guard --
        pattern = Strings.concat(new String[]{pattern, BarcodeUtil.centerGuard});

        // Only positions 6 to 10 go on the right; the check digit added below is the sixth
        // right-hand code.
        for (int i = 6; i < 11; ++i) {
            pattern = Strings
                    .concat(new String[]{pattern, BarcodeUtil.rightCodes[text
                            .charAt(i) - '0']});
        }

        // Turning the checksum off fails only when the factory says UPC-A needs one; otherwise the
        // pattern ends after 11 digits.
        if (getChecksumOption() == TriStateOption.NO
                && ChecksumCalculatorFactory
                .needsExtraChecksum(Symbologies.UPCA)) {
            throw new BarcodeException(Strings.format(
                    "Unable to use {0} symbology without checksum.",
                    new Object[]{Symbologies.UPCA}));
        }

        // The check digit comes from the 11 digits, is recorded with appendChecksum, and only its
        // first character is encoded; a null calculator or result leaves it out.
        if (getChecksumOption() == TriStateOption.DEFAULT
                || getChecksumOption() == TriStateOption.YES) {
            ChecksumCalculatorFactory factory = new ChecksumCalculatorFactory();
            CheckDigitCalculator calculator = factory.createChecksum(
                    Symbologies.UPCA, text);
            if (calculator != null) {
                String vector = calculator.calculate();
                if (vector != null) {
                    appendChecksum(vector);
                    pattern = Strings.concat(new String[]{pattern,
                            BarcodeUtil.rightCodes[vector.charAt(0) - '0']});
                }
            }
        }

        // -- end guard (same pattern as the start guard) --
        pattern = Strings.concat(new String[]{pattern, BarcodeUtil.startGuard});
        result = pattern;

        return result;
    }
}
