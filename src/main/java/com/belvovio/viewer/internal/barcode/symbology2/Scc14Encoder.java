/*
 * Encodes SCC-14 data through the EAN-14 base class. The input's payload after the "01" prefix is
 * taken by extractPayload and padded by BarcodeUtil.padChars to 13 characters. An EAN-13 check
 * digit is appended, and the result is written as "(01)" plus the 14 characters before it is
 * validated and passed to the base encoder.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.thirdparty.imaging.barcode.BarcodeException;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.ReadOptions;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;

public class Scc14Encoder extends Ean14Symbology {


    public Scc14Encoder(ReadOptions settings) {
        super(settings);
        // This is the payload length before the check digit, which formatHumanReadable adds to
        // make 14.
        this.length = 13;
    }

    @Override
    protected String toScc14Code(String code) {
        String code2 = extractPayload(code, "01", "Wrong format of SCC14 input string.");

        String paddedCode = BarcodeUtil.padChars(code2, BarcodeUtil.digits, this.length);

        // In strict mode, a payload that padding had to change is rejected instead of being
        // silently padded.
        if (!StringUtils.isSameText(paddedCode, code2) && getSettings().isStrict()) {
            throw new BarcodeException(getErrorMessage());
        }
        return paddedCode;
    }

    public String formatHumanReadable(String code) {
        String code2 = toScc14Code(code);

        ChecksumCalculatorFactory factory = new ChecksumCalculatorFactory();
        CheckDigitCalculator checksumCalculator = factory.createChecksum(Symbologies.EAN13, code2);
        // If no calculator or no result is available, the code goes on without a check digit.
        // Otherwise only the first character of the result is used.
        if (checksumCalculator != null) {
            String dd = checksumCalculator.calculate();
            if (dd != null) {
                code2 = StringUtils.concat(code2, CharFactory.charToString(dd.charAt(0)));
            }
        }

        // Inserting "(" at 0 and then ")" at 3 wraps the prefix, so "01" followed by 14 characters
        // becomes "(01)" followed by those characters.
        String res = StringUtils.concat(new String[]{"01", code2});
        res = StringUtils.insert(res, 0, "(");
        res = StringUtils.insert(res, 3, ")");

        return res;
    }

    @Override
    public String encode(String code) {
        // The same formatting runs twice, once for validation and once for the text handed to the
        // base encoder, so strict-mode errors come from the first call.
        validate(formatHumanReadable(code));
        return super.encode(formatHumanReadable(code));
    }
}
