/*
 * Holds one document for a conversion, either an HTML or an SVG document, set once by a
 * constructor, with the other left null. The flag records whether the holder owns the document.
 * The one-argument constructors pass false, and subclasses pass true for documents they build
 * themselves, so that consumers such as the saver can dispose of them when done.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.util.PropertyAttribute2;

abstract class DocumentHolder {
  /**
   * Only the private setter writes this flag, and the same holds for both document fields, so none
   * of them can change after construction.
   */
  private boolean shouldBeDisposed;
  private HTMLDocument documentHtml;
  private SVGDocument documentSvg;

  protected DocumentHolder(HTMLDocument document) {
    this(document, false);
  }

  protected DocumentHolder(HTMLDocument document, boolean shouldBeDisposed) {
    setDocumentHtml(document);
    setShouldBeDisposed(shouldBeDisposed);
  }

  protected DocumentHolder(SVGDocument document) {
    this(document, false);
  }

  protected DocumentHolder(SVGDocument document, boolean shouldBeDisposed) {
    setDocumentSvg(document);
    setShouldBeDisposed(shouldBeDisposed);
  }

  @PropertyAttribute2(name = "DocumentHTML")
  public final HTMLDocument getDocumentHtml() {
    return documentHtml;
  }

  @PropertyAttribute2(name = "DocumentHTML")
  private void setDocumentHtml(HTMLDocument value) {
    documentHtml = value;
  }

  @PropertyAttribute2(name = "DocumentSVG")
  public final SVGDocument getDocumentSvg() {
    return documentSvg;
  }

  @PropertyAttribute2(name = "DocumentSVG")
  private void setDocumentSvg(SVGDocument value) {
    documentSvg = value;
  }

  @PropertyAttribute2(name = "ShouldBeDisposed")
  final boolean isShouldBeDisposed() {
    return shouldBeDisposed;
  }

  @PropertyAttribute2(name = "ShouldBeDisposed")
  private void setShouldBeDisposed(boolean value) {
    shouldBeDisposed = value;
  }
}
