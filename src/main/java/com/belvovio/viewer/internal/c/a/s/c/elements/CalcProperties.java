/*
 * Reads and writes an empty element whose only state is the fullCalcOnLoad flag, which both
 * constructors default to false. The reading constructor parses attributes first and then consumes
 * the empty element through parseEmpty.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CalcProperties extends XmlElementBase {

  private boolean m_fullCalcOnLoad;

  private static final StringIndexMap childNames = new StringIndexMap(
    "fullCalcOnLoad");

  public CalcProperties(XmlReader reader) {
    initDefaults();
    parseAttributes(reader, new AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (childNames.indexOf(name)) {
          case 0:
            m_fullCalcOnLoad = ValueConverter.toBoolean(value);
            return true;
          default:
            return false;
        }
      }
    });
    parseEmpty(reader);
  }

  public CalcProperties() {
    initDefaults();
  }

  private void initDefaults() {
    m_fullCalcOnLoad = false;
  }

  @Override
  public void writeTo(String pn, TransitionalUriWriter writer, String en) {
    writer.addRelationship(pn, en, null);

    // The flag is written only when true, so the default false produces no attribute and the value
    // emitted is always "1".
    if (m_fullCalcOnLoad) {
      writer.setAttribute("fullCalcOnLoad",
        (m_fullCalcOnLoad) ? "1" : "0");
    }

    writer.writeEndElement();
  }
}
