/*
 * Encodes text through the inherited DataMatrixEncoder after giving it a leading '+' and a
 * trailing HibcCheckDigit character. Empty input returns null. Text starting with '+' is treated
 * as carrying its check character last. Other text has '+' prepended and the computed character
 * appended.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.engine.core.BarcodeException;
import com.belvovio.viewer.internal.engine.core.render.common.options.SaveOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode.checksum.HibcCheckDigit;
import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * Code39 symbology.
 *
 */
public class Code39Symbology extends DataMatrixEncoder {

    /**
     * Initializes a new instance.
     *
     * @param options the SaveOptions.
     */
    public Code39Symbology(SaveOptions options) {
        super(options);
    }

    @Override
    public String encode(String codeText) {
        if (StringUtils.isEmpty(codeText)) return null;
        String checksum;
        if (codeText.charAt(0) == '+') {
            // The check character is computed over every character except the last one, then
            // compared with that last character.
            checksum = new HibcCheckDigit(StringUtils.substring(codeText, 0, codeText.length() - 1)).calculate();
            // The failure is raised only when getUseCache() is true; otherwise the text is encoded
            // unchanged.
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
        // The label is written after encoding, so it holds the final checked text wrapped in
        // asterisks, for example "*+ABCc*" where c is the computed character.
        setLabel(StringUtils.concat(new String[]{"*", codeText, "*"}));
        return encodedBarcode;
    }
}
