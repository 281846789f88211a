package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.engine.api.BarcodeException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;

/**
 * Class handling POSTNET symbology.
 * 
 */
public class PostnetSymbology extends BarcodeSymbology {
    /**
     * Pattern for each character used in POSTNET symbology
     */
    private static final String[] patterns = new String[] { "1010.0.0.0", ".0.0.01010", ".0.010.010", ".0.01010.0", ".010.0.010", ".010.010.0", ".01010.0.0",
            "10.0.0.010", "10.0.010.0", "10.010.0.0" };

    /**
     * Initializes a new instance of the class
     */
    public PostnetSymbology(BaseOptions options) {
        super(options);
    }

    /**
     * The method will check input text
     */
    @Override
    protected String normalizeInput(String inputText) {
        // Only digits survive, so each character minus 48 below is 0 to 9.
        String validStr = BarcodeUtil.filterChars(inputText, BarcodeUtil.digits);

        // Will throw exception only if the input has been changed and
        // UseCache is True.
        if (!StringUtils.isUnchanged(validStr, inputText) && this.getOptions().getUseCache()) {
            throw new BarcodeException(this.getErrorMessage());
        }

        return validStr;
    }

    /**
     * Translate text into corresponding barcode symbology
     */
    @Override
    public String translate(String inputText) {
        // Get input text
        String processedText = normalizeInput(inputText);

        // Text shown on the label and the barcode result
        String res = "";
        String outputText = "";

        // The check digit lifts the digit sum to a multiple of 10; a sum of 37 gives 3, and a sum
        // of 40 gives 0.
        int checksum = 0;

        // Digits past the eleventh are left out of the bars, the display text and the checksum.
        int counter = 0;
        // Add the start symbols to the result
        outputText = StringUtils.concat(new String[] { "", "10" });

        // Encode the given text
        for (char character : StringUtils.toCharArray(processedText)) {
            // Calculate the character value
            int num = character - 48;
            // Update the checksum
            checksum += num;

            // Empty input still yields a start, the pattern for check digit 0 and a stop.
            outputText = StringUtils.concat(new String[] { outputText, patterns[num] });

            // Draw text
            res = StringUtils.concat(res, CharFactory.charToString(character));

            // count only first 11
            counter++;
            if (counter >= 11) {
                break;
            }
        }

        // Calculate the checksum character
        int checksumValue = (10 - (checksum % 10)) % 10;

        // Set the checksum text
        setChecksumText(StringUtils.concat(new String[] { "", Int32Utils.toInt32String(checksumValue) }));

        setDisplayText(res);

        // Add the checksum character
        outputText = StringUtils.concat(new String[] { outputText, patterns[checksumValue] });

        // Add the stop symbol
        outputText = StringUtils.concat(new String[] { outputText, "1" });

        // return the barcode drawing
        return outputText;
    }
}
