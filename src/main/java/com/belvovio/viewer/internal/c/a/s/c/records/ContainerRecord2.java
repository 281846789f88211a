/*
 * Container whose order keys put child type 4022 first, and whose getChildContainer looks up that
 * child and casts it to RenderedDocument.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ContainerRecord2 extends AbstractContainerRecord {
    private static final int[] CHILD_TYPES = new int[] {
            4022, Integer.MAX_VALUE
    };

    public final RenderedDocument getChildContainer() {
        return TypeUtil.cast(findChildValue(4022), RenderedDocument.class);
    }

    @Override
    protected int[] getOrderKeys() {
        return CHILD_TYPES;
    }
}
