package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Specifies number formatting with optional text content.
 */
public class TextNumberStyle extends XmlElementBase {
  /**
   * Specifies text format.
   */
  private String numFormat;
  /**
   * Specifies text sync flag.
   */
  private byte letterSync;
  /**
   * Specifies text value.
   */
  private String text;
  /**
   * Specifies attributes names map.
   */
  private static final StringIndexMap attrNames = new StringIndexMap(
    new String[] {
    "style:num-format",
    "style:num-letter-sync"});

  /**
   * Initializes a new instance of the TextNumberStyle class.
   */
  public TextNumberStyle() {
    resetDefaults();
  }

  /**
   * Initializes a new instance of the TextNumberStyle class.
   *
   * @param reader The {@link XmlReader}.
   */
  public TextNumberStyle(XmlReader reader) {
    // letterSync starts at the unset marker, so it is written only if the attribute was present.
    resetDefaults();
    parseAttributes(reader, new AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (TextNumberStyle.attrNames.indexOf(name)) {
          case 0 :
            TextNumberStyle.this.numFormat = value;
            return true;
          case 1 :
            TextNumberStyle.this.letterSync = XmlElementBase
              .parseBooleanByte(value);
            return true;
        }
        return false;
      }
    });

    // For an empty element, text stays null and no content is written.
    if (reader.isEmptyElement()) {
      return;
    }
    // The name is saved so the loop ends at this element's own end tag.
    String currentElementName = reader.getName();
    boolean localIsPrevElem = false;
    // Go to the next element
    while ((localIsPrevElem == true && !reader.isEOF())
      || reader.read()) {
      if (reader.getNodeType() == 15
        && StringUtil.equals(reader.getName(), currentElementName)) {
        break;
      }
      localIsPrevElem = false;
      // Child elements are skipped whole. The flag skips the next read, because skip already
      // advanced the reader.
      if (reader.getNodeType() == 1) {
        switch (TextNumberStyle.attrNames.indexOf(reader
          .getName())) {
          default :
            reader.skip();
            localIsPrevElem = true;
            continue;
        }
      }
      // Values of the listed node kinds are appended to text in order.
      if (reader.getNodeType() == 3 || reader.getNodeType() == 13
        || reader.getNodeType() == 14) {
        this.text = StringUtil.concat(this.text, reader.getValue());
      }
    }
  }

  /**
   * Reset attributes values to defaults.
   */
  private void resetDefaults() {
    // -1 means unset. On write, 1 becomes "true" and any other value "false".
    letterSync = -1;
  }

  /**
   * Writes the current {@link TextNumberStyle}.
   *
   * @param rootName A string that contains the name of the root of the new
   * element.
   * @param writer The {@link TransitionalUriWriter}.
   * @param elemName A string that contains the "localName" element.
   */
  @Override
  public void writeTo(String rootName, TransitionalUriWriter writer,
    String elemName) {
    writer.addRelationship(rootName, elemName, null);
    if (this.numFormat != null) {
      writer.setAttribute("style:num-format", this.numFormat);
    }
    if (this.letterSync != -1) {
      writer.setAttribute("style:num-letter-sync", this.letterSync == 1
        ? "true"
        : "false");
    }
    if (this.text != null) {
      writer.writeString(this.text);
    }
    writer.writeEndElement();
  }
}
