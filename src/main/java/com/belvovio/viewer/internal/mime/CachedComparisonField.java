/*
 * Final ComparisonField subclass, built from a name and a MailMessage2, hashing exactly as its
 * parent.
 */
package com.belvovio.viewer.internal.mime;

public final class CachedComparisonField extends ComparisonField {

  CachedComparisonField(String name, MailMessage2 message) {
    super(name, message);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }
}
