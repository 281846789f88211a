/*
 * Returns true at once for an empty name without parsing it; otherwise the answer is only whether
 * the invariant-format number parse succeeds.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.api.layout.base.arrays.DoubleParser;
import com.belvovio.viewer.internal.core.api.layout.base.arrays.StringHelper;
import com.belvovio.viewer.internal.core.api.layout.base.calendar.NumberFormatInfo;

/**
 * Accepts empty names and names that parse as numbers in the invariant format.
 *
 */
class FormatChecker implements NameFilter {
    @Override
    public final boolean accepts(final String name) {
        // One-slot array that serves as the parser's output parameter; the parsed number itself is
        // not returned.
        double[] value = new double[1];
        boolean result = StringHelper.isNullOrEmpty(name)
                || DoubleParser.tryParse(name,
                167,
                NumberFormatInfo.getInvariantInfo(), value);
        double d = value[0];

        return result;
    }
}
