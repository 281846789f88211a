/*
 * Represents a shape group holding an ordered ItemList of ElementHolder entries, non-visual and
 * group shape properties, and an optional extension list. Through ChartGroup2's accessors,
 * getCategoryAxis returns the non-visual properties, getValueAxis the group properties and
 * getSeriesList the shapes, while findSeries appends a new connector shape. Only the no-argument
 * constructor creates the two property objects, so after parsing their getters return null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.converter.api.connector.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public final class ShapeTree2 extends ChartGroup2 {

  private static final StringIndexMap childNames = new StringIndexMap(
    "E2oFrame", "sp");

  private NonVisualProps m_nonVisualProps;
  private ShapeProperties3 m_groupProps;
  private ItemList<ElementHolder> m_shapes;
  private ExtensionList m_Ext;

  public ShapeTree2(final XmlReader reader) {
    // The list must exist before parseChildren runs, since the handler adds to it.
    initShapes();
    parseChildren(reader, new XmlElementBase.ChildHandler() {
      @Override
      public boolean handleChild(XmlReader element) {
        switch (childNames.indexOf(reader.getLocalName())) {
          case 0:
            m_shapes.addItem(new ElementHolder(
              "graphicFrame", new GraphicFrame(reader)));
            return true;
          default:
            return false;
        }
      }
    });
  }

  public ShapeTree2() {
    initShapes();
    m_nonVisualProps = new NonVisualProps();
    m_groupProps = new ShapeProperties3();
  }

  private void initShapes() {
    m_shapes = new ItemList<ElementHolder>();
  }

  @Override
  public void writeTo(String pn, TransitionalUriWriter writer, String en) {

  }

  @Override
  public void setExtensionList(DrawingContainer v) {
    m_Ext = (ExtensionList) v;
  }

  @Override
  public ElementHolder findSeries(String name) {
    // Only index 1 ("sp") is accepted: it appends a new holder named cxnSp wrapping a
    // ConnectorShape and returns it. Any other name, including "E2oFrame", throws.
    switch (childNames.indexOf(name)) {
      case 1:
        ElementHolder shape = new ElementHolder("cxnSp", new ConnectorShape());
        m_shapes.addItem(shape);
        return shape;
      default:
        throw new InvalidStateException(
          StringUtil.concat("Wrong element: ", name));
    }
  }

  @Override
  public DrawingElement2 getCategoryAxis() {
    return m_nonVisualProps;
  }

  @Override
  public ShapeProperties3 getValueAxis() {
    return m_groupProps;
  }

  @Override
  public ItemList<ElementHolder> getSeriesList() {
    return m_shapes;
  }

  @Override
  public DrawingContainer getExtensionList() {
    return m_Ext;
  }
}
