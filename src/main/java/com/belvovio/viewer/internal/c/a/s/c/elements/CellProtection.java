/*
 * Reads and writes a cell-protection element that carries two optional flags, locked and hidden.
 * The reading constructor resets both flags to -1, lets parseAttributes pass each attribute to the
 * handler, and then consumes the empty element. writeTo emits only the flags that were set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CellProtection extends XmlElementBase {
  /**
   * The value -1 means the attribute was absent, and writeTo skips it. Any other value comes from
   * parseBooleanByte and is written as "1" only when it equals 1, otherwise as "0".
   */
  private byte locked;
  private byte hidden;
  private static final StringIndexMap names = new StringIndexMap("locked", "hidden");

  public CellProtection(XmlReader reader) {
    reset();
    parseAttributes(reader, new XmlElementBase.AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (CellProtection.names.indexOf(name)) {
          case 0:
            CellProtection.this.locked = XmlElementBase.parseBooleanByte(value);
            return true;
          case 1:
            CellProtection.this.hidden = XmlElementBase.parseBooleanByte(value);
            return true;
        } 
        return false;
      }
    });
    parseEmpty(reader);
  }

  public CellProtection() {
    reset();
  }

  private void reset() {
    this.locked = -1;
    this.hidden = -1;
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    if (this.locked != -1) {
      writer.setAttribute("locked", (this.locked == 1) ? "1" : "0");
    }
    if (this.hidden != -1) {
      writer.setAttribute("hidden", (this.hidden == 1) ? "1" : "0");
    }
    writer.endElement();
  }
}
