/*
 * Checks that the codetext has 8 or 9 digits and completes it to nine digits with a check digit.
 * It rewrites that number as six base-32 symbols taken from a 32-character alphabet and encodes
 * them through the inherited Code39Encoder. The display text is 'A', then the first eight input
 * digits, then the first character of the end guard.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.engine.core.BarcodeException;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.barcode2.CharUtil;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;

/**
 * Encodes 8 or 9 digit Code32 codetext in base 32 through the parent encoder.
 */
public class Code32 extends Code39Encoder {
    /**
     * Constructor
     *
     * @param opt Writing options.
     */
    public Code32(BaseOptions opt) {
        super(opt);
    }

    /**
     * Writes Code32 barcode in binary form
     *
     * @param codetext Text to encode
     * @return Binary barcode pattern
     */
    @Override
    public String encode(String codetext) {
        // Throws for a wrong length, for non-digits, or for a ninth digit that differs from the
        // computed one, so the later steps can rely on a string of 8 or 9 digits.
        validateInput(codetext);

        String checkSum = codetext;
        // Eight digits get a check digit from the context's calculator; if no calculator or digit
        // is available, the number is encoded with its eight digits.
        if (checkSum.length() == 8) {
            CheckDigitCalculator sum = new ChecksumCalculatorFactory().createChecksum(getOptions().getContext(), checkSum);
            if (sum != null) {
                String check = sum.calculate();
                if (check != null) {
                    setCheckDigit(check);
                    checkSum = StringUtils.concat(checkSum, check);
                }
            }
        } else {
            // For nine digits, the last digit was already verified and is recorded as the check
            // digit.
            setCheckDigit(CharHelper.charToString(checkSum.charAt(8)));
        }

        // The largest input, 999,999,999, fits an int and is below 32^6 = 1,073,741,824, so six
        // base-32 places always suffice and every index stays below 32.
        int num = Int32Utils.parseInt32(checkSum);
        int divider = (int) Math.pow(32, 5);

        int[] codeTextPart = new int[6];
        // The divider starts at 32^5 and shrinks by 32 on each step, so codeTextPart[5] holds the
        // most significant place; for 100 the loop leaves 3 at index 1, 4 at index 0 and zeros
        // elsewhere.
        for (int i = 5; i >= 0; i--) {
            codeTextPart[i] = num / divider;
            num = num % divider;
            divider /= 32;
        }

        String doublesFreeAlphabet = "0123456789BCDFGHJKLMNPQRSTUVWXYZ";
        String str = "";
        // Walking from index 5 down writes the most significant symbol first, so 100 becomes
        // "000034".
        for (int i = 5; i >= 0; i--) {
            str = StringUtils.concat(str, CharFactory.ofChar(doublesFreeAlphabet.charAt(codeTextPart[i])));
        }
        String barString = super.encode(str);

        setDisplayText(StringUtils.concat(new Object[]{"A", StringUtils.substring(codetext, 0, 8),
                CharFactory.ofChar(getEndGuard().charAt(0))}));

        return barString;
    }

    private void validateInput(String codetext) {
        if (codetext.length() != 8 && codetext.length() != 9) {
            throw new BarcodeException("Incorrect codetext for Code32 symbology. Input string must consist of 8 or 9 (with checksum) digits.");
        } else if (!CharUtil.isDigits(codetext)) {
            throw new BarcodeException("Incorrect codetext for Code32 symbology. Input string must consist of 8 or 9 (with checksum) digits.");
        } else if (codetext.length() == 9) {
            // Validation always asks for the CODE32 calculator, while encode uses the options'
            // context.
            CheckDigitCalculator sum = new ChecksumCalculatorFactory().createChecksum(Symbologies.CODE32, StringUtils.substring(codetext, 0, 8));

            if (sum.calculate().charAt(0) != codetext.charAt(8)) {
                throw new BarcodeException(StringUtils.concat(new Object[]{"Incorrect check digit for Code32. Correct check digit is ",
                        CharFactory.ofChar(sum.calculate().charAt(0)), "."}));
            }
        }
    }

}
