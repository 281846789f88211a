/*
 * Builds a tree of drawable nodes from a series of drawing calls and applies the transform of a
 * current graphics state to each shape it emits. initNodeTree must run before any drawing call: it
 * creates a root with one child, and ensureNodeReady later adds sibling nodes under that root, so
 * currentNode always has a parent. Shape calls turn their geometry into path figures and wrap them
 * in GraphicsPath2 nodes that carry either a pen or a brush, both looked up by an integer type.
 * Text and raster calls add their own elements. States are saved and restored by a caller-chosen
 * stack id, and takeRootNode hands out the finished tree and clears it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.ImageOptionsConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.PaintOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.PathConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.PhotoshopRegionConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CircularArc;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.BezierSmoothing;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GraphicsStateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records2.ItemReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderer.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.WmfImageReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.GdiPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GeometryConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.EmfImage;
import com.belvovio.viewer.internal.pd.internal.objects.HeaderObject;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ComponentTable;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.EncodedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PictureSource;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RangeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RawImageData;
import com.belvovio.viewer.internal.wmf2.WmfImage;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ProgressListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF;

public class DrawingContext {
  /**
   * Shared default alignment options: drawTextBlock falls back to them when given null, and
   * drawTextLine uses them on every call.
   */
  private static final ImageHeader defaultTextOptions = new ImageHeader();
  private HeaderObject header;
  /**
   * Lookup table keyed by the int type argument of the draw methods: getDictionary supplies pen
   * options for stroked shapes and getArray supplies brush data for non-solid fills.
   */
  private final ObjectRegistry clipStack = new ObjectRegistry();
  /**
   * Saved states keyed by the caller's stack id rather than by push order, so restoreState returns
   * whichever state was stored under that id.
   */
  private final LayerRecordMap<GraphicsState> savedStates = new LayerRecordMap<>();
  /**
   * Each save replaces this with a new empty state rather than a copy, so the transform and region
   * of the outer scope do not carry into the nested one.
   */
  private GraphicsState currentState = new GraphicsState((GraphicsStateBase.Entry) null);
  private final ProgressOptions context;
  /**
   * Node that receives new elements; it is null until initNodeTree runs and again after
   * takeRootNode, so drawing calls must happen between those two calls.
   */
  private CanvasShape currentNode;
  private CanvasShape rootNode;

  public DrawingContext(ProgressOptions context) {
    this.context = context;
  }

  public ObjectRegistry getClipStack() {
    return clipStack;
  }

  public GraphicsState getCurrentState() {
    return currentState;
  }

  public HeaderObject getHeader() {
    return header;
  }

  public void setHeader(HeaderObject value) {
    // The header can be set only once; a second call throws even when it passes the same value,
    // while setting null leaves it unset.
    if (header != null) {
      throw new ArgumentException("Header already is set.");
    }

    header = value;
  }

  public void initNodeTree() {
    // Repeated calls do nothing while a tree exists; the require check ensures there is no
    // leftover current node without a root.
    if (rootNode == null) {
      Logger2.require(currentNode == null);
      rootNode = new CanvasShape();
      // The root gets a first child here so that appendNode always finds a parent to add siblings
      // to.
      currentNode = new CanvasShape();
      rootNode.addChild(currentNode);
    }
  }

  public CanvasShape takeRootNode() {
    // Clears both fields after handing the tree over, so the next initNodeTree starts a fresh tree
    // and a second call here returns null.
    CanvasShape result = rootNode;
    rootNode = null;
    currentNode = null;
    return result;
  }

  public void pushTransformedState(int mode, RectangleF2 d, RectangleF2 s, int stackId) {
    // Stores the outer state under stackId, then builds a new state that maps source rect s onto
    // destination d. Example: d=(10,20,200,100) and s=(0,0,100,50) give scale 2 and 2 and offset
    // 10 and 20. Because this is float division, a zero source width or height yields an infinite
    // or NaN scale.
    savedStates.put(stackId, currentState);

    currentState = new GraphicsState((GraphicsStateBase.Entry) null);
    float scaleX = d.getWidth() / s.getWidth();
    float scaleY = d.getHeight() / s.getHeight();
    float offsetX = d.getX() - s.getX();
    float offsetY = d.getY() - s.getY();
    currentState.setTransform(mode, offsetX, offsetY, scaleX, scaleY);
  }

  public void saveState(int stackId) {
    savedStates.put(stackId, currentState);
    currentState = new GraphicsState((GraphicsStateBase.Entry) null);
  }

  public void restoreState(int stackId) {
    // Fetches the state stored under this id and then removes the entry, so each save is matched
    // by one restore.
    currentState = savedStates.get(stackId);
    savedStates.remove(stackId);
  }

  /**
   * pushState and popState only forward to saveState and restoreState.
   */
  public void pushState(int stackId) {
    saveState(stackId);
  }

  public void popState(int stackId) {
    restoreState(stackId);
  }

  public final void drawFill(byte paintOp, ComponentTable path) {
    // Prepares the node before converting the path, so a sibling node is appended even when the
    // conversion gives null and nothing is drawn.
    ensureNodeReady();
    GraphicsPath2 drawPath = PathConverter.createPath(path);
    if (drawPath != null) {
      // Here the transform is baked into the path geometry, whereas the add* helpers attach it to
      // the node instead.
      drawPath.applyTransform(currentState.getTransform());
      DrawingSettings.draw(currentState, PaintOperation.fromCode(paintOp), drawPath);
    }
  }

  public void drawPicture(byte paintOp, PictureSource pic) {
    ensureNodeReady();
    // The region is converted with the current transform already applied, then drawn with the same
    // state.
    Region path = PhotoshopRegionConverter.convertRegion(pic, currentState.getTransform());
    DrawingSettings.draw(currentState, PaintOperation.fromCode(paintOp), path);
  }

  public void drawRectangle(byte paintOp, RectangleF2 r) {
    ensureNodeReady();
    // The rectangle is mapped through the current transform before drawing, so DrawingSettings
    // receives device-space coordinates.
    RectangleF2 rec = currentState.getTransform().transform(r);
    DrawingSettings.draw(currentState, PaintOperation.fromCode(paintOp), rec);
  }

  public void translate(int x, int y) {
    // Acts only when the state has a region. The offsets are scaled by the transform's scale
    // factors, so x=5 with scaleX 2 moves the region by 10.
    Region path = currentState.getRegion();
    if (path != null) {
      ensureNodeReady();
      Matrix2 transform = currentState.getTransform();
      float scaleXReverse = x * transform.getScaleX();
      float scaleYReverse = y * transform.getScaleY();
      path.translate(scaleXReverse, scaleYReverse);
      currentState.setRegion(path);
    }
  }

  public void drawRegion(float tension, float unit, RectangleF2 rcanvas, int kind) {
    // Builds an arc from the rectangle, tension and unit and strokes it with the pen looked up for
    // kind.
    CircularArc curve = new CircularArc(rcanvas, tension, unit);
    PathFigure2 shape = new PathFigure2();
    shape.addPathSegments(curve);
    addPath(shape, kind);
  }

  public void drawPolyline(FloatPoint[] pts, int typ, boolean updown) {
    // The points are taken as a Bezier chain rather than as straight segments; updown decides
    // whether the figure closes.
    PathFigure2 path = new PathFigure2();
    path.addBeziers(pts);
    path.setClosed(updown);
    addPath(path, typ);
  }

  public void drawSmoothPolyline(FloatPoint[] pts, float tension, int typ, boolean updown) {
    // Computes open Bezier control points (false) from the input points, then strokes them as a
    // Bezier polyline.
    FloatPoint[] chain = BezierSmoothing.computeBezierControls(pts, false, tension);
    drawPolyline(chain, typ, updown);
  }

  public void drawCurve(FloatPoint[] poly, float tension, boolean updown, int typ, boolean alternate) {
    // Uses closed control points (true), and the figure is always closed whatever updown says;
    // here updown chooses a solid fill instead.
    FloatPoint[] chain = BezierSmoothing.computeBezierControls(poly, true, tension);
    PathFigure2 path = new PathFigure2();
    path.addBeziers(chain);
    path.setClosed(true);
    GraphicsPath2 gp = new GraphicsPath2();
    // Fill mode 1 when alternate is set, otherwise 0.
    gp.setFillMode(alternate ? 1 : 0);
    gp.addFigure(path);
    addFilledOperation(gp, updown, typ);
  }

  public void drawRect(RectangleF2 rectangle, int type) {
    // Uses the one-argument arc built from the rectangle alone, unlike drawRegion, which also
    // passes tension and unit.
    CircularArc rc = new CircularArc(rectangle);
    PathFigure2 shape = new PathFigure2();
    shape.addPathSegments(rc);
    addPath(shape, type);
  }

  public void drawFilledRect(RectangleF2 rectangle, boolean isSolid, int type) {
    CircularArc rc = new CircularArc(rectangle);
    PathFigure2 shape = new PathFigure2();
    shape.addPathSegments(rc);
    addFilledPath(shape, isSolid, type);
  }

  public void drawPolygon(FloatPoint[] pts, int typ, boolean updown) {
    // fromPoints with false links the points with straight segments; updown decides whether the
    // figure closes.
    PathFigure2 shape = PathFigure2.fromPoints(pts, false);
    shape.setClosed(updown);
    addPath(shape, typ);
  }

  public void drawPath(ComponentTable path, int type) {
    // The converted path is given its pen and the current transform and added as it is.
    addOperation(PathConverter.createPath(path), type);
  }

  public void drawFilledPath(ComponentTable path, boolean isSolid, int type) {
    addFilledOperation(PathConverter.createPath(path), isSolid, type);
  }

  public void drawRegionAt(float tension, float unit, RectangleF2 rcanvas, int kind) {
    // Strokes the wedge-shaped figure built by buildRegionPath; drawFilledRegionAt fills the same
    // figure.
    PathFigure2 cc = buildRegionPath(rcanvas, tension, unit);
    addPath(cc, kind);
  }

  public void drawFilledRegionAt(float tension, float unit, RectangleF2 rcanvas, boolean isSolid, int kind) {
    PathFigure2 cc = buildRegionPath(rcanvas, tension, unit);
    addFilledPath(cc, isSolid, kind);
  }

  public void drawRectShape(RectangleF2 rectangle, int type) {
    PathFigure2 vector = PathFigure2.fromRectangle(rectangle);
    addPath(vector, type);
  }

  public void drawPoints(FloatPoint[] pts, boolean isSolid, int type) {
    PathFigure2 path = PathFigure2.fromPoints(pts, false);
    addFilledPath(path, isSolid, type);
  }

  public void drawRects(RectangleF2[] rects, boolean isSolid, int type) {
    // All rectangles go into one figure, so they share a single brush and a single node.
    PathFigure2 path = new PathFigure2();
    for (RectangleF2 r : rects) {
      path.addRectangle(r);
    }
    addFilledPath(path, isSolid, type);
  }

  public void drawTextLine(
      String text, FloatPoint[] origin, Font2 font, boolean isSolid, int type, Matrix2 transform) {
    // Measures the whole string as one line, and the color comes from type itself rather than from
    // the lookup table.
    FloatSize size = font.measureSize(text);
    TextElement2 content = new TextElement2(
        font, new Color2(type), Color2.DEFAULT_COLOR,
        origin[0], text, size, 0f);
    FloatPoint[] position = new FloatPoint[1];
    // A copy is passed because applyTextTransform replaces position[0] with a sign-adjusted point,
    // which then becomes the element origin.
    position[0] = origin[0].copy();
    content.setTransform(applyTextTransform(position,
        size, content.getFont(), defaultTextOptions, currentState.getTransform()));
    content.setOrigin(position[0]);
    currentNode.addChild(content);
  }

  public void drawTextBlock(
      Font2 font, int textColor, ImageHeader textAlphaPrevious, RectangleF boundRect, String textParam) {
    // A null alignment argument falls back to the shared defaults.
    if (textAlphaPrevious == null) {
      textAlphaPrevious = defaultTextOptions;
    }

    String[] lines = splitLines(textParam);
    // The size of the whole block sets the vertical alignment once; each line is then aligned
    // horizontally on its own and moved down by its own measured height.
    FloatSize total = measureText(textParam, font);
    FloatSize boundsSize = GeometryConverter.toDoubleRect(boundRect).getSize();
    float x = 0;
    float y = getAlignedY(total, boundsSize, font, textAlphaPrevious);
    FloatPoint position = PointConverter.toPoint(boundRect.getLocation());
    for (String line : lines) {
      FloatSize size = font.measureSize(line);
      TextElement2 content = new TextElement2(
          font, new Color2(textColor), Color2.DEFAULT_COLOR,
          position, line, size, textAlphaPrevious.getScaleX() - 1f);
      // Each line gets its own copy of the transform so that the translate below does not change
      // the state's matrix or other lines.
      content.setTransform(currentState.getTransform().copy());
      x = getAlignedX(size, boundsSize, textAlphaPrevious);
      content.getTransform().translate(x, y);
      currentNode.addChild(content);
      y += size.getHeight();
    }
  }

  public void drawRasterImage(
      ImageBlock raster, RangeRecord alpha, RectangleF2 transform, RectangleF2 bounds, FloatPoint[] destPoints,
      int timeStamp) {
    // The destination comes from bounds when given; otherwise it comes from three points. For
    // example, p0=(10,10), p1=(110,10) and p2=(10,60) give location (10,10), width 100 and height
    // 50.
    RectangleF2 destRect = new RectangleF2();

    // Adopt destination points
    if (!(bounds != null)) {
      FloatPoint location = new FloatPoint(destPoints[0].getX(), destPoints[0].getY());
      float width = destPoints[1].getX() - destPoints[0].getX();
      float height = destPoints[2].getY() - destPoints[0].getY();
      destRect = new RectangleF2(location, new FloatSize(width, height));
    } else {
      bounds.copyTo(destRect);
    }

    // The transform rect is the source size, so a destination width of 100 over a source width of
    // 50 gives scaleX 2.
    float scaleX = destRect.getWidth() / transform.getWidth();
    float scaleY = destRect.getHeight() / transform.getHeight();

    // Payload kind 1 holds samples and kind 2 an encoded picture; any other kind draws nothing.
    switch (raster.getKind()) {
      case 1: {
        // Sample based image
        ClipRegion region = (ClipRegion) raster.getPayload();
        byte[] sampleData;

        // Sample mode 0 renders through a paint factory and mode 1 uses raw bytes; any other mode
        // returns without drawing.
        switch (region.getBottom()) {
          case 0: {
            // Create paint factory
            PaintFactory paint = new PaintFactory(region, transform);
            // The factory is disposed in finally, so it is released even when rendering throws.
            try {
              // Render into the paint factory
              EffectRunner.execute(new Rectangle2(0, 0, TypeHelper.toInt(transform.getWidth()),
                  TypeHelper.toInt(transform.getHeight())), paint, context);

              // Save samples
              sampleData = ImageRenderer.renderImage(paint.getImage()).toArray();
            } finally {
              paint.dispose();
            }
            break;
          }

          case 1: {
            // Adopt raw samples
            sampleData = ((RawImageData) region.getMode()).getData();
            break;
          }

          default:
            return;
        }

        // Create raster image from the samples
        RasterImage2 raw = new RasterImage2(FloatPoint.zero, transform.getSize(), sampleData);

        // Position and scale within the current transform
        Matrix2 ids = currentState.getTransform().copy();
        ids.translate(destRect.getX(), destRect.getY());
        ids.scale(scaleX, scaleY);

        // Create raster image drawing
        GraphicsPath2 drawing = new GraphicsPath2();
        drawing.setTransform(ids);
        drawing.setImage(raw);

        // Draw raw picture
        currentNode.addChild((ContentNode) drawing);
        break;
      }
      case 2: {
        // Encoded metafile picture
        EncodedImage encoded = (EncodedImage) raster.getPayload();
        byte[] pictureData = encoded.getData();

        // Choose by format
        switch (encoded.getFormat()) {
          // Formats 1 and 2 are read as Windows metafiles, and formats 3 to 5 as enhanced
          // metafiles.
          case 1:
          case 2: {
            // Draw the picture
            GraphicsPath2 drawing = new GraphicsPath2();
            // This stream covers the whole data array, whereas the enhanced branch limits it to
            // encoded.getLength().
            Stream2 block = new MemoryStream2(pictureData, 0, pictureData.length, false, false);

            // Nested finally blocks close the image first, then the offset stream and then the
            // memory stream, in reverse order of opening.
            try {
              // Load Windows metafile image
              OffsetStream blocked = null;
              try {
                blocked = new OffsetStream(block);
                WmfImage wmf = (WmfImage) new WmfImageReader(block).readImage();

                try {
                  // Render the picture
                  PdfPageRenderer.renderTo(drawing, wmf, blocked, 0);
                } finally {
                  wmf.close();
                }
              } finally {
                ResourceHelper.release(blocked);
              }
            } finally {
              block.dispose();
            }

            // Transform result
            Matrix2 matrix = new Matrix2();
            matrix.translate(destRect.getX(), destRect.getY());
            matrix.scale(scaleX, scaleY);
            matrix.append(currentState.getTransform());
            drawing.setTransform(matrix);

            // Draw raw picture
            currentNode.addChild((ContentNode) drawing);
            // The drawing is always added here, even when it has no figures, unlike the enhanced
            // branch.
            return;
          }

          case 3:
          case 4:
          case 5: {
            // Draw the picture
            GraphicsPath2 drawing = new GraphicsPath2();
            Stream2 block = new MemoryStream2(pictureData, 0, encoded.getLength(), false, false);

            try {
              // Load enhanced metafile image
              OffsetStream blocked = null;
              try {
                blocked = new OffsetStream(block);
                EmfImage emf = (EmfImage) new ItemReader(blocked).readItem();

                try {
                  // Ensure we have all data cached
                  emf.cacheData();

                  // Render the picture
                  GdiPageRenderer.renderTo(drawing, emf, blocked, encoded.getFormat(),
                      new ProgressListener());
                  // Starts from a page-to-image scale matrix and then applies the same placement,
                  // scale and current transform as the Windows branch.
                  Matrix2 matrix = GdiPageRenderer.createScale(emf.getDocument().getPage(),
                      emf.getWidth(), emf.getHeight());

                  matrix.translate(destRect.getX(), destRect.getY());
                  matrix.scale(scaleX, scaleY);
                  matrix.append(currentState.getTransform());
                  drawing.setTransform(matrix);
                } finally {
                  emf.close();
                }
              } finally {
                ResourceHelper.release(blocked);
              }
            } finally {
              block.dispose();
            }

            // Check drawing contents
            if (drawing.getFigureCount() > 0) {
              currentNode.addChild((ContentNode) drawing);
            }

            return;
          }

          default:
            return;
        }
      }
      // Unknown payload kinds are ignored without error.
      default:
        break;
    }
  }

  private static Matrix2 applyTextTransform(
      FloatPoint[] origin, FloatSize textSize, Font2 font, ImageHeader alpha, Matrix2 currentTransform) {
    // Shifts the given matrix left by the horizontal offset and by the vertical offset, both
    // chosen by the alignment code, before reading its elements.
    currentTransform.translate(-getHorizontalOffset(textSize, alpha), getVerticalOffset(textSize, alpha), 0);
    float[] et = currentTransform.getElements();
    float[] sign = new float[]{
        MathUtils.signum(et[0]), MathUtils.signum(et[3]),
        MathUtils.signum(et[4]), MathUtils.signum(et[5])
    };

    // Element 4 takes its own sign only when element 0 is negative, and element 5 only when
    // element 3 is negative; otherwise they are left unchanged. Example: et[0]=-2 and et[4]=-30
    // give 2 and 30 and negate origin x; with et[0]=2, et[4] stays as it is.
    sign[2] = sign[0] < 0 ? sign[2] : 1;
    sign[3] = sign[1] < 0 ? sign[3] : 1;

    origin[0] = new FloatPoint(
        sign[0] * origin[0].getX(),
        sign[1] * origin[0].getY());
    return new Matrix2(
        sign[0] * et[0],
        et[1],
        et[2],
        sign[1] * et[3],
        sign[2] * et[4],
        sign[3] * et[5]);
  }

  private static float getHorizontalOffset(FloatSize textSize, ImageHeader textAlpha) {
    // Alignment code 1 gives half the width and code 2 the full width, for example 40 or 80 for a
    // width of 80; any other code gives 0.
    switch (textAlpha.getColorCount()) {
      case 1:
        return textSize.getWidth() / 2;
      case 2:
        return textSize.getWidth();
      default:
        return 0;
    }
  }

  /**
   * Uses the same code as the horizontal offset, applied to height.
   */
  private static float getVerticalOffset(FloatSize textSize, ImageHeader textAlpha) {
    switch (textAlpha.getColorCount()) {
      case 1:
        return textSize.getHeight() / 2;
      case 2:
        return textSize.getHeight();
      default:
        return 0;
    }
  }

  /**
   * Code 1 centers the line after subtracting both insets, for example (200-80-10-10)/2 = 50. Code
   * 2 right-aligns, for example 200-80-10 = 110. Any other code uses the vertical resolution value
   * as a left inset.
   */
  private static float getAlignedX(FloatSize textSize, FloatSize boundsSize, ImageHeader textAlpha) {
    switch (textAlpha.getColorCount()) {
      case 1:
        return (boundsSize.getWidth()
                - textSize.getWidth()
                - textAlpha.getVerticalResolution() - textAlpha.getScaleY())
                / 2;
      case 2:
        return boundsSize.getWidth()
            - textSize.getWidth()
            - textAlpha.getScaleY();
      default:
        return textAlpha.getVerticalResolution();
    }
  }

  private static float getAlignedY(FloatSize textSize, FloatSize boundsSize, Font2 font, ImageHeader textAlpha) {
    // Chosen by getCompression rather than by the horizontal code. Example: bounds 100, text 40
    // and baseline 12 give 42 for code 1, 72 for code 2 and 12 otherwise.
    switch (textAlpha.getCompression()) {
      case 1:
        return font.getBaseline() + (boundsSize.getHeight() - textSize.getHeight()) / 2;
      case 2:
        return font.getBaseline() + boundsSize.getHeight() - textSize.getHeight();
      default:
        return font.getBaseline();
    }
  }

  private static String[] splitLines(String text) {
    // drawTextBlock and measureText both split through this, so the lines drawn match the lines
    // measured.
    return StringUtils.trimAll(
        StringUtils.split(StringUtils.normalize(StringUtils.replace(text, "\r", StringUtils.ORDINAL_COMPARISON)), new char[]{'\n'}), '\n');
  }

  private static FloatSize measureText(String text, Font2 font) {
    // The width is that of the widest line and the height is line height times line count.
    // Example: widths 30 and 50 with line height 12 give 50 by 24; an empty split gives 0 by 0.
    String[] lines = splitLines(text);
    float width = 0;
    for (String line : lines) {
      float lineWidth = font.measureWidth(line);
      if (lineWidth > width) {
        width = lineWidth;
      }
    }

    return new FloatSize(width, font.getLineHeight() * lines.length);
  }

  private void ensureNodeReady() {
    // The state is flushed into the current node before a new sibling node replaces it as the
    // target.
    flushCurrentState();
    appendNode();
  }

  private void flushCurrentState() {
    // Adds the state node only to a node that has no children yet, so a state is not written twice
    // into one node.
    if (currentNode.getChildren() != null && currentNode
        .getChildren()
        .getChildCount()
        != 0) {
      return;
    }

    // Adds the state node unless the state both has a clip and is clipped.
    if (!currentState.hasClip() || !currentState.isClipped()) {
      currentNode.addChild(currentState.createNode());
    }
  }

  private void appendNode() {
    // The new node inherits the current node's transform and becomes a sibling under the same
    // parent, so nodes form a flat list under the root.
    CanvasShape node = new CanvasShape();
    node.setTransform(currentNode.getTransform());
    CompositeElement parent = (CompositeElement) currentNode.getParent();
    if (parent == null) {
      throw new NullPointerException("Parent must be not null.");
    }

    parent.addChild(node);
    currentNode = node;
  }

  private Brush2 createPaintSource(boolean isSolid, int type) {
    // For a solid fill, type is used directly as a color value; otherwise it is a key into the
    // clipStack array.
    return isSolid
        ? new SolidBrush2(new Color2(type))
        : BrushConverter.createBrush(clipStack.getArray(type));
  }

  private void addOperation(GraphicsPath2 path, int type) {
    // Strokes only: the pen comes from the table entry for type and the brush stays null.
    Pen pen = ImageOptionsConverter.toImageOptions(clipStack.getDictionary(type));
    appendOperation(path, pen, null);
  }

  private void addFilledOperation(GraphicsPath2 path, boolean isSolid, int type) {
    Brush2 brush = createPaintSource(isSolid, type);
    appendOperation(path, null, brush);
  }

  private void addPath(PathFigure2 shape, int type) {
    Pen pen = ImageOptionsConverter.toImageOptions(clipStack.getDictionary(type));
    appendPathOperation(shape, pen, null);
  }

  private void addFilledPath(PathFigure2 shape, boolean isSolid, int type) {
    Brush2 brush = createPaintSource(isSolid, type);
    appendPathOperation(shape, null, brush);
  }

  /**
   * Reuses the given path, and the transform is attached to the node rather than applied to the
   * coordinates.
   */
  private void appendOperation(GraphicsPath2 path, Pen pen, Brush2 brush) {
    path.setPen(pen);
    path.setBrush(brush);
    path.setTransform(currentState.getTransform());
    currentNode.addChild((ContentNode) path);
  }

  private void appendPathOperation(PathFigure2 shape, Pen pen, Brush2 brush) {
    // Wraps a single figure in a new path node; pen or brush and the transform are set as in
    // appendOperation.
    GraphicsPath2 path = new GraphicsPath2();
    path.addFigure(shape);
    path.setPen(pen);
    path.setBrush(brush);
    path.setTransform(currentState.getTransform());
    currentNode.addChild((ContentNode) path);
  }

  private static PathFigure2 buildRegionPath(RectangleF2 rect, float tension, float unit) {
    PathFigure2 path = new PathFigure2();
    // The rectangle's center, which the closing spoke runs to.
    float x = rect.getX() + rect.getWidth() / 2f;
    float y = rect.getY() + rect.getHeight() / 2f;
    path.addPathSegments(new CircularArc(rect, tension, unit));
    // Starts from the first point of the arc's first segment, or from the zero point when the arc
    // has no segments.
    FloatPoint start = path.getSegmentCount() > 0
        ? ((BezierSegment2) path.getSegment(0)).getPoints().getFirst()
        : FloatPoint.zero;
    // Adds a line from the center to the arc start; closing the figure then completes the wedge.
    path.addLine(new FloatPoint(x, y), start);
    path.setClosed(true);
    return path;
  }
}
