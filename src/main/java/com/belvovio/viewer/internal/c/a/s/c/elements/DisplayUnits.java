/*
 * Models a display units element holding one unit choice plus an optional label and extension
 * list. The unit is either custUnit with a double value or builtInUnit with a plain value. It is
 * kept in an ElementHolder that records the child's name, and writeTo uses that name's position in
 * childNames to cast the target back to the right type. Parsing and addUnit both fill the same
 * single slot, so only one of the two kinds exists at a time.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.converter.api.connector.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DisplayUnits extends XmlElementBase {

  private static final StringIndexMap childNames = new StringIndexMap("custUnit",
    "builtInUnit", "dispUnitsLbl", "extLst");

  /**
   * This slot is shared by custUnit and builtInUnit, and its holder name must stay one of those
   * two for the cast in writeTo to match.
   */
  private ElementHolder unit;
  private ChartTextContainer2 m_dispTextLabel;
  private ExtensionList4 m_Ext;

  public DisplayUnits(final XmlReader reader) {
    parseChildren(reader, new ChildHandler() {
      @Override
      public boolean handleChild(XmlReader element) {
        switch (childNames.indexOf(reader.getLocalName())) {
          case 0:
            // If both unit kinds appear in the input, the later one replaces the first in the
            // shared slot.
            unit = new ElementHolder("custUnit", new DoubleValueElement2(reader));
            return true;
          case 1:
            unit = new ElementHolder("builtInUnit", new ValueElement2(reader));
            return true;
          case 2:
            m_dispTextLabel = new ChartTextContainer2(reader);
            return true;
          case 3:
            m_Ext = new ExtensionList4(reader);
            return true;
          default:
            return false;
        }
      }
    });
  }

  public DisplayUnits() {
  }

  @Override
  public void writeTo(String pn, TransitionalUriWriter writer, String en) {
    writer.addRelationship(pn, en, null);

    if (unit != null) {
      // A holder name other than custUnit or builtInUnit matches neither case, and the unit is
      // then not written.
      switch (childNames.indexOf(unit.getName())) {
        case 0:
          ((DoubleValueElement2) unit.getTarget()).writeTo(
            "c", writer, unit.getName());
          break;
        case 1:
          ((ValueElement2) unit.getTarget()).writeTo(
            "c", writer, unit.getName());
          break;
      }
    }
    if (m_dispTextLabel != null) {
      m_dispTextLabel.writeTo("c", writer, "dispUnitsLbl");
    }
    if (m_Ext != null) {
      m_Ext.writeTo("c", writer, "extLst");
    }

    writer.writeEndElement();
  }

  public final ChartTextContainer2 addDispUnitsLbl() {
    if (m_dispTextLabel != null) {
      throw new InvalidStateException("Only one <dispUnitsLbl> element can be added.");
    }
    m_dispTextLabel = new ChartTextContainer2();
    return m_dispTextLabel;
  }

  public final void setExtLst(DrawingContainer v) {
    m_Ext = (ExtensionList4) v;
  }

  /**
   * Takes a child name rather than a type: "custUnit" yields a DoubleValueElement2 holder and
   * "builtInUnit" a ValueElement2 holder. Any other name throws, e.g. "dispUnitsLbl", even though
   * it is in childNames, and so does a second call once the unit is set.
   */
  public final ElementHolder addUnit(String name) {
    if (unit != null) {
      throw new InvalidStateException("DisplayUnit already is initialized.");
    }
    switch (childNames.indexOf(name)) {
      case 0:
        unit = new ElementHolder("custUnit", new DoubleValueElement2());
        break;
      case 1:
        unit = new ElementHolder("builtInUnit", new ValueElement2());
        break;
      default:
        throw new InvalidStateException(
          StringUtil.concat("Wrong element: ", name));
    }
    return unit;
  }

  public final ElementHolder getUnit() {
    return unit;
  }

  public final ChartTextContainer2 getDispUnitsLbl() {
    return m_dispTextLabel;
  }

  public final DrawingContainer getExtLst() {
    return m_Ext;
  }
}
