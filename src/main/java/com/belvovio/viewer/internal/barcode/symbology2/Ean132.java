/*
 * Picks one of three layouts from the digits in the codetext, normalizes the text to that layout,
 * encodes it through the inherited ChecksumCodecBase and formats the display text to suit the
 * layout. Layout 0 gives 18 digits shown in dotted groups. Layout 1 places 8 digits and a check
 * digit between "R" plus a language letter and "CH", shown in spaced groups. Layout 2 keeps a
 * four-digit reserved value. detectType and encodeVariant must agree on the layout numbers.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.engine.core.BarcodeException;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.ReadOptions;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.barcode2.CharUtil;

/**
 * Encodes codetext in one of three layouts (18 digits, 8 or 9 digits, reserved 4 digit prefixes).
 */
public class Ean132 extends ChecksumCodecBase {
    /**
     * These four-digit values select layout 2; they count only when they match all of the
     * codetext's digits, not as a leading prefix.
     */
    private final ArrayList2<String> reservedPrefixes;

    /**
     * Constructor
     *
     * @param opt Writing options.
     */
    public Ean132(ReadOptions opt) {
        super(opt);
        reservedPrefixes = new ArrayList2<String>();
        reservedPrefixes.add("0327");
        reservedPrefixes.add("0322");
        reservedPrefixes.add("0340");
        reservedPrefixes.add("0341");
        reservedPrefixes.add("0610");
        reservedPrefixes.add("1007");
        reservedPrefixes.add("2512");
        reservedPrefixes.add("0328");
        reservedPrefixes.add("0470");
        reservedPrefixes.add("0203");
    }

    private int detectType(String codetext) {
        String keepDigits = CharUtil.keepDigits(codetext);
        // Only the digits decide the layout, so "RN12345678CH" reduces to 8 digits and gets layout
        // 1.
        if (reservedPrefixes.contains(keepDigits)) {
            return 2;
        }

        if (keepDigits.length() == 8 || keepDigits.length() == 9) {
            return 1;
        }
        return 0;
    }

    /**
     * Normalizes codetext for the given layout
     *
     * @param codetext - CodeText to write
     * @param val      - layout type as returned by detectType
     * @return String formatted CodeText
     */
    public String encodeVariant(String codetext, int val) {

        String formattedCodetext = "";

        switch (val) {
            case 0:
                // Layout 0 is the fallback for any other digit count and normalizes to 18 digits.
                formattedCodetext = BarcodeUtil.padChars(codetext, BarcodeUtil.digits, 18);
                break;

            case 1: //8,9
                String languageChar = "";
                // "CH" is removed first so its letters are not taken as the language letter; the
                // first letter other than 'R', in upper case, wins, and "N" is used when there is
                // none.
                char[] codetext2 = StringUtils.toCharArray(StringUtils.replace(codetext, "CH", ""));
                for (char curCodetext2 : codetext2) {
                    char tempChar = Character.toUpperCase(curCodetext2);
                    if (tempChar != 'R' && CharUtil.isLetterCase(tempChar, true)) {
                        languageChar = CharHelper.charToString(tempChar);
                        break;
                    }
                }
                if ("".equals(languageChar)) {
                    languageChar = "N";
                }

                formattedCodetext = BarcodeUtil.padChars(codetext, "0123456789", 8);
                // A check digit is appended only when a calculator exists for the context and
                // returns a value.
                CheckDigitCalculator checkSum = new ChecksumCalculatorFactory().createChecksum(getOptions().getContext(), formattedCodetext);
                if (checkSum != null) {
                    String check = checkSum.calculate();
                    if (check != null) {
                        setCheckDigit(check);
                        formattedCodetext = StringUtils.concat(formattedCodetext, check);
                    }
                }
                formattedCodetext = StringUtils.concat(new String[]{"R", languageChar, formattedCodetext});
                formattedCodetext = StringUtils.concat(formattedCodetext, "CH");
                break;

            case 2:
                formattedCodetext = BarcodeUtil.padChars(codetext, "0123456789", 4);
                break;

        }

        // A result that differs from the input throws only when getUseCache() is true; an unknown
        // layout number leaves the result empty, so it differs from any non-empty input.
        if (!StringUtils.equal(formattedCodetext, codetext)) {
            if (getOptions().getUseCache()) {
                throw new BarcodeException(getErrorMessage());
            }
        }

        return formattedCodetext;

    }

    /**
     * Writes the barcode in binary form
     *
     * @param codetext Text to encode
     * @return Binary barcode pattern
     */
    @Override
    public String encode(String codetext) {
        int type = detectType(codetext);
        codetext = encodeVariant(codetext, type);
        String result = super.encode(codetext);
        // Dots go at indexes 2, 5 and 12 of the growing string, so "123456789012345678" shows as
        // "12.34.567890.12345678".
        if (type == 0) {
            codetext = StringUtils.insert(codetext, 2, ".");
            codetext = StringUtils.insert(codetext, 5, ".");
            codetext = StringUtils.insert(codetext, 12, ".");
            setDisplayText(codetext);
        } else if (type == 1) {
            // With a one-character check digit c, "RN12345678cCH" becomes "RN 123 456 78c CH";
            // each insert index counts the spaces already added.
            codetext = StringUtils.insert(codetext, 2, " ");
            codetext = StringUtils.insert(codetext, 6, " ");
            codetext = StringUtils.insert(codetext, 10, " ");
            codetext = StringUtils.insert(codetext, 14, " ");
            setDisplayText(codetext);
        } else {
            setDisplayText(codetext);
        }
        return result;
    }

}
