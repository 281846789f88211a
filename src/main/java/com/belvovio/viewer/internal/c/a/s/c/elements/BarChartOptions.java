/*
 * Holds the optional gapWidth, upBars, downBars and extLst children of a chart element. They are
 * filled either by parsing an XmlReader or through the add methods, and writeTo emits them back in
 * that fixed order. The reading constructor picks a child by the position of its local name in
 * childNames, so the switch cases depend on that list's order. Each add method creates its child
 * at most once and throws if one already exists. The getters return null for any child that was
 * never read or added.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.converter.api.connector.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BarChartOptions extends XmlElementBase {

  /**
   * Positions 0 to 3 are the case labels in the parsing switch, so inserting or reordering a name
   * shifts every case after it.
   */
  private static final StringIndexMap childNames = new StringIndexMap("gapWidth",
    "upBars", "downBars", "extLst");

  private GapWidthElement m_GapWidth;
  private ChartShapeContainer m_UpBars;
  private ChartShapeContainer m_DownBars;
  private ExtensionList4 m_ExtLst;

  public BarChartOptions(final XmlReader reader) {
    parseChildren(reader, new ChildHandler() {
      @Override
      public boolean handleChild(XmlReader element) {
        // Unknown names return false, and a known child that appears twice replaces the one read
        // before it.
        switch (childNames.indexOf(reader.getLocalName())) {
          case 0:
            m_GapWidth = new GapWidthElement(reader);
            return true;
          case 1:
            m_UpBars = new ChartShapeContainer(reader);
            return true;
          case 2:
            m_DownBars = new ChartShapeContainer(reader);
            return true;
          case 3:
            m_ExtLst = new ExtensionList4(reader);
            return true;
          default:
            return false;
        }
      }
    });
  }

  public BarChartOptions() {
  }

  @Override
  public void writeTo(String pn, TransitionalUriWriter writer, String en) {
    // Every child is written between this call and the writeEndElement below, in the order
    // gapWidth, upBars, downBars, extLst, and null children are skipped.
    writer.addRelationship(pn, en, null);

    if (m_GapWidth != null) {
      m_GapWidth.writeTo("c", writer, "gapWidth");
    }
    if (m_UpBars != null) {
      m_UpBars.writeTo("c", writer, "upBars");
    }
    if (m_DownBars != null) {
      m_DownBars.writeTo("c", writer, "downBars");
    }
    if (m_ExtLst != null) {
      m_ExtLst.writeTo("c", writer, "extLst");
    }

    writer.writeEndElement();
  }

  public final GapWidthElement addGapWidth() {
    if (m_GapWidth != null) {
      throw new InvalidStateException("Only one <gapWidth> element can be added.");
    }
    m_GapWidth = new GapWidthElement();
    return m_GapWidth;
  }

  public final ChartShapeContainer addUpBars() {
    if (m_UpBars != null) {
      throw new InvalidStateException("Only one <upBars> element can be added.");
    }
    m_UpBars = new ChartShapeContainer();
    return m_UpBars;
  }

  public final ChartShapeContainer addDownBars() {
    if (m_DownBars != null) {
      throw new InvalidStateException("Only one <downBars> element can be added.");
    }
    m_DownBars = new ChartShapeContainer();
    return m_DownBars;
  }

  /**
   * Unlike the add methods, this replaces any existing list without a check. v must be an
   * ExtensionList4 or the cast throws ClassCastException, while null clears the slot.
   */
  public final void setExtLst(DrawingContainer v) {
    m_ExtLst = (ExtensionList4) v;
  }

  public final GapWidthElement getGapWidth() {
    return m_GapWidth;
  }

  public final ChartShapeContainer getUpBars() {
    return m_UpBars;
  }

  public final ChartShapeContainer getDownBars() {
    return m_DownBars;
  }

  public final DrawingContainer getExtLst() {
    return m_ExtLst;
  }
}
