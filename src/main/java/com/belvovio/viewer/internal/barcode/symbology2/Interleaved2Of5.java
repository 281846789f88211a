/*
 * Encodes digits as Interleaved 2 of 5. normalize fixes the digit count by runtime subtype, and
 * encode adds a leading zero and an optional check digit so the digits form pairs. Each pair
 * becomes one interleaved ten-character pattern, which BarcodeUtil.encodeBarPattern converts, and
 * the result is wrapped in fixed prefix and suffix strings. Subtypes change only the display text,
 * through combine, which in this class returns just the start guard.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.engine.core.BarcodeException;
import com.belvovio.viewer.internal.barcode.checksum.CheckDigitCalculator;
import com.belvovio.viewer.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.barcode2.BarcodeUtil;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;

public class Interleaved2Of5 extends BarcodeSymbology {
    /**
     * Ten five-character patterns indexed by digit, each with exactly two 'w'.
     */
    private final String[] digitPatterns = new String[]{
            "nnwwn",
            "wnnnw",
            "nwnnw",
            "wwnnn",
            "nnwnw",
            "wnwnn",
            "nwwnn",
            "nnnww",
            "wnnwn",
            "nwnwn"
    };

    /**
     * Constructor
     *
     * @param opt Writing options.
     */
    public Interleaved2Of5(BaseOptions opt) {
        super(opt);
    }

    /**
     * Keeps only digits, padded to the length of the concrete subtype; throws when the codetext had to be
     * changed and the options ask for it.
     *
     * @param codetext Text to normalize
     * @return Normalized codetext
     */
    @Override
    protected String normalize(String codetext) {
        String correctedCodetext = StringUtils.EMPTY;
        // Each isInstance test may overwrite the one before; the Itf6 test comes last, so an
        // object matched by both the Itf14 and Itf6 tests is padded to 5 digits.
        if (CharFactory.isInstance(this, ArcTo.class)) {
            correctedCodetext = BarcodeUtil.padChars(codetext, BarcodeUtil.digits, 9);
        }

        if (CharFactory.isInstance(this, Itf14.class)) {
            correctedCodetext = BarcodeUtil.padChars(codetext, BarcodeUtil.digits, 13);
        }

        if (CharFactory.isInstance(this, Itf6.class)) {
            correctedCodetext = BarcodeUtil.padChars(codetext, BarcodeUtil.digits, 5);
        }

        // An object that matches none of the tests keeps only the digits of its codetext, with no
        // fixed length.
        if (StringUtils.equal(correctedCodetext, StringUtils.EMPTY)) {
            correctedCodetext = BarcodeUtil.filterChars(codetext, BarcodeUtil.digits);
        }

        if (!StringUtils.equal(correctedCodetext, codetext)) {
            if (getOptions().getUseCache()) {
                throw new BarcodeException(getErrorMessage());
            }
        }

        return correctedCodetext;
    }

    /**
     * Writes Interleaved 2 of 5 barcode in binary form
     *
     * @param codetext Text to encode
     * @return Binary barcode pattern
     */
    @Override
    public String encode(String codetext) {

        codetext = normalize(codetext);
        setDisplayText(codetext);

        boolean useItf6 = getOptions().getContext().equals(Symbologies.ITF6);
        boolean useItf14 = getOptions().getContext().equals(Symbologies.ITF14);
        boolean useOpc = getOptions().getContext().equals(Symbologies.OPC);

        boolean isEven = false;
        // A check digit is added when the option is YES, or when it is DEFAULT and the context is
        // ITF14, ITF6 or OPC.
        if (getChecksumOption() == TriStateOption.YES || ((useItf14 && getChecksumOption() == TriStateOption.DEFAULT)) ||
                ((useItf6 && getChecksumOption() == TriStateOption.DEFAULT)) || ((useOpc && getChecksumOption() == TriStateOption.DEFAULT))) {
            isEven = true;
        }
        boolean isOdd = codetext.length() % 2 == 1;

        // Pads with '0' so that the length, plus any check digit added, is even: "12345" stays
        // five digits when a check digit follows but becomes "012345" without one.
        if (isEven == false && isOdd || (isEven && isOdd == false)) {
            codetext = '0' + codetext;
        }

        if (isEven) {
            //Add checksum.
            CheckDigitCalculator checkSum = new ChecksumCalculatorFactory().createChecksum(getOptions().getContext(), codetext);
            if (checkSum != null) {
                String check = checkSum.calculate();
                if (check != null) {
                    setCheckDigit(check);
                    codetext += check;
                }
            }

        }

        // This replaces the digits-only display text set earlier; the base combine returns only
        // the start guard.
        setDisplayText(combine(getStartGuard(), getEndGuard()));

        // Write string
        String barcodeStr = "";
        int i = 0;
        String symbolPattern;
        while (i < codetext.length()) {
            // Reads two digits as one value from 0 to 99, which encodePair splits back apart, so
            // the loop needs an even length.
            symbolPattern = encodePair(((codetext.charAt(i) - 48) * 10) + codetext.charAt(i + 1) - 48);
            barcodeStr += BarcodeUtil.encodeBarPattern(symbolPattern);
            i += 2;
        }

        String symbol = "1010";

        symbol += barcodeStr;

        symbol += "201";

        return symbol;
    }

    public String combine(String start, String end) {
        return start;
    }

    private String encodePair(int val) {
        String res = "";
        String pattern1 = digitPatterns[val / 10];
        String pattern2 = digitPatterns[val % 10];
        // Alternates characters from the two digits' patterns, first digit first: 1 and 2 give
        // "wnnnw" and "nwnnw", which makes "wnnwnnnnww".
        for (int i = 0; i < pattern1.length(); i++) {
            res = StringUtils.concat(new String[]{res, CharHelper.charToString(pattern1.charAt(i)), CharHelper.charToString(pattern2.charAt(i))});
        }
        return res;
    }
}
