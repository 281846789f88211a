package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.render.geometry.ShapeTransforms;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ScaledRecord;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.core.base.common.render.glyphs.GlyphStrings;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.core.base.common.render.paint.Color2;
import com.belvovio.viewer.internal.core.base.common.render.paint.FontHandle;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.ObjectPlayer;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Handler for scaled text records.
 * <p>
 * The glyph codes of the record are turned into text either:
 * </p>
 * <ul>
 * <li>by GlyphStrings when bit 1 of the record flags is set</li>
 * <li>otherwise by looking the glyphs up in the char map of the resolved font face</li>
 * </ul>
 * <p>
 * The handler has two modes of text processing:
 * <ul>
 * <li>One-by-one mode: Each glyph is rendered as a separate text element</li>
 * <li>Single-run mode: All glyphs are rendered as a single text string at the first position</li>
 * </ul>
 * </p>
 */
 public class TextRunHandler extends ObjectPlayer {

  /**
   * Embedded dispatcher of this handler.
   */
  private final DrawingPlayer dispatcher = new PageRenderStrategy(this);
  /**
   * Flag indicating whether to use single-run mode for text rendering.
   * When true, all glyphs are rendered as a single text string.
   * When false, each glyph is rendered as a separate text element.
   */
  private boolean useSingleRun;

   /**
    * Returns the dispatcher used by this handler.
    *
    * @return The embedded drawing dispatcher, never {@code null}.
    */
   @Override
  public DrawingPlayer getPlayer() {
    return dispatcher;
  }

   /**
    * Writes the body of a scaled text record to the rendering context.
    * <p>
    * This method:
    * <ul>
    * <li>Extracting glyph codes from the scaled record</li>
    * <li>Converting glyph codes to text depending on the record flags</li>
    * <li>Creating a font handle from the current font value</li>
    * <li>Converting the pen to a stroke base</li>
    * <li>Subtracting the baseline offset from the y coordinate of the text positions</li>
    * <li>Emitting elements based on the useSingleRun flag:</li>
    * <ul>
    * <li>Single-run mode: Emits one text element for the entire run</li>
    * <li>One-by-one mode: Emits a separate text element for each glyph</li>
    * </ul>
    * </ul>
    * </p>
    *
    * @param texts       The scaled text record containing glyph information.
    * @param copyContext The copy context containing transformation matrices and rendering settings.
    */
   @Override
   protected void writeBody(ScaledRecord texts, CopyContext copyContext) {
    String text = "";
    short[] chars = texts.getGlyphCodes();

    // Only the 0x01 bit of the flags is tested. When it is set, the codes go to GlyphStrings as
    // glyph ids. Otherwise each code is looked up in the resolved font face's char map.
    if ((texts.getFlags() & 1) == 0x01) {
      text = GlyphStrings.fromGlyphIds(chars);
    } else {
      FontFace fontFace = FontRegistry2.getInstance().resolve(copyContext.getFont().getFamily().getName(), copyContext.getFont().getStyleFlags(), null);

      // One char is produced per glyph code, so the text is as long as the glyph array. The
      // one-by-one loop below relies on this when it calls charAt(i).
      char[] charsText = new char[chars.length];
      for (int i = 0; i < chars.length; i++) {
        charsText[i] = (char) fontFace.getCharMap().getGlyph(chars[i]).getCharCode();
      }

      text = StringUtil.fromChars(charsText);
    }

    // The font handle and the stroke are built once per record. All elements emitted for this
    // record share them.
    FontValue fontStyle = copyContext.getFont();
    FontHandle font = FontRegistry2.getInstance().createFont(fontStyle.getName(), fontStyle.getSize(), fontStyle.getStyleFlags());
    StrokeBase stroke = ModelConverter.convertNode(copyContext.getPen());

    // The offset is computed once and subtracted from the y of every emitted position. x is never
    // changed.
    float offset = getBaselineOffset(copyContext.getFont());
    // useSingleRun picks one element for the whole text or one element per glyph.
    if (this.useSingleRun) {
      // Single-run mode reads only element 0 and does not check it first. The record must have at
      // least one element.
      FloatPoint point = texts.getElements()[0].getPoint().copy();
      point.setY(point.getY() - offset);
      emitElement(font, stroke, point.copy(), text, texts.getFlags(), copyContext);
    } else {
      // Both the elements and the text are indexed by i up to getCount. The count must not exceed
      // the element array or the text length; otherwise this loop throws an index exception.
      for (int i = 0; i < texts.getCount(); i++) {
        FloatPoint point = texts.getElements()[i].getPoint().copy();
        point.setY(point.getY() - offset);
        // Each glyph's char becomes its own one-char string, placed at that glyph's own adjusted
        // position.
        emitElement(font, stroke, point.copy(), CharUtils.fromChar(text.charAt(i)), texts.getFlags(), copyContext);
      }
    }
  }

   /**
    * Creates a text element and adds it to the rendering container.
    * <p>
    * The text element gets a transparent pen and alignment 4. Its transform is the
    * copy context matrix concatenated with a transform built from the rounded location.
    * The element is wrapped in a Shape3 before it is added to the container.
    * </p>
    *
    * @param font        The font handle to use for rendering the text.
    * @param stroke      The stroke definition for the text.
    * @param location    The position where the text should be rendered.
    * @param text        The text string to render.
    * @param flags       Flags of the text record.
    * @param copyContext The copy context containing the container and transformation matrix.
    */
   private void emitElement(FontHandle font, StrokeBase stroke, FloatPoint location, String text, long flags, CopyContext copyContext) {
    // concatenateMatrix below changes the matrix it is called on, and its result is not kept. It
    // therefore runs on this copy.
    TransformMatrix matrix = copyContext.getMatrix().copy();

    // The same default-constructed size is used for the element and for the aligned transform
    // below.
    SizeF2 size = new SizeF2();

    TextElement2 textElement = new TextElement2(font, stroke, null, location.copy(), text, size.duplicate(), 0.0F);
    // The element's pen is set to Color2.Transparent. Any pen given to the constructor (null here)
    // is replaced.
    textElement.setPen(new StyledPen(Color2.Transparent));
    textElement.setAlignment(4);

    // The location is converted to int with TypeUtil.toInt before it feeds the aligned transform.
    // This transform therefore uses whole-number coordinates, while the element keeps the
    // unrounded location.
    matrix.concatenateMatrix(ModelConverter.toMatrixRecord(ShapeTransforms.applyAlignedTransform(IntPoint.toFloatPoint(new IntPoint(TypeUtil.toInt(Float.valueOf(location.getX()), 13), TypeUtil.toInt(Float.valueOf(location.getY()), 13))).copy(), new Matrix2(), size.duplicate(), font, 6, 0.0F)));

    // The element's transform is the context matrix with the aligned location transform
    // concatenated onto it.
    textElement.setTransform(ModelConverter.fromMatrixRecord(matrix));

    // The container receives the Shape3 wrapper, not the text element itself.
    Shape3 text8 = new Shape3();
    text8.setText(textElement);
    ((Container2)copyContext.getContainer()).addChild(text8);
  }
}
