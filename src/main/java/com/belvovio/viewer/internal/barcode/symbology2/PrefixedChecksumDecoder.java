/*
 * Adds or checks a HIBC check character before the text goes to the inherited Aztec encoder. Text
 * starting with '+' is taken as complete and its last character is checked. Other text gets '+' in
 * front and the computed check character at the end. The final text, between asterisks, becomes
 * the display text.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.engine.generation.BarcodeException;
import com.belvovio.viewer.internal.barcode.checksum.HibcCheckDigit;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.ConvertOptions;

public class PrefixedChecksumDecoder extends AztecWriter
{

    public PrefixedChecksumDecoder(ConvertOptions convertOptions)
    {
        super(convertOptions);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String encode(String data)
    {
        if (StringUtils.isEmpty(data)) return null;
        if (data.charAt(0) == '+')
        {
            // The check is computed over all but the last character, and only its first character
            // is compared; a mismatch throws only while validation is enabled.
            String checksum = new HibcCheckDigit(StringUtils.substring(data, 0, data.length() - 1)).calculate();
            if ((checksum == null || checksum.charAt(0) != data.charAt(data.length() - 1)) && getSettings().isValidationEnabled())
                throw new BarcodeException("Incorrect checksum.");
        }
        else
        {
            // Example: "A123" becomes "+A123", and the check computed over that whole string is
            // appended.
            String tmp = StringUtils.concatObjects(new Object[] { CharFactory.fromChar('+'), data });
            // compute
            String checksum = new HibcCheckDigit(tmp).calculate();
            if (checksum == null && getSettings().isValidationEnabled())
                throw new BarcodeException("Incorrect checksum.");

            // Insert check digits
            data = StringUtils.append(tmp, checksum);
        }

        String result = super.encode(data);
        this.setDisplayText(StringUtils.concatAll(new String[] { "*", data, "*" }));
        return result;
    }
}
