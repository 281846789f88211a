/*
 * Reads and writes a math radical made of optional radical properties, a degree and a base. The
 * reading constructor fills whichever of the three children appear. The no-argument constructor
 * creates empty degree and base objects so that writeTo has something to emit. writeTo writes
 * radPr only when present, then deg, then e.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathRadical extends XmlElementBase {
  private DiagramControls radicalProperties;
  /**
   * writeTo calls degree and base without null checks, so both must be non-null before writing.
   * The reading constructor sets each one only when its deg or e child appears.
   */
  private MathProperty degree;
  private MathProperty base;
  private static final StringIndexMap names = new StringIndexMap("radPr", "deg", "e");

  public MathRadical(XmlReader reader) {
    parseChildren(reader, new XmlElementBase.ChildHandler() {
      @Override
      public boolean handleChild(XmlReader current) {
        switch (MathRadical.names.indexOf(reader.getName())) {
          case 0:
            MathRadical.this.radicalProperties = new DiagramControls(reader);
            break;
          case 1:
            MathRadical.this.degree = new MathProperty(reader);
            break;
          case 2:
            MathRadical.this.base = new MathProperty(reader);
            break;
          default:
            return false;
        } 
        return true;
      }
    });
  }

  public MathRadical() {
    this.degree = new MathProperty();
    this.base = new MathProperty();
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    if (this.radicalProperties != null) {
      this.radicalProperties.writeTo("m", writer, "radPr");
    }
    this.degree.writeTo("m", writer, "deg");
    this.base.writeTo("m", writer, "e");
    writer.endElement();
  }

  public final void setRadicalProperties(DiagramControls value) {
    this.radicalProperties = value;
  }

  public final DiagramControls getRadicalProperties() {
    return this.radicalProperties;
  }

  public final MathProperty getDegree() {
    return this.degree;
  }

  public final MathProperty getBase() {
    return this.base;
  }
}
