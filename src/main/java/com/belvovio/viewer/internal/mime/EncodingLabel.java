/*
 * A TokenBase of LABEL_KIND that carries one text value, with five shared instances built once at
 * class initialization from decoded strings.
 */
package com.belvovio.viewer.internal.mime;

class EncodingLabel extends TokenBase {
  private final String text;
  public static final EncodingLabel variantA = new EncodingLabel(XorStrings.decode(new byte[]{}));
  public static final EncodingLabel variantB = new EncodingLabel(XorStrings.decode(new byte[]{}));

  public static final EncodingLabel variantC = new EncodingLabel(XorStrings.decode(new byte[]{}));

  public static final EncodingLabel variantD = new EncodingLabel(XorStrings.decode(new byte[]{}));

  public static final EncodingLabel variantE = new EncodingLabel(XorStrings.decode(new byte[]{}));

  public EncodingLabel(String text)
  {
    super(LABEL_KIND);
    // The field keeps what NameNormalizer.unquote returns rather than the raw argument, so
    // getValue and every shared instance report that processed form.
    this.text = NameNormalizer.unquote(text);
  }

  @Override
  protected String getValue()
  {
    return this.text;
  }
}
