/*
 * Reads a relativeFrom attribute and a posOffset child whose content is parsed by
 * IntUtils.parseDefault, and writes them back with posOffset as a wp text element. The posOffset
 * value is kept in an ElementHolder tagged with its element name. writeTo looks that name up again
 * in the key map to choose how to write the value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.IntUtils;

public final class PositionProperties extends XmlElementBase {
  private int relativeFrom = 0;
  private ElementHolder posOffset;
  /**
   * Index 0 is the relativeFrom attribute, and 1 and 2 are the align and posOffset children; the
   * switch in writeTo also depends on posOffset being at 2.
   */
  private static final StringIndexMap POSITION_KEYS = new StringIndexMap("relativeFrom", "align", "posOffset");

  public PositionProperties(final XmlReader docReader) {
    // Calls the empty constructor first, so relativeFrom starts at 0 before the attributes are
    // read.
    this();
    parseAttributes(docReader, new AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (POSITION_KEYS.indexOf(name)) {
          case 0:
            {
              // relativeFrom
              relativeFrom = MarginTypeCodec.parseMarginType(value);
              return true;
            }

          default:
            {
              return false;
            }

        }

      }

    });
    parseChildren(docReader, new ChildHandler() {
      @Override
      public boolean handleChild(XmlReader r) {
        switch (POSITION_KEYS.indexOf(docReader.getLocalName())) {
          case 1:
            {
              // align
              docReader.read();
              return true;
            }
          case 2:
            {
              // posOffset
              docReader.read();
              // The value is taken from the node that follows the start tag, then stored boxed in
              // the holder under the name posOffset.
              posOffset = new ElementHolder("posOffset", IntUtils.parseDefault(docReader.getValue()));
              return true;
            }

          default:
            {
              return false;
            }

        }

      }

    });
  }

  public PositionProperties() {
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter f, String name) {
    f.addRelationship(prefix, name, null);
    f.setAttribute("relativeFrom", MarginTypeCodec.formatMarginType(relativeFrom));
    if (this.posOffset != null) {
      switch (POSITION_KEYS.indexOf(this.posOffset.getName())) {
        case 2:
          {
            // posOffset
            writeText("wp", f, "posOffset", ValueConverter.fromInt32(TypeUtil.castTo(this.posOffset.getTarget(), Integer.TYPE)), false);
            break;
          }

        default:
          {
            break;
          }

      }

    }
    f.writeEndElement();
  }

}
