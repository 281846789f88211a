/*
 * Layout tree node that is identified, bookmarkable and labelled; it can be accepted by a
 * DocumentVisitor or walked by a DocumentWriter.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.document.property.BookmarkResourceData;
import com.belvovio.viewer.internal.document.property.Identified;
import com.belvovio.viewer.internal.document.property.Labelled;

public interface DocumentNode extends Identified, BookmarkResourceData, Labelled {
  boolean isEmpty();

  void walk(DocumentWriter visitor);

  void accept(DocumentVisitor visitor);
}
