/*
 * Turns codetext into text that starts with '+' and ends in a HIBC check character, encodes it
 * through the inherited Code39Encoder and shows it between asterisks. Input that already starts
 * with '+' must carry its own check character, which is verified. Other input gets the prefix, and
 * a newly computed check character is appended.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.engine.core.BarcodeException;
import com.belvovio.viewer.internal.barcode.checksum.HibcCheckDigit;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;

/**
 * Encodes codetext with a leading '+' and a HIBC check character through the parent encoder.
 */
public class Code11 extends Code39Encoder {

    /**
     * Constructor
     *
     * @param opt Writing options.
     */
    public Code11(BaseOptions opt) {
        super(opt);
    }

    /**
     * Writes the barcode in binary form
     *
     * @param codetext Text to encode
     * @return Binary barcode pattern
     */
    @Override
    public String encode(String codetext) {

        // Null or empty codetext returns a null pattern and leaves the display text unchanged.
        if (StringUtils.isNullOrEmpty(codetext)) {
            return null;
        }

        if (codetext.charAt(0) == '+') {
            // The check is computed over everything but the last character, so for "+ABC7" it
            // covers "+ABC" and must equal '7'.
            HibcCheckDigit hibcCalculate =
                    new HibcCheckDigit(StringUtils.substring(codetext, 0, codetext.length() - 1));
            String checksum = hibcCalculate.calculate();
            // A missing or mismatched check character throws only when getUseCache() is true;
            // otherwise the text is encoded as given.
            if ((checksum == null || checksum.charAt(0) != codetext.charAt(codetext.length() - 1)) &&
                    getOptions().getUseCache()) {
                throw new BarcodeException("Incorrect checksum.");
            }

        } else {
            codetext = StringUtils.concat(new Object[]{CharFactory.ofChar('+'), codetext});

            HibcCheckDigit hibcCalculate = new HibcCheckDigit(codetext);
            String checksum = hibcCalculate.calculate();
            if (checksum == null && getOptions().getUseCache()) {
                throw new BarcodeException("Incorrect checksum.");
            }
            codetext = StringUtils.concat(codetext, checksum);
        }

        // Write Code
        String str = super.encode(codetext);

        // This runs after the parent encode, so the display shows the final text with its '+' and
        // check character.
        setDisplayText(StringUtils.concat(new String[]{"*", codetext, "*"}));

        return str;
    }

}
