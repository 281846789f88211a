/*
 * Reads and writes an element whose only recognised child is "cont", held as an EffectContainer.
 * The reader constructor fills it from XML, the no-argument constructor starts with an empty one,
 * and writeTo writes that child under prefix "a" between addRelationship and writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ContentElement
  extends XmlElementBase
{
  private EffectContainer content;
  
  public ContentElement(XmlReader reader)
  {
    parseChildren(reader, new XmlElementBase.ChildHandler()
    {
      @Override
      public boolean handleChild(XmlReader xmlReader)
      {
        // The name comes from the outer reader's current node, not from the xmlReader argument.
        // Any child other than "cont" makes the handler return false and leaves content unchanged.
        switch (ContentElement.attributeNames.indexOf(reader.getName()))
        {
        case 0: 
          ContentElement.this.content = new EffectContainer(reader);
          return true;
        }
        return false;
      }
    });
  }
  
  public ContentElement()
  {
    // writeTo writes content only when it is not null.
    this.content = new EffectContainer();
  }
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter w, String name)
  {
    w.addRelationship(prefix, name, null);
    if (this.content != null) this.content.writeTo("a", w, "cont");
    w.writeEndElement();
  }
  
  private static final StringIndexMap attributeNames = new StringIndexMap(new String[] { "cont" });
}
