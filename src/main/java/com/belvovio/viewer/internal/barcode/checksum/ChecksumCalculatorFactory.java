/*
 * Picks the check-digit calculator for a barcode symbology and wraps the given text in it.
 * createChecksum screens out null or blank text, then hands off to createCalculator. That method
 * compares the symbology against the Symbologies constants in a fixed order and builds the first
 * matching CheckDigitCalculator. The caller then runs that object's calculate() to get the check
 * characters. Several symbologies share one calculator class, and needsExtraChecksum is a separate
 * static lookup that builds nothing.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * Holds no state, so one instance can serve any number of calls.
 */
public class ChecksumCalculatorFactory {
    public ChecksumCalculatorFactory() {
    }

    /**
     * Returns null instead of a calculator when the text is null, empty or only whitespace as
     * judged by StringUtils.trim, so callers must check for null before calling calculate().
     * Otherwise the isExcluded test runs and the choice goes to createCalculator, which throws
     * ArgumentException2 for a symbology it does not know.
     */
    public CheckDigitCalculator createChecksum(BarcodeType symbology, String text) {
        if (text == null || "".equals(StringUtils.trim(text))) {
            return null;
        }
        if (isExcluded(symbology)) {
            return null;
        }

        return createCalculator(symbology, text);
    }

    /**
     * Walks an if-else chain of equals comparisons, so the first matching constant decides the
     * class. The text goes into the constructor unchanged and nothing is computed here. A null
     * symbology with non-blank text causes a NullPointerException on the first equals call.
     */
    private static CheckDigitCalculator createCalculator(BarcodeType symbology, String text) {
        CheckDigitCalculator calculator = null;
        // Repeats the blank-text test, so this method also returns null rather than building a
        // calculator when it is given blank text.
        if (text != null && !"".equals(StringUtils.trim(text))) {

            if (symbology.equals(Symbologies.MOD11)) {
                calculator = new Mod11Checksum(text);
            } else if (symbology.equals(Symbologies.CODE39_STRING)) {
                calculator = new Code39StringCheckDigit(text);
            } else if (symbology.equals(Symbologies.CODE39)) {
                calculator = new Code39CheckDigit(text);
            } else if (symbology.equals(Symbologies.CODE93_EXTENDED)) {
                calculator = new Code93ExtendedChecksum(text);
            } else if (symbology.equals(Symbologies.CODE93)) {
                calculator = new Code93Checksum(text);
            } else if (symbology.equals(Symbologies.CODE128)) {
                calculator = new Code128Checksum(text);
            } else if (symbology.equals(Symbologies.CODE128_SUBSET)) {
                calculator = new Code128SubsetChecksum(text);
            } else if (symbology.equals(Symbologies.EAN18)) {
                calculator = new Ean18CheckDigit(text);
            } else if (symbology.equals(Symbologies.GLN13)) {
                calculator = new Gln13CheckDigit(text);
            } else if (symbology.equals(Symbologies.EAN14)) {
                calculator = new Ean14CheckDigit(text);
            } else if (symbology.equals(Symbologies.CODE128_B)) {
                calculator = new Code128BChecksum(text);
            } else if (symbology.equals(Symbologies.UPC12)) {
                calculator = new Upc12CheckDigit(text);
            } else if (symbology.equals(Symbologies.SSCC18)) {
                calculator = new Sscc18CheckDigit(text);
            } else if (symbology.equals(Symbologies.SSCC20)) {
                calculator = new Sscc20CheckDigit(text);
            } else if (symbology.equals(Symbologies.ISBN)) {
                calculator = new IsbnChecksum(text);
            } else if (symbology.equals(Symbologies.CODE11_ALT)) {
                calculator = new Code11AltChecksum(text);
            } else if (symbology.equals(Symbologies.CODE25)) {
                calculator = new Code25Checksum(text);
            } else if (symbology.equals(Symbologies.GTIN13)) {
                calculator = new Gtin13CheckDigit(text);
            } else if (symbology.equals(Symbologies.CODE39_EXT)) {
                calculator = new Code39ExtChecksum(text);
            } else if (symbology.equals(Symbologies.UPC11)) {
                calculator = new Upc11CheckDigit(text);
            } else if (symbology.equals(Symbologies.MSI2)) {
                calculator = new Msi2Checksum(text);
            } else if (symbology.equals(Symbologies.CODE2OF5)) {
                calculator = new Code2of5Checksum(text);
            } else if (symbology.equals(Symbologies.CODE39_CHECKSUM)) {
                calculator = new Code39Checksum(text);
            } else if (symbology.equals(Symbologies.CODE11)) {
                calculator = new Code11Checksum(text);
            } else if (symbology.equals(Symbologies.MOD10_SPLIT)) {
                calculator = new Mod10SplitCheckDigit(text);
            } else if (symbology.equals(Symbologies.VIN)) {
                calculator = new VinCheckDigit(text);
            } else if (symbology.equals(Symbologies.MOD10_WEIGHTS49)) {
                calculator = new Mod10Weights49CheckDigit(text);
            } else if (symbology.equals(Symbologies.MOD10_WEIGHTS49_ALT)) {
                calculator = new Mod10Weights49AltCheckDigit(text);
            } else if (symbology.equals(Symbologies.WEIGHTED_MOD10)) {
                calculator = new WeightedMod10Checksum(text);
            } else if (symbology.equals(Symbologies.MOD11_CHECK_DIGIT)) {
                calculator = new Mod11CheckDigit(text);
            } else if (symbology.equals(Symbologies.CODE128_ALT)) {
                calculator = new Code128Alt(text);
            } else if (symbology.equals(Symbologies.UCC14_A) || symbology.equals(Symbologies.UCC14_B)) {
                calculator = new Ucc14CheckDigit(text);
            } else if (symbology.equals(Symbologies.GS1_128)) {
                calculator = new Gs1128CheckDigit(text);
            } else if (symbology.equals(Symbologies.EAN8)) {
                calculator = new Ean8CheckDigit(text);
            } else if (symbology.equals(Symbologies.EAN12)) {
                calculator = new Ean12CheckDigit(text);
            } else if (symbology.equals(Symbologies.MOD11_WEIGHTED)) {
                calculator = new Mod11WeightedCheckDigit(text);
            } else if (symbology.equals(Symbologies.MOD107)) {
                calculator = new Mod107Checksum(text);
            } else if (symbology.equals(Symbologies.LUHN)) {
                calculator = new LuhnChecksum(text);
            } else if (symbology.equals(Symbologies.MULTI_MODE)) {
                calculator = new MultiModeCheckDigit(text);
            } else if (symbology.equals(Symbologies.DUAL_A_CODE39_STRING)) {
                calculator = new Code39StringCheckDigit(text);
            } else if (symbology.equals(Symbologies.DUAL_A_CODE128)) {
                calculator = new Code128Checksum(text);
            } else if (symbology.equals(Symbologies.DUAL_B_CODE39_STRING)) {
                calculator = new Code39StringCheckDigit(text);
            } else if (symbology.equals(Symbologies.DUAL_B_CODE128)) {
                calculator = new Code128Checksum(text);
            } else {
                // Any symbology not matched above is rejected, so a new Symbologies constant needs
                // its own branch here or every request for it fails.
                throw new ArgumentException2("Checksum calculator - unexpected symbology.");
            }
        }
        return calculator;
    }

    private static boolean isExcluded(BarcodeType symbology) {
        return false;
    }

    /**
     * Returns true only for the symbologies named in this expression, compared with equals, and
     * false for all others. It neither builds a calculator nor consults createCalculator, so a
     * change to one list does not affect the other. A null argument throws NullPointerException.
     */
    public static boolean needsExtraChecksum(BarcodeType symbology) {
        return (symbology.equals(Symbologies.CODE93_EXTENDED) || symbology.equals(Symbologies.CODE93) || symbology.equals(Symbologies.CODE128) || symbology.equals(Symbologies.CODE128_SUBSET) || symbology.equals(Symbologies.EAN14) || symbology.equals(Symbologies.CODE128_B) || symbology.equals(Symbologies.UPC12) || symbology.equals(Symbologies.MOD11_WEIGHTED) || symbology.equals(Symbologies.CODE128_ALT) || symbology.equals(Symbologies.GLN13) || symbology.equals(Symbologies.EAN18) || symbology.equals(Symbologies.GLN13) || symbology.equals(Symbologies.SSCC18) || symbology.equals(Symbologies.SSCC20) || symbology.equals(Symbologies.ISBN));
    }
}
