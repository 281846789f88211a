/*
 * Collects channel children into a list and writes them back as inkml:channel elements in list
 * order. The reader constructor parses each child named channel into a Channel. The no-argument
 * constructor starts with an empty list, and addChannel and getChannels let code build or read it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class InkTrace extends XmlElementBase
{
    private ItemList<Channel> channels;
    
    private static final StringIndexMap CHANNEL_KEY;
    
    public InkTrace(XmlReader reader)
    {
        super();
        this.initChannels();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Names other than channel return false as unhandled. Each channel child is
                // appended, so repeated channels are all kept.
                switch (CHANNEL_KEY.indexOf(reader.getName())) {
                    case 0: {
                        final Channel channel = new Channel(reader);
                        InkTrace.this.channels.addItem(channel);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    public InkTrace() {
        this.initChannels();
    }
    
    private void initChannels() {
        this.channels = new ItemList<Channel>();
    }
    
    @Override
    public void writeTo(final String ns, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        // With no channels, only the enclosing element is written.
        final Iterator<Channel> iterator = this.channels.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final Channel channel = iterator.next();
                channel.writeTo("inkml", writer, "channel");
            }
        }
        finally {
            // This runs in finally so that an iterator implementing Disposable is released even if
            // a channel's writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
    public final void addChannel(final Channel item) {
        this.channels.addItem(item);
    }
    
    public final Channel[] getChannels() {
        // Returns, as an array, the channels gathered by parsing and by addChannel.
        return this.channels.toArray(new Channel[0]);
    }
    
    static {
        CHANNEL_KEY = new StringIndexMap("channel");
    }
}
