/*
 * Base class for CSS value nodes: it hands its kind code straight to SizedValue, and both measure
 * and getLabel throw a ByteValue built from code 15 unless a subclass overrides them.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.core.lib.system.engine.links.ByteValue;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;

public abstract class AbstractValue extends SizedValue
{
    protected AbstractValue(short kind)
    {
        super(kind);
    }

    @Override
    public float measure(short unit)
    {
        throw new ByteValue((byte)15);
    }

    @Override
    public String getLabel()
    {
        throw new ByteValue((byte)15);
    }
}
