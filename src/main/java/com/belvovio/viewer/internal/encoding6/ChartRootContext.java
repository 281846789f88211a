/*
 * Describes a decoding fallback tied to one code page: it hands out a TableDecoder for each use
 * and reports one pending char, keeping a '?' replacement and an initially null mapping alongside
 * its Encoding3.
 */
package com.belvovio.viewer.internal.encoding6;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public final class ChartRootContext extends Encoding2 {

    public Encoding3 encoding = null;

    public char[] mapping = null;
    public char replacementChar = '?';

    public ChartRootContext(Encoding3 encoding) {
        this.encoding = encoding;
    }

    @Override
    public ByteDecoder getDecoder() {
        return new TableDecoder(this);
    }

    @Override
    public int getPendingCount() {
        return 1;
    }

    /**
     * Only the code page is compared, so fallbacks built on different Encoding3 objects with one
     * code page are equal and share a hash.
     */
    @Override
    public boolean equals(Object value) {
        ChartRootContext that = TypeUtil.cast(value, ChartRootContext.class);
        if (that != null)
            return this.encoding.getCodePage() == that.encoding.getCodePage();
        else
            return false;
    }

    @Override
    public int hashCode() {
        return encoding.getCodePage();
    }
}
