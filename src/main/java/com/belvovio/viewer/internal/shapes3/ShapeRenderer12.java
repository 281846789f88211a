/*
 * Renders a text frame as layered 3-D geometry. drawShape first checks that the frame has text and
 * that the shape or frame supplies a style, then prunes small axes from the frame's layout data.
 * It builds one mesh layer per non-empty path from PageRenderer.renderPaths, plus an optional
 * raster layer for the frame text. Each layer is a StartEndRange holding two border bitmaps and a
 * MeshBuilder2 fill. drawShapeLayers draws them with a shared rotation matrix, centre and extent
 * vector, and every layer's transformed edges shrink that extent. The static helpers test a frame
 * for text, a fill image or an empty format.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Camera3D;
import com.belvovio.viewer.internal.c.a.s.c.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.geometry.LayoutProfile;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.s.c.geometry.MeshBuilder2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ShapeRenderer12 extends BaseRenderer {
  /**
   * An axis whose width or height is at most 1 is dropped from the frame layout.
   */
  private static final Vector2F smallImageSize = new Vector2F(1.0F, 1.0F);
  /**
   * When a shape is under 8 in both width and height, both axes are dropped regardless of their
   * size.
   */
  private static final Vector2F smallShapeSize = new Vector2F(8.0F, 8.0F);

  public ShapeRenderer12(float defaultDpi) {
    super(defaultDpi, 100.0F);
  }

  /**
   * Returns false when nothing can be drawn: empty text, no style on shape or frame, no adjusted
   * shape, or no paths. Otherwise it returns true, including when no path yields a layer.
   */
  public final boolean drawShape(
      BaseTextRenderer renderer,
      ShapeRenderContext renderContext,
      PathShape meshRender,
      TextFrame painter) {
    if (StringUtil.isEmpty(painter.getPlainText())) {
      return false;
    }

    StrokeStyle2 region = ShapeTable.getFillFromShape(meshRender);
    StrokeStyle2 shape = ShapeTable.getFillFromFrame(painter);
    if (shape == null && region == null) {
      return false;
    }

    ChartLayoutData defaultImageFile = ChartLayoutFactory.fromShape(meshRender);
    ChartLayoutData surface = ChartLayoutFactory.fromFrame(painter);
    boolean shadowLenght = true;
    if (surface != null) {
      // Shapes that are too small lose both axes; otherwise drop only the degenerate ones
      if (meshRender.getWidth() < smallShapeSize.getX()
          && meshRender.getHeight() < smallShapeSize.getY()) {
        surface.setXAxis((ResultCodes) null);
        surface.setYAxis((ResultCodes) null);
      } else {
        // Example: a 10 by 5 shape is not under 8 on both sides, so only an axis that is at most 1
        // wide or at most 1 high is cleared here.
        if (surface.getXAxis() != null
            && (surface.getXAxis().getWidth() <= smallImageSize.getX()
                || surface.getXAxis().getHeight() <= smallImageSize.getY())) {
          surface.setXAxis((ResultCodes) null);
        }

        if (surface.getYAxis() != null
            && (surface.getYAxis().getWidth() <= smallImageSize.getX()
                || surface.getYAxis().getHeight() <= smallImageSize.getY())) {
          surface.setYAxis((ResultCodes) null);
        }
      }

      // shadowLenght stays true when the frame has no layout data; otherwise it is true only when
      // no X axis survived the pruning.
      shadowLenght = surface.getXAxis() == null;
    }

    float[] adjustedShape;
    // The shape's style takes precedence, and the frame's style is used only when the shape has
    // none. The earlier check guarantees at least one of them exists.
    if (region != null) {
      adjustedShape =
          ShapeTable.getAdjustedShape(
              region.getLineCap(), region.getDashPattern(), region.getLineWidth(), shadowLenght);
    } else {
      adjustedShape =
          ShapeTable.getAdjustedShape(
              shape.getLineCap(), shape.getDashPattern(), shape.getLineWidth(), shadowLenght);
    }

    if (adjustedShape == null) {
      return false;
    } else {
      // legendFillStyle is the frame layout's width. It becomes the depth of the extent vector and
      // an argument to every path mesh.
      float legendFillStyle = 0.0F;
      if (surface != null) {
        legendFillStyle = surface.getWidth();
      }

      float combinedDepth = 0.0F;
      // combinedDepth is nonzero only when there is both shape layout data and a shape style. For
      // example, a layout height of 12 and a frame width of 3 give 15.
      if (defaultImageFile != null && region != null) {
        combinedDepth = defaultImageFile.getHeight() + legendFillStyle;
      }

      // Without frame layout data an empty Nullable is used, which later turns off culling and the
      // solid bottom bitmap.
      Nullable textureMap = (surface != null ? surface.getXValues() : new Nullable()).copy();
      int fill = computeStyleCode(surface, false);
      // Culling is on only when the frame supplies X values and the style code is 2 or 3.
      boolean cull =
          Nullable.notEqual(textureMap, null) && (fill == 2 || fill == 3);
      Matrix4x4 polys = createRotationMatrix(adjustedShape).copy();
      ShapeBounds2 initialBounds = null;
      RectangleF2 layoutBounds = new RectangleF2();
      // One-element arrays act as out parameters; after each call the filled element is copied
      // back into the local variable.
      ShapeBounds2[] measures = new ShapeBounds2[] {initialBounds};
      RectangleF2[] layoutBoundsOut = new RectangleF2[] {layoutBounds};
      ShapeLayoutHelper.layoutShapeInto(painter.textProvider, measures, layoutBoundsOut, null);
      ShapeBounds2 shapeMeasure = measures[0];
      layoutBoundsOut[0].copyTo(layoutBounds);
      Matrix2 frame = ShapeLayoutHelper.measureShape(painter.textProvider, renderContext);
      RectangleF2 rect = new RectangleF2();
      ItemList[] drawElementsOut = new ItemList[] {null};
      RectangleF2[] rectOut = new RectangleF2[] {rect};
      GraphicsPath[] pathsArr =
          PageRenderer.renderPaths(
              renderer, renderContext, meshRender, painter, shapeMeasure, frame, drawElementsOut, rectOut);
      ItemList drawElements = drawElementsOut[0];
      rectOut[0].copyTo(rect);
      // drawElements is read at the same index as pathsArr in the loop below, so it must hold an
      // entry for every path.
      if (pathsArr == null || pathsArr.length == 0) {
        return false;
      }

      Vector2F tr = new Vector2F();
      RectangleF2 viewportZoom = new RectangleF2();
      // Without path bounds, the viewport is the text box. Its origin is the shape origin plus the
      // frame offset plus the primary font point, and its size is the secondary font's X by the
      // measured text height. With a shape style, the centre is still the shape's own centre.
      if (!painter.usesPathBounds()) {
        ChartLine cp = painter.textProvider;
        PointF2 tl = cp.getPrimaryFont().copy();
        Bounds thickness = painter.getBounds().copy();
        Vector2F pos =
            new Vector2F(
                meshRender.getX() + thickness.offsetX + tl.X,
                meshRender.getY() + thickness.offsetY + tl.Y);
        Vector2F size = new Vector2F(cp.getSecondaryFont().X, ShapeLayoutHelper.measureTextHeight(cp));
        if (region == null) {
          new Vector2F(pos.getX() + size.getX() / 2.0F, pos.getY() + size.getY() / 2.0F).copyTo(tr);
        } else {
          new Vector2F(
                  meshRender.getX() + meshRender.getWidth() / 2.0F, meshRender.getY() + meshRender.getHeight() / 2.0F)
              .copyTo(tr);
        }

        viewportZoom = new RectangleF2(pos.getX(), pos.getY(), size.getX(), size.getY());
      } else {
        if (region == null) {
          new Vector2F(rect.getX() + rect.getWidth() / 2.0F, rect.getY() + rect.getHeight() / 2.0F).copyTo(tr);
        } else {
          new Vector2F(
                  meshRender.getX() + meshRender.getWidth() / 2.0F, meshRender.getY() + meshRender.getHeight() / 2.0F)
              .copyTo(tr);
        }

        rect.copyTo(viewportZoom);
      }

      // When mirrored, the centre chosen above is replaced by the centre of the shape's animation
      // position.
      if (this.isMirrored()) {
        tr =
            new Vector2F(
                meshRender.getAnimation().getPosition().getCenterX(),
                meshRender.getAnimation().getPosition().getCenterY());
      }

      // ed starts at half the rendered rect plus the frame depth. Each layer can only shrink it,
      // to the smallest absolute edge coordinate seen on each axis.
      Vector3F ed = new Vector3F(rect.getWidth() / 2.0F, rect.getHeight() / 2.0F, legendFillStyle);
      Nullable axisName = (surface != null ? surface.getYValues() : new Nullable()).copy();
      float axis = surface != null ? surface.getScale() : 0.0F;
      // filled requires frame Y values and a positive scale. When it is true, each layer gets an
      // outlined top bitmap and keeps the plain one underneath.
      boolean filled = axisName.hasValue() && axis > 0.0F;
      ItemList layers = new ItemList();
      boolean points = false;

      for (int i = 0; i < pathsArr.length; ++i) {
        GraphicsPath path = pathsArr[i];
        TextRunProperties rp = (TextRunProperties) drawElements.get_Item(i);
        // Empty paths produce no layer and leave ed unchanged.
        if (path.getPointCount() != 0) {
          StartEndRange hint = new StartEndRange();
          hint.setEndColumn(fill);
          // Gradient fills on the layout paint and on the effect paint each get a copy of the
          // viewport as bounds before any bitmap is rendered.
          if (TypeUtil.isInstance(rp.getLayout(), GradientFill.class)) {
            TypeUtil.cast(rp.getLayout(), GradientFill.class).setBounds(viewportZoom.copy());
          }

          if (rp.getEffectLayout() != null
              && TypeUtil.isInstance(rp.getEffectLayout().paint, GradientFill.class)) {
            TypeUtil.cast(rp.getEffectLayout().paint, GradientFill.class)
                .setBounds(viewportZoom.copy());
          }

          DrawState paint = rp.getLayout();
          // Paint modes 0 and -1 produce no top bitmap. Mode 1 gives a solid colour bitmap, and
          // any other mode is rendered along the path.
          if (paint != null && paint.getMode() != 0 && paint.getMode() != -1) {
            LineFormat2 casted = null;
            if (rp.getEffectLayout() != null && rp.getEffectLayout().isVisible()) {
              casted = rp.getEffectLayout().copy();
              // The effect line width scales with font size: 24 half points and a width of 2 give
              // 24 / 96 * 2 = 0.5.
              casted.setWidth(rp.getFontSizeHalfPoints() / 96.0F * casted.getWidth());
            }

            hint.setBorderTop(
                paint.getMode() == 1
                    ? createSolidBitmap(paint.getFillColor().duplicate())
                    : renderBitmapFull(renderer, path, paint, casted, null));
            // The plain bitmap moves to the bottom and the top is redrawn with an outline of
            // fontSizeHalfPoints / 48 * scale. For example, 24 half points with a scale of 2 give
            // a width of 1.
            if (filled) {
              hint.setBorderBottom(hint.getBorderTop());
              float outline = rp.getFontSizeHalfPoints() / 48.0F * axis;
              LineFormat2 outlineFormat =
                  new LineFormat2(((ArgbColor) axisName.getValue()).duplicate(), outline);
              hint.setBorderTop(renderBitmapWithMark(renderer, path, paint, outlineFormat));
            }
          }

          // Without the outline, the bottom is a solid bitmap in the frame's X-value colour when
          // one is present, or else the same bitmap as the top.
          if (!filled) {
            hint.setBorderBottom(
                Nullable.notEqual(textureMap, null)
                    ? createSolidBitmap(((ArgbColor) textureMap.getValue()).duplicate())
                    : hint.getBorderTop());
          }

          // With no X values, a visible effect paint of a drawable mode replaces the bottom
          // bitmap. A missing top then borrows the bottom, so both faces have an image whenever
          // either one does.
          if (Nullable.equal(textureMap, null)) {
            LineFormat2 effectLayout = rp.getEffectLayout();
            if (effectLayout != null
                && effectLayout.isVisible()
                && effectLayout.getPaint() != null
                && effectLayout.getPaint().getMode() != 0
                && effectLayout.getPaint().getMode() != -1) {
              effectLayout.getColor().duplicate();
              hint.setBorderBottom(
                  effectLayout.getPaint().getMode() == 1
                      ? createSolidBitmap(effectLayout.getColor().duplicate())
                      : renderBitmap(renderer, path, effectLayout.getPaint()));
            }

            if (hint.getBorderTop() == null) {
              hint.setBorderTop(hint.getBorderBottom());
            }
          }

          if (hint.getBorderTop() != null || hint.getBorderBottom() != null) {
            LayoutProfile transform = null;
            // A layout transform is resolved only for runs of 40 half points or more. points is
            // overwritten for each added layer, so the camera settings see the value from the last
            // layer added.
            if (((TextRunProperties) drawElements.get_Item(i)).getFontSizeHalfPoints() >= 40.0F) {
              transform = PageSizeResolver.resolveLayout(surface);
            }

            points = transform != null;
            hint.setStartRow(6);
            hint.setStartColumn(0);
            hint.setFill(
                new MeshBuilder2(
                    path,
                    combinedDepth,
                    legendFillStyle,
                    hint.getStartRow(),
                    hint.getStartColumn(),
                    transform,
                    cull,
                    false,
                    new Nullable<Vector2F>(tr.copy())));
            layers.addItem(hint);
            Vector3F p1 = new Vector3F();
            Vector3F p2 = new Vector3F();
            Vector3F[] p1Out = new Vector3F[] {p1};
            Vector3F[] p2Out = new Vector3F[] {p2};
            hint.getFill().transformEdges(polys.copy(), p1Out, p2Out);
            p1Out[0].copyTo(p1);
            p2Out[0].copyTo(p2);
            // Each axis keeps the minimum of its current value and the absolute transformed edge
            // coordinates. For example, an x of 5 with edges at -3 and 4 becomes 3.
            ed.setX(
                GeometryUtils.minOfAll(
                    ed.getX(), MathUtils.absFloat(p1.getX()), MathUtils.absFloat(p2.getX())));
            ed.setY(
                GeometryUtils.minOfAll(
                    ed.getY(), MathUtils.absFloat(p1.getY()), MathUtils.absFloat(p2.getY())));
            ed.setZ(
                GeometryUtils.minOfAll(
                    ed.getZ(), MathUtils.absFloat(p1.getZ()), MathUtils.absFloat(p2.getZ())));
          }
        }
      }

      // The text raster layer is added after all path layers, with the same image on both faces
      // and a style code of 0.
      if (hasText(painter)) {
        RectangleF2 renderBounds = new RectangleF2();
        PageRenderer pr = new PageRenderer(null);

        RasterBitmap image;
        try {
          RectangleF2[] measuresRect = new RectangleF2[] {renderBounds};
          // renderBounds receives the raster's placement, and the PageRenderer is disposed in
          // finally even if rendering throws.
          image = pr.renderRaster(renderContext, meshRender, painter, measuresRect, true);
          measuresRect[0].copyTo(renderBounds);
        } finally {
          if (pr != null) {
            pr.dispose();
          }
        }

        Vector2F center =
            region == null
                ? new Vector2F(
                    renderBounds.getX() + renderBounds.getWidth() / 2.0F,
                    renderBounds.getY() + renderBounds.getHeight() / 2.0F)
                : new Vector2F(
                    meshRender.getX() + meshRender.getWidth() / 2.0F,
                    meshRender.getY() + meshRender.getHeight() / 2.0F);
        center = center.copy();
        StartEndRange hint = new StartEndRange();
        hint.setEndColumn(0);
        hint.setBorderTop(image);
        hint.setBorderBottom(image);
        Matrix2 mat = new Matrix2();
        // The raster sits at combinedDepth minus the frame width, less the X axis height when that
        // axis is kept. So 15 - 3 - 2 gives 10, and with no shape style 0 - 3 gives -3.
        float height = combinedDepth - legendFillStyle;
        if (surface != null && surface.getXAxis() != null) {
          height -= (float) surface.getXAxis().getHeight();
        }

        hint.setFill(
            this.createMeshGeometry(
                center.copy(), height, renderBounds.copy(), false, unitSize, mat));
        Vector3F p1 = new Vector3F();
        Vector3F p2 = new Vector3F();
        Vector3F[] p1Out = new Vector3F[] {p1};
        Vector3F[] p2Out = new Vector3F[] {p2};
        hint.getFill().transformEdges(polys.copy(), p1Out, p2Out);
        p1Out[0].copyTo(p1);
        p2Out[0].copyTo(p2);
        ed.setX(
            GeometryUtils.minOfAll(
                ed.getX(), MathUtils.absFloat(p1.getX()), MathUtils.absFloat(p2.getX())));
        ed.setY(
            GeometryUtils.minOfAll(
                ed.getY(), MathUtils.absFloat(p1.getY()), MathUtils.absFloat(p2.getY())));
        ed.setZ(
            GeometryUtils.minOfAll(
                ed.getZ(), MathUtils.absFloat(p1.getZ()), MathUtils.absFloat(p2.getZ())));
        layers.addItem(hint);
      }

      // When no layer was produced, the call still reports success without drawing anything.
      if (layers.size() == 0) {
        return true;
      } else {
        // Camera settings come from the frame layout when present, or else from the shape layout,
        // and use points from the last path layer added.
        Camera3D settings = ShapeSettingsFactory.getSettings(surface != null ? surface : defaultImageFile, points);
        this.drawShapeLayers(
            renderer, meshRender, layers, polys.copy(), tr.copy(), ed.copy(), fill, adjustedShape, settings);
        return true;
      }
    }
  }

  // True when any run of any paragraph in the frame holds non-empty text
  public static boolean hasText(TextFrame tf) {
    // A null frame counts as having no text. Both iterators are disposed in finally, even on the
    // early true return.
    if (tf == null) {
      return false;
    } else {
      Iterator enumerator = tf.getParagraphs().getIterator();

      try {
        while (enumerator.hasNext()) {
          ParagraphItem paragraph = (ParagraphItem) enumerator.next();
          Iterator runs = paragraph.getRun().getIterator();

          try {
            while (runs.hasNext()) {
              ShapeText run = (ShapeText) runs.next();
              if (!run.getTextBody().getContent().getText().isEmpty()) {
                return true;
              }
            }
          } finally {
            if (TypeUtil.isAssignable(runs, Disposable.class)) {
              ((Disposable) runs).dispose();
            }
          }
        }
      } finally {
        if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
          ((Disposable) enumerator).dispose();
        }
      }

      return false;
    }
  }

  /**
   * True only when the frame has layout data and that data has an X axis set.
   */
  public static boolean hasFillImage(TextFrame tf) {
    ChartLayoutData layout = ChartLayoutFactory.fromFrame(tf);
    return layout != null ? layout.getXAxis() != null : false;
  }

  /**
   * Reads emptiness from the frame format; a null frame throws NullPointerException.
   */
  public static boolean isEmptyFrame(TextFrame tf) {
    return tf.getFrameFormat().isEmpty();
  }
}
