/*
 * Keeps media-query conditions in insertion order, together with a parallel list of their rendered
 * text.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.css.mediaquery.Condition;
import com.belvovio.viewer.internal.css.style.values.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class SelectorList implements Marker, ChunkIterable<Condition>
{
	/**
	 * Holds each condition's render() output as captured when it was added. size reads this list,
	 * so both lists must grow together, only through addSelector.
	 */
	private ItemList<String> selectorNames = new ItemList<String>();

    private ItemList<Condition> selectors = new ItemList<Condition>();

    /**
     * Renders the conditions afresh rather than reusing the stored names, joining them with ", ";
     * an empty list yields Strings.EMPTY.
     */
    public String toSelectorText()
    {
        if (size() == 0)
        {
            return Strings.EMPTY;
        }
        else
        {
        	StringBuilderWrapper builder = new StringBuilderWrapper();
            builder.append(selectors.get_Item(0).render());
            long count = size();
            for (int i = 1; i < count; i++)
            {
                builder.append(", ");
                builder.append(selectors.get_Item(i).render());
            }
            return builder.toString();
        }
    }

    public long size()
    {
        return (long)selectorNames.size();
    }

    /**
     * Adds the condition first and then its rendering, so index i in both lists refers to the same
     * entry.
     */
    public void addSelector(Condition selector)
    {
        this.selectors.addItem(selector);
        this.selectorNames.addItem(selector.render());
    }
    
    @Override
    public ChunkIterator<Condition> iterator()
    {
        return this.selectors.iterator();
    }	   
}
