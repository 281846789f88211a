/*
 * A container record that returns its child of type 1060 as a Reader.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class SupportedSettings extends AbstractContainerRecord
{
    /**
     * Child order keys: code 1060, with Integer.MAX_VALUE closing the list.
     */
    private final static int[] codes = {1060, Integer.MAX_VALUE};

    public final Reader getSettings()
    {
        return TypeUtil.cast(findChildValue(1060), Reader.class);
    }

    @Override
    protected int[] getOrderKeys()
    {
        return codes;
    }
}
