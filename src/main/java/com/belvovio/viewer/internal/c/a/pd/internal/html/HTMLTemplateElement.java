/*
 * Models a template element whose content is a document fragment that exists apart from its child
 * nodes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;

public class HTMLTemplateElement
  extends HTMLElement
  implements IDocumentFragmentElement {
  /**
   * Set once, in the constructor, through the private setter.
   */
  private DocumentFragment auto_Content;

  @Override
  public DocumentFragment getContent() {
    return auto_Content;
  }

  private void setContent(DocumentFragment value) {
    auto_Content = value;
  }

  public HTMLTemplateElement(QualifiedElementName e, Document2 doc) {
    super(e, doc);
    // The fragment comes from the owner document passed in, so getContent never returns null after
    // construction.
    setContent(doc.createDocumentFragment());
  }
}
