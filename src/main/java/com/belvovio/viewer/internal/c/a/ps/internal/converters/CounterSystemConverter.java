/*
 * Converts counter-system keywords to and from CounterSystem values. format turns a value's
 * integer code into its keyword. tryParse normalizes the text, finds its position in a fixed
 * keyword table and stores the matching constant in the caller's one-element array. The table's
 * alphabetical order and format's numeric codes are separate orderings, so a new system needs an
 * entry in the table and in both switches.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.render.ps.internal.model.counters.CounterSystem;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class CounterSystemConverter extends AbstractKeywordConverter<CounterSystem> {

    /**
     * Entry positions are the indexes tryParse switches on, so reordering this list changes which
     * constant each keyword yields; "numeric" sits at index 3 and becomes NUMERIC.
     */
    private static final com.belvovio.viewer.internal.core.render.ps.internal.lookup.FunctionNameTable typeNames = new com.belvovio.viewer.internal.core.render.ps.internal.lookup.FunctionNameTable(
		"additive",
		"alphabetic",
		"non-repeating",
		"numeric",
		"override",
		"repeating",
		"symbolic");

    @Override
    public String format(CounterSystem value) {
        // Codes 0 to 6 follow their own order, not the table's: code 1 gives "numeric" and code 0
        // gives "repeating". Any other code throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "repeating";
            case 1:
                return "numeric";
            case 2:
                return "alphabetic";
            case 3:
                return "symbolic";
            case 4:
                return "additive";
            case 5:
                return "non-repeating";
            case 6:
                return "override";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, CounterSystem[] value) {
        // Returns false and leaves value[0] unchanged for any index not listed here; a match
        // writes index 0, so the array needs at least one slot.
        switch (typeNames.indexOf(StringFormatter.normalizeKeyword(keyword))) {
            case 0:
                value[0] = CounterSystem.ADDITIVE;
                break;
            case 1:
                value[0] = CounterSystem.ALPHABETIC;
                break;
            case 2:
                value[0] = CounterSystem.NON_REPEATING;
                break;
            case 3:
                value[0] = CounterSystem.NUMERIC;
                break;
            case 4:
                value[0] = CounterSystem.OVERRIDE;
                break;
            case 5:
                value[0] = CounterSystem.REPEATING;
                break;
            case 6:
                value[0] = CounterSystem.SYMBOLIC;
                break;
            default:
                return false;
        }
        return true;
    }

}
