package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Plain element whose loading is done entirely by its base class
 *
 */
public class DefaultElement extends NamespaceDeclarations {
  /**
   * Initializes a new instance of the DefaultElement class from an XMLReader
   *
   * @param reader The reader containing the data required to load the element
   */
  public DefaultElement(XmlReader reader) {
    // The NamespaceDeclarations constructor does all the loading; this class adds no state.
    super(reader);
  }

  /**
   * Initializes a new instance of the DefaultElement class
   */
  public DefaultElement() {
  }
}
