/*
 * Declares the contract for one font face as seen from the PDF side: it extends PdfReference and
 * exposes the face's PDF name entries, its encoding, font programs and descriptor data, style
 * flags, glyph and string measuring, and glyph lookup by character code. It also covers size
 * conversions into and out of text space and user space, and calls for clearing state, flushing
 * and disposal. The interface fixes only the signatures; implementations decide how each value is
 * obtained.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapeData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.FontHandlerBase;

public interface FontFaceInfo extends PdfReference {
  public abstract PdfName2 getFontProgram();

  public abstract PdfName2 getFontFile();

  public abstract PdfName2 getFontDescriptor();

  public abstract FontEncoding getFontEncoding();

  public abstract Font2 getFontInfo();

  public abstract FontProgram2 getBaseFont();

  public abstract Font2 getDescriptorInfo();

  public abstract FontProgram2 getSubstituteFont();

  public abstract boolean isEmbedded();

  public abstract boolean isSymbolic();

  public abstract boolean isItalic();

  public abstract void setDirty(boolean value);

  public abstract boolean isFixedPitch();

  public abstract boolean isVertical();

  public abstract String getFontFamily();

  public abstract String getFontStyle();

  public abstract String getFaceName();

  /**
   * Each measuring method has a short form and a form that also takes a RectangleD[][] bounds
   * argument; the glyph forms name the glyph by EngineReference instead of by text.
   */
  public abstract double measureString(String text, double fontSize);

  public abstract double measureString(String text, double fontSize, RectangleD[][] bounds);

  public abstract double measureGlyph(EngineReference glyphIndex, double fontSize);

  public abstract double measureGlyph(EngineReference glyphIndex, double fontSize, RectangleD[][] bounds);

  /**
   * Advance, vertical advance, bounds and the symbolic flag are passed as arrays, unlike the
   * measure methods that return a single double.
   */
  public abstract void layoutGlyph(EngineReference glyphIndex, double fontSize, double[] advance, double[] vertAdvance, RectangleD[][] bounds, boolean[] symbolic, boolean includePlacement);

  /**
   * The three overloads add, in turn, a bounds argument and a substitute switch to the same glyph,
   * character code, size and scale inputs.
   */
  public abstract double getGlyphWidth(EngineReference glyphIndex, int ch, int size, double scale);

  public abstract double getGlyphWidth(EngineReference glyphIndex, int ch, int size, double scale, RectangleD[][] bounds);

  public abstract double getGlyphWidth(EngineReference glyphIndex, int ch, int size, double scale, RectangleD[][] bounds, boolean substitute);

  public abstract double getCharWidth(char ch, double scale);

  public abstract double getDefaultWidth();

  public abstract String getGlyphName(EngineReference glyph, boolean ensure);

  public abstract String getGlyphName(EngineReference glyph);

  /**
   * toTextSpace and fromTextSpace convert a size into and out of text space; the user-space pair
   * below does the same for user space.
   */
  public abstract double toTextSpace(double size);

  public abstract double fromTextSpace(double size);

  public abstract double toUserSpace(double size);

  public abstract double fromUserSpace(double size);

  /**
   * The four overloads take the char codes either as ShapeData or as a String, with or without
   * FontFlags, and report a boolean next to an EngineReference[] array.
   */
  public abstract boolean tryFindGlyphs(ShapeData charCodes, EngineReference[] glyphIndices, FontFlags fontFlags);

  public abstract boolean tryFindGlyphs(ShapeData charCodes, EngineReference[] glyphIndices);

  public abstract boolean tryFindGlyphs(String str, EngineReference[] glyphIndices);

  public abstract boolean tryFindGlyphs(String str, EngineReference[] glyphIndices, FontFlags fontFlags);

  public abstract FontHandlerBase getFontCache();

  public abstract void clearState();

  public abstract void dispose();

  public abstract void flushBuffer();

  public abstract boolean isValid();

  public abstract boolean isCompatible();
}
