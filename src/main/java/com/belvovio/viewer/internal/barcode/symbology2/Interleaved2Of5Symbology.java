package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.engine.api.BarcodeException;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;

/**
 * Class handling interleaved 2 of 5 symbology.
 * 
 */
public class Interleaved2Of5Symbology extends BarcodeSymbology {
    /**
     * Each digit is five elements, two wide and three narrow.
     */
    private static final String[] patterns = new String[] { "nnwwn", "wnnnw", "nwnnw", "wwnnn", "nnwnw", "wnwnn", "nwwnn", "nnnww", "wnnwn", "nwnwn" };

    /**
     * Initializes a new instance of the class
     */
    public Interleaved2Of5Symbology(BaseOptions options) {
        super(options);
    }

    /**
     * This method will check input string.
     */
    @Override
    protected String normalizeInput(String inputText) {
        // Text symbologies allow 13 digits; all others allow 11.
        final int maxLength = (this instanceof TextSymbology) ? 13 : 11;
        String validStr = BarcodeUtil.padChars(inputText, BarcodeUtil.digits, maxLength);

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

        // The interleaved 2 of 5 barcode requires an even number
        // of digits including the check digit; pad a 0 when the length is even
        if ((processedText.length() % 2) == 0) {
            // Pairs need an even total, and the check digit adds one, so even input gains a 0: 10
            // digits plus 0 plus check makes 12.
            processedText = StringUtils.concat(processedText,CharFactory.charToString('0'));
        }

        String res = "";

        // Calculate checksum, it is required
        if (getChecksumOption() == TriStateOption.DEFAULT || getChecksumOption() == TriStateOption.YES) {
            // Build check digit
            final CheckDigitCalculator checksumCalculator = new ChecksumCalculatorFactory().createChecksum(
                    getOptions().getContext(), processedText);
            // Without a check digit the length stays odd and the pairing loop reads past the end.
            if (checksumCalculator != null) {
                String checkDigit = checksumCalculator.calculate();

                if (checkDigit != null) {
                    setChecksumText(checkDigit);

                    // Add check digit to the text
                    processedText = StringUtils.concat(processedText,checkDigit);
                }
            }
        } else {
            // This symbology has no mode without a checksum.
            throw new BarcodeException(StringUtils.format("Unable to use {0} symbology without checksum.",
                    new Object[] { this.getOptions().getContext().toString() }));
        }

        // The display takes the digits after padding and check digit are applied.
        setDisplayText(formatDisplay(processedText));

        // Start the loop and encode each character of input string (2 at
        // once)
        for (int i = 0; i < processedText.length(); i += 2) {
            // Get encoded character pattern for the current code pair plus
            // the next one
            // Splitting into single digits first
            int totalWeight = 10 * ((short)processedText.charAt(i) - 48) +
                    ((short)processedText.charAt(i + 1) - 48);
            // Get next character pattern
            String patternStr = encodeDigitPair(totalWeight);
            patternStr = BarcodeUtil.encodeBarPattern(patternStr);

            // Concatenate pattern to known
            res = StringUtils.concat(res, patternStr);
        }

        // Add start pattern
        res = StringUtils.concat(new String[] { "1010", res });

        // Add stop pattern and return
        return StringUtils.concat(new String[] { res, "201" });
    }

    /**
     * Used to format 2of5 final string
     * 
     * @param input  String to be formated
     */
    protected String formatDisplay(String input) {
        // Only 12-character text gets the grouped layout; "12345678901X" becomes "12.345 678.901
        // X".
        if (input.length() != 12) {
            // Message format is wrong
            return input;
        }

        // Build drawtext to add in label: DD.DDD DDD.DDD D
        TextBuffer ss = new TextBuffer(input.length() + 4);
        // substring takes a start and a length here, not an end index.
        ss.append(StringUtils.substring(input, 0, 2));
        ss.appendChar('.');
        ss.append(StringUtils.substring(input, 2, 3));
        ss.appendChar(' '); // Add space

        ss.append(StringUtils.substring(input, 5, 3));
        ss.appendChar('.');
        ss.append(StringUtils.substring(input, 8, 3));
        ss.appendChar(' '); // Add space

        ss.appendChar(input.charAt(11)); // Check digit

        return ss.toString();
    }

    /**
     * The first digit of the pair supplies the odd elements and the second the even ones; 47 gives
     * "nnnnwnnwww".
     */
    private String encodeDigitPair(int totalWeight) {
        String res = "";
        String posPattern = patterns[totalWeight / 10];
        String barPattern = patterns[totalWeight % 10];

        int len = posPattern.length();
        for (int i = 0; i < len; i++) {
            res = StringUtils.concat(new String[] { res, CharHelper.charToString(posPattern.charAt(i)), CharHelper.charToString(barPattern.charAt(i)) });
        }
        return res;
    }
}
