/*
 * Holds a numeric handle and compares it with another reference's handle.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class HandleRef extends BaseShape {
    private long handle;
    public void setHandle(long value) {
        handle = value;
    }

    /**
     * A null other reference never matches; otherwise both handles pass through the same convertTo
     * call before comparison.
     */
    boolean sameHandle(HandleRef otherRef) {
        if (otherRef == null) {
            return false;
        }

        return TypeUtil.convertTo(Long.valueOf(handle), 10) == TypeUtil.convertTo(Long.valueOf(otherRef.handle), 10);
    }
}
