/*
 * Edge entity that links start and end vertices, an edge use and a coedge; its setters keep the
 * back-references in step. init stores the record's parameter subset and takes its first float as
 * curveParam. resolveReferences runs against a map from id to entity. It collects the points of
 * the referenced vertices and, for a referenced EllipseCurve, sets the ellipse's start and end
 * angles, either parsed from the edge's name text or computed from the two points. equals adds
 * curveParam to the base comparison, while hashCode stays the base one.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ported.cad.engine.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ported.cad.engine.core.data.DataElement;
import com.belvovio.viewer.internal.ported.cad.engine.core.data.ParameterList;
import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.cad.spline.ArcSampler;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.Tag;

public class Edge extends Entity2 {

  public final Vertex getStartVertex() {
    return startVertex;
  }

  /**
   * value must not be null, because getEdge is called on it. A vertex keeps only the last edge
   * that claimed it, so a vertex shared by two edges points to whichever setter ran last.
   */
  public final void setStartVertex(Vertex value) {
    startVertex = value;
    // The identity test stops repeated setting when the vertex already points here.
    if (startVertex.getEdge() != this) {
      startVertex.setEdge(this);
    }

  }

  public final Vertex getEndVertex() {
    return endVertex;
  }

  public final void setEndVertex(Vertex value) {
    endVertex = value;
    if (endVertex.getEdge() != this) {
      endVertex.setEdge(this);
    }

  }

  /**
   * Same back-reference pattern as the vertex setters; a null value fails on getEdge.
   */
  public final void setEdgeUse(EdgeUse value) {
    edgeUse = value;
    if (edgeUse.getEdge() != this) {
      edgeUse.setEdge(this);
    }

  }

  private ParameterList parameters = new ParameterList();
  /**
   * Taken from the first float of the subset and used only by equals.
   */
  private float curveParam;
  private Vertex startVertex;
  private Vertex endVertex;
  private EdgeUse edgeUse;
  private Coedge coedge;

  public Edge() {
  }

  @Tag(
          text = "Name"
  )
  @Override
  public String getTypeName() {
    return "edge";
  }

  @Override
  public void init(String name, DataElement parameter, ParameterList subset, ItemList<String> splitName) {
    super.init(name, parameter, subset, splitName);
    // An empty subset leaves curveParam unchanged, which is 0 for a fresh edge.
    if (subset.getCount() > 0) {
      this.curveParam = subset.getFloat(0);
    }

    this.parameters = subset;
  }

  @Override
  public void resolveReferences(Dictionary2<Integer, Entity2> map) {
    Point2 start = null;
    Point2 end = null;
    DataElement.Cursor idsCursor = this.getIds().getCursor();

    try {
      while(idsCursor.moveNext()) {
        int id = (Integer) TypeHelper.castTo(idsCursor.getCurrent(), Integer.TYPE);
        if (map.containsKey(id)) {
          Vertex v;
          int idsCount;
          // the last id of a vertex refers to its point
          if (TypeHelper.is(map.get_Item(id), Vertex.class)) {
            v = (Vertex)map.get_Item(id);
            idsCount = v.getIds().getCount();
            if (map.containsKey(v.getIds().getInt(idsCount - 1)) && TypeHelper.is(map.get_Item(v.getIds().getInt(idsCount - 1)), Point2.class)) {
              // The first vertex point fills start and every later one overwrites end. For ids v1,
              // v2, v3, start is v1's point and end is v3's point.
              if (start == null) {
                start = (Point2)map.get_Item(v.getIds().getInt(idsCount - 1));
              } else {
                end = (Point2)map.get_Item(v.getIds().getInt(idsCount - 1));
              }
            }
          }

          if (TypeHelper.is(map.get_Item(id), EllipseCurve.class)) {
            EllipseCurve ellipse = (EllipseCurve)map.get_Item(id);
            // Splits the edge's name text on spaces.
            String[] parts = Strings.split(this.getName(), new String[]{" "}, 1);
            NumberFormatInfo2 numberFormatInfo = new NumberFormatInfo2();
            numberFormatInfo.setPercentDecimalSeparator(".");
            // With 13 or more parts, the angles come from parts[5] and parts[7]; both must parse,
            // otherwise the ellipse keeps its angles. Example: parts[5] "0" and parts[7] "3.14"
            // set the angles to 0 and 3.14.
            if (parts.length > 12) {
              float[] r2 = new float[1];
              float[] r3 = new float[1];
              float[] p0 = new float[1];
              float[] p1 = new float[1];
              boolean areParsed = FloatUtils.tryParseFloat(parts[5], 167, numberFormatInfo, p0) && FloatUtils.tryParseFloat(parts[7], 167, numberFormatInfo, p1);
              r2[0] = p0[0];
              r3[0] = p1[0];
              if (areParsed) {
                ellipse.setStartAngleRad(r2[0]);
                ellipse.setEndAngleRad(r3[0]);
              }
            } else if (start != null && end != null) {
              // scale small ellipses up before comparing points within the tolerance
              double coeff = (double)1.0F;
              if (ellipse.getRadius() < (float)1) {
                // Example: radius 0.25 gives coeff 4. A radius of 1 or more keeps coeff at 1.
                coeff = MathOps.abs(MathOps.round(1.0F / ellipse.getRadius(), 0, (short)1));
              }

              Vector4 vecStart = new Vector4((double)start.getX() * coeff, (double)start.getY() * coeff, (double)start.getZ() * coeff);
              Vector4 vecEnd = new Vector4((double)end.getX() * coeff, (double)end.getY() * coeff, (double)end.getZ() * coeff);
              Vector4 vecCenter = new Vector4((double)ellipse.getPoint().getX() * coeff, (double)ellipse.getPoint().getY() * coeff, (double)ellipse.getPoint().getZ() * coeff);
              // The end of the major axis (centre plus major vector) is scaled by the same coeff
              // as the other points, so the angles are measured in one consistent space.
              Vector4 vecEnd2 = new Vector4((ellipse.getPoint().getX() + ellipse.getMajorVector().getX()) * coeff, (ellipse.getPoint().getY() + ellipse.getMajorVector().getY()) * coeff, (ellipse.getPoint().getZ() + ellipse.getMajorVector().getZ()) * coeff);
              double angleStart = GeometryUtils.angleAt(vecStart, vecCenter, vecEnd2);
              // angleAt may give only the angle's size. The sign is flipped only when sampling the
              // ellipse at the positive angle misses the start and sampling at the negative angle
              // hits it; if neither hits, the positive value stays. The 0.1 tolerance is in scaled
              // units, so for radius 0.25 it is 0.025 in the original units.
              if (!vecStart.isEqualWithin(ArcSampler.samplePoint((float)((double)ellipse.getRadius() * coeff), ellipse.getRatio(), vecCenter, ellipse.getMajorVector(), ellipse.getNormalUnitVector(), (float)angleStart), 0.1) && vecStart.isEqualWithin(ArcSampler.samplePoint((float)((double)ellipse.getRadius() * coeff), ellipse.getRatio(), vecCenter, ellipse.getMajorVector(), ellipse.getNormalUnitVector(), (float)(-angleStart)), 0.1)) {
                angleStart = -angleStart;
              }

              // The end point gets the same sign test as the start.
              double angleEnd = GeometryUtils.angleAt(vecEnd, vecCenter, vecEnd2);
              if (!vecEnd.isEqualWithin(ArcSampler.samplePoint((float)((double)ellipse.getRadius() * coeff), ellipse.getRatio(), vecCenter, ellipse.getMajorVector(), ellipse.getNormalUnitVector(), (float)angleEnd), 0.1) && vecEnd.isEqualWithin(ArcSampler.samplePoint((float)((double)ellipse.getRadius() * coeff), ellipse.getRatio(), vecCenter, ellipse.getMajorVector(), ellipse.getNormalUnitVector(), (float)(-angleEnd)), 0.1)) {
                angleEnd = -angleEnd;
              }

              ellipse.setStartAngleRad((float)angleStart);
              ellipse.setEndAngleRad((float)angleEnd);
            }
          }
        }
      }
    } finally {
      // Runs even when a cast or lookup throws.
      if (TypeHelper.is(idsCursor, Disposable.class)) {
        ((Disposable)idsCursor).dispose();
      }

    }

  }

  /**
   * The == comparison on floats means an edge whose curveParam is NaN never passes this test.
   */
  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj)) {
      return false;
    } else {
      Edge edge = TypeHelper.as(obj, Edge.class);
      if (edge == null) {
        return false;
      } else {
        return curveParam == edge.curveParam;
      }
    }
  }

  @Override
  public int hashCode() {
    // Edges that differ only in curveParam share a hash, which equals allows.
    return super.hashCode();
  }

  public final Coedge getCoedge() {
    return coedge;
  }

  /**
   * Unlike Coedge.setEdge, this sets no back-reference, so the call from Coedge.setEdge does not
   * recurse.
   */
  public final void setCoedge(Coedge value) {
    coedge = value;
  }
}
