/*
 * Records drawing calls as metafile records appended to a MetafileImage instead of painting
 * pixels. The public draw and fill methods truncate coordinates to ints and funnel into private
 * writers, each of which emits a style record, a push marker, the geometry records and a matching
 * pop marker. Fill methods also switch a fill color on before the geometry and reset it
 * afterwards. Translate and scale calls both emit records and update an AffineTransform kept
 * alongside them, while a depth counter numbers the push and pop markers. Image drawing converts
 * source rectangles from their unit into the current map mode, and Graphics features this target
 * cannot express throw NotSupportedException or are silently ignored.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.drawing2d.ColoredBrush;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.RenderState;
import com.belvovio.viewer.internal.metafile2.MetafileImage;
import com.belvovio.viewer.internal.metafile2.TransformLevels;
import com.belvovio.viewer.internal.c.a.n.internal.segment.ClipRegion;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.segment.PenData;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.GreetingLineField;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.Shading;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.RelEllipticalArc;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.ContainerRecord;
import com.belvovio.viewer.internal.c.a.n.internal.segment.PenRecord;
import com.belvovio.viewer.internal.c.a.n.internal.segment.ShortIndexRecord;
import com.belvovio.viewer.internal.c.a.n.internal.segment.TextModeRecord;
import com.belvovio.viewer.internal.c.a.n.internal.segment.ColorBrushRecord;
import com.belvovio.viewer.internal.c.a.n.internal.segment.PointPairRecord;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.MoveToRecord;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.TranslateRecord;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.ItemList2;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.Adjustments;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.GroupContainer;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.Container3;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.Formula;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.StartNode;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.CellRef;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.PolylineRecord;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.PolygonRecord;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.PointD;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.records.RecordList;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.ported.imaging.dotnet.internal.units.UnitConverter;
import com.belvovio.viewer.internal.ported.imaging.dotnet.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Iterator;

class WmfRenderer extends PathOperation {
  /**
   * Destination for every record this renderer produces; records are only ever appended, in call
   * order.
   */
  private MetafileImage output;
  /**
   * Holds 0 or 1 only, as enforced by setCompositingMode; getFillRule reports it back.
   */
  private int compositingMode = 0;
  /**
   * Mirrors the translate and scale records written to output, so getFont and resetTransform can
   * read the accumulated transform without parsing records.
   */
  private AffineTransform transform = new AffineTransform();
  /**
   * Unit that drawImage converts source rectangles into; setMapMode rejects 0 but accepts any
   * other value.
   */
  private int mapMode = 2;
  /**
   * Starts with one rectangle covering the whole metafile; getPen unions every entry into a
   * Region.
   */
  private List<IntRectangle> clipRects = new List<IntRectangle>();
  /**
   * Next level number for pushState; incremented on push and decremented on pop.
   */
  private int stateDepth = 0;

  private int lastIndex = -1;
  /**
   * Fill color most recently switched on by setFillColor, or white after resetColor;
   * emitColorState builds its pen from it.
   */
  private Color color = Color.WHITE;

  /**
   * The metafile must be non-null, since its size is read here to seed the initial clip rectangle.
   */
  public WmfRenderer(MetafileImage metafile) {
    output = metafile;
    clipRects.add(new IntRectangle(0, 0, metafile.getWidth(), metafile.getHeight()));
  }

  @Override
  public void dispose() {
  }

  @Override
  public void clear(ArgbColor argbColor) {
    // Pads the fill one unit up and left of the origin, so with a 200 by 100 metafile the
    // rectangle runs from (-1,-1) with size 201 by 101, covering every edge pixel.
    fillRectangle(new ArcTo(argbColor), -1, -1, this.output.getWidth() + 1, this.output.getHeight() + 1);
  }

  @Override
  public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle,
                float sweepAngle) {
    // All arguments, angles included, are truncated toward zero, so a start angle of 45.9 is
    // written as 45.
    writeArc(new Shading(pen), (int) x, (int) y, (int) width, (int) height, (int) startAngle, (int) sweepAngle);
  }

  @Override
  public void drawCurve(Pen pen, IntPoint[] points) {
    drawCurve(pen, points, 0.5f);
  }

  @Override
  public void drawCurve(Pen pen, FloatPoint[] points) {
    drawCurve(pen, points, 0.5f);
  }

  public void drawCurve(Pen pen, FloatPoint[] points, float tension) {
    if (points == null)
      throw new ArgumentNullException("Value 'points' cannot be null");

    // With offset 0, the segment count is one less than the point count, so four points give three
    // curve segments; null arrays are rejected before any record is written.
    drawCurve(pen, points, 0, points.length - 1, tension);
  }

  public void drawCurve(Pen pen, IntPoint[] points, float tension) {
    if (points == null)
      throw new ArgumentNullException("Value 'points' cannot be null");

    drawCurve(pen, points, 0, points.length - 1, tension);
  }

  public void drawCurve(Pen pen, IntPoint[] points, int offset, int numberOfSegments,
                float tension) {
    GraphicsPath path = new GraphicsPath();
    // The curve is built in a fresh path and then handed to drawPath, so it is flattened and
    // written as a polygon like any other path.
    path.addCurve(points, offset, numberOfSegments, tension);
    drawPath(pen, path);
  }

  public void drawCurve(Pen pen, FloatPoint[] points, int offset,
                int numberOfSegments, float tension) {
    GraphicsPath path = new GraphicsPath();
    path.addCurve(points, offset, numberOfSegments, tension);
    drawPath(pen, path);
  }

  @Override
  public void drawImage(RasterImage2 image, IntPoint point) {
    drawImage(image, point.getX(), point.getY());
  }

  @Override
  public void drawImage(RasterImage2 image, FloatPoint point) {
    drawImage(image, point.getX(), point.getY());
  }

  @Override
  public void drawImage(RasterImage2 image, Rectangle2 point) {
    drawImage(image, point.getX(), point.getY(), point.getWidth(), point.getHeight());
  }

  @Override
  public void drawImage(RasterImage2 image, int x, int y) {
    drawImage(image, x, y, image.getWidth(), image.getHeight());
  }

  @Override
  public void drawImage(RasterImage2 image, float x, float y) {
    drawImage(image, (int) x, (int) y);
  }

  @Override
  public void drawImage(RasterImage2 image, IntRectangle destRect, IntRectangle srcRect,
                int srcUnit) {
    drawImage(image, Rectangle2.fromRectangle(destRect), Rectangle2.fromRectangle(srcRect), srcUnit);
  }

  @Override
  public void drawImage(RasterImage2 image, Rectangle2 destRect, Rectangle2 srcRect,
                int srcUnit) {
    Rectangle2 src = srcRect;
    // Conversion runs only when the units differ; otherwise the caller's rectangle is used
    // unchanged.
    if (srcUnit != getMapMode()) {
      src = new Rectangle2(UnitConverter.convert(
          srcUnit, getMapMode(), srcRect.getX()),
          UnitConverter.convert(
              srcUnit, getMapMode(), srcRect.getY()),
          UnitConverter.convert(
              srcUnit, getMapMode(), srcRect.getWidth()),
          UnitConverter.convert(
              srcUnit, getMapMode(), srcRect.getHeight())
      );
    }

    int x = Math.round(src.getX());
    int y = Math.round(src.getY());
    int width = Math.round(src.getWidth());
    int height = Math.round(src.getHeight());
    // Clamps the size so the source stays inside the image; for example, x 5 with width 100 in an
    // 80-pixel image leaves width 75.
    if (x + width > image.getWidth()) {
      width = image.getWidth() - x;
    }
    if (y + height > image.getHeight()) {
      height = image.getHeight() - y;
    }

    // flip the source rectangle vertically
    y = image.getHeight() - (y + height);

    // By this point y counts from the bottom edge: with image height 100, source y 10 and height
    // 30, y becomes 60. The destination rectangle is truncated to ints.
    PointD bip = new PointD(
        new ClipRegion((BufferedImage) image.getNativeImage().getImage(), true, null),
        new Rectangle(x, y, width, height),
        new Rectangle((int) destRect.getX(), (int) destRect.getY(),
            (int) destRect.getWidth(), (int) destRect.getHeight()));
    output.add(bip);
  }

  @Override
  public void drawImage(RasterImage2 image, FloatPoint[] destPoints, Rectangle2 srcRect,
                int srcUnit, TransformLevels attributes) {
    throw new NotImplementedException();
  }

  @Override
  public void drawImage(RasterImage2 image, int x, int y, int width, int height) {
    // Uses the whole image as the source and passes the current map mode as its unit, so no
    // conversion happens.
    drawImage(image, new IntRectangle(x, y, width, height),
        new IntRectangle(0, 0, image.getWidth(), image.getHeight()),
        getMapMode());
  }

  public void drawImage(RasterImage2 image, float x, float y, float width,
                float height) {
    drawImage(image, (int) x, (int) y, (int) width, (int) height);
  }

  @Override
  public void drawImageUnscaled(RasterImage2 image, int x, int y) {
    drawImageUnscaled(image, x, y, image.getWidth(), image.getHeight());
  }

  public void drawImageUnscaled(RasterImage2 image, int x, int y, int width, int height) {
    // Passes the whole image as the source without the vertical flip and clamping done in the
    // rectangle-based drawImage; the destination takes the given width and height.
    PointD bip = new PointD(
        new ClipRegion((BufferedImage) image.getNativeImage().getImage(), true, null),
        new Rectangle(0, 0, image.getWidth(), image.getHeight()),
        new Rectangle(x, y, width, height));
    output.add(bip);
  }

  public void drawLine(Pen pen, int x0, int y0, int x1, int y1) {
    Point[] points = new Point[] {
        new Point(x0, y0), new Point(x1, y1)};
    writeLines(new Shading(pen), points);
  }

  @Override
  public void drawLine(Pen pen, float x0, float y0, float x1, float y1) {
    drawLine(pen, (int) x0, (int) y0, (int) x1, (int) y1);
  }

  @Override
  public void drawLines(Pen pen, FloatPoint[] points) {
    // Float points are truncated to ints, and writeLines throws ArgumentException when fewer than
    // two points are given.
    writeLines(new Shading(pen), toPoints(points));
  }

  @Override
  public void drawPath(Pen pen, GraphicsPath path) {
    writePath(new Shading(pen), path);
  }

  @Override
  public void drawString(String s, PortableFont font, PaintBase brush, FloatPoint origin,
                StringFormat2 format) {
    // The font record is written before the state push, so it stays in effect after popState.
    Point2 lf = new Point2(font.getLogFont());
    GreetingLineField f =
        new GreetingLineField(lf);

    this.output.add(f);

    pushState();
    // The brush is reduced to one color by resolveSource; any brush that is not an ArcTo or
    // ColoredBrush falls back to the button shadow color.
    this.output.add(
        new ColorBrushRecord(ArgbColor.copyOf(resolveSource(brush))));
    // A text mode record is emitted only when a format is supplied; with null, whatever mode was
    // set earlier applies.
    if (format != null) {
      this.output.add(new TextModeRecord(format));
    }
    // The string is encoded with the platform default encoding and placed at the origin truncated
    // to ints.
    this.output.add(
        new RecordList(new ItemList2(
            s, Encodings.resolve(Encodings.getDefault()),
            new Point((int) origin.getX(), (int) origin.getY()))));
    popState();
  }

  @Override
  public RenderState getStringFormat() {
    // No render state is tracked here, so callers always get null, and setRenderState below
    // discards its argument.
    return null;
  }

  @Override
  public void setRenderState(RenderState state) {
  }

  @Override
  public void fillEllipse(PaintBase brush, float x, float y, float width,
                float height) {
    fillRect(brush, (int) x, (int) y, (int) width, (int) height);
  }

  public void fillRect(PaintBase brush,
                       int x, int y, int width, int height) {
    // PenRecord.create turns the brush into a pen record that supplies both the fill color and the
    // shading command used by the private fill writers.
    PenRecord pen = PenRecord.create(brush);
    fillRectWithBrush(pen, x, y, width, height);
  }

  @Override
  public void fillPath(PaintBase brush, GraphicsPath path) {
    PenRecord pen = PenRecord.create(brush);
    fillPathRecord(pen, path);
  }

  @Override
  public void fillPolygon(PaintBase brush, FloatPoint[] points) {
    PenRecord pen = PenRecord.create(brush);
    fillPolygonRecord(pen, toPoints(points));
  }

  @Override
  public void fillRectangle(PaintBase brush, Rectangle2 rect) {
    fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  @Override
  public void fillRectangle(PaintBase brush, IntRectangle rect) {
    fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  @Override
  public void fillRectangle(PaintBase brush, int x, int y, int width,
                int height) {
    PenRecord pen = PenRecord.create(brush);
    // A single rectangle is wrapped in an array so it goes through the same fillRectangles
    // sequence as a batch.
    fillRectangles(pen, new Rectangle[] {new Rectangle(x, y, width, height)});
  }

  @Override
  public void fillRectangle(PaintBase brush, float x, float y, float width,
                float height) {
    fillRectangle(brush, (int) x, (int) y, (int) width, (int) height);
  }

  @Override
  public SizeF2 measureString(String text, PortableFont font,
                              int maxChars, StringFormat2 format) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public SizeF2 measureString(String text, PortableFont font, FloatPoint origin,
                              StringFormat2 format) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public void multiplyTransform(Matrix2 matrix2) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public void multiplyTransform(Matrix2 matrix2, int order) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public void resetTransform() {
    // Undoes the translation first by emitting and applying its negation, with both values
    // truncated to ints.
    this.output.add(new TranslateRecord(
        (int) -transform.getTranslateX(),
        (int) -transform.getTranslateY()));
    transform.translate(
        (int) -transform.getTranslateX(),
        (int) -transform.getTranslateY());

    // The scale is then undone with reciprocals read after the translate step; a current scale of
    // 2 emits and applies 0.5, bringing the scale back to 1.
    this.output.add(new Container3(
        1f / (float) transform.getScaleX(),
        1f / (float) transform.getScaleY()));
    transform.scale(
        1f / (float) transform.getScaleX(),
        1f / (float) transform.getScaleY());
  }

  @Override
  public void setFlatness(float flatness) {
    throw new NotSupportedException("Operation is not supported by WMF");
  }

  @Override
  public void scaleBy(float sx, float sy) {
    scaleMode(sx, sy, 0);
  }

  @Override
  public void scaleMode(float scaleX, float scaleY, int order) {
    if (order == 1) {
      // Order 1 is refused; every other order value appends the scale, emitting the record before
      // updating the tracked transform.
      throw new NotImplementedException();
    }
    this.output.add(new Container3(scaleX, scaleY));
    transform.scale(scaleX, scaleY);
  }

  @Override
  public void setClip(Region path) {
    throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
  }

  @Override
  public void setClipMode(Region path, int combineMode) {
    throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
  }

  @Override
  public void translateBy(float dx, float dy) {
    translateMode(dx, dy, 0);
  }

  public void translateMode(float dx, float dy, int order) {
    if (order == 1) {
      throw new NotImplementedException();
    }
    // Offsets are truncated toward zero in both the record and the tracked transform, so 2.7 and
    // -2.7 become 2 and -2 and stay consistent with each other.
    this.output.add(new TranslateRecord((int) dx, (int) dy));
    transform.translate((int) dx, (int) dy);
  }

  @Override
  public Region getPen() {
    // Builds a fresh Region on each call, so changing the result does not affect clipRects.
    Region r = new Region();
    Iterator iterator = this.clipRects.iterator();
    while (iterator.hasNext()) {
      r.union((IntRectangle) iterator.next());
    }
    return r;
  }

  @Override
  public int getFillRule() {
    return this.compositingMode;
  }

  @Override
  public void setCompositingMode(int value) {
    // Only 0 and 1 are accepted; anything else throws before the field changes or a record is
    // written.
    if (value >= 0 && value <= 1) {
      this.compositingMode = value;
      // Value 0 maps to record code 15 and value 1 to code 13; the field keeps the caller's value,
      // not the code.
      int mode = 15;
      if (this.compositingMode == 1) {
        mode = 13;
      }

      this.output.add(new ShortIndexRecord((short) mode));
    } else {
      throw new ArgumentException("invalid compositing mode");
    }
  }

  @Override
  public int getAlpha() {
    return 0;
  }

  @Override
  public void setAlpha(int alpha) {
  }

  @Override
  public float getLineWidth() {
    return this.output.getLineWidth();
  }

  @Override
  public float getMiterLimit() {
    return this.output.getMiterLimit();
  }

  @Override
  public int getDashPhase() {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public void setDashPhase(int phase) {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public float getScale() {
    return 0;
  }

  @Override
  public void setScale(float pageScale) {
  }

  @Override
  public int getMapMode() {
    return mapMode;
  }

  @Override
  public void setMapMode(int value) {
    // Zero is the only value refused; the stored mode is later passed to UnitConverter.convert by
    // drawImage.
    if (value == 0) {
      throw new ArgumentException("Bad argument", "value");
    }
    mapMode = value;
  }

  @Override
  public int getHintMode() {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public void setHintMode(int mode) {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public IntPoint getBrush() {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public void setBrush(IntPoint point) {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public int getSmoothing() {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public void setSmoothing(int smoothing) {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public int getCompositing() {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public void setCompositing(int compositing) {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public int getInterpolation() {
    return 0;
  }

  @Override
  public void setInterpolation(int interpolation) {
  }

  @Override
  public Matrix2 getFont() {
    // Returns a Matrix2 snapshot of the transform built up by translateMode, scaleMode and
    // resetTransform.
    return Matrix2.fromAffineTransform(transform);
  }

  @Override
  public void setFont(Matrix2 matrix) {
    throw new NotSupportedException("Operation is not supported by WMF.");
  }

  @Override
  public Graphics2D getGraphics2D() {
    return null;
  }

  @Override
  public void drawImageWithMatrix(RasterImage2 image, Matrix2 matrix) {
    throw new NotSupportedException();
  }

  @Override
  public Shape getClip4() {
    throw new NotImplementedException();
  }

  @Override
  public Region getPath() {
    throw new NotImplementedException();
  }

  @Override
  public void setPath(Region path) {
    throw new NotImplementedException();
  }

  @Override
  public void clipShape(Shape s) {
  }

  @Override
  public SizeF2 measureStringLayout(String text, PortableFont font, int width,
                              StringFormat2 format) {
    return null;
  }

  @Override
  public void drawPathOutline(Pen pen, GraphicsPath path) {
  }

  private void writeArc(Shading command, int x, int y, int width,
                 int height, int startAngle,
                 int sweepAngle) {
    // The command is emitted before the push marker, so it lies outside the level that holds the
    // arc geometry.
    this.output.add(command);
    pushState();

    Rectangle rc = new Rectangle(x, y, width, height);
    Point[] lines = this.computeArcPoints(x, y, width, height, startAngle,
        sweepAngle);
    // The arc is written as its bounding rectangle plus the two endpoints from computeArcPoints,
    // with the point at the larger angle first.
    this.output.add(new Adjustments(rc, lines[0], lines[1]));

    popState();
  }

  private void writeBounds(Shading command, int x, int y, int width,
                 int height) {
    this.output.add(command);
    pushState();
    this.output.add(new ContainerRecord(new Rectangle(x, y, width, height)));
    popState();
  }

  private void fillRectWithBrush(PenRecord pen, int x, int y, int width, int height) {
    this.output.add(pen);

    pushState();
    // The fill color sits inside the pushed level, and resetColor runs before the pop, so the
    // switch is undone within the same level.
    setFillColor(pen.getColor());
    writeBounds(pen.getShading(), x, y, width, height);
    resetColor();
    popState();

    // After the pop, emitColorState writes a pen from the tracked color and opens one more state
    // level with no matching pop here.
    emitColorState();
  }

  private void writePath(Shading shading, GraphicsPath path) {
    // Works on a deep clone because flatten rewrites the path in place, which would otherwise
    // change the caller's path.
    path = (GraphicsPath) path.deepClone();
    // Nothing at all is emitted, not even the shading command, when flatten returns false.
    if (path.getPathData().flatten(null, 25.0F)) {
      this.output.add(shading);
      pushState();
      FloatPoint[] points = path.getPathPoints();
      Point[] pointsInt = new Point[points.length];
      for (int i = 0; i < points.length; i++) {
        // Flattened float points are truncated to ints; a closed or open path is written the same
        // way, as one polygon record.
        pointsInt[i] = new Point((int) points[i].getX(), (int) points[i].getY());
      }
      this.output.add(new PolygonRecord(pointsInt));
      popState();
    }
  }

  private void fillPathRecord(PenRecord pen, GraphicsPath path) {
    path = (GraphicsPath) path.deepClone();
    // Closes a clone so the filled outline returns to its start point without altering the
    // caller's path.
    path.close();

    this.output.add(pen);

    pushState();
    setFillColor(pen.getColor());
    writePath(pen.getShading(), path);
    resetColor();
    popState();

    emitColorState();
  }

  private void writePolyline(Shading command, Point[] points) {
    this.output.add(command);
    pushState();
    this.output.add(new PolylineRecord(points));
    popState();
  }

  private void fillPolygonRecord(PenRecord pen, Point[] points) {
    this.output.add(pen);

    pushState();
    setFillColor(pen.getColor());
    writePolyline(pen.getShading(), points);
    resetColor();
    popState();

    emitColorState();
  }

  private void writeLines(Shading command, Point[] points) {
    // Fewer than two points throw before anything is emitted, so the record stream stays untouched
    // on failure.
    if (points.length < 2) {
      throw new ArgumentException("Need more points");
    } else {
      this.output.add(command);
      pushState();
      // The first point becomes a move and each later point one line-to record, so three points
      // produce one move and two point records.
      this.output.add(new MoveToRecord(points[0].x, points[0].y));

      for (int i = 1; i < points.length; i++) {
        this.output.add(new PointPairRecord(points[i].x, points[i].y));
      }

      popState();
    }
  }

  private void writeRectangles(Shading command, Rectangle[] rects) {
    this.output.add(command);
    pushState();

    for (int i = 0; i < rects.length; i++) {
      // Each rectangle gets its own record in array order; an empty array still emits the command
      // and a push and pop pair.
      this.output.add(new GroupContainer(rects[i]));
    }

    popState();
  }

  private void fillRectangles(PenRecord pen, Rectangle[] rects) {
    this.output.add(pen);
    pushState();
    setFillColor(pen.getColor());
    writeRectangles(pen.getShading(), rects);
    resetColor();
    popState();
    emitColorState();
  }

  /**
   * Computes arc endpoints on a circle whose radius is half the smaller box side. For box
   * (0,0,100,50), start 0 and sweep 90, the center is (50,25) and the radius 25, giving (50,50)
   * first and (75,25) second.
   */
  private Point[] computeArcPoints(float x, float y, float width, float height, float startAngle, float sweepAngle) {
    Point[] points;
    float centerX = x + width / 2.0F;
    double centerY = y + height / 2.0F;
    double radius = Math.min(width / 2.0F, height / 2.0F);
    float reverseSign;
    float direction;
    // Either branch leaves the larger of the two boundary angles in reverseSign, so start 90 with
    // sweep -90 yields the same two points as start 0 with sweep 90.
    if (sweepAngle < 0.0F) {
      reverseSign = startAngle;
      direction = startAngle + sweepAngle;
    } else {
      reverseSign = startAngle + sweepAngle;
      direction = startAngle;
    }

    // Degrees are converted to radians here, and the results are truncated to ints, so a cosine of
    // 90 degrees that is slightly above zero still lands on the center x.
    Point start = new Point(
        (int) (centerX + radius * Math.cos(reverseSign * 3.141592653589793D / 180.0D)),
        (int) (centerY + radius * Math.sin(reverseSign * 3.141592653589793D / 180.0D)));

    Point end = new Point(
        (int) (centerX + radius * Math.cos(direction * 3.141592653589793D / 180.0D)),
        (int) (centerY + radius * Math.sin(direction * 3.141592653589793D / 180.0D)));

    points = new Point[]{start, end};
    return points;
  }

  private Point[] toPoints(FloatPoint[] points) {
    // Each coordinate is truncated toward zero, so -1.5 becomes -1 and 1.5 becomes 1.
    Point[] r = new Point[points.length];
    for (int i = 0; i < points.length; i++) {
      r[i] = new Point((int) points[i].getX(), (int) points[i].getY());
    }
    return r;
  }

  private void pushState() {
    // The record carries the depth before the increment, so the first push from depth 0 writes 0
    // and leaves the depth at 1.
    this.output.add(new Formula(this.stateDepth++));
  }

  private void popState() {
    // Decrementing before writing makes a pop carry the same number as its matching push, which
    // keeps nested levels paired by value.
    this.output.add(new RelEllipticalArc(--this.stateDepth));
  }

  private void setFillColor(Color color) {
    // A null color emits nothing and leaves the tracked color unchanged, but resetColor is still
    // called by the fill methods afterwards.
    if (color != null) {
      this.output.add(new CellRef((short) 2));
      this.output.add(new StartNode(color));
      this.color = color;
    }
  }

  private void resetColor() {
    // Always emits the reset selector and sets the tracked color back to white, whether or not a
    // fill color was switched on.
    this.output.add(new CellRef((short) 1));
    this.color = Color.WHITE;
  }

  private void emitColorState() {
    // The pen color comes from the tracked field rather than from the caller's brush.
    this.output.add(new PenRecord(new PenData(this.color)));
    pushState();
  }

  private ArgbColor resolveSource(PaintBase paintBase) {
    // The button shadow color is the fallback for null and for any brush type not matched below.
    ArgbColor source = ArgbColor.buttonShadow();
    if (paintBase instanceof ArcTo) {
      source = ((ArcTo) paintBase).getColor();
    } else if (paintBase instanceof ColoredBrush) {
      source = ((ColoredBrush) paintBase).getColor();
    }
    return source;
  }
}
