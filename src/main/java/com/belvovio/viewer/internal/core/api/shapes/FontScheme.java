/*
 * Holds a named set of text-property entries plus a second fallback list, both created empty and
 * exposed as live lists. findEntry looks up an entry by font style.
 */
package com.belvovio.viewer.internal.core.api.shapes;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

class FontScheme
{
    private String name;
    private ItemList<AxisTextProperties> entries;
    private ItemList<AxisTextProperties> fallbackEntries;

    public FontScheme()
    {
        entries = new ItemList<AxisTextProperties>();
        fallbackEntries = new ItemList<AxisTextProperties>();
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        name = value;
    }

    public final ItemList<AxisTextProperties> getEntries()
    {
        return entries;
    }

    public final ItemList<AxisTextProperties> getFallbackEntries()
    {
        return fallbackEntries;
    }

    /**
     * Returns the first entry in the main list whose font style equals the argument, so with
     * duplicates the earliest wins. The fallback list is not searched. A null style or no match
     * returns null.
     */
    final AxisTextProperties findEntry(String fontStyle)
    {
        if (fontStyle != null)
        {
            Iterator iterator = this.getEntries().iterator();

            try
            {
                while (iterator.hasNext())
                {
                    AxisTextProperties entry = (AxisTextProperties) iterator.next();

                    if (StringUtil.equals(fontStyle, entry.getFontStyle()))
                    {
                        return entry;
                    }
                }
            }
            finally
            {
                // The finally block runs on the early return too, so a Disposable iterator is
                // disposed whether or not a match was found.
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return null;
    }

}
