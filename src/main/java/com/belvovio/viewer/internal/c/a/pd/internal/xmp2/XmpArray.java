/*
 * Holds an ordered list of string items under a container element name and renders them as XMP
 * array markup, as a readable debug string, or as a plain array. The constructor turns an integer
 * container type into the element name through ConstructorLoader, and addItem appends. Each of the
 * three output methods walks the list with an iterator and disposes it in a finally block when it
 * implements Disposable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.escaping.StringEscaper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class XmpArray implements XmpNode {
    /**
     * Element name written around the items. It is protected and not final, so subclasses can
     * replace it.
     */
    protected String containerName;
    private final ItemList<String> items;

    public XmpArray(int containerType, String[] items) {
        this.containerName = ConstructorLoader.getName(containerType);
        // A null array gives an empty list; otherwise the array goes through ArrayUtils.copyArray
        // before it is wrapped.
        this.items = (items == null) ? new ItemList<String>() : new ItemList<String>(ArrayUtils.copyArray(items));
    }
	
	public XmpArray(int containerType)
	{
		this(containerType,null);
	}

	
	public void addItem(String value)
	{
		items.addItem(value);
	}
	
	@Override
	public String toXml()
    {
        // Example: container name N with items a and b gives
        // <N><rdf:li>a</rdf:li><rdf:li>b</rdf:li></N>, and an empty list gives <N></N>.
        TextBuilder builder = new TextBuilder("<");
        builder.append(containerName);
        builder.append('>');

        Iterator<String> iterator = this.items.iterator();
        try
        {
			while (iterator.hasNext()) {
				String value = iterator.next();
            builder.append("<{0}>", new Object[]{"rdf:li"});
            // Only the item text goes through StringEscaper.escapeXml; the rdf:li tags and the
            // container name are written as they are.
            builder.append(StringEscaper.escapeXml(value, false));
            builder.append("</{0}>", new Object[]{"rdf:li"});
	
			}
        }
        finally
        {
            if (TypeHelper.isInstance(iterator,Disposable.class))
                ((Disposable)iterator).dispose();
        }

        builder.append("</");
        builder.append(containerName);
        builder.append('>');
        return builder.toString();
    }
	
	@Override
	public String toString()
    {
        TextBuilder builder = new TextBuilder();
        // Example: container N with items a and b gives "type: N| a b", with the header followed
        // by each item after a space.
        builder.append(StringUtils.concat(new String[]{"type: ", containerName, "|"}));
        Iterator<String> iterator = this.items.iterator();
        try
        {
            while (iterator.hasNext())
            {
                String next = iterator.next();
                builder.append(" {0}", new Object[]{next});
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator,Disposable.class))
                ((Disposable)iterator).dispose();
        }
        return builder.toString();
    }
	
	public String[] getItems()
    {
        // Items are collected into a new list and that list is converted, so the returned array is
        // not built from the internal list.
        ItemList<String> list = new ItemList<String>();
        Iterator<String> iterator = this.items.iterator();
        try
        {
            while (iterator.hasNext())
                list.addItem(iterator.next());
        }
        finally
        {
            if (TypeHelper.isInstance(iterator,Disposable.class))
                ((Disposable)iterator).dispose();
        }

        return list.toArray(new String[0]);
    }
}
