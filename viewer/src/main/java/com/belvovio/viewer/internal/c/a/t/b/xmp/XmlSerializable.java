/*
 * Contract for objects that render themselves as XML text through unlink. XmpSchema.formatProperty
 * checks for it before other value kinds.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp;

public interface XmlSerializable {
  String unlink();
}
