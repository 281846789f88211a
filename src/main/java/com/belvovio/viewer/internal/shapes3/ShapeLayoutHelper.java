/*
 * Lays out the text of a shape. fitShapeToBounds finds the box the text frame takes: from the path
 * bounds, from a style's converted geometry, or, when kerning is set, from a rotated anchor box.
 * It passes the box's inner width and height to alignShape, and returns false after resizing the
 * box when the secondary font spacing does not fit it. layoutShapeInto, layoutShape, measureShape
 * and resetBounds call it through one-element arrays used as out-parameters, where a
 * TableCellFormat's margins hold the box position and its padding holds the box size. The other
 * helpers read run segments to get per-segment rectangles and the tallest run height, or check
 * that a frame does not mix math runs with plain runs.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

class ShapeLayoutHelper
{
  /**
   * x and y are the available width and height; fitShapeToBounds passes the box size less the
   * frame insets. Alignment 0, and any value above 6, keeps x as the width.
   */
  public static void alignShape(TextLayout textLayout, float x, float y, LayoutOptions options)
  {
    TextFrame2 localTextFrame2 = textLayout.getTextFrame();
    PointF2 localPointF2 = new PointF2(x, y);
    byte alignment = localTextFrame2.frameFormat.getInheritedAlignment();
    // These alignment kinds lay the text out with width and height exchanged.
    if ((alignment == 1) || (alignment == 2) || (alignment == 4) || (alignment == 5) || (alignment == 3) || (alignment == 6)) {
      localPointF2.swap();
    }
    textLayout.applyFont(localPointF2.copy(), options);
  }
  
  /**
   * Returns one rectangle per run segment, or an empty array when the layout has none.
   * innerMargins gives the left and bottom edges and outerMargins the width and height, so each
   * rectangle extends upward: inner (10, 50) with outer (30, 12) gives x 10, y 38, width 30,
   * height 12.
   */
  public static RectangleF2[] getShapeBounds(TextLayout textLayout)
  {
    ShapeProperties2[] arrayOfShapeProperties2 = textLayout.getRunSegments();
    if (arrayOfShapeProperties2 == null) {
      return (RectangleF2[])SystemArray.createView(SystemArray.createArray(TypeUtil.toArrayType(RectangleF2.class), 0));
    }
    RectangleF2[] arrayOfRectangleF2 = (RectangleF2[])SystemArray.createView(SystemArray.createArray(TypeUtil.toArrayType(RectangleF2.class), arrayOfShapeProperties2.length));
    for (int i = 0; i < arrayOfRectangleF2.length; i++)
    {
      ShapeProperties2 localShapeProperties2 = arrayOfShapeProperties2[i].copy();
      arrayOfRectangleF2[i] = new RectangleF2(localShapeProperties2.innerMargins.X, localShapeProperties2.innerMargins.Y - localShapeProperties2.outerMargins.Y, localShapeProperties2.outerMargins.X, localShapeProperties2.outerMargins.Y);
    }
    return arrayOfRectangleF2;
  }
  
  /**
   * Returns false as soon as a math run's container is not fully renderable, and also when the
   * frame holds both math and non-math runs. A frame with only one kind of run, or with no runs at
   * all, yields true. The finally blocks dispose each Disposable iterator, also on the early
   * return.
   */
  static boolean isConsistent(TextFrame2 paramTextFrame2)
  {
    boolean bool1 = false;
    boolean bool2 = false;
    Iterator localIterator = paramTextFrame2.getParagraphs().iterator();
    try
    {
      while (localIterator.hasNext())
      {
        Paragraph2 localParagraph2 = (Paragraph2)localIterator.next();
        Iterator localIterator2 = localParagraph2.getRun().iterator();
        try
        {
          while (localIterator2.hasNext())
          {
            MathParagraph localMathParagraph = (MathParagraph)TypeUtil.cast((ShapeText)localIterator2.next(), MathParagraph.class);
            if (localMathParagraph != null)
            {
              bool1 = true;
              if (!ShapeBuilder.isAllRenderable(localMathParagraph.getContainer())) {
                return false;
              }
            }
            else
            {
              bool2 = true;
            }
          }
        }
        finally
        {
          if (TypeUtil.isAssignable(localIterator2, Disposable.class)) {
            ((Disposable)localIterator2).dispose();
          }
        }
      }
    }
    finally
    {
      if (TypeUtil.isAssignable(localIterator, Disposable.class)) {
        ((Disposable)localIterator).dispose();
      }
    }
    if ((bool1) && (bool2)) {
      return false;
    }
    return true;
  }
  
  /**
   * Runs fitShapeToBounds, then builds a FormatSettings whose pivot is the centre of the fitted
   * cell (margins plus half of padding) and whose flags come from the cell borders. The border
   * lineWidth, which computeRotatedPosition reads as a base angle, is copied only when the options
   * are clipped; otherwise it stays as new FormatSettings leaves it.
   */
  public static Matrix2 measureShape(TextLayout paramTextLayout, LayoutOptions paramOptions)
  {
    TableCellFormat localTableCellFormat = new TableCellFormat();
    RectangleF2 localRectangleF2 = new RectangleF2();
    TableCellFormat[] arrayOfTableCellFormat = { localTableCellFormat };
    RectangleF2[] arrayOfRectangleF2 = { localRectangleF2 };
    fitShapeToBounds(paramTextLayout, arrayOfTableCellFormat, arrayOfRectangleF2, paramOptions);
    arrayOfTableCellFormat[0].assign(localTableCellFormat);
    arrayOfRectangleF2[0].copyTo(localRectangleF2);
    TextFrame2 localTextFrame2 = paramTextLayout.getTextFrame();
    TextFrameFormat localTextFrameFormat = localTextFrame2.frameFormat;
    FormatSettings localFormatSettings = new FormatSettings();
    PointF2.add(localTableCellFormat.margins, PointF2.divide(localTableCellFormat.padding, 2)).copyTo(localFormatSettings.fillSettings);
    localFormatSettings.enabledFlag = localTableCellFormat.borders.enabledFlag;
    localFormatSettings.visibleFlag = localTableCellFormat.borders.visibleFlag;
    if ((paramOptions != null) && (paramOptions.isClipped())) {
      localFormatSettings.lineWidth = localTableCellFormat.borders.lineWidth;
    }
    Bounds localBounds = localTextFrame2.getBounds().getInsets();
    // The frame's line spacing goes in as textRotation, its alignment as reversedOrder and its
    // alignment mode as flipParity.
    return computeRotatedPosition(localFormatSettings.copy(), localRectangleF2.copy(), localBounds.getInsets(), localTextFrameFormat.getInheritedAlignment(), localTextFrameFormat.getLineSpacing(), localTextFrameFormat.getAlignment(), localTextFrameFormat.getAlignmentMode());
  }
  
  /**
   * Builds the transform that places rect around the pivot held in origSettings.fillSettings. The
   * angle is lineWidth plus textRotation, with each NaN counted as 0. textRotation is then reduced
   * to [0, 360) only to decide whether a turn of 135 to 225 degrees mirrors rect through the pivot
   * on both axes. A NaN textRotation stays NaN after the reduction and so never mirrors.
   */
  public static Matrix2 computeRotatedPosition(FormatSettings origSettings, RectangleF2 rect, Bounds padding, byte textAlignment, float textRotation, byte reversedOrder, byte flipParity)
  {
    float angle = origSettings.lineWidth;
    if (FloatUtil.isNaN(angle)) {
      angle = 0.0F;
    }
    if (!FloatUtil.isNaN(textRotation)) {
      angle += textRotation;
    }
    PointF2 localPointF2 = origSettings.fillSettings.copy();
    textRotation %= 360.0F;
    if (textRotation < 0.0F) {
      textRotation += 360.0F;
    }
    if ((textRotation >= 135.0F) && (textRotation < 225.0F)) {
      // Mirror through the pivot: with pivot X 50, x 10 and width 20, the shift is 2*(50-10)-20 =
      // 60, which moves the span 10..30 to 70..90.
      rect.translate(2.0F * (localPointF2.X - rect.getX()) - rect.getWidth(), 2.0F * (localPointF2.Y - rect.getY()) - rect.getHeight());
    }
    float offsetX;
    float offsetY;
    // In every branch, rect is mirrored horizontally exactly when enabledFlag and visibleFlag
    // differ. The offsets then measure an edge of rect from the pivot, plus the inset on that
    // side.
    switch (textAlignment)
    {
    case 1: 
    case 3: 
    case 4: 
    case 5: 
    case 6: 
      // Only the pair reversedOrder 0 with flipParity 1 keeps the unturned angle; case 2 always
      // subtracts a quarter turn instead.
      if ((reversedOrder != 0) || (flipParity != 1)) {
        angle += 90.0F;
      }
      if (!origSettings.enabledFlag) {
        rect.translate(origSettings.visibleFlag ? 2.0F * (localPointF2.X - rect.getX()) - rect.getWidth() : 0.0F, 0.0F);
      } else if (!origSettings.visibleFlag) {
        rect.translate(2.0F * (localPointF2.X - rect.getX()) - rect.getWidth(), 0.0F);
      }
      // With the quarter turn, offsetX comes from the top edge and offsetY from the right edge.
      offsetX = rect.getY() - localPointF2.Y + padding.topInset;
      offsetY = localPointF2.X - rect.getRight() + padding.rightInset;
      break;
    case 2: 
      angle -= 90.0F;
      if (!origSettings.enabledFlag) {
        rect.translate(origSettings.visibleFlag ? 2.0F * (localPointF2.X - rect.getX()) - rect.getWidth() : 0.0F, 0.0F);
      } else if (!origSettings.visibleFlag) {
        rect.translate(2.0F * (localPointF2.X - rect.getX()) - rect.getWidth(), 0.0F);
      }
      // The opposite quarter turn measures offsetX from the bottom edge and offsetY from the left
      // edge.
      offsetX = localPointF2.Y - rect.getBottom() + padding.bottomInset;
      offsetY = rect.getX() - localPointF2.X + padding.leftInset;
      break;
    default: 
      if (((!origSettings.visibleFlag) && (origSettings.enabledFlag)) || ((origSettings.visibleFlag) && (!origSettings.enabledFlag))) {
        rect.translate(2.0F * (localPointF2.X - rect.getX()) - rect.getWidth(), 0.0F);
      }
      offsetX = rect.getX() - localPointF2.X + padding.leftInset;
      offsetY = rect.getY() - localPointF2.Y + padding.topInset;
    }
    Matrix2 localMatrix2 = new Matrix2();
    // A set visibleFlag adds a half turn to the angle.
    localMatrix2.rotateAround(origSettings.visibleFlag ? angle + 180.0F : angle, new FloatPoint(localPointF2.X, localPointF2.Y), 0);
    localMatrix2.translate(localPointF2.X + offsetX, localPointF2.Y + offsetY, 0);
    return localMatrix2;
  }
  
  /**
   * Runs the full layout with no options and returns neither the node frame nor the rectangle.
   * Only the effects that fitShapeToBounds has on the layout itself remain, such as the alignShape
   * call.
   */
  public static void resetBounds(TextLayout paramTextLayout)
  {
    NodeFrame localNodeFrame = null;
    RectangleF2 localRectangleF2 = new RectangleF2();
    NodeFrame[] arrayOfNodeFrame = { localNodeFrame };
    RectangleF2[] arrayOfRectangleF2 = { localRectangleF2 };
    layoutShapeInto(paramTextLayout, arrayOfNodeFrame, arrayOfRectangleF2, null);
    localNodeFrame = arrayOfNodeFrame[0];
    arrayOfRectangleF2[0].copyTo(localRectangleF2);
  }
  
  /**
   * nodeFrames needs at least one slot; slot 0 receives the laid-out frame. Returns whether the
   * text fit, as fitShapeToBounds reports it.
   */
  public static boolean layoutShape(TextLayout paramTextLayout, NodeFrame[] nodeFrames, LayoutOptions paramOptions)
  {
    RectangleF2 localRectangleF2 = new RectangleF2();
    RectangleF2[] arrayOfRectangleF2 = { localRectangleF2 };
    boolean bool = layoutShapeInto(paramTextLayout, nodeFrames, arrayOfRectangleF2, paramOptions);
    arrayOfRectangleF2[0].copyTo(localRectangleF2);
    return bool;
  }
  
  public static boolean layoutShapeInto(TextLayout paramTextLayout, NodeFrame[] nodeFrames, RectangleF2[] arrayOfRectangleF2, LayoutOptions paramOptions)
  {
    TableCellFormat localTableCellFormat = new TableCellFormat();
    TableCellFormat[] arrayOfTableCellFormat = { localTableCellFormat };
    boolean bool = fitShapeToBounds(paramTextLayout, arrayOfTableCellFormat, arrayOfRectangleF2, paramOptions);
    arrayOfTableCellFormat[0].assign(localTableCellFormat);
    // margins give the position, padding the size, the border flags become 1 or 0, and lineWidth
    // carries the angle that the other methods rotate by.
    nodeFrames[0] = new NodeFrame(localTableCellFormat.margins.X, localTableCellFormat.margins.Y, localTableCellFormat.padding.X, localTableCellFormat.padding.Y, localTableCellFormat.borders.enabledFlag ? (byte)1 : (byte)0, localTableCellFormat.borders.visibleFlag ? (byte)1 : (byte)0, localTableCellFormat.borders.lineWidth);
    return bool;
  }
  
  /**
   * formatArray and bounds are one-element in/out arrays. formatArray[0] supplies the starting
   * margins and padding, and slot 0 of both arrays holds the fitted result. Returns false only
   * when the spacing does not fit and the overflow settings let the box grow; padding.Y is then
   * raised.
   */
  public static boolean fitShapeToBounds(TextLayout paramTextLayout, TableCellFormat[] formatArray, RectangleF2[] bounds, LayoutOptions paramOptions)
  {
    // The accepted ratio of font spacing to available height runs from 0.8 to this 1.25.
    float f1 = 5.0F / 4.0F;
    TextFrame2 localTextFrame2 = paramTextLayout.getTextFrame();
    PathShape localPathShape = (PathShape)localTextFrame2.copy();
    localPathShape.getContext().getSettings().assign(formatArray[0]);
    // Starts from the path-data bounds for the current margins and padding.
    localPathShape.findPathData().computeBounds(formatArray[0].margins.copy(), formatArray[0].padding.copy()).copyTo(bounds[0]);
    TextStyleOptions localTextStyleOptions = (TextStyleOptions)TypeUtil.cast(localPathShape.getBaseShape(), TextStyleOptions.class);
    if ((localTextStyleOptions != null) && (localTextStyleOptions.getStyle() != null))
    {
      SizeF2 localSizeF21 = SizeF2.ZERO.copy();
      SizeF2 localSizeF22 = SizeF2.ZERO.copy();
      FlipState localFlipState = FlipState.DEFAULT.copy();
      if (localTextStyleOptions.getStyle() != null)
      {
        SizeF2[] arrayOfSizeF21 = { localSizeF21 };
        SizeF2[] arrayOfSizeF22 = { localSizeF22 };
        FlipState[] arrayOfFlipState = { localFlipState };
        GeometryConverter.convertStyle(localTextStyleOptions.getStyle(), arrayOfSizeF21, arrayOfSizeF22, arrayOfFlipState);
        arrayOfSizeF21[0].copyTo(localSizeF21);
        arrayOfSizeF22[0].copyTo(localSizeF22);
        arrayOfFlipState[0].copyTo(localFlipState);
      }
      // The shape rotation is added to the style's angle, with a NaN angle counted as 0.
      if (!DoubleHelper.isNaN(localPathShape.getShapeTransform().getRotation()))
      {
        float f2 = FloatUtil.isNaN(localFlipState.lineWidth) ? 0.0F : localFlipState.lineWidth;
        localFlipState.lineWidth = (f2 + localPathShape.getShapeTransform().getRotation());
      }
      TableCellFormat localTableCellFormat = new TableCellFormat();
      localSizeF21.toPointF().copyTo(localTableCellFormat.margins);
      localSizeF22.toPointF().copyTo(localTableCellFormat.padding);
      localFlipState.copyTo(localTableCellFormat.borders);
      localPathShape.getContext().resolve(localTableCellFormat).assign(formatArray[0]);
      // After the cell is resolved against the context, margins become the box position and
      // padding its size.
      bounds[0] = new RectangleF2(formatArray[0].margins.X, formatArray[0].margins.Y, formatArray[0].padding.X, formatArray[0].padding.Y);
    }
    // With kerning set, the box becomes the axis-aligned box of the rotated shape. The angle is
    // then cleared because the box already includes the rotation.
    if (localTextFrame2.frameFormat.isKerning())
    {
      computeAnchorBounds(localPathShape, formatArray[0].copy()).copyTo(bounds[0]);
      formatArray[0].borders.lineWidth = 0.0F;
    }
    Bounds localBounds = localTextFrame2.computeBounds(localPathShape).getInsets();
    alignShape(paramTextLayout, bounds[0].getWidth() - localBounds.leftInset - localBounds.rightInset, bounds[0].getHeight() - localBounds.topInset - localBounds.bottomInset, paramOptions);
    float f3 = paramTextLayout.getSecondaryFont().spacing;
    // Spacing 130 over an inner height of 100 gives a ratio of 1.3, above 1.25, so the box is
    // resized; spacing 90 gives 0.9 and keeps the box. An inner height of 0 with positive spacing
    // gives infinity and also resizes.
    float f4 = f3 / (bounds[0].getHeight() - localBounds.topInset - localBounds.bottomInset);
    if ((f4 > f1) || (f4 < 0.8F))
    {
      TextFrameData localTextFrameData = localTextFrame2.frameFormat.getEffectiveDataImpl();
      // Only vertical overflow 2 with horizontal overflow 0 and autoshape type 0 lets the box
      // grow. Any other setting returns true even when the text does not fit.
      if ((localTextFrameData.getVerticalOverflow() == 2) && (localTextFrameData.getHorizontalOverflow() == 0) && (localTextFrameData.getAutoShapeType().getValue() == 0))
      {
        if (TypeUtil.isInstance(localPathShape.getPreviousGroupMember().getPresentationHolder(), ResourceStrategy.class))
        {
          ElementPlacement localElementPlacement = localPathShape.getPreviousGroupMember().getTransform();
          // When the previous group member's holder is a ResourceStrategy, the position is made
          // relative by subtracting that member's location.
          SizeF2.subtract(formatArray[0].margins.toSize(), localElementPlacement.getLocation()).toPointF().copyTo(formatArray[0].margins);
        }
        // The new height is the font spacing plus the top and bottom insets.
        formatArray[0].padding.Y = (f3 + localBounds.topInset + localBounds.bottomInset);
        return false;
      }
    }
    return true;
  }
  
  /**
   * Returns an axis-aligned box for the path rotated by the border lineWidth (NaN counted as 0,
   * reduced to [0, 360)) around the cell centre. Only the box centre is rotated. For angles
   * strictly between 45 and 135, or between 225 and 315, the half width and half height swap, so a
   * 40 by 20 path at 90 degrees gives a 20 by 40 box. At exactly 45 or 135 the size does not swap.
   */
  private static RectangleF2 computeAnchorBounds(PathShape localPathShape, TableCellFormat localTableCellFormat)
  {
    float f3 = localTableCellFormat.borders.lineWidth;
    if (FloatUtil.isNaN(f3)) {
      f3 = 0.0F;
    }
    float f1 = f3;
    f1 %= 360.0F;
    if (f1 < 0.0F) {
      f1 += 360.0F;
    }
    // The path bounds are computed at origin zero with the cell size, and the margins shift the
    // centre afterwards.
    RectangleF2 localRectangleF2 = localPathShape.getPathData().computeBounds(PointF2.Zero.copy(), localTableCellFormat.padding.copy()).copy();
    PointF2 localPointF2 = PointF2.add(localTableCellFormat.margins, PointF2.divide(localTableCellFormat.padding, 2)).copy();
    Matrix2 localMatrix2 = new Matrix2();
    localMatrix2.rotateAround(f1, new FloatPoint(localPointF2.X, localPointF2.Y));
    // With visibleFlag set, the centre moves down by the cell height minus the path height.
    float f2 = localTableCellFormat.borders.visibleFlag ? localTableCellFormat.padding.Y - localRectangleF2.getHeight() : 0.0F;
    FloatPoint localFloatPoint = localMatrix2.transformPoint(new FloatPoint(localTableCellFormat.margins.X + localRectangleF2.getX() + localRectangleF2.getWidth() / 2.0F, localTableCellFormat.margins.Y + localRectangleF2.getY() + localRectangleF2.getHeight() / 2.0F + f2)).copy();
    float f4 = localRectangleF2.getHeight() / 2.0F;
    float f5 = localRectangleF2.getWidth() / 2.0F;
    if ((f1 > 45.0F) && (f1 < 135.0F))
    {
      f4 = f5;
      f5 = localRectangleF2.getHeight() / 2.0F;
    }
    else if ((f1 > 225.0F) && (f1 < 315.0F))
    {
      f4 = f5;
      f5 = localRectangleF2.getHeight() / 2.0F;
    }
    return new RectangleF2(localFloatPoint.getX() - f5, localFloatPoint.getY() - f4, f5 * 2.0F, f4 * 2.0F);
  }
  
  /**
   * Returns the height of the tallest text run. Each run covers segments from its start value to
   * the next run's start, or to the end, cut at the limit i. A run's height goes from its first
   * segment's top (innerMargins.Y minus topOffset) to its last segment's innerMargins.Y plus
   * height. For example, first Y 10 with topOffset 8 and last Y 40 with height 5 gives 45 - 2 =
   * 43. When every run is empty after the cut, the result is 0.
   */
  public static float measureTextHeight(TextLayout paramTextLayout)
  {
    ShapeProperties2[] arrayOfShapeProperties2 = paramTextLayout.getRunSegments();
    float f1 = 0.0F;
    int k;
    int i;
    // i ends as the number of segments that come before the trailing block of enabled segments.
    for (i = arrayOfShapeProperties2.length; (i > 0) && (arrayOfShapeProperties2[(i - 1)].copy().enabled); i--) {}
    IndexedValue[] arrayOfIndexedValue1 = paramTextLayout.getTextRuns();
    for (int j = 0; j < arrayOfIndexedValue1.length; j++)
    {
      k = arrayOfIndexedValue1[j].value;
      int m = j + 1 < arrayOfIndexedValue1.length ? arrayOfIndexedValue1[(j + 1)].value : arrayOfShapeProperties2.length;
      if (i < m) {
        m = i;
      }
      if (k < m)
      {
        ShapeProperties2 localShapeProperties21 = arrayOfShapeProperties2[k].copy();
        ShapeProperties2 localShapeProperties22 = arrayOfShapeProperties2[(m - 1)].copy();
        f1 = MathUtils.maxFloat(f1, localShapeProperties22.innerMargins.Y + localShapeProperties22.height - (localShapeProperties21.innerMargins.Y - localShapeProperties21.topOffset));
      }
    }
    return f1;
  }
}
