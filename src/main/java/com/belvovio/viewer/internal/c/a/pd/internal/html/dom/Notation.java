/*
 * Represents a notation node holding a name, a public identifier and a system identifier, all
 * fixed when it is built. getNodeType reports 12, the DOM node type constant for a notation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name="Notation")
public class Notation
  extends Node
{
  private String name;
  private String publicId;
  private String systemId;
  
  public Notation(String name, String publicId, String systemId, Document owner)
  {
    super(owner);
    // Stores whatever the owner's name table returns from add, not the argument itself. owner must
    // not be null, because it is dereferenced here.
    this.name = owner.getNameTable().add(name);
    setPublicId(publicId);
    setSystemId(systemId);
  }
  
  @DOMNameAttribute(name="publicId")
  public String getPublicId()
  {
    return this.publicId;
  }
  
  /**
   * Both setters are private and are called only from the constructor, so publicId and systemId
   * cannot change after construction.
   */
  @DOMNameAttribute(name="publicId")
  private void setPublicId(String value)
  {
    this.publicId = value;
  }
  
  @DOMNameAttribute(name="systemId")
  public String getSystemId()
  {
    return this.systemId;
  }
  
  @DOMNameAttribute(name="systemId")
  private void setSystemId(String value)
  {
    this.systemId = value;
  }
  
  @Override
  public String getNodeName()
  {
    return this.name;
  }
  
  @Override
  public int getNodeType()
  {
    return 12;
  }
}
