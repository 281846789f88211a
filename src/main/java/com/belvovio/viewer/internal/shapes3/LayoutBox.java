/*
 * Copies a text direction value between an IIndexedValue and a TextDirectionAttr, with one static
 * method for each direction.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.TextDirectionAttr;

class LayoutBox
{
    public static void applyFrom(IIndexedValue target, TextDirectionAttr source)
    {
        // A null source leaves target untouched.
        if (source == null)
            return;

        target.setValue(source.getDirection());
    }

    public static void applyTo(IIndexedValue source, TextDirectionAttr target)
    {
        target.setDirection(source.getValue());
    }
}
