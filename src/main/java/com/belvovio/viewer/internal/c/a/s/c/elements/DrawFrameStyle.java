/*
 * Keeps the 3D, drawing and presentation attributes of one element: the reader constructor stores
 * each recognised attribute as it is read, and writeTo emits the element again with only the
 * attributes that hold a value. Attributes are recognised through the static name table, whose
 * order must match the case numbers in the constructor's switch. Strings use null as their unset
 * marker, and the z-index uses the sentinel set by initZIndex, so a new instance with nothing
 * parsed writes a bare element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DrawFrameStyle extends XmlElementBase {
  /**
   * The 3D center of the scene.
   */
  private String center3d;
  /**
   * The 3D size that applies to this drawing element.
   */
  private String size3d;
  /**
   * The z-index of the object.
   */
  private long zIndex;
  private String drawId;
  /**
   * The layer to which this Graphic Object is assigned.
   */
  private String drawLayer;
  /**
   * The name of the automatic style to which this element is assigned.
   */
  private String drawStyleName;
  /**
   * The names of the master styles used when formatting this element.
   */
  private String drawClassNames;
  private String presentationStyleName;
  private String presentationClassNames;
  /**
   * The 3D transformation that applies to this drawing element.
   */
  private String transform3d;
  /**
   * Positions in this table, built in the static block, are the case numbers of the constructor's
   * switch; inserting a name here shifts every later case.
   */
  private static final StringIndexMap DRAW_ATTRIBUTE_NAMES;

  public DrawFrameStyle(XmlReader reader) {
    // The sentinel is set before parsing so that a draw:z-index attribute can overwrite it;
    // without it the field would start at 0, which writeTo would emit as a z-index.
    initZIndex();
    parseAttributes(reader, new XmlElementBase.AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        // Names not in the table land in default, which returns false so the base parser treats
        // the attribute as not handled here.
        switch (DRAW_ATTRIBUTE_NAMES.indexOf(name)) {
          case 0:
          {
            center3d = value;
            return true;
          }
          case 1:
          {
            size3d = value;
            return true;
          }
          case 2:
          {
            zIndex = XmlElementBase.parseUnsignedLong(value);
            return true;
          }
          case 3:
          {
            drawId = value;
            return true;
          }
          case 4:
          {
            drawLayer = value;
            return true;
          }
          case 5:
          {
            drawStyleName = value;
            return true;
          }
          case 6:
          {
            drawClassNames = value;
            return true;
          }
          case 7:
          {
            presentationStyleName = value;
            return true;
          }
          case 8:
          {
            presentationClassNames = value;
            return true;
          }
          case 9:
          {
            transform3d = value;
            return true;
          }
          default:
          {
            return false;
          }
        }
      }
    });
    // Only attributes are kept; this class stores no content of the element.
    parseEmpty(reader);
  }

  public DrawFrameStyle() {
    initZIndex();
  }

  /**
   * 4294967295 is the largest unsigned 32-bit value and marks the z-index as unset.
   */
  private void initZIndex() {
    zIndex = 4294967295L;
  }

  @Override
  public void writeTo(String ns, TransitionalUriWriter writer, String name) {
    // Opens the element; every setAttribute call must come before endElement closes it.
    writer.addRelationship(ns, name, null);
    if (center3d != null) {
      writer.setAttribute("dr3d:center", center3d);
    }
    if (size3d != null) {
      writer.setAttribute("dr3d:size", size3d);
    }
    // Only the low 32 bits are compared, so any value whose low 32 bits are all ones, for example
    // 0x1FFFFFFFF, counts as unset and is not written.
    if ((zIndex & 0xFFFFFFFFL) != 4294967295L) {
      writer.setAttribute("draw:z-index", ValueConverter.formatUnsigned(zIndex));
    }
    if (drawId != null) {
      writer.setAttribute("draw:id", drawId);
    }
    if (drawLayer != null) {
      writer.setAttribute("draw:layer", drawLayer);
    }
    if (drawStyleName != null) {
      writer.setAttribute("draw:style-name", drawStyleName);
    }
    if (drawClassNames != null) {
      writer.setAttribute("draw:class-names", drawClassNames);
    }
    if (presentationStyleName != null) {
      writer.setAttribute("presentation:style-name", presentationStyleName);
    }
    if (presentationClassNames != null) {
      writer.setAttribute("presentation:class-names", presentationClassNames);
    }
    if (transform3d != null) {
      writer.setAttribute("dr3d:transform", transform3d);
    }
    writer.endElement();
  }

  static {
    // The order here fixes the case numbers 0 to 9 used in the constructor.
    DRAW_ATTRIBUTE_NAMES = new StringIndexMap("dr3d:center", "dr3d:size", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "dr3d:transform");
  }
}
