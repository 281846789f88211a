/*
 * Turns an ISSN into 12 digits for the inherited Ean13 encode. toIssn keeps only digits and drops
 * the eighth digit when there are eight. It prefixes "977" when the text lacks it or has seven
 * digits, then pads to 12 with padChars. For example, "1234-5679" becomes "1234567", then
 * "9771234567" before padding.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * ISSN symbology.
 *
 */
public class IssnSymbology extends Ean13 {

    /**
     * Initializes a new instance.
     *
     * @param options the options.
     */
    public IssnSymbology(BaseOptions options) {
        super(options);
    }


    @Override
    public String encode(String codeText) {
        return super.encode(toIssn(codeText));
    }

    public static String toIssn(String codeText) {
        codeText = BarcodeUtil.filterChars(codeText, BarcodeUtil.digits);
        if (codeText.length() == 8)
            codeText = StringUtils.substring(codeText, 0, 7);
        if (!StringUtils.startsWith(codeText, "977") || codeText.length() == 7)
            codeText = StringUtils.concat(new String[]{"977", codeText});
        codeText = BarcodeUtil.padChars(codeText, BarcodeUtil.digits, 12);
        return codeText;
    }
}
