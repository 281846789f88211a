/*
 * Turns drawing calls into records appended to a BitmapImage2 metafile instead of painting pixels.
 * Stroke calls wrap the pen in a TextureBrushOp and fill calls wrap the brush with
 * PatternBrushOp.of; each writes that op, then brackets the shape record between pushState and
 * popState, which write indexed records from the shared saveDepth counter. Fill routines add
 * background-mode and pen-color records around the stroke routine they reuse. The clip is held as
 * a list of integer rectangles, rewritten as a RegionOp after every change, and transform calls
 * are mirrored into a local AffineTransform.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int128;
import com.belvovio.viewer.internal.imaging.tiff.BitmapImage2;
import com.belvovio.viewer.internal.imaging.tiff.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.ResourceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.units.DefaultValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.ArcRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.EllipseRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.LineToRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.PieRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.PolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.RectangleRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.SelectObjectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectrecords.FontOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectrecords.InsertOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectrecords.PatternBrushOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectrecords.RegionOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectrecords.SetBrushOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectrecords.TextureBrushOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.staterecords.BackgroundModeOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.staterecords.FillModeOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.staterecords.MoveToOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.staterecords.ScaleOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.staterecords.SetColorOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.staterecords.SetLineJoinOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.staterecords.SetPenColorOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.staterecords.StringFormatOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.staterecords.TranslateOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gdiobjects.BrushData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gdiobjects.FontData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gdiobjects.RegionData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords.BitmapViewRecord;
import com.belvovio.viewer.internal.imaging.internal.bmp.DibImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.recorddata.TextData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Iterator;

class MetafileGraphics
  extends Renderer
{
  /**
   * Target of every record this class writes; its width and height also size the initial clip,
   * resetClip and clear. dispose() disposes it, so the metafile passed to the constructor must not
   * be used after this renderer is disposed.
   */
  private final BitmapImage2 metafile;
  /**
   * Holds 0 or 1 only, because setCompositingMode rejects anything else before assigning it.
   */
  private int compositingMode = 0;
  /**
   * Tracks the translate and scale records already written, so getTransform can report them
   * without reading the metafile back. Each transform method updates it in the same call that
   * writes the matching record.
   */
  private final AffineTransform transform = new AffineTransform();
  /**
   * Unit that drawImage compares a source rectangle's unit against; a source in any other unit is
   * rescaled before use. setPageUnit refuses 0.
   */
  private int pageUnit = 2;
  /**
   * The current clip as rectangles whose union is the visible area. It starts as the whole
   * metafile; the setClip family rebuilds it, isVisible and the bounds getters read it, and every
   * change is written out as a RegionOp listing all of them.
   */
  private ItemList<IntRectangle> clipRegions = new ItemList();
  /**
   * Count of pushState calls not yet matched by popState; its value is the index the next push
   * writes, and popState writes the value it decrements to.
   */
  private int saveDepth = 0;
  /**
   * Index handed to SelectObjectRecord after a clip change: the depth captured just before the
   * push that follows the RegionOp, so the select refers to that pushed slot.
   */
  private int savedStateIndex = -1;
  /**
   * Color remembered by setBrushColor while a fill is being written; endBrushRecord puts it back
   * to white and endFillRecord builds a brush from it.
   */
  private Color color = Color.WHITE;
  
  public MetafileGraphics(BitmapImage2 paramBitmapImage2)
  {
    this.metafile = paramBitmapImage2;
    // Starting the clip at the full image makes isVisible true for every in-bounds point and gives
    // getClipBounds a first rectangle to read.
    this.clipRegions.add(new IntRectangle(0, 0, paramBitmapImage2.getWidth(), paramBitmapImage2.getHeight()));
  }
  
  public void dispose()
  {
    // Disposes the metafile itself, not a copy, so the records written so far go with it.
    this.metafile.dispose();
  }
  
  public void clear(Color2 paramColor2)
  {
    // Fills one pixel past every edge through the normal fill path, so it writes the usual brush,
    // state and rectangle records. For a 100 by 50 metafile the rectangle is x -1, y -1, width
    // 101, height 51.
    fillRectangle(new SolidBrush2(paramColor2), -1, -1, this.metafile.getWidth() + 1, this.metafile.getHeight() + 1);
  }
  
  public void drawArc(Pen paramPen, IntRectangle paramIntRectangle, float paramFloat1, float paramFloat2)
  {
    // Integer rectangle components go to the int overload, which keeps the angles as given.
    drawArc(paramPen, paramIntRectangle.getX(), paramIntRectangle.getY(), paramIntRectangle.getWidth(), paramIntRectangle.getHeight(), paramFloat1, paramFloat2);
  }
  
  public void drawArc(Pen paramPen, RectangleF2 paramRectangleF2, float paramFloat1, float paramFloat2)
  {
    // Float components resolve to the float overload, which truncates both the rectangle and the
    // angles.
    drawArc(paramPen, paramRectangleF2.getX(), paramRectangleF2.getY(), paramRectangleF2.getWidth(), paramRectangleF2.getHeight(), paramFloat1, paramFloat2);
  }
  
  public void drawArc(Pen paramPen, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    // The pen is wrapped in a TextureBrushOp that addArcRecord writes ahead of the arc itself.
    addArcRecord(new TextureBrushOp(paramPen), paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);
  }
  
  public void drawArc(Pen paramPen, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6)
  {
    // Every value is cast toward zero, angles included, so a start angle of 45.7 becomes 45 and a
    // width of 10.9 becomes 10 before the end points are computed.
    addArcRecord(new TextureBrushOp(paramPen), (int)paramFloat1, (int)paramFloat2, (int)paramFloat3, (int)paramFloat4, (int)paramFloat5, (int)paramFloat6);
  }
  
  public void drawBezier(Pen paramPen, FloatPoint paramFloatPoint1, FloatPoint paramFloatPoint2, FloatPoint paramFloatPoint3, FloatPoint paramFloatPoint4)
  {
    // Bezier overloads build a throwaway path and stroke it through drawPath, so the curve ends up
    // flattened into a single polyline record rather than written as a curve.
    GraphicsPath localGraphicsPath = new GraphicsPath();
    localGraphicsPath.addBezier(paramFloatPoint1, paramFloatPoint2, paramFloatPoint3, paramFloatPoint4);
    drawPath(paramPen, localGraphicsPath);
  }
  
  public void drawBezier(Pen paramPen, IntPoint paramIntPoint1, IntPoint paramIntPoint2, IntPoint paramIntPoint3, IntPoint paramIntPoint4)
  {
    GraphicsPath localGraphicsPath = new GraphicsPath();
    localGraphicsPath.addBezier(paramIntPoint1, paramIntPoint2, paramIntPoint3, paramIntPoint4);
    drawPath(paramPen, localGraphicsPath);
  }
  
  public void drawBezier(Pen paramPen, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6, float paramFloat7, float paramFloat8)
  {
    GraphicsPath localGraphicsPath = new GraphicsPath();
    localGraphicsPath.addBezier(paramFloat1, paramFloat2, paramFloat3, paramFloat4, paramFloat5, paramFloat6, paramFloat7, paramFloat8);
    drawPath(paramPen, localGraphicsPath);
  }
  
  public void drawBeziers(Pen paramPen, IntPoint[] paramArrayOfIntPoint)
  {
    // Several connected segments are added to one path, so they share one flattening pass and one
    // polyline record.
    GraphicsPath localGraphicsPath = new GraphicsPath();
    localGraphicsPath.addBeziers(paramArrayOfIntPoint);
    drawPath(paramPen, localGraphicsPath);
  }
  
  public void drawBeziers(Pen paramPen, FloatPoint[] paramArrayOfFloatPoint)
  {
    GraphicsPath localGraphicsPath = new GraphicsPath();
    localGraphicsPath.addBeziers(paramArrayOfFloatPoint);
    drawPath(paramPen, localGraphicsPath);
  }
  
  public void drawClosedCurve(Pen paramPen, FloatPoint[] paramArrayOfFloatPoint)
  {
    // Uses tension 0.5 and passes 0 as the GraphicsPath constructor argument.
    drawClosedCurve(paramPen, paramArrayOfFloatPoint, 0.5F, 0);
  }
  
  public void drawClosedCurve(Pen paramPen, IntPoint[] paramArrayOfIntPoint)
  {
    drawClosedCurve(paramPen, paramArrayOfIntPoint, 0.5F, 0);
  }
  
  public void drawClosedCurve(Pen paramPen, IntPoint[] paramArrayOfIntPoint, float paramFloat, int paramInt)
  {
    // The int argument goes straight to the GraphicsPath constructor; the closed curve is then
    // flattened and stroked like any other path.
    GraphicsPath localGraphicsPath = new GraphicsPath(paramInt);
    localGraphicsPath.addClosedCurve(paramArrayOfIntPoint, paramFloat);
    drawPath(paramPen, localGraphicsPath);
  }
  
  public void drawClosedCurve(Pen paramPen, FloatPoint[] paramArrayOfFloatPoint, float paramFloat, int paramInt)
  {
    GraphicsPath localGraphicsPath = new GraphicsPath(paramInt);
    localGraphicsPath.addClosedCurve(paramArrayOfFloatPoint, paramFloat);
    drawPath(paramPen, localGraphicsPath);
  }
  
  public void drawCurve(Pen paramPen, IntPoint[] paramArrayOfIntPoint)
  {
    // Defaults the tension to 0.5 and, through the next overload, the range to the whole array.
    drawCurve(paramPen, paramArrayOfIntPoint, 0.5F);
  }
  
  public void drawCurve(Pen paramPen, FloatPoint[] paramArrayOfFloatPoint)
  {
    drawCurve(paramPen, paramArrayOfFloatPoint, 0.5F);
  }
  
  public void drawCurve(Pen paramPen, FloatPoint[] paramArrayOfFloatPoint, float paramFloat)
  {
    // Checked here because the next line reads the array length; a null array would otherwise fail
    // with a plain NullPointerException.
    if (paramArrayOfFloatPoint == null) {
      throw new ArgumentNullException("Value 'points' cannot be null");
    }
    // The range runs from index 0 to the last index, so a 5-point array is drawn with range 0 to
    // 4.
    drawCurve(paramPen, paramArrayOfFloatPoint, 0, paramArrayOfFloatPoint.length - 1, paramFloat);
  }
  
  public void drawCurve(Pen paramPen, IntPoint[] paramArrayOfIntPoint, float paramFloat)
  {
    if (paramArrayOfIntPoint == null) {
      throw new ArgumentNullException("Value 'points' cannot be null");
    }
    drawCurve(paramPen, paramArrayOfIntPoint, 0, paramArrayOfIntPoint.length - 1, paramFloat);
  }
  
  public void drawCurve(Pen paramPen, FloatPoint[] paramArrayOfFloatPoint, int paramInt1, int paramInt2)
  {
    // Same range with the default tension of 0.5.
    drawCurve(paramPen, paramArrayOfFloatPoint, paramInt1, paramInt2, 0.5F);
  }
  
  public void drawCurve(Pen paramPen, IntPoint[] paramArrayOfIntPoint, int paramInt1, int paramInt2, float paramFloat)
  {
    GraphicsPath localGraphicsPath = new GraphicsPath();
    // Only the points inside the given index range become curve segments in the temporary path.
    localGraphicsPath.addCurve(paramArrayOfIntPoint, paramInt1, paramInt2, paramFloat);
    drawPath(paramPen, localGraphicsPath);
  }
  
  public void drawCurve(Pen paramPen, FloatPoint[] paramArrayOfFloatPoint, int paramInt1, int paramInt2, float paramFloat)
  {
    GraphicsPath localGraphicsPath = new GraphicsPath();
    localGraphicsPath.addCurve(paramArrayOfFloatPoint, paramInt1, paramInt2, paramFloat);
    drawPath(paramPen, localGraphicsPath);
  }
  
  public void drawEllipse(Pen paramPen, IntRectangle paramIntRectangle)
  {
    drawEllipse(paramPen, paramIntRectangle.getX(), paramIntRectangle.getY(), paramIntRectangle.getWidth(), paramIntRectangle.getHeight());
  }
  
  public void drawEllipse(Pen paramPen, RectangleF2 paramRectangleF2)
  {
    drawEllipse(paramPen, paramRectangleF2.getX(), paramRectangleF2.getY(), paramRectangleF2.getWidth(), paramRectangleF2.getHeight());
  }
  
  public void drawEllipse(Pen paramPen, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Outline ellipse: the pen op, a state push, one EllipseRecord for the bounding box and the
    // matching pop.
    addEllipseRecord(new TextureBrushOp(paramPen), paramInt1, paramInt2, paramInt3, paramInt4);
  }
  
  public void drawEllipse(Pen paramPen, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    // Truncates, so an ellipse at 0.9, 0.9 sized 10.9 by 10.9 is written as 0, 0, 10, 10.
    drawEllipse(paramPen, (int)paramFloat1, (int)paramFloat2, (int)paramFloat3, (int)paramFloat4);
  }
  
  public void drawIcon(Icon2 paramIcon2, IntRectangle paramIntRectangle)
  {
    // The icon is checked before toImage is called; the rectangle is not checked.
    if (paramIcon2 == null) {
      throw new ArgumentNullException("Value of 'icon' cannot be null");
    }
    // A copy of the rectangle is passed on, so the caller's rectangle object is not the one used
    // downstream.
    drawImage(paramIcon2.toImage(), paramIntRectangle.copy());
  }
  
  public void drawIcon(Icon2 paramIcon2, int paramInt1, int paramInt2)
  {
    if (paramIcon2 == null) {
      throw new ArgumentNullException("Value of 'icon' cannot be null");
    }
    // Draws at the icon image's own width and height through drawImage.
    drawImage(paramIcon2.toImage(), paramInt1, paramInt2);
  }
  
  public void drawIconUnstretched(Icon2 paramIcon2, IntRectangle paramIntRectangle)
  {
    if (paramIcon2 == null) {
      throw new ArgumentNullException("Value of 'icon' cannot be null");
    }
    // Goes through drawImageRect, which maps the whole icon image onto the given rectangle.
    drawImageRect(paramIcon2.toImage(), paramIntRectangle.copy());
  }
  
  public void drawImage(ImageBase paramImageBase, IntPoint paramIntPoint)
  {
    // Point overloads keep the image's natural size.
    drawImage(paramImageBase, paramIntPoint.getX(), paramIntPoint.getY());
  }
  
  public void drawImage(ImageBase paramImageBase, FloatPoint paramFloatPoint)
  {
    drawImage(paramImageBase, paramFloatPoint.getX(), paramFloatPoint.getY());
  }
  
  public void drawImage(ImageBase paramImageBase, IntPoint[] paramArrayOfIntPoint)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, FloatPoint[] paramArrayOfFloatPoint)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, IntRectangle paramIntRectangle)
  {
    drawImage(paramImageBase, paramIntRectangle.getX(), paramIntRectangle.getY(), paramIntRectangle.getWidth(), paramIntRectangle.getHeight());
  }
  
  public void drawImage(ImageBase paramImageBase, RectangleF2 paramRectangleF2)
  {
    drawImage(paramImageBase, paramRectangleF2.getX(), paramRectangleF2.getY(), paramRectangleF2.getWidth(), paramRectangleF2.getHeight());
  }
  
  public void drawImage(ImageBase paramImageBase, int paramInt1, int paramInt2)
  {
    // Uses the image's own size, so the image is drawn unscaled at x, y.
    drawImage(paramImageBase, paramInt1, paramInt2, paramImageBase.getWidth(), paramImageBase.getHeight());
  }
  
  public void drawImage(ImageBase paramImageBase, float paramFloat1, float paramFloat2)
  {
    // Coordinates are truncated toward zero before drawing.
    drawImage(paramImageBase, (int)paramFloat1, (int)paramFloat2);
  }
  
  public void drawImage(ImageBase paramImageBase, IntRectangle paramIntRectangle1, IntRectangle paramIntRectangle2, int paramInt)
  {
    // Integer rectangles are widened to RectangleF2 so one overload does all of the work.
    drawImage(paramImageBase, RectangleF2.fromIntRectangle(paramIntRectangle1), RectangleF2.fromIntRectangle(paramIntRectangle2), paramInt);
  }
  
  public void drawImage(ImageBase paramImageBase, RectangleF2 paramRectangleF21, RectangleF2 paramRectangleF22, int paramInt)
  {
    RectangleF2 localRectangleF2 = paramRectangleF22;
    // When the source rectangle's unit differs from the page unit it is first converted with
    // DefaultValues.scaleToResolution; when they match it is used as given. The destination
    // rectangle is never converted.
    if (paramInt != getPageUnit()) {
      localRectangleF2 = DefaultValues.scaleToResolution(paramInt, getPageUnit(), paramRectangleF22);
    }
    // The source rectangle is rounded to the nearest integer while the destination below is
    // truncated, so 10.5 becomes 11 here but 10 in the destination.
    int i = Math.round(localRectangleF2.getX());
    int j = Math.round(localRectangleF2.getY());
    int k = Math.round(localRectangleF2.getWidth());
    int m = Math.round(localRectangleF2.getHeight());
    // Shrinks the source so it does not run past the right or bottom edge of the image: an image
    // 100 wide with x 80 and width 40 gives width 20.
    if (i + k > paramImageBase.getWidth()) {
      k = paramImageBase.getWidth() - i;
    }
    if (j + m > paramImageBase.getHeight()) {
      m = paramImageBase.getHeight() - j;
    }
    // Converts the top-based source y into a bottom-based one for the DIB: an image 200 tall with
    // y 20 and height 50 gives 200 - 70 = 130.
    int n = paramImageBase.getHeight() - (j + m);
    // The first rectangle selects the area of the image, the second is the truncated destination.
    // The image pixels are taken from its BufferedImage and wrapped in a DibImage for the record.
    BitmapViewRecord localBitmapViewRecord = new BitmapViewRecord(new DibImage((BufferedImage)paramImageBase.getImageData().getBufferedImage(), true, null), new Rectangle(i, n, k, m), new Rectangle((int)paramRectangleF21.getX(), (int)paramRectangleF21.getY(), (int)paramRectangleF21.getWidth(), (int)paramRectangleF21.getHeight()));
    this.metafile.addRecord(localBitmapViewRecord);
  }
  
  public void drawImage(ImageBase paramImageBase, IntPoint[] paramArrayOfIntPoint, IntRectangle paramIntRectangle, int paramInt)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, FloatPoint[] paramArrayOfFloatPoint, RectangleF2 paramRectangleF2, int paramInt)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, IntPoint[] paramArrayOfIntPoint, IntRectangle paramIntRectangle, int paramInt, ImageOptions paramImageOptions)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, FloatPoint[] paramArrayOfFloatPoint, RectangleF2 paramRectangleF2, int paramInt, ImageOptions paramImageOptions)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // The source is the whole image expressed in the current page unit, so the main overload does
    // no rescaling.
    drawImage(paramImageBase, new IntRectangle(paramInt1, paramInt2, paramInt3, paramInt4), new IntRectangle(0, 0, paramImageBase.getWidth(), paramImageBase.getHeight()), getPageUnit());
  }
  
  public void drawImage(ImageBase paramImageBase, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    drawImage(paramImageBase, (int)paramFloat1, (int)paramFloat2, (int)paramFloat3, (int)paramFloat4);
  }
  
  public void drawImage(ImageBase paramImageBase, int paramInt1, int paramInt2, IntRectangle paramIntRectangle, int paramInt3)
  {
    drawImage(paramImageBase, paramInt1, paramInt2, RectangleF2.fromIntRectangle(paramIntRectangle), paramInt3);
  }
  
  public void drawImage(ImageBase paramImageBase, float paramFloat1, float paramFloat2, RectangleF2 paramRectangleF2, int paramInt)
  {
    // Converts the source rectangle to page units only to learn the destination size; the original
    // rectangle and unit are passed on, and the main overload does its own conversion of the
    // source.
    RectangleF2 localRectangleF2 = DefaultValues.scaleToResolution(paramInt, this.pageUnit, paramRectangleF2);
    drawImage(paramImageBase, new RectangleF2(paramFloat1, paramFloat2, localRectangleF2.getWidth(), localRectangleF2.getHeight()), paramRectangleF2, paramInt);
  }
  
  public void drawImage(ImageBase paramImageBase, IntRectangle paramIntRectangle, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    // Integer source components are widened to float for the float overload.
    drawImage(paramImageBase, paramIntRectangle, (float)paramInt1, (float)paramInt2, (float)paramInt3, (float)paramInt4, paramInt5);
  }
  
  public void drawImage(ImageBase paramImageBase, IntRectangle paramIntRectangle, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, int paramInt)
  {
    // Destination is the given rectangle, source the rectangle built from the four values in the
    // given unit.
    drawImage(paramImageBase, RectangleF2.fromIntRectangle(paramIntRectangle), new RectangleF2(paramFloat1, paramFloat2, paramFloat3, paramFloat4), paramInt);
  }
  
  public void drawImage(ImageBase paramImageBase, IntRectangle paramIntRectangle, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, ImageOptions paramImageOptions)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, IntRectangle paramIntRectangle, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, int paramInt, ImageOptions paramImageOptions)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, IntPoint[] paramArrayOfIntPoint, IntRectangle paramIntRectangle, int paramInt, ImageOptions paramImageOptions, Renderer.BooleanResultTask paramBooleanResultTask)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, FloatPoint[] paramArrayOfFloatPoint, RectangleF2 paramRectangleF2, int paramInt, ImageOptions paramImageOptions, Renderer.BooleanResultTask paramBooleanResultTask)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, IntPoint[] paramArrayOfIntPoint, IntRectangle paramIntRectangle, int paramInt1, ImageOptions paramImageOptions, Renderer.BooleanResultTask paramBooleanResultTask, int paramInt2)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, FloatPoint[] paramArrayOfFloatPoint, RectangleF2 paramRectangleF2, int paramInt1, ImageOptions paramImageOptions, Renderer.BooleanResultTask paramBooleanResultTask, int paramInt2)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, IntRectangle paramIntRectangle, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, ImageOptions paramImageOptions, Renderer.BooleanResultTask paramBooleanResultTask)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, IntRectangle paramIntRectangle, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, int paramInt, ImageOptions paramImageOptions, Renderer.BooleanResultTask paramBooleanResultTask)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, IntRectangle paramIntRectangle, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, ImageOptions paramImageOptions, Renderer.BooleanResultTask paramBooleanResultTask, Int128 paramInt128)
  {
    throw new NotImplementedException();
  }
  
  public void drawImage(ImageBase paramImageBase, IntRectangle paramIntRectangle, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, int paramInt, ImageOptions paramImageOptions, Renderer.BooleanResultTask paramBooleanResultTask, Int128 paramInt128)
  {
    throw new NotImplementedException();
  }
  
  public void drawImageRect(ImageBase paramImageBase, IntPoint paramIntPoint)
  {
    // Uses the point as the top-left corner and the image size as the destination size.
    drawImageRect(paramImageBase, paramIntPoint.getX(), paramIntPoint.getY());
  }
  
  public void drawImageRect(ImageBase paramImageBase, IntRectangle paramIntRectangle)
  {
    drawImageRect(paramImageBase, paramIntRectangle.getX(), paramIntRectangle.getY(), paramIntRectangle.getWidth(), paramIntRectangle.getHeight());
  }
  
  public void drawImageRect(ImageBase paramImageBase, int paramInt1, int paramInt2)
  {
    drawImageRect(paramImageBase, paramInt1, paramInt2, paramImageBase.getWidth(), paramImageBase.getHeight());
  }
  
  public void drawImageRect(ImageBase paramImageBase, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Always maps the whole image, from 0, 0 at full size, onto the destination, so a destination
    // smaller or larger than the image scales it. Unlike drawImage there is no clamping and no
    // bottom-based conversion of the source.
    BitmapViewRecord localBitmapViewRecord = new BitmapViewRecord(new DibImage((BufferedImage)paramImageBase.getImageData().getBufferedImage(), true, null), new Rectangle(0, 0, paramImageBase.getWidth(), paramImageBase.getHeight()), new Rectangle(paramInt1, paramInt2, paramInt3, paramInt4));
    this.metafile.addRecord(localBitmapViewRecord);
  }
  
  public void drawImageCropped(ImageBase paramImageBase, IntRectangle paramIntRectangle)
  {
    // Takes the top-left part of the image with the destination's size, clamped to the image, so
    // the copied pixels are not scaled.
    int i = 0;
    int j = 0;
    int k = paramIntRectangle.getWidth();
    int m = paramIntRectangle.getHeight();
    if (i + k > paramImageBase.getWidth()) {
      k = paramImageBase.getWidth() - i;
    }
    if (j + m > paramImageBase.getHeight()) {
      m = paramImageBase.getHeight() - j;
    }
    // Same bottom-based conversion as drawImage: an image 300 by 200 with a destination 400 by 50
    // gives source width 300, height 50 and y 150.
    int n = paramImageBase.getHeight() - (j + m);
    // The destination keeps the requested size even when the source was clamped smaller.
    BitmapViewRecord localBitmapViewRecord = new BitmapViewRecord(new DibImage((BufferedImage)paramImageBase.getImageData().getBufferedImage(), true, null), new Rectangle(i, n, k, m), new Rectangle(paramIntRectangle.getX(), paramIntRectangle.getY(), paramIntRectangle.getWidth(), paramIntRectangle.getHeight()));
    this.metafile.addRecord(localBitmapViewRecord);
  }
  
  public void drawLine(Pen paramPen, FloatPoint paramFloatPoint1, FloatPoint paramFloatPoint2)
  {
    drawLine(paramPen, paramFloatPoint1.getX(), paramFloatPoint1.getY(), paramFloatPoint2.getX(), paramFloatPoint2.getY());
  }
  
  public void drawLine(Pen paramPen, IntPoint paramIntPoint1, IntPoint paramIntPoint2)
  {
    drawLine(paramPen, paramIntPoint1.getX(), paramIntPoint1.getY(), paramIntPoint2.getX(), paramIntPoint2.getY());
  }
  
  public void drawLine(Pen paramPen, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // A line is written as a two-point polyline, that is one move record and one line record.
    Point[] arrayOfPoint = { new Point(paramInt1, paramInt2), new Point(paramInt3, paramInt4) };
    addPolylineRecord(new TextureBrushOp(paramPen), arrayOfPoint);
  }
  
  public void drawLine(Pen paramPen, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    // Endpoints are truncated toward zero, so (1.9, 2.9) to (5.5, 0.2) becomes (1, 2) to (5, 0).
    drawLine(paramPen, (int)paramFloat1, (int)paramFloat2, (int)paramFloat3, (int)paramFloat4);
  }
  
  public void drawLines(Pen paramPen, FloatPoint[] paramArrayOfFloatPoint)
  {
    // Float points are truncated to AWT points first; fewer than two points makes
    // addPolylineRecord throw ArgumentException.
    addPolylineRecord(new TextureBrushOp(paramPen), toPointsF(paramArrayOfFloatPoint));
  }
  
  public void drawLines(Pen paramPen, IntPoint[] paramArrayOfIntPoint)
  {
    addPolylineRecord(new TextureBrushOp(paramPen), toPoints(paramArrayOfIntPoint));
  }
  
  public void drawPath(Pen paramPen, GraphicsPath paramGraphicsPath)
  {
    // Paths are flattened to straight segments and written as one polyline; see drawPathRecord.
    drawPathRecord(new TextureBrushOp(paramPen), paramGraphicsPath);
  }
  
  public void drawPie(Pen paramPen, IntRectangle paramIntRectangle, float paramFloat1, float paramFloat2)
  {
    drawPie(paramPen, paramIntRectangle.getX(), paramIntRectangle.getY(), paramIntRectangle.getWidth(), paramIntRectangle.getHeight(), paramFloat1, paramFloat2);
  }
  
  public void drawPie(Pen paramPen, RectangleF2 paramRectangleF2, float paramFloat1, float paramFloat2)
  {
    drawPie(paramPen, paramRectangleF2.getX(), paramRectangleF2.getY(), paramRectangleF2.getWidth(), paramRectangleF2.getHeight(), paramFloat1, paramFloat2);
  }
  
  public void drawPie(Pen paramPen, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6)
  {
    // Pie angles stay floating point down to computeArcPoints; only the bounding rectangle is
    // truncated.
    addPieRecord(new TextureBrushOp(paramPen), paramFloat1, paramFloat2, paramFloat3, paramFloat4, paramFloat5, paramFloat6);
  }
  
  public void drawPie(Pen paramPen, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    drawPie(paramPen, (float)paramInt1, (float)paramInt2, (float)paramInt3, (float)paramInt4, (float)paramInt5, (float)paramInt6);
  }
  
  public void drawPolygon(Pen paramPen, IntPoint[] paramArrayOfIntPoint)
  {
    // A polygon is written as one PolygonRecord between the pen op and a push/pop pair.
    addPolygonRecord(new TextureBrushOp(paramPen), toPoints(paramArrayOfIntPoint));
  }
  
  public void drawPolygon(Pen paramPen, FloatPoint[] paramArrayOfFloatPoint)
  {
    addPolygonRecord(new TextureBrushOp(paramPen), toPointsF(paramArrayOfFloatPoint));
  }
  
  public void drawRectangle(Pen paramPen, RectangleF2 paramRectangleF2)
  {
    drawRectangle(paramPen, paramRectangleF2.getX(), paramRectangleF2.getY(), paramRectangleF2.getWidth(), paramRectangleF2.getHeight());
  }
  
  public void drawRectangle(Pen paramPen, IntRectangle paramIntRectangle)
  {
    drawRectangle(paramPen, paramIntRectangle.getX(), paramIntRectangle.getY(), paramIntRectangle.getWidth(), paramIntRectangle.getHeight());
  }
  
  public void drawRectangle(Pen paramPen, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    drawRectangle(paramPen, (int)paramFloat1, (int)paramFloat2, (int)paramFloat3, (int)paramFloat4);
  }
  
  public void drawRectangle(Pen paramPen, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // A single rectangle goes through the same routine as drawRectangles, as a one-element array.
    addRectangleRecords(new TextureBrushOp(paramPen), new Rectangle[] { new Rectangle(paramInt1, paramInt2, paramInt3, paramInt4) });
  }
  
  public void drawRectangles(Pen paramPen, RectangleF2[] paramArrayOfRectangleF2)
  {
    // Float rectangles are truncated component-wise before writing.
    addRectangleRecords(new TextureBrushOp(paramPen), toRectanglesF(paramArrayOfRectangleF2));
  }
  
  public void drawRectangles(Pen paramPen, IntRectangle[] paramArrayOfIntRectangle)
  {
    addRectangleRecords(new TextureBrushOp(paramPen), toRectangles(paramArrayOfIntRectangle));
  }
  
  public void drawString(String paramString, ImageFont paramImageFont, Brush2 paramBrush2, RectangleF2 paramRectangleF2)
  {
    drawString(paramString, paramImageFont, paramBrush2, paramRectangleF2, null);
  }
  
  public void drawString(String paramString, ImageFont paramImageFont, Brush2 paramBrush2, FloatPoint paramFloatPoint)
  {
    drawString(paramString, paramImageFont, paramBrush2, paramFloatPoint, null);
  }
  
  public void drawString(String paramString, ImageFont paramImageFont, Brush2 paramBrush2, FloatPoint paramFloatPoint, StringFormat2 paramStringFormat2)
  {
    // The font record goes out before the state push, so it is not bracketed by the push/pop pair
    // that surrounds the text.
    FontData localFontData = new FontData(paramImageFont.getFont());
    FontOp localFontOp = new FontOp(localFontData);
    this.metafile.addRecord(localFontOp);
    pushState();
    // The text color is taken from the brush by colorOf; brushes other than solid or gradient fall
    // back to Color2.getDefault().
    this.metafile.addRecord(new SetColorOp(Color2.toAwtColor(colorOf(paramBrush2))));
    // A format record is written only when a format is supplied; the single-point and rectangle
    // overloads pass null.
    if (paramStringFormat2 != null) {
      this.metafile.addRecord(new StringFormatOp(paramStringFormat2));
    }
    // The text is stored with the default encoding from TextEncodingFactory and anchored at the
    // point truncated to int.
    this.metafile.addRecord(new TextRecord(new TextData(paramString, TextEncodingFactory.getEncoding(TextEncodingFactory.getDefault()), new Point((int)paramFloatPoint.getX(), (int)paramFloatPoint.getY()))));
    popState();
  }
  
  public void drawString(String paramString, ImageFont paramImageFont, Brush2 paramBrush2, RectangleF2 paramRectangleF2, StringFormat2 paramStringFormat2)
  {
    FontData localFontData = new FontData(paramImageFont.getFont());
    FontOp localFontOp = new FontOp(localFontData);
    this.metafile.addRecord(localFontOp);
    pushState();
    this.metafile.addRecord(new SetColorOp(Color2.toAwtColor(colorOf(paramBrush2))));
    if (paramStringFormat2 != null) {
      this.metafile.addRecord(new StringFormatOp(paramStringFormat2));
    }
    // Same sequence as the point overload except that the text record carries a layout rectangle,
    // truncated component-wise.
    this.metafile.addRecord(new TextRecord(new TextData(paramString, TextEncodingFactory.getEncoding(TextEncodingFactory.getDefault()), new Rectangle((int)paramRectangleF2.getX(), (int)paramRectangleF2.getY(), (int)paramRectangleF2.getWidth(), (int)paramRectangleF2.getHeight()))));
    popState();
  }
  
  public void drawString(String paramString, ImageFont paramImageFont, Brush2 paramBrush2, float paramFloat1, float paramFloat2)
  {
    drawString(paramString, paramImageFont, paramBrush2, paramFloat1, paramFloat2, null);
  }
  
  public void drawString(String paramString, ImageFont paramImageFont, Brush2 paramBrush2, float paramFloat1, float paramFloat2, StringFormat2 paramStringFormat2)
  {
    // The two coordinates are wrapped in a FloatPoint and drawn through the point overload.
    drawString(paramString, paramImageFont, paramBrush2, new FloatPoint(paramFloat1, paramFloat2), paramStringFormat2);
  }
  
  public void endContainer(GraphicsContainer paramGraphicsContainer) {}
  
  public GraphicsContainer beginContainer()
  {
    return null;
  }
  
  public GraphicsContainer beginContainer(IntRectangle paramIntRectangle1, IntRectangle paramIntRectangle2, int paramInt)
  {
    return null;
  }
  
  public GraphicsContainer beginContainer(RectangleF2 paramRectangleF21, RectangleF2 paramRectangleF22, int paramInt)
  {
    return null;
  }
  
  public ResourceContext getResourceContext()
  {
    return null;
  }
  
  public void setResourceContext(ResourceContext paramResourceContext) {}
  
  public void setRawData(byte[] paramArrayOfByte) {}
  
  public void excludeClip(IntRectangle paramIntRectangle)
  {
    // Mode 4 removes the rectangle from every clip rectangle; see setClip and subtractRegion.
    setClip(paramIntRectangle, 4);
  }
  
  /**
   * Clip changes are accepted only as rectangles; every Region, GraphicsPath and Renderer clip
   * overload throws NotSupportedException.
   */
  public void excludeClip(Region paramRegion)
  {
    throw new NotSupportedException("Operation is not supported by WMF");
  }
  
  public void fillClosedCurve(Brush2 paramBrush2, FloatPoint[] paramArrayOfFloatPoint)
  {
    // Fill overloads default the GraphicsPath constructor argument to 0 and the tension to 0.5,
    // mirroring the stroke overloads.
    fillClosedCurve(paramBrush2, paramArrayOfFloatPoint, 0);
  }
  
  public void fillClosedCurve(Brush2 paramBrush2, IntPoint[] paramArrayOfIntPoint)
  {
    fillClosedCurve(paramBrush2, paramArrayOfIntPoint, 0);
  }
  
  public void fillClosedCurve(Brush2 paramBrush2, FloatPoint[] paramArrayOfFloatPoint, int paramInt)
  {
    fillClosedCurve(paramBrush2, paramArrayOfFloatPoint, paramInt, 0.5F);
  }
  
  public void fillClosedCurve(Brush2 paramBrush2, IntPoint[] paramArrayOfIntPoint, int paramInt)
  {
    fillClosedCurve(paramBrush2, paramArrayOfIntPoint, paramInt, 0.5F);
  }
  
  public void fillClosedCurve(Brush2 paramBrush2, FloatPoint[] paramArrayOfFloatPoint, int paramInt, float paramFloat)
  {
    // The closed curve is filled through fillPath, so it is flattened like any other path.
    GraphicsPath localGraphicsPath = new GraphicsPath(paramInt);
    localGraphicsPath.addClosedCurve(paramArrayOfFloatPoint, paramFloat);
    fillPath(paramBrush2, localGraphicsPath);
  }
  
  public void fillClosedCurve(Brush2 paramBrush2, IntPoint[] paramArrayOfIntPoint, int paramInt, float paramFloat)
  {
    GraphicsPath localGraphicsPath = new GraphicsPath(paramInt);
    localGraphicsPath.addClosedCurve(paramArrayOfIntPoint, paramFloat);
    fillPath(paramBrush2, localGraphicsPath);
  }
  
  public void fillEllipse(Brush2 paramBrush2, IntRectangle paramIntRectangle)
  {
    fillEllipse(paramBrush2, paramIntRectangle.getX(), paramIntRectangle.getY(), paramIntRectangle.getWidth(), paramIntRectangle.getHeight());
  }
  
  public void fillEllipse(Brush2 paramBrush2, RectangleF2 paramRectangleF2)
  {
    fillEllipse(paramBrush2, paramRectangleF2.getX(), paramRectangleF2.getY(), paramRectangleF2.getWidth(), paramRectangleF2.getHeight());
  }
  
  public void fillEllipse(Brush2 paramBrush2, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    // Truncated toward zero before the int overload writes the record.
    fillEllipse(paramBrush2, (int)paramFloat1, (int)paramFloat2, (int)paramFloat3, (int)paramFloat4);
  }
  
  public void fillEllipse(Brush2 paramBrush2, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // PatternBrushOp.of wraps the brush; the fill routine reads both its color and a
    // TextureBrushOp for the outline from it.
    fillEllipseRecord(PatternBrushOp.of(paramBrush2), paramInt1, paramInt2, paramInt3, paramInt4);
  }
  
  public void fillPath(Brush2 paramBrush2, GraphicsPath paramGraphicsPath)
  {
    // Filled paths are written through the same flattening as stroked ones; see fillPathRecord.
    fillPathRecord(PatternBrushOp.of(paramBrush2), paramGraphicsPath);
  }
  
  public void fillPie(Brush2 paramBrush2, IntRectangle paramIntRectangle, float paramFloat1, float paramFloat2)
  {
    fillPie(paramBrush2, paramIntRectangle.getX(), paramIntRectangle.getY(), paramIntRectangle.getWidth(), paramIntRectangle.getHeight(), paramFloat1, paramFloat2);
  }
  
  public void fillPie(Brush2 paramBrush2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    fillPie(paramBrush2, (float)paramInt1, (float)paramInt2, (float)paramInt3, (float)paramInt4, (float)paramInt5, (float)paramInt6);
  }
  
  public void fillPie(Brush2 paramBrush2, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6)
  {
    // Angles stay floating point; only the bounding box is truncated in addPieRecord.
    fillPieRecord(PatternBrushOp.of(paramBrush2), paramFloat1, paramFloat2, paramFloat3, paramFloat4, paramFloat5, paramFloat6);
  }
  
  public void fillPolygon(Brush2 paramBrush2, FloatPoint[] paramArrayOfFloatPoint)
  {
    // Float points are truncated to AWT points before the polygon is written.
    fillPolygonRecord(PatternBrushOp.of(paramBrush2), toPointsF(paramArrayOfFloatPoint));
  }
  
  public void fillPolygon(Brush2 paramBrush2, IntPoint[] paramArrayOfIntPoint)
  {
    fillPolygonRecord(PatternBrushOp.of(paramBrush2), toPoints(paramArrayOfIntPoint));
  }
  
  public void fillPolygon(Brush2 paramBrush2, IntPoint[] paramArrayOfIntPoint, int paramInt)
  {
    // The int chooses a fill-mode record written before the polygon; see fillPolygonWithCap.
    fillPolygonWithCap(PatternBrushOp.of(paramBrush2), toPoints(paramArrayOfIntPoint), paramInt);
  }
  
  public void fillPolygon(Brush2 paramBrush2, FloatPoint[] paramArrayOfFloatPoint, int paramInt)
  {
    fillPolygonWithCap(PatternBrushOp.of(paramBrush2), toPointsF(paramArrayOfFloatPoint), paramInt);
  }
  
  public void fillRectangle(Brush2 paramBrush2, RectangleF2 paramRectangleF2)
  {
    fillRectangle(paramBrush2, paramRectangleF2.getX(), paramRectangleF2.getY(), paramRectangleF2.getWidth(), paramRectangleF2.getHeight());
  }
  
  public void fillRectangle(Brush2 paramBrush2, IntRectangle paramIntRectangle)
  {
    fillRectangle(paramBrush2, paramIntRectangle.getX(), paramIntRectangle.getY(), paramIntRectangle.getWidth(), paramIntRectangle.getHeight());
  }
  
  public void fillRectangle(Brush2 paramBrush2, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // A single rectangle is filled as a one-element array through the shared rectangle fill
    // routine.
    fillRectangleRecords(PatternBrushOp.of(paramBrush2), new Rectangle[] { new Rectangle(paramInt1, paramInt2, paramInt3, paramInt4) });
  }
  
  public void fillRectangle(Brush2 paramBrush2, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    fillRectangle(paramBrush2, (int)paramFloat1, (int)paramFloat2, (int)paramFloat3, (int)paramFloat4);
  }
  
  public void fillRectangles(Brush2 paramBrush2, IntRectangle[] paramArrayOfIntRectangle)
  {
    // Each rectangle of the array gets its own RectangleRecord inside a single brush and state
    // bracket.
    fillRectangleRecords(PatternBrushOp.of(paramBrush2), toRectangles(paramArrayOfIntRectangle));
  }
  
  public void fillRectangles(Brush2 paramBrush2, RectangleF2[] paramArrayOfRectangleF2)
  {
    fillRectangleRecords(PatternBrushOp.of(paramBrush2), toRectanglesF(paramArrayOfRectangleF2));
  }
  
  public void fillRegion(Brush2 paramBrush2, Region paramRegion) {}
  
  public void flush() {}
  
  public void flush(int paramInt) {}
  
  public Color2 getNearestColor(Color2 paramColor2)
  {
    throw new NotImplementedException();
  }
  
  public void intersectClip(Region paramRegion)
  {
    throw new NotSupportedException("Operation is not supported by WMF");
  }
  
  public void intersectClip(RectangleF2 paramRectangleF2)
  {
    // Mode 1 intersects every stored clip rectangle with this one.
    setClip(paramRectangleF2, 1);
  }
  
  public void intersectClip(IntRectangle paramIntRectangle)
  {
    setClip(paramIntRectangle, 1);
  }
  
  public boolean isVisible(IntPoint paramIntPoint)
  {
    return isVisible(paramIntPoint.getX(), paramIntPoint.getY());
  }
  
  public boolean isVisible(RectangleF2 paramRectangleF2)
  {
    // Goes to the four-float overload, which throws NotImplementedException.
    return isVisible(paramRectangleF2.getX(), paramRectangleF2.getY(), paramRectangleF2.getWidth(), paramRectangleF2.getHeight());
  }
  
  public boolean isVisible(FloatPoint paramFloatPoint)
  {
    return isVisible(paramFloatPoint.getX(), paramFloatPoint.getY());
  }
  
  public boolean isVisible(IntRectangle paramIntRectangle)
  {
    return isVisible(RectangleF2.fromIntRectangle(paramIntRectangle));
  }
  
  public boolean isVisible(float paramFloat1, float paramFloat2)
  {
    // Truncates toward zero, so (3.9, 4.9) is tested as (3, 4).
    return isVisible((int)paramFloat1, (int)paramFloat2);
  }
  
  public boolean isVisible(int paramInt1, int paramInt2)
  {
    // A point is visible when any stored clip rectangle contains it; the search stops at the first
    // match, and an empty list makes every point invisible.
    Iterator localIterator = this.clipRegions.iterator();
    while (localIterator.hasNext()) {
      if (((IntRectangle)localIterator.next()).contains(paramInt1, paramInt2)) {
        return true;
      }
    }
    return false;
  }
  
  public boolean isVisible(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    throw new NotImplementedException();
  }
  
  public boolean isVisible(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    return isVisible((float)paramInt1, (float)paramInt2, (float)paramInt3, (float)paramInt4);
  }
  
  public Region[] measureCharacterRanges(String paramString, ImageFont paramImageFont, RectangleF2 paramRectangleF2, StringFormat2 paramStringFormat2)
  {
    throw new NotSupportedException("Operation is not supported by WMF");
  }
  
  public SizeF2 measureString(String paramString, ImageFont paramImageFont)
  {
    throw new NotSupportedException("Operation is not supported by WMF");
  }
  
  public SizeF2 measureString(String paramString, ImageFont paramImageFont, SizeF2 paramSizeF2)
  {
    throw new NotSupportedException("Operation is not supported by WMF");
  }
  
  public SizeF2 measureString(String paramString, ImageFont paramImageFont, int paramInt)
  {
    throw new NotSupportedException("Operation is not supported by WMF");
  }
  
  public SizeF2 measureString(String paramString, ImageFont paramImageFont, SizeF2 paramSizeF2, StringFormat2 paramStringFormat2)
  {
    throw new NotSupportedException("Operation is not supported by WMF");
  }
  
  public SizeF2 measureString(String paramString, ImageFont paramImageFont, int paramInt, StringFormat2 paramStringFormat2)
  {
    throw new NotSupportedException("Operation is not supported by WMF");
  }
  
  public SizeF2 measureString(String paramString, ImageFont paramImageFont, FloatPoint paramFloatPoint, StringFormat2 paramStringFormat2)
  {
    throw new NotSupportedException("Operation is not supported by WMF");
  }
  
  public SizeF2 measureString(String paramString, ImageFont paramImageFont, SizeF2 paramSizeF2, StringFormat2 paramStringFormat2, int[] paramArrayOfInt1, int[] paramArrayOfInt2)
  {
    throw new NotSupportedException("Operation is not supported by WMF");
  }
  
  public void multiplyTransform(Matrix2 paramMatrix2)
  {
    throw new NotSupportedException("Operation is not supported by WMF");
  }
  
  public void multiplyTransform(Matrix2 paramMatrix2, int paramInt)
  {
    throw new NotSupportedException("Operation is not supported by WMF");
  }
  
  public void resetClip()
  {
    // A fresh list replaces the old one, so rectangles still held elsewhere from the earlier clip
    // are not altered.
    this.clipRegions = new ItemList();
    this.clipRegions.add(new IntRectangle(0, 0, this.metafile.getWidth(), this.metafile.getHeight()));
    // The full-image rectangle is written as the new region, converted to AWT rectangles.
    this.metafile.addRecord(new RegionOp(new RegionData(toRectangles(this.clipRegions.toArray(new IntRectangle[0])))));
    // Same ordering as setClip: capture the depth, push, then select the captured index, so with
    // saveDepth 2 the records are RegionOp, push 2, select 2 and the depth ends at 3.
    this.savedStateIndex = this.saveDepth;
    pushState();
    this.metafile.addRecord(new SelectObjectRecord(this.savedStateIndex));
  }
  
  public void resetTransform()
  {
    // Writes a translate that cancels the tracked translation, truncated to int, and applies the
    // same step to the tracked transform.
    this.metafile.addRecord(new TranslateOp((int)-this.transform.getTranslateX(), (int)-this.transform.getTranslateY()));
    this.transform.translate((int)-this.transform.getTranslateX(), (int)-this.transform.getTranslateY());
    // The reciprocal of the tracked scale is read after the translate step has been applied; each
    // record is paired with the identical change to the tracked transform.
    this.metafile.addRecord(new ScaleOp(1.0F / (float)this.transform.getScaleX(), 1.0F / (float)this.transform.getScaleY()));
    this.transform.scale(1.0F / (float)this.transform.getScaleX(), 1.0F / (float)this.transform.getScaleY());
  }
  
  public void rotateTransform(float paramFloat)
  {
    throw new NotSupportedException("Operation is not supported by WMF");
  }
  
  public void rotateTransform(float paramFloat, int paramInt)
  {
    throw new NotSupportedException("Operation is not supported by WMF");
  }
  
  public void scaleTransform(float paramFloat1, float paramFloat2)
  {
    scaleTransform(paramFloat1, paramFloat2, 0);
  }
  
  public void scaleTransform(float paramFloat1, float paramFloat2, int paramInt)
  {
    // Mode 1 throws NotImplementedException; every other mode writes the scale record.
    if (paramInt == 1) {
      throw new NotImplementedException();
    }
    // The record is written first and the tracked transform updated afterwards, so getTransform
    // reflects exactly what was written.
    this.metafile.addRecord(new ScaleOp(paramFloat1, paramFloat2));
    this.transform.scale(paramFloat1, paramFloat2);
  }
  
  public void setClip(RectangleF2 paramRectangleF2)
  {
    // The float rectangle is truncated component-wise and then replaces the clip entirely.
    setClip(new IntRectangle((int)paramRectangleF2.getX(), (int)paramRectangleF2.getY(), (int)paramRectangleF2.getWidth(), (int)paramRectangleF2.getHeight()));
  }
  
  public void setClip(GraphicsPath paramGraphicsPath)
  {
    throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
  }
  
  public void setClip(IntRectangle paramIntRectangle)
  {
    // Replacing the list object means earlier rectangles are dropped rather than edited.
    this.clipRegions = new ItemList();
    this.clipRegions.add(paramIntRectangle);
    // Every clip change writes the full rectangle list, not just the difference, as one RegionOp.
    this.metafile.addRecord(new RegionOp(new RegionData(toRectangles(this.clipRegions.toArray(new IntRectangle[0])))));
    this.savedStateIndex = this.saveDepth;
    pushState();
    this.metafile.addRecord(new SelectObjectRecord(this.savedStateIndex));
  }
  
  public void setClip(Renderer paramRenderer)
  {
    throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
  }
  
  public void setClip(Region paramRegion)
  {
    throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
  }
  
  public void setClip(Renderer paramRenderer, int paramInt)
  {
    throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
  }
  
  public void setClip(IntRectangle paramIntRectangle, int paramInt)
  {
    // Combine modes: 0 replace, 1 intersect, 2 union, 3 xor, 4 exclude, 5 complement
    switch (paramInt)
    {
    case 0: 
      // Replace mode empties the existing list and keeps only the given rectangle.
      this.clipRegions.clear();
      this.clipRegions.addItem(paramIntRectangle);
      break;
    case 1: 
      {
        // Each stored rectangle is intersected in place, as subtractRegion also relies on, and
        // kept in the new list whatever the result, so the list length does not change.
        ItemList localItemList = new ItemList();
        Iterator localIterator = this.clipRegions.iterator();
        while (localIterator.hasNext())
        {
          IntRectangle localIntRectangle = (IntRectangle)localIterator.next();
          localIntRectangle.intersect(paramIntRectangle);
          localItemList.addItem(localIntRectangle);
        }
        this.clipRegions = localItemList;
        break;
      }
    case 2: 
      // Union appends the rectangle as it is, so it may overlap rectangles already in the list.
      this.clipRegions.addItem(paramIntRectangle);
      break;
    case 3: 
      {
        // First half of XOR: the old region with the rectangle cut out.
        ItemList localItemList1 = subtractRegion(paramIntRectangle, this.clipRegions);
        // Second half of XOR: the rectangle with every old rectangle cut out in turn. With an old
        // clip of 0,0,10,10 and a new rectangle 5,0,10,10 the result is 0,0,5,10 plus 10,0,5,10.
        ItemList localItemList2 = new ItemList();
        localItemList2.addItem(paramIntRectangle);
        Iterator localIterator = this.clipRegions.iterator();
        while (localIterator.hasNext()) {
          localItemList2 = subtractRegion((IntRectangle)localIterator.next(), localItemList2);
        }
        this.clipRegions = localItemList1;
        this.clipRegions.addRange(localItemList2);
        break;
      }
    case 4: 
      // Exclude keeps the old region minus the rectangle, splitting any overlapped rectangle into
      // its surrounding pieces.
      this.clipRegions = subtractRegion(paramIntRectangle, this.clipRegions);
      break;
    case 5: 
      {
        // Complement starts from the new rectangle and cuts away every old rectangle, leaving only
        // the part outside the previous clip.
        ItemList localItemList = new ItemList();
        localItemList.addItem(paramIntRectangle);
        Iterator localIterator = this.clipRegions.iterator();
        while (localIterator.hasNext()) {
          localItemList = subtractRegion((IntRectangle)localIterator.next(), localItemList);
        }
        this.clipRegions = localItemList;
        break;
      }
    default: 
      // An unknown mode is rejected before anything is written, so the metafile gets no region
      // record.
      throw new ArgumentOutOfRangeException("combineMode");
    }
    // Written only after the list has been rebuilt, so the RegionOp always matches what isVisible
    // and getClip now report.
    this.metafile.addRecord(new RegionOp(new RegionData(toRectangles(this.clipRegions.toArray(new IntRectangle[0])))));
    // The captured depth is the slot the following push writes; the SelectObjectRecord then refers
    // to that same index.
    this.savedStateIndex = this.saveDepth;
    pushState();
    this.metafile.addRecord(new SelectObjectRecord(this.savedStateIndex));
  }
  
  public void setClip(RectangleF2 paramRectangleF2, int paramInt)
  {
    // The float rectangle is truncated component-wise and combined with the given mode.
    setClip(new IntRectangle((int)paramRectangleF2.getX(), (int)paramRectangleF2.getY(), (int)paramRectangleF2.getWidth(), (int)paramRectangleF2.getHeight()), paramInt);
  }
  
  public void setClip(Region paramRegion, int paramInt)
  {
    throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
  }
  
  public void setClip(GraphicsPath paramGraphicsPath, int paramInt)
  {
    throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
  }
  
  public void transformPoints(int paramInt1, int paramInt2, FloatPoint[] paramArrayOfFloatPoint)
  {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }
  
  public void transformPoints(int paramInt1, int paramInt2, IntPoint[] paramArrayOfIntPoint)
  {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }
  
  public void translateClip(int paramInt1, int paramInt2)
  {
    throw new NotImplementedException();
  }
  
  public void translateClip(float paramFloat1, float paramFloat2)
  {
    throw new NotImplementedException();
  }
  
  public void translateTransform(float paramFloat1, float paramFloat2)
  {
    // Mode 0 is the default.
    translateTransform(paramFloat1, paramFloat2, 0);
  }
  
  public void translateTransform(float paramFloat1, float paramFloat2, int paramInt)
  {
    if (paramInt == 1) {
      throw new NotImplementedException();
    }
    // Offsets are truncated toward zero in the record and in the tracked transform alike, so both
    // stay equal: 2.7, -1.2 becomes 2, -1.
    this.metafile.addRecord(new TranslateOp((int)paramFloat1, (int)paramFloat2));
    this.transform.translate((int)paramFloat1, (int)paramFloat2);
  }
  
  public Region getClip()
  {
    // The region is built by unioning every clip rectangle into an initially new Region.
    Region localRegion = new Region();
    Iterator localIterator = this.clipRegions.iterator();
    while (localIterator.hasNext()) {
      localRegion.union((IntRectangle)localIterator.next());
    }
    return localRegion;
  }
  
  public RectangleF2 getClipBounds()
  {
    // Starts from the first rectangle and unions the rest, so the list must hold at least one
    // rectangle. For 0,0,10,10 and 20,5,5,5 the bounds are 0,0,25,10.
    RectangleF2 localRectangleF2 = RectangleF2.fromIntRectangle(this.clipRegions.get_Item(0));
    for (int i = 1; i < this.clipRegions.size(); i++) {
      localRectangleF2 = RectangleF2.union(localRectangleF2, RectangleF2.fromIntRectangle(this.clipRegions.get_Item(i)));
    }
    return localRectangleF2;
  }
  
  public int getCompositingMode()
  {
    return this.compositingMode;
  }
  
  public void setCompositingMode(int paramInt)
  {
    // Only 0 and 1 are accepted; anything else throws ArgumentException and leaves the mode and
    // the metafile unchanged.
    if ((paramInt >= 0) && (paramInt <= 1))
    {
      this.compositingMode = paramInt;
      int i;
      // Mode 1 writes a SetLineJoinOp with 13, mode 0 writes one with 15.
      if (this.compositingMode == 1) {
        i = 13;
      } else {
        i = 15;
      }
      this.metafile.addRecord(new SetLineJoinOp((short)i));
      return;
    }
    throw new ArgumentException("invalid compositing mode");
  }
  
  public int getCompositingQuality()
  {
    return 0;
  }
  
  public void setCompositingQuality(int paramInt) {}
  
  public float getDpiX()
  {
    return this.metafile.getDpiX();
  }
  
  public float getDpiY()
  {
    return this.metafile.getDpiY();
  }
  
  public int getInterpolationMode()
  {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }
  
  public void setInterpolationMode(int paramInt)
  {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }
  
  public boolean isClipEmpty()
  {
    return false;
  }
  
  public boolean isVisibleClipEmpty()
  {
    return false;
  }
  
  public float getPageScale()
  {
    return 0.0F;
  }
  
  public void setPageScale(float paramFloat) {}
  
  public int getPageUnit()
  {
    return this.pageUnit;
  }
  
  public void setPageUnit(int paramInt)
  {
    // Only 0 is rejected; any other value is stored without further checks.
    if (paramInt == 0) {
      throw new ArgumentException("Bad argument", "value");
    }
    this.pageUnit = paramInt;
  }
  
  public int getPixelOffsetMode()
  {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }
  
  public void setPixelOffsetMode(int paramInt)
  {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }
  
  public IntPoint getRenderingOrigin()
  {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }
  
  public void setRenderingOrigin(IntPoint paramIntPoint)
  {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }
  
  public int getSmoothingMode()
  {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }
  
  public void setSmoothingMode(int paramInt)
  {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }
  
  public int getTextContrast()
  {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }
  
  public void setTextContrast(int paramInt)
  {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }
  
  public int getTextRenderingHint()
  {
    return 0;
  }
  
  public void setTextRenderingHint(int paramInt) {}
  
  public Matrix2 getTransform()
  {
    // Wraps the tracked transform, which holds only the translate and scale steps written through
    // this class.
    return Matrix2.fromAffineTransform(this.transform);
  }
  
  public void setTransform(Matrix2 paramMatrix2)
  {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }
  
  public RectangleF2 getVisibleClipBounds()
  {
    // Computed exactly like getClipBounds: the union of all clip rectangles, starting from the
    // first.
    RectangleF2 localRectangleF2 = RectangleF2.fromIntRectangle(this.clipRegions.get_Item(0));
    for (int i = 1; i < this.clipRegions.size(); i++) {
      localRectangleF2 = RectangleF2.union(localRectangleF2, RectangleF2.fromIntRectangle(this.clipRegions.get_Item(i)));
    }
    return localRectangleF2;
  }
  
  public void drawBitmap(BitmapImage2 paramBitmapImage2, FloatPoint[] paramArrayOfFloatPoint, Renderer.ImageResultTask paramImageResultTask) {}
  
  public void drawBitmap(BitmapImage2 paramBitmapImage2, IntPoint[] paramArrayOfIntPoint, Renderer.ImageResultTask paramImageResultTask) {}
  
  public void drawBitmap(BitmapImage2 paramBitmapImage2, IntPoint paramIntPoint, Renderer.ImageResultTask paramImageResultTask) {}
  
  public void drawBitmap(BitmapImage2 paramBitmapImage2, FloatPoint paramFloatPoint, Renderer.ImageResultTask paramImageResultTask) {}
  
  public void drawBitmap(BitmapImage2 paramBitmapImage2, IntRectangle paramIntRectangle, Renderer.ImageResultTask paramImageResultTask) {}
  
  public void drawBitmap(BitmapImage2 paramBitmapImage2, RectangleF2 paramRectangleF2, Renderer.ImageResultTask paramImageResultTask) {}
  
  public void drawBitmap(BitmapImage2 paramBitmapImage2, IntPoint paramIntPoint, IntRectangle paramIntRectangle, int paramInt, Renderer.ImageResultTask paramImageResultTask) {}
  
  public void drawBitmap(BitmapImage2 paramBitmapImage2, FloatPoint paramFloatPoint, RectangleF2 paramRectangleF2, int paramInt, Renderer.ImageResultTask paramImageResultTask) {}
  
  public void drawBitmap(BitmapImage2 paramBitmapImage2, IntPoint[] paramArrayOfIntPoint, IntRectangle paramIntRectangle, int paramInt, Renderer.ImageResultTask paramImageResultTask) {}
  
  public void drawBitmap(BitmapImage2 paramBitmapImage2, FloatPoint[] paramArrayOfFloatPoint, RectangleF2 paramRectangleF2, int paramInt, Renderer.ImageResultTask paramImageResultTask) {}
  
  public void drawBitmap(BitmapImage2 paramBitmapImage2, IntRectangle paramIntRectangle1, IntRectangle paramIntRectangle2, int paramInt, Renderer.ImageResultTask paramImageResultTask) {}
  
  public void drawBitmap(BitmapImage2 paramBitmapImage2, RectangleF2 paramRectangleF21, RectangleF2 paramRectangleF22, int paramInt, Renderer.ImageResultTask paramImageResultTask) {}
  
  public Graphics2D getGraphics2D()
  {
    return null;
  }
  
  public void drawImage(ImageBase paramImageBase, Matrix2 paramMatrix2)
  {
    throw new NotSupportedException();
  }
  
  public Shape getClipShape()
  {
    throw new NotImplementedException();
  }
  
  public void drawPathOutline(Pen paramPen, GraphicsPath paramGraphicsPath) {}
  
  private void addArcRecord(TextureBrushOp paramTextureBrushOp, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    // Stroke routines share one shape: pen op, push, shape record, pop, so each shape sits inside
    // its own state bracket.
    this.metafile.addRecord(paramTextureBrushOp);
    pushState();
    Rectangle localRectangle = new Rectangle(paramInt1, paramInt2, paramInt3, paramInt4);
    // The two arc end points come from the bounding box and the start and sweep angles; see
    // computeArcPoints.
    Point[] arrayOfPoint = computeArcPoints(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);
    this.metafile.addRecord(new ArcRecord(localRectangle, arrayOfPoint[0], arrayOfPoint[1]));
    popState();
  }
  
  private void addEllipseRecord(TextureBrushOp paramTextureBrushOp, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.metafile.addRecord(paramTextureBrushOp);
    pushState();
    this.metafile.addRecord(new EllipseRecord(new Rectangle(paramInt1, paramInt2, paramInt3, paramInt4)));
    popState();
  }
  
  private void fillEllipseRecord(PatternBrushOp paramPatternBrushOp, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Fill routines write the brush op and push, set the color, reuse the stroke routine with the
    // brush's TextureBrushOp, then reset the color, pop and write the closing brush.
    this.metafile.addRecord(paramPatternBrushOp);
    pushState();
    // A null color writes nothing here, and the stroke that follows runs without the
    // background-mode and pen-color records.
    setBrushColor(paramPatternBrushOp.getColor());
    addEllipseRecord(paramPatternBrushOp.getBrush(), paramInt1, paramInt2, paramInt3, paramInt4);
    // Must come before popState so the background-mode reset sits inside the outer state bracket.
    endBrushRecord();
    popState();
    // Runs after endBrushRecord has put the remembered color back to white, so the closing brush
    // is built from white.
    endFillRecord();
  }
  
  private void drawPathRecord(TextureBrushOp paramTextureBrushOp, GraphicsPath paramGraphicsPath)
  {
    // Flattening is done on a deep clone, so the path passed in keeps its curves.
    GraphicsPath localGraphicsPath = (GraphicsPath)paramGraphicsPath.deepClone();
    // Flattening uses 25.0F as its argument; when it reports false nothing is written, not even
    // the pen op or the state push.
    if (!localGraphicsPath.getPath().flattenPath(null, 25.0F)) {
      return;
    }
    this.metafile.addRecord(paramTextureBrushOp);
    pushState();
    FloatPoint[] arrayOfFloatPoint = localGraphicsPath.getPoints();
    Point[] arrayOfPoint = new Point[arrayOfFloatPoint.length];
    for (int i = 0; i < arrayOfFloatPoint.length; i++) {
      // Flattened points are truncated toward zero, so 3.8, -2.6 becomes 3, -2.
      arrayOfPoint[i] = new Point((int)arrayOfFloatPoint[i].getX(), (int)arrayOfFloatPoint[i].getY());
    }
    // The whole flattened path becomes one polyline record.
    this.metafile.addRecord(new PolylineRecord(arrayOfPoint));
    popState();
  }
  
  private void fillPathRecord(PatternBrushOp paramPatternBrushOp, GraphicsPath paramGraphicsPath)
  {
    GraphicsPath localGraphicsPath = (GraphicsPath)paramGraphicsPath.deepClone();
    localGraphicsPath.closeLastFigure();
    this.metafile.addRecord(paramPatternBrushOp);
    pushState();
    setBrushColor(paramPatternBrushOp.getColor());
    drawPathRecord(paramPatternBrushOp.getBrush(), paramGraphicsPath);
    endBrushRecord();
    popState();
    endFillRecord();
  }
  
  private void addPieRecord(TextureBrushOp paramTextureBrushOp, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6)
  {
    this.metafile.addRecord(paramTextureBrushOp);
    pushState();
    // The rectangle is truncated, but the angles passed on stay floating point.
    Rectangle localRectangle = new Rectangle((int)paramFloat1, (int)paramFloat2, (int)paramFloat3, (int)paramFloat4);
    Point[] arrayOfPoint = computeArcPoints(paramFloat1, paramFloat2, paramFloat3, paramFloat4, paramFloat5, paramFloat6);
    this.metafile.addRecord(new PieRecord(localRectangle, arrayOfPoint[0], arrayOfPoint[1]));
    popState();
  }
  
  private void fillPieRecord(PatternBrushOp paramPatternBrushOp, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6)
  {
    this.metafile.addRecord(paramPatternBrushOp);
    pushState();
    setBrushColor(paramPatternBrushOp.getColor());
    addPieRecord(paramPatternBrushOp.getBrush(), paramFloat1, paramFloat2, paramFloat3, paramFloat4, paramFloat5, paramFloat6);
    endBrushRecord();
    popState();
    endFillRecord();
  }
  
  private void addPolygonRecord(TextureBrushOp paramTextureBrushOp, Point[] paramArrayOfPoint)
  {
    this.metafile.addRecord(paramTextureBrushOp);
    pushState();
    this.metafile.addRecord(new PolygonRecord(paramArrayOfPoint));
    popState();
  }
  
  private void fillPolygonRecord(PatternBrushOp paramPatternBrushOp, Point[] paramArrayOfPoint)
  {
    this.metafile.addRecord(paramPatternBrushOp);
    pushState();
    setBrushColor(paramPatternBrushOp.getColor());
    addPolygonRecord(paramPatternBrushOp.getBrush(), paramArrayOfPoint);
    endBrushRecord();
    popState();
    endFillRecord();
  }
  
  private void fillPolygonWithCap(PatternBrushOp paramPatternBrushOp, Point[] paramArrayOfPoint, int paramInt)
  {
    // Mode 0 writes a FillModeOp with 1, mode 1 one with 2; any other mode writes no fill-mode
    // record and keeps whatever was set before.
    if (paramInt == 0) {
      this.metafile.addRecord(new FillModeOp((short)1));
    } else if (paramInt == 1) {
      this.metafile.addRecord(new FillModeOp((short)2));
    }
    // The fill-mode record precedes the brush op, so it applies to the whole polygon fill.
    fillPolygonRecord(paramPatternBrushOp, paramArrayOfPoint);
    endFillRecord();
  }
  
  private void addPolylineRecord(TextureBrushOp paramTextureBrushOp, Point[] paramArrayOfPoint)
  {
    // A polyline needs a start point and at least one more point; shorter arrays throw before
    // anything is written.
    if (paramArrayOfPoint.length < 2) {
      throw new ArgumentException("Need more points");
    }
    this.metafile.addRecord(paramTextureBrushOp);
    pushState();
    // The first point becomes a move record and each later point a line record, so three points
    // give one move and two lines.
    this.metafile.addRecord(new MoveToOp(paramArrayOfPoint[0].x, paramArrayOfPoint[0].y));
    for (int i = 1; i < paramArrayOfPoint.length; i++) {
      this.metafile.addRecord(new LineToRecord(paramArrayOfPoint[i].x, paramArrayOfPoint[i].y));
    }
    popState();
  }
  
  private void addRectangleRecords(TextureBrushOp paramTextureBrushOp, Rectangle[] paramArrayOfRectangle)
  {
    this.metafile.addRecord(paramTextureBrushOp);
    pushState();
    // Each rectangle gets its own record, all inside one push/pop pair; an empty array writes only
    // the op and the bracket.
    for (Rectangle localRectangle : paramArrayOfRectangle) {
      this.metafile.addRecord(new RectangleRecord(localRectangle));
    }
    popState();
  }
  
  private void fillRectangleRecords(PatternBrushOp paramPatternBrushOp, Rectangle[] paramArrayOfRectangle)
  {
    this.metafile.addRecord(paramPatternBrushOp);
    pushState();
    setBrushColor(paramPatternBrushOp.getColor());
    addRectangleRecords(paramPatternBrushOp.getBrush(), paramArrayOfRectangle);
    endBrushRecord();
    popState();
    endFillRecord();
  }
  
  private Rectangle[] toRectangles(IntRectangle[] paramArrayOfIntRectangle)
  {
    Rectangle[] arrayOfRectangle = new Rectangle[paramArrayOfIntRectangle.length];
    for (int i = 0; i < paramArrayOfIntRectangle.length; i++) {
      // Each IntRectangle is converted through IntRectangle.toAwtRectangle.
      arrayOfRectangle[i] = IntRectangle.toAwtRectangle(paramArrayOfIntRectangle[i]);
    }
    return arrayOfRectangle;
  }
  
  private Rectangle[] toRectanglesF(RectangleF2[] paramArrayOfRectangleF2)
  {
    Rectangle[] arrayOfRectangle = new Rectangle[paramArrayOfRectangleF2.length];
    for (int i = 0; i < paramArrayOfRectangleF2.length; i++) {
      // Components are truncated toward zero, so 1.9, 2.9, 10.5, 4.4 becomes 1, 2, 10, 4.
      arrayOfRectangle[i] = new Rectangle((int)paramArrayOfRectangleF2[i].getX(), (int)paramArrayOfRectangleF2[i].getY(), (int)paramArrayOfRectangleF2[i].getWidth(), (int)paramArrayOfRectangleF2[i].getHeight());
    }
    return arrayOfRectangle;
  }
  
  private Point[] computeArcPoints(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6)
  {
    // The center is the middle of the bounding box.
    float f1 = paramFloat1 + paramFloat3 / 2.0F;
    double d1 = paramFloat2 + paramFloat4 / 2.0F;
    // The radius is half the smaller side, so a 100 by 40 box gives radius 20 and the end points
    // lie on a circle, not on the ellipse.
    double d2 = Math.min(paramFloat3 / 2.0F, paramFloat4 / 2.0F);
    float f2;
    float f3;
    // A negative sweep puts the start angle first, a positive or zero one puts the end angle
    // first, so the returned order depends on the sweep direction.
    if (paramFloat6 < 0.0F)
    {
      f2 = paramFloat5;
      f3 = paramFloat5 + paramFloat6;
    }
    else
    {
      f2 = paramFloat5 + paramFloat6;
      f3 = paramFloat5;
    }
    // Degrees are converted to radians and the coordinates truncated. For box 0,0,100,100, start 0
    // and sweep 90: center 50,50, radius 50, first point at 90 degrees gives 50,100 and the second
    // at 0 degrees gives 100,50.
    Point localPoint1 = new Point((int)(f1 + d2 * Math.cos(f2 * 3.141592653589793D / 180.0D)), (int)(d1 + d2 * Math.sin(f2 * 3.141592653589793D / 180.0D)));
    Point localPoint2 = new Point((int)(f1 + d2 * Math.cos(f3 * 3.141592653589793D / 180.0D)), (int)(d1 + d2 * Math.sin(f3 * 3.141592653589793D / 180.0D)));
    Point[] arrayOfPoint = { localPoint1, localPoint2 };
    return arrayOfPoint;
  }
  
  private Point[] toPoints(IntPoint[] paramArrayOfIntPoint)
  {
    Point[] arrayOfPoint = new Point[paramArrayOfIntPoint.length];
    for (int i = 0; i < paramArrayOfIntPoint.length; i++) {
      // Each IntPoint is converted through IntPoint.toAwtPoint.
      arrayOfPoint[i] = IntPoint.toAwtPoint(paramArrayOfIntPoint[i]);
    }
    return arrayOfPoint;
  }
  
  private Point[] toPointsF(FloatPoint[] paramArrayOfFloatPoint)
  {
    Point[] arrayOfPoint = new Point[paramArrayOfFloatPoint.length];
    for (int i = 0; i < paramArrayOfFloatPoint.length; i++) {
      // Coordinates are truncated toward zero, so 2.9, -1.5 becomes 2, -1.
      arrayOfPoint[i] = new Point((int)paramArrayOfFloatPoint[i].getX(), (int)paramArrayOfFloatPoint[i].getY());
    }
    return arrayOfPoint;
  }
  
  private void pushState()
  {
    // Writes the current depth, then raises it: at depth 3 the record carries 3 and the depth
    // becomes 4.
    this.metafile.addRecord(new SetBrushOp(this.saveDepth++));
  }
  
  private void popState()
  {
    // Lowers the depth first, then writes it, so a pop after a push from depth 3 writes 3 again
    // and pairs with that push.
    this.metafile.addRecord(new InsertOp(--this.saveDepth));
  }
  
  private void setBrushColor(Color paramColor)
  {
    // A null color leaves the remembered color and the background mode as they were.
    if (paramColor != null)
    {
      // The background-mode record precedes the pen color so both are in effect for the outline
      // that follows.
      this.metafile.addRecord(new BackgroundModeOp((short)2));
      this.metafile.addRecord(new SetPenColorOp(paramColor));
      this.color = paramColor;
    }
  }
  
  private void endBrushRecord()
  {
    // Writes background mode 1, the counterpart of the 2 written by setBrushColor, and forgets the
    // fill color.
    this.metafile.addRecord(new BackgroundModeOp((short)1));
    this.color = Color.WHITE;
  }
  
  private void endFillRecord()
  {
    // Builds a brush from the remembered color and writes it, then pushes a state.
    this.metafile.addRecord(new PatternBrushOp(new BrushData(this.color)));
    pushState();
  }
  
  private Color2 colorOf(Brush2 paramBrush2)
  {
    // Only solid and gradient brushes supply a color; any other brush, including null, yields
    // Color2.getDefault().
    Color2 localColor2 = Color2.getDefault();
    if ((paramBrush2 instanceof SolidBrush2)) {
      localColor2 = ((SolidBrush2)paramBrush2).getColor();
    } else if ((paramBrush2 instanceof GradientBrush)) {
      localColor2 = ((GradientBrush)paramBrush2).getColor();
    }
    return localColor2;
  }
  
  // Removes the rectangle from every region rectangle, splitting an overlapped one into up to eight surrounding pieces
  private ItemList<IntRectangle> subtractRegion(IntRectangle paramIntRectangle, ItemList<IntRectangle> paramItemList)
  {
    ItemList localItemList = new ItemList();
    Iterator localIterator = paramItemList.iterator();
    while (localIterator.hasNext())
    {
      IntRectangle localIntRectangle1 = (IntRectangle)localIterator.next();
      // The intersection is computed on a copy because intersect changes the rectangle it is
      // called on, and the original is still needed for the edges below.
      IntRectangle localIntRectangle2 = localIntRectangle1.copy();
      localIntRectangle2.intersect(paramIntRectangle);
      // A rectangle the cut does not touch is kept whole.
      if (!localIntRectangle2.isEmpty())
      {
        // Nine cells around the overlap minus the overlap itself. For 0,0,10,10 minus 3,3,4,4 the
        // pieces start with 0,0,3,3, 3,0,4,3 and 7,0,3,3 across the top.
        IntRectangle[] arrayOfIntRectangle = { new IntRectangle(localIntRectangle1.getLeft(), localIntRectangle1.getTop(), localIntRectangle2.getLeft() - localIntRectangle1.getLeft(), localIntRectangle2.getTop() - localIntRectangle1.getTop()), new IntRectangle(localIntRectangle2.getLeft(), localIntRectangle1.getTop(), localIntRectangle2.getWidth(), localIntRectangle2.getTop() - localIntRectangle1.getTop()), new IntRectangle(localIntRectangle2.getRight(), localIntRectangle1.getTop(), localIntRectangle1.getRight() - localIntRectangle2.getRight(), localIntRectangle2.getTop() - localIntRectangle1.getTop()), new IntRectangle(localIntRectangle1.getLeft(), localIntRectangle2.getTop(), localIntRectangle2.getLeft() - localIntRectangle1.getLeft(), localIntRectangle2.getHeight()), new IntRectangle(localIntRectangle2.getRight(), localIntRectangle2.getTop(), localIntRectangle1.getRight() - localIntRectangle2.getRight(), localIntRectangle2.getHeight()), new IntRectangle(localIntRectangle1.getLeft(), localIntRectangle2.getBottom(), localIntRectangle2.getLeft() - localIntRectangle1.getLeft(), localIntRectangle1.getBottom() - localIntRectangle2.getBottom()), new IntRectangle(localIntRectangle2.getLeft(), localIntRectangle2.getBottom(), localIntRectangle2.getWidth(), localIntRectangle1.getBottom() - localIntRectangle2.getBottom()), new IntRectangle(localIntRectangle2.getRight(), localIntRectangle2.getBottom(), localIntRectangle1.getRight() - localIntRectangle2.getRight(), localIntRectangle1.getBottom() - localIntRectangle2.getBottom()) };
        IntRectangle[] arrayOfIntRectangle1 = arrayOfIntRectangle;
        int i = arrayOfIntRectangle.length;
        for (int j = 0; j < i; j++)
        {
          IntRectangle localIntRectangle3 = arrayOfIntRectangle1[j];
          // Pieces of zero or negative size, which appear when the overlap touches an edge, are
          // dropped.
          if ((localIntRectangle3.getWidth() > 0) && (localIntRectangle3.getHeight() > 0)) {
            addNonOverlapping(localItemList, localIntRectangle3);
          }
        }
      }
      else
      {
        // Untouched rectangles go through the same overlap check as the pieces, so they too are
        // dropped if they overlap something already kept.
        addNonOverlapping(localItemList, localIntRectangle1);
      }
    }
    return localItemList;
  }
  
  private static void addNonOverlapping(ItemList<IntRectangle> paramItemList, IntRectangle paramIntRectangle)
  {
    // A rectangle is added only if it overlaps none already in the list; an overlapping one is
    // dropped whole rather than trimmed, so earlier entries take precedence.
    boolean bool = false;
    Iterator localIterator = paramItemList.iterator();
    while (localIterator.hasNext())
    {
      IntRectangle localIntRectangle = (IntRectangle)localIterator.next();
      if (localIntRectangle.intersects(paramIntRectangle))
      {
        bool = true;
        break;
      }
    }
    if (!bool) {
      paramItemList.addItem(paramIntRectangle);
    }
  }
}
