/*
 * Converts CSS unit suffixes between text and CssUnit constants. The units cover lengths and also
 * angles, times, frequencies, resolutions, the percent sign and an empty suffix. Parsing passes
 * the token through Strings.normalize, finds its position in a twenty-entry list and stores the
 * mapped constant in the caller's array. Formatting switches on the constant's numeric code. The
 * two directions are numbered differently, so each switch must be read and edited against its own
 * table.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.CssUnit;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class LengthUnitConverter extends KeywordConverter {
    /**
     * Parse positions do not match the format codes. "em" is position 0 here and gives CssUnit.EM,
     * but toKeyword returns "em" for code 2. Codes 0 and 1 there give Strings.EMPTY and "%", whose
     * entries here are at positions 18 and 19.
     */
    private static final StringIndexMap lengthUnitKeywords = new StringIndexMap(new String[]{"em", "ex", "px", "cm", "mm", "in", "pt", "pc", "deg", "rad", "grad", "ms", "s", "hz", "khz", "dpi", "dpcm", "dppx", "%", ""});

    public String toKeyword(CssUnit value) {
        // Codes 0 through 19 are valid. This numbering puts the empty suffix and "%" first, unlike
        // the parse list, so, for example, code 4 formats as "px" while "px" parses from list
        // position 2.
        switch (value.getValue()) {
            case 0:
                return Strings.EMPTY;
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
            case 15:
                // The output is mixed case ("Hz", "kHz") while the list holds "hz" and "khz". A
                // formatted value parses back only if Strings.normalize maps it onto the lowercase
                // entry.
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
                throw new ArgumentException2("value");
        }
    }

    public boolean parseKeyword(String token, CssUnit[] value) {
        // Only positions 0 through 19 map to a unit. Anything else throws ArgumentException2
        // rather than returning false.
        switch (lengthUnitKeywords.indexOf(Strings.normalize(token))) {
            case 0:
                value[0] = CssUnit.EM;
                return true;
            case 1:
                value[0] = CssUnit.EX;
                return true;
            case 2:
                value[0] = CssUnit.PX;
                return true;
            case 3:
                value[0] = CssUnit.CM;
                return true;
            case 4:
                value[0] = CssUnit.MM;
                return true;
            case 5:
                value[0] = CssUnit.IN;
                return true;
            case 6:
                value[0] = CssUnit.PT;
                return true;
            case 7:
                value[0] = CssUnit.PC;
                return true;
            case 8:
                value[0] = CssUnit.DEG;
                return true;
            case 9:
                value[0] = CssUnit.RAD;
                return true;
            case 10:
                value[0] = CssUnit.GRAD;
                return true;
            case 11:
                value[0] = CssUnit.MS;
                return true;
            case 12:
                value[0] = CssUnit.S;
                return true;
            case 13:
                value[0] = CssUnit.HZ;
                return true;
            case 14:
                value[0] = CssUnit.KHZ;
                return true;
            case 15:
                value[0] = CssUnit.DPI;
                return true;
            case 16:
                value[0] = CssUnit.DPCM;
                return true;
            case 17:
                value[0] = CssUnit.DPPX;
                return true;
            case 18:
                value[0] = CssUnit.PERCENTAGE;
                return true;
            case 19:
                value[0] = CssUnit.NONE;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parseValue(String token, EnumValue[] value) {
        // Requires the runtime array type to be CssUnit[]; otherwise the cast throws
        // ClassCastException.
        return parseKeyword(token, (CssUnit[]) value);
    }

    @Override
    public String formatValue(EnumValue value) {
        return toKeyword((CssUnit) value);
    }
}
