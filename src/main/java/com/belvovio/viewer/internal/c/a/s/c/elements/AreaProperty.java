/*
 * Holds one integer type, read from the val attribute of an empty element, and writes it back as
 * an empty element. Both constructors reset to the default first. writeTo drops val when the value
 * still equals that default, so a missing val and an explicit default are written the same way.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AreaProperty extends XmlElementBase {
  private int type;
  /**
   * Default type, looked up once when the class loads; writeTo compares against it to decide
   * whether val is written.
   */
  public static final int AREA_TYPE = AreaWidthType.toIndex("area");
  private static final StringIndexMap VAL_KEY = new StringIndexMap("val");

  public AreaProperty(final XmlReader e) {
    resetFields();
    parseAttributes(e, new AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (VAL_KEY.indexOf(name)) {
          case 0:
            {
              // val
              type = AreaWidthType.toIndex(value);
              return true;
            }

          default:
            {
              return false;
            }

        }

      }

    });
    parseEmpty(e);
  }

  public AreaProperty() {
    resetFields();
  }

  private void resetFields() {
    type = AREA_TYPE;
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter w, String name) {
    w.addRelationship(prefix, name, null);
    if (type != AREA_TYPE) w.setAttribute("val", AreaWidthType.toName(type));
    w.writeEndElement();
  }

  public final int getType() {
    return type;
  }

  public final void setType(int value) {
    type = value;
  }

}
