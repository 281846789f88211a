/*
 * Models a run of styled text as a node. It carries a font, a fill source and a pen with their
 * cached colours, a baseline position, a size, spacing and line height, plus optional decoration,
 * shading, border, glyph data and tag. The constructors that take OperandFlags wrap them in a
 * SolidBrush2 and a Pen, and every constructor chains to the one that checks font and text and
 * copies position and size into the run's own instances. layout hands the run to a
 * TextSegmentWalker and its sink to a TextLayout, and returns the result; copy shares most
 * references, and release drops them.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.common.rendering.layout.errors.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.common.rendering.layout.model.arrays.Strings;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.Pen;
import com.belvovio.viewer.internal.paint4.SolidBrush2;

@CalendarMarker
public class TextRun extends Node2 implements Styled {
  private final FontRequest font;
  private OperandFlags fontKind;
  private Operand fontSource;
  private OperandFlags fallbackKind;
  private float spacing;
  private FloatPoint position;
  private FloatSize size;
  private Fill decoration;
  private String text;
  private int state;
  private TextNode shading;
  private Clip border;
  private final float lineHeight;
  private GlyphData glyphData;
  private Object tag;
  private Pen fallbackSource;

  public TextRun(FontRequest font, OperandFlags fontColor, OperandFlags penColor, FloatPoint position, String text, FloatSize size,
      float lineHeight) {
    // Spacing defaults to 0.5 when it is not given.
    this(font, fontColor, penColor, 0.5f, position.copy(), text, size.copy(), lineHeight);
  }

  public TextRun(FontRequest font, Operand fontSource, Pen fallbackSource, FloatPoint position, String text, FloatSize size, float lineHeight) {
    this(font, fontSource, fallbackSource, 0.5f, position.copy(), text, size.copy(), lineHeight);
  }

  public TextRun(FontRequest font, Operand fontSource, Pen fallbackSource, float spacing, FloatPoint position, String text, FloatSize size,
      float lineHeight) {
    // The run owns these two instances and later values are copied into them, so a caller's point
    // or size can change without moving the run.
    this.position = FloatPoint.ORIGIN.copy();
    this.size = FloatSize.Empty.copy();
    this.state = 0;
    if (font == null) {
      throw new ArgumentNullException3("font");
    }
    if (text == null) {
      throw new ArgumentNullException3("text");
    }
    this.font = font;
    this.setFontSource(fontSource);
    this.setFallbackSource(fallbackSource);
    this.spacing = spacing;
    position.copyTo(this.position);
    this.text = text;
    size.copyTo(this.size);
    this.lineHeight = lineHeight;
  }

  public TextRun(FontRequest font, OperandFlags fontColor, OperandFlags penColor, float spacing, FloatPoint position, String text, FloatSize size,
      float lineHeight) {
    this(font, new SolidBrush2(fontColor), new Pen(penColor), spacing, position.copy(), text, size.copy(), lineHeight);
  }

  @Override
  public void accept(NodeVisitor visitor) {
    visitor.visitRectangle(this);
  }

  public FontRequest getFont() {
    return this.font;
  }

  public OperandFlags getFontKind() {
    return this.fontKind;
  }

  public Operand getFontSource() {
    return this.fontSource;
  }

  public void setFontSource(Operand fontSource) {
    this.fontSource = fontSource;
    if (this.fontSource != null) {
      // A source whose getType() is 0 is cast to SolidBrush2 and its colour is cached in fontKind;
      // any other type, or no source, caches OperandFlags.EMPTY.
      this.fontKind = this.fontSource.getType() == 0 ? ((SolidBrush2) this.fontSource).getColor() : OperandFlags.EMPTY;
    } else {
      this.fontKind = OperandFlags.EMPTY;
    }
  }

  public OperandFlags getFallbackKind() {
    return this.fallbackKind;
  }

  public Pen getFallbackSource() {
    return this.fallbackSource;
  }

  public void setFallbackSource(Pen fallbackSource) {
    this.fallbackSource = fallbackSource;
    if (this.fallbackSource == null) {
      this.fallbackKind = OperandFlags.EMPTY;
    } else if (this.fallbackSource.getBrush() != null) {
      this.fallbackKind = this.fallbackSource.getBrush().getType() == 0 ? ((SolidBrush2) this.fallbackSource.getBrush()).getColor() : OperandFlags.EMPTY;
    }
  }

  public float getSpacing() {
    return this.spacing;
  }

  public FloatPoint getPosition() {
    // Returns the run's own point, so changing it moves the run.
    return this.position;
  }

  public void setPosition(FloatPoint position) {
    position.copyTo(this.position);
  }

  public FloatSize getSize() {
    return this.size;
  }

  public void setSize(FloatSize size) {
    size.copyTo(this.size);
  }

  public String getText() {
    return this.text;
  }

  @Override
  public Fill getTransform() {
    // Returns the decoration set by setDecoration.
    return this.decoration;
  }

  public void setDecoration(Fill value) {
    this.decoration = value;
  }

  @Override
  public TextNode getChild() {
    // Returns the shading set by setShading.
    return this.shading;
  }

  public void setShading(TextNode shading) {
    this.shading = shading;
  }

  public Clip getBorder() {
    return this.border;
  }

  public void setBorder(Clip value) {
    this.border = value;
  }

  public float getLineHeight() {
    return this.lineHeight;
  }

  public int getState() {
    return this.state;
  }

  public void setState(int value) {
    this.state = value;
  }

  public GlyphData getGlyphData() {
    return this.glyphData;
  }

  public Object getTag() {
    return this.tag;
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

  public FloatPoint getPositionCopy() {
    return new FloatPoint(this.getLeft(), this.getTop());
  }

  // The position is on the baseline; the top lies one ascent above it.
  public float getTop() {
    // Example: a baseline at y 100 with ascent 8 gives a top of 92.
    return this.position.getY() - this.font.getAscent();
  }

  public float getLeft() {
    return this.position.getX();
  }

  public FloatRectangle getBounds() {
    return new FloatRectangle(this.getLeft(), this.getTop(), this.getSize().getWidth(), this.getSize().getHeight());
  }

  public boolean hasGlyphData() {
    // True only when glyph data exists and at least one flag has bit 16, the glyph entry bit.
    return this.glyphData != null && this.glyphData.hasFlagBit16();
  }

  public void appendText(String appended, float extraWidth) {
    this.text = Strings.concat2(this.text, appended);
    // Unlike setSize, this replaces the size object. Example: width 40 and extraWidth 12.5 give
    // width 52.5, with the height kept.
    this.size = new FloatSize(this.size.getWidth() + extraWidth, this.size.getHeight());
  }

  public void clearText() {
    this.text = "";
    FloatSize.Empty.copyTo(this.size);
  }

  public TextNode layout(boolean formatted) {
    // Keeps the order: walk this run, hand the walker's sink to a TextLayout, run it, then read
    // its link.
    TextSegmentWalker walker = new TextSegmentWalker(this);
    walker.walk();
    TextLayout layout = new TextLayout(this, walker.getSink(), formatted);
    layout.run();
    return layout.getLink();
  }

  public final TextRun copy() {
    // The constructor recomputes the colour caches and resets spacing, so the fields below are
    // copied after it; font, sources, decoration, shading, border, glyph data and tag stay shared
    // with this run.
    TextRun copy = new TextRun(this.font, this.fontSource, this.fallbackSource, this.position.copy(), this.text, this.size.copy(), this.lineHeight);
    copy.fontKind = this.fontKind;
    copy.fallbackKind = this.fallbackKind;
    copy.decoration = this.decoration;
    copy.shading = this.shading;
    copy.spacing = this.spacing;
    copy.border = this.border;
    copy.state = this.state;
    copy.glyphData = this.glyphData;
    copy.tag = this.tag;
    return copy;
  }

  @Override
  void release() {
    // Returns at once when disposed is already set, so a repeated call does nothing here.
    if (this.disposed) {
      return;
    }
    this.fontKind = null;
    this.fallbackKind = null;
    this.decoration = null;
    // The shading node is released together with this run.
    if (shading != null) {
      this.shading.release();
    }
    this.shading = null;
    this.border = null;
    if (this.glyphData != null) {
      // Copies made by copy() share this GlyphData, so clearing its arrays empties theirs too.
      this.glyphData.clear();
    }
    this.glyphData = null;
    // The base release runs last, after this run's own references are dropped.
    super.release();
  }
}
