/*
 * Reads ruby position and alignment attributes through CaptionPosition and AlignmentType, then
 * walks the element's content by hand and stores every child element as an ExtensionList3. On
 * write it emits the two codes when nonzero, then each name and string pair in the attributes
 * list, then each stored child in read order. resetFields creates both lists, so they are empty,
 * not null, before any parsing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class RubyProperties extends XmlElementBase {
  private int rubyPosition;
  private int rubyAlign;
  private ItemList<ElementHolder> attributes;
  private ItemList<ExtensionList3> children;
  /**
   * The map holds only attribute names, and the child loop's switch has no case besides default,
   * so every child element is stored.
   */
  private static final StringIndexMap RUBY_ATTRIBUTE_NAMES = new StringIndexMap("style:ruby-position", "style:ruby-align");

  public RubyProperties(final XmlReader reader) {
    resetFields();
    parseAttributes(reader, new AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (RUBY_ATTRIBUTE_NAMES.indexOf(name)) {
          case 0:
            {
              // style:ruby-position
              rubyPosition = CaptionPosition.parse(value);
              return true;
            }
          case 1:
            {
              // style:ruby-align
              rubyAlign = AlignmentType.parse(value);
              return true;
            }

          default:
            {
              return false;
            }

        }

      }

    });
    // An empty element has no matching end tag for the loop to stop on, so parsing ends here.
    if (reader.isEmptyElement()) return;
    // The name is saved so the loop can recognise this element's own end tag.
    String localName = reader.getLocalName();
    boolean done = false;
    // a parsed child leaves the reader on the next node, so it is only read on when nothing was parsed
    while ((done && !reader.isEof()) || reader.read()) {
      // stop at the matching end element (node type 15)
      if ((reader.getNodeType() == 15) && StringUtil.equals(reader.getLocalName(), localName)) return;
      done = false;
      // only element nodes (node type 1) are parsed
      if (reader.getNodeType() != 1) continue;
      switch (RUBY_ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
        default:
          {
            ExtensionList3 dummyElement = new ExtensionList3(reader);
            children.addItem(dummyElement);
            done = true;
            break;
          }

      }

    }

  }

  public RubyProperties() {
    resetFields();
  }

  /**
   * Both codes start at 0, the value writeTo treats as unset.
   */
  private void resetFields() {
    rubyPosition = 0;
    rubyAlign = 0;
    attributes = new ItemList<ElementHolder>();
    children = new ItemList<ExtensionList3>();
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    if (rubyPosition != 0) writer.setAttribute("style:ruby-position", CaptionPosition.format(rubyPosition));
    if (rubyAlign != 0) writer.setAttribute("style:ruby-align", AlignmentType.format(rubyAlign));
    Iterator<ElementHolder> attributesEnum = attributes.getEnumerator();
    try {
      while (attributesEnum.hasNext()) {
        ElementHolder attr = attributesEnum.next();
        // Each holder's target is cast to String, so a holder whose target is not a String throws
        // ClassCastException here.
        writer.setAttribute(attr.getName(), ((String)attr.getTarget()));
      }
    }
    finally {
      // Disposes the iterator when it implements Disposable, even if a write throws.
      if (TypeUtil.isAssignable(attributesEnum, Disposable.class))
        ((Disposable)attributesEnum).dispose();
    };
    Iterator<ExtensionList3> childrenEnum = children.getEnumerator();
    try {
      while (childrenEnum.hasNext()) {
        // Children are written after all attributes, in the order the constructor read them.
        childrenEnum.next().writeTo("", writer, "");
      }
    }
    finally {
      if (TypeUtil.isAssignable(childrenEnum, Disposable.class))
        ((Disposable)childrenEnum).dispose();
    };
    writer.writeEndElement();
  }

}
