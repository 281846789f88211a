/*
 * Contract for a PCL drawing state. It covers the font handle and font id, style, weight,
 * typeface, size and symbol set, as well as miter, dash and line-spacing settings. It also covers
 * character and word spacing, character scale, shear and angle vectors, the current position, clip
 * bounds and clip mode, a transform setter, and save and restore calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageAttributes;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface PclGraphicsState {
  /**
   * setFont and setFontHandle both take a PclPen, but only getFontHandle reads one back.
   */
  void setFont(PclPen font);

  void reset();

  void clearPath();

  void clearClip();

  void saveState();

  void restoreState();

  float getLineWidth();

  void setMiterLimit(float value);

  float getMiterLimit();

  void setDashPhase(float value);

  float getDashPhase();

  void setLineSpacing(float value);

  int getDrawingMode();

  void setTransform(int mode, float a, float b, float c, float d);

  Point2D.Float getPosition();

  void setPosition(Point2D.Float position);

  Rectangle2D.Float getClipBounds();

  void setClipBounds(Rectangle2D.Float bounds);

  float getCharSpacing();

  void setCharSpacing(float spacing);

  float getWordSpacing();

  void setWordSpacing(float spacing);

  int getFontId();

  void setFontId(int id);

  int getFontStyle();

  void setFontStyle(int style);

  int getFontWeight();

  void setFontWeight(int weight);

  int getFontTypeface();

  void setFontTypeface(int typeface);

  float getFontSize();

  void setFontSize(float size);

  void setSymbolSet(int symbolSet);

  Point2D.Float getCharScale();

  void setCharScale(Point2D.Float scale);

  Point2D.Float getCharShear();

  void setCharShear(Point2D.Float shear);

  Point2D.Float getCharAngleVector();

  void setCharAngleVector(Point2D.Float vector);

  PclPen getFontHandle();

  void setFontHandle(PclPen font);

  boolean isFlagSet(PageAttributes attributes, boolean value);

  void setClipMode(MeasureUnit mode);

  MeasureUnit getClipMode();

}
