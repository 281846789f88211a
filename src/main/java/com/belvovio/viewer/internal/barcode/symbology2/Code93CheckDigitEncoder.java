/*
 * Turns every I, O and Q in the formatted input into 0, asks the checksum factory for a calculator
 * keyed on the options' context, and, when it returns a check string, records it and splices it
 * into the text. The result, prefixed with "I", then goes through the inherited Code39Encoder
 * encoding.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.lib.external.barcode.engine.misc.StringExtensions;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.lib.external.barcode.engine.text.TextFormatter;

public class Code93CheckDigitEncoder extends Code39Encoder {
    public Code93CheckDigitEncoder(BaseOptions baseOptions) {
        super(baseOptions);
    }

    @Override
    public String encode(String code) {
        String replacedI = StringExtensions.replace(TextFormatter.format(code, TextFormatter.DEFAULT, 17), "I", "0");
        String replacedO = StringExtensions.replace(replacedI, "O", "0");
        String text = StringExtensions.replace(replacedO, "Q", "0");
        CheckDigitCalculator calculator = new ChecksumCalculatorFactory().createChecksum(getOptions().getContext(), text);
        if (calculator != null) {
            String checksum = calculator.calculate();
            if (checksum != null) {
                setChecksumText(checksum);
                // The check digit replaces the ninth character
                String removed = StringExtensions.remove(text, 8, 1);
                text = StringExtensions.insert(removed, 8, checksum);
            }
        }
        // The stored code text includes the spliced check digit but not the "I" prefix added
        // below.
        setCodeText(text);
        text = super.encode(StringExtensions.concatAll(new String[] { "I", text }));
        return text;
    }
}
