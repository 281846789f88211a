/*
 * Encodes text as the QR matrix of MatrixSymbology after giving it a leading '+' and a trailing
 * HibcCheckDigit character. Empty input returns null. Text already starting with '+' is taken to
 * carry its check character last, and that character is verified. Other text gets '+' prepended
 * and the computed character appended, so "ABC" becomes "+ABC" followed by that character.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.engine.core.BarcodeException;
import com.belvovio.viewer.internal.engine.core.render.common.options.LoadOptions2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode.checksum.HibcCheckDigit;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class Code39MatrixSymbology extends MatrixSymbology {
    public Code39MatrixSymbology(LoadOptions2 options) {
        super(options);
    }

    @Override
    public String encode(String codeText) {
        if (StringUtils.isEmpty(codeText)) return null;
        String checksum;
        if (codeText.charAt(0) == '+') {
            checksum = new HibcCheckDigit(StringUtils.substring(codeText, 0, codeText.length() - 1)).calculate();
            // A missing or mismatched check character throws only when getUseCache() is true;
            // otherwise the text is encoded as given.
            if ((checksum != null && checksum.charAt(0) == codeText.charAt(codeText.length() - 1)) || !getOptions().getUseCache())
                ;
            else throw new BarcodeException("Incorrect checksum.");
        } else {
            codeText = StringUtils.concat(new Object[]{CharFactory.charToString('+'), codeText});
            checksum = new HibcCheckDigit(codeText).calculate();
            if (checksum == null && getOptions().getUseCache()) throw new BarcodeException("Incorrect checksum.");
            codeText = StringUtils.concat(codeText, checksum);
        }
        String encodedBarcode = super.encode(codeText);
        // Set after super.encode, which labels the symbol with the bare text, so the final label
        // is the checked text wrapped in asterisks.
        setLabel(StringUtils.concat(new String[]{"*", codeText, "*"}));
        return encodedBarcode;
    }
}
