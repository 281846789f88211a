/*
 * Holds two optional child elements, count and mcJc, read from children and written back with the
 * m prefix. Each field stays null until a matching child is read or its setter is called, and
 * writeTo skips any field that is null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormCollection extends XmlElementBase {
  private Cell count;
  private MathValue2 mcJc;
  private static final StringIndexMap COLLECTION_KEYS = new StringIndexMap("count", "mcJc");

  public FormCollection(final XmlReader reader) {
    parseChildren(reader, new ChildHandler() {
      @Override
      public boolean handleChild(XmlReader current) {
        // Index 0 builds a Cell from count and index 1 builds a MathValue2 from mcJc; a repeated
        // child replaces the object read earlier.
        switch (COLLECTION_KEYS.indexOf(reader.getLocalName())) {
          case 0:
            {
              // count
              count = new Cell(reader);
              return true;
            }
          case 1:
            {
              // mcJc
              mcJc = new MathValue2(reader);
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

  public FormCollection() {
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    // Output order is always count then mcJc, whatever order they were read in.
    if (count != null) count.writeTo("m", writer, "count");
    if (mcJc != null) mcJc.writeTo("m", writer, "mcJc");
    writer.writeEndElement();
  }

  public final void setCount(Cell value) {
    count = value;
  }

  public final void setMcJc(MathValue2 value) {
    mcJc = value;
  }

  public final Cell getCount() {
    return count;
  }

  public final MathValue2 getMcJc() {
    return mcJc;
  }

}
