package com.belvovio.viewer.internal.metafile.records6;

import com.belvovio.viewer.internal.core.vendor.imaging.formats.metafile.DrawingResource;

/**
 * The helper class that contains extended font data.
 */
public class ExtendedFontDescriptor extends FontDescriptor {
  /**
   * Full name, style and script start as null and are not taken from the source descriptor.
   */
  private String fullName;
  private String style;
  private String script;

  /**
   * Creates new extended font descriptor based on other
   *
   * @param other The other descriptor
   */
  public ExtendedFontDescriptor(FontDescriptor other) {
    // Every base field is copied through the setters. A copied height is never 0, so the default
    // substitution has no effect here.
    setHeight(other.getHeight());
    setWidth(other.getWidth());
    setEscapement(other.getEscapement());
    setOrientation(other.getOrientation());
    setWeight(other.getWeight());
    setItalic(other.getItalic());
    setUnderline(other.getUnderline());
    setStrikeOut(other.getStrikeOut());
    setCharSet(other.getCharSet());
    setOutPrecision(other.getOutPrecision());
    setClipPrecision(other.getClipPrecision());
    setQuality(other.getQuality());
    // The other descriptor's PANOSE data is copied into this instance's own final object, not
    // shared.
    copyPanoseTo(other.getPanose());
    setFaceName(other.getFaceName());
  }

  /** The full name of font. Maximum 64 symbols.*/
  public String getFullName() {
    return fullName;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  /**
   * The font style. Maximum 32 symbols.
   */
  public String getStyle() {
    return style;
  }

  public void setStyle(String style) {
    this.style = style;
  }

  /**
   * The script (for example, Baltic) or character set which produced the font. Maximum 32
   * symbols.
   */
  public String getScript() {
    return script;
  }

  public void setScript(String script) {
    this.script = script;
  }

  @Override
  public DrawingResource deepClone() {
    return super.deepClone();
  }
}
