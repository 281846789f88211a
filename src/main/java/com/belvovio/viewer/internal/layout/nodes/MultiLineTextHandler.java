package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ImageRecord;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.core.base.common.render.paint.Color2;
import com.belvovio.viewer.internal.core.base.common.render.paint.FontHandle;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawImagePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.c.a.s.c.shaping.ShapingSession;
import com.belvovio.viewer.internal.text.truncation.TextTruncator;
import com.belvovio.viewer.internal.arrays2.StringUtil;

 /**
  * Handler for image records containing multi-line text.
  * <p>
  * The handler splits text by newlines, cleans each line, truncates non-empty
  * lines when the bounds have a positive width, measures each line, and adds
  * each line as a separate TextElement2 to the rendering container.
  * </p>
  */
 public class MultiLineTextHandler extends DrawImagePlayer {

  /**
   * Embedded dispatcher of this handler.
   */
  private final DrawingPlayer dispatcher = new PageRenderStrategy(this);

  /**
   * Returns the dispatcher used by this handler.
   *
   * @return The embedded drawing dispatcher, never {@code null}.
   */
  @Override
  public DrawingPlayer getPlayer() {
    // Returns the same dispatcher instance on every call. It was created once with this handler
    // passed in.
    return dispatcher;
  }

   /**
    * Writes the body of an image record containing multi-line text to the rendering context.
    * <p>
    * This method:
    * <ul>
    * <li>Creating a font handle from the provided font value</li>
    * <li>Converting the pen to a stroke base</li>
    * <li>Creating a styled pen with the Transparent color</li>
    * <li>Splitting the text by newline characters</li>
    * <li>Cleaning each line by removing carriage return characters (\r)</li>
    * <li>Removing the last line if it is empty</li>
    * <li>Truncating non-empty lines when the bounds have a positive width</li>
    * <li>Measuring each line to compute the text position</li>
    * <li>Creating a TextElement2 for each line and adding it to the container</li>
    * </ul>
    * </p>
    *
    * @param imageRecord The image record containing multi-line text.
    * @param bounds      The bounding rectangle available for the text.
    * @param font        The font style definition for the text.
    * @param format      The string format specification for text layout and truncation.
    * @param copyContext The copy context containing transformation matrices and rendering settings.
    */
   @Override
   protected void writeBody(ImageRecord imageRecord, RectangleF2 bounds, FontValue font, StringFormat2 format, CopyContext copyContext) {
    FontHandle textFont = FontRegistry2.getInstance().createFont(font.getName(), font.getSize(), font.getStyleFlags());
    StrokeBase pen = ModelConverter.convertNode(copyContext.getPen());
    // A single transparent outline pen is shared by every line element.
    StyledPen outlinePen = new StyledPen(Color2.Transparent);

    // Splitting on '\n' and then stripping every '\r' handles both LF and CRLF endings. For
    // example, "a\r\nb" gives "a" and "b".
    String[] lines = StringUtil.split(imageRecord.getText(), '\n');
    for (int i = 0; i < lines.length; i++) {
      lines[i] = StringUtil.replace(lines[i], "\r", "");
    }

    // Only the last entry is checked. An empty last entry is dropped, so it is neither drawn nor
    // counted in lines.length. Empty lines earlier in the text stay and are still measured and
    // added.
    if (lines.length > 0 && StringUtil.isEmpty(lines[lines.length - 1])) {
      String[] newArray = new String[lines.length - 1];
      for (int i = 0; i < lines.length - 1; i++) {
        newArray[i] = lines[i];
      }
      lines = newArray;
    }

    for (int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
      // Truncation is skipped for empty lines and for bounds whose width is zero or negative.
      // Those lines are still measured and added unchanged.
      if (!StringUtil.isEmpty(lines[lineIndex]) && bounds.getWidth() > 0.0F) {
        // Each truncated line gets a new shaping session. The finally block disposes it even when
        // truncation throws.
        ShapingSession shapingSession = new ShapingSession(format);
        try {
          lines[lineIndex] =
                  TextTruncator.truncate(shapingSession, lines[lineIndex], textFont, bounds.copy());
        }  finally {
          if (shapingSession != null) {
            shapingSession.dispose();
          }
        }
      }


      // measure receives the line index and lines.length. The total must therefore be final before
      // this loop starts, which is why the empty last line is removed first.
      FloatPoint textPosition = TextElement2.measure(lines[lineIndex], textFont, bounds.copy(), format, lineIndex, lines.length).copy();
      // Each line becomes its own element with an empty size, the converted pen and the shared
      // transparent outline pen.
      TextElement2 text8 = new TextElement2(textFont, pen, outlinePen, textPosition.copy(), lines[lineIndex], SizeF2.empty.duplicate(), 0.0F);
      // Every line takes the same context matrix. Lines are told apart only by their measured
      // positions.
      text8.setTransform(ModelConverter.fromMatrixRecord(copyContext.getMatrix()));

      ((Container2)copyContext.getContainer()).addChild(text8);
    }
  }
}
