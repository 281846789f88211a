/*
 * Lays out and draws a run of styled text segments inside a rectangle: the segments are split into
 * words, whitespace runs and line breaks, measured on the drawing canvas, wrapped into lines,
 * shifted for horizontal, vertical and baseline alignment, and then drawn, optionally rotated
 * about the rectangle's center. The public layout method drives every step and stores the canvas,
 * the kerning flag and a default line height in fields that the private measuring and placing
 * helpers read, so those helpers depend on layout having set them first. Each step rewrites the
 * shared segment list or the boxes of its elements in place. Splitting must therefore come before
 * placing, and placing before any alignment pass, since all the alignment passes find lines by
 * comparing segment Y values. The type code on each segment selects its handling: 0 for a line
 * break, 1 for whitespace and 2 for a word.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.api.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.codec.regex.RegexMatches;
import com.belvovio.viewer.internal.codec.regex.RegexSplitter;

import java.util.ArrayList;

/**
 * Holds the caller's segment list and rectangle by reference; layout both reads and rewrites them,
 * so after a call the list holds the split, measured and positioned pieces.
 */
class LineLayout2 {
  /**
   * Set by layout and used for every text measurement and draw; it stays null until layout has
   * run.
   */
  private DrawingCanvas graphics;
  /**
   * Passed through to every MathUtil.measureText call; set anew on each layout call.
   */
  private boolean kerning = false;
  /**
   * Kept by reference, and the height correction in splitSegments can move its Y or shorten its
   * height, so the rectangle passed in may change.
   */
  private RectangleF2 bounds;
  private Alignment alignment;
  /**
   * Used only to measure the default line height.
   */
  private Font2 style;
  /**
   * Height of "A" in the base font times scaleY; used as the line advance whenever a line has no
   * measured word to take its height from.
   */
  private float lineHeight;
  /**
   * Multiplier applied to every measured width, as scaleY is to every measured height and to the
   * baseline shifts.
   */
  private float scaleX;
  private float scaleY;
  // segment types: 0 = line break, 1 = space, 2 = word
  private ArrayList segments;
  /**
   * Read only for bottom, left-aligned text, where it centers the block as a whole.
   */
  private boolean centered = false;

  public boolean getCentered() {
    return centered;
  }

  public void setCentered(boolean value) {
    centered = value;
  }

  /**
   * Uses unit scale in both directions.
   */
  public LineLayout2(RectangleF2 bounds, Alignment alignment, ArrayList segments, Font2 style) {
    this(bounds, alignment, segments, style, 1.0f, 1.0f);
  }

  /**
   * Stores the arguments without copying them; nothing is measured until layout is called.
   */
  public LineLayout2(
      RectangleF2 bounds, Alignment alignment, ArrayList segments, Font2 style, float scaleX, float scaleY) {
    this.bounds = bounds;
    this.alignment = alignment;
    this.segments = segments;
    this.style = style;
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  /**
   * Runs the full pipeline on the stored segments and draws the words; a nonzero rotationAngle
   * goes to the canvas's rotateTransform about the center of the bounds. Nothing is drawn for a
   * zero-area rectangle or a null or empty segment list.
   */
  public void layout(DrawingCanvas graphics, float rotationAngle, boolean kerning) throws Exception {
    // A zero or negative width or height ends the call before the canvas field is even set.
    if (!hasPositiveSize()) {
      return;
    }

    // Both fields must be set before splitSegments, whose measurements read them.
    this.graphics = graphics;
    this.kerning = kerning;
    // Example: a measured height of 14 for "A" with scaleY 1.5 gives a default line advance of 21.
    lineHeight = this.graphics.measureString("A", style).getHeight() * scaleY;

    if (segments != null && segments.size() > 0) {
      // After this call the list holds only typed, measured pieces; every later step reads those
      // layout sizes.
      splitSegments(segments);

      // vertical: 0 = top, 2 = bottom, otherwise middle; horizontal: 0 = left, 1 = center, otherwise right
      if (alignment.getVerticalAlignment() == 0) {
        // Top alignment: placeSegments already starts at the top edge, so only horizontal shifts
        // are needed before the baselines are aligned.
        if (alignment.getHorizontalAlignment() == 0) {
          // Left alignment needs no horizontal pass, since placeSegments starts each line at the
          // left edge.
          placeSegments(segments);
          alignBaselines(segments);
        } else if (alignment.getHorizontalAlignment() == 1) {
          placeSegments(segments);
          // true centers each line in its free width; false in the other branches right-aligns it.
          alignLines(segments, true);
          alignBaselines(segments);
        } else {
          placeSegments(segments);
          alignLines(segments, false);
          alignBaselines(segments);
        }
      } else if (alignment.getVerticalAlignment() == 2) {
        if (alignment.getHorizontalAlignment() == 0) {
          placeSegments(segments);

          // Only this bottom-left branch honors the centered flag, shifting all lines by one
          // common offset rather than centering each line on its own.
          if (getCentered()) {
            centerHorizontally(segments, true);
          }
          // false pushes the whole block to the bottom edge; the middle branches pass true to
          // split the free height evenly.
          alignVertically(segments, false);
          alignBaselines(segments);
        } else if (alignment.getHorizontalAlignment() == 1) {
          placeSegments(segments);
          alignLines(segments, true);
          alignVertically(segments, false);
          alignBaselines(segments);
        } else {
          placeSegments(segments);
          alignLines(segments, false);
          alignVertically(segments, false);
          alignBaselines(segments);
        }
      } else {
        if (alignment.getHorizontalAlignment() == 0) {
          placeSegments(segments);
          alignVertically(segments, true);
          alignBaselines(segments);
        } else if (alignment.getHorizontalAlignment() == 1) {
          placeSegments(segments);
          alignLines(segments, true);
          alignVertically(segments, true);
          alignBaselines(segments);
        } else {
          placeSegments(segments);
          alignLines(segments, false);
          alignVertically(segments, true);
          alignBaselines(segments);
        }
      }

      RectangleF2 transformedBounds = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
      // Center of the bounds, used as the rotation pivot.
      PointF2 rotationCenter = new PointF2(bounds.getLeft() + bounds.getWidth() / 2f, bounds.getTop() + bounds.getHeight() / 2f);
      GraphicsState stateBefore = null;

      // The transform moves the origin to the pivot before rotating, so each draw location must be
      // made relative to the pivot, which is done inside the loop.
      if (rotationAngle != 0f) {
        // Saved so the translate and rotate do not carry over into later drawing on the same
        // canvas.
        stateBefore = this.graphics.save();
        this.graphics.translateTransform(rotationCenter.getX(), rotationCenter.getY());
        this.graphics.rotateTransform(rotationAngle);
      }

      // Only words are drawn; spaces and line breaks exist only to drive positioning.
      for (LabelElement segment : (ArrayList<LabelElement>) segments) {
        if (segment.type == 2) {
          Font2 owner = segment.getOwner();
          segment.getStyle();
          segment.getText();

          float ascent = getScaledSize(owner) * owner.getFontFamily().getCellAscent(owner.getStyle()) / owner.getFontFamily().getEmHeight(owner.getStyle());
          float descent = getScaledSize(owner) * owner.getFontFamily().getCellDescent(owner.getStyle()) / owner.getFontFamily().getEmHeight(owner.getStyle());
          float lineHeight = getScaledSize(owner) * owner.getFontFamily().getLineSpacing(owner.getStyle()) / owner.getFontFamily().getEmHeight(owner.getStyle());
          TextStyle textStyle = new TextStyle(TextStyle.getGenericTypographic());
          PointF2 location = new PointF2(segment.bounds.getLocation().getX(), segment.bounds.getLocation().getY());

          // Words whose box lies more than 5 units outside the bounds on any side are skipped
          // entirely rather than clipped.
          if (fitsInBounds(segment)) {
            if (rotationAngle != 0f) {
              // Undoes the translation to the pivot, e.g. a word at (60, 40) with the pivot at
              // (50, 30) is drawn at (10, 10) in the rotated space.
              location.setX(location.getX() - rotationCenter.getX());
              location.setY(location.getY() - rotationCenter.getY());
            }

            // Each word is drawn with its own font and a SolidBrush2 built from its style, using a
            // fresh generic typographic TextStyle.
            graphics.drawString(segment.getText(), segment.getOwner(), new SolidBrush2(segment.getStyle()), location, textStyle);
          }
        }
      }

      if (rotationAngle != 0f) {
        // Restores the state saved before rotating; the same angle check guarantees stateBefore
        // was set.
        graphics.restore(stateBefore);
      }
    }
  }

  /**
   * Checks each edge with a tolerance of 5 units; e.g. with bounds starting at x = 10, a word at x
   * = 6 passes and one at x = 4 fails.
   */
  private boolean fitsInBounds(LabelElement segment) {
    if (segment.bounds.getX() < bounds.getX() - 5) {
      return false;
    }

    if (segment.bounds.getY() < bounds.getY() - 5) {
      return false;
    }

    if (segment.bounds.getRight() > bounds.getRight() + 5) {
      return false;
    }

    if (segment.bounds.getBottom() > bounds.getBottom() + 5) {
      return false;
    }

    return true;
  }

  private boolean hasPositiveSize() {
    if ((bounds.getWidth() <= 0f) || (bounds.getHeight() <= 0f)) {
      return false;
    }
    return true;
  }

  /**
   * Rewrites the list in three passes (newlines, whitespace runs, then word splitting), then
   * measures every piece and applies a font-specific height correction. Each split inserts the new
   * pieces before the original while advancing the index past them, then removes the original and
   * steps back one, so the loop continues with the element that followed it.
   */
  private void splitSegments(ArrayList segments) throws Exception {
    // Split up segments into lines, words and spaces
    RegexSplitter newLineExp = new RegexSplitter("\\n");
    for (int i = 0 ; i < segments.size(); i++) {
      LabelElement segment = (LabelElement) segments.get(i);
      // A segment without a newline yields one part and is left untouched, keeping its original
      // type.
      String[] lines = newLineExp.split(segment.getText());
      if (lines.length > 1) {
        for (int k = 0 ; k < lines.length; k++) {
          // add line
          if (!"".equals(lines[k])) {
            // Empty parts between consecutive newlines add no word but still add a break, so
            // "a\n\nb" yields word, break, break, word.
            LabelElement newSegment = new LabelElement(lines[k], segment.getOwner(), segment.getStyle(), 2);
            segments.add(i, newSegment);
            i++;
          } else if ("".equals(lines[k]) && k == lines.length - 1) {
            // last part is empty, that means the initial segment ended with a line break, so do nothing
            break;
          }
          // add line break
          if (k != ((int) lines.length) - 1) {
            // Break segments carry empty text; the measuring pass below gives them a height.
            LabelElement newSegment = new LabelElement("", segment.getOwner(), segment.getStyle(), 0);
            segments.add(i, newSegment);
            i++;
          }
        }
        // remove original
        segments.remove(i);
        // After the inserts the original sits at i; removing it and stepping back makes the next
        // iteration start at the element that followed it.
        i--;
      }
    }

    // Any run of whitespace becomes one space segment, e.g. "ab  cd" becomes "ab", "  ", "cd".
    RegexSplitter spaceExp = new RegexSplitter("(\\s){1,}");
    for (int i = 0; i < segments.size(); i++) {
      LabelElement segment = (LabelElement) segments.get(i);
      RegexMatches m = spaceExp.matches(segment.getText());
      // Segments without whitespace, including break segments with empty text, are left as they
      // are.
      if (m.getCount() > 0) {
        int pos = 0;
        for (int k = 0; k < m.getCount(); k++) {
          // add word
          if (m.getMatch(k).getIndex() > pos) {
            // Text between the end of the previous match and this one becomes a word; a match at
            // the current position, such as leading whitespace, adds no empty word.
            String text = segment.getText().substring(pos, pos + (m.getMatch(k)
                                                                    .getIndex() - pos));
            LabelElement newSegment = new LabelElement(text, segment.getOwner(), segment.getStyle(),
                                                       2);
            segments.add(i, newSegment);
            i++;
          }
          // add space
          LabelElement newSegment = new LabelElement(m.getMatch(k).getValue(), segment.getOwner(),
                                                     segment.getStyle(), 1);
          segments.add(i, newSegment);
          i++;
          // Moves past the matched whitespace, so the next word starts right after it.
          pos = m.getMatch(k).getIndex() + m.getMatch(k).getValue().length();
          // add rest of segment
          if (k == m.getCount() - 1 && pos <= segment.getText().length() - 1) {
            // The tail is added only after the last match; trailing whitespace leaves pos at the
            // text length, so no empty word follows it.
            String text = segment.getText().substring(pos, pos + (segment.getText().length() - pos));
            newSegment = new LabelElement(text, segment.getOwner(), segment.getStyle(), 2);
            segments.add(i, newSegment);
            i++;
          }
        }
        // remove original
        segments.remove(i);
        i--;
      }
    }

    // Word segments are split further wherever LayoutBase.splitWords returns more than one piece.
    splitIntoWords(segments);

    // Perform actual text measurements
    new TextStyle().setFormatFlags(2048);
    // Each piece's measured size, scaled by scaleX and scaleY, is stored as its layout; placing
    // and aligning read only these sizes.
    for (int i = 0; i < segments.size(); i++) {
      LabelElement segment = (LabelElement) segments.get(i);
      if (segment.type != 0) {
        TextSize size = MathUtil.measureText(graphics, kerning, segment.getText(), segment.getOwner());
        size.setWidth(size.getWidth() * scaleX);
        size.setHeight(size.getHeight() * scaleY);
        segment.layout = size;
      } else {
        // A line break is measured as "A" so an empty line still advances by the height of its own
        // font.
        TextSize size = MathUtil.measureText(graphics, kerning, "A", segment.getOwner());
        size.setWidth(size.getWidth() * scaleX);
        size.setHeight(size.getHeight() * scaleY);
        segment.layout = size;
      }
    }

    // Correct the measured height for fonts that need it
    for (int i = 0; i < segments.size(); i++) {
      LabelElement segment = (LabelElement) segments.get(i);
      // Only segments whose font MathUtil.needsHeightCorrection flags get a converted height.
      if (MathUtil.needsHeightCorrection(segment.getOwner())) {
        TextSize size = segment.layout;
        float height = size.getHeight();
        IntPoint3 pof = new IntPoint3();
        // The cast truncates size + 2 before the multiply, so a font size of 10.5 gives 1200, not
        // 1250.
        pof.y = (int) (segment.getOwner().getSize() + 2f) * 100;
        pof.x = 1;
        float value = MathUtil.toFloat((double) TextFormat.convertHeight(pof, height));
        size.setHeight(value);
        segment.layout = size;

        // For the first segment in top or middle alignment, half the height change is taken off
        // the top of the bounds, e.g. a height of 20 corrected to 16 moves bounds Y up by 2.
        if (i == 0 && (alignment.getVerticalAlignment() == 0 || alignment
                           .getVerticalAlignment() == 1)) {
          bounds.setY(bounds.getY() - (height - value) / 2f);
        }

        // For bottom alignment the last segment instead shortens the bounds height by the same
        // half difference.
        if (i == segments.size() - 1 && alignment.getVerticalAlignment() == 2) {
          bounds.setHeight(bounds.getHeight() - (height - value) / 2f);
        }
      }
    }
  }

  /**
   * Replaces each word segment that LayoutBase.splitWords breaks into several pieces with those
   * pieces, in order and all of type 2; spaces and breaks are left alone.
   */
  private void splitIntoWords(ArrayList segments) {
    for (int idx = 0; idx < segments.size(); idx++) {
      LabelElement segment = (LabelElement) segments.get(idx);

      if (segment.type == 2) {
        ArrayList words = LayoutBase.splitWords(segment.getText());
        if (words.size() > 1) {
          for (int k = 0; k < words.size(); k++) {
            LabelElement newSegment = new LabelElement((String) words.get(k),
                                                       segment.getOwner(), segment.getStyle(), 2);
            segments.add(idx, newSegment);
            idx++;
          }
          // remove original
          segments.remove(idx);
          idx--;
        }
      }
    }
  }

  /**
   * Finds where text stops fitting by measuring ever longer prefixes, one measurement per
   * character, and returns the fitting prefix and the rest. Null or empty text gives two empty
   * strings, and a single character comes back alone in a one-element array, which callers detect
   * by the array length.
   */
  private String[] splitAtWidth(String text, float width, Font2 owner) throws Exception {
    // splits text so that the first part fits within width
    if ((text == null) || (text.length() < 1)) {
      return new String[]{"", ""};
    }

    String[] result = new String[2];

    if (text.length() == 1) {
      return new String[]{text};
    }

    for (int i = 1; i <= text.length(); i++) {
      String subtext = text.substring(0, 0 + i);
      float subTextWidth = MathUtil.measureText(graphics, kerning, subtext, owner).getWidth();
      // The first prefix wider than width ends the search and its last character goes to the rest,
      // e.g. width 30 with 10-unit characters splits "abcd" at i = 4 into "abc" and "d"; if the
      // first character alone is too wide the prefix is empty.
      if (subTextWidth > width) {
        result[0] = text.substring(0, 0 + (i - 1));
        result[1] = text.substring(i - 1);
        break;
      }
    }

    return result;
  }

  // positions each segment inside the bounds, wrapping to new lines where needed
  private void placeSegments(ArrayList segments) throws Exception {
    // current is the pen position for the next segment, starting at the top-left corner of the
    // bounds.
    PointF2 current = bounds.getLocation();
    // max tracks the tallest word on the current line and becomes its line advance;
    // -Float.MAX_VALUE means no word height has been recorded, in which case lineHeight or a
    // break's own height is used.
    float max = -Float.MAX_VALUE;

    for (int k = 0; k < segments.size(); k++) {
      LabelElement segment = (LabelElement) segments.get(k);
      // Room left on the current line, recomputed from the pen position at each element.
      float spaceLeft = (float) (bounds.getRight() - (current.getX()));

      if (segment.type == 0) {
        // position
        segment.bounds = new RectangleF2(bounds.getX(), current.getY(),
                                         bounds.getWidth(), segment.layout.getHeight());
        // A break spans the full bounds width at the current line and starts a new one, advancing
        // by the tallest word on the finished line or by the break's own height if the line held
        // none, so consecutive breaks leave empty lines.
        current.setX(bounds.getLocation().getX());
        current.setY(current.getY() + (max == -Float.MAX_VALUE ? segment.layout
                                     .getHeight() : max));
        max = -Float.MAX_VALUE;
      } else if (segment.type == 1) {
        // A space is placed only if it fits strictly; otherwise its width is clamped to the room
        // left and the line wraps after it. Spaces never change max, so they do not affect a
        // line's height.
        if (segment.layout.getWidth() < spaceLeft) {
          // position
          segment.bounds.setLocation(current);
          segment.bounds.setSize(segment.layout);

          current.setX(current.getX() + segment.layout.getWidth());
        } else {
          // position in box
          segment.layout.setWidth(spaceLeft);
          segment.bounds.setLocation(current);
          segment.bounds.setSize(segment.layout);

          // advance to next line
          current.setX(bounds.getX());
          current.setY(current.getY() + (max == -Float.MAX_VALUE ? lineHeight	: max));
          max = -Float.MAX_VALUE;
        }
      } else if (segment.type == 2) {
        // The neighbors decide whether the word may wrap freely (after a space) or must be split
        // at the line's end (glued to the preceding piece).
        LabelElement previous = null;
        LabelElement next = null;
        if (k > 0) {
          previous = (LabelElement) segments.get(k - 1);
        }
        if (k + 1 < segments.size()) {
          next = (LabelElement) segments.get(k + 1);
        }

        if ((previous != null) && (previous.type == 1)) {
          // If word doesnt fit on this line, step to next line

          if (segment.layout.getWidth() <= spaceLeft) {
            // Words that directly follow this one with no space between are measured together so
            // they wrap as a group; a non-word or a word starting with a CJK ideograph ends the
            // group, letting such text break between pieces.
            float widthNeeded = segment.layout.getWidth();
            int nextWordIdx = k + 1;
            // next starts as the element after this one; the index check comes first, so a null
            // next at the end of the list is never dereferenced.
            while ( (nextWordIdx  < segments.size()) && (next.type == 2) )
            {
          	  next = (LabelElement) segments.get(nextWordIdx);
          	  if (next.type != 2 || isCjkText(next.getText()) )
              break;
              widthNeeded += next.layout.getWidth();
              // An overflowing word is counted in widthNeeded but not in nextWordIdx, e.g. with
              // 100 units left, words of 40 and 70 give 110 with nextWordIdx still on the second
              // word, so a wrapping branch below is taken.
              if (widthNeeded > spaceLeft) {
                break;
              }
              nextWordIdx++;
            }

            // Example: 100 units left and a 40-unit word followed directly by a 30-unit word and
            // then a space give widthNeeded 70 and nextWordIdx k + 2, so both words go on this
            // line.
            if (widthNeeded < spaceLeft) {
              // put all words on same line
              for (; k < nextWordIdx; k++) {
                segment = (LabelElement) segments.get(k);
                // position
                segment.bounds.setLocation(current);
                segment.bounds.setSize(segment.layout);

                if (max < segment.layout.getHeight()) {
                  max = segment.layout.getHeight();
                }

                current.setX(current.getX() + segment.layout.getWidth());
              }

              // The inner loop leaves k at nextWordIdx; stepping back lets the outer increment
              // land on it.
              k--; // repeat loop for next element
            } else if (widthNeeded == spaceLeft) {
              // words fill the line exactly
              for (; k < nextWordIdx ; k++) {
                segment = (LabelElement) segments.get(k);

                // position
                segment.bounds.setLocation(current);
                segment.bounds.setSize(segment.layout);

                if (max < segment.layout.getHeight()) {
                  max = segment.layout.getHeight();
                }
                current.setX(current.getX() + segment.layout.getWidth());
              }

              k--; // repeat loop for next element
            } else if (current.getX() == bounds.getX()) {
              // one of the words does not fit on this line, but we can't start on a new line since we are already on the begin
              for (; k < nextWordIdx; k++) {
                // Already at the line start, so wrapping cannot help: words of the group are
                // placed while room remains; a later word that runs out of room wraps and is
                // retried, while a first word too wide on its own is cut at the bounds width.
                segment = (LabelElement) segments.get(k);

                spaceLeft -= segment.layout.getWidth();
                if (spaceLeft < 0f) {
                  if (current.getX() != bounds.getX()) {
                    // move to next line
                    current.setX(bounds.getX());
                    current.setY(current.getY() + (max == -Float.MAX_VALUE ? lineHeight : max));
                    max = -Float.MAX_VALUE;
                    // Leaving with k on the word that did not fit makes the k-- below retry it on
                    // the new line.
                    break;
                  } else {
                    // split the segment and put the first part on the current line
                    String[] substrings = splitAtWidth(segment.getText(), bounds.getWidth(), segment.getOwner());

                    // The fitting head is inserted before the original, and the original keeps the
                    // re-measured remainder, which is placed at the start of the next line.
                    LabelElement crtSegment = new LabelElement(substrings[0], segment.getOwner(), segment.getStyle(), 2);
                    crtSegment.bounds = new RectangleF2(current, new TextSize(spaceLeft, segment.layout.getHeight()));
                    crtSegment.layout = crtSegment.bounds.getSize();
                    segments.add(k, crtSegment);

                    // the rest of the text stays in the original segment
                    segment.setText(substrings[1]);
                    segment.layout = MathUtil.measureText(graphics, kerning, segment.getText(), segment.getOwner());
                    if (max < segment.layout.getHeight()) {
                      max = segment.layout.getHeight();
                    }
                    // start a new line with the rest
                    current.setX(bounds.getX());
                    current.setY(current.getY() + (max == -Float.MAX_VALUE ? lineHeight : max));
                    max = -Float.MAX_VALUE;
                  }
                }
                // position
                segment.bounds.setLocation(current);
                segment.bounds.setSize(segment.layout);

                if (max < segment.layout.getHeight()) {
                  max = segment.layout.getHeight();
                }
                current.setX(current.getX() + segment.layout.getWidth());
              }

              k--; // repeat loop for next element
            } else {
              // move on and repeat the loop for this element
              current.setX(bounds.getX());
              // Not at the line start, so the whole group wraps and this word is laid out again
              // from the new line start, where the branch above can cut it if it still does not
              // fit.
              current.setY(current.getY() + (max == -Float.MAX_VALUE ? lineHeight : max));
              max = -Float.MAX_VALUE;

              k--; // repeat loop for this element
            }
          } else {
            // word doesn't fit on this line, so advance to next line
            current.setX(bounds.getX());
            // The word alone is wider than the room left, so the line wraps first; max starts at
            // this word's height because it opens the new line.
            current.setY(current.getY() + (max == -Float.MAX_VALUE ? lineHeight :	max));
            max = segment.layout.getHeight();

            // Room on a fresh line is the full bounds width.
            spaceLeft = (float) (bounds.getRight() - (current.getX()));

            if (segment.layout.getWidth() < spaceLeft) {
              // position
              segment.bounds.setLocation(current);
              segment.bounds.setSize(segment.layout);
              // With a list of exactly a space and this word, the word's box is moved to the top
              // of the bounds, at an X equal to the bounds width minus the word width.
              if (previous.type == 1 && segments.size() == 2 && segment.type != 1) {
                // only a space and a word: place the word at the upper right
                segment.bounds.setX((spaceLeft) - segment.layout.getWidth());
                segment.bounds.setY(bounds.getY());
              }
              current.setX(current.getX() + segment.layout.getWidth());
              
            } else if (segment.layout.getWidth() == spaceLeft) {
              // position
              segment.bounds.setLocation(current);
              segment.bounds.setSize(segment.layout);

              // advance to next line
              current.setX(bounds.getX());
              current.setY(current.getY() + (max == -Float.MAX_VALUE ? lineHeight : max));
              max = -Float.MAX_VALUE;
            } else {
              // position
              segment.bounds.setLocation(current);
              // Wider than a whole line: it is placed anyway, running past the right edge, and the
              // line wraps after it; an overflow beyond 5 units keeps fitsInBounds from letting it
              // be drawn.
              segment.bounds.setSize(segment.layout);
              // advance to next line
              current.setX(bounds.getX());
              current.setY(current.getY() + (max == -Float.MAX_VALUE ? lineHeight : max));
              max = -Float.MAX_VALUE;
            }
          }
        } else {
          // word not preceded by a space
          if (segment.layout.getWidth() < spaceLeft) {
            // position
            segment.bounds.setLocation(current);
            // A word glued to the preceding piece (first element, after a break, or a split
            // fragment) cannot wrap here, so when it fits it simply joins the current line.
            segment.bounds.setSize(segment.layout);

            if (max < segment.layout.getHeight()) {
              max = segment.layout.getHeight();
            }
            current.setX(current.getX() + segment.layout.getWidth());

          } else if (segment.layout.getWidth() == spaceLeft) {
            // position
            segment.bounds.setLocation(current);
            segment.bounds.setSize(segment.layout);
            if (max < segment.layout.getHeight()) {
              max = segment.layout.getHeight();
            }
            current.setX(current.getX() + segment.layout.getWidth());
            current.setY(current.getY() + (max == -Float.MAX_VALUE ? lineHeight : max));
            max = -Float.MAX_VALUE;
          } else {
            // split the word at the remaining width
            String[] substrings = splitAtWidth(segment.getText(), spaceLeft, segment.getOwner());
            // At the line start an empty head would make no progress, so the first character is
            // forced onto the line even if wider, e.g. a 12-unit "W" with 8 units left turns ""
            // and "Wide" into "W" and "ide".
            if (current.getX() == bounds.getX() && substrings.length > 1 && "".equals(substrings[0]) && substrings[1] != null && substrings[1].length() > 0) {
              // at line start the first character must be taken even if it is wider than the line
              substrings = new String[]{substrings[1].substring(0, 1), substrings[1].substring(1)};
            }
            
            // The head replaces the original element at index k; the original object is reused
            // below for the remainder.
            LabelElement crtSegment = new LabelElement(substrings[0], segment.getOwner(), segment.getStyle(), 2);
            crtSegment.bounds = new RectangleF2(current, new TextSize(spaceLeft, segment.layout.getHeight()));
            crtSegment.layout = MathUtil.measureText(graphics, kerning, substrings[0], segment.getOwner());

            // Only a forced single character or a head cut away from the line start can exceed the
            // room; the head then moves to a new line.
            if(crtSegment.layout.getWidth() > spaceLeft) {
              // first part still too wide, start a new line
              current.setX(bounds.getX());
              current.setY(current.getY() + (max == -Float.MAX_VALUE ? lineHeight : max));
            }

            crtSegment.bounds.setLocation(current);
            segments.add(k, crtSegment);
            segments.remove(k + 1);
            current.setX(current.getX() + crtSegment.layout.getWidth());
      
            // A one-element result means the single-character text went wholly into the head and
            // nothing remains.
            if (substrings.length>1) {
              // the rest of the text stays in the original segment
              LabelElement nextSegement = segment;
              // The remainder is re-measured and inserted right after the head, so the next outer
              // iteration reaches it at k + 1 and lays it out again, splitting it further if it
              // still does not fit.
              nextSegement.setText(substrings[1]);
              nextSegement.layout = MathUtil.measureText(graphics, kerning, nextSegement.getText(), nextSegement.getOwner());
      
              if (max < nextSegement.layout.getHeight()) {
                max = nextSegement.layout.getHeight();
              }
                    
              // Compared against the room that was left for the head, not the room remaining after
              // it.
              if(nextSegement.layout.getWidth() > spaceLeft) {
                // rest too wide, start a new line
                current.setX(bounds.getX());
                current.setY(current.getY() + (max == -Float.MAX_VALUE ? lineHeight : max));
              }
                    
              // position
              nextSegement.bounds.setLocation(current);
              segments.add(k + 1, nextSegement);
            }
            // The split fills the line, so the next word's height starts a fresh maximum.
            max = -Float.MAX_VALUE; // current line is full, reset to new line
          }
        }
      }
    }
  }

  /**
   * Reports whether text starts with a character in the CJK unified ideographs block, so grouping
   * in placeSegments stops before such words; empty text returns false before charAt is reached.
   */
  private boolean isCjkText(String text)
  {
    if ( "".equals(text) || StringUtils.areEqual(text, ""))
      return false;

    // first character within the CJK unified ideographs range
    char fistChar = text.charAt(0);
    
    if ( fistChar > '\u4e00' && fistChar < '\u9fa5' ) {
      return true;
    }
    return false;
  }

  /**
   * Finds the widest visual line and shifts every non-break segment right by half the unused
   * width, so the block is centered as a whole while its lines keep their left edges aligned; e.g.
   * bounds 200 wide and a widest line of 120 move everything by 40.
   */
  private void centerHorizontally(ArrayList segments, boolean center) {
    int startIndex = 0;
    int endIndex = 0;
    float y = Float.MAX_VALUE;
    float width = 0f;
    float maxWidth = 0f;
    // Walks backward so each line's trailing spaces are met before its words and can be skipped
    // while width is still zero.
    int i = segments.size() - 1;
    while (i > -1) {
      LabelElement segment = (LabelElement) segments.get(i);
      if (segment.type != 0 && (0 != width || segment.type != 1))
      {
        // A smaller Y marks the line above; the finished line's width is compared with the
        // maximum, and a space that opens the scan of the new line is skipped as its trailing
        // space.
        if (segment.bounds.getY() < y) {
          // new line found
          // check if line is biggest
          if (width > maxWidth) {
            maxWidth = width;
          }
          width = 0;
          if (segment.type != 1) {
            y = segment.bounds.getY();
          } else {
            y = segment.bounds.getY();
            i--;
            continue;
          }
        }

        // Widths come from the placed boxes, which for a wrapped space are already clamped to the
        // room it took.
        width += segment.bounds.getSize().getWidth();
        y = segment.bounds.getY();
      }

      i--;
    }

    // check if line is biggest
    if (width > maxWidth) {
      maxWidth = width;
    }

    float align = (bounds.getWidth() - maxWidth) / 2f;

    for (i = 0; i < segments.size(); i++) {
      LabelElement segment = (LabelElement) segments.get(i);
      if (segment.type != 0) {
        segment.bounds.setX(segment.bounds.getX() + align);
      }
    }
  }

  /**
   * Shifts each visual line right by its free width, halved when center is true, after dropping
   * its trailing spaces from the width; e.g. a 200-unit box and a 150-unit line ending in a
   * 10-unit space give 140, so centering adds 30 and right alignment 60. Lines are found by an
   * increase in Y among non-break segments.
   */
  private void alignLines(ArrayList segments, boolean center) {
    int startIndex = 0;
    float y = Float.MAX_VALUE;
    float width = 0f;

    for (int i = 0; i < segments.size(); i++) {
      LabelElement segment = (LabelElement) segments.get(i);
      if (segment.type != 0) {
        if (segment.bounds.getY() > y) {
          // new line found, ignore the trailing spaces of the previous line
          int k = i - 1;
          // The walk stops above startIndex, so a line's first element is never subtracted; break
          // segments are passed over without changing the width.
          while (k > startIndex)
          {
            LabelElement trailing = (LabelElement) segments.get(k);
            if (trailing.type == 2) {
              break;
            }
            if (trailing.type == 1) {
              width -= trailing.layout.getWidth();
            }
            k--;
          }

          float align = 0;
          if (center) {
            align = (bounds.getWidth() - width) / 2f;
          } else {
            align = bounds.getWidth() - width;
          }

          // shift line
          for (k = startIndex; k < i; k++) {
            // Every element of the line moves, breaks and spaces included, so their boxes stay in
            // step with the words.
            LabelElement lineSegment = (LabelElement) segments.get(k);
            lineSegment.bounds.setX(lineSegment.bounds.getX() + align);
          }

          width = 0f;
          startIndex = i;
        }

        width += segment.layout.getWidth();
        y = segment.bounds.getY();
      }
    }

    // check last line
    int k = segments.size() - 1;
    // The last line has no following line to trigger it, so it is measured and shifted here by the
    // same rules.
    while (k > startIndex) {
      LabelElement segment = (LabelElement) segments.get(k);
      if (segment.type == 2) {
        break;
      }
      
      if (segment.type == 1) {
        width -= segment.layout.getWidth();
      }
      k--;
    }

    float align = 0;
    if (center) {
      align = (bounds.getWidth() - width) / 2f;
    } else {
      align = bounds.getWidth() - width;
    }

    // shift line
    for (k = startIndex; k < segments.size(); k++) {
      LabelElement segment = (LabelElement) segments.get(k);
      segment.bounds.setX(segment.bounds.getX() + align);
    }

  }

  // moves smaller words of a line down so they share the baseline of the highest word
  private void alignBaselines(ArrayList segments) {
    // Only words take part; for each visual line the smallest and largest heights and the tallest
    // word are tracked.
    int startIndex = 0;
    // A word is moved only if it is at least this much shorter than the tallest word on its line,
    // so near-equal heights are left alone.
    float diff = 1f;
    float minimum = Float.MAX_VALUE;
    float maximum = -Float.MAX_VALUE;
    float y = Float.MAX_VALUE;
    LabelElement highestElement = null;
    for (int i = 0; i < segments.size(); i++) {
      LabelElement segment = (LabelElement) segments.get(i);
      if (segment.type == 2) {
        // A larger Y closes the previous line; its words are shifted only if their heights
        // differed.
        if (segment.bounds.getY() > y) {
          // new line found
          if (minimum != maximum) {
            // descent highestElement
            Font2 owner = highestElement.getOwner();
            // Metrics are scaled from design units by the font size over the em height, e.g. size
            // 20, cell ascent 1800 and em height 2000 give an ascent of 18.
            float ascent = getScaledSize(owner) * owner.getFontFamily().getCellAscent(owner.getStyle()) / owner.getFontFamily().getEmHeight(owner.getStyle());
            float dscent = getScaledSize(owner) * owner.getFontFamily().getCellDescent(owner.getStyle()) / owner.getFontFamily().getEmHeight(owner.getStyle());
            float linespace = getScaledSize(owner) * owner.getFontFamily().getLineSpacing(owner.getStyle()) / owner.getFontFamily().getEmHeight(owner.getStyle()) - ascent - dscent;
            // shift line
            for (int k = startIndex; k < i; k++) {
              LabelElement lineSegment = (LabelElement) segments.get(k);
              if (lineSegment.type == 2) {
                if (lineSegment.bounds.getHeight() + diff < maximum) {
                  Font2 owner2 = lineSegment.getOwner();
                  float newDscent = getScaledSize(owner2);
                  float dscent2 = newDscent * owner2.getFontFamily().getCellDescent(owner2.getStyle()) / owner2.getFontFamily().getEmHeight(owner2.getStyle());
                  float ascent2 = newDscent * owner2.getFontFamily().getCellAscent(owner2.getStyle()) / owner2.getFontFamily().getEmHeight(owner2.getStyle());
                  float linespace2 = newDscent * owner2.getFontFamily().getLineSpacing(owner2.getStyle()) / owner2.getFontFamily().getEmHeight(owner2.getStyle()) - ascent2 - dscent2;

                  // A shorter word moves down by the tallest font's ascent minus its own ascent
                  // minus the tallest font's extra line spacing, times scaleY; e.g. ascents 18 and
                  // 10 with spacing 2 move it by 6.
                  lineSegment.bounds.setY(lineSegment.bounds.getY()
                                   + (ascent - ascent2 - linespace) * scaleY);
                }
              }
            }
          }
          // highestElement is not cleared, but the reset maximum makes the first word of the new
          // line replace it.
          startIndex = i;
          minimum = Float.MAX_VALUE;
          maximum = -Float.MAX_VALUE;
        }

        y = segment.bounds.getY();
        if (segment.layout.getHeight() < minimum) {
          minimum = segment.layout.getHeight();
        }

        // The strict comparison keeps the first of several equally tall words as the reference.
        if (segment.layout.getHeight() > maximum) {
          maximum = segment.layout.getHeight();
          highestElement = segment;
        }
      }
    }

    // The last line is handled after the loop; the guards skip it when no word was seen or all its
    // heights matched.
    if (minimum != maximum && minimum != Float.MAX_VALUE
        && maximum != -Float.MAX_VALUE && highestElement != null) {
      // descent highestElement
      Font2 owner = highestElement.getOwner();
      float size = getScaledSize(owner);
      float ascent = size * owner.getFontFamily().getCellAscent(owner.getStyle()) / owner.getFontFamily().getEmHeight(owner.getStyle());
      float dscent = size * owner.getFontFamily().getCellDescent(owner.getStyle()) / owner.getFontFamily().getEmHeight(owner.getStyle());
      float linespace = size * owner.getFontFamily().getLineSpacing(owner.getStyle()) / owner.getFontFamily().getEmHeight(owner.getStyle()) - ascent - dscent;
      // shift line
      for (int k = startIndex; k < segments.size(); k++) {
        LabelElement segment = (LabelElement) segments.get(k);
        if (segment.type == 2) {
          if (segment.bounds.getHeight() + diff < maximum) {
            Font2 owner2 = segment.getOwner();
            float size2 = getScaledSize(owner2);
            float dscent2 = size2 * owner2.getFontFamily().getCellDescent(owner2.getStyle()) / owner2.getFontFamily().getEmHeight(owner2.getStyle());
            float ascent2 = size2 * owner2.getFontFamily().getCellAscent(owner2.getStyle()) / owner2.getFontFamily().getEmHeight(owner2.getStyle());
            float linespace2 = size2 * owner2.getFontFamily().getLineSpacing(owner2.getStyle()) / owner2.getFontFamily().getEmHeight(owner2.getStyle()) - ascent2 - dscent2;
            segment.bounds.setY(segment.bounds.getY() + (ascent - ascent2 - linespace) * scaleY);
          }
        }
      }
    }
  }

  /**
   * Sums the heights of all lines and moves every word down by the free height, halved when center
   * is true; e.g. a 100-unit box with two 20-unit lines gives 40, so bottom alignment adds 60 and
   * centering 30. Only words move; spaces and breaks keep the positions placeSegments gave them.
   */
  private void alignVertically(ArrayList segments, boolean center) {
    float y = -Float.MAX_VALUE;
    float height = -Float.MAX_VALUE;
    float heightSum = 0f;
    int startIndex = 0;
    int k = segments.size() - 1;

    // When centering, the scan starts at the last word, so trailing spaces and breaks add no blank
    // line.
    if (center) {
      // find last text element
      for (int j = segments.size() - 1; j > startIndex; j--) {
        LabelElement segment = (LabelElement) segments.get(j);
        if (segment.type == 2) {
          k = j;
          break;
        }
      }
    }

    // Lines are counted from the bottom up: a break adds the height of the line below it, its
    // tallest word or lineHeight if it held none, unless the break is the final element.
    for (int i = k; i >= startIndex; i--) {
      LabelElement segment = (LabelElement) segments.get(i);
      if (segment.type == 0) {
        if (i < segments.size() - 1) {
          if (height == -Float.MAX_VALUE) {
            heightSum += lineHeight;
          } else {
            heightSum += height;
          }
        }
        height = -Float.MAX_VALUE;
        y = -Float.MAX_VALUE;
      } else if (segment.type == 2) {
        // A smaller Y while walking backward means a wrapped line above, so the finished line's
        // height is added.
        if (segment.bounds.getY() < y) {
          heightSum += height;
          height = -Float.MAX_VALUE;
        }
        y = segment.bounds.getY();
        if (segment.layout.getHeight() > height) {
          height = segment.layout.getHeight();
        }
      } else if (segment.type == 1) {
        
      }
    }

    // Adds the topmost line, which no break or wrap above it closes.
    if (height == -Float.MAX_VALUE) {
      heightSum += lineHeight;
    } else {
      heightSum += height;
    }

    float align = 0;
    if (center) {
      align = (bounds.getHeight() - heightSum) / 2f;
    } else {
      align = bounds.getHeight() - heightSum;
    }

    for (k = segments.size() - 1; k >= 0; k--) {
      LabelElement segment = (LabelElement) segments.get(k);

      if (segment.type == 2) {
        segment.bounds.setY(segment.bounds.getY() + align);
      }
    }
  }

  /**
   * Font size as converted by the canvas's unit converter; the baseline metrics scale the family's
   * design units by it.
   */
  private float getScaledSize(Font2 owner) {
    return TextRenderer.toFloat((double) graphics.getUnitConverter().getFontSize(owner));
  }
}
