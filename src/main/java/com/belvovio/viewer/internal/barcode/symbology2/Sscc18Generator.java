/*
 * Produces SSCC-18 text. encode builds the display string "(00)" plus the padded digits and a
 * check digit from the EAN-13 calculator, then hands it to the inherited EAN-14 encoder.
 * computeCheckDigit only checks the "00" prefix and pads the digits; formatWithAi appends the
 * check digit.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.engine.generation.BarcodeException;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.ReadOptions;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;

/**
 * Represents the SSCC-18 barcode symbology.
 */
public class Sscc18Generator extends Ean14Symbology
{

    public Sscc18Generator(ReadOptions readOptions)
    {
        super(readOptions);
        // Seventeen data digits precede the check digit, so 18 digits follow the application
        // identifier.
        dataLength = 17;
    }

    /**
     * Validates the "00" prefix of the data and normalizes the remaining digits.
     * 
     * @param data Barcode data without check digit.
     * @return Returns the normalized data.
     */
    @Override
    protected String computeCheckDigit(String data)
    {
        String val = validatePrefix(data, "00", "Wrong format of SSCC18 input string.");
        // padChars is given BarcodeUtil.digits and dataLength; if the result fails isValidFormat
        // against the unpadded value, an error is thrown only while validation is enabled.
        String output = BarcodeUtil.padChars(val, BarcodeUtil.digits, dataLength);
        if (!StringUtils.isValidFormat(output, val) && getSettings().isValidationEnabled())
            throw new BarcodeException(getErrorMessage());
        return output;
    }

    /**
     * Appends the check digit and formats the data as "(00)" followed by the digits.
     */
    private String formatWithAi(String code)
    {
        String str = computeCheckDigit(code);
        CheckDigitCalculator checksum = new ChecksumCalculatorFactory().createChecksum(Symbologies.EAN13, str);
        if (checksum != null)
        {
            String calculatedCheckDigit = checksum.calculate();
            if (calculatedCheckDigit != null)
            {
                // Only the first character of the calculated value is appended; without a
                // calculator or a value the text stays without a check digit.
                str = StringUtils.append(str, CharFactory.fromChar(calculatedCheckDigit.charAt(0)));
            }
        }
        // Example: "123" becomes "00123", then "(00123", then "(00)123", because ')' goes in at
        // index 3 after '(' has shifted the text.
        return StringUtils.insertAt(StringUtils.insertAt(StringUtils.concatAll(new String[] { "00", str }), 0, "("), 3, ")");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String encode(String input)
    {
        this.setDisplayText(formatWithAi(input));
        return super.encode(getDisplayText());
    }

}
