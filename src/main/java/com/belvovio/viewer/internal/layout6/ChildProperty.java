/*
 * Exposes one value held by the context as a named value; nothing is cached, so each get or set
 * goes through the context.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;

public final class ChildProperty extends NamedValue
{
    private final TypeMapping<String, Integer, String> mapping;
    private final Context context;

    ChildProperty(Context context, TypeMapping<String, Integer, String> mapping)
    {
        super(EnumFormatter.formatEnum(IntegerKeys.class, mapping.getKey().intValue()));
        this.context = context;
        this.mapping = mapping;
    }

    @Override
    Object getRawValue()
    {
        return context.getMappedValue(mapping);
    }

    @Override
    void setRawValue(Object rawValue)
    {
        // A non-String value fails this cast with ClassCastException before the context is
        // touched.
        context.setMappedValue(mapping, (String)rawValue);
    }
}
