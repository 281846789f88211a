/*
 * Represents a series name given by a formula in an f child, with an optional strCache and an
 * optional extLst. The reading constructor handles those three children. writeTo writes them back
 * under the c prefix in the order f, strCache, extLst, skipping the last two when they are null.
 * An instance can also start empty and be filled through setFormula and createStringCache.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.formats.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class SeriesNameReference extends XmlElementBase {
  private String formula;
  private NodeWriter stringCache;
  private ExtensionList4 extensionList;
  /**
   * All three names are child elements, and the case numbers in the handler are their positions.
   */
  private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("f", "strCache", "extLst");
  
  public SeriesNameReference(XmlReader reader) {
    parseChildren(reader, new ChildHandler() {
      @Override public boolean handleChild(XmlReader child) {
        switch (ATTRIBUTE_KEYS.indexOf(reader.getLocalName())) {
          case 0:  // f
            formula = reader.readString();
            // The text of "f" can arrive in several nodes. After the first read, reading continues
            // and concatenates until node type 15 or the end of input, unless input has already
            // ended. In that case the first text alone is kept.
            if (reader.isEof()) {
              break;
            };
            // append the text of the following nodes
            while (reader.getNodeType() != 15 && !reader.isEof()) {
              reader.read();
              formula = StringUtil.concat(formula, reader.readString());
            };
            break;
          case 1:  // strCache
            stringCache = new NodeWriter(reader);
            break;
          case 2:  // extLst
            extensionList = new ExtensionList4(reader);
            break;
          default:
            return false;
        }
        return true;
      }
    });
  }
  
  public SeriesNameReference() {
  }
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
    writer.addRelationship(prefix, localName, null);
    writeText("c", writer, "f", formula, false);
    if (stringCache != null) {
      stringCache.writeTo("c", writer, "strCache");
    }
    if (extensionList != null) {
      extensionList.writeTo("c", writer, "extLst");
    }
    writer.writeEndElement();
  }
  
  /**
   * Allows one cache per instance. It throws InvalidStateException whenever stringCache is already
   * set, whether by parsing a strCache child or by an earlier call; otherwise it stores and
   * returns a new empty NodeWriter.
   */
  public final NodeWriter createStringCache() {
    if (stringCache != null) {
      throw new InvalidStateException("Only one <strCache> element can be added.");
    }
    stringCache = new NodeWriter();
    return stringCache;
  }
  
  public final String getFormula() {
    return formula;
  }
  
  public final void setFormula(String value) {
    formula = value;
  }
  
  public final NodeWriter getStringCache() {
    return stringCache;
  }
  
  /**
   * The stored ExtensionList4 is returned through its DrawingContainer supertype.
   */
  public final DrawingContainer getExtensionList() {
    return extensionList;
  }
}
