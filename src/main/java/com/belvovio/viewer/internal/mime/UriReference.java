/*
 * Value of URI_KIND wrapping a UriString. The String constructor unquotes the text with
 * NameNormalizer before wrapping it, and describe returns the UriString's text.
 */
package com.belvovio.viewer.internal.mime;

class UriReference extends AbstractValue {

  public UriString getValue() {
    return this.value;
  }

  private final UriString value;

  public UriReference(String value) {
    this(new UriString(NameNormalizer.unquote(value)));
  }

  public UriReference(UriString value) {
    super(URI_KIND);
    this.value = value;
  }

  @Override
  protected String describe() {
    return getValue().toString();
  }
}
