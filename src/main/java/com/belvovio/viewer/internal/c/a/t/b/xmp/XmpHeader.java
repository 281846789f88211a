/*
 * Represents the xpacket processing instruction that opens an XMP packet, holding only an id.
 * unlink writes the instruction with a fixed begin attribute and the id. Equality treats null and
 * empty ids as the same and otherwise uses comparison mode 5, and hashCode lowercases the id.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.engine.runtime.impl.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public final class XmpHeader implements XmlSerializable {
  private String id;

  public XmpHeader() {
  }

  public XmpHeader(String id) {
    setId(id);
  }

  public final String getId() {
    return id;
  }

  public final void setId(String value) {
    id = value;
  }

  @Override
  public final String unlink() {
    // The begin attribute holds the single character U+FEFF, and the id fills the third
    // placeholder.
    return StringHelper.format("<?{0} begin=\"{1}\" id=\"{2}\" ?>", new Object[]{"xpacket", "\uFEFF", getId()});
  }

  /**
   * Cases in order: the same reference, including both null, is equal; both null or empty is
   * equal; exactly one null or empty is unequal; otherwise mode 5 decides. Example: null and ""
   * are equal, but "" and "a" are not.
   */
  public final boolean isEqualTo(XmpHeader other) {
    if (other == null)
      return false;

    if (ObjectUtils.referenceEquals(getId(), other.getId()))
      return true;

    if (StringHelper.isNullOrEmpty(getId()) && StringHelper.isNullOrEmpty(other.getId()))
      return true;

    if (StringHelper.isNullOrEmpty(getId()) || StringHelper.isNullOrEmpty(other.getId()))
      return false;

    return StringHelper.areEqualComparison(getId(), other.getId(), (short) 5);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }

    return this.isEqualTo(TypeHelper.coerce(obj, XmpHeader.class));
  }

  @Override
  public int hashCode() {
    int hashCode = 13;
    hashCode += "XmpHeader".hashCode();
    if (getId() != null)
      hashCode += StringHelper.toLowerInvariant(getId()).hashCode();

    return hashCode;
  }
}
