/*
 * Reads and writes an ink trace element made of an optional xml:id, a list of channel children and
 * one optional intermittent-channels child. Both constructors create the empty channel list first,
 * so later adds and writes can rely on it. The reading constructor then takes the id from the
 * attributes and hands each child to the parseChildren handler. writeTo emits the id, then every
 * channel in list order, then the intermittent channels.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

import static com.belvovio.viewer.internal.c.a.s.c.common.Operators.isAssignable;

public class InkTrace2 extends XmlElementBase {
  private String id;
  /**
   * Never null after construction, because init creates it in both constructors before anything
   * else runs.
   */
  private ItemList<Channel> channels;
  private InkTrace intermittentChannels;
  private static final StringIndexMap names = new StringIndexMap("xml:id", "channel", "intermittentChannels");

  public InkTrace2(XmlReader reader) {
    init();
    parseAttributes(reader, new XmlElementBase.AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (InkTrace2.names.indexOf(name)) {
          case 0:
            InkTrace2.this.id = value;
            return true;
        } 
        return false;
      }
    });
    parseChildren(reader, new XmlElementBase.ChildHandler() {
      @Override
      public boolean handleChild(XmlReader current) {
        // Channels accumulate in document order, while a repeated intermittentChannels child
        // replaces the earlier one. Returning false leaves any other child to parseChildren.
        switch (InkTrace2.names.indexOf(reader.getName())) {
          case 1:
            Channel channel = new Channel(reader);
            InkTrace2.this.channels.addItem(channel);
            break;
          case 2:
            InkTrace2.this.intermittentChannels = new InkTrace(reader);
            break;
          default:
            return false;
        } 
        return true;
      }
    });
  }

  public InkTrace2() {
    init();
  }

  private void init() {
    this.channels = new ItemList<Channel>();
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    if (this.id != null) {
      writer.setAttribute("xml:id", this.id);
    }
    // The finally block disposes the iterator when it implements Disposable. This happens even if
    // a channel's writeTo throws partway through the list.
    Iterator<Channel> iterator = this.channels.iterator();
    try {
      while (iterator.hasNext()) {
        Channel channel = iterator.next();
        channel.writeTo("inkml", writer, "channel");
      } 
    } finally {
      if (isAssignable(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }
    }
    if (this.intermittentChannels != null) {
      this.intermittentChannels.writeTo("inkml", writer, "intermittentChannels");
    }
    writer.endElement();
  }

  public final void addChannel(Channel value) {
    this.channels.addItem(value);
  }

  /**
   * Replaces any parsed or previously set intermittent channels. A null value makes writeTo omit
   * the element.
   */
  public final void setIntermittentChannels(InkTrace value) {
    this.intermittentChannels = value;
  }

  public final String getId() {
    return this.id;
  }

  public final void setId(String value) {
    this.id = value;
  }

  public final Channel[] getChannels() {
    return this.channels.toArray(new Channel[0]);
  }

  public final InkTrace getIntermittentChannels() {
    return this.intermittentChannels;
  }
}
