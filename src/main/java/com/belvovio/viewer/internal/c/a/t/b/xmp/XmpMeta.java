/*
 * Serializes the x:xmpmeta wrapper element. It writes fixed namespace and toolkit attributes, then
 * the inherited qualifiers as further attributes, then a {0} placeholder line for inner content.
 * The about field fills the x:xmptk attribute. Equality adds a null-tolerant comparison of about
 * to the base qualifier comparison, and hashCode mixes the same two parts.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.engine.runtime.impl.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

import java.util.Iterator;

public final class XmpMeta extends XmpElementBase implements XmlSerializable {
  private String about;

  public XmpMeta(String about) {
    setAbout(about);
  }

  public XmpMeta() {
    this(null);
  }

  public final String getAbout() {
    return about;
  }

  public final void setAbout(String value) {
    about = value;
  }

  /**
   * Besides the two fixed keys, any pair whose value equals the meta namespace string is dropped
   * as well, whatever its key.
   */
  @Override
  public void setQualifier(String key, String value) {
    // The meta namespace and toolkit attributes are always written by unlink() itself.
    if ("xmlns:x".equals(key) || "adobe:ns:meta/".equals(value))
      return;

    if ("x:xmptk".equals(key))
      return;

    super.setQualifier(key, value);
  }

  @Override
  public final String unlink() {
    TextBuilder sb = new TextBuilder();
    sb.appendFormat("<{0} ", "x:xmpmeta");

    sb.appendFormat("xmlns:x=\"{0}\" ", "adobe:ns:meta/");
    // getAbout goes into the x:xmptk attribute, so a null about is formatted here as well.
    sb.appendFormat("{0}=\"{1}\"", "x:xmptk", getAbout());
    Iterator<KeyValuePair2<String, String>> kv = qualifiers.entryIterator();
    try {
      while (kv.hasNext()) {
        KeyValuePair2<String, String> val = kv.next();
        // Each qualifier becomes a key="value" attribute. The leading and trailing spaces leave
        // two spaces between adjacent qualifier attributes.
        sb.appendFormat(" {0}=\"{1}\" ", val.getKey(), val.getValue());
      }
    } finally {
      if (TypeHelper.isInstanceOf(kv, CloseableIterator.class)) {
        ((CloseableIterator) kv).dispose();
      }
    }
    sb.appendString(">");

    // The result carries a literal {0} line, where the inner content is meant to be substituted
    // later.
    sb.appendLine("{0}");

    sb.appendFormat("</{0}>", "x:xmpmeta");
    return sb.toString();
  }

  /**
   * For about, both null or empty counts as equal and both set are compared with mode 5. If
   * exactly one is set, isEqual stays false. Qualifiers are compared only after about matches.
   */
  public final boolean isEqualTo(XmpMeta other) {
    if (other == null)
      return false;

    boolean isEqual = false;

    if (StringHelper.isNullOrEmpty(getAbout()) && StringHelper.isNullOrEmpty(other.getAbout()))
      isEqual = true;

    if (!StringHelper.isNullOrEmpty(getAbout()) && !StringHelper.isNullOrEmpty(other.getAbout()))
      isEqual = StringHelper.areEqualComparison(getAbout(), other.getAbout(), (short) 5);

    if (!isEqual)
      return false;

    return super.isEqualTo((XmpElementBase) other);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }

    if (ObjectUtils.referenceEquals(this, obj))
      return true;

    // The exact runtime types must match before coercion and comparison.
    if (ObjectUtils.getTypeOf(this) != ObjectUtils.getTypeOf(obj))
      return false;

    return this.isEqualTo(TypeHelper.coerce(obj, XmpMeta.class));
  }

  @Override
  public int hashCode() {
    // Combines the qualifier hash with the lowercased about value's hashCode, as mode 5 ignores
    // case. A null about adds nothing.
    int hash = super.hashCode() * 5;
    if (getAbout() != null)
      hash += StringHelper.toLowerInvariant(getAbout()).hashCode();

    return hash;
  }
}
