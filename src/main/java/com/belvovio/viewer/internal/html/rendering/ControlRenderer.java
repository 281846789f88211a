/*
 * Turns HTML form controls into drawable diagram items in two stages. renderElement inspects a DOM
 * node (text area, input, select or button-tagged element) and builds a form model sized to the
 * given rectangle, with the font taken from the GraphicContext. The build methods then turn such a
 * model into a DiagramItem of filled or stroked TextElement3 paths and TextRun text. Each add
 * helper appends one shape to the item passed in, so the order of calls sets the order of the
 * children. No mutable state is shared, only constant colours and the unit scale, and rectangles
 * are handed on as copies.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.ColorOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ClipMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CurveShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.DiagramItem;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.FormTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.LabelShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement4;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextShape;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTextAreaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.kinds.CssKindC;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;

import java.util.Iterator;

public class ControlRenderer {
  /**
   * Background of text boxes, laid under their text.
   */
  private static final Color2 frameColor = Color2.WHITE;
  /**
   * Fill of check boxes, of radio circles and of the dropdown button strip.
   */
  private static final Color2 borderColor = Color2.WHITE_SMOKE;
  /**
   * Stroke of every outline and radio ring, and fill of the scroll thumb and of some list arrows.
   */
  private static final Color2 accentColor = Color2.DARK_GRAY;
  /**
   * Colour of text, the check mark, the selected radio dot and the active arrows.
   */
  private static final Color2 fillColor = Color2.BLACK;

  /**
   * Factor applied to most sizes and offsets below; at 1 it leaves them unchanged.
   */
  private static final float unitScale = 1f;

  /**
   * Wraps a closed rectangular BezierPath in a TextElement3 with no brush or pen. Callers set one,
   * except addPlaceholderPath, which adds it bare.
   */
  private static TextElement3 createBoundsPath(Rectangle2 rect) {
    TextElement3 textElement3 = new TextElement3();
    BezierPath bezier = new BezierPath();
    bezier.addRectangle(rect.copy());
    bezier.setClosed(true);
    textElement3.setPath(bezier);
    return textElement3;
  }

  /**
   * Outline of the rectangle, stroked with a 1-unit accent pen and no fill.
   */
  private static void addTickMark(DiagramItem item, Rectangle2 rect) {
    TextElement3 textElement3 = createBoundsPath(rect.copy());
    textElement3.setStroke(new Pen(accentColor, 1f * unitScale));
    item.add(textElement3);
  }

  /**
   * The same rectangle, filled with a solid colour and not stroked.
   */
  private static void addFilledRect(DiagramItem item, Rectangle2 rect, Color2 color) {
    TextElement3 textElement3 = createBoundsPath(rect.copy());
    textElement3.setBrush(new ColorOperator(color));
    item.add(textElement3);
  }


  /**
   * Draws a small filled triangle with local vertices (-1,-1), (5,-1) and (2,3), moved next to
   * point. For point (10,20) with up true the offset is (8,18), which gives (7,17), (13,17) and
   * (10,21), with the apex at the larger y.
   */
  private static void addTriangleMarker(DiagramItem item, PointF2 point, boolean up, Color2 color) {
    TextElement3 textElement3 = new TextElement3();
    textElement3.setBrush(new ColorOperator(color));
    BezierPath bezier = new BezierPath();
    bezier.addPoints(new PointF2[]{
        new PointF2(-unitScale, -unitScale),
        new PointF2(5f * unitScale, -unitScale),
        new PointF2(2f * unitScale, 3f * unitScale)
    });
    bezier.setClosed(true);
    textElement3.setPath(bezier);
    float scaleY = 1 * unitScale;
    float translateY = point.getY() - 2f;
    // With up false the y axis is mirrored and the shift grows by 4, so the shape stays around the
    // same point. With y 20 the offset becomes 22 and the vertices land at y 23, 23 and 19.
    if (!up) {
      scaleY = -1 * unitScale;
      translateY += 4;
    }
    textElement3.setTransform(new Matrix2(1 * unitScale, 0, 0, scaleY, point.getX() - 2f, translateY));
    item.add(textElement3);
  }

  /**
   * Draws an open three-point stroke scaled by f and translated to point. With f 10 the pen is 2
   * wide and the points are (2,5), (4,8) and (8,2) before the shift.
   */
  private static void addBullet(DiagramItem item, PointF2 point, float f) {
    float r1 = 0.2f, r2 = 0.5f, r3 = 0.4f, r4 = 0.8f, r5 = 0.8f, r6 = 0.2f, r7 = 0.2f;
    TextElement3 textElement3 = new TextElement3(new Pen(fillColor, f * r1));
    BezierPath bezier = new BezierPath();
    bezier.addPoints(new PointF2[]{
        new PointF2(f * r1, f * r2),
        new PointF2(f * r3, f * r4),
        new PointF2(f * r5, f * r6)
    });
    textElement3.setPath(bezier);
    textElement3.setTransform(new Matrix2(1f, 0, 0, 1f, point.getX(), point.getY()));
    item.add(textElement3);
  }

  /**
   * Adds the rectangle as a path with neither brush nor pen. The rectangle passed in is scaled in
   * place, so callers hand over copies.
   */
  private static void addPlaceholderPath(DiagramItem item, Rectangle2 rect) {
    rect.scale(1f, 1f);
    item.add(createBoundsPath(rect.copy()));
  }

  /// <summary>
  /// Adds a circle of the given radius centred at (x, y), outlined with the accent pen
  /// and filled with the given brush.
  /// </summary>
  private static void addRadioCircle(float x, float y, float r, DiagramItem item, Brush2 brush) {
    // The circle is built around the origin and placed by the translation, so the curve points
    // depend only on r.
    TextElement3 textElement3 = new TextElement3(new Pen(accentColor, 0.7f));
    textElement3.setTransform(new Matrix2(1f, 0, 0, 1f, x, y));
    BezierPath bezier = new BezierPath();
    bezier.setClosed(true);
    textElement3.setPath(bezier);

    // Four cubic Bezier quarter arcs around the origin
    float kappa = 0.55228f;
    float x0 = 0f;
    float y0 = 0f + r;
    float x1 = 0f + r;
    float y1 = 0f;
    // kappa is the usual factor for approximating a quarter circle with one cubic Bezier; with r 6
    // each control point lies about 3.31 from its end point along the tangent. The arcs run from
    // (0,r) to (r,0) to (0,-r) to (-r,0) and back to (0,r), each starting where the previous one
    // ended.
    bezier.addCurve(new CurveShape(
        new PointF2(x0, y0),
        new PointF2(x0 + r * kappa, r),
        new PointF2(x1, y1 + r * kappa),
        new PointF2(x1, y1)));

    float x2 = 0f;
    float y2 = 0f - r;
    bezier.addCurve(new CurveShape(
        new PointF2(x1, y1),
        new PointF2(x1, y1 - r * kappa),
        new PointF2(x2 + r * kappa, y2),
        new PointF2(x2, y2)));

    float x3 = 0f - r;
    float y3 = 0f;
    bezier.addCurve(new CurveShape(
        new PointF2(x2, y2),
        new PointF2(x2 - r * kappa, y2),
        new PointF2(x3, y3 - r * kappa),
        new PointF2(x3, y3)));

    float x4 = 0f;
    float y4 = 0f + r;
    bezier.addCurve(new CurveShape(
        new PointF2(x3, y3),
        new PointF2(x3, y3 + r * kappa),
        new PointF2(x4 - r * kappa, y4),
        new PointF2(x4, y4)));

    // In buildRadioButton the outer ring gets the border colour here and the inner dot gets the
    // fill colour.
    textElement3.setBrush(brush);
    item.add(textElement3);
  }

  /**
   * Draws a text box in three parts: an inset background, then one run per line or a single
   * vertically centred run, then an outline and placeholder on half-scaled bounds. The inset
   * narrows the box by 1.75 on each side, so bounds at x 10 with width 100 become x 11.75 with
   * width 96.5.
   */
  public static DiagramItem buildTextElement(TextElement4 textElement) {
    DiagramItem item = new DiagramItem();
    Rectangle2 rect = textElement.getBounds().copy();
    rect.setX(rect.getX() + 1.75f * unitScale);
    rect.setWidth(rect.getWidth() - 3.5f * unitScale);
    addFilledRect(item, rect.copy(), frameColor);

    // With null or empty active text only the background, outline and placeholder are drawn.
    if (!StringHelper.isNullOrEmpty(textElement.getActiveText())) {
      if (textElement.isWordWrap()) {
        // Word-wrapped boxes break the text at CR, LF and the Unicode paragraph separator, and
        // each piece gets its own run.
        String[] lines = StringHelper.split(
            textElement.getActiveText(),
            '\r',
            '\n',
            '\u2029');
        float f = textElement.getFont().getAscent() + textElement.getFont().getDescent();
        // The line step is the element's rotation value when that is positive, otherwise ascent
        // plus descent plus 1.
        float f1 = textElement.getRotation() > 0 ? textElement.getRotation() : f + 1;
        int i = 0;
        for (String line : lines) {
          TextRun run = new TextRun(
              textElement.getFont(),
              fillColor,
              fillColor,
              new PointF2(0, 0),
              line,
              rect.getSize().copy(),
              0f);
          // The counter is pre-incremented, so the first baseline already sits one step below the
          // top. With ascent 10, descent 3 and no positive rotation the step is 14, and baselines
          // fall at top+11, top+25 and so on. x sits one unit right of the inset edge.
          run.setMatrix(new Matrix2(
              unitScale,
              0,
              0,
              unitScale,
              (rect.getLocation().getX() + 1) * unitScale,
              (rect.getLocation().getY() + f1 * ++i - textElement.getFont().getDescent()) * unitScale));
          item.add(run);
        }
      } else {
        TextRun run = new TextRun(
            textElement.getFont(), fillColor, fillColor, new PointF2(0, 0), textElement.getActiveText(), rect.getSize().copy(), 0f);
        // Centres the baseline in the box: with height 20, ascent 10 and descent 3 it lands at top
        // + 10 + 3.5 = top + 13.5.
        run.setMatrix(new Matrix2(
            unitScale, 0, 0, unitScale,
            (rect.getLocation().getX() + 1) * unitScale,
            (rect.getLocation().getY() + (rect.getHeight() / 2)
                + (textElement.getFont().getAscent() - textElement.getFont().getDescent()) / 2)
                * unitScale));
        item.add(run);
      }
    }

    // The halving comes after the runs are placed, so only the outline and the placeholder path
    // use the scaled rectangle.
    rect.scale(0.5f * unitScale, 0.5f * unitScale);
    addTickMark(item, rect.copy());
    addPlaceholderPath(item, rect.copy());
    return item;
  }

  /**
   * Draws a check box as a square whose side is label.getSize(), measured from the location and
   * not from the bounds. It is filled with the border colour and outlined in the accent colour.
   */
  public static DiagramItem buildCheckBox(LabelShape label) {
    DiagramItem item = new DiagramItem();
    Rectangle2 rect = new Rectangle2(label.getLocation().copy(), new SizeF2(label.getSize(), label.getSize()));
    addFilledRect(item, rect.copy(), borderColor);
    addTickMark(item, rect.copy());

    if (label.isSelected()) {
      // draw the check mark when the check box is selected
      Rectangle2 frame = label.getBounds().copy();
      // The check mark's origin is the corner of the bounds, and its size follows getSize().
      addBullet(item, new PointF2(frame.getX() * unitScale, frame.getY() * unitScale), label.getSize());
    }
    return item;
  }

  /**
   * A button draws only its outline and placeholder path on bounds scaled by half. No text run is
   * created here, even when the model has text.
   */
  public static DiagramItem buildButton(TextShape button) {
    DiagramItem item = new DiagramItem();
    Rectangle2 rect = button.getBounds().copy();
    rect.scale(0.5f * unitScale, 0.5f * unitScale);
    addTickMark(item, rect.copy());
    addPlaceholderPath(item, rect.copy());
    return item;
  }

  /**
   * The circle centre is the location plus the radius, so the disc fills a square of side
   * getSize() from the location. With size 12 the ring has radius 6 and the selected dot has
   * radius 6 × 0.428 = 2.568.
   */
  public static DiagramItem buildRadioButton(FormTextElement radio) {
    DiagramItem item = new DiagramItem();
    float dotDiameterProportion = 0.428f;
    float radius = radio.getSize() / 2f;
    addRadioCircle(radio.getLocation().getX() * unitScale + radius,
        radio.getLocation().getY() * unitScale + radius,
        radius,
        item,
        new ColorOperator(ControlRenderer.borderColor));
    if (radio.isSelected()) {
      addRadioCircle(radio.getLocation().getX() * unitScale + radius,
          radio.getLocation().getY() * unitScale + radius,
          (radius * dotDiameterProportion),
          item, new ColorOperator(ControlRenderer.fillColor));
    }
    return item;
  }

  /// <summary>
  /// Descends into nested group items and returns the innermost one.
  /// A group of three children that starts with a clip group is unwrapped via its second child.
  /// </summary>
  private static DiagramItem unwrapGroup(DiagramItem item) {
    // An empty item, or one whose first child is not a DiagramItem, ends the descent and is
    // returned as it is.
    if (item.getChildCount() > 0) {
      DiagramItem child = TypeHelper.tryCast(item.getChild(0), DiagramItem.class);

      // A three-child item whose first child group starts with a ClipMarker is followed through
      // its second child instead. Before descending, removeAt is called on the outer item for the
      // entries at 0 and 1.
      if (item.getChildCount() == 3 && child != null
          && TypeHelper.isInstanceOf(child.getChild(0), ClipMarker.class)) {
        child = TypeHelper.tryCast(item.getChild(1), DiagramItem.class);

        item.removeAt(0, item.getChild(0));
        item.removeAt(1, item.getChild(1));
      }

      // When the chosen child is not a group, the descent stops at the current item.
      if (child != null) {
        return unwrapGroup(child); //Recursive call
      }
    }
    return item;
  }

  /// <summary>
  /// Adds the dropdown button arrow to current combobox item.
  /// </summary>
  private static void addDropdownArrow(DiagramItem item, Rectangle2 rect, TextBlock2 combo, int i) {
    // Draws a 12-wide strip just inside the right edge of rect (1 unit in from the right, top and
    // bottom) and the arrows over it. i is the number of visible list entries, and values under 2
    // give the collapsed look.
    float arrowSize = 12f;
    addFilledRect(item,
        new Rectangle2(rect.getRight() - arrowSize - (1 * unitScale), rect.getY() + (1 * unitScale),
            arrowSize, rect.getHeight() - (2 * unitScale)).copy(), borderColor);

    // With fewer than two entries there is one arrow in the fill colour, at the strip's vertical
    // middle.
    if (i < 2) {
      addTriangleMarker(
          item,
          new PointF2(rect.getRight() - 6.5f, rect.getY() + (rect.getHeight() / 2)),
          true,
          fillColor);
    } else {
      // In the list look the top arrow is in the accent colour, 5 below the top edge.
      addTriangleMarker(
          item,
          new PointF2(rect.getRight() - 6.5f, rect.getTop() + 5f),
          false,
          accentColor);

      // All items are shown: the lower arrow is drawn in the accent color
      if (i == combo.getRuns().size()) {
        addTriangleMarker(
            item,
            new PointF2(rect.getRight() - 6.5f, rect.getBottom() - 5f),
            true,
            accentColor);
      } else {
        // The thumb height is the track between the two 12-unit arrow zones, scaled by the share
        // of visible entries, with a minimum of 9. With height 100 and 3 of 6 entries shown this
        // gives 76 × 0.5 = 38.
        float ratio = (float) i / combo.getRuns().size();
        float minHeight = 9;
        float h = (rect.getHeight() - arrowSize - arrowSize) * ratio;
        if (h < minHeight) {
          h = minHeight;
        }
        // The thumb is drawn only when it is shorter than the track. It is 9 wide (the minHeight
        // value) and starts 12 below the top.
        if (h < rect.getHeight() - arrowSize - arrowSize) {
          addFilledRect(item,
              new Rectangle2(rect.getRight() - 10.7f, rect.getTop() + arrowSize, minHeight, h).copy(),
              accentColor);
        }
        // When not all entries fit, the bottom arrow is in the fill colour.
        addTriangleMarker(item,
            new PointF2(rect.getRight() - 6.5f,
                rect.getBottom() - 5f),
            true,
            fillColor);
      }
    }
  }

  /// <summary>
  /// Builds the drawing of a combo box.
  /// </summary>
  public static DiagramItem buildComboBox(TextBlock2 combo) {
    // inner is the bounds with one unit less height and is used to test which entries fit. outer
    // grows the bounds by one unit on every side and carries the arrows and the final outline.
    DiagramItem item = new DiagramItem();
    Rectangle2 rect = combo.getBounds().copy();
    Rectangle2 inner = new Rectangle2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight() - (1 * unitScale));
    Rectangle2 outer = new Rectangle2(rect.getX() - (1 * unitScale), rect.getY() - (1 * unitScale),
        rect.getWidth() + (2 * unitScale), rect.getHeight() + (2 * unitScale));

    if (combo.getBorder() != null) {
      item.add(combo.getBorder());
      item.add(new Matrix2(1f, 0, 0, 1f, 0, 0));
    }

    if (combo.getRuns() != null) {
      // The expanded list look applies to page numbers above 1, and to 0 or 1 when auto-size is
      // set. Every other case, including negative page numbers, takes the collapsed branch.
      if (combo.getPageNumber() > 1
          || (combo.getPageNumber() == 0 && combo.isAutoSize())
          || (combo.getPageNumber() == 1 && combo.isAutoSize())) {

        // i counts the entries that fit inside inner, used and unused alike, and becomes the
        // visible count passed to the arrow drawing.
        int i = 0;
        for (int i1 = 0; i1 < combo.getRuns().size(); i1++) {
          TextBlock block = combo.getRuns().get_Item(i1);

          if (!inner.contains(block.getBounds().copy())) {
            // stop at the first item outside the visible area
            break;
          }

          i++;

          // Unused entries still count toward i but add no drawing.
          if (!block.isUsed()) {
            continue;
          }

          // Each used entry gets its own child group, holding its content and a placeholder path
          // over inner.
          DiagramItem item2 = new DiagramItem();
          item.add(item2);

          item2.add(block.getContent());
          addPlaceholderPath(item2, inner.copy());

          GenericList<TextRun> runs = new GenericList<TextRun>();
          collectRuns(block.getContent(), runs);

          // Fixed entries get a dark gray highlight when the combo auto-sizes. Otherwise only the
          // entry whose index equals the line count gets one, and createComboBox sets that count
          // to the selected option index.
          if (block.isFixed()) {
            if (runs.size() > 0) {
              if (combo.isAutoSize()
                  || (!combo.isAutoSize() && i1 == combo.getLineCount())) {
                TextRun run = TypeHelper.tryCast(runs.get_Item(0), TextRun.class);
                if (run != null) {
                  // The highlight starts 1.5 left of the first run's x and one font size above its
                  // baseline, both shifted by the combo origin.
                  float f = run.getMatrix().getOffsetX() + combo.getBounds().getX() - (.5f + 1f);
                  float f1 = run.getMatrix().getOffsetY()
                      - run.getFont().getSize()
                      + combo.getBounds().getY();
                  float lf1 = block.getSize().getWidth();
                  // When the next entry lies on another row (its offset y differs), the highlight
                  // runs to the combo's right edge. With combo x 50, width 100 and a start of
                  // 52.5, the width becomes 97.5.
                  if (i1 + 1 < combo.getRuns().size()
                      && block.getOffset().getY()
                      != combo.getRuns().get_Item(i1 + 1).getOffset().getY()) {
                    lf1 = combo.getBounds().getX() + combo.getBounds().getWidth() - f;
                  }
                  float lj1 = block.getSize().getHeight();
                  TextElement3 textElement3 = new TextElement3();
                  textElement3.setBrush(new ColorOperator(Color2.DARK_GRAY));
                  BezierPath bezier = new BezierPath();
                  bezier.addRectangle(new Rectangle2(f, f1, lf1, lj1));
                  textElement3.setPath(bezier);
                  // Inserting at index 0 puts the highlight ahead of the text in the entry's
                  // content.
                  block.getContent().insert(0, textElement3);
                }
              }
            }
          }
          new Rectangle2(
              0,
              0,
              block.getSize().getWidth(),
              block.getSize().getHeight());
        }
        // The first page with auto-size gets the single arrow, even though its entries were laid
        // out as a list.
        if (combo.getPageNumber() == 1
            && combo.isAutoSize()) {
          // render only the first arrow
          addDropdownArrow(item, outer.copy(), combo, 1);
        } else {
          // render the arrows and the scroll bar for the visible items
          addDropdownArrow(item, outer.copy(), combo, i);
        }
      } else {
        // In the collapsed look only the selected option's text is shown, in the first entry's
        // slot. The single arrow below is drawn even when there are no entries or the content is
        // empty.
        if (combo.getRuns().size() > 0) {
          // A line count of -1 means no selection and falls back to entry 0.
          int i = combo.getLineCount() == -1 ? 0 : ((int) combo.getLineCount());

          DiagramItem item2 = combo.getRuns().get_Item(i).getContent();
          if (item2 != null
              && item2.getChildCount() > 0) {
            GenericList<TextRun> runs = new GenericList<TextRun>();
            collectRuns(item2, runs);

            // The first entry serves as the visible slot. The groups holding its runs are emptied,
            // and the selected entry's runs move into the parent group of its first run.
            DiagramItem item3 = combo.getRuns().get_Item(0).getContent();
            GenericList<TextRun> runs2 = new GenericList<TextRun>();
            collectRuns(item3, runs2);

            if (runs.size() != 0 && runs2.size() != 0) {
              DiagramItem item4 = (DiagramItem) runs2.get_Item(0).getParent();

              Iterator iterator = runs2.iterator();
              try {
                while (iterator.hasNext()) {
                  // clear the parent item of the run
                  ((DiagramItem) ((TextRun) iterator.next()).getParent()).clear();
                }
              } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                  ((Disposable) iterator).dispose();
                }
              }

              // f shifts each moved run sideways so that the selected text's first run lines up
              // with the first entry's first run.
              float f = -runs.get_Item(0).getMatrix().getOffsetX()
                  + runs2.get_Item(0).getMatrix().getOffsetX();

              Iterator iterator1 = runs.iterator();
              try {
                while (iterator1.hasNext()) {
                  TextRun run = (TextRun) iterator1.next();
                  // Vertically, each run is centred by entry height within the combo height, minus
                  // the first entry's offset from the combo. With combo height 20, entry height
                  // 14, run y 10, first-entry offset 30 and combo offset 0, this gives 10 − 7 + 10
                  // − 30 = −17.
                  item4.add(run);

                  // correct position of the run
                  float f1 = combo.getSize().getHeight() / 2
                      - combo.getRuns().get_Item(i).getSize().getHeight() / 2
                      + run.getMatrix().getOffsetY()
                      - (combo.getRuns().get_Item(0).getOffset().getY() - combo.getOffset().getY());
                  // Only a translation is kept, so any scale or skew in the run's old matrix is
                  // replaced.
                  run.setMatrix(new Matrix2(1f, 0f, 0f, 1f, run.getMatrix().getOffsetX() + f, f1));
                }
              } finally {
                if (TypeHelper.isInstanceOf(iterator1, Disposable.class)) {
                  ((Disposable) iterator1).dispose();
                }
              }
            }
            // The first entry, now holding the selected text, is added with a placeholder path
            // over inner.
            TextBlock block = combo.getRuns().get_Item(0);
            DiagramItem item5 = new DiagramItem();
            item.add(item5);
            item5.add(block.getContent());
            addPlaceholderPath(item5, inner.copy());
          }
        }
        // A single dropdown arrow
        addDropdownArrow(item, outer.copy(), combo, 1);
      }
    }
    // The accent outline on outer is added last, after the arrows.
    addTickMark(item, outer.copy());
    return item;
  }

  /// <summary>
  /// Recursively collects the TextRun elements of the given element and its children.
  /// </summary>
  private static void collectRuns(Element2 element, GenericList<TextRun> runs) {
    // Walks depth-first in child order. A TextRun is collected without looking inside it, a
    // DiagramItem is walked, and any other element is skipped.
    TextRun run = TypeHelper.tryCast(element, TextRun.class);
    if (run != null) {
      runs.addItem(run);
      return;
    }
    DiagramItem item = TypeHelper.tryCast(element, DiagramItem.class);
    if (item == null) {
      return;
    }
    for (int i = 0; i < item.getChildCount(); i++) {
      collectRuns(item.getChild(i), runs);
    }
  }

  /**
   * Folds the later runs into the first one, so the list must hold at least one run. For each run,
   * the gap from the first run's right edge to the run's x becomes a count of spaces of the first
   * font's space width, passed to TypeHelper.clamp with 14. The padded text is appended with its
   * width plus the padding. With space width 3, a first run at x 10 with width 20 and a next run
   * at 39, the gap of 9 gives 3 spaces and adds the run's width plus 9.
   */
  private static TextRun mergeRuns(GenericList<TextRun> runs) {
    TextRun first = runs.get_Item(0);
    float spacing = first.getFont().getCharWidth(' ');
    TextRun prev = first;
    for (int i = 1; i < runs.size(); i++) {
      TextRun run = TypeHelper.tryCast(runs.get_Item(i), TextRun.class);
      if (run != null) {
        int count = TypeHelper.clamp(
            MathHelper.round(
                (run.getLocation().getX() - (prev.getLocation().getX() + prev.getSize().getWidth())) / spacing), 14);
        TextBuilder builder = new TextBuilder();
        float f = spacing * count;
        for (int i1 = 0; i1 < count; i1++) {
          builder.append(' ');
        }
        builder.append(run.getText());
        float f1 = run.getSize().getWidth() + f;
        first.append(builder.toString(), f1);
      }
    }
    return first;
  }


//
// Create the document elements
//
  /// <summary>
  /// Tries the specified DOM element to render as form element.
  /// </summary>
  public static TextElement2 renderElement(Node node,
                                           Rectangle2 rect,
                                           GraphicContext context) {
    // The checks run in order: text area, input, select, then a button-tagged element. Each
    // builder gets a copy of rect, and anything else yields null.
    HTMLTextAreaElement textArea = TypeHelper.tryCast(node, HTMLTextAreaElement.class);
    if (textArea != null) {
      return createTextElement(textArea, rect.copy(), context);
    }

    HTMLInputElement input = TypeHelper.tryCast(node, HTMLInputElement.class);
    if (input != null) {
      // The input type string is converted to a CssKindC whose numeric value picks the model. The
      // first group of values gives a text box, 16 a check box, 17 a radio button, and 19, 21 or
      // 22 a button.
      switch (((CssKindC) ConverterRegistry.getConverter(CssKindC.class).convert(input.getType())).getValue()) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 11:
        case 12:
        case 13:
          return createTextElement(input, rect.copy(), context);
        case 16:
          return createCheckBox(input, rect.copy());
        case 17:
          return createRadioButton(input, rect.copy());
        case 19:
        case 21:
        case 22:
          return createButton(input, rect.copy(), context);
        // Other values fall through to the select and tag checks below, which return null unless
        // the tag is a button.
        default:
          break;
      }
    }
    HTMLSelectElement select = TypeHelper.tryCast(node, HTMLSelectElement.class);
    if (select != null) {
      return createComboBox(select, rect.copy(), context);
    }
    HTMLElement element = TypeHelper.tryCast(node, HTMLElement.class);
    if (element != null) {
      TagName tag = TagName.of(element.getTagName());
      if (tag.isOfType(MimeTypes.Elements.BUTTON)) {
        return createButton(element, rect.copy(), context);
      }
    }

    return null;
  }

  /**
   * Creates a text box element.
   */
  private static TextElement4 createTextElement(HTMLElement element,
                                                 Rectangle2 rect,
                                                 GraphicContext context) {
    // The box is narrowed by 1.75 on each side, like the background in buildTextElement.
    PointF2 point = new PointF2(
        rect.getLocation().getX() * unitScale + 1.75f * unitScale,
        rect.getLocation().getY() * unitScale);
    SizeF2 size = new SizeF2(
        rect.getSize().getWidth() * unitScale - 3.5f * unitScale,
        rect.getSize().getHeight() * unitScale);
    TextElement4 textElement = new TextElement4(point.copy(), element.getId_Rename_Namesake(), size.copy(), false);
    // Without a context font the element keeps the font it was constructed with.
    if (context.getFont() != null) {
      textElement.setFont(new TextFontMetrics(context.getFontSize() * unitScale,
          context.getFontStyle(), (TrueTypeFont) context.getFont()));
    }
    HTMLInputElement input = TypeHelper.tryCast(element, HTMLInputElement.class);
    if (input != null) {
      // Inputs show their value; text areas also switch word wrap on.
      textElement.setText(input.getValue());
    } else {
      HTMLTextAreaElement area = TypeHelper.tryCast(element, HTMLTextAreaElement.class);
      if (area != null) {
        textElement.setText(area.getValue());
        textElement.setWordWrap(true);
      }
    }
    return textElement;
  }

  /**
   * The check box is named by the element id, is selected only when checked, and carries the input
   * value.
   */
  private static LabelShape createCheckBox(HTMLInputElement element, Rectangle2 rect) {
    LabelShape label = new LabelShape(rect.getLocation().copy(),
        element.getId_Rename_Namesake(),
        MathHelper.createSize(rect.getWidth(), rect.getHeight()));
    if (element.getChecked()) {
      label.setSelected(true);
    }
    label.setValue(element.getValue());
    return label;
  }

  /**
   * Text is taken only from input elements, so a button-tagged element gets none.
   */
  private static TextShape createButton(HTMLElement element, Rectangle2 rect, GraphicContext context) {
    TextShape button = new TextShape(rect.getLocation().copy(),
        element.getId_Rename_Namesake(),
        rect.getSize().copy());
    if (context.getFont() != null) {
      button.setFont(new TextFontMetrics(context.getFontSize() * unitScale, context.getFontStyle(), (TrueTypeFont) context.getFont()));
    }
    HTMLInputElement input = TypeHelper.tryCast(element, HTMLInputElement.class);
    if (input != null) {
      button.setText(input.getValue());
    }
    return button;
  }

  private static FormTextElement createRadioButton(HTMLInputElement element,
                                                    Rectangle2 rect) {
    // Unlike the other controls, the radio button is named by the element's name attribute rather
    // than its id.
    FormTextElement radio = new FormTextElement(rect.getLocation().copy(),
        element.getName(),
        MathHelper.createSize(rect.getWidth(), rect.getHeight()));
    if (element.getChecked()) {
      radio.setSelected(true);
    }
    radio.setValue(element.getValue());
    return radio;
  }

  private static TextBlock2 createComboBox(HTMLSelectElement element,
                                           Rectangle2 rect,
                                           GraphicContext context) {
    PointF2 point = new PointF2(
        rect.getLocation().getX() * unitScale,
        rect.getLocation().getY() * unitScale);
    TextBlock2 combo = new TextBlock2(point.copy(),
        element.getId_Rename_Namesake(),
        new GenericList<String>(), 0);
    if (context.getFont() != null) {
      combo.setFont(new TextFontMetrics(context.getFontSize() * unitScale, context.getFontStyle(), (TrueTypeFont) context.getFont()));
    }
    combo.copySizeTo(rect.getSize().copy());
    // The line count holds the selected option index, with -1 meaning no option selected yet.
    combo.setLineCount(-1);
    Iterator iterator = element.getOptions().iterator();
    try {
      while (iterator.hasNext()) {
        HTMLOptionElement option = (HTMLOptionElement) iterator.next();
        if (option.getSelected()) {
          // The index is read before this option's line is added, so it equals the option's
          // position. A later selected option overrides an earlier one.
          combo.setLineCount(combo.getLines().size());
        }
        // node type 3 is a text node
        if (option.getFirstChild() != null
            && option.getFirstChild().getNodeType() == 3) {
          String nodeValue = option.getFirstChild().getNodeValue();
          // A null text value becomes empty before normalizing.
          if (nodeValue == null) {
            nodeValue = StringHelper.EMPTY;
          }
          combo.getLines().addItem(StringHelper.normalize(nodeValue));
        } else {
          // An option without a leading text node still adds an empty line, which keeps line
          // indexes aligned with option order.
          combo.getLines().addItem(StringHelper.EMPTY);
        }
      }
    } finally {
      if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
    // An empty select keeps -1.
    if (combo.getLineCount() == -1 && combo.getLines().size() > 0) {
      // select the first option when none is selected
      combo.setLineCount(0);
    }
    return combo;
  }
}
