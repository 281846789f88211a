/*
 * Holds an index entry element with an identifier, an unsigned outline level and an index name,
 * which are read from attributes and written back by writeTo. The lookup keys include the text:
 * prefix, so attribute names are matched with it, and the element carries no child content.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class TocIndexEntry extends XmlElementBase {
  private String identifier;
  /**
   * Kept in a long and read with parseUnsignedLong; writeTo compares only its low 32 bits against
   * the unset marker.
   */
  private long outlineLevel;
  private String indexName;
  private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("text:id", "text:outline-level", "text:index-name");
  
  public TocIndexEntry(XmlReader reader) {
    initDefaults();
    parseAttributes(reader, new AttributeHandler() {
      @Override public boolean handleAttribute(String name, String value) {
        switch (ATTRIBUTE_KEYS.indexOf(name)) {
          case 0:  // text:id
            identifier = value;
            return true;
          case 1:  // text:outline-level
            outlineLevel = parseUnsignedLong(value);
            return true;
          case 2:  // text:index-name
            indexName = value;
            return true;
          default:
            return false;
        }
      }
    });
    parseEmpty(reader);
  }
  
  public TocIndexEntry() {
    initDefaults();
  }
  
  private void initDefaults() {
    // 0xFFFFFFFF marks an unset outline level
    outlineLevel = 4294967295L;
  }
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
    writer.addRelationship(prefix, localName, null);
    writer.setAttribute("text:id", identifier);
    // Because of the 0xffffffffL mask, -1L also counts as unset, since its low 32 bits equal
    // 4294967295.
    if ((outlineLevel & 0xffffffffL) != 4294967295L) {
      writer.setAttribute("text:outline-level", ValueConverter.formatUnsigned(outlineLevel));
    }
    // identifier and indexName are written without a null check, while the outline level is
    // optional.
    writer.setAttribute("text:index-name", indexName);
    writer.writeEndElement();
  }
}
