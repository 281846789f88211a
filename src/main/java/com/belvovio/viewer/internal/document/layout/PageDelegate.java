/*
 * Property base for a page that can be accepted by a DocumentVisitor or walked by a
 * DocumentWriter.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.core.imaging.cad.impl.property.PropertyBase;

public interface PageDelegate extends PropertyBase {
  boolean isEmpty();

  void accept(DocumentVisitor visitor);

  void walk(DocumentWriter visitor);
}
