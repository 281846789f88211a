/*
 * Reads an element that holds a number-format attribute, a three-state letter-sync flag and text
 * content, and writes them back. After the attributes, the constructor reads nodes up to the end
 * tag carrying the element's own name, skips every child element and joins the text nodes into one
 * string.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberStyle4 extends XmlElementBase {

  /**
   * The number format.
   */
  private String numFormat;
  /**
   * Letter sync flag of the number format; -1 when not set.
   */
  private byte letterSync;
  /**
   * Character content of the element.
   */
  private String text;
  private static final StringIndexMap NUM_ATTRIBUTE_NAMES;

  public NumberStyle4(XmlReader reader) {
    // Set before parsing so that an absent attribute stays -1 and is not written.
    initLetterSync();
    parseAttributes(reader, new XmlElementBase.AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (NUM_ATTRIBUTE_NAMES.indexOf(name)) {
          case 0:
          {
            numFormat = value;
            return true;
          }
          case 1:
          {
            letterSync = XmlElementBase.parseBooleanByte(value);
            return true;
          }
          default:
          {
            return false;
          }
        }
      }
    });
    // An empty element has no content to read, so text stays null.
    if (reader.isEmptyElement()) {
      return;
    }
    final String name;
    name = reader.getName();
    // True right after reader.skip(), which has already moved past the child element; the next
    // loop test then keeps the current node instead of calling read(), which would step over it.
    boolean skipped = false;
    // Collect the text content up to the matching end tag, skipping child elements.
    while ((skipped && !reader.isEof() || reader.read())
        && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), name))) {
      skipped = false;
      if (reader.getNodeType() == 1) {
        // The switch has no cases, so every child element is skipped.
        switch (NUM_ATTRIBUTE_NAMES.indexOf(reader.getName())) {
          default:
          {
            reader.skip();
            skipped = true;
            continue;
          }
        }
      }
      // Only node types 3, 13 and 14 add to text; other nodes are passed over.
      switch (reader.getNodeType()) {
        case 3:
        case 13:
        case 14: {
          text = StringUtil.append(text, reader.getValue());
          continue;
        }
      }
    }
  }

  public NumberStyle4() {
    initLetterSync();
  }

  private void initLetterSync() {
    letterSync = -1;
  }

  @Override
  public void writeTo(String ns, TransitionalUriWriter writer, String name) {
    writer.addRelationship(ns, name, null);
    if (numFormat != null) {
      writer.setAttribute("style:num-format", numFormat);
    }
    if (letterSync != -1) {
      // A value of 1 is written as true, and any other set value as false.
      writer.setAttribute("style:num-letter-sync", letterSync == 1 ? "true" : "false");
    }
    if (text != null) {
      // The text is written after the attributes, as the element's content.
      writer.writeText(text);
    }
    writer.endElement();
  }

  static {
    NUM_ATTRIBUTE_NAMES = new StringIndexMap("style:num-format", "style:num-letter-sync");
  }
}
