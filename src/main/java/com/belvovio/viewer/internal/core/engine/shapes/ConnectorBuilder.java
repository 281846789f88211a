/*
 * Builds a three-dimensional version of a connector outline from a 2D graphics path and draws it
 * as a raster image. tryBuild collects a stroke style, an ErrorCodes set with axis bounds, and
 * border and fill bitmaps. It returns false as soon as the path is empty or any of these comes
 * back null. Otherwise it clones the path into a StartEndRange, tessellates it into a MeshBuilder,
 * limits the mesh's rotated extent to half the bounds, and derives view and camera matrices.
 * renderSegments rasterizes each segment into an offscreen buffer, copies that buffer into a
 * bitmap, and draws it over the bounds. ConnectorTransforms carries the matrices, the camera and
 * the style code between those two steps.
 */
package com.belvovio.viewer.internal.core.engine.shapes;

import java.util.Iterator;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Camera3D;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Connectivity;
import com.belvovio.viewer.internal.c.a.s.c.geometry.EdgePair;
import com.belvovio.viewer.internal.core.engine.shapes.common.geometry.EdgeSpan;
import com.belvovio.viewer.internal.c.a.s.c.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.s.c.geometry.MeshBuilder;
import com.belvovio.viewer.internal.core.engine.shapes.common.geometry.MeshRasterizer;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.core.engine.shapes.common.units.UnitsHelper;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Keeps only a scale factor fixed at construction; renderSegments multiplies it with the graphics
 * resolution to size the offscreen raster.
 */
class ConnectorBuilder {
   private float scale;

   public ConnectorBuilder(float scale) {
      this.scale = scale;
   }

   /**
    * Returns true only after renderSegments has drawn. Every false return happens before anything
    * is rasterized, so a false result means nothing was drawn.
    */
   public final boolean tryBuild(
         ChartLayoutInfo chartInfo,
         IParagraphFormatSource formatSource,
         RectangleF2 bounds,
         DrawState drawState,
         LineFormat2 lineFormat,
         GraphicsPath path) {
      if (path.getPointCount() == 0) {
         return false;
      }
      // Element type code 69 marks the chart case, which enables the fallback stroke style and the
      // synthesized axis bounds.
      boolean isChart = chartInfo.getChartElement().getType() == 69;

      StrokeStyle2 stroke = this.resolveStrokeStyle(formatSource, isChart);
      if (stroke == null) {
         return false;
      }

      // One-element array used as an out parameter. prepareErrorCodes sets it true when no X axis
      // survives; for example, a 5x5 path is under the 7x7 threshold, loses both axes and yields
      // true.
      boolean linkStyleUsed[] = { false };
      ErrorCodes errorCodes = this.prepareErrorCodes(formatSource, path, isChart, linkStyleUsed);
      boolean isHyperlink = linkStyleUsed[0];
      if (errorCodes == null) {
         return false;
      }

      float[] shapeData = ShapeTable.getAdjustedShape(stroke.getLineCap(),
            stroke.getDashPattern(),
            stroke.getLineWidth(),
            isHyperlink);
      if (shapeData == null) {
         return false;
      }

      // The model transform starts as identity and is only copied afterwards. It feeds both
      // buildViewMatrix and the model slot of ConnectorTransforms.
      Matrix4x4 modelTransform = Matrix4x4.identity().copy();
      Matrix4x4 rotationTransform = BaseRenderer.createRotationMatrix(shapeData).copy();
      Nullable<ArgbColor> fillColorNullable = this.resolveFillColor(drawState, lineFormat).copy();
      int styleCode = BaseRenderer.computeStyleCode(errorCodes, false);
      // A fill is requested only when a fill color exists and the style code is 2 or 3; a color
      // with style code 1 gives no fill.
      boolean needsFill = Nullable.notEqual(fillColorNullable, null)
            && (styleCode == 2 || styleCode == 3);

      StartEndRange segment = new StartEndRange();
      boolean hasParagraphBorder[] = { false };
      this.applyBorders(segment, path, chartInfo, drawState, lineFormat, fillColorNullable.copy(), hasParagraphBorder);
      boolean hasBorders = hasParagraphBorder[0];

      // At least one of the two border bitmaps set by applyBorders is needed, or nothing can be
      // drawn.
      if (segment.getBorderTop() == null && segment.getBorderBottom() == null) {
         return false;
      }

      GraphicsPath pathCopy = (GraphicsPath) path.deepClone();
      segment.setStyles(new ItemList<>());
      segment.getStyles().addItem(pathCopy);
      // The start row is a bit set. Bit 4 is always on and bit 2 marks drawState borders, so
      // drawState borders give 6, otherwise 4.
      segment.setStartRow((hasBorders ? 2 : 0) | 4);
      segment.setStartColumn(0);

      float minX = 0.0F;
      float minY = 0.0F;
      Vector2F maxVec = new Vector2F(0.0F, 0.0F);
      // Without drawState borders, a line format is applied to the cloned path. The segment is
      // then marked merged, gains bit 2 (4 becomes 6) and uses start column 1.
      if (!hasBorders && lineFormat != null) {
         UnitsHelper.applyLine(pathCopy, lineFormat.toLine());
         segment.setMerged(true);
         segment.setStartRow(segment.getStartRow() | 2);
         segment.setStartColumn(1);
      }

      // Bounds centre; for example, x=10, y=20, w=100, h=40 gives (60, 40). It is passed to the
      // mesh and later used to place the raster.
      Vector2F center = new Vector2F(
            bounds.getX() + bounds.getWidth() / 2.0F,
            bounds.getY() + bounds.getHeight() / 2.0F);
      Vector2F.add(center, maxVec).copyTo(center);
      EdgePair edgePair = PageSizeResolver.resolveLayout(errorCodes);

      // The mesh is built from the first cloned path, using the same row, column, edge pair and
      // fill flags that any further paths reuse.
      segment.setFill(new MeshBuilder(
            (GraphicsPath) segment.getStyles().get_Item(0),
            minX,
            minY,
            segment.getStartRow(),
            segment.getStartColumn(),
            edgePair,
            needsFill,
            segment.isMerged(),
            new Nullable<>(center.copy())));

      // Each further path in the style list is tessellated into the same mesh with identical
      // parameters.
      for (int i = 1; i < segment.getStyles().size(); i++) {
         segment.getFill().tessellate(
               (GraphicsPath) segment.getStyles().get_Item(i),
               minX,
               minY,
               segment.getStartRow(),
               segment.getStartColumn(),
               edgePair,
               needsFill,
               segment.isMerged(),
               new Nullable<>(center.copy()));
      }

      // UVs are remapped to the unit square only when the mesh combines more than one path.
      if (segment.getStyles().size() > 1) {
         segment.getFill().mapUvs(new Vector2F(0.0F, 0.0F), new Vector2F(1.0F, 1.0F));
      }

      Vector3F minVec = new Vector3F();
      Vector3F maxVec2 = new Vector3F();
      Vector3F[] tempMin = { minVec };
      Vector3F[] tempMax = { maxVec2 };
      // computeBounds writes the rotated minimum and maximum corners through one-element arrays,
      // which are then copied back into minVec and maxVec2.
      segment.getFill().computeBounds(rotationTransform.copy(), tempMin, tempMax);
      tempMin[0].copyTo(minVec);
      tempMax[0].copyTo(maxVec2);

      // Starts from half the bounds size and shrinks each axis to the smallest of that value and
      // the two absolute mesh extents. Example: bounds 100x40 with mesh X in [-30, 45] gives X =
      // min(50, 30, 45) = 30.
      Vector3F sizeVec = new Vector3F(bounds.getWidth() / 2.0F, bounds.getHeight() / 2.0F, minY);
      float minAbsX = GeometryUtils.minOfAll(sizeVec.getX(),
            MathUtils.absFloat(minVec.getX()),
            MathUtils.absFloat(maxVec2.getX()));
      sizeVec.setX(minAbsX);
      float minAbsY = GeometryUtils.minOfAll(sizeVec.getY(),
            MathUtils.absFloat(minVec.getY()),
            MathUtils.absFloat(maxVec2.getY()));
      sizeVec.setY(minAbsY);
      float minAbsZ = GeometryUtils.minOfAll(sizeVec.getZ(),
            MathUtils.absFloat(minVec.getZ()),
            MathUtils.absFloat(maxVec2.getZ()));
      sizeVec.setZ(minAbsZ);

      Vector2 viewSize = new Vector2(chartInfo.getChartStyle().getPixelWidth(),
            chartInfo.getChartStyle().getPixelHeight());
      float[] viewScale = { 0.0F };
      Vector2 viewTranslation = new Vector2();
      Vector2[] translationRef = { viewTranslation };
      // Besides returning the view matrix, buildViewMatrix writes a scale and a translation
      // through the one-element arrays read below.
      Matrix4x4 viewTransform = FrameRenderer.buildViewMatrix(shapeData,
            modelTransform.copy(),
            sizeVec.copy(),
            viewSize.copy(),
            viewScale,
            translationRef).copy();
      float scaleResult = viewScale[0];
      translationRef[0].copyTo(viewTranslation);

      // The eye sits on the Z axis at the distance returned as the view scale, looking at the
      // origin with +Y up.
      Vector3F eye = new Vector3F(minY, minY, scaleResult);
      Vector3F target = new Vector3F(minY, minY, minY);
      Vector3F up = new Vector3F(minY, 1.0F, minY);
      Matrix4x4 cameraTransform = Matrix4x4.lookAt(eye.copy(), target.copy(), up.copy()).copy();
      // The end column carries the style code into the segment.
      segment.setEndColumn(styleCode);

      ItemList<StartEndRange> segments = new ItemList<>();
      segments.addItem(segment);
      Camera3D camera = ShapeSettingsFactory.getSettings(errorCodes);
      // The camera direction is rotated by the same transform used for the mesh bounds, then
      // normalized before being stored back.
      Vector3F direction = rotationTransform.transformPoint(camera.getDirection().copy());
      camera.setDirection(direction.normalized().copy());

      // Slot order matters to renderSegments: rotation first, model second, camera third, view
      // fourth, with the style code stored as depth.
      ConnectorTransforms transforms = new ConnectorTransforms(
            rotationTransform.copy(),
            modelTransform.copy(),
            cameraTransform.copy(),
            viewTransform.copy(),
            camera,
            styleCode);
      this.renderSegments(chartInfo.getChartStyle(), segments, transforms, center.copy(), viewTranslation.copy());
      return true;
   }

   /**
    * Connectivity receives the rotation as its third matrix, the product of the model and camera
    * matrices as its first, and the view as its second. The last parameter supplies both the
    * raster size and the drawn size.
    */
   private void renderSegments(
         BaseTextRenderer renderer,
         ItemList<StartEndRange> segments,
         ConnectorTransforms transforms,
         Vector2F center,
         Vector2 viewSize) {
      Connectivity connectivity = new Connectivity();
      connectivity.setThird(transforms.getFirst().copy());
      connectivity.setFirst(
            Matrix4x4.multiply(transforms.getSecond(), transforms.getThird()).copy());
      connectivity.setSecond(transforms.getFourth().copy());
      connectivity.setDepth(1);

      // The multiplier stays 1 without a graphics object. For example, scale 2 with a resolution
      // scale of 1.5 gives 3, so a width of 200 becomes 600 pixels.
      float scaleMultiplier = 1.0F;
      if (renderer.getGraphics() != null) {
         scaleMultiplier = renderer.getGraphics().getResolution().getScales()[0];
      }
      float finalScale = this.scale * scaleMultiplier;
      int renderWidth = TypeUtil.toInt(viewSize.getX() * finalScale, 13);
      int renderHeight = TypeUtil.toInt(viewSize.getY() * finalScale, 13);

      MeshRasterizer rasterizer = new MeshRasterizer(
            renderWidth,
            renderHeight,
            BaseRenderer.isBlendMode(transforms.getDepth()));
      rasterizer.setOffset(0L);

      Iterator iterator = segments.getEnumerator();
      try {
         while (iterator.hasNext()) {
            StartEndRange segment = (StartEndRange) iterator.next();
            EdgeSpan leftEdge = null;
            EdgeSpan rightEdge = null;
            EdgeSpan[] leftOut = { leftEdge };
            EdgeSpan[] rightOut = { rightEdge };
            // createRenderers returns the left and right edge spans through one-element arrays;
            // they bound the rasterization of that segment's mesh.
            SeriesRendererFactory.createRenderers(segment,
                  connectivity,
                  transforms.getCamera(),
                  leftOut,
                  rightOut);
            leftEdge = leftOut[0];
            rightEdge = rightOut[0];

            rasterizer.rasterize(segment.getFill(), leftEdge, rightEdge);
         }
      } finally {
         // the enumerator may hold resources of its own
         if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
            ((Disposable) iterator).dispose();
         }
      }

      // The bitmap has exactly the raster buffer's pixel size, so the whole buffer can be copied
      // in one pass.
      RasterBitmap bitmap = new RasterBitmap(renderWidth, renderHeight);
      try {
         BitmapData2 bitmapData = bitmap.lockPixels(
               new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
               2,
               2498570);
         // The copy length is the absolute stride times the height, which keeps the count
         // non-negative whatever the sign of the stride.
         int length = MathUtils.absInt(bitmapData.getStride()) * bitmap.getHeight();
         MemoryCopier.writeInts(rasterizer.getBuffer(), 0, bitmapData.getPixels(), length);
         // The pixels are unlocked before the bitmap is handed to the renderer.
         bitmap.unlockRegion(bitmapData);

         // The bitmap is drawn into a viewSize area whose top-left corner is the centre minus half
         // viewSize; a centre of (60, 40) with size (100, 40) starts at (10, 20).
         renderer.drawRaster(bitmap,
               TypeUtil.toInt(
                     Float.valueOf(center.getX() - viewSize.getX() / 2.0F), 13),
               TypeUtil.toInt(
                     Float.valueOf(center.getY() - viewSize.getY() / 2.0F), 13),
               viewSize.getX(),
               viewSize.getY());
      } finally {
         // Disposed in finally so the bitmap is released even if locking, copying or drawing
         // throws.
         if (bitmap != null) {
            bitmap.dispose();
         }
      }
   }

   /**
    * 
    * @param hasParagraphBorder [OUT].
    */
   private void applyBorders(
         StartEndRange segment,
         GraphicsPath path,
         ChartLayoutInfo chartInfo,
         DrawState drawState,
         LineFormat2 lineFormat,
         Nullable<ArgbColor> fillColorNullable,
         boolean[] hasParagraphBorder) {
      // The flag is raised only when drawState supplies the top bitmap. Modes 0 and -1 supply
      // none, mode 1 gives a solid fill-color bitmap, and other modes render the path itself.
      hasParagraphBorder[0] = false;
      if (drawState != null && drawState.getMode() != 0 && drawState.getMode() != -1) {
         segment.setBorderTop(drawState.getMode() != 1 ? BaseRenderer.renderBitmap(chartInfo.getChartStyle(), path, drawState)
               : BaseRenderer.createSolidBitmap(drawState.getFillColor().duplicate()));
         hasParagraphBorder[0] = true;
      }

      // The bottom bitmap prefers the resolved fill color and otherwise reuses whatever the top
      // holds, possibly null.
      segment.setBorderBottom(Nullable.notEqual(fillColorNullable, null)
            ? BaseRenderer.createSolidBitmap(fillColorNullable.getValue().duplicate())
            : segment.getBorderTop());

      // A visible line format with an active paint overrides the bottom with its color unless that
      // color is empty. A missing top then copies the bottom, so a red line with no drawState
      // gives red for both.
      if (lineFormat != null && lineFormat.isVisible() && lineFormat.getPaint() != null
            && lineFormat.getPaint().getMode() != 0 && lineFormat.getPaint().getMode() != -1) {
         if (ArgbColor.isNotEqual(lineFormat.getColor(), ArgbColor.empty)) {
            segment.setBorderBottom(BaseRenderer.createSolidBitmap(lineFormat.getColor().duplicate()));
         }
         if (segment.getBorderTop() == null) {
            segment.setBorderTop(segment.getBorderBottom());
         }
      }
   }

   /**
    * 
    * @param hasParagraphBorder [OUT].
    */
   private ErrorCodes prepareErrorCodes(
         IParagraphFormatSource formatSource,
         GraphicsPath path,
         boolean isChart,
         boolean[] hasParagraphBorder) {
      // Set true up front, so a null return leaves the flag true; tryBuild stops on null anyway.
      hasParagraphBorder[0] = true;
      ErrorCodes errorCodes = ErrorCodeSource.resolveErrorCodes(formatSource);
      RectangleF2 pathBounds = path.getBounds42().copy();

      // For charts, ErrorCodes are created when missing, set to index 10, and given X and Y axis
      // bounds of orientation 2 sized to the path.
      if (isChart) {
         if (errorCodes == null) {
            errorCodes = new ErrorCodes();
         }
         errorCodes.setIndex(10);
         errorCodes.setXAxis(new ShapeBounds(true));
         errorCodes.getXAxis().setOrientation(2);
         errorCodes.getXAxis().setHeight(pathBounds.getHeight());
         errorCodes.getXAxis().setWidth(pathBounds.getWidth());
         errorCodes.setYAxis(new ShapeBounds(false));
         errorCodes.getYAxis().setOrientation(2);
         errorCodes.getYAxis().setHeight(pathBounds.getHeight());
         errorCodes.getYAxis().setWidth(pathBounds.getWidth());
      }

      // Outside the chart case, missing error codes end the build.
      if (errorCodes == null) {
         return null;
      }

      Vector2F minSize = new Vector2F(1.0F, 1.0F);
      Vector2F thresholdSize = new Vector2F(7.0F, 7.0F);
      // A path under 7 in both width and height loses both axes. Otherwise each axis is dropped
      // separately when its width or height is under 1.
      if (pathBounds.getWidth() < thresholdSize.getX() && pathBounds.getHeight() < thresholdSize.getY()) {
         errorCodes.setXAxis((ResultCodes) null);
         errorCodes.setYAxis((ResultCodes) null);
      } else {
         if (errorCodes.getXAxis() != null
               && (errorCodes.getXAxis().getWidth() < minSize.getX()
                     || errorCodes.getXAxis().getHeight() < minSize.getY())) {
            errorCodes.setXAxis((ResultCodes) null);
         }
         if (errorCodes.getYAxis() != null
               && (errorCodes.getYAxis().getWidth() < minSize.getX()
                     || errorCodes.getYAxis().getHeight() < minSize.getY())) {
            errorCodes.setYAxis((ResultCodes) null);
         }
      }

      // The out flag reports whether the X axis was dropped.
      hasParagraphBorder[0] = errorCodes.getXAxis() == null;
      return errorCodes;
   }

   /**
    * Charts without a stroke style get a fallback of width 45, cap 46 and a three-zero dash
    * pattern; elsewhere a null style ends tryBuild.
    */
   private StrokeStyle2 resolveStrokeStyle(IParagraphFormatSource formatSource, boolean isChart) {
      StrokeStyle2 stroke = ShapeTable.getBorderFromStyle(formatSource);
      if (stroke == null && isChart) {
         stroke = new StrokeStyle2();
         stroke.setLineWidth(45.0F);
         stroke.setLineCap(46);
         stroke.setDashPattern(new float[] { 0.0F, 0.0F, 0.0F });
      }
      return stroke;
   }

   /**
    * A drawState in mode 1 takes priority over a line format whose paint mode is 1. A color
    * matching ArgbColor.empty field by field counts as no color, and the result is then an empty
    * Nullable.
    */
   private Nullable<ArgbColor> resolveFillColor(DrawState drawState, LineFormat2 lineFormat) {
      Nullable<ArgbColor> result = new Nullable<>();
      if (drawState != null && drawState.getMode() == 1) {
         result = new Nullable<>(drawState.getFillColor().duplicate());
      } else if (lineFormat != null && lineFormat.isVisible() && lineFormat.getPaint() != null
            && lineFormat.getPaint().getMode() == 1) {
         result = new Nullable<>(lineFormat.getColor().duplicate());
      }
      if (Nullable.notEqual(result, null)
            && ArgbColor.hasSameFields(result.getValue(), ArgbColor.empty)) {
         result = new Nullable<>();
      }
      return result;
   }

   /**
    * Setters are private, so the values are fixed by the constructor. Every matrix goes through
    * copy() on the way in and out, while the camera is kept as given.
    */
   private static class ConnectorTransforms {
      private Matrix4x4 first = new Matrix4x4();
      private Matrix4x4 second = new Matrix4x4();
      private Matrix4x4 third = new Matrix4x4();
      private Matrix4x4 fourth = new Matrix4x4();
      private Camera3D camera;
      private int depth;

      public ConnectorTransforms(
            Matrix4x4 first,
            Matrix4x4 second,
            Matrix4x4 third,
            Matrix4x4 fourth,
            Camera3D camera,
            int depth) {
         this.setFirst(first.copy());
         this.setSecond(second.copy());
         this.setThird(third.copy());
         this.setFourth(fourth.copy());
         this.setCamera(camera);
         this.setDepth(depth);
      }

      public final Matrix4x4 getFirst() {
         return this.first.copy();
      }

      private void setFirst(Matrix4x4 value) {
         this.first = value.copy();
      }

      public final Matrix4x4 getSecond() {
         return this.second.copy();
      }

      private void setSecond(Matrix4x4 value) {
         this.second = value.copy();
      }

      public final Matrix4x4 getThird() {
         return this.third.copy();
      }

      private void setThird(Matrix4x4 value) {
         this.third = value.copy();
      }

      public final Matrix4x4 getFourth() {
         return this.fourth.copy();
      }

      private void setFourth(Matrix4x4 value) {
         this.fourth = value.copy();
      }

      public final Camera3D getCamera() {
         return this.camera;
      }

      private void setCamera(Camera3D value) {
         this.camera = value;
      }

      public final int getDepth() {
         return this.depth;
      }

      private void setDepth(int value) {
         this.depth = value;
      }
   }
}
