/*
 * Prepares EAN-14 input for the inherited Gs1Code128 encode. normalize strips an optional "(01)"
 * AI through extractAi and pads the digits to padLength. buildDisplayText appends an EAN-13 check
 * digit and puts "(01)" in front. encode stores that text as the label and encodes it.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.barcode.engine.core.BarcodeException;
import com.belvovio.viewer.internal.engine.core.render.common.options.ReadOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * EAN-14 symbology.
 *
 */
public class Ean14Symbology extends Gs1Code128 {
    /**
     * Number of data digits the input is padded to; buildDisplayText then appends one check digit,
     * giving 14.
     */
    public int padLength = 13;

    /**
     * Initializes a new instance.
     *
     * @param options the options.
     */
    public Ean14Symbology(ReadOptions options) {
        super(options);
    }

    @Override
    protected String normalize(String oriCodeText) {
        String codeText = extractAi(oriCodeText, "01", "Wrong format of EAN14 input string.");
        String codeTextResult = BarcodeUtil.padChars(codeText, BarcodeUtil.digits, padLength);
        // A difference means padChars had to change the input, which is an error only when
        // getUseCache() is true; otherwise the padded text is used.
        if (!StringUtils.isEqual(codeTextResult, codeText))
            if (getOptions().getUseCache()) throw new BarcodeException(invalidCodetextMessage());
        return codeTextResult;
    }

    /**
     * Returns the trimmed text after an optional parenthesised AI, so " (01)1234567890123" gives
     * "1234567890123". It throws with msg on more than one '(' or ')', on only one of them, or on
     * ')' before '('. Text with neither is returned trimmed, and anything before '(' is dropped.
     * The text between the parentheses, read as a start and a length, must equal aiCode.
     */
    protected String extractAi(String oriCodeText, String aiCode, String msg) {
        String s = StringUtils.trim(oriCodeText);
        int start = -1;
        int end = -1;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '(') {
                if (start != -1) throw new BarcodeException(msg);
                start = i;
            }
            if (s.charAt(i) == ')') {
                if (end != -1) throw new BarcodeException(msg);
                end = i;
            }
        }
        if (start == -1 && end == -1) return s;
        if (start < 0 && end >= 0 || start >= 0 && end < 0) throw new BarcodeException(msg);
        if (end < start) throw new BarcodeException(msg);
        if (!StringUtils.isEqual(StringUtils.substring(s, start + 1, end - (start + 1)), aiCode))
            throw new BarcodeException(StringUtils.concat(new String[]{msg, " Only (", aiCode, ") AI code is allowed."}));
        s = StringUtils.substringFrom(s, end + 1);
        return s;
    }

    public String buildDisplayText(String codeText) {
        codeText = normalize(codeText);
        CheckDigitCalculator checksum = (new ChecksumCalculatorFactory()).createChecksum(Symbologies.EAN13, codeText);
        if (checksum != null) {
            String cDigit = checksum.calculate();
            if (cDigit != null) codeText = StringUtils.concat(codeText, CharFactory.charToString(cDigit.charAt(0)));
        }
        codeText = StringUtils.concat(new String[]{"01", codeText});
        // The two inserts turn "011234567890123c" into "(01)1234567890123c": once "(" is at index
        // 0, index 3 falls just after "01".
        codeText = StringUtils.insert(codeText, 0, "(");
        codeText = StringUtils.insert(codeText, 3, ")");
        return codeText;
    }

    @Override
    public String encode(String codeText) {
        // For the Sscc18Generator and Scc14Encoder types, no display text is built; the input goes
        // to the inherited encode unchanged.
        if (CharFactory.isInstance(this, Sscc18Generator.class) || CharFactory.isInstance(this, Scc14Encoder.class))
            return super.encode(codeText);
        setLabel(buildDisplayText(codeText));
        return super.encode(getLabel());
    }
}
