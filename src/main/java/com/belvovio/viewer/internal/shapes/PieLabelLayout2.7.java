package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.base.collections.ListUtils;
import com.belvovio.viewer.internal.color.Rectangle2;

import java.util.ArrayList;

/**
 * Spreads apart pie chart labels that crowd each other. Positions change in place on each
 * ItemLabel's endPoint rectangle, and the result depends on the order in which labels are visited.
 */
final class PieLabelLayout2 {
  private static float epsilon = 0.05F;
  private static float labelRadiusRatio = 0.6F;

  /**
   * angleSectorShapes holds Integer shape indices for cContext.getShapes(). A run is gathered from
   * them, and the run's middle label is the anchor that the other labels are pushed away from.
   */
  private static void arrangeShapes(ChartContext2 cContext, ArrayList angleSectorShapes, Rectangle2 chartBounds, Rectangle2 labelBounds, ArrayList enumerator)
  {
    // Every clamp in this method, including the final pass, uses the document's default bounds.
    Rectangle2 bounds = cContext.getDocument().defaultBoundsC;

    // With fewer than two labels there is nothing to separate. This also guarantees the median
    // lookup below has an element.
    if (angleSectorShapes.size() <= 1) {
      return;
    }

    // Gap in layout units kept between neighbouring labels after each push.
    float multiplicator = 2.0F;

    float labelRadius = PieLabelLayout2.labelRadiusRatio;
    ArrayList listNewBySectors = new ArrayList();

    ListUtils.add(listNewBySectors, angleSectorShapes.get(0));

    // Collect consecutive sectors; a gap is bridged only when no label in it has a non-empty size.
    int i;
    for (i = 1; i < angleSectorShapes.size(); ++i) {
      // The run grows only while indices rise. An index that is not greater than the last one
      // leaves the inner scan empty, so index != currentObj and the run ends.
      int lastListObj = ((Integer)listNewBySectors.get(listNewBySectors.size() - 1)).intValue();
      int currentObj = ((Integer)angleSectorShapes.get(i)).intValue();

      if (currentObj != lastListObj + 1)
      {
        int index;

        // Scan the shape indices skipped between the last collected entry and this one.
        for (index = lastListObj + 1; index < currentObj; index++) {
          ItemLabel test = cContext.getShapes().getItem(index).getLabel();

          if ((test.endPoint.getWidth() != 0.0F) && (test.endPoint.getHeight() != 0.0F)) {
            break;
          }

        }

        // Reaching currentObj means the scan never hit the break, so the gap is bridged. Otherwise
        // collection stops, and i marks where the run broke.
        if (index != currentObj)
        {
          break;
        }
        ListUtils.add(listNewBySectors, angleSectorShapes.get(i));
      }
      else {
        ListUtils.add(listNewBySectors, angleSectorShapes.get(i));
      }

    }

    ArrayList listCorrectBySectors = new ArrayList();
    // i equals the size only when every entry joined the run. Otherwise the entries from i onwards
    // go first and the collected run follows. For example, [0,1,2,7,8], with a sized label among
    // 3..6, becomes 7, 8, then 0, 1, 2.
    if (i == angleSectorShapes.size()) {
      ListUtils.add(listCorrectBySectors, angleSectorShapes);
    }
    else {
      for (int j = i; j < angleSectorShapes.size(); ++j) {
        ListUtils.add(listCorrectBySectors, angleSectorShapes.get(j));
      }

      ListUtils.add(listCorrectBySectors, listNewBySectors);
    }

    // The anchor is the middle label. Sizes 3, 4 and 5 give 1, 2 and 2.
    int median = listCorrectBySectors.size() / 2;
    // For a pair, the first label is the anchor and the second is pushed after it. Index 1 would
    // leave the "after" loop empty.
    if (listCorrectBySectors.size() == 2) {
      median = 0;
    }

    ItemLabel ch1SC;
    ItemLabel ch2SC;
    ItemLabel ch3SC;
    float difInColm;
    float angleDif;
    float shapeIndentation;
    int k;

    // Spread the labels apart from the median label, depending on the angle sector it lies in.
    switch (cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel().getAngleSector())
    {
    case 1:

      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      // The anchor moves half its height up and half its width right. When a half step would cross
      // the top or right edge, it is pinned to that edge instead.
      if (ch1SC.endPoint.getY() > bounds.getTop()) {
        if (ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight() / 2.0F > bounds.getTop()) {
          ch1SC.endPoint.setY(ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight() / 2.0F);
        }
        else
          ch1SC.endPoint.setY(bounds.getTop());
      }
      if (ch1SC.endPoint.getRight() < bounds.getRight()) {
        if (ch1SC.endPoint.getRight() + ch1SC.endPoint.getWidth() / 2.0F < bounds.getRight())
          ch1SC.endPoint.setX(ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() / 2.0F);
        else {
          ch1SC.endPoint.setX(bounds.getRight() - ch1SC.endPoint.getWidth());
        }
      }

      // Walk back from the anchor. Each label is shifted left by |prev.x - its right| + 2. For
      // example, prev.x = 100 and right = 110 give a shift of 12, so its right edge lands at 98.
      // Because of the absolute value, a label already left of its neighbour is pushed further by
      // the same amount.
      for (k = median - 1; k >= 0; --k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getX() - ch2SC.endPoint.getRight());
        ch2SC.endPoint.setX(ch2SC.endPoint.getX() - (difInColm + multiplicator));

        // Each moved label becomes the reference for the next one, so the labels form a chain.
        ch1SC = ch2SC;

        if (ch1SC.endPoint.getY() > bounds.getTop()) {
          if (ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight() > bounds.getTop())
            ch1SC.endPoint.setY(ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight());
          else {
            ch1SC.endPoint.setY(bounds.getTop());
          }
        }
      }
      // Restore the anchor, because the backward walk left ch1SC on the first label.
      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      // Labels after the anchor are stacked downward, each starting 2 units below the previous
      // label's bottom edge.
      for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getBottom() - ch2SC.endPoint.getY());
        ch2SC.endPoint.setY(ch2SC.endPoint.getY() + (difInColm + multiplicator));

        ch1SC = ch2SC;

        if (ch1SC.endPoint.getRight() < bounds.getRight()) {
          if (ch1SC.endPoint.getRight() + ch1SC.endPoint.getWidth() / 2.0F < bounds.getRight())
            ch1SC.endPoint.setX(ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() / 2.0F);
          else {
            ch1SC.endPoint.setX(bounds.getRight() - ch1SC.endPoint.getWidth());
          }
        }

      }

      break;
    // Mirror of case 1: the anchor moves down and left, earlier labels shift right and later
    // labels stack upward.
    case 5:
      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      if (ch1SC.endPoint.getBottom() < bounds.getBottom()) {
        if (ch1SC.endPoint.getBottom() + ch1SC.endPoint.getHeight() / 2.0F < bounds.getBottom())
          ch1SC.endPoint.setY(ch1SC.endPoint.getY() + ch1SC.endPoint.getHeight() / 2.0F);
        else {
          ch1SC.endPoint.setY(bounds.getBottom() - ch1SC.endPoint.getHeight());
        }
      }
      if (ch1SC.endPoint.getX() > bounds.getLeft()) {
        if (ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() / 2.0F > bounds.getLeft())
          ch1SC.endPoint.setX(ch1SC.endPoint.getX() - ch1SC.endPoint.getWidth() / 2.0F);
        else {
          ch1SC.endPoint.setX(bounds.getLeft() + ch1SC.endPoint.getWidth());
        }
      }

      for (k = median - 1; k >= 0; --k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getRight() - ch2SC.endPoint.getX());
        ch2SC.endPoint.setX(ch2SC.endPoint.getX() + (difInColm + multiplicator));

        ch1SC = ch2SC;

        if (ch1SC.endPoint.getBottom() < bounds.getBottom()) {
          if (ch1SC.endPoint.getBottom() + ch1SC.endPoint.getHeight() < bounds.getBottom())
            ch1SC.endPoint.setY(ch1SC.endPoint.getY() + ch1SC.endPoint.getHeight());
          else {
            ch1SC.endPoint.setY(bounds.getBottom() - ch1SC.endPoint.getHeight());
          }
        }
      }
      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getY() - ch2SC.endPoint.getBottom());
        ch2SC.endPoint.setY(ch2SC.endPoint.getY() - (difInColm + multiplicator));

        ch1SC = ch2SC;

        if (ch1SC.endPoint.getX() > bounds.getLeft()) {
          if (ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() > bounds.getLeft())
            ch1SC.endPoint.setX(ch1SC.endPoint.getX() - ch1SC.endPoint.getWidth());
          else {
            ch1SC.endPoint.setX(bounds.getLeft() + ch1SC.endPoint.getWidth());
          }
        }
      }

      break;
    // The anchor moves up and left, earlier labels stack downward and later labels shift right.
    case 7:
      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      if (ch1SC.endPoint.getY() > bounds.getTop()) {
        if (ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight() / 2.0F > bounds.getTop())
          ch1SC.endPoint.setY(ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight() / 2.0F);
        else {
          ch1SC.endPoint.setY(bounds.getTop());
        }
      }
      if (ch1SC.endPoint.getX() > bounds.getLeft()) {
        if (ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() / 2.0F > bounds.getLeft())
          ch1SC.endPoint.setX(ch1SC.endPoint.getX() - ch1SC.endPoint.getWidth() / 2.0F);
        else {
          ch1SC.endPoint.setX(bounds.getLeft() + ch1SC.endPoint.getWidth());
        }
      }
      for (k = median - 1; k >= 0; --k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getBottom() - ch2SC.endPoint.getY());
        ch2SC.endPoint.setY(ch2SC.endPoint.getY() + (difInColm + multiplicator));

        ch1SC = ch2SC;

        if (ch1SC.endPoint.getX() > bounds.getLeft()) {
          if (ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() > bounds.getLeft())
            ch1SC.endPoint.setX(ch1SC.endPoint.getX() - ch1SC.endPoint.getWidth());
          else {
            ch1SC.endPoint.setX(bounds.getLeft() + ch1SC.endPoint.getWidth());
          }
        }
      }
      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getRight() - ch2SC.endPoint.getX());
        ch2SC.endPoint.setX(ch2SC.endPoint.getX() + (difInColm + multiplicator));

        ch1SC = ch2SC;

        if (ch1SC.endPoint.getY() > bounds.getTop()) {
          if (ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight() > bounds.getTop())
            ch1SC.endPoint.setY(ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight());
          else {
            ch1SC.endPoint.setY(bounds.getTop());
          }
        }

      }

      break;
    // The anchor moves down and right, and labels on both sides are stacked vertically away from
    // it.
    case 3:
      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      if (ch1SC.endPoint.getBottom() < bounds.getBottom()) {
        if (ch1SC.endPoint.getBottom() + ch1SC.endPoint.getHeight() / 2.0F < bounds.getBottom())
          ch1SC.endPoint.setY(ch1SC.endPoint.getY() + ch1SC.endPoint.getHeight() / 2.0F);
        else {
          ch1SC.endPoint.setY(bounds.getBottom() - ch1SC.endPoint.getHeight());
        }
      }

      if (ch1SC.endPoint.getRight() < bounds.getRight()) {
        if (ch1SC.endPoint.getRight() + ch1SC.endPoint.getWidth() / 2.0F < bounds.getRight())
          ch1SC.endPoint.setX(ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() / 2.0F);
        else {
          ch1SC.endPoint.setX(bounds.getRight() - ch1SC.endPoint.getWidth());
        }
      }
      for (k = median - 1; k >= 0; --k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getY() - ch2SC.endPoint.getBottom());
        ch2SC.endPoint.setY(ch2SC.endPoint.getY() - (difInColm + multiplicator));

        ch1SC = ch2SC;

        if (ch1SC.endPoint.getRight() < bounds.getRight()) {
          if (ch1SC.endPoint.getRight() + ch1SC.endPoint.getWidth() / 2.0F < bounds.getRight())
            ch1SC.endPoint.setX(ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() / 2.0F);
          else {
            ch1SC.endPoint.setX(bounds.getRight() - ch1SC.endPoint.getWidth());
          }
        }
      }

      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getBottom() - ch2SC.endPoint.getY());
        ch2SC.endPoint.setY(ch2SC.endPoint.getY() + (difInColm + multiplicator));

        ch1SC = ch2SC;
      }

      break;
    case 4:
      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      // -1.5707963267948966 is -π/2. The anchor is shifted half its width left only above that
      // angle and only when more than two labels take part.
      if ((ch1SC.angle > -1.5707963267948966D) && (listCorrectBySectors.size() > 2)) {
        ch1SC.endPoint.setX(ch1SC.endPoint.getX() - ch1SC.endPoint.getWidth() / 2.0F);
      }

      if (ch1SC.endPoint.getBottom() < bounds.getBottom()) {
        if (ch1SC.endPoint.getBottom() + ch1SC.endPoint.getHeight() < bounds.getBottom())
          ch1SC.endPoint.setY(ch1SC.endPoint.getY() + ch1SC.endPoint.getHeight());
        else {
          ch1SC.endPoint.setY(bounds.getBottom() - ch1SC.endPoint.getHeight());
        }
      }

      // Earlier labels are chained to the right of the anchor.
      for (k = median - 1; k >= 0; --k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getRight() - ch2SC.endPoint.getX());
        ch2SC.endPoint.setX(ch2SC.endPoint.getX() + (difInColm + multiplicator));

        ch1SC = ch2SC;
      }

      // The second pass needs at least two labels before the anchor. This also keeps the divisor
      // median - 1 at 1 or more.
      if (median >= 2)
      {
        ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(listCorrectBySectors.size() - 1)).intValue()).getLabel();

        angleDif = 0.0F;
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median - 1)).intValue()).getLabel();
        // Free space below label median-1 is shared in equal steps. For example, bounds bottom
        // 500, label bottom 440 and median 4 give 60 / 3 = 20 per label.
        shapeIndentation = (bounds.getBottom() - ch2SC.endPoint.getBottom()) / (median - 1);

        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(0)).intValue()).getLabel();

        for (k = 1; k < median; ++k) {
          ch3SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

          difInColm = Math.abs(ch2SC.endPoint.getBottom() - ch3SC.endPoint.getY());

          // A label closer to its neighbour than one step is pushed by that distance plus 2.
          // Otherwise it drops one full step. A step of zero or less moves nothing, because the
          // distance is never negative.
          if (difInColm < shapeIndentation) {
            ch3SC.endPoint.setY(ch3SC.endPoint.getY() + (difInColm + multiplicator));
          }
          else if (shapeIndentation > 0.0F) {
            ch3SC.endPoint.setY(ch3SC.endPoint.getY() + shapeIndentation);
          }

          ch2SC = ch3SC;
        }
      }

      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getX() - ch2SC.endPoint.getRight());
        ch2SC.endPoint.setX(ch2SC.endPoint.getX() - (difInColm + multiplicator));

        ch1SC = ch2SC;
      }

      // Same spreading for labels after the anchor, with at least two of them. That needs a size
      // of at least 5, so median is at least 2 and median - 1 is at least 1.
      if (listCorrectBySectors.size() - (median + 1) >= 2)
      {
        ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(listCorrectBySectors.size() - 1)).intValue()).getLabel();

        angleDif = 0.0F;
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median + 1)).intValue()).getLabel();
        shapeIndentation = (bounds.getBottom() - ch2SC.endPoint.getBottom()) / (median - 1);

        // This pass walks from the second-to-last label back towards the anchor, chaining from the
        // last label.
        for (k = listCorrectBySectors.size() - 2; k > median; --k)
        {
          ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

          difInColm = Math.abs(ch1SC.endPoint.getBottom() - ch2SC.endPoint.getY());

          if (difInColm < shapeIndentation) {
            ch2SC.endPoint.setY(ch2SC.endPoint.getY() + (difInColm + multiplicator));
          }
          else if (shapeIndentation > 0.0F) {
            ch2SC.endPoint.setY(ch2SC.endPoint.getY() + shapeIndentation);
          }
          ch1SC = ch2SC;
        }
      }

      break;
    case 8:
      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      // -4.71238898038469 is -3π/2. Within (-3π/2, 0) the anchor is shifted half its width right,
      // only when more than two labels take part.
      if ((ch1SC.angle < 0.0D) && (ch1SC.angle > -4.71238898038469D) && (listCorrectBySectors.size() > 2)) {
        ch1SC.endPoint.setX(ch1SC.endPoint.getX() + ch1SC.endPoint.getWidth() / 2.0F);
      }
      if (ch1SC.endPoint.getY() > bounds.getTop()) {
        if (ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight() > bounds.getTop())
          ch1SC.endPoint.setY(ch1SC.endPoint.getY() - ch1SC.endPoint.getHeight());
        else {
          ch1SC.endPoint.setY(bounds.getTop());
        }
      }

      // Earlier labels are chained to the left of the anchor.
      for (k = median - 1; k >= 0; --k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getX() - ch2SC.endPoint.getRight());
        ch2SC.endPoint.setX(ch2SC.endPoint.getX() - (difInColm + multiplicator));

        ch1SC = ch2SC;
      }

      if (median >= 2) {
        ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(listCorrectBySectors.size() - 1)).intValue()).getLabel();

        angleDif = 0.0F;
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median - 1)).intValue()).getLabel();

        // Same shared-step idea as case 4, but using the free space above label median-1 up to the
        // top edge, with moves going upward.
        shapeIndentation = (ch2SC.endPoint.getY() - bounds.getTop()) / (median - 1);

        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(0)).intValue()).getLabel();

        for (k = 1; k < median; ++k) {
          ch3SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

          difInColm = Math.abs(ch2SC.endPoint.getY() - ch3SC.endPoint.getBottom());

          if (difInColm < shapeIndentation) {
            ch3SC.endPoint.setY(ch3SC.endPoint.getY() - (difInColm + multiplicator));
          }
          else if (shapeIndentation > 0.0F) {
            ch3SC.endPoint.setY(ch3SC.endPoint.getY() - shapeIndentation);
          }

          ch2SC = ch3SC;
        }
      }

      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      // Later labels are chained to the right of the anchor.
      for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getRight() - ch2SC.endPoint.getX());
        ch2SC.endPoint.setX(ch2SC.endPoint.getX() + (difInColm + multiplicator));

        ch1SC = ch2SC;
      }

      // Upward spreading for labels after the anchor, with the same divisor guarantee as in case
      // 4.
      if (listCorrectBySectors.size() - (median + 1) >= 2) {
        ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(listCorrectBySectors.size() - 1)).intValue()).getLabel();

        angleDif = 0.0F;
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median + 1)).intValue()).getLabel();
        shapeIndentation = (ch2SC.endPoint.getY() - bounds.getTop()) / (median - 1);

        for (k = listCorrectBySectors.size() - 2; k > median; --k) {
          ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

          difInColm = Math.abs(ch1SC.endPoint.getY() - ch2SC.endPoint.getBottom());

          if (difInColm < shapeIndentation) {
            ch2SC.endPoint.setY(ch2SC.endPoint.getY() - (difInColm + multiplicator));
          }
          else if (shapeIndentation > 0.0F) {
            ch2SC.endPoint.setY(ch2SC.endPoint.getY() - shapeIndentation);
          }
          ch1SC = ch2SC;
        }

      }

      break;
    case 2:
      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      // Every label in the run is first nudged half its width right, or pinned to the right edge.
      // Only then are the labels stacked vertically around the anchor.
      for (k = 0; k < listCorrectBySectors.size(); ++k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        if (ch2SC.endPoint.getRight() < bounds.getRight()) {
          if (ch2SC.endPoint.getRight() + ch2SC.endPoint.getWidth() / 2.0F < bounds.getRight())
            ch2SC.endPoint.setX(ch2SC.endPoint.getX() + ch2SC.endPoint.getWidth() / 2.0F);
          else {
            ch2SC.endPoint.setX(bounds.getRight() - ch2SC.endPoint.getWidth());
          }
        }

      }

      // Re-read the anchor after the horizontal pass so that the stacking starts from its moved
      // position.
      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      // Earlier labels stack upward from the anchor, and later labels stack downward.
      for (k = median - 1; k >= 0; --k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getY() - ch2SC.endPoint.getBottom());
        ch2SC.endPoint.setY(ch2SC.endPoint.getY() - (difInColm + multiplicator));
        ch1SC = ch2SC;
      }

      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getBottom() - ch2SC.endPoint.getY());
        ch2SC.endPoint.setY(ch2SC.endPoint.getY() + (difInColm + multiplicator));
        ch1SC = ch2SC;
      }

      break;
    case 6:
      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      // Mirror of case 2: all labels are first nudged left, then later labels stack upward and
      // earlier ones downward.
      for (k = 0; k < listCorrectBySectors.size(); ++k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        if (ch2SC.endPoint.getX() > bounds.getLeft()) {
          if (ch2SC.endPoint.getX() + ch2SC.endPoint.getWidth() / 2.0F > bounds.getLeft())
            ch2SC.endPoint.setX(ch2SC.endPoint.getX() - ch2SC.endPoint.getWidth() / 2.0F);
          else {
            ch2SC.endPoint.setX(bounds.getLeft() + ch2SC.endPoint.getWidth());
          }
        }

      }

      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      for (k = median + 1; k < listCorrectBySectors.size(); ++k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getY() - ch2SC.endPoint.getBottom());
        ch2SC.endPoint.setY(ch2SC.endPoint.getY() - (difInColm + multiplicator));
        ch1SC = ch2SC;
      }

      ch1SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(median)).intValue()).getLabel();

      for (k = median - 1; k >= 0; --k) {
        ch2SC = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(k)).intValue()).getLabel();

        difInColm = Math.abs(ch1SC.endPoint.getBottom() - ch2SC.endPoint.getY());
        ch2SC.endPoint.setY(ch2SC.endPoint.getY() + (difInColm + multiplicator));
        ch1SC = ch2SC;
      }

      break;
    }

    // Keep every label inside the bounds.
    for (int e = 0; e < listCorrectBySectors.size(); ++e) {
      ItemLabel currentChart = cContext.getShapes().getItem(((Integer)listCorrectBySectors.get(e)).intValue()).getLabel();

      // The left and top clamps run before the right and bottom ones, so a label larger than the
      // bounds ends up aligned to the right or bottom edge. For example, with left 0, right 100,
      // width 120 and x = -10, x becomes 0 and then -20.
      if (currentChart.endPoint.getX() < bounds.getLeft()) {
        currentChart.endPoint.setX(bounds.getLeft());
      }
      if (currentChart.endPoint.getY() < bounds.getTop()) {
        currentChart.endPoint.setY(bounds.getTop());
      }
      if (currentChart.endPoint.getRight() > bounds.getRight()) {
        currentChart.endPoint.setX(bounds.getRight() - currentChart.endPoint.getWidth());
      }
      if (currentChart.endPoint.getBottom() > bounds.getBottom())
        currentChart.endPoint.setY(bounds.getBottom() - currentChart.endPoint.getHeight());
    }
  }
}
