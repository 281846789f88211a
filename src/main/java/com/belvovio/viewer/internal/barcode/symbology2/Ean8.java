/*
 * Builds the EAN-8 module string. The codetext is normalized to seven digits; the first four are
 * written with left-odd codes after the start guard and the last three with right codes after the
 * centre guard. A check digit follows when the checksum option allows it, and the guard pattern
 * closes the string. The checksum option is checked only after the data bars are written, but a
 * forbidden setting still throws before any result is returned.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.engine.core.BarcodeException;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;

/**
 * Class for encoding EAN-8 barcode (European article number, standard 8 digit)
 */
public class Ean8 extends BarcodeSymbology {

    /**
     * Ean8 ctor
     *
     * @param opt Writing options.
     */
    public Ean8(BaseOptions opt) {
        super(opt);
    }

    /**
     * Pads the codetext to 7 digits; throws when it had to be changed and the options ask for it.
     *
     * @param codetext Text to normalize
     * @return Normalized codetext
     */
    @Override
    protected String normalize(String codetext) {
        // A change made by padding throws only when getUseCache() is true; otherwise the padded
        // text is used.
        String normalizedCodetext = BarcodeUtil.padChars(codetext, BarcodeUtil.digits, 7);
        if (!StringUtils.equal(normalizedCodetext, codetext)) {
            if (getOptions().getUseCache()) {
                throw new BarcodeException(getErrorMessage());
            }
            
        }
        return normalizedCodetext;
    }

    /**
     * Writes Ean8 barcode in binary form
     *
     * @param codetext Text to encode
     * @return Binary barcode pattern
     */
    @Override
    public String encode(String codetext) {
        int length = 7;
        codetext = normalize(codetext);
        setDisplayText(codetext);
        // Forces exactly seven characters whatever normalize returned, either by cutting the text
        // short or by appending '0'.
        if (codetext.length() > length) {
            codetext = StringUtils.substring(codetext, 0, length);
        } else {
            while (codetext.length() < length) {
                codetext = StringUtils.concat(codetext, CharFactory.ofChar('0'));
            }
        }
        
        // Write Code

        String str = "";

        str = StringUtils.concat(new String[]{str, BarcodeUtil.startGuard});

        for (int i = 0; i < 4; i++) {
            // Subtracting 48, the code of '0', turns a digit character into its table index.
            int d = codetext.charAt(i) - 48;
            str = StringUtils.concat(new String[]{str, BarcodeUtil.leftOddCodes[d]});
        }

        str = StringUtils.concat(new String[]{str, BarcodeUtil.centerGuard});

        for (int i = 4; i < length; i++) {
            int d = codetext.charAt(i) - 48;
            str = StringUtils.concat(new String[]{str, BarcodeUtil.rightCodes[d]});
        }

        // TriStateOption.NO is refused for contexts that
        // ChecksumCalculatorFactory.needsExtraChecksum reports as needing a checksum.
        if ((getChecksumOption() == TriStateOption.NO) &&
                (ChecksumCalculatorFactory.needsExtraChecksum(getOptions().getContext()))) {
            throw new BarcodeException(
                    StringUtils.format("Unable to use {0} symbology without checksum.", new Object[]{getOptions().getContext()}));
        }

        // DEFAULT behaves like YES, so the eighth digit is written unless the option is NO; only
        // the first character of the check string is used.
        if (((getChecksumOption() == TriStateOption.DEFAULT) ||
                (getChecksumOption() == TriStateOption.YES))) {
            CheckDigitCalculator checkSum =
                    new ChecksumCalculatorFactory().createChecksum(getOptions().getContext(), codetext);
            if (checkSum != null) {
                String check = checkSum.calculate();
                if (check != null) {
                    setCheckDigit(check);
                    int d = check.charAt(0) - 48;
                    str = StringUtils.concat(str, BarcodeUtil.rightCodes[d]);
                }
            }
        }


        // The closing pattern reuses BarcodeUtil.startGuard.
        str = StringUtils.concat(str, BarcodeUtil.startGuard);
        // This replaces the digits set earlier, so the final display text is the start and end
        // guard strings joined.
        setDisplayText(StringUtils.concat(new String[]{getStartGuard(), getEndGuard()}));
    
        return str;
    }


}
