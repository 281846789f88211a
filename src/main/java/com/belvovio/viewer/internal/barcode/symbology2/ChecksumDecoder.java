package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.engine.generation.BarcodeException;
import com.belvovio.viewer.internal.barcode.checksum.HibcCheckDigit;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.ReadOptions;

public class ChecksumDecoder extends ChecksumCodecBase
{
    public ChecksumDecoder(ReadOptions readOptions)
    {
        super(readOptions);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String encode(String input)
    {
        if (StringUtils.isEmpty(input)) return null;
        int start = 0, end = input.length();

        /* Skip the macro header and trailer when present */
        if (StringUtils.startsWith(input, "[)>\u001e06\u001d")
            && StringUtils.endsWith(input, "\u001e\u0004"))
        {
            start += 7;
            end -= 9;
        }

        /* Check for a pre-existing "+/" prefix */
        if ("+/".equals(StringUtils.substring(input, start, 2)))
        {
            String checksum = new HibcCheckDigit(StringUtils.substring(input, start, end - 1)).calculate();
            if ((checksum == null || checksum.charAt(0) != input.charAt(start + end - 1)) && getSettings().isValidationEnabled())
                throw new BarcodeException("Incorrect checksum.");
        }
        else
        {
            String tmp = StringUtils.insertAt(input, start, "+/");
            end += 2;
            // compute
            String checksum = new HibcCheckDigit(StringUtils.substring(tmp, start, end)).calculate();
            if (checksum == null && getSettings().isValidationEnabled())
                throw new BarcodeException("Incorrect checksum.");

            // Insert check digits
            input = StringUtils.insertAt(tmp, start + end, checksum);
        }
        String result = super.encode(input);
        this.setDisplayText(StringUtils.concatAll(new String[] { "*", input, "*" }));
        return result;
    }

}
