/*
 * Keeps media query texts and parsed MediaQuery objects in two parallel lists, so that for entries
 * added through addMediaQuery index i of one list belongs with index i of the other. Length,
 * indexing and iteration read the text list, while getMediaText and matches read the query list.
 * deleteMedium removes the same index from both lists, which keeps the pairing intact.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IMediaList;
import com.belvovio.viewer.internal.html.services.MediaContext;
import com.belvovio.viewer.internal.c.a.pd.internal.media.MediaQuery;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

/**
 Implements a live list of media queries.
 */
public class MediaList implements IMediaList
{
    /**
     * appendMedium adds only to this list, and getLength reports this list's size.
     */
    private GenericList<String> mediaTexts = new GenericList<String>();
    private GenericList<MediaQuery> mediaQueries = new GenericList<MediaQuery>();
    
    public MediaList()
    {
    }
    
    @Override
    public String getMediaText()
    {
        // An empty list returns the empty string and never creates the builder.
        if (getLength() == 0)
            return StringHelper.Empty;
        
        TextBuilder text = new TextBuilder();
        text.append(mediaQueries.get_Item(0).getQueryText());
        // Joins the queries with a comma and a space, so "screen" and "print" give "screen,
        // print".
        for (int i = 1; i < getLength(); i++)
        {
            text.append(", ");
            text.append(mediaQueries.get_Item(i).getQueryText());
        }
        return text.toString();
    }
    
    @Override
    public long getLength()
    {
        return mediaTexts.size();
    }
    
    @Override
    public String get_Item(int index)
    {
        // Any index outside the list, including every index on an empty list, returns null rather
        // than throwing.
        if (index < 0 || index > mediaTexts.size() - 1)
            return null;
        return mediaTexts.get_Item(index);
    }
    
    public MediaQuery getMediaQuery(int index)
    {
        if (index < 0 || index > mediaTexts.size() - 1)
            return null;
        return mediaQueries.get_Item(index);
    }
    
    @Override
    public void deleteMedium(String oldMedium)
    {
        int index = mediaTexts.indexOf(oldMedium);
        // A text that is not present is ignored, and only its first occurrence is removed.
        if (index != -1)
        {
            mediaTexts.removeAt(index);
            mediaQueries.removeAt(index);
        }
    }
    
    @Override
    public void appendMedium(String newMedium)
    {
        // A text that is already present is not added again.
        if (mediaTexts.indexOf(newMedium) == -1)
            mediaTexts.addItem(newMedium);
    }
    
    public void addMediaQuery(MediaQuery query)
    {
        mediaQueries.addItem(query);
        mediaTexts.addItem(query.getQueryText());
    }
    
    public boolean matches(MediaContext context)
    {
        Iterator iterator = mediaQueries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                // Stops at the first query that evaluates true; an empty list returns false.
                if (((MediaQuery) iterator.next()).evaluate(context))
                    return true;
            }
            return false;
        }
        finally
        {
            // Runs on every exit, including the early return or an exception, and disposes the
            // iterator when it supports disposal.
            if (TypeHelper.isType(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }
    
    @Override
    public Enumerator<String> iterator()
    {
        return mediaTexts.iterator();
    }
    
    public Enumerator<MediaQuery> mediaQueryIterator()
    {
        return mediaQueries.iterator();
    }
}
