/*
 * Keeps an ordered list of guide elements, each parsed as a VmlTextbox from a guide child, and
 * writes them back as guide children under the p prefix. Both constructors create the list first,
 * so the reading constructor can append to it and writeTo never finds it null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class GuideList extends XmlElementBase
{
    /**
     * Assigned only in initGuides; items keep the order in which they were read.
     */
    private ItemList<VmlTextbox> guides;

    private final static StringIndexMap childNames = new StringIndexMap(
        "guide"
    );

    /**
     * Initializes a new instance of the {@link GuideList} class
     *
     * @param reader {@link XmlReader}
     */
    public GuideList(final XmlReader reader)
    {
        //Reading child elements

        initGuides();
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader childReader)
            {
                // Only guide children are kept; returning false for any other name leaves it to
                // parseChildren.
                switch (childNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        VmlTextbox guide = new VmlTextbox(reader);
                        guides.addItem(guide);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Initializes a new instance of the {@link GuideList} class
     */
    public GuideList()
    {
        initGuides();
    }

    /**
     * Initializes the guide list
     */
    private void initGuides()
    {
        this.guides = new ItemList<VmlTextbox>();
    }

    /**
     * Writes {@link GuideList} element
     *
     * @param ns         Namespace prefix
     * @param uriWriter  Uri writer <see cref="TransitionalUriWriter" />
     * @param name       Element name
     */
    @Override
    public void writeTo(final String ns, TransitionalUriWriter uriWriter, final String name)
    {
        uriWriter.addRelationship(ns, name, null);

        // With an empty list, only the start and end of the element are written.
        Iterator<VmlTextbox> guidesIterator = this.guides.getIterator();
        try
        {
            while (guidesIterator.hasNext())
            {
                VmlTextbox  guide = guidesIterator.next();
                guide.writeTo("p", uriWriter, "guide");
            }
        }
        finally
        {
            // Runs even when a guide's writeTo throws, so an iterator that implements Disposable
            // is always disposed.
            if (TypeUtil.isAssignable(guidesIterator, Disposable.class))
            {
                ((Disposable)guidesIterator).dispose();
            }
        }

        uriWriter.writeEndElement();
    }
}
