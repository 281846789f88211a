/*
 * Converts CounterSystem values to and from seven keyword strings by overriding the format and
 * tryParse methods of StrokeStyle2. format turns a value's integer code from getValue() into its
 * keyword. tryParse normalizes a name, finds its position in a fixed keyword table and writes the
 * matching constant into a one-element array. The two directions use different orderings, so an
 * index in one method does not correspond to a code in the other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssmodel.counterstyle.CounterSystem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class CounterSystemConverter extends StrokeStyle2<CounterSystem> {
    /**
     * The keywords are listed alphabetically, so a table index is not the number format switches
     * on; for example, "additive" is index 0 here but code 4 in format.
     */
    private static final KeywordTable keywords = new KeywordTable("additive", "alphabetic", "non-repeating", "numeric", "override", "repeating", "symbolic");

    @Override
    public String format(CounterSystem value) {
        // Dispatches on getValue(), where code 0 is "repeating". Any code outside 0 to 6 throws
        // ArgumentException, and a null value fails at the getValue() call before the switch runs.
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
    public boolean tryParse(String name, CounterSystem[] slot) {
        // The cases follow the table's alphabetical positions; for example, "numeric" sits at
        // index 3 and yields CounterSystem.NUMERIC. Any other index leaves slot[0] as it was and
        // returns false, so callers must check the result before reading the slot.
        switch (keywords.indexOf(StringUtils.normalize(name))) {
            case 0:
                slot[0] = CounterSystem.ADDITIVE;
                return true;
            case 1:
                slot[0] = CounterSystem.ALPHABETIC;
                return true;
            case 2:
                slot[0] = CounterSystem.NON_REPEATING;
                return true;
            case 3:
                slot[0] = CounterSystem.NUMERIC;
                return true;
            case 4:
                slot[0] = CounterSystem.OVERRIDE;
                return true;
            case 5:
                slot[0] = CounterSystem.REPEATING;
                return true;
            case 6:
                slot[0] = CounterSystem.SYMBOLIC;
                return true;
            default:
                return false;
        }
    }
}
