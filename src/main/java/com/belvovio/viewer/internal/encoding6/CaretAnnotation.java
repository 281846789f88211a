/*
 * Describes a fallback tied to one code page: it holds the owning Encoding3 and a shared pair
 * table. Each ConnectionFilter it creates searches that table and emits at most one char per
 * unknown char, using '?' when no pair matches.
 */
package com.belvovio.viewer.internal.encoding6;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class CaretAnnotation extends Comparison {

    public Encoding3 encoding = null;

    /**
     * Left null here; the first ConnectionFilter fills it from encoding.buildMapping under a lock,
     * and later buffers reuse it.
     */
    public char[] mapping = null;

    public CaretAnnotation(Encoding3 encoding) {
        this.encoding = encoding;
    }

    @Override
    public Bounds createFallbackBuffer() {
        return new ConnectionFilter(this);
    }

    @Override
    public int getMaxCharCount() {
        return 1;
    }

    @Override
    public boolean equals(Object value) {
        CaretAnnotation that = TypeUtil.cast(value, CaretAnnotation.class);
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
