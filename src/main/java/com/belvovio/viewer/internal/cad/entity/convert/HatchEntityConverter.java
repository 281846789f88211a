/*
 * Renders an entity given by a vertex list and a reference point as a closed outline, sometimes
 * filled, and reports its extents. buildGeometry takes the page-space points from getBounds and
 * closes them into one subpath. It adds a solid fill in the renderer's background colour when a
 * dimension is set or isAxisAligned reports true. getBounds and getBoundingBoxes both transform
 * vertices through an extrusion matrix built from the reference point. getBounds combines that
 * matrix with the page transform, while getBoundingBoxes combines it with the builder's block
 * transform. Subclasses supply the vertices and the reference point.
 */
package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.cad.spline.HatchFactory;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.c.a.cd.rendering.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public abstract class HatchEntityConverter extends AbstractCadEntityRenderer {
  /**
   * Must return at least four vertices, since getBounds reads and swaps indices 2 and 3.
   */
  protected abstract ItemList<Cad3DPoint> getVertices(CadEntityBase entity);

  protected abstract Cad3DPoint getReferencePoint(CadEntityBase entity);

  @Override
  public Element2 buildGeometry(CadEntityBase entity, CadLayoutRenderer renderer, StyleWeightPair styleWeightPair) {
    GraphicsPath path = LineTypeHelper.createPath(styleWeightPair, renderer);
    boolean isFacing2D = renderer.getDimension() != null || CadViewTransforms.isAxisAligned(renderer);
    if (isFacing2D) {
      path.setBrush(HatchFactory.create("SOLID", 0.0D, styleWeightPair.getStyle(), renderer.getBackgroundColor2()));
    }

    Subpath sub = Subpath.fromPointsClosed(this.getBounds(entity, renderer).toArray(new Vector3[0]), true);
    path.addChild(sub);
    return path;
  }

  @Override
  public ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer renderer) {
    ItemList<Cad3DPoint> modelPoints = this.getVertices(entity);
    // Swapping vertices 2 and 3 makes the outline visit them in the order 0,1,3,2. The swap is
    // written into the list returned by getVertices itself.
    Cad3DPoint point = modelPoints.get_Item(2);
    modelPoints.set_Item(2, modelPoints.get_Item(3));
    modelPoints.set_Item(3, point);
    ItemList<Cad3DPoint> uniqueList = new ItemList<Cad3DPoint>();

    // A vertex is kept only if it lies apart from the one after it, wrapping from the last vertex
    // to the first. A run of coincident points therefore contributes only its final member: A,A,B
    // keeps the second A and then B.
    for (int i = 0; i <= modelPoints.size() - 1; ++i) {
      Cad3DPoint next = modelPoints.get_Item(i == modelPoints.size() - 1 ? 0 : i + 1);
      double dist = modelPoints.get_Item(i).distance(next);
      if (dist > 0.0D) {
        uniqueList.addItem(modelPoints.get_Item(i));
      }
    }

    if (!modelPoints.get_Item(modelPoints.size() - 1).equals(modelPoints.get_Item(0))) {
      uniqueList.addItem(modelPoints.get_Item(modelPoints.size() - 1));
    }

    ItemList<Vector3> points = new ItemList<Vector3>();
    Matrix4x4 transformation = Matrix4x4.multiply(renderer.getPageTransform(), CadViewTransforms.createExtrusionMatrix(this.getReferencePoint(entity)));

    Iterator iterator = uniqueList.iterator();
    // The finally block disposes the iterator if it is Disposable, even when a transform throws.
    try {
      while (iterator.hasNext()) {
        Cad3DPoint entityPoint = (Cad3DPoint) iterator.next();
        points.addItem(this.transformPoint(entityPoint, transformation, renderer.getPageQuality()));
      }
    } finally {
      if (TypeHelper.isInstance(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    return points;
  }

  @Override
  public ItemList<Vector3[]> getBoundingBoxes(CadEntityBase entity, CadSceneBuilder builder) {
    ItemList<Cad3DPoint> modelPoints = this.getVertices(entity);
    // Unlike getBounds, this method uses the vertices without the 2/3 swap or duplicate removal
    // and returns them all as one array in a one-item list.
    Matrix4x4 transformation = CadViewTransforms.computeBlockTransform(builder, true, true, false);
    Matrix4x4 extrusionMatrix = CadViewTransforms.createExtrusionMatrix(this.getReferencePoint(entity));
    transformation = Matrix4x4.multiply(transformation, extrusionMatrix);
    Vector3[] pnt = new Vector3[modelPoints.size()];

    for (int index = 0; index < modelPoints.size(); ++index) {
      Cad3DPoint point = modelPoints.get_Item(index);
      Vector4 homo = new Vector4(point.getX(), ((Cad3DPoint) modelPoints.get_Item(index)).getY(), ((Cad3DPoint) modelPoints.get_Item(index)).getZ());
      pnt[index] = PointTransforms.createTransformedPoint(homo, transformation, null, builder.getPageQuality());
    }

    ItemList<Vector3[]> boundingPoints = new ItemList<Vector3[]>();
    boundingPoints.addItem(pnt);
    return boundingPoints;
  }
}
