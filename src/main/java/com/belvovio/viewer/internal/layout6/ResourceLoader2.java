/*
 * Parses a formula from the string 36 bytes past index when bit value 16 is set in the byte at
 * index, and stores it as the node's content. If that bit is clear, the node is left unchanged; if
 * parsing throws FormulaException, the content is set to null.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.FormulaException;

class ResourceLoader2
{
    public static void loadResource(FormulaOwner node, ByteSlice2 store, int index)
    {
        try
        {
            if ((store.byteAt(index) & 0xFF & 16) == 0)
            {
                return;
            }

            node.setContent(Formula.parse(node, BinaryDates.readString(store.copy(), index + 36)));
        }
        catch (FormulaException e)
        {
            node.setContent((Formula)null);
        }

    }
}
