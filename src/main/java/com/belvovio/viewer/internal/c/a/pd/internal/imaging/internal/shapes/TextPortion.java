/*
 * A shape holding one run of text together with its font, colour and owning TextLayout2, measured
 * lazily and emitted as a single TextElement2 primitive. layoutText asks the layout to fit the
 * text to a width and clears the cached size, so the next getSize call remeasures the new text
 * through the layout. toPrimitive looks up the font in the default FontRepository by family, style
 * and size, and places the element at the shape's current position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.styles.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.styles.Font2;

/*
 * A portion of text representing a shape (an atomic text element consisting of a letter or a whitespace etc). Can be a part
 * of Paragraph
 */
public class TextPortion extends Shape2
{
  private final Font2 font;
  /**
   * Holds the text colour and may be null; toPrimitive then passes Color2.DEFAULT for both colour
   * arguments.
   */
  private Color2 fontInfo;
  private String text;
  private final TextLayout2 layout;
  /**
   * A cached measured size, where a value equal to EMPTY marks it as not yet measured; text whose
   * measurement equals EMPTY is measured again on every getSize call.
   */
  private final FloatSize bounds = FloatSize.EMPTY.copy();

  public Color2 getFontInfo()
  {
    return this.fontInfo;
  }

  public void setFontInfo(Color2 value)
  {
    this.fontInfo = value;
  }

  public Font2 getFont()
  {
    return this.font;
  }

  public String getText()
  {
    return this.text;
  }

  public void layoutText(float maximumWidth)
  {
    // measureLine receives this whole portion and its result replaces the text. Resetting bounds
    // to EMPTY afterwards stops getSize from returning the old text's size.
    this.text = this.layout.measureLine(this, maximumWidth);
    FloatSize.EMPTY.copyTo(this.bounds);
  }

  @Override
  public FloatSize getSize()
  {
    if (FloatSize.areEqual(this.bounds, FloatSize.EMPTY))
      this.layout.measureFont(this.text, this.font).copyTo(this.bounds);
    return this.bounds;
  }

  /// <inheritdoc />
  @Override
  public ContentNode[] getPrimitives()
  {
    return new ContentNode[] { this.toPrimitive() };
  }

  public TextPortion(Color2 colorInfo, Font2 value, String textPortion, TextLayout2 layout)
  {
    this.fontInfo = colorInfo;
    this.font = value;
    this.text = textPortion;
    this.layout = layout;
  }

  /**
   * Converts the portion to a text primitive.
   *
   * @return Returns the text element
   */
  public TextElement2 toPrimitive()
  {
    // getSize may measure the text here through the layout, so building a primitive can cost a
    // font resolution.
    return new TextElement2(
        FontRepository.getDefaultInstance().getFont(
            this.font.getFamilyName(), this.font.getStyle(), this.font.getSize()),
            this.fontInfo == null ? Color2.DEFAULT : this.fontInfo,
            this.fontInfo == null ? Color2.DEFAULT : this.fontInfo,
        this.getPosition(),
        this.text,
        this.getSize(),
        0f);
  }
}
