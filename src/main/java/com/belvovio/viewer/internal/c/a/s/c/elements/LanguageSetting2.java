/*
 * Reads the lang and val attributes of an empty element and writes them back, leaving out lang
 * when it is empty.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * LanguageSetting Language support specifier.
 * 
 */
public class LanguageSetting2 extends XmlElementBase {
  /**
   * Defaults to the empty string, which writeTo treats as absent.
   */
  private String lang;
  private String attrValue;
  private final static StringIndexMap attrNames = new StringIndexMap(
    "lang", "val");

  public LanguageSetting2(XmlReader reader) {
    resetDefaults();
    parseAttributes(reader, new AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        // Attribute names other than lang and val return false and are not stored.
        switch (LanguageSetting2.attrNames.indexOf(name))
        {

          case 0 :
            LanguageSetting2.this.lang = value;
            return true;
          case 1 :
            LanguageSetting2.this.attrValue = value;
            return true;
        }
        return false;
      }
    });
    parseEmpty(reader);

  }

  public LanguageSetting2() {
    resetDefaults();
  }

  private void resetDefaults() {
    this.lang = "";
  }

  @Override
  public void writeTo(String rootName, TransitionalUriWriter writer,
    String elemName) {
    writer.addRelationship(rootName, elemName, null);
    // A lang read as an empty string is also dropped, since it equals the default; val is written
    // in every case.
    if (!"".equals(this.lang)) {
      writer.setAttribute("lang", this.lang);
    }
    writer.setAttribute("val", this.attrValue);
    writer.writeEndElement();
  }
}
