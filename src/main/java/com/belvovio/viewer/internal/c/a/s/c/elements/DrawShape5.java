/*
 * Reads and writes a drawing shape element whose data lives entirely in attributes: path data,
 * view box, identifiers, layer, style and class names, and a 3D transform. The reading constructor
 * first resets the z-index to its unset marker. It then maps each known attribute name to its
 * field through the index map and consumes the empty element. writeTo writes path data and view
 * box unconditionally, and each other attribute only when it is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DrawShape5 extends XmlElementBase {
  private String pathData;
  private String viewBox;
  private String id;
  /**
   * Parsed with parseUnsignedLong. writeTo compares only the low 32 bits of this value with the
   * unset marker.
   */
  private long zIndex;
  private String layer;
  private String styleName;
  private String classNames;
  private String presentationStyleName;
  private String presentationClassNames;
  private String transform3d;
  private static final StringIndexMap names = new StringIndexMap("svg:d", "svg:viewBox", "draw:id", "draw:z-index", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "dr3d:transform");

  public DrawShape5(XmlReader reader) {
    reset();
    parseAttributes(reader, new XmlElementBase.AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (DrawShape5.names.indexOf(name)) {
          case 0:
            DrawShape5.this.pathData = value;
            return true;
          case 1:
            DrawShape5.this.viewBox = value;
            return true;
          case 2:
            DrawShape5.this.id = value;
            return true;
          case 3:
            DrawShape5.this.zIndex = XmlElementBase.parseUnsignedLong(value);
            return true;
          case 4:
            DrawShape5.this.layer = value;
            return true;
          case 5:
            DrawShape5.this.styleName = value;
            return true;
          case 6:
            DrawShape5.this.classNames = value;
            return true;
          case 7:
            DrawShape5.this.presentationStyleName = value;
            return true;
          case 8:
            DrawShape5.this.presentationClassNames = value;
            return true;
          case 9:
            DrawShape5.this.transform3d = value;
            return true;
        } 
        return false;
      }
    });
    parseEmpty(reader);
  }

  public DrawShape5() {
    reset();
  }

  // 4294967295 marks an unset z-index
  private void reset() {
    this.zIndex = 4294967295L;
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    // svg:d and svg:viewBox reach setAttribute with no null check, even when never parsed or set.
    // The remaining string attributes are skipped while null.
    writer.setAttribute("svg:d", this.pathData);
    writer.setAttribute("svg:viewBox", this.viewBox);
    if (this.id != null) {
      writer.setAttribute("draw:id", this.id);
    }
    // The mask keeps only the low 32 bits. For example, reset's 4294967295 stays 4294967295 and is
    // not written, and any value whose low 32 bits are all ones is treated as unset in the same
    // way.
    if ((this.zIndex & 0xFFFFFFFFL) != 4294967295L) {
      writer.setAttribute("draw:z-index", ValueConverter.formatLong(this.zIndex));
    }
    if (this.layer != null) {
      writer.setAttribute("draw:layer", this.layer);
    }
    if (this.styleName != null) {
      writer.setAttribute("draw:style-name", this.styleName);
    }
    if (this.classNames != null) {
      writer.setAttribute("draw:class-names", this.classNames);
    }
    if (this.presentationStyleName != null) {
      writer.setAttribute("presentation:style-name", this.presentationStyleName);
    }
    if (this.presentationClassNames != null) {
      writer.setAttribute("presentation:class-names", this.presentationClassNames);
    }
    if (this.transform3d != null) {
      writer.setAttribute("dr3d:transform", this.transform3d);
    }
    writer.endElement();
  }
}
