/*
 * Encodes digits as a bar pattern. normalize keeps only digits, and encode may append a check
 * digit from ChecksumCalculatorFactory. It then joins the start pattern, the converted narrow/wide
 * pattern of each digit and the stop pattern. The label holds the digits without the check digit,
 * and the short label holds the check digit when one is added.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.barcode.engine.core.BarcodeException;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;

/**
 * Narrow-Wide symbology.
 *
 */
public class NarrowWideSymbology extends BarcodeSymbology {
    /**
     * One 10-character pattern per digit, indexed by the digit value. Each holds two 'w' and eight
     * 'n' entries and is converted by BarcodeUtil.encodeBarPattern.
     */
    public static String[] PATTERNS = {
            "nnnnwnwnnn", "wnnnnnnnwn", "nnwnnnnnwn", "wnwnnnnnnn", "nnnnwnnnwn",
            "wnnnwnnnnn", "nnwnwnnnnn", "nnnnnnwnwn", "wnnnnnwnnn", "nnwnnnwnnn",
    };

    /**
     * Initializes a new instance.
     *
     * @param options the options.
     */
    public NarrowWideSymbology(BaseOptions options) {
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
        setLabel(codeText);
        String sResult = startPattern();
        boolean iata = getOptions().getContext().equals(Symbologies.IATA_2OF5);
        // IATA_2OF5 with the checksum option set to NO is rejected when needsExtraChecksum returns
        // true for that symbology.
        if (getChecksum() == TriStateOption.NO && iata && ChecksumCalculatorFactory.needsExtraChecksum(getOptions().getContext()))
            throw new BarcodeException(StringUtils.format("Unable to use {0} symbology without checksum.", new Object[]{getOptions().getContext()}));
        // A check digit is added when the option is YES, or when it is DEFAULT and the symbology
        // is IATA_2OF5; DEFAULT for any other symbology adds none.
        if (getChecksum() == TriStateOption.YES || iata && getChecksum() == TriStateOption.DEFAULT) {
            CheckDigitCalculator checksum = (new ChecksumCalculatorFactory()).createChecksum(getOptions().getContext(), codeText);
            if (checksum != null) {
                String cDigit = checksum.calculate();
                if (cDigit != null) {
                    setShortLabel(cDigit);
                    codeText = StringUtils.concat(codeText, cDigit);
                }
            }
        }
        for (int i = 0; i < codeText.length(); i++)
            sResult = StringUtils.concat(new String[]{sResult, BarcodeUtil.encodeBarPattern(PATTERNS[codeText.charAt(i) - 48])});
        sResult = StringUtils.concat(new String[]{sResult, stopPattern()});
        return sResult;
    }

    public String startPattern() {
        return "11011010";
    }

    public String stopPattern() {
        return "11010110";
    }
}
