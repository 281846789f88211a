/*
 * Encodes digits as a module string. normalize keeps only digits. encode writes "10", one pattern
 * per digit for at most 13 digits, the pattern of a check digit and a closing "1". The label gets
 * the encoded digits and the short label the check digit.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.barcode.engine.core.BarcodeException;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * EAN/UPC symbology.
 *
 */
public class UpcSymbology extends BarcodeSymbology {
    /**
     * One 10-character pattern per digit, indexed by the digit value, built from '.', '0' and '1'.
     */
    private static final String[] PATTERNS = new String[]{".0.0101010", "101010.0.0", "1010.010.0", "1010.0.010",
            "10.01010.0", "10.010.010", "10.0.01010", ".0101010.0", ".01010.010", ".010.01010"};

    /**
     * Initializes a new instance.
     *
     * @param options the options.
     */
    public UpcSymbology(BaseOptions options) {
        super(options);
    }

    @Override
    protected String normalize(String oriCodeText) {
        String codeText = BarcodeUtil.filterChars(oriCodeText, BarcodeUtil.digits);
        if (!StringUtils.isEqual(codeText, oriCodeText))
            if (getOptions().getUseCache()) throw new BarcodeException(invalidCodetextMessage());
        return codeText;
    }

    @Override
    public String encode(String codeText) {
        codeText = normalize(codeText);
        String prefix = "";
        String codeOut = "";
        String sResult = StringUtils.concat(new String[]{prefix, "10"});
        int iSum = 0;
        int count = 0;

        // at most 13 digits are encoded
        for (char c1 : StringUtils.toCharArray(codeText)) {
            codeOut = StringUtils.concat(codeOut, CharFactory.charToString(c1));
            int digit = c1 - 48;
            iSum += digit;
            sResult = StringUtils.concat(new String[]{sResult, PATTERNS[digit]});
            // Digits after the thirteenth are left out of the pattern, the label and the sum.
            if (++count >= 13) {
                break;
            }
        }

        // The check digit brings the plain, unweighted digit sum up to a multiple of 10. Digits
        // "123" sum to 6 and give 4, while a sum of 20 gives (10 - 0) % 10 = 0.
        int checkDigit = (10 - iSum % 10) % 10;
        setLabel(codeOut);
        setShortLabel(StringUtils.concat(new String[]{"", Int32Utils.toInt32String(checkDigit)}));
        sResult = StringUtils.concat(new String[]{sResult, PATTERNS[checkDigit], "1"});
        return sResult;
    }
}
