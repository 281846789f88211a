/*
 * Measures where a text record's string would fall using the context's current font, alignment and
 * state depth, and returns the rounded box as bounds. layoutText places the box from the record's
 * origin and alignment bits, and measureText derives its width from font metrics, per-character
 * extra and slant overhang. When the font has nonzero character spacing, a rotated shape of the
 * box is applied to graphics; the graphics state is captured first and restored before returning.
 * Without a current font the record gives empty bounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.TextRecord;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextDrawOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    TextRecord textRecord = (TextRecord) record;
    float maxShift = 0.0f;

    // No current font means no metrics to measure with, so nothing is laid out.
    if (context.getCurrentFont() == null) {
      return BoundsHolder.createEmpty();
    } else {
      // The record's offset and count fields serve as the text origin's x and y.
      float x = textRecord.getOffset();
      float y = textRecord.getCount();
      FloatPoint origin = new FloatPoint(x, y);
      // Only the first getType() characters of the label are measured; e.g. type 5 keeps five
      // characters of a longer label.
      String s = StringUtil.substring(textRecord.getLabel(), 0, textRecord.getType());
      FontValue fontValue = context.getCurrentFont().getFontValue(true);
      FontFace fontFace = context.getCurrentFont().getFontFace();
      // Captured before any drawing so it can be put back at the end, undoing changes made on the
      // rotation path.
      GraphicsStateSnapshot graphicsstate = graphics.getState();
      RectangleF2 layout = layoutText(origin.copy(), s, fontFace, fontValue, context).copy();
      // The first glyph's advance in font units, scaled to the font size and then by the handler's
      // scale factor; an empty string gives 0.
      float firstGlyphShift = s.isEmpty() ? 0.0f
          : fontFace.scaleValue(fontFace.getCharMap().getGlyph(s.charAt(0)).getAdvance(), fontValue.getSize())
          * TextDrawHandler.scaleFactor(context);
      if (firstGlyphShift > 0.0f) {
        firstGlyphShift = maxShift;
      }

      // The box moves right by the shift and narrows by the same amount, so its right edge stays
      // where layoutText put it.
      RectangleF2 bounds = new RectangleF2(layout.getX() + firstGlyphShift, layout.getY(),
          layout.getWidth() - firstGlyphShift, layout.getHeight());

      if (context.getCurrentFont().getCharSpacing() != 0) {
        TransformMatrix rotation = new TransformMatrix();

        // The spacing value is divided by 10 and negated to form the angle; e.g. spacing 450 gives
        // -45, turned about the text origin.
        rotation.rotateAround((float) (0 - context.getCurrentFont().getCharSpacing()) / 10.0f, origin.copy());

        ColorMatrix2 shape = new ColorMatrix2(bounds.copy());

        shape.applyMatrix(rotation);
        // The rotated shape is applied after beginDraw, and its result receives the unrotated box
        // through setBounds.
        graphics.beginDraw();
        shape.applyTo(graphics).setBounds(bounds);
      }

      graphics.setState(graphicsstate);
      // The result is always the unrotated box rounded to integers, even when a rotated shape was
      // drawn.
      return new BoundsHolder(IntRect.roundOf(bounds.copy()).copy());
    }
  }

  /**
   * Builds the text box from the origin: font metrics scaled by size over units per em shift y for
   * vertical alignment, measureText gives the width, and horizontal alignment shifts x. The height
   * is the font's line height scaled to the font size.
   */
  public static RectangleF2 layoutText(FloatPoint origin, String s, FontFace fontFace, FontValue fontValue,
      WmfDeviceContext context) {
    float x = origin.getX();
    float y = origin.getY();
    int unitsPerEm = fontFace.getUnitsPerEm();
    int ascent = fontFace.getAscent();
    int descent = fontFace.getDescent();
    int lineSpan = ascent + descent;
    // Converts font units to size units; e.g. size 12 with 2048 units per em gives about 0.00586.
    float unitScale = (float) fontValue.getSize() / (float) unitsPerEm;

    // vertical alignment flags
    if ((context.getTextAlignment() & 65535 & 24) == 24) {
      // With both the 8 and 16 bits set, y moves up by the scaled descent; this test must precede
      // the bit-8 test, since 24 also contains bit 8.
      y -= (float) descent * unitScale;
    } else if ((context.getTextAlignment() & 65535 & 8) == 8) {
      // Bit 8 without bit 16 moves y up by the full ascent plus descent; e.g. a span of 2400 at
      // scale 0.005 moves it up 12.
      y -= (float) lineSpan * unitScale;
    }

    float textWidth = measureText(s, fontFace, fontValue, context);

    // horizontal alignment flags
    if ((context.getTextAlignment() & 65535 & 6) == 6) {
      // Bits 2 and 4 together center the box on x, e.g. width 80 moves x left 40; checked before
      // bit 2 alone because 6 contains bit 2.
      x -= textWidth / 2.0f;
    } else if ((context.getTextAlignment() & 65535 & 2) == 2) {
      // Bit 2 alone moves x left by the whole width, so the origin ends up at the box's right
      // edge.
      x -= textWidth;
    }

    // The y adjustments above use ascent and descent, while the height comes from the line height,
    // both scaled to the font size.
    return new RectangleF2(x, y, textWidth, fontFace.scaleValue(fontFace.getLineHeight(), fontValue.getSize()));
  }

  /**
   * Width is the face's measured string length, plus state depth per character when positive,
   * times the handler's scale factor, plus an overhang for slanted faces.
   */
  private static float measureText(String s, FontFace fontFace, FontValue fontValue, WmfDeviceContext context) {
    float initialWidth = 0.0f;
    float measured = fontFace.measure(s, fontValue.getSize());

    if (context.getStateDepth() > 0) {
      // The extra is added before scaling; e.g. depth 2 on a five-character string adds 10.
      measured += (float) (context.getStateDepth() * s.length());
    }

    float width = initialWidth + measured * TextDrawHandler.scaleFactor(context);

    // slanted faces need extra room for the overhang
    if (MathUtils.absFloat(fontFace.getAngle()) > 0.0f) {
      // Overhang is size times tan of the absolute angle converted from degrees to radians; e.g.
      // size 12 at 12 degrees adds about 2.55.
      width += (float) ((double) fontValue.getSize() * MathUtils.tan(((double) MathUtils.absFloat(fontFace
          .getAngle()) * java.lang.Math.PI) / 180.0));
    }

    return width;
  }
}
