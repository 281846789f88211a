/*
 * Rewrites a digit string's last character as a newly computed check digit. It drops the final
 * character, left-pads the rest with zeros to 17 digits for Gtin14CheckDigit, and appends
 * calculate's result to the unpadded digits.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.gs1;

import com.belvovio.viewer.internal.barcode.checksum.Gtin14CheckDigit;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class CheckDigitTransform {
    public String apply(String data) {
        // Empty input throws here, because substring(0, -1) is out of range.
        String withoutCheckDigit = data.substring(0, data.length() - 1);
        // A 14-character value keeps 13 digits and gets 4 leading zeros, while an 18-character
        // value keeps 17 and gets none.
        String zeroFilled17 = StringUtils.repeat('0', 17 - withoutCheckDigit.length()) + withoutCheckDigit;
        Gtin14CheckDigit gtin14CheckDigit = new Gtin14CheckDigit(zeroFilled17);
        return withoutCheckDigit + gtin14CheckDigit.calculate();
    }
}
