/*
 * Reads and writes a chart element with up to four optional children: thickness, shape properties,
 * picture options and an extension list. The reading constructor walks the child nodes by hand
 * until its own end tag, builds one object for each known child and skips unknown ones. writeTo
 * emits the present children in a fixed order: thickness, spPr, pictureOptions, extLst. The add
 * methods create a child once, while the setters replace it freely.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartPart extends XmlElementBase {
  private NumericValue3 thickness;
  private ShapeProperties2 shapeProperties;
  private ElementWrapper pictureOptions;
  private ExtensionList4 extensionList;
  private static final StringIndexMap names = new StringIndexMap("thickness", "spPr", "pictureOptions", "extLst");

  public ChartPart(XmlReader reader) {
    if (reader.isEmptyElement()) {
      return;
    }

    String startName = reader.getName();
    // toRead starts false so that the first pass calls read(). It is set true only after a branch
    // that leaves the reader already past the child, so the next pass inspects the current node
    // instead of reading again and skipping it.
    boolean toRead = false;
    // after a skip the reader already stands on the next node, unless it reached the end
    while (toRead && !reader.isEof() || reader.read()) {
      toRead = false;
      // node type 15 is an end tag, 1 a start tag
      if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), startName)) {
        break;
      }
      if (reader.getNodeType() == 1) {
        // A repeated child overwrites the earlier object, so the last occurrence in the document
        // wins.
        switch (names.indexOf(reader.getName())) {
          case 0:
            this.thickness = new NumericValue3(reader);
            break;
          case 1:
            this.shapeProperties = new ShapeProperties2(reader);
            break;
          case 2:
            this.pictureOptions = new ElementWrapper(reader);
            // Like the skip in the default branch, this branch treats the reader as already
            // standing on the node after the child. That is why it sets toRead.
            toRead = true;
            break;
          case 3:
            this.extensionList = new ExtensionList4(reader);
            break;
          default:
            reader.skip(); 
            toRead = true;
            break;
        } 
      }
    } 
  }

  public ChartPart() {
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    if (this.thickness != null) {
      this.thickness.writeTo("c", writer, "thickness");
    }
    if (this.shapeProperties != null) {
      this.shapeProperties.writeTo("c", writer, "spPr");
    }
    if (this.pictureOptions != null) {
      this.pictureOptions.writeTo("c", writer, "pictureOptions");
    }
    if (this.extensionList != null) {
      this.extensionList.writeTo("c", writer, "extLst");
    }
    writer.endElement();
  }

  /**
   * Throws InvalidStateException when a thickness already exists, whether it was parsed or added
   * earlier. The other add methods apply the same rule to their own child.
   */
  public final NumericValue3 addThickness() {
    if (this.thickness != null) {
      throw new InvalidStateException("Only one <thickness> element can be added.");
    }
    this.thickness = new NumericValue3();
    return this.thickness;
  }

  public final ShapeProperties2 addShapeProperties() {
    if (this.shapeProperties != null) {
      throw new InvalidStateException("Only one <spPr> element can be added.");
    }
    this.shapeProperties = new ShapeProperties2();
    return this.shapeProperties;
  }

  public final ChartElement addPictureOptions() {
    if (this.pictureOptions != null) {
      throw new InvalidStateException("Only one <pictureOptions> element can be added.");
    }
    this.pictureOptions = new ElementWrapper();
    return this.pictureOptions;
  }

  /**
   * The cast throws ClassCastException unless value is an ElementWrapper. Passing null clears the
   * child, so writeTo then omits it.
   */
  public final void setPictureOptions(ChartElement value) {
    this.pictureOptions = (ElementWrapper)value;
  }

  public final void setExtensionList(DrawingContainer value) {
    this.extensionList = (ExtensionList4)value;
  }

  public final NumericValue3 getThickness() {
    return this.thickness;
  }

  public final ShapeProperties2 getShapeProperties() {
    return this.shapeProperties;
  }

  public final ElementWrapper getPictureOptions() {
    return this.pictureOptions;
  }

  public final DrawingContainer getExtensionList() {
    return this.extensionList;
  }
}
