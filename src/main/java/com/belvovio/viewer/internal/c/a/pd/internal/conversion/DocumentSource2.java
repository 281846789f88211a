/*
 * Wraps an HTML document for conversion, built from an existing document, a URL, an address string
 * or markup with a base URI. Only the constructor taking an existing document leaves the ownership
 * flag false. Every document this class builds itself is marked for disposal by its consumer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;

public final class DocumentSource2 extends DocumentHolder {
  public DocumentSource2(HTMLDocument document) {
    super(document);
  }

  public DocumentSource2(Url url, Configuration configuration) {
    super(new HTMLDocument(url, configuration), true);
  }

  public DocumentSource2(Url url) {
    this(url, new Configuration());
  }

  public DocumentSource2(String address) {
    this(address, new Configuration());
  }

  // Relative addresses are resolved against the current directory.
  public DocumentSource2(String address, Configuration configuration) {
    // The separator appended to the current directory makes it resolve as a folder. A relative
    // "page.html" then lands inside that folder instead of replacing its last path segment.
    this(new Url(address,
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.concat(new Object[]{
            com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3.getCurrentDirectory(),
            Character.valueOf(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2.DirectorySeparatorChar)})),
        configuration);
  }

  public DocumentSource2(String content, String baseUri) {
    super(new HTMLDocument(content, baseUri), true);
  }

  public DocumentSource2(String content, String baseUri, Configuration configuration) {
    super(new HTMLDocument(content, baseUri, configuration), true);
  }
}
