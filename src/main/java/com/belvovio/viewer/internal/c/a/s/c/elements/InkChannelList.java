/*
 * Keeps an ordered list of ChartChannel entries, filled either from channelProperty children of
 * the parsed element or through addChannelProperty. writeTo writes each entry back as an inkml
 * channelProperty child inside the element named by the caller.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class InkChannelList extends XmlElementBase
{
    /**
     * Never null after construction, because both constructors call initChannels.
     */
    private ItemList<ChartChannel> channelProperties;

    private static final StringIndexMap CHANNEL_ATTRIBUTES = new StringIndexMap("channelProperty");

    public InkChannelList(final XmlReader reader)
    {
        initChannels();

        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader child)
            {
                // Only channelProperty (index 0) is consumed; any other child name returns false.
                switch (CHANNEL_ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 0: //channelProperty
                    {
                        ChartChannel chp = new ChartChannel(reader);
                        channelProperties.addItem(chp);
                        return true;
                    }
                }

                return false;
            }
        });
    }

    public InkChannelList()
    {
        initChannels();
    }

    private void initChannels()
    {
        channelProperties = new ItemList();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);

        {
            Iterator iterator = channelProperties.iterator();
            try {
                while (iterator.hasNext()) {
                    ChartChannel item = (ChartChannel) iterator.next();
                    item.writeTo("inkml", writer, "channelProperty");
                }
            } finally {
                // Runs on every exit from the loop and releases the iterator if it is Disposable.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        writer.writeEndElement();
    }

    /**
     * Appends after any parsed channels; writeTo later writes the new entry along with the rest of
     * the list.
     */
    public final void addChannelProperty(ChartChannel item)
    {
        channelProperties.addItem(item);
    }

    public final ChartChannel[] getChannelProperties()
    {
        // Returns the stored entries as a ChartChannel array built by toArray.
        return channelProperties.toArray(new ChartChannel[0]);
    }
}
