/*
 * Converts between page size keywords and constants of the Gradient enum, such as Gradient.A4 and
 * Gradient.Letter. format turns the enum's numeric value into text. tryParse normalizes the input,
 * finds its index in the keyword table and writes the constant for that index into result[0],
 * returning false on no match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.Gradient;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class PageSizeConverter extends EnumConverter<Gradient> {
    /**
     * Index order matches format's numbering, so a5 is 0 and ledger is 7 in both directions. A new
     * size must go in the same spot in this table and in both switches.
     */
    private static final KeywordTable keywords = new KeywordTable(
                "a5",
            "a4",
            "a3",
            "b5",
            "b4",
            "letter",
            "legal",
            "ledger");

    @Override
    public String format(Gradient value) {
        // The ISO sizes come out in uppercase, such as "A4", while the table keeps "a4", so
        // reading the output back relies on how normalize handles case.
        switch (value.getValue()) {
        case 0:
            return "A5";
        case 1:
            return "A4";
        case 2:
            return "A3";
        case 3:
            return "B5";
        case 4:
            return "B4";
        case 5:
            return "letter";
        case 6:
            return "legal";
        case 7:
            return "ledger";
        default:
            throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Gradient[] result) {
        switch (keywords.indexOf(StringUtils.normalize(text))) {
        case 0:
            result[0] = Gradient.A5;
            return true;
        case 1:
            result[0] = Gradient.A4;
            return true;
        case 2:
            result[0] = Gradient.A3;
            return true;
        case 3:
            result[0] = Gradient.B5;
            return true;
        case 4:
            result[0] = Gradient.B4;
            return true;
        case 5:
            result[0] = Gradient.Letter;
            return true;
        case 6:
            result[0] = Gradient.Legal;
            return true;
        case 7:
            result[0] = Gradient.Ledger;
            return true;
        default:
            return false;
        }
    }
}
