/*
 * Converts CSS unit values to the unit text written after a number, and that text back to a unit.
 * format switches on the enum's numeric value, with 0 giving an empty string and 1 giving "%", and
 * rejects any other number with ArgumentException. tryParse lowercases the text, looks it up in
 * the units list and stores the matching constant in result[0].
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.engine.impl.internal.valueset.PathOperation;

class CssUnitConverter extends EnumConverter<PathOperation> {
    /**
     * This list order, not format's numbering, drives tryParse. It runs lengths, angles, times,
     * frequencies and resolutions, then "%" at index 18 and the empty string last at 19.
     * Frequencies are stored in lowercase because input is lowercased before the lookup.
     */
    private static final StringIndex units = new StringIndex(
        "em", "ex", "px", "cm", "mm", "in", "pt", "pc",
        "deg", "rad", "grad",
        "ms", "s",
        "hz", "khz",
        "dpi", "dpcm", "dppx",
        "%", "");

    @Override
    public String format(PathOperation value) {
        switch (value.getValue()) {
            case 0: {
                // Value 0 is written with no suffix at all.
                return StringHelper.EMPTY;
            }
            case 1: {
                return "%";
            }
            case 2: {
                return "em";
            }
            case 3: {
                return "ex";
            }
            case 4: {
                return "px";
            }
            case 5: {
                return "cm";
            }
            case 6: {
                return "mm";
            }
            case 7: {
                return "in";
            }
            case 8: {
                return "pt";
            }
            case 9: {
                return "pc";
            }
            case 10: {
                return "deg";
            }
            case 11: {
                return "rad";
            }
            case 12: {
                return "grad";
            }
            case 13: {
                return "ms";
            }
            case 14: {
                return "s";
            }
            case 15: {
                // Frequencies are written as "Hz" and "kHz", but the list holds "hz" and "khz".
                // Parsing still accepts the written form because input is lowercased first: "kHz"
                // becomes "khz" at index 14, giving KHZ.
                return "Hz";
            }
            case 16: {
                return "kHz";
            }
            case 17: {
                return "dpi";
            }
            case 18: {
                return "dpcm";
            }
            case 19: {
                return "dppx";
            }
            default: {
                throw new ArgumentException("value");
            }
        }
    }

    @Override
    public boolean tryParse(String value, PathOperation[] result) {
        // Any index outside 0–19 falls through every case, so result[0] keeps its previous content
        // and false is returned.
        switch (units.indexOf(StringHelper.toLowerInvariant(value))) {
            case 0: {
                result[0] = PathOperation.EM;
                return true;
            }
            case 1: {
                result[0] = PathOperation.EX;
                return true;
            }
            case 2: {
                result[0] = PathOperation.PX;
                return true;
            }
            case 3: {
                result[0] = PathOperation.CM;
                return true;
            }
            case 4: {
                result[0] = PathOperation.MM;
                return true;
            }
            case 5: {
                result[0] = PathOperation.IN;
                return true;
            }
            case 6: {
                result[0] = PathOperation.PT;
                return true;
            }
            case 7: {
                result[0] = PathOperation.PC;
                return true;
            }
            case 8: {
                result[0] = PathOperation.DEG;
                return true;
            }
            case 9: {
                result[0] = PathOperation.RAD;
                return true;
            }
            case 10: {
                result[0] = PathOperation.GRAD;
                return true;
            }
            case 11: {
                result[0] = PathOperation.MS;
                return true;
            }
            case 12: {
                result[0] = PathOperation.S;
                return true;
            }
            case 13: {
                result[0] = PathOperation.HZ;
                return true;
            }
            case 14: {
                result[0] = PathOperation.KHZ;
                return true;
            }
            case 15: {
                result[0] = PathOperation.DPI;
                return true;
            }
            case 16: {
                result[0] = PathOperation.DPCM;
                return true;
            }
            case 17: {
                result[0] = PathOperation.DPPX;
                return true;
            }
            case 18: {
                result[0] = PathOperation.PERCENTAGE;
                return true;
            }
            // Index 19 is the empty string, so text that lowercases to an empty string parses to
            // NONE and returns true, not false.
            case 19: {
                result[0] = PathOperation.NONE;
                return true;
            }
        }
        return false;
    }
}
