/*
 * Builds a record of type 140 with a 4-byte payload: bytes 0 to 1 hold a language code and bytes 2
 * to 3 a country code. A zero argument means unset. The language code is then derived from the
 * default units' language, and the country code from the current culture's name, falling back to
 * the language code.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.runtime.system.globalization.Culture;
import com.belvovio.viewer.internal.shapes.runtime.system.globalization.DefaultUnits;
import com.belvovio.viewer.internal.shapes.runtime.lang.util.KeywordIndex;

class LanguageRecord extends DataRecord2 {

    /**
     * Index 0 marks the culture name that forces country code 32; index 1 maps to 34, index 2 to
     * 49 and indexes 3 to 6 to 33.
     */
    private static final KeywordIndex LANGUAGE_INDEX = new KeywordIndex("BEL", "spa", "deu", "fra", "fre", "frm", "fro");

    public LanguageRecord(int languageCode, int countryCode) {
        final int LANGUAGE_CODE_UNDEFINED = 0;
        final int RECORD_LENGTH = 4;

        DefaultUnits units = null;
        Culture culture;

        setTypeFromInt(140);
        setDataLengthFromInt(RECORD_LENGTH);

        data = new byte[RECORD_LENGTH];

        boolean languageCodeNotSet = (languageCode == LANGUAGE_CODE_UNDEFINED);
        // The units are fetched at most once; the country branch reuses them if the language
        // branch already loaded them.
        if (languageCodeNotSet) {
            units = DefaultUnits.getDefault();
            languageCode = getLanguageCode(units);
        }
        // Only the first two bytes of the converted value are copied, so the code must fit the two
        // bytes that hold it.
        System.arraycopy(ByteConverter2.toBytes(languageCode), 0, data, 0, 2);

        boolean countryCodeNotSet = (countryCode == LANGUAGE_CODE_UNDEFINED);
        if (countryCodeNotSet) {

            if (units == null)
                units = DefaultUnits.getDefault();

            culture = Culture.getCurrent();
            countryCode = getCountryCode(culture, units);
        }
        System.arraycopy(ByteConverter2.toBytes(countryCode), 0, data, 2, 2);
    }

    /**
     * Returns 32 when the culture name matches index 0 and the language code otherwise. Any
     * exception, including one from reading the culture name, also falls back to the language
     * code.
     */
    private int getCountryCode(Culture culture, DefaultUnits units) {
        int countryCode;
        try {
            // The culture may require a specific country code;
            // otherwise the code derived from the language is used.
            switch (LANGUAGE_INDEX.indexOf(culture.getName())) {
                case 0:
                    countryCode = 32;
                    break;
                default:
                    countryCode = getLanguageCode(units);
                    break;
            }
            return countryCode;

        } catch (Exception e) {
            return getLanguageCode(units);
        }
    }

    private int getLanguageCode(DefaultUnits units) {
        final int ENGLISH = 1;
        final int SEMICOLON = 33;
        final int COMMA = 34;
        final int GERMAN = 49;

        // Example: a units language of "deu" has index 2 and yields 49. A language outside the
        // list falls through to 1.
        switch (LANGUAGE_INDEX.indexOf(units.getLanguage())) {
            case 1: // ES
                return COMMA;
            case 2: // DE
                return GERMAN;
            case 3: // French
            case 4:
            case 5:
            case 6:
                return SEMICOLON;
        }
        return ENGLISH;
    }

}
