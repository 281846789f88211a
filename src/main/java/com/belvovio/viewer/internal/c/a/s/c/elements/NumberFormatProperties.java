/*
 * Holds number formatting settings read from the attributes of an empty element: four integer
 * digit counts or values and a grouping flag, all defaulting to 0 or false. Attribute names carry
 * their number: prefix and are looked up in childNames, so the switch depends on that list's
 * order. writeTo emits only non-zero integers and a true flag, each guarded by a namespace check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberFormatProperties extends XmlElementBase {

  /**
   * Indices 0 to 4 are the case labels of the attribute switch.
   */
  private static final StringIndexMap childNames = new StringIndexMap(
    "number:min-numerator-digits", "number:min-denominator-digits", "number:denominator-value",
    "number:min-integer-digits", "number:grouping");

  private int m_numeratorDigits;
  private int m_denominatorDigits;
  private int m_denominatorValue;
  private int m_integerDigits;
  private boolean m_grouping;

  public NumberFormatProperties(XmlReader reader) {
    initDefaults();
    parseAttributes(reader, new AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (childNames.indexOf(name)) {
          case 0:
            // ValueConverter.toInt32 parses the text, e.g. "2" gives 2. A parsed 0 cannot be told
            // apart from an absent attribute, because writeTo skips zero.
            m_numeratorDigits = ValueConverter.toInt32(value);
            return true;
          case 1:
            m_denominatorDigits = ValueConverter.toInt32(value);
            return true;
          case 2:
            m_denominatorValue = ValueConverter.toInt32(value);
            return true;
          case 3:
            m_integerDigits = ValueConverter.toInt32(value);
            return true;
          case 4:
            m_grouping = ValueConverter.toBoolean(value);
            return true;
          default:
            return false;
        }
      }
    });
    parseEmpty(reader);
  }

  public NumberFormatProperties() {
    initDefaults();
  }

  /**
   * Both constructors call this, so an object built without a reader writes only the bare element.
   */
  private void initDefaults() {
    m_numeratorDigits = 0;
    m_denominatorDigits = 0;
    m_denominatorValue = 0;
    m_integerDigits = 0;
    m_grouping = false;
  }

  @Override
  public void writeTo(String pn, TransitionalUriWriter writer, String en) {
    writer.addRelationship(pn, en, null);

    // Each attribute declares the ODF text namespace if it is not yet in scope
    if (m_numeratorDigits != 0) {
      // The check is repeated before each attribute so that whichever non-default value comes
      // first triggers the declaration; with all defaults, none is written.
      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
        writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
      }
      writer.setAttribute("number:min-numerator-digits", ValueConverter.toString(m_numeratorDigits));
    }
    if (m_denominatorDigits != 0) {
      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
        writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
      }
      writer.setAttribute("number:min-denominator-digits", ValueConverter.toString(m_denominatorDigits));
    }
    if (m_denominatorValue != 0) {
      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
        writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
      }
      writer.setAttribute("number:denominator-value", ValueConverter.toString(m_denominatorValue));
    }
    if (m_integerDigits != 0) {
      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
        writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
      }
      writer.setAttribute("number:min-integer-digits", ValueConverter.toString(m_integerDigits));
    }
    if (m_grouping) {
      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
        writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
      }
      // Unlike the booleans in the other classes, which are written as "1" or "0", this flag is
      // written as "true", and never as "false" because the block runs only when it is true.
      writer.setAttribute("number:grouping", m_grouping ? "true" : "false");
    }

    writer.writeEndElement();
  }
}
