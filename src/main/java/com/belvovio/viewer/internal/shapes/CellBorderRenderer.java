/*
 * Builds the one straight segment that represents a cell border, and hands the element's position
 * and layout size to the inherited fill routine for drawing. createPath compares the element's
 * size with the sizing's line width to choose the shape: a vertical segment when the element is no
 * wider than the line, a horizontal one when it is no taller, and a diagonal otherwise. The
 * sizing's start and end styles decide how far the ends are pulled in from the bounds, scaled by
 * the line width. The element's zOrder decides which diagonal is used and which way the segment
 * runs. draw puts drawFill between a canvas save and restore, so its smoothing change is undone
 * afterwards.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Adds no fields of its own: canvas, element, x and y all come from ElementRenderer, and this
 * class only supplies the segment geometry and the draw sequence around drawFill.
 */
class CellBorderRenderer extends ElementRenderer {
  /**
   * Every argument goes straight to the base constructor, and any exception it throws reaches the
   * caller unchanged, since this constructor does nothing else.
   */
  CellBorderRenderer(DrawingCanvas canvas, float dx, float dy, ShapeStyle element) throws Exception {
    super(canvas, dx, dy, element);
  }

  /**
   * Returns a new builder holding at most one line. Coordinates combine the element's left/top
   * position with the clip rectangle's size, the element's own size and the sizing's line width;
   * the clip rectangle contributes only its width and height, never its position. The builder
   * comes back empty when the sizing is empty, or in the diagonal case when zOrder is not 1 to 4.
   */
  @Override
  PathBuilder createPath(RectangleF2 clipRect) {
    // Both offsets are fixed at zero, so every point below reduces to the element's left or top
    // plus terms taken from the clip size, the element size and the line width.
    float relX = (0.0F);
    float relY = (0.0F);
    // diagLine holds the style value that selects the inset rule in every branch; it stays zero
    // when neither end is styled, which sends each switch to its default arm. The two flags record
    // which ends carry a style, so a non-zero diagLine always comes with at least one flag set.
    int diagLine = 0;
    boolean diagCorner1 = false;
    boolean diagCorner2 = false;
    if (element.getSizing().getStartStyle() != 0) {
      diagLine = element.getSizing().getStartStyle();
      diagCorner1 = true;
    }
    // Read after the start style, so when both are non-zero the end style's value replaces
    // diagLine while both flags stay true. Example: start 2 and end 4 give diagLine 4 with
    // diagCorner1 and diagCorner2 both set. It follows that a non-zero diagLine with diagCorner1
    // false means only the end style is set.
    if (element.getSizing().getEndStyle() != 0) {
      diagLine = element.getSizing().getEndStyle();
      diagCorner2 = true;
    }
    // Created before the emptiness test, so every exit returns a usable path object, lineless when
    // nothing is drawn, rather than null.
    PathBuilder path = new PathBuilder();
    // An empty sizing skips all geometry; draw applies the same test before filling, so both
    // methods treat it as nothing to draw.
    if (!element.getSizing().isEmpty()) {
      // Placeholders only: both switches that use these points have a default arm and every arm
      // assigns both points, so the values constructed here never reach addLine.
      PointF2 _startPoint = new PointF2();
      PointF2 _endPoint = new PointF2();
      // Width is tested first, so an element no larger than the line width in both directions
      // takes this vertical branch. The segment's x is the clip rectangle's horizontal centre, but
      // its length is the element's own height rather than the clip height.
      if (element.getWidth() <= element.getSizing().getLineWidth()) {
        // Narrow element: vertical line through the middle
        switch (diagLine) {
          // Styles without their own arm, including zero, draw the full height from the element's
          // top edge to its bottom edge with no shift.
          default:
            _startPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2),
                element.getTopPos() + relY);
            _endPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2),
                element.getTopPos() + relY + element.getHeight());
            break;
          // With style 3 the segment is moved rather than shortened: both ends gain the same
          // downward offset, so its length stays equal to the element height. The shift applies
          // only when diagCorner1 is set; a style on the end alone leaves the segment in place.
          case 3:
            // The offset depends on the line width in two regimes: five times the width for widths
            // up to 1, and one and a half times plus one above that. Example: width 0.5 gives 2.5,
            // width 1 gives 5, width 2 gives 1.5*2+1 = 4.
            if (element.getSizing().getLineWidth() <= 1) {
              // This two-part condition is true exactly when diagCorner1 is true, whatever
              // diagCorner2 holds, so styling both ends and styling only the start draw the same
              // vertical segment.
              if ((diagCorner1 && diagCorner2) || (diagCorner1 && !diagCorner2)) {
                // Example: left 10, top 20, height 50, clip width 1 and line width 1 give a
                // segment from (10.5, 25) to (10.5, 75).
                _startPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2), element.getTopPos() + relY + (5 * element.getSizing().getLineWidth()));
                _endPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2), element.getTopPos() + relY + element.getHeight() + (5 * element.getSizing().getLineWidth()));
              } else {
                _startPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2),
                    element.getTopPos() + relY);
                _endPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2),
                    element.getTopPos() + relY + element.getHeight());
              }
            } else {
              // Example: line width 2, top 20 and height 50 give an offset of 4, so the segment
              // runs from y 24 to y 74 at the clip centre.
              if ((diagCorner1 && diagCorner2) || (diagCorner1 && !diagCorner2)) {
                _startPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2), element.getTopPos() + relY + (1.5F * element.getSizing().getLineWidth()) + 1);
                _endPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2), element.getTopPos() + relY + element.getHeight() + (1.5F * element.getSizing().getLineWidth()) + 1);
              } else {
                _startPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2),
                    element.getTopPos() + relY);
                _endPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2),
                    element.getTopPos() + relY + element.getHeight());
              }
            }
            break;
          // Style 4 repeats style 3's arithmetic arm for arm, so in this vertical branch the two
          // styles draw identical segments.
          case 4:
            if (element.getSizing().getLineWidth() <= 1) {
              if ((diagCorner1 && diagCorner2) || (diagCorner1 && !diagCorner2)) {
                _startPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2), element.getTopPos() + relY + (5 * element.getSizing().getLineWidth()));
                _endPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2), element.getTopPos() + relY + element.getHeight() + (5 * element.getSizing().getLineWidth()));
              } else {
                _startPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2),
                    element.getTopPos() + relY);
                _endPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2),
                    element.getTopPos() + relY + element.getHeight());
              }
            } else {
              if ((diagCorner1 && diagCorner2) || (diagCorner1 && !diagCorner2)) {
                _startPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2), element.getTopPos() + relY + (1.5F * element.getSizing().getLineWidth()) + 1);
                _endPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2), element.getTopPos() + relY + element.getHeight() + (1.5F * element.getSizing().getLineWidth()) + 1);
              } else {
                _startPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2),
                    element.getTopPos() + relY);
                _endPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2),
                    element.getTopPos() + relY + element.getHeight());
              }
            }
            break;
          // Style 5 ignores both flags: thin lines keep the full height, and thicker ones shift
          // both ends down by half the line width, e.g. width 3 moves the segment down 1.5.
          case 5:
            if (element.getSizing().getLineWidth() <= 1) {
              _startPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2),
                  element.getTopPos() + relY);
              _endPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2),
                  element.getTopPos() + relY + element.getHeight());
            } else {
              _startPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2),
                  element.getTopPos() + relY + (element.getSizing().getLineWidth() / 2));
              _endPoint = new PointF2(element.getLeftPos() + relX + (clipRect.getWidth() / 2),
                  element.getTopPos() + relY + element.getHeight() + (element.getSizing().getLineWidth() / 2));
            }
            break;
        }
        // zOrder only sets direction here: 1 and 4 draw top to bottom, and every other value,
        // including ones outside 1 to 4, draws bottom to top. These are the same two zOrder values
        // whose diagonals head downward in the diagonal branch.
        if (element.zOrder == 1 || element.zOrder == 4) {
          path.addLine(_startPoint, _endPoint);
        } else {
          path.addLine(_endPoint, _startPoint);
        }
      } else if (element.getHeight() <= element.getSizing().getLineWidth()) {
        // Flat element: horizontal line through the middle
        switch (diagLine) {
          // Styles without their own arm draw across the full clip width at the clip rectangle's
          // vertical centre, starting on the element's left edge.
          default:
            _startPoint = new PointF2(element.getLeftPos() + relX, element.getTopPos() + relY + (clipRect.getHeight() / 2));
            _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                element.getTopPos() + relY + (clipRect.getHeight() / 2));
            break;
          case 3:
            // Unlike the vertical branch, styles 3 and 4 here separate all three flag cases. Both
            // ends styled pulls both ends in; start only shifts the whole segment right by the
            // same amount; end only pulls in just the right end. Thin lines use five times the
            // line width.
            if (element.getSizing().getLineWidth() <= 1) {
              if ((diagCorner1 && diagCorner2)) {
                // Example: left 0, clip width 100, line width 1: both styled gives x 5 to 95,
                // start only gives 5 to 105, end only gives 0 to 95.
                _startPoint = new PointF2(element.getLeftPos() + relX + (5 * element.getSizing().getLineWidth()),
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
                _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (5 * element.getSizing().getLineWidth()),
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
              } else if ((diagCorner1 && !diagCorner2)) {
                _startPoint = new PointF2(element.getLeftPos() + relX + (5 * element.getSizing().getLineWidth()),
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
                _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() + (5 * element.getSizing().getLineWidth()),
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
              } else {
                _startPoint = new PointF2(element.getLeftPos() + relX,
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
                _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (5 * element.getSizing().getLineWidth()),
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
              }
            } else {
              // Thick lines use one and a half line widths plus one. Example: line width 2 gives
              // 4, so with left 0 and clip width 100, both styled runs from 4 to 96 and start only
              // runs from 4 to 104.
              if ((diagCorner1 && diagCorner2)) {
                _startPoint = new PointF2(element.getLeftPos() + relX + (1.5F * element.getSizing().getLineWidth()) + 1,
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
                _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (1.5F * element.getSizing().getLineWidth() + 1),
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
              } else if ((diagCorner1 && !diagCorner2)) {
                _startPoint = new PointF2(element.getLeftPos() + relX + (1.5F * element.getSizing().getLineWidth()) + 1,
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
                _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() + (1.5F * element.getSizing().getLineWidth()) + 1,
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
              } else {
                // For style 3 with a thick line and only the end styled, the segment keeps the
                // full clip width; style 4's matching arm below pulls the right end in instead.
                _startPoint = new PointF2(element.getLeftPos() + relX,
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
                _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
              }
            }
            break;
          // Style 4 matches style 3 in this horizontal branch except in the thick, end-only arm.
          case 4:
            if (element.getSizing().getLineWidth() <= 1) {
              if ((diagCorner1 && diagCorner2)) {
                _startPoint = new PointF2(element.getLeftPos() + relX + (5 * element.getSizing().getLineWidth()), element.getTopPos() + relY + (clipRect.getHeight() / 2));
                _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (5 * element.getSizing().getLineWidth()), element.getTopPos() + relY + (clipRect.getHeight() / 2));
              } else if ((diagCorner1 && !diagCorner2)) {
                _startPoint = new PointF2(element.getLeftPos() + relX + (5 * element.getSizing().getLineWidth()),
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
                _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() + (5 * element.getSizing().getLineWidth()),
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
              } else {
                _startPoint = new PointF2(element.getLeftPos() + relX,
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
                _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (5 * element.getSizing().getLineWidth()),
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
              }
            } else {
              if ((diagCorner1 && diagCorner2)) {
                _startPoint = new PointF2(element.getLeftPos() + relX + (1.5F * element.getSizing().getLineWidth()) + 1,
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
                _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (1.5F * element.getSizing().getLineWidth() + 1),
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
              } else if ((diagCorner1 && !diagCorner2)) {
                _startPoint = new PointF2(element.getLeftPos() + relX + (1.5F * element.getSizing().getLineWidth()) + 1,
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
                _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() + (1.5F * element.getSizing().getLineWidth()) + 1,
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
              } else {
                _startPoint = new PointF2(element.getLeftPos() + relX,
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
                // Example: line width 3 gives 1.5*3+1 = 5.5, so with left 0 and clip width 60 the
                // segment runs from x 0 to 54.5.
                _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (1.5F * element.getSizing().getLineWidth() + 1),
                    element.getTopPos() + relY + (clipRect.getHeight() / 2));
              }
            }
            break;
          // Style 5 keeps the left end on the element's left edge and ignores the flags; thick
          // lines trim only the right end, by half the line width, e.g. width 4 over clip width 80
          // gives x 0 to 78.
          case 5:
            if (element.getSizing().getLineWidth() <= 1) {
              _startPoint = new PointF2(element.getLeftPos() + relX,
                  element.getTopPos() + relY + (clipRect.getHeight() / 2));
              _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                  element.getTopPos() + relY + (clipRect.getHeight() / 2));
            } else {
              _startPoint = new PointF2(element.getLeftPos() + relX,
                  element.getTopPos() + relY + (clipRect.getHeight() / 2));
              _endPoint = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (element.getSizing().getLineWidth() / 2),
                  element.getTopPos() + relY + (clipRect.getHeight() / 2));
            }
            break;
        }
        // Direction only: zOrder 1 and 2 draw left to right, every other value right to left.
        // These match the two diagonals that head rightward in the diagonal branch.
        if (element.zOrder == 1 || element.zOrder == 2) {
          path.addLine(_startPoint, _endPoint);
        } else {
          path.addLine(_endPoint, _startPoint);
        }
      } else {
        // Regular element: diagonal line across the bounds
        PointF2[] p1 = new PointF2[4];
        // Each style fills its own four-slot array with the same layout: slot 0 near the top-left
        // corner, 1 near bottom-left, 2 near top-right and 3 near bottom-right. Style 1 and the
        // default use p1, style 2 uses p5, 3 uses p2, 4 uses p4 and 5 uses p3; each zOrder arm
        // fills only the two slots it draws between, leaving the others null.
        PointF2[] p2 = new PointF2[4];
        PointF2[] p3 = new PointF2[4];
        PointF2[] p4 = new PointF2[4];
        PointF2[] p5 = new PointF2[4];
        // The outer switch on the style picks the insets and the inner switch on zOrder picks the
        // segment: 1 runs top-left to bottom-right, 2 bottom-left to top-right, 3 bottom-right to
        // top-left and 4 top-right to bottom-left. A zOrder outside 1 to 4 matches no inner case,
        // so no line is added.
        switch (diagLine) {
          // Style 1 and the default arm at the end of this switch contain the same code, so an
          // unstyled border draws exactly like style 1.
          case 1:
            switch (element.zOrder) {
              case 1:
                // Thick lines (width above 1): bounds wider than tall run corner to corner, while
                // other bounds move the start right by half the line width and lift the end by the
                // full line width.
                if (element.getSizing().getLineWidth() > 1) {
                  if (element.getWidth() > element.getHeight()) {
                    p1[0] = new PointF2(element.getLeftPos() + relX,
                        element.getTopPos() + relY);
                    p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                        element.getTopPos() + relY + clipRect.getHeight());
                  } else {
                    // Example: origin 0, clip 40 by 100, line width 2: the segment runs from (1,
                    // 0) to (40, 98).
                    p1[0] = new PointF2(element.getLeftPos() + relX + (element.getSizing().getLineWidth() / 2),
                        element.getTopPos() + relY);
                    p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                        element.getTopPos() + relY + clipRect.getHeight() - element.getSizing().getLineWidth());
                  }
                } else {
                  // Thin lines are pulled in by four line widths along the shorter side: along y
                  // when the element is wider than tall, along x otherwise. Both styled insets
                  // both ends by 4*lw; start only insets the start by 4*lw and the end by one line
                  // width; end only leaves the start on its corner and insets the end by 4*lw.
                  if (element.getWidth() > element.getHeight()) {
                    if ((diagCorner1 && diagCorner2)) {
                      // Example: origin 0, clip 100 by 40, line width 1, both styled: from (0, 4)
                      // to (100, 36).
                      p1[0] = new PointF2(element.getLeftPos() + relX,
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                          element.getTopPos() + relY + clipRect.getHeight() - (4 * element.getSizing().getLineWidth()));
                    } else if ((diagCorner1 && !diagCorner2)) {
                      // Example: the same bounds with only the start styled give a segment from
                      // (0, 4) to (100, 39).
                      p1[0] = new PointF2(element.getLeftPos() + relX,
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                          element.getTopPos() + relY + clipRect.getHeight() - (1 * element.getSizing().getLineWidth()));
                    } else {
                      p1[0] = new PointF2(element.getLeftPos() + relX,
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                          element.getTopPos() + relY + clipRect.getHeight() - (4 * element.getSizing().getLineWidth()));
                    }
                  } else {
                    if ((diagCorner1 && diagCorner2)) {
                      // Example: origin 0, clip 40 by 100, line width 1, both styled: from (4, 0)
                      // to (36, 100).
                      p1[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY + clipRect.getHeight());
                    } else if ((diagCorner1 && !diagCorner2)) {
                      p1[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (1 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY + clipRect.getHeight());
                    } else {
                      p1[0] = new PointF2(element.getLeftPos() + relX,
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY + clipRect.getHeight());
                    }
                  }
                }
                // Drawn from the top-left point to the bottom-right point; p1[1] and p1[2] stay
                // null in this arm.
                path.addLine(p1[0], p1[3]);
                break;
              // zOrder 2 uses the other diagonal, drawn from the bottom-left point to the
              // top-right one. For thick lines both aspect arms compute the same two corners, so
              // the segment runs corner to corner whatever the shape.
              case 2:
                if (element.getSizing().getLineWidth() > 1) {
                  if (element.getWidth() > element.getHeight()) {
                    p1[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + relY + element.getTopPos());
                    p1[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                        element.getTopPos() + relY);
                  } else {
                    p1[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + relY + element.getTopPos());
                    p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                        element.getTopPos() + relY);
                  }
                } else {
                  // Thin, wider than tall: both styled pulls both y values in by 4*lw; start only
                  // moves just the bottom-left point up; end only moves the top-right point down
                  // by 4*lw and moves the start one unit right, a fixed amount that does not
                  // depend on line width.
                  if (element.getWidth() > element.getHeight()) {
                    if ((diagCorner1 && diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX,
                          clipRect.getHeight() + relY + element.getTopPos() - (4 * element.getSizing().getLineWidth()));
                      p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                    } else if ((diagCorner1 && !diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX,
                          clipRect.getHeight() + relY + element.getTopPos() - (4 * element.getSizing().getLineWidth()));
                      p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                          element.getTopPos() + relY);
                    } else {
                      p1[1] = new PointF2(element.getLeftPos() + relX + 1,
                          clipRect.getHeight() + relY + element.getTopPos());
                      p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                    }
                  } else {
                    // Thin, taller than wide: the same flag rules act along x, and the end-only
                    // arm again adds a fixed one unit to the start's x.
                    if ((diagCorner1 && diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                          clipRect.getHeight() + relY + element.getTopPos());
                      p1[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX - (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY);
                    } else if ((diagCorner1 && !diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                          clipRect.getHeight() + relY + element.getTopPos());
                      p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                          element.getTopPos() + relY);
                    } else {
                      // Example: origin 0, clip 40 by 100, line width 1, end only: from (1, 100)
                      // to (36, 0).
                      p1[1] = new PointF2(element.getLeftPos() + 1 + relX,
                          clipRect.getHeight() + relY + element.getTopPos());
                      p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos() - (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY);
                    }
                  }
                }
                // Drawn bottom-left to top-right, so with only the start styled the first point
                // drawn carries the 4*lw inset, the same pattern as zOrder 1.
                path.addLine(p1[1], p1[2]);
                break;
              // zOrder 3 reverses the zOrder 1 diagonal, drawing from bottom-right to top-left.
              // Its thick arm does not check aspect and always uses the shifted points: the
              // top-left moves right by half the line width and the bottom-right rises by the full
              // line width.
              case 3:
                if (element.getSizing().getLineWidth() > 1) {
                  p1[0] = new PointF2(element.getLeftPos() + relX + (element.getSizing().getLineWidth() / 2),
                      element.getTopPos() + relY);
                  p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                      element.getTopPos() + relY + clipRect.getHeight() - element.getSizing().getLineWidth());
                } else {
                  // The thin flag arms are mirrored from zOrder 1. Because drawing now starts at
                  // the bottom-right point, start only still puts the 4*lw inset on the point
                  // drawn first, and end only puts it on the point drawn last.
                  if (element.getWidth() > element.getHeight()) {
                    if ((diagCorner1 && diagCorner2)) {
                      p1[0] = new PointF2(element.getLeftPos() + relX,
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                          element.getTopPos() + relY + clipRect.getHeight() - (4 * element.getSizing().getLineWidth()));
                    } else if ((diagCorner1 && !diagCorner2)) {
                      p1[0] = new PointF2(element.getLeftPos() + relX,
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                          element.getTopPos() + relY + clipRect.getHeight() - (4 * element.getSizing().getLineWidth()));
                    } else {
                      p1[0] = new PointF2(element.getLeftPos() + relX,
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                      // In the end-only arm the bottom-right point is lifted by a fixed one unit
                      // rather than by the line width.
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                          element.getTopPos() + relY + clipRect.getHeight() - 1);
                    }
                  } else {
                    if ((diagCorner1 && diagCorner2)) {
                      p1[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY + clipRect.getHeight());
                    } else if ((diagCorner1 && !diagCorner2)) {
                      p1[0] = new PointF2(element.getLeftPos() + relX + (1 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY + clipRect.getHeight());
                    } else {
                      p1[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (1 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY + clipRect.getHeight());
                    }
                  }
                }
                // Drawn from the bottom-right point back to the top-left one.
                path.addLine(p1[3], p1[0]);
                break;
              // zOrder 4 reverses the zOrder 2 diagonal, running top-right to bottom-left. Thick
              // lines run corner to corner without an aspect check; thin lines follow the same
              // mirrored flag rules as zOrder 3.
              case 4:
                if (element.getSizing().getLineWidth() > 1) {
                  p1[1] = new PointF2(element.getLeftPos() + relX,
                      clipRect.getHeight() + relY + element.getTopPos());
                  p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                      element.getTopPos() + relY);
                } else {
                  if (element.getWidth() > element.getHeight()) {
                    if ((diagCorner1 && diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX,
                          clipRect.getHeight() + relY + element.getTopPos() - (4 * element.getSizing().getLineWidth()));
                      p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                    } else if ((diagCorner1 && !diagCorner2)) {
                      // Example: origin 0, clip 100 by 40, line width 1, start only: drawn from
                      // (100, 4) to (0, 40).
                      p1[1] = new PointF2(element.getLeftPos() + relX,
                          clipRect.getHeight() + relY + element.getTopPos());
                      p1[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                    } else {
                      p1[1] = new PointF2(element.getLeftPos() + relX,
                          clipRect.getHeight() + relY + element.getTopPos() - (4 * element.getSizing().getLineWidth()));
                      p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                          element.getTopPos() + relY);
                    }
                  } else {
                    if ((diagCorner1 && diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                          clipRect.getHeight() + relY + element.getTopPos());
                      p1[2] = new PointF2(clipRect.getWidth() - (4 * element.getSizing().getLineWidth()) + element.getLeftPos() + relX,
                          element.getTopPos() + relY);
                    } else if ((diagCorner1 && !diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX,
                          clipRect.getHeight() + element.getTopPos() + relY);
                      p1[2] = new PointF2(clipRect.getWidth() - (4 * element.getSizing().getLineWidth()) + element.getLeftPos() + relX,
                          element.getTopPos() + relY);
                    } else {
                      p1[1] = new PointF2(element.getLeftPos() + (4 * element.getSizing().getLineWidth()) + relX,
                          clipRect.getHeight() + element.getTopPos() + relY);
                      p1[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                          element.getTopPos() + relY);
                    }
                  }
                }
                // Drawn top-right to bottom-left.
                path.addLine(p1[2], p1[1]);
                break;
            }
            // Leaves the style switch; without it style 1 would fall through into style 2 and add
            // a second line to the path.
            break;
          // Style 2 never reads the flags. Thin lines use the 4*lw inset along the shorter side at
          // both ends. Thick lines on the main diagonal move the top-left point in by half the
          // line width on both axes, while the bottom-right stays on its corner.
          case 2:
            switch (element.zOrder) {
              case 1:
                if (element.getSizing().getLineWidth() > 1) {
                  // Example: origin 0, clip 60 by 30, line width 2: from (1, 1) to (60, 30).
                  p5[0] = new PointF2(element.getLeftPos() + relX + (element.getSizing().getLineWidth() / 2),
                      element.getTopPos() + relY + (element.getSizing().getLineWidth() / 2));
                  p5[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                      element.getTopPos() + relY + clipRect.getHeight());
                } else {
                  if (element.getWidth() > element.getHeight()) {
                    // Example: origin 0, clip 60 by 30, line width 1: from (0, 4) to (60, 26).
                    p5[0] = new PointF2(element.getLeftPos() + relX,
                        element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                    p5[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                        element.getTopPos() + relY + clipRect.getHeight() - (4 * element.getSizing().getLineWidth()));
                  } else {
                    p5[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY);
                    p5[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY + clipRect.getHeight());
                  }
                }
                path.addLine(p5[0], p5[3]);
                break;
              case 2:
                // Thick lines run corner to corner on this diagonal; thin ones use the same
                // shorter-side inset as zOrder 1, e.g. clip 60 by 30 and line width 1 give (0, 26)
                // to (60, 4).
                if (element.getSizing().getLineWidth() > 1) {
                  p5[1] = new PointF2(element.getLeftPos() + relX,
                      clipRect.getHeight() + relY + element.getTopPos());
                  p5[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                      element.getTopPos() + relY);
                } else {
                  if (element.getWidth() > element.getHeight()) {
                    p5[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + element.getTopPos() + relY - (4 * element.getSizing().getLineWidth()));
                    p5[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                        element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                  } else {
                    p5[1] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                        clipRect.getHeight() + relY + element.getTopPos());
                    p5[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX - (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY);
                  }
                }
                path.addLine(p5[1], p5[2]);
                break;
              // Same points as zOrder 1, drawn in the opposite direction from bottom-right to
              // top-left.
              case 3:
                if (element.getSizing().getLineWidth() > 1) {
                  p5[0] = new PointF2(element.getLeftPos() + relX + (element.getSizing().getLineWidth() / 2),
                      element.getTopPos() + relY + (element.getSizing().getLineWidth() / 2));
                  p5[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                      element.getTopPos() + relY + clipRect.getHeight());
                } else {
                  if (element.getWidth() > element.getHeight()) {
                    p5[0] = new PointF2(element.getLeftPos() + relX,
                        element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                    p5[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                        element.getTopPos() + relY + clipRect.getHeight() - (4 * element.getSizing().getLineWidth()));
                  } else {
                    p5[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY);
                    p5[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY + clipRect.getHeight());
                  }
                }
                path.addLine(p5[3], p5[0]);
                break;
              case 4:
                // Both thick aspect arms compute the same corners; the thin arms match zOrder 2,
                // with the segment drawn top-right to bottom-left.
                if (element.getSizing().getLineWidth() > 1) {
                  if (element.getWidth() > element.getHeight()) {
                    p5[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + relY + element.getTopPos());
                    p5[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                        element.getTopPos() + relY);
                  } else {
                    p5[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + element.getTopPos() + relY);
                    p5[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                        element.getTopPos() + relY);
                  }
                } else {
                  if (element.getWidth() > element.getHeight()) {
                    p5[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + element.getTopPos() + relY - (element.getSizing().getLineWidth() * 4));
                    p5[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                        element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                  } else {
                    p5[1] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                        clipRect.getHeight() + element.getTopPos() + relY);
                    p5[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX - (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY);
                  }
                }
                path.addLine(p5[2], p5[1]);
                break;
            }
            break;
          // Style 3 ignores the flags and, for thin lines, insets on both axes at once. On the
          // main diagonal its bottom-right point uses the element's height instead of the clip
          // height, and for thin lines that point sits four line widths below the element's bottom
          // edge.
          case 3:
            switch (element.zOrder) {
              case 1:
                if (element.getSizing().getLineWidth() > 1) {
                  if (element.getWidth() > element.getHeight()) {
                    // Thick: the top-left point moves in by half the line width on both axes, and
                    // the end lands on the clip's right edge at the element's bottom; both aspect
                    // arms compute the same points. Example: line width 2, origin 0, clip width
                    // 80, element height 30: (1, 1) to (80, 30).
                    p2[0] = new PointF2(element.getLeftPos() + relX + (element.getSizing().getLineWidth() / 2),
                        element.getTopPos() + relY + (element.getSizing().getLineWidth() / 2));
                    p2[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                        element.getTopPos() + element.getHeight() + relY);
                  } else {
                    p2[0] = new PointF2(element.getLeftPos() + relX + (element.getSizing().getLineWidth() / 2),
                        element.getTopPos() + relY + (element.getSizing().getLineWidth() / 2));
                    p2[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                        element.getTopPos() + relY + element.getHeight());
                  }
                } else {
                  if (element.getWidth() > element.getHeight()) {
                    // Example: origin 0, clip width 80, element height 30, line width 1: from (4,
                    // 4) to (76, 34).
                    p2[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                    p2[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY + element.getHeight() + (4 * element.getSizing().getLineWidth()));
                  } else {
                    p2[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                    p2[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY + element.getHeight() + (4 * element.getSizing().getLineWidth()));
                  }
                }
                path.addLine(p2[0], p2[3]);
                break;
              // The anti-diagonal uses the clip height throughout. Thick lines run corner to
              // corner, and thin ones are inset by 4*lw on both axes at both ends with no aspect
              // check.
              case 2:
                if (element.getSizing().getLineWidth() > 1) {
                  if (element.getWidth() > element.getHeight()) {
                    p2[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + element.getTopPos() + relY);
                    p2[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                        element.getTopPos() + relY);
                  } else {
                    p2[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + relY + element.getTopPos());
                    p2[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                        element.getTopPos() + relY);
                  }
                } else {
                  // Example: origin 0, clip 80 by 30, line width 1: from (4, 26) to (76, 4).
                  p2[1] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                      clipRect.getHeight() + element.getTopPos() - (4 * element.getSizing().getLineWidth()) + relY);
                  p2[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() - (4 * element.getSizing().getLineWidth()) + relX,
                      element.getTopPos() + (4 * element.getSizing().getLineWidth()) + relY);
                }
                path.addLine(p2[1], p2[2]);
                break;
              // Same points as zOrder 1 without an aspect check, drawn bottom-right to top-left.
              case 3:
                if (element.getSizing().getLineWidth() > 1) {
                  p2[0] = new PointF2(element.getLeftPos() + relX + (element.getSizing().getLineWidth() / 2),
                      element.getTopPos() + relY + (element.getSizing().getLineWidth() / 2));
                  p2[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                      element.getTopPos() + relY + element.getHeight());
                } else {
                  p2[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                      element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                  p2[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                      element.getTopPos() + relY + element.getHeight() + (4 * element.getSizing().getLineWidth()));
                }
                path.addLine(p2[3], p2[0]);
                break;
              // Same points as zOrder 2, drawn top-right to bottom-left.
              case 4:
                if (element.getSizing().getLineWidth() > 1) {
                  p2[1] = new PointF2(element.getLeftPos() + relX,
                      clipRect.getHeight() + element.getTopPos() + relY);
                  p2[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                      element.getTopPos() + relY);
                } else {
                  p2[1] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                      clipRect.getHeight() + element.getTopPos() + relY - (4 * element.getSizing().getLineWidth()));
                  p2[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX - (4 * element.getSizing().getLineWidth()),
                      element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                }
                path.addLine(p2[2], p2[1]);
                break;
            }
            break;
          // Style 4 ignores the flags. Thin lines are inset by five line widths on both axes at
          // both ends. Thick lines on the main diagonal move the top-left point in by half the
          // line width and the bottom-right point by one and a half line widths plus one, while
          // thick anti-diagonals run corner to corner.
          case 4:
            switch (element.zOrder) {
              case 1:
                if (element.getSizing().getLineWidth() > 1) {
                  p4[0] = new PointF2(element.getLeftPos() + relX + (element.getSizing().getLineWidth() / 2),
                      element.getTopPos() + relY + (element.getSizing().getLineWidth() / 2));
                  // Example: origin 0, clip 50 by 50, line width 2: the end inset is 1.5*2+1 = 4,
                  // so the segment runs from (1, 1) to (46, 46).
                  p4[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (1.5f * element.getSizing().getLineWidth()) - 1,
                      element.getTopPos() + relY + clipRect.getHeight() - (1.5f * element.getSizing().getLineWidth()) - 1);
                } else {
                  // Example: origin 0, clip 50 by 50, line width 1: from (5, 5) to (45, 45).
                  p4[0] = new PointF2(element.getLeftPos() + relX + (5 * element.getSizing().getLineWidth()),
                      element.getTopPos() + relY + (5 * element.getSizing().getLineWidth()));
                  p4[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (5 * element.getSizing().getLineWidth()),
                      element.getTopPos() + relY + clipRect.getHeight() - (5 * element.getSizing().getLineWidth()));
                }
                path.addLine(p4[0], p4[3]);
                break;
              case 2:
                // Both thick arms and both thin arms compute the same points, so the aspect test
                // has no effect for this zOrder.
                if (element.getSizing().getLineWidth() > 1) {
                  if (element.getWidth() > element.getHeight()) {
                    p4[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + element.getTopPos() + relY);
                    p4[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                        element.getTopPos() + relY);
                  } else {
                    p4[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + relY + element.getTopPos());
                    p4[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                        element.getTopPos() + relY);
                  }
                } else {
                  if (element.getWidth() > element.getHeight()) {
                    // Example: origin 0, clip 50 by 50, line width 1: from (5, 45) to (45, 5).
                    p4[1] = new PointF2(element.getLeftPos() + relX + (5 * element.getSizing().getLineWidth()),
                        clipRect.getHeight() + element.getTopPos() + relY - (5 * element.getSizing().getLineWidth()));
                    p4[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos() - (5 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY + (5 * element.getSizing().getLineWidth()));
                  } else {
                    p4[1] = new PointF2(element.getLeftPos() + relX + (5 * element.getSizing().getLineWidth()),
                        clipRect.getHeight() + relY + element.getTopPos() - (5 * element.getSizing().getLineWidth()));
                    p4[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos() - (5 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY + (5 * element.getSizing().getLineWidth()));
                  }
                }
                path.addLine(p4[1], p4[2]);
                break;
              // Same points as zOrder 1, drawn bottom-right to top-left.
              case 3:
                if (element.getSizing().getLineWidth() > 1) {
                  p4[0] = new PointF2(element.getLeftPos() + relX + (element.getSizing().getLineWidth() / 2),
                      element.getTopPos() + relY + (element.getSizing().getLineWidth() / 2));
                  p4[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (1.5f * element.getSizing().getLineWidth()) - 1,
                      element.getTopPos() + relY + clipRect.getHeight() - (1.5f * element.getSizing().getLineWidth()) - 1);
                } else {
                  p4[0] = new PointF2(element.getLeftPos() + relX + (element.getSizing().getLineWidth() * 5),
                      element.getTopPos() + relY + element.getSizing().getLineWidth() * 5);
                  p4[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (element.getSizing().getLineWidth() * 5),
                      element.getTopPos() + relY + clipRect.getHeight() - (element.getSizing().getLineWidth() * 5));
                }
                path.addLine(p4[3], p4[0]);
                break;
              // Same points as zOrder 2, drawn top-right to bottom-left.
              case 4:
                if (element.getSizing().getLineWidth() > 1) {
                  p4[1] = new PointF2(element.getLeftPos() + relX,
                      clipRect.getHeight() + relY + element.getTopPos());
                  p4[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                      element.getTopPos() + relY);
                } else {
                  p4[1] = new PointF2(element.getLeftPos() + relX + (5 * element.getSizing().getLineWidth()),
                      clipRect.getHeight() + relY + element.getTopPos() - (5 * element.getSizing().getLineWidth()));
                  p4[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos() - (5 * element.getSizing().getLineWidth()),
                      element.getTopPos() + relY + (5 * element.getSizing().getLineWidth()));
                }
                path.addLine(p4[2], p4[1]);
                break;
            }
            break;
          // Style 5 ignores the flags. Thick lines on the main diagonal are inset by half the line
          // width at both ends on both axes, thick anti-diagonals run corner to corner, and thin
          // lines use the 4*lw inset along the shorter side.
          case 5:
            switch (element.zOrder) {
              case 1:
                if (element.getSizing().getLineWidth() > 1) {
                  // Example: origin 0, clip 60 by 40, line width 2: from (1, 1) to (59, 39).
                  p3[0] = new PointF2(element.getLeftPos() + relX + (element.getSizing().getLineWidth() / 2),
                      element.getTopPos() + relY + (element.getSizing().getLineWidth() / 2));
                  p3[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (element.getSizing().getLineWidth() / 2),
                      element.getTopPos() + relY + clipRect.getHeight() - (element.getSizing().getLineWidth() / 2));
                } else {
                  // Example: origin 0, clip 60 by 40, line width 1: from (0, 4) to (60, 36); a
                  // taller clip such as 40 by 60 gives (4, 0) to (36, 60).
                  if (element.getWidth() > element.getHeight()) {
                    p3[0] = new PointF2(element.getLeftPos() + relX,
                        element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                    p3[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                        element.getTopPos() + relY + clipRect.getHeight() - (4 * element.getSizing().getLineWidth()));
                  } else {
                    p3[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY);
                    p3[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY + clipRect.getHeight());
                  }
                }
                path.addLine(p3[0], p3[3]);
                break;
              case 2:
                if (element.getSizing().getLineWidth() > 1) {
                  p3[1] = new PointF2(element.getLeftPos() + relX,
                      clipRect.getHeight() + element.getTopPos() + relY);
                  p3[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                      element.getTopPos() + relY);
                } else {
                  // The thin anti-diagonal follows the same shorter-side rule, e.g. clip 60 by 40
                  // and line width 1 give (0, 36) to (60, 4).
                  if (element.getWidth() > element.getHeight()) {
                    p3[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + element.getTopPos() + relY - (4 * element.getSizing().getLineWidth()));
                    p3[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                        element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                  } else {
                    p3[1] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                        clipRect.getHeight() + element.getTopPos() + relY);
                    p3[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX - (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY);
                  }
                }
                path.addLine(p3[1], p3[2]);
                break;
              // Same points as zOrder 1, drawn bottom-right to top-left.
              case 3:
                if (element.getSizing().getLineWidth() > 1) {
                  p3[0] = new PointF2(element.getLeftPos() + relX + (element.getSizing().getLineWidth() / 2),
                      element.getTopPos() + relY + (element.getSizing().getLineWidth() / 2));
                  p3[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (element.getSizing().getLineWidth() / 2),
                      element.getTopPos() + relY + clipRect.getHeight() - (element.getSizing().getLineWidth() / 2));
                } else {
                  if (element.getWidth() > element.getHeight()) {
                    p3[0] = new PointF2(element.getLeftPos() + relX,
                        element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                    p3[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                        element.getTopPos() + relY + clipRect.getHeight() - (4 * element.getSizing().getLineWidth()));
                  } else {
                    p3[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY);
                    p3[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY + clipRect.getHeight());
                  }
                }
                path.addLine(p3[3], p3[0]);
                break;
              case 4:
                // Both thick aspect arms compute the same two corners.
                if (element.getSizing().getLineWidth() > 1) {
                  if (element.getWidth() > element.getHeight()) {
                    // This thick-line branch keeps the start on the bottom-left corner, as in
                    // zOrder 2.
                    p3[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + element.getTopPos() + relY);
                    p3[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                        element.getTopPos() + relY);
                  } else {
                    p3[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + element.getTopPos() + relY);
                    p3[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                        element.getTopPos() + relY);
                  }
                } else {
                  if (element.getWidth() > element.getHeight()) {
                    p3[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + element.getTopPos() + relY - (4 * element.getSizing().getLineWidth()));
                    p3[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                        element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                  } else {
                    p3[1] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                        clipRect.getHeight() + relY + element.getTopPos());
                    p3[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX - (4 * element.getSizing().getLineWidth()),
                        element.getTopPos() + relY);
                  }
                }
                // Drawn from the top-right point to the bottom-left one, the reverse of the zOrder
                // 2 direction.
                path.addLine(p3[2], p3[1]);
                break;
            }
            break;
          // Reached for zero, when neither end is styled, and for any style value without its own
          // case. Every arm repeats style 1 point for point, so the two copies must change
          // together for unstyled borders to keep matching style 1.
          default:
            switch (element.zOrder) {
              case 1:
                if (element.getSizing().getLineWidth() > 1) {
                  if (element.getWidth() > element.getHeight()) {
                    p1[0] = new PointF2(element.getLeftPos() + relX,
                        element.getTopPos() + relY);
                    p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                        element.getTopPos() + relY + clipRect.getHeight());
                  } else {
                    p1[0] = new PointF2(element.getLeftPos() + relX + (element.getSizing().getLineWidth() / 2),
                        element.getTopPos() + relY);
                    p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                        element.getTopPos() + relY + clipRect.getHeight() - element.getSizing().getLineWidth());
                  }
                } else {
                  if (element.getWidth() > element.getHeight()) {
                    if ((diagCorner1 && diagCorner2)) {
                      p1[0] = new PointF2(element.getLeftPos() + relX,
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                          element.getTopPos() + relY + clipRect.getHeight() - (4 * element.getSizing().getLineWidth()));
                    } else if ((diagCorner1 && !diagCorner2)) {
                      p1[0] = new PointF2(element.getLeftPos() + relX,
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                          element.getTopPos() + relY + clipRect.getHeight() - (1 * element.getSizing().getLineWidth()));
                    } else {
                      p1[0] = new PointF2(element.getLeftPos() + relX,
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                          element.getTopPos() + relY + clipRect.getHeight() - (4 * element.getSizing().getLineWidth()));
                    }
                  } else {
                    if ((diagCorner1 && diagCorner2)) {
                      p1[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY + clipRect.getHeight());
                    } else if ((diagCorner1 && !diagCorner2)) {
                      p1[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (1 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY + clipRect.getHeight());
                    } else {
                      p1[0] = new PointF2(element.getLeftPos() + relX,
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY + clipRect.getHeight());
                    }
                  }
                }
                // Top-left to bottom-right, as in style 1.
                path.addLine(p1[0], p1[3]);
                break;
              case 2:
                if (element.getSizing().getLineWidth() > 1) {
                  if (element.getWidth() > element.getHeight()) {
                    p1[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + relY + element.getTopPos());
                    p1[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                        element.getTopPos() + relY);
                  } else {
                    p1[1] = new PointF2(element.getLeftPos() + relX,
                        clipRect.getHeight() + relY + element.getTopPos());
                    p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                        element.getTopPos() + relY);
                  }
                } else {
                  if (element.getWidth() > element.getHeight()) {
                    if ((diagCorner1 && diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX,
                          clipRect.getHeight() + relY + element.getTopPos() - (4 * element.getSizing().getLineWidth()));
                      p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                    } else if ((diagCorner1 && !diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX,
                          clipRect.getHeight() + relY + element.getTopPos() - (4 * element.getSizing().getLineWidth()));
                      p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                          element.getTopPos() + relY);
                    } else {
                      p1[1] = new PointF2(element.getLeftPos() + relX + 1,
                          clipRect.getHeight() + relY + element.getTopPos());
                      p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                    }
                  } else {
                    if ((diagCorner1 && diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                          clipRect.getHeight() + relY + element.getTopPos());
                      p1[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX - (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY);
                    } else if ((diagCorner1 && !diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                          clipRect.getHeight() + relY + element.getTopPos());
                      p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                          element.getTopPos() + relY);
                    } else {
                      p1[1] = new PointF2(element.getLeftPos() + 1 + relX,
                          clipRect.getHeight() + relY + element.getTopPos());
                      p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos() - (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY);
                    }
                  }
                }
                path.addLine(p1[1], p1[2]);
                break;
              case 3:
                if (element.getSizing().getLineWidth() > 1) {
                  p1[0] = new PointF2(element.getLeftPos() + relX + (element.getSizing().getLineWidth() / 2),
                      element.getTopPos() + relY);
                  p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                      element.getTopPos() + relY + clipRect.getHeight() - element.getSizing().getLineWidth());
                } else {
                  if (element.getWidth() > element.getHeight()) {
                    if ((diagCorner1 && diagCorner2)) {
                      p1[0] = new PointF2(element.getLeftPos() + relX,
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                          element.getTopPos() + relY + clipRect.getHeight() - (4 * element.getSizing().getLineWidth()));
                    } else if ((diagCorner1 && !diagCorner2)) {
                      p1[0] = new PointF2(element.getLeftPos() + relX,
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                          element.getTopPos() + relY + clipRect.getHeight() - (4 * element.getSizing().getLineWidth()));
                    } else {
                      p1[0] = new PointF2(element.getLeftPos() + relX,
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth(),
                          element.getTopPos() + relY + clipRect.getHeight() - 1);
                    }
                  } else {
                    if ((diagCorner1 && diagCorner2)) {
                      p1[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY + clipRect.getHeight());
                    } else if ((diagCorner1 && !diagCorner2)) {
                      p1[0] = new PointF2(element.getLeftPos() + relX + (1 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY + clipRect.getHeight());
                    } else {
                      p1[0] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY);
                      p1[3] = new PointF2(element.getLeftPos() + relX + clipRect.getWidth() - (1 * element.getSizing().getLineWidth()),
                          element.getTopPos() + relY + clipRect.getHeight());
                    }
                  }
                }
                path.addLine(p1[3], p1[0]);
                break;
              case 4:
                if (element.getSizing().getLineWidth() > 1) {
                  p1[1] = new PointF2(element.getLeftPos() + relX,
                      clipRect.getHeight() + relY + element.getTopPos());
                  p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                      element.getTopPos() + relY);
                } else {
                  if (element.getWidth() > element.getHeight()) {
                    if ((diagCorner1 && diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX,
                          clipRect.getHeight() + relY + element.getTopPos() - (4 * element.getSizing().getLineWidth()));
                      p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                    } else if ((diagCorner1 && !diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX,
                          clipRect.getHeight() + relY + element.getTopPos());
                      p1[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                          element.getTopPos() + relY + (4 * element.getSizing().getLineWidth()));
                    } else {
                      p1[1] = new PointF2(element.getLeftPos() + relX,
                          clipRect.getHeight() + relY + element.getTopPos() - (4 * element.getSizing().getLineWidth()));
                      p1[2] = new PointF2(clipRect.getWidth() + relX + element.getLeftPos(),
                          element.getTopPos() + relY);
                    }
                  } else {
                    if ((diagCorner1 && diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX + (4 * element.getSizing().getLineWidth()),
                          clipRect.getHeight() + relY + element.getTopPos());
                      p1[2] = new PointF2(clipRect.getWidth() - (4 * element.getSizing().getLineWidth()) + element.getLeftPos() + relX,
                          element.getTopPos() + relY);
                    } else if ((diagCorner1 && !diagCorner2)) {
                      p1[1] = new PointF2(element.getLeftPos() + relX,
                          clipRect.getHeight() + element.getTopPos() + relY);
                      p1[2] = new PointF2(clipRect.getWidth() - (4 * element.getSizing().getLineWidth()) + element.getLeftPos() + relX,
                          element.getTopPos() + relY);
                    } else {
                      p1[1] = new PointF2(element.getLeftPos() + (4 * element.getSizing().getLineWidth()) + relX,
                          clipRect.getHeight() + element.getTopPos() + relY);
                      p1[2] = new PointF2(clipRect.getWidth() + element.getLeftPos() + relX,
                          element.getTopPos() + relY);
                    }
                  }
                }
                path.addLine(p1[2], p1[1]);
                break;
            }
            break;
        }
      }
    }
    // Returned in every case, with no line when the sizing is empty or when the diagonal branch
    // saw a zOrder outside 1 to 4.
    return path;
  }

  /**
   * Paints the element inside a saved canvas state: save, enable smoothing, fill, restore. This
   * method builds no path itself; the fill receives only a position and a size.
   */
  @Override
  void draw() throws Exception {
    // The token returned here must go back to restore so the smoothing change stays limited to
    // this element; an exception from drawFill leaves the method before restore runs.
    GraphicsState g = canvas.save();
    canvas.setSmoothingMode(4, true);
    // Same emptiness test as createPath, so an empty sizing only changes the smoothing setting and
    // then restores it.
    if (!element.getSizing().isEmpty()) {
      // Position comes from the inherited x and y fields and size from the element's layout
      // bounds, not from the getWidth and getHeight values that createPath uses.
      drawFill(canvas, x, y, element.getLayoutBounds().getWidth(), element.getLayoutBounds().getHeight());
    }
    // Restores the state saved at the start, undoing the smoothing change for whatever the canvas
    // draws next.
    canvas.restore(g);
  }
}
