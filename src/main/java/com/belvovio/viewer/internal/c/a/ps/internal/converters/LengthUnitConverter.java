/*
 * Converts CSS-style unit suffixes to and from UnitType values. tryParse normalizes the suffix,
 * finds its index in unitNames and stores the matching constant in value[0]. format switches on
 * the value's integer code. The two use different numberings: format puts none at code 0, percent
 * at 1 and em at 2, while the table starts with em at 0 and ends with "%" at 18 and the empty
 * entry at 19.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.render.ps.internal.style.UnitType;

class LengthUnitConverter extends AbstractKeywordConverter<UnitType> {

    /**
     * Positions here are tryParse's indexes, so "px" at index 2 parses to UnitType.PX, and the
     * final empty entry maps to NONE.
     */
    private static final com.belvovio.viewer.internal.core.render.ps.internal.lookup.FunctionNameTable unitNames = new com.belvovio.viewer.internal.core.render.ps.internal.lookup.FunctionNameTable(
		"em", "ex", "px", "cm", "mm", "in", "pt", "pc", "deg", "rad", "grad", "ms", "s", "hz", "khz", "dpi", "dpcm",
            "dppx", "%", "");

    /**
     * For em through dppx, format's code is the table index plus two: "px" is code 4 but table
     * index 2, and "dppx" is code 19 but index 17. Codes outside 0 to 19 throw ArgumentException.
     */
    @Override
    public String format(UnitType unit) {
        switch (unit.getValue()) {
            case 0:
                return StringFormatter.EMPTY;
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
            // Frequency units are written here as "Hz" and "kHz", while the table lists them in
            // lower case as "hz" and "khz".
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
    public boolean tryParse(String keyword, UnitType[] value) {
        // A match writes value[0], so the caller's array needs at least one slot; any index
        // outside 0 to 19 returns false and leaves value[0] unchanged.
        switch (unitNames.indexOf(StringFormatter.normalizeKeyword(keyword))) {
            case 0:
                value[0] = UnitType.EM;
                break;
            case 1:
                value[0] = UnitType.EX;
                break;
            case 2:
                value[0] = UnitType.PX;
                break;
            case 3:
                value[0] = UnitType.CM;
                break;
            case 4:
                value[0] = UnitType.MM;
                break;
            case 5:
                value[0] = UnitType.IN;
                break;
            case 6:
                value[0] = UnitType.PT;
                break;
            case 7:
                value[0] = UnitType.PC;
                break;
            case 8:
                value[0] = UnitType.DEG;
                break;
            case 9:
                value[0] = UnitType.RAD;
                break;
            case 10:
                value[0] = UnitType.GRAD;
                break;
            case 11:
                value[0] = UnitType.MS;
                break;
            case 12:
                value[0] = UnitType.S;
                break;
            case 13:
                value[0] = UnitType.HZ;
                break;
            case 14:
                value[0] = UnitType.KHZ;
                break;
            case 15:
                value[0] = UnitType.DPI;
                break;
            case 16:
                value[0] = UnitType.DPCM;
                break;
            case 17:
                value[0] = UnitType.DPPX;
                break;
            case 18:
                value[0] = UnitType.PERCENT;
                break;
            case 19:
                value[0] = UnitType.NONE;
                break;
            default:
                return false;
        }
        return true;
    }

}
