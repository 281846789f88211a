/*
 * Stores one declaration block as parallel per-property arrays indexed by property id: a value
 * slot and a flag word per id. Bit 0x1 of a flag word marks !important and bit 0x2 is a separate
 * mark. toString walks every id in ascending order and prints only ids that have a value, looking
 * up each name in the shared StylesheetContext.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.encoding6.MutableString;

public final class DeclarationBlock
{
    private Node2[] values;
    private short[] flags;
    private StylesheetContext propertyTable;

    public DeclarationBlock(StylesheetContext propertyTable)
    {
        this.propertyTable = propertyTable;
        // There is one slot per rule plus one, so ids run from 0 to getRuleCount(); any other id
        // throws ArrayIndexOutOfBoundsException in every accessor.
        int maxId = propertyTable.getRuleCount() + 1;
        this.values = new Node2[maxId];
        this.flags = new short[maxId];
    }

    public final Node2 getValue(int prop)
    {
        return values[prop];
    }


    public final void setValue(int prop, Node2 value)
    {
        values[prop] = value;
    }


    public final boolean isImportant(int prop)
    {
        return (flags[prop] & 0x1) != 0;
    }

    public final void setImportant(int prop, boolean value)
    {
        if (value)
        {
            flags[prop] |= 0x1;
        }
        else
        {
            // Only bit 0x1 is cleared and the other bits are kept: a word of 0x3 becomes 0x2.
            flags[prop] &= (short) ~0x1;
        }
    }


    public final void setMarked(int prop, boolean value)
    {
        if (value)
        {
            flags[prop] |= 0x2;
        }
        else
        {
            // Clears only bit 0x2, so 0x3 becomes 0x1 and the important flag survives.
            flags[prop] &= (short) ~0x2;
        }
    }

    @Override
    public String toString()
    {
        MutableString sb = new MutableString();
        for (int prop = 0; prop < values.length; prop++)
        {
            Node2 value = values[prop];
            if (value != null)
            {
                sb.appendString(propertyTable.getSelectorName(prop));
                sb.appendString(": ");
                sb.appendObject(value);
                // The important flag is printed only for ids that hold a value; the flag alone
                // prints nothing.
                if (this.isImportant(prop))
                {
                    sb.appendString(" !important");
                }
                sb.appendString(";\n");
            }
        }
        return sb.toString();
    }

}
