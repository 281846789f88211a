/*
 * Formats a sequence number as text with the invariant culture, so the result does not depend on
 * the current locale.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;

class CategoryCache extends TextFormatter
{
    @Override
    public String format(int sequenceNumber)
    {
        return IntUtils.toStringWithProvider(sequenceNumber, CultureInfo2.getInvariantCulture());
    }
}
