/*
 * An element with no attributes or content. The reader constructor consumes it with parseEmpty,
 * and writeTo calls only addRelationship and writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PlainElement5
  extends XmlElementBase
{
  public PlainElement5(XmlReader reader)
  {
    parseEmpty(reader);
  }
  
  public PlainElement5() {}
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter w, String name)
  {
    w.addRelationship(prefix, name, null);
    w.writeEndElement();
  }
}
