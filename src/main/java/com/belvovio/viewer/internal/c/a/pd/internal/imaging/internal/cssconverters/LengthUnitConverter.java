/*
 * Maps the LengthUnit enum to and from its unit suffixes, covering lengths, angles, times,
 * frequencies, resolutions, percent and an empty no-unit case. format switches on the enum's
 * numeric value, and tryParse normalizes the text, looks it up in the keyword table and writes the
 * match into result[0]. The two directions number the units differently: format puts the empty
 * unit at value 0 and percent at 1, while the table holds them at positions 19 and 18.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.LengthUnit;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class LengthUnitConverter extends EnumConverter<LengthUnit> {
    /**
     * Positions here feed tryParse's case labels, not format's. For example, "px" is position 2
     * and maps to LengthUnit.Px, whose value in format is 4. The final empty entry is what
     * tryParse maps to LengthUnit.None, so it must keep its slot.
     */
    private static final KeywordTable keywords = new KeywordTable(
                "em",
            "ex",
            "px",
            "cm",
            "mm",
            "in",
            "pt",
            "pc",
            "deg",
            "rad",
            "grad",
            "ms",
            "s",
            "hz",
            "khz",
            "dpi",
            "dpcm",
            "dppx",
            "%",
            "");

    @Override
    public String format(LengthUnit value) {
        // A null value fails here with a NullPointerException before any case is tried, and
        // numbers outside 0 to 19 throw ArgumentException.
        switch (value.getValue()) {
        case 0:
            return StringUtils.EMPTY;
        case 1:
            return "%";
        case 2:
            return "em";
        case 3:
            return "ex";
        case 4:
            return "px";
        case 5:
            return "cm";
        case 6:
            return "mm";
        case 7:
            return "in";
        case 8:
            return "pt";
        case 9:
            return "pc";
        case 10:
            return "deg";
        case 11:
            return "rad";
        case 12:
            return "grad";
        case 13:
            return "ms";
        case 14:
            return "s";
        // Hz and kHz are written with capitals while the table holds the lowercase forms, so
        // parsing them back depends on what StringUtils.normalize does to case.
        case 15:
            return "Hz";
        case 16:
            return "kHz";
        case 17:
            return "dpi";
        case 18:
            return "dpcm";
        case 19:
            return "dppx";
        default:
            throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, LengthUnit[] result) {
        // When nothing matches, the method returns false and leaves result[0] as it was.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
        case 0:
            result[0] = LengthUnit.Em;
            return true;
        case 1:
            result[0] = LengthUnit.Ex;
            return true;
        case 2:
            result[0] = LengthUnit.Px;
            return true;
        case 3:
            result[0] = LengthUnit.Cm;
            return true;
        case 4:
            result[0] = LengthUnit.Mm;
            return true;
        case 5:
            result[0] = LengthUnit.In;
            return true;
        case 6:
            result[0] = LengthUnit.Pt;
            return true;
        case 7:
            result[0] = LengthUnit.Pc;
            return true;
        case 8:
            result[0] = LengthUnit.Deg;
            return true;
        case 9:
            result[0] = LengthUnit.Rad;
            return true;
        case 10:
            result[0] = LengthUnit.Grad;
            return true;
        case 11:
            result[0] = LengthUnit.Ms;
            return true;
        case 12:
            result[0] = LengthUnit.S;
            return true;
        case 13:
            result[0] = LengthUnit.Hz;
            return true;
        case 14:
            result[0] = LengthUnit.KHz;
            return true;
        case 15:
            result[0] = LengthUnit.Dpi;
            return true;
        case 16:
            result[0] = LengthUnit.Dpcm;
            return true;
        case 17:
            result[0] = LengthUnit.Dppx;
            return true;
        case 18:
            result[0] = LengthUnit.Percent;
            return true;
        case 19:
            result[0] = LengthUnit.None;
            return true;
        default:
            return false;
        }
    }
}
