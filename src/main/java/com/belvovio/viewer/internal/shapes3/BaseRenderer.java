/*
 * Renders 3D-extruded shapes and 2D effects into intermediate raster bitmaps, then draws them onto
 * a BaseTextRenderer under a rotation. drawDepthLayers and drawStrokedGeometry build the same
 * camera: createAngleOffset gives an oblique shear from cameraParams[4] and [5],
 * computeBoundingTransform picks an orthographic or perspective projection and returns the camera
 * distance and image size through one-element arrays, and lookAt places the camera on the +Z axis
 * looking at the origin. The first fills an ImageBuffer from per-range triangles and copies its
 * bytes into a bitmap. The second projects mesh triangles itself and strokes them.
 * createMeshGeometry builds a grid mesh for a flat face, while renderBitmapFull and
 * renderWithEffects rasterize paths and shapes at the target's zoom.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.api.shapes.common.buffers.BasicAllocator;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.core.api.shapes.common.drawing.Graphics;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.core.api.shapes.common.drawing.RectangleF;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.api.shapes.common.geometry.Brush3D;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Camera3D;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Connectivity;
import com.belvovio.viewer.internal.c.a.s.c.geometry.GeometryUtils;
import com.belvovio.viewer.internal.core.api.shapes.common.geometry.ImageBuffer;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Matrix4x4;
import com.belvovio.viewer.internal.core.api.shapes.common.geometry.Mesh;
import com.belvovio.viewer.internal.c.a.s.c.geometry.MeshBuilder;
import com.belvovio.viewer.internal.core.api.shapes.common.geometry.Triangles;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector4;
import com.belvovio.viewer.internal.core.api.shapes.common.imaging.BitmapData;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

abstract class BaseRenderer {
   /**
    * When true, rotations use the parent shape's angle and renderWithEffects takes its position
    * from the frame instead of the shape; the constructor sets it false.
    */
   private boolean mirrored;
   /**
    * Multiplied by the target graphics' horizontal zoom to turn logical sizes into bitmap pixel
    * sizes, in toPixelSize and in drawStrokedGeometry.
    */
   protected float scale;
   protected float unitSize;

   protected BaseRenderer(float scale, float unitSize) {
      this.scale = scale;
      this.unitSize = unitSize;
      this.setMirrored(false);
   }

   protected final void drawDepthLayers(BaseTextRenderer renderer, PathShape shape, ItemList<StartEndRange> ranges, Matrix4x4 world, Vector2F center, Vector3F extent, int blendMode, float[] cameraParams, Camera3D camera) {
      Vector2 size = new Vector2();
      Vector2[] sizeHolder = new Vector2[]{size};
      // computeViewTransform replaces sizeHolder[0] with a new Vector2, so the result has to be
      // copied back into size; reading size directly would still give zero.
      Connectivity view = this.computeViewTransform(renderer, cameraParams, extent.copy(), world.copy(), sizeHolder);
      sizeHolder[0].copyTo(size);
      // Rotates the camera direction by the world matrix and normalizes it before any triangles
      // are created with this camera, so both share the world space.
      camera.setDirection(world.transform(camera.getDirection().copy()).normalized().copy());
      Vector2 imageSize = new Vector2(size.getX(), size.getY());
      Matrix2 transform = this.buildLabelTransform(shape, center.copy(), imageSize.copy());
      ImageBuffer buffer = this.createCanvas(renderer, Vector2.toPointF(imageSize).copy(), blendMode);
      Triangles front = null;
      Triangles back = null;
      Iterator iterator = ranges.iterator();

      try {
         while(iterator.hasNext()) {
            StartEndRange range = (StartEndRange)iterator.next();
            // The holders start with the previous range's triangles, so the factory receives them
            // on each pass and its outputs carry into the next iteration.
            Triangles[] frontHolder = new Triangles[]{front};
            Triangles[] backHolder = new Triangles[]{back};
            SeriesRendererFactory.createRenderers(range, view, camera, frontHolder, backHolder);
            front = frontHolder[0];
            back = backHolder[0];
            // Each range is filled into the same buffer, so later ranges draw over earlier ones.
            buffer.applyFill(range.getFill(), front, back);
         }
      } finally {
         // The iterator is disposed only when it implements Disposable, and this runs even if
         // filling throws.
         if (TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

      // Runs only after every range has been filled, so the buffer is copied to a bitmap exactly
      // once.
      this.drawBitmap(renderer, buffer, transform, center.copy(), imageSize.copy());
   }

   /**
    * Default returns null, so canvases get no brush unless a subclass overrides this.
    */
   protected Brush3D createBrush() {
      return null;
   }

   protected ImageBuffer createCanvas(BaseTextRenderer renderer, Vector2F size, int blendMode) {
      IntSize pixelSize = this.toPixelSize(size.copy(), renderer).copy();
      // The blend flag is true for modes 2 through 6; see isBlendMode.
      ImageBuffer buffer = new ImageBuffer(pixelSize.getWidth(), pixelSize.getHeight(), isBlendMode(blendMode));
      buffer.setFlags(0L);
      buffer.setBrush(this.createBrush());
      return buffer;
   }

   protected void drawBitmap(BaseTextRenderer renderer, ImageBuffer buffer, Matrix2 transform, Vector2F center, Vector2 size) {
      this.drawImage(renderer, this.renderImage(buffer), transform, center.copy(), size.copy());
   }

   /**
    * Copies the buffer's raw bytes into a freshly locked bitmap. The count is the absolute stride
    * times the height, so a stride of -400 with 50 rows gives 20000 bytes; the buffer data must be
    * at least that long and in the locked layout.
    */
   protected final PixelFormats renderImage(ImageBuffer buffer) {
      RasterBitmap bitmap = new RasterBitmap(buffer.getSize().getX(), buffer.getSize().getY());
      BitmapData data = bitmap.lockPixels(new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 2, 2498570);
      int byteCount = MathUtils.absInt(data.getStride()) * bitmap.getHeight();
      MemoryCopier.writeBytes(buffer.getData(), 0, data.getPixels(), byteCount);
      // Unlocking commits the copied pixels; the bitmap must not be drawn while still locked.
      bitmap.unlockRegion(data);
      return bitmap;
   }

   /**
    * Pushes the optional transform, draws the image centred on center, and pops only when
    * something was pushed, keeping the renderer's transform stack balanced.
    */
   protected final void drawImage(BaseTextRenderer renderer, PixelFormats image, Matrix2 transform, Vector2F center, Vector2 size) {
      if (transform != null) {
         renderer.concatTransform(transform);
      }

      renderer.drawImage(image, TypeUtil.toInt(center.getX(), 13) - size.getX() / 2.0F, TypeUtil.toInt(center.getY() - size.getY() / 2.0F, 13), (float)size.getX(), (float)size.getY());
      if (transform != null) {
         renderer.popTransform();
      }

   }

   /**
    * Returns true for 2, 3, 4, 5 and 6 only; for example 4 gives true, while 1 or 7 gives false.
    */
   static boolean isBlendMode(int mode) {
      switch(mode) {
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
         return true;
      default:
         return false;
      }
   }

   protected final IntSize toPixelSize(Vector2F size, BaseTextRenderer renderer) {
      // Element 0 of the target transform is used as the zoom; with no graphics the zoom is 1.
      float zoom = renderer.getGraphics() != null ? renderer.getGraphics().getTransform().toFloatArray()[0] : 1.0F;
      // Example: size 100×40, scale 1.5 and zoom 2 give a factor of 3, so 300 and 120 are passed
      // to toInt.
      float factor = this.scale * zoom;
      int width = TypeUtil.toInt(size.getX() * factor, 13);
      int height = TypeUtil.toInt(size.getY() * factor, 13);
      return new IntSize(width, height);
   }

   /**
    * Chooses the rotation for the drawn image. When mirrored it uses the parent shape's angle, and
    * for vertical text the shape's own angle, both around the image centre, whose x is the
    * truncated left edge plus half the width. Otherwise it uses the shape's angle around the
    * centre of the shape's bounds.
    */
   private Matrix2 buildLabelTransform(PathShape shape, Vector2F center, Vector2 size) {
      Matrix2 transform = new Matrix2();
      if (this.isMirrored()) {
         transform.rotateAround(shape.getParentShape().getRotationAngle(), new FloatPoint((float)TypeUtil.toInt(center.getX() - size.getX() / 2.0F, 13) + size.getX() / 2.0F, (float)TypeUtil.toInt(center.getY() - size.getY() / 2.0F + size.getY() / 2.0F, 13)));
      } else if (this.isVerticalText(shape)) {
         transform.rotateAround(shape.getRotationAngle(), new FloatPoint((float)TypeUtil.toInt(center.getX() - size.getX() / 2.0F, 13) + size.getX() / 2.0F, (float)TypeUtil.toInt(center.getY() - size.getY() / 2.0F + size.getY() / 2.0F, 13)));
      } else {
         transform.rotateAround(shape.getRotationAngle(), new FloatPoint(shape.getX() + shape.getWidth() / 2.0F, shape.getY() + shape.getHeight() / 2.0F));
      }

      return transform;
   }

   /**
    * Packs world, view and projection into one Connectivity. The view is the oblique shear
    * multiplied by a lookAt from (0, 0, distance) toward the origin with +Y up. The distance comes
    * from computeBoundingTransform, so the projection must be computed first.
    */
   private Connectivity computeViewTransform(BaseTextRenderer renderer, float[] cameraParams, Vector3F extent, Matrix4x4 world, Vector2[] sizeHolder) {
      float[] distanceHolder = new float[]{0.0F};
      Matrix4x4 obliqueOffset = createAngleOffset(cameraParams).copy();
      Matrix4x4 projection = computeBoundingTransform(cameraParams, obliqueOffset.copy(), extent.copy(), new Vector2(renderer.getPixelWidth(), renderer.getPixelHeight()), distanceHolder, sizeHolder).copy();
      float distance = distanceHolder[0];
      Matrix4x4 lookAt = Matrix4x4.lookAt(new Vector3F(0.0F, 0.0F, distance), new Vector3F(0.0F), new Vector3F(0.0F, 1.0F, 0.0F)).copy();
      Connectivity view = new Connectivity();
      view.setFirst(world.copy());
      view.setSecond(Matrix4x4.multiply(obliqueOffset, lookAt).copy());
      view.setThird(projection.copy());
      view.setDepth(1);
      return view;
   }

   /**
    * Draws the projected triangles as lines instead of filling them. It builds the same camera as
    * computeViewTransform but multiplies world, view and projection into one matrix, projects each
    * vertex itself, and draws the resulting bitmap rotated like buildLabelTransform, without the
    * vertical-text case.
    */
   protected final void drawStrokedGeometry(BaseTextRenderer renderer, PathShape shape, ItemList<StartEndRange> ranges, Matrix4x4 world, Vector2F center, Vector3F extent, float[] cameraParams) {
      Vector2 size = new Vector2();
      Matrix4x4 obliqueOffset = createAngleOffset(cameraParams).copy();
      float[] distanceHolder = new float[]{0.0F};
      Vector2[] sizeHolder = new Vector2[]{size};
      Matrix4x4 projection = computeBoundingTransform(cameraParams, obliqueOffset.copy(), extent.copy(), new Vector2(renderer.getPixelWidth(), renderer.getPixelHeight()), distanceHolder, sizeHolder).copy();
      float distance = distanceHolder[0];
      sizeHolder[0].copyTo(size);
      Matrix4x4 viewProjection = Matrix4x4.multiply(Matrix4x4.multiply(world, Matrix4x4.multiply(obliqueOffset, Matrix4x4.lookAt(new Vector3F(0.0F, 0.0F, distance), new Vector3F(0.0F), new Vector3F(0.0F, 1.0F, 0.0F)).copy())), projection).copy();
      // The pen defaults to the default colour at width 1.
      Pen pen = new Pen(ArgbColor.getDefaultColor().duplicate(), 1.0F);
      Matrix2 transform = null;
      ChartLayoutData layout = ChartLayoutLookup.find(shape);
      // A layout with a nonzero scale and a Y value replaces the pen with that colour, using the
      // scale as the pen width.
      if (layout != null && layout.getScale() != 0.0F && layout.getYValues().hasValue()) {
         pen = new Pen(((ArgbColor)layout.getYValues().getValue()).duplicate(), layout.getScale());
      }

      // Same pixel sizing as toPixelSize: horizontal zoom times scale applied to the projected
      // image size.
      float factor = renderer.getGraphics() != null ? renderer.getGraphics().getTransform().toFloatArray()[0] : 1.0F;
      factor *= this.scale;
      int width = TypeUtil.toInt(size.getX() * factor, 13);
      int height = TypeUtil.toInt(size.getY() * factor, 13);
      RasterBitmap bitmap = new RasterBitmap(width, height);
      Graphics graphics = Graphics.create(bitmap);
      graphics.clear(ArgbColor.fromInt(0).duplicate());
      Iterator rangeIterator = ranges.iterator();

      try {
         while(rangeIterator.hasNext()) {
            StartEndRange range = (StartEndRange)rangeIterator.next();
            Iterator meshIterator = range.getFill().getIterator();

            try {
               while(meshIterator.hasNext()) {
                  Mesh mesh = (Mesh)meshIterator.next();
                  // Only meshes with flag bit 4 set are stroked; all other meshes in the range are
                  // skipped.
                  if ((mesh.getFlags() & 4) != 0) {
                     Iterator triangleIterator = mesh.getIterator();

                     try {
                        while(triangleIterator.hasNext()) {
                           Triangles.Triangle triangle = (Triangles.Triangle)triangleIterator.next();
                           Vector4 clipA = viewProjection.transformHomogeneous(triangle.vertexA.position.copy()).copy();
                           Vector4 clipB = viewProjection.transformHomogeneous(triangle.vertexB.position.copy()).copy();
                           Vector4 clipC = viewProjection.transformHomogeneous(triangle.vertexC.position.copy()).copy();
                           // skip triangles with a vertex behind the camera
                           if (!(clipA.getValueC() < 0.0F) && !(clipB.getValueC() < 0.0F) && !(clipC.getValueC() < 0.0F)) {
                              // Divides by the fourth component for the perspective divide, then
                              // maps the result into pixel coordinates of the width×height bitmap.
                              Vector2 pointA = GeometryUtils.toScreenPoint(Vector4.divide(clipA, clipA.getValueD()).copy(), width, height).copy();
                              Vector2 pointB = GeometryUtils.toScreenPoint(Vector4.divide(clipB, clipB.getValueD()).copy(), width, height).copy();
                              Vector2 pointC = GeometryUtils.toScreenPoint(Vector4.divide(clipC, clipC.getValueD()).copy(), width, height).copy();
                              GraphicsPath path = new GraphicsPath();

                              try {
                                 // Each triangle adds a line from A to B and one from A to C to a
                                 // fresh path, which is stroked at once.
                                 path.addLine(pointA.getX(), pointA.getY(), pointB.getX(), pointB.getY());
                                 path.addLine(pointA.getX(), pointA.getY(), pointC.getX(), pointC.getY());
                                 graphics.drawPath(pen, path);
                              } finally {
                                 if (path != null) {
                                    // The path is disposed per triangle, even when drawing throws.
                                    path.dispose();
                                 }

                              }
                           }
                        }
                     } finally {
                        if (TypeUtil.isAssignable(triangleIterator, Disposable.class)) {
                           ((Disposable)triangleIterator).dispose();
                        }

                     }
                  }
               }
            } finally {
               if (TypeUtil.isAssignable(meshIterator, Disposable.class)) {
                  ((Disposable)meshIterator).dispose();
               }

            }
         }
      } finally {
         if (TypeUtil.isAssignable(rangeIterator, Disposable.class)) {
            ((Disposable)rangeIterator).dispose();
         }

      }

      // Same rotation choice as buildLabelTransform, except that there is no vertical-text branch
      // here.
      transform = new Matrix2();
      if (this.isMirrored()) {
         transform.rotateAround(shape.getParentShape().getRotationAngle(), new FloatPoint((float)TypeUtil.toInt(center.getX() - size.getX() / 2.0F, 13) + size.getX() / 2.0F, (float)TypeUtil.toInt(center.getY() - size.getY() / 2.0F + size.getY() / 2.0F, 13)));
      } else {
         transform.rotateAround(shape.getRotationAngle(), new FloatPoint(shape.getX() + shape.getWidth() / 2.0F, shape.getY() + shape.getHeight() / 2.0F));
      }

      renderer.concatTransform(transform);
      // The bitmap, sized in pixels, is drawn at the unscaled logical size, so the scale and zoom
      // factor is undone when it is placed.
      renderer.drawImage(bitmap, TypeUtil.toInt(center.getX() - size.getX() / 2.0F, 13), TypeUtil.toInt(center.getY() - size.getY() / 2.0F, 13), size.getX(), size.getY());
      renderer.popTransform();
      // Both are released only after drawing; an exception earlier in the method leaves them
      // undisposed.
      graphics.dispose();
      bitmap.dispose();
   }

   /**
    * Returns true only when the shape's path count is exactly 89.
    */
   protected final boolean isVerticalText(PathShape shape) {
      if (shape.getPathCount() == 89) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Rasterizes the shape through its own implementation into a bitmap that covers its bounds plus
    * padding, and returns those padded bounds in boundsHolder[0]. The padding is the larger of
    * margin and the shape's smaller side. For example, a 100×40 shape at (10, 20) with margin 5
    * gets padding 40 and bounds (-30, -20, 180, 120).
    */
   protected final RasterBitmap renderWithEffects(BaseTextRenderer renderer, ShapeRenderContext context, PathShape shape, ShapeBinding[] bindings, ShapeFrame frame, float margin, byte effectType, RectangleF[] boundsHolder) {
      float left = shape.getX();
      float top = shape.getY();
      Matrix2 rotation = new Matrix2();
      // Mirrored shapes are positioned from the frame and rotated by the difference between their
      // own angle and the parent's, around the frame centre.
      if (this.isMirrored()) {
         left = frame.getX();
         top = frame.getY();
         rotation.rotateAround(shape.getRotationAngle() - shape.getParentShape().getRotationAngle(), new FloatPoint(frame.getCenterX(), frame.getCenterY()));
      }

      float padding = MathUtils.maxFloat(margin, MathUtils.minFloat(shape.getWidth(), shape.getHeight()));
      boundsHolder[0] = new RectangleF(left - padding, top - padding, shape.getWidth() + padding * 2.0F, shape.getHeight() + padding * 2.0F);
      Graphics targetGraphics = renderer.getGraphics();
      float zoomX = targetGraphics != null ? targetGraphics.getTransform().toFloatArray()[0] : 1.0F;
      // X and Y zoom come from elements 0 and 3 of the target transform; 0.5 is added to each
      // product before conversion below.
      float zoomY = targetGraphics != null ? targetGraphics.getTransform().toFloatArray()[3] : 1.0F;
      int width = TypeUtil.toInt(boundsHolder[0].getWidth() * zoomX + 0.5F, 13);
      int height = TypeUtil.toInt(boundsHolder[0].getHeight() * zoomY + 0.5F, 13);
      RasterBitmap bitmap = new RasterBitmap(width, height, 2498570);
      bitmap.setResolution(96.0F, 96.0F);
      Graphics graphics = Graphics.create(bitmap);

      try {
         // This graphics only clears the bitmap to black and is disposed before BitmapCanvas wraps
         // the same bitmap.
         graphics.clear(ArgbColor.getBlack().duplicate());
      } finally {
         if (graphics != null) {
            graphics.dispose();
         }

      }

      // The canvas is given the padded bounds' logical size, while the bitmap holds the zoomed
      // pixel size.
      BitmapCanvas canvas = new BitmapCanvas(bitmap, boundsHolder[0].getWidth(), boundsHolder[0].getHeight());

      try {
         // Translating by the negated bounds origin moves the padded top-left corner to the canvas
         // origin; the rotation is concatenated after that.
         Matrix2 canvasTransform = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, -boundsHolder[0].getX(), -boundsHolder[0].getY());
         canvasTransform.concatenate(rotation, 0);
         canvas.setTransform(canvasTransform);
         shape.getShapeImpl().render(canvas, context, bindings, frame, shape.getShapeProps().getFormat(), effectType);
      } finally {
         if (canvas != null) {
            canvas.dispose();
         }

      }

      return bitmap;
   }

   /**
    * Same as createMeshGeometry with no 2D transform applied to the grid points.
    */
   protected final MeshBuilder createGeometry(Vector2F origin, float depth, RectangleF bounds, boolean doubleSided, float cellSize) {
      return this.createMeshGeometry(origin, depth, bounds, doubleSided, cellSize, (Matrix2)null);
   }

   /**
    * Builds a flat grid at z = depth over bounds, measured from origin with Y flipped, so top is
    * origin.y − bounds.y and rows run downward. Columns and rows are each at least 1. Each grid
    * point gets a UV in 0..1 plus a +Z and a −Z normal; the optional back mesh shares the vertices
    * and UVs.
    */
   protected final MeshBuilder createMeshGeometry(Vector2F origin, float depth, RectangleF bounds, boolean doubleSided, float cellSize, Matrix2 transform) {
      Vector3F frontNormal = new Vector3F(0.0F, 0.0F, 1.0F);
      Vector3F backNormal = new Vector3F(0.0F, 0.0F, -1.0F);
      float left = bounds.getX() - origin.getX();
      float top = origin.getY() - bounds.getY();
      float right = left + bounds.getWidth();
      float bottom = top - bounds.getHeight();
      int columns = MathUtils.maxInt(1, TypeUtil.toInt(bounds.getWidth() / cellSize + 0.5F, 13));
      int rows = MathUtils.maxInt(1, TypeUtil.toInt(bounds.getHeight() / cellSize + 0.5F, 13));
      int columnVertices = columns + 1;
      int rowVertices = rows + 1;
      Vector3F[] vertices = (Vector3F[])SystemArray.createView(SystemArray.createArray(TypeUtil.elementType(Vector3F.class), columnVertices * rowVertices));
      Vector3F[] frontNormals = (Vector3F[])SystemArray.createView(SystemArray.createArray(TypeUtil.elementType(Vector3F.class), columnVertices * rowVertices));
      Vector3F[] backNormals = (Vector3F[])SystemArray.createView(SystemArray.createArray(TypeUtil.elementType(Vector3F.class), columnVertices * rowVertices));
      Vector2F[] uvs = (Vector2F[])SystemArray.createView(SystemArray.createArray(TypeUtil.elementType(Vector2F.class), columnVertices * rowVertices));
      // Two triangles of three indices per cell: 3 columns and 2 rows give 4×3 = 12 vertices and
      // 36 indices.
      int indexCount = columns * rows * 6;
      int vertexIndex = 0;
      FloatPoint point = new FloatPoint();

      int row;
      float v;
      int column;
      float u;
      for(row = 0; row < rowVertices; ++row) {
         // v goes from 0 on the top row to 1 on the bottom; rowVertices − 1 is at least 1, so
         // there is no division by zero.
         v = (float)row / (float)(rowVertices - 1);
         point.setY(top + (bottom - top) * v);

         for(column = 0; column < columnVertices; ++column) {
            u = (float)column / (float)(columnVertices - 1);
            point.setX(left + (right - left) * u);
            // The optional transform moves the 2D grid point before depth is attached, so it
            // cannot change z.
            if (transform != null) {
               FloatPoint transformed = transform.transformPoint(point.copy()).copy();
               vertices[vertexIndex] = new Vector3F(transformed.getX(), transformed.getY(), depth);
            } else {
               vertices[vertexIndex] = new Vector3F(point.getX(), point.getY(), depth);
            }

            uvs[vertexIndex] = new Vector2F(u, v);
            // Normals are copied into the existing array slots instead of being assigned, so no
            // two vertices share a normal object.
            frontNormal.copyTo(frontNormals[vertexIndex]);
            backNormal.copyTo(backNormals[vertexIndex]);
            ++vertexIndex;
         }
      }

      MeshBuilder builder = new MeshBuilder();
      int[] indices = new int[indexCount];
      int offset = 0;

      // two triangles per grid cell
      for(row = 0; row < rows; ++row) {
         for(column = 0; column < columns; ++column) {
            // Index of the cell's top-left vertex. The triangles are (top-left, bottom-left,
            // bottom-right) and (bottom-right, top-right, top-left); with 3 columns, cell (0,0)
            // gives 0, 4, 5, 5, 1, 0.
            vertexIndex = column + row * columnVertices;
            indices[offset + 0] = vertexIndex;
            indices[offset + 1] = vertexIndex + columnVertices;
            indices[offset + 2] = vertexIndex + columnVertices + 1;
            indices[offset + 3] = vertexIndex + columnVertices + 1;
            indices[offset + 4] = vertexIndex + 1;
            indices[offset + 5] = vertexIndex;
            offset += 6;
         }
      }

      Mesh frontMesh = new Mesh(2);
      frontMesh.setVertices(vertices);
      frontMesh.setNormals(frontNormals);
      frontMesh.setUvs(uvs);
      frontMesh.setIndices(indices);
      builder.addMesh(frontMesh);
      if (doubleSided) {
         int[] reversedIndices = new int[indexCount];

         // Reversing each six-index block flips the winding of both triangles, so the back mesh
         // faces the other way while reusing the same vertices.
         for(row = 0; row < indexCount; row += 6) {
            reversedIndices[row + 5] = indices[row + 0];
            reversedIndices[row + 4] = indices[row + 1];
            reversedIndices[row + 3] = indices[row + 2];
            reversedIndices[row + 2] = indices[row + 3];
            reversedIndices[row + 1] = indices[row + 4];
            reversedIndices[row + 0] = indices[row + 5];
         }

         Mesh backMesh = new Mesh(2);
         backMesh.setVertices(vertices);
         backMesh.setNormals(backNormals);
         backMesh.setUvs(uvs);
         backMesh.setIndices(reversedIndices);
         builder.addMesh(backMesh);
      }

      return builder;
   }

   /**
    * Returns a zero offset for a null path or an unlisted kind. Kinds 3 and 4 use a quarter of the
    * larger side, kind 5 half the height, and kinds 1 and 2 use 0.4·height + 0.1·width. Each axis
    * is then capped by limit; for example, kind 1 on a 200×50 path gives 40, and a limit of (30,
    * 60) yields (30, 40).
    */
   protected static Vector2F computeShadowOffset(GraphicsPath path, byte kind, Vector2F limit) {
      Vector2F offset = new Vector2F();
      if (path == null) {
         return offset;
      } else {
         RectangleF bounds = path.getBounds().copy();
         if (kind != 3 && kind != 4) {
            if (kind == 5) {
               offset.setX(bounds.getHeight() * 0.5F);
               offset.setY(bounds.getHeight() * 0.5F);
            } else if (kind == 1 || kind == 2) {
               offset.setX(bounds.getHeight() * 0.4F + bounds.getWidth() * 0.1F);
               offset.setY(bounds.getHeight() * 0.4F + bounds.getWidth() * 0.1F);
            }
         } else {
            offset.setX(MathUtils.maxFloat(bounds.getWidth(), bounds.getHeight()) * 0.25F);
            offset.setY(MathUtils.maxFloat(bounds.getWidth(), bounds.getHeight()) * 0.25F);
         }

         offset.setX(MathUtils.minFloat(offset.getX(), limit.getX()));
         offset.setY(MathUtils.minFloat(offset.getY(), limit.getY()));
         return offset;
      }
   }

   /**
    * Builds a shear matrix from an angle in degrees and a length. With offsets in the third row,
    * each unit of z shifts x by length·cos and y by length·sin; 45° and 0.5 give about 0.354 for
    * each.
    */
   protected static Matrix4x4 createAngleOffset(float[] cameraParams) {
      float angle = cameraParams[4];
      float length = cameraParams[5];
      double radians = GeometryUtils.toRadiansDouble(angle);
      float offsetX = (float)MathUtils.cos(radians) * length;
      float offsetY = (float)MathUtils.sin(radians) * length;
      return new Matrix4x4(1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, offsetX, offsetY, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F);
   }

   /**
    * Angles are in degrees, and the Y angle is negated. The product is rotationY × rotationX ×
    * rotationZ, in that multiplication order.
    */
   static Matrix4x4 createRotationMatrix(float[] angles) {
      Matrix4x4 rotationX = Matrix4x4.rotationX(GeometryUtils.toRadians(angles[0])).copy();
      Matrix4x4 rotation = Matrix4x4.rotationY(GeometryUtils.toRadians(-angles[1])).copy();
      Matrix4x4 rotationZ = Matrix4x4.rotationZ(GeometryUtils.toRadians(angles[2])).copy();
      rotation = Matrix4x4.multiply(rotation, rotationX);
      rotation = Matrix4x4.multiply(rotation, rotationZ);
      return rotation;
   }

   // Orthographic projection when the field of view is zero, perspective otherwise.
   protected static Matrix4x4 computeBoundingTransform(float[] cameraParams, Matrix4x4 obliqueOffset, Vector3F extent, Vector2 viewportSize, float[] distanceHolder, Vector2[] sizeHolder) {
      sizeHolder[0] = new Vector2();
      if (cameraParams[3] < Float.MIN_VALUE) {
         // The orthographic image covers twice the extent plus the sheared depth and a one-unit
         // margin; for example, extent (50, 20, 10) with an m20 of 0.5 gives (50 + 5 + 1)·2 = 112
         // across.
         sizeHolder[0].setX(TypeUtil.toInt((extent.getX() + extent.getZ() * MathUtils.absFloat(obliqueOffset.getM20()) + 1.0F) * 2.0F, 13));
         sizeHolder[0].setY(TypeUtil.toInt((extent.getY() + extent.getZ() * MathUtils.absFloat(obliqueOffset.getM21()) + 1.0F) * 2.0F, 13));
         // For orthographic views the camera distance is simply twice the viewport height.
         distanceHolder[0] = viewportSize.getY() * 2.0F;
      } else {
         // The perspective image is the viewport enlarged by about 5/3 on each axis.
         sizeHolder[0].setX(TypeUtil.toInt(viewportSize.getX() * 1.6666666F, 13));
         sizeHolder[0].setY(TypeUtil.toInt(viewportSize.getY() * 1.6666666F, 13));
         float halfFov = GeometryUtils.toRadians(cameraParams[3] / 2.0F);
         // Distance that makes half the image height fill half the field of view: a 500-pixel
         // height at 90° gives 250 / tan 45° = 250.
         distanceHolder[0] = (float)sizeHolder[0].getY() * 0.5F / (float)MathUtils.tan(halfFov);
      }

      float near = 1.0F;
      // Far is twice the camera distance, so geometry around the origin lies well inside the depth
      // range; near is fixed at 1.
      float far = distanceHolder[0] * 2.0F;
      if (cameraParams[3] < Float.MIN_VALUE) {
         return Matrix4x4.orthographic((float)sizeHolder[0].getX(), (float)sizeHolder[0].getY(), near, far);
      } else {
         float fov = GeometryUtils.toRadians(cameraParams[3]);
         float aspect = (float)sizeHolder[0].getX() / (float)sizeHolder[0].getY();
         return Matrix4x4.perspective(fov, aspect, near, far);
      }
   }

   /**
    * Maps the layout to a style code. A null layout gives 0, or 1 when alternate. Two columns with
    * index 13 give 6 whatever alternate is. Index 0 gives 2 or 4, index 13 gives 3 or 5, and any
    * other index gives 0 or 1.
    */
   static int computeStyleCode(ChartLayoutData layout, boolean alternate) {
      if (layout != null) {
         if (layout.getColumnCount() == 2 && layout.getIndex() == 13) {
            return 6;
         }

         switch(layout.getIndex()) {
         case 0:
            return alternate ? 4 : 2;
         case 13:
            return alternate ? 5 : 3;
         }
      }

      return alternate ? 1 : 0;
   }

   protected static RasterBitmap renderBitmap(BaseTextRenderer renderer, GraphicsPath path, DrawState state) {
      return renderBitmapFull(renderer, path, state, (LineFormat)null, (TransformMatrix)null);
   }

   protected static RasterBitmap renderBitmapWithMark(BaseTextRenderer renderer, GraphicsPath path, DrawState state, LineFormat line) {
      return renderBitmapFull(renderer, path, state, line, (TransformMatrix)null);
   }

   /**
    * Rasterizes the path filled with the state's brush, and optionally stroked with line, into a
    * bitmap sized to its transformed bounds plus the line width at the target zoom, with a minimum
    * of 1×1. Bounds come from a flattened clone, while drawing uses the original path under the
    * graphics transform.
    */
   protected static RasterBitmap renderBitmapFull(BaseTextRenderer renderer, GraphicsPath path, DrawState state, LineFormat line, TransformMatrix transform) {
      float lineWidth = 0.0F;
      if (line != null && line.isVisible()) {
         lineWidth = (float)line.getWidth();
      }

      // Cloning keeps the transform and flatten from changing the caller's path; the clone is used
      // only to measure bounds.
      GraphicsPath flattened = (GraphicsPath)path.deepClone();
      if (transform != null) {
         flattened.transform(transform);
      }

      flattened.flatten();
      RectangleF bounds = flattened.getBounds().copy();
      Graphics targetGraphics = renderer.getGraphics();
      float zoomX = targetGraphics != null ? targetGraphics.getTransform().toFloatArray()[0] : 1.0F;
      float zoomY = targetGraphics != null ? targetGraphics.getTransform().toFloatArray()[3] : 1.0F;
      int width = TypeUtil.toInt((bounds.getWidth() + lineWidth) * zoomX + 0.5F, 13);
      int height = TypeUtil.toInt((bounds.getHeight() + lineWidth) * zoomY + 0.5F, 13);
      // Zero-sized bounds still produce a 1×1 bitmap.
      width = MathUtils.maxInt(width, 1);
      height = MathUtils.maxInt(height, 1);
      RasterBitmap bitmap = new RasterBitmap(width, height, 2498570);
      bitmap.setResolution(96.0F, 96.0F);
      Graphics graphics = Graphics.create(bitmap);

      try {
         graphics.setTransform(new TransformMatrix(zoomX, 0.0F, 0.0F, zoomY, 0.0F, 0.0F));
         // The half-line-width shift keeps the outer half of the stroke inside the bitmap: with
         // bounds x = 10 and line width 4, the translation is −8, so the edge lands 2 units in.
         graphics.translate(-bounds.getX() + lineWidth / 2.0F, -bounds.getY() + lineWidth / 2.0F);
         if (transform != null) {
            graphics.concatenateWith(transform, 0);
         }

         TransformablePaint brush = BrushFactory.createBrush(state);
         // Texture brushes for pattern fills with a pattern index other than −1 are shifted by one
         // device pixel, that is 1/zoom in logical units.
         if (TypeUtil.isInstance(brush, TextureBrush.class) && TypeUtil.isInstance(state, PatternFill.class) && TypeUtil.cast(state, PatternFill.class).getPatternIndex() != -1) {
            ((TextureBrush)brush).translateTransform(1.0F / zoomX, 1.0F / zoomY);
         }

         graphics.fillPath(brush, path);
         if (line != null && line.isVisible()) {
            graphics.setRenderMode(4);
            Pen pen;
            // A BitmapCanvas target uses the line as it is; other targets get the line scaled by
            // 72.
            if (TypeUtil.isInstance(renderer, BitmapCanvas.class)) {
               pen = line.toLine();
            } else {
               pen = line.toScaledLine(72.0F);
            }

            graphics.drawPath(pen, path);
         }
      } finally {
         if (graphics != null) {
            graphics.dispose();
         }

      }

      // Called on the finished bitmap after the graphics has been disposed, just before it is
      // returned.
      BasicAllocator.release(bitmap, 4);
      return bitmap;
   }

   static RasterBitmap createSolidBitmap(ArgbColor color) {
      // A 1×1 bitmap holding only the given colour.
      RasterBitmap bitmap = new RasterBitmap(1, 1, 2498570);
      bitmap.setPixel(0, 0, color.duplicate());
      return bitmap;
   }

   public final boolean isMirrored() {
      return this.mirrored;
   }

   public final void setMirrored(boolean mirrored) {
      this.mirrored = mirrored;
   }
}
