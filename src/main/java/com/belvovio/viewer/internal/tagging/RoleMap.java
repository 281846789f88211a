/*
 * Holds the role map of the structure tree, which maps the custom structure types used here onto
 * standard ones: /Header and /Footer to /Sect, /Slide to /Part and /Presentation to /Document. The
 * mappings are fixed in the constructor, since addMapping is private. writeTo emits them as a
 * single dictionary object with one entry per mapping.
 */
package com.belvovio.viewer.internal.tagging;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ContentStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class RoleMap extends ContentStream
{
    private Dictionary2<String, String> roleMappings;

    public RoleMap(final PageContext context)
    {
        super(context);
        roleMappings = new Dictionary2<String, String>();
        this.addMapping("/Header", "/Sect");
        this.addMapping("/Footer", "/Sect");
        this.addMapping("/Slide", "/Part");
        this.addMapping("/Presentation", "/Document");
    }

    @Override
    public void writeTo(PdfDocumentWriter writer)
    {
        writer.beginObject(this);
        writer.writeDictStart();
        Iterator iterator = roleMappings.iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair2 pair = (KeyValuePair2) iterator.next();
                // Each key and value is written as given, so any new mapping must use names
                // starting with a slash like the ones in the constructor.
                writer.writeEntry((String) pair.getKey(), (String) pair.getValue());
            }
        }
        finally
        {
            if (TypeUtil.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeDictEnd();
        writer.endObject();
    }

    private void addMapping(final String from, final String to)
    {
        roleMappings.addItem(from, to);
    }
}
