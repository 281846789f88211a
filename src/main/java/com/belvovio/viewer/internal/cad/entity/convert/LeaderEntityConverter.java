/*
 * Draws leader entities in one of two ways: by rendering the entities of an associated block under
 * a computed transform, or, failing that, as a filled arrowhead triangle. It also measures the
 * result. buildLeaderEntity asks the subclass's findBlockEntity for a block and a complex-lines
 * flag. When a block is rendered, it first configures the renderer's layout filter and font state,
 * then resets the filter and restores the prior draw style afterwards. Multileader rendering from
 * context data runs only when supportsLeader returns true, which the base class never does.
 * getBounds rebuilds the geometry and reduces it to two corner points. buildSegments draws
 * polyline legs as separate paths.
 */
package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.cad.spline.LineWeights;
import com.belvovio.viewer.internal.c.a.cd.core.context.MLeaderContext;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.c.a.cd.rendering.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public abstract class LeaderEntityConverter extends AbstractCadEntityRenderer {
  /**
   * Returns the block whose entities are drawn, or null. It reports through complexLines[0]
   * whether an arrowhead may be drawn when no block is rendered.
   */
  protected abstract CadBlockEntity findBlockEntity(CadEntityBase entity, CadLayoutRenderer renderer, boolean[] complexLines);

  @Override
  public ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer renderer) {
    ItemList<Vector3> points = new ItemList<Vector3>();
    StyleWeightPair styleWeightPair = new StyleWeightPair(Color2.BLACK, LineWeights.getEntityWidth(entity, renderer));
    Element2 path = this.buildGeometry(entity, renderer, styleWeightPair);
    // The bounds start at opposite extremes, so any point that expandBounds visits moves them. If
    // no point is visited they stay unchanged, and an empty list is returned instead of an
    // inverted box.
    Vector3 lowerLeft = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE);
    Vector3 upperRight = new Vector3(-Double.MAX_VALUE, -Double.MAX_VALUE);
    Vector3[] lowerLeftArr = new Vector3[]{lowerLeft};
    Vector3[] upperRightArr = new Vector3[]{upperRight};
    path.expandBounds(lowerLeftArr, upperRightArr, null, false);
    lowerLeft = lowerLeftArr[0];
    upperRight = upperRightArr[0];
    if (lowerLeft.getX() != Double.MAX_VALUE && lowerLeft.getY() != Double.MAX_VALUE && upperRight.getX() != -Double.MAX_VALUE && upperRight.getY() != -Double.MAX_VALUE) {
      points.addItem(lowerLeft);
      points.addItem(upperRight);
    }

    return points;
  }

  protected final Element2 buildLeaderEntity(CadEntityBase entity, CadLayoutRenderer renderer, float scale, ItemList<Cad3DPoint> modelPoints, StyleWeightPair styleWeightPair) {
    int startIndex = 0;
    boolean[] complexLines = new boolean[]{false};
    CadBlockEntity mleaderBlockEntity = this.findBlockEntity(entity, renderer, complexLines);
    boolean isLinesComplex = complexLines[0];
    if (mleaderBlockEntity != null) {
      // The current draw style is saved so it can be passed back to loadFontFiles afterwards.
      // Every exit from this branch, including the null return, resets the layout filter and then
      // restores fonts in the same order.
      Color2 prevColor = renderer.getDrawStyle();
      if (renderer.getViewport3() == null) {
        renderer.loadFontFiles(styleWeightPair.getStyle());
      }

      MLeaderContext layoutMeta = renderer.getLayoutFilter();
      layoutMeta.setScale(scale);
      Matrix4x4 transformation;
      // Multileaders take their scale, position and rotation from their context data. Any other
      // entity, or every entity when supportsLeader is false, is oriented along its first two
      // model points.
      if (this.supportsLeader(entity) && entity.getTypeName() == CadEntityTypeName.MULTILEADER) {
        CadMLeader mlEntity = (CadMLeader) entity;
        layoutMeta.setLength(mlEntity.getContextData().getTextHeight());
        layoutMeta.setInsertPoint(mlEntity.getContextData().getBlockContentScale());
        transformation = computeSegmentTransform(mlEntity.getContextData().getBlockContentScale(), mlEntity.getContextData().getBlockContentPosition(), (float) mlEntity.getContextData().getBlockContentRotation());
        layoutMeta.setTransform(transformation);
        layoutMeta.setLeaderBlocks(mlEntity.b());
        // An empty block is replaced by the one findBlockContent finds; if that is null, the
        // method returns no geometry.
        if (mleaderBlockEntity.getEntities().length == 0 && renderer.getCadImage().h() == 0 && entity.getTypeName() == CadEntityTypeName.MULTILEADER) {
          mleaderBlockEntity = this.findBlockContent(renderer, (CadMLeader) entity);
        }

        if (mleaderBlockEntity == null) {
          layoutMeta.reset();
          if (renderer.getViewport3() == null) {
            renderer.loadFontFiles(prevColor);
          }

          return null;
        }
      } else {
        // Anchors the block at modelPoints[0], rotates it toward modelPoints[1] and scales it
        // uniformly by scale.
        transformation = computeLeaderTransform(scale, modelPoints, 0, renderer.getPageQuality());
        layoutMeta.setTransform(transformation);
      }

      int inserted = 0;
      int[] insertedHolder = new int[]{inserted};
      // The block's soft owner is passed only when the renderer has a default block.
      CanvasGroup groupedPart = renderer.renderEntities(mleaderBlockEntity.getEntities(), renderer.getDefaultBlock() == null ? null : mleaderBlockEntity.getSoftOwner(), null, insertedHolder);
      inserted = insertedHolder[0];
      layoutMeta.reset();
      if (renderer.getViewport3() == null) {
        renderer.loadFontFiles(prevColor);
      }

      return groupedPart;
    } else if (renderer.getCadImage().h() == 0 && entity.getTypeName() == CadEntityTypeName.MULTILEADER) {
      CadMLeader mlEntity = (CadMLeader) entity;
      if (this.supportsLeader(entity)) {
        CadBlockEntity mleaderBlockEntityFallback = this.findBlockContent(renderer, (CadMLeader) entity);
        if (mleaderBlockEntityFallback != null) {
          Color2 prevColor = renderer.getDrawStyle();
          if (renderer.getViewport3() == null) {
            renderer.loadFontFiles(styleWeightPair.getStyle());
          }

          MLeaderContext layoutMeta = renderer.getLayoutFilter();
          layoutMeta.setScale(scale);
          layoutMeta.setInsertPoint(mlEntity.getContextData().getBlockContentScale());
          Matrix4x4 transformation = computeSegmentTransform(mlEntity.getContextData().getBlockContentScale(), mlEntity.getContextData().getBlockContentPosition(), (float) mlEntity.getContextData().getBlockContentRotation());
          layoutMeta.setTransform(transformation);
          layoutMeta.setLeaderBlocks(mlEntity.b());
          int inserted = 0;
          int[] insertedHolder = new int[]{inserted};
          CanvasGroup groupedPart = renderer.renderEntities(mleaderBlockEntityFallback.getEntities(), renderer.getDefaultBlock() == null ? null : mleaderBlockEntityFallback.getSoftOwner(), null, insertedHolder);
          inserted = insertedHolder[0];
          layoutMeta.reset();
          if (renderer.getViewport3() == null) {
            renderer.loadFontFiles(prevColor);
          }

          return groupedPart;
        }
      }
    }

    // Reached only when no block was rendered. The arrowhead tip is modelPoints[0], modelPoints[1]
    // gives its direction and scale its length, so at least two points are required.
    if (isLinesComplex) {
      GraphicsPath path = LineTypeHelper.createPath(styleWeightPair, renderer);
      path.setBrush(new SolidBrush2(styleWeightPair.getStyle()));
      Subpath arcPoints = computeArcPoints(modelPoints.get_Item(1), modelPoints.get_Item(0), scale, renderer.getPageTransform(), renderer.getPageQuality());
      if (arcPoints != null) {
        path.addChild(arcPoints);
        return path;
      }
    }

    // Returns null when there is no block and no arrowhead, or when computeArcPoints could not
    // build one.
    return null;
  }

  /**
   * Looks for an MLEADERSTYLE object whose handle matches the leader's style id, then for a block
   * entity whose soft owner matches the leader's block content id. The block scan repeats for each
   * matching style object; the first hit is returned, otherwise null.
   */
  private CadBlockEntity findBlockContent(CadLayoutRenderer renderer, CadMLeader mlEntity) {
    for (CadBaseObject block : renderer.getCadImage().getObjects()) {
      if (block.getTypeName() == CadObjectTypeName.MLEADERSTYLE && Strings.isEqual(block.getObjectHandle(), mlEntity.getLeaderStyleId())) {
        Iterator blockIterator = renderer.getCadImage().l().getValues().iterator();

        try {
          while (blockIterator.hasNext()) {
            CadBlockEntity blockEntity = (CadBlockEntity) blockIterator.next();
            if (Strings.isEqual(blockEntity.getSoftOwner(), mlEntity.getBlockContentId())) {
              return blockEntity;
            }
          }
        } finally {
          if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
            ((Disposable) blockIterator).dispose();
          }
        }
      }
    }

    return null;
  }

  /**
   * Subclasses override this to enable the multileader block routes in buildLeaderEntity; with
   * false, both routes are skipped.
   */
  protected boolean supportsLeader(CadEntityBase entity) {
    return false;
  }

  /**
   * index is clamped to at least 0 and nextIndex to the last item, so a one-point list uses the
   * same point twice. The result multiplies translation to points[index], rotation about Z by the
   * angle between the two points, and a uniform scale, in that order.
   */
  private static Matrix4x4 computeLeaderTransform(float scale, ItemList<Cad3DPoint> points, int index, QualityLevel quality) {
    index = MathOps.max(index, 0);
    int nextIndex = MathOps.min(index + 1, points.size() - 1);
    Vector3 point0 = transformPoint(points.get_Item(index), new Matrix4x4(), quality);
    Vector3 point1 = transformPoint(points.get_Item(nextIndex), new Matrix4x4(), quality);
    float rotation = GeometryUtils.directionAngle(point1, point0);
    Matrix4x4 computedTransform = Matrix4x4.multiply(Matrix4x4.translation(points.get_Item(index).getX(), points.get_Item(index).getY(), points.get_Item(index).getZ()), Matrix4x4.rotationZ(rotation));
    return Matrix4x4.multiply(computedTransform, Matrix4x4.scale(scale, scale, scale));
  }

  /**
   * Uses the same translation, Z-rotation and scale product as computeLeaderTransform, but with a
   * per-axis scale and an explicit angle.
   */
  private static Matrix4x4 computeSegmentTransform(Cad3DPoint scaleVector, Cad3DPoint offsetVector, float rotationAngle) {
    Matrix4x4 computedTransform = Matrix4x4.multiply(Matrix4x4.translation(offsetVector.getX(), offsetVector.getY(), offsetVector.getZ()), Matrix4x4.rotationZ(rotationAngle));
    return Matrix4x4.multiply(computedTransform, Matrix4x4.scale(scaleVector.getX(), scaleVector.getY(), scaleVector.getZ()));
  }

  /**
   * Builds a closed arrowhead triangle with its tip at point2 and its base centre arrowHeight back
   * along the line toward point1. For point1 (10,0,0), point2 (0,0,0) and arrowHeight 2: distance
   * is 10, k is 2/8 = 0.25, and the centre is (2.5/1.25, 0, 0) = (2,0,0). Returns null when the
   * points coincide or k is infinite.
   */
  public static Subpath computeArcPoints(Cad3DPoint point1, Cad3DPoint point2, double arrowHeight, Matrix4x4 transform, QualityLevel quality) {
    double distance = Vector4.distance(new Vector4(point1.getX(), point1.getY(), point1.getZ()), new Vector4(point2.getX(), point2.getY(), point2.getZ()));
    double k = arrowHeight / (distance - arrowHeight);
    if (!DoubleUtils.isInfinite(k) && distance != 0.0D) {
      Vector4 centerPoint = new Vector4((point2.getX() + k * point1.getX()) / (1.0D + k), (point2.getY() + k * point1.getY()) / (1.0D + k), (point2.getZ() + k * point1.getZ()) / (1.0D + k), 1.0D);
      // This is the half-width of the base, giving a 10-degree half-angle at the tip; arrowHeight
      // 2 gives about 0.353.
      double minorRadius = arrowHeight * MathOps.tan(GeometryUtils.degToRad(10));
      // This is the angle perpendicular to the line. A horizontal line has slope 0, -1/0 is
      // negative infinity and atan yields -π/2, so in the example the base corners are (2,-0.353)
      // and (2,0.353) before the transform.
      double lineAngle = MathOps.atan(-1.0D / ((point2.getY() - point1.getY()) / (point2.getX() - point1.getX())));
      Vector3 point3 = transformCoords(centerPoint.getX() + minorRadius * MathOps.cos(lineAngle), centerPoint.getY() + minorRadius * MathOps.sin(lineAngle), centerPoint.getZ(), transform, quality);
      Vector3 point4 = transformCoords(centerPoint.getX() - minorRadius * MathOps.cos(lineAngle), centerPoint.getY() - minorRadius * MathOps.sin(lineAngle), centerPoint.getZ(), transform, quality);
      Vector3 point5 = transformPoint(point2, transform, quality);
      return Subpath.fromPointsClosed(new Vector3[]{point3, point4, point5, point3}, false);
    }

    return null;
  }

  /**
   * Builds one separate path per consecutive pair of page-transformed points, each with the
   * entity's line type, layer and line scale. n points give n-1 paths, and fewer than two points
   * give an empty list.
   */
  protected final ItemList<GraphicsPath> buildSegments(ItemList<Cad3DPoint> modelPoints, CadLayoutRenderer renderer, CadEntityBase entity, StyleWeightPair styleWeightPair) {
    ItemList<GraphicsPath> segments = new ItemList<GraphicsPath>();
    Matrix4x4 pageTransformation = renderer.getPageTransform();

    for (int i = 0; i < modelPoints.size() - 1; ++i) {
      Vector3 segStart = transformPoint(modelPoints.get_Item(i), pageTransformation, renderer.getPageQuality());
      Vector3 segEnd = transformPoint(modelPoints.get_Item(i + 1), pageTransformation, renderer.getPageQuality());
      GraphicsPath segPath = LineTypeHelper.createPath(styleWeightPair, entity.getLineTypeName(), entity.getLayerName(), entity.getLineScale(), renderer);
      Subpath segSub = new Subpath();
      segSub.addLine(segStart, segEnd);
      segPath.addChild(segSub);
      segments.addItem(segPath);
    }

    return segments;
  }
}
