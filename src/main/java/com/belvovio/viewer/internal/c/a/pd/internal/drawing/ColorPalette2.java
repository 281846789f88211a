/*
 * Holds an indexed list of colors that starts at a base index and resolves an index to a DrColor,
 * sharing one DrColor per distinct native color through a dictionary cache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ColorPalette2
{
    /**
     * Offset subtracted from every lookup index, so with base 16 a request for 18 reads list
     * position 2.
     */
    private int baseIndex;
    private StringDictionary colorMap = new StringDictionary();
    private final GenericList<Color2> colors;

    public ColorPalette2(int startIndex, Color2[] values)
    {
        baseIndex = startIndex;
        colors = new GenericList<Color2>();
        for (Color2 item : values)
        {
            colors.addItem(item);
        }
    }

    public DrColor getColor(int index)
    {
        return resolveColor(index);
    }

    /**
     * Positions up to the current end are overwritten in place; once colorIndex passes the last
     * position, each further value is appended to the end of the list.
     */
    public void setColors(int startIndex, Color2[] values)
    {
        for (int i =0; i < values.length; i++)
        {
            int colorIndex = startIndex + (i);
            if (colors.size() - 1 >= colorIndex)
            {
                colors.set_Item(colorIndex, values[i].toNativeColor());
            }
            else
            {
                colors.addItem(values[i].toNativeColor());
            }
        }
    }

    // Falls back to the default color past the end of the list and caches one DrColor per color
    private DrColor resolveColor(int colorIndex)
    {
        int index = colorIndex - baseIndex;
        Color2 c = new Color2();
        if (colors.size() > index)
        {
            colors.get_Item(index).copyTo(c);
        }
        else
        {
            Color2.getDefault().copyTo(c);
        }

        // The cache key is the native color, so two entries with equal values resolve to the same
        // DrColor instance.
        if (!colorMap.containsKey(c.toNativeColor()))
        {
            colorMap.add(c.toNativeColor(), DrColor.fromNativeColor(c.toNativeColor()));
        }
        return (DrColor) colorMap.get(c.toNativeColor());
    }
}
