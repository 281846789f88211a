package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.docs.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Color transform element holding either an RGB or an HSL child.
 */
public class ColorTransform extends XmlElementBase {
  /**
   * Color transform
   */
  private ElementHolder colorTransform;
  /**
   * Child element names
   */
  private final static StringIndexMap attrNames = new StringIndexMap(
    "rgb", "hsl");

  /**
   * Initializes a new instance of the ColorTransform class.
   */
  public ColorTransform() {
  }

  /**
   * Initializes a new instance of the ColorTransform class.
   * 
   * @param reader The XmlReader.
   */
  public ColorTransform(XmlReader reader) {
    parseChildren(reader, new ChildHandler() {
      @Override
      public boolean handleChild(XmlReader childReader) {
        // A later rgb or hsl child replaces an earlier one, so only the last is kept.
        switch (ColorTransform.attrNames.indexOf(reader.getLocalName()))
        {

        case 0 :
          colorTransform = new ElementHolder("rgb", new RgbColor(
            reader));
          break;
        case 1 :
          colorTransform = new ElementHolder("hsl", new HslValues(
            reader));
          break;
        default :
          return false;
        }

        return true;
      }
    });
  }

  /**
   * Writes current ColorTransform to the specified writer.
   * 
   * @param rootName The root element name.
   * @param writer The writer.
   * @param elemName The element name.
   */
  @Override
  public void writeTo(String rootName, TransitionalUriWriter writer,
    String elemName) {
    writer.addRelationship(rootName, elemName, null);
    // With no child set, an empty element is written.
    if (this.colorTransform != null) {
      switch (ColorTransform.attrNames.indexOf(this.colorTransform.getName()))
      {

      case 0 :
        ((RgbColor)this.colorTransform.getTarget()).writeTo("p",
          writer, this.colorTransform.getName());
        break;
      case 1 :
        ((HslValues)this.colorTransform.getTarget()).writeTo(
          "p", writer, this.colorTransform.getName());
        break;
      }
    }
    writer.writeEndElement();
  }

  public final ElementHolder initColorTransform(String colorTransform) {
    // Can be set only once. This also throws after the reading constructor has set a child.
    if (this.colorTransform != null) {
      throw new InvalidStateException(
        "ColorTransform already is initialized.");
    }

    switch (ColorTransform.attrNames.indexOf(colorTransform))
    {

    case 0 :
      this.colorTransform = new ElementHolder("rgb", new RgbColor());
      break;
    case 1 :
      this.colorTransform = new ElementHolder("hsl", new HslValues());
      break;
    default :
      // Names other than "rgb" or "hsl" throw, and the field stays null.
      throw new InvalidStateException(StringUtil.concatValues(
        "Wrong element: ", colorTransform));
    }

    // The holder is returned so the caller can fill in the new, empty target.
    return this.colorTransform;
  }

  public final ElementHolder getColorTransform() {
    return colorTransform;
  }
}
