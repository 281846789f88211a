package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

//
// * Concrete instance of a DOM locator.
//

@DOMObjectAttribute
@DOMNameAttribute(name = "DOMLocator")
public class DomLocator {

  //
  // * The line number of the location object.
  //

  private long lineNumber;

  //
  // * The column number of the location object.
  //

  private long columnNumber;

  //
  // * The byte offset of the location object.
  //

  private long byteOffset;

  //
  // * The UTF-16 offset value of the location object.
  //

  private long utf16Offset;

  //
  // * The node related to the location object.
  //

  private Node relatedNode;

  //
  // * The URI related to the location object.
  //

  private String uri;

  //
  // * Instantiates an HTML locator.
  // *
  // * @param lineNumber The line number of the location object.
  // * @param columnNumber The column number of the location object.
  // * @param byteOffset The byte offset of the location object.
  // * @param utf16Offset The UTF-16 offset of the location object.
  // * @param relatedNode The related node to this location object.
  // * @param uri The related URI of this location object.
  //

  public DomLocator(
      long lineNumber,
      long columnNumber,
      long byteOffset,
      long utf16Offset,
      Node relatedNode,
      String uri) {
    // All positions are stored exactly as given and are never validated or changed afterwards.
    // relatedNode and uri may be null.
    this.lineNumber = lineNumber;
    this.columnNumber = columnNumber;
    this.byteOffset = byteOffset;
    this.utf16Offset = utf16Offset;
    this.relatedNode = relatedNode;
    this.uri = uri;
  }

  //
  // * The line number of the location object.
  //

  @DOMNameAttribute(name = "lineNumber")
  public long getLineNumber() {
    // The DOMNameAttribute names on these getters are the property names exposed through the DOM.
    // Renaming the Java methods does not change them, but changing an attribute name does.
    return lineNumber;
  }

  //
  // * The column number of the location object.
  //

  @DOMNameAttribute(name = "columnNumber")
  public long getColumnNumber() {
    return columnNumber;
  }

  //
  // * The byte offset of the location object.
  //

  @DOMNameAttribute(name = "byteOffset")
  public long getByteOffset() {
    return byteOffset;
  }

  //
  // * The UTF-16 offset value of the location object.
  //

  @DOMNameAttribute(name = "utf16Offset")
  public long getUtf16Offset() {
    return utf16Offset;
  }

  //
  // * The node related to the location object.
  //

  @DOMNameAttribute(name = "relatedNode")
  public Node getRelatedNode() {
    return relatedNode;
  }

  //
  // * The URI related to the location object.
  //

  @DOMNameAttribute(name = "uri")
  public String getUri() {
    return uri;
  }
}
