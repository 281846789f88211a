/*
 * Copies widths, bulge, flags, elevation and location from a PointEntity3D into the wrapped 2D
 * vertex through the loadFrom visitor call. The read and write overrides do nothing, so that call
 * is the only way state reaches the vertex.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Cad2DVertexDataReader extends VertexEntity implements ObjectVisitor {
  public Cad2DVertexDataReader(Cad2DVertex cad2DVertex, int index, DrawingHeader headerStart) {
    super(cad2DVertex, index, headerStart);
  }

  @Override
  public void read() {

  }

  @Override
  public void write(BitBuffer buffer) {

  }

  @Override
  public final void loadFrom(CadReferencedEntity entity) {
    // When the cast yields null, the vertex keeps all its current values.
    PointEntity3D pointEntity3D = TypeHelper.safeCast(entity, PointEntity3D.class);
    if (pointEntity3D != null) {
      getVertex().setStartingWidth(pointEntity3D.getStartWidth());
      getVertex().setEndingWidth(pointEntity3D.getEndWidth());
      getVertex().setBugle(pointEntity3D.getBulge());
      // Only the low eight bits of the entity flags are kept, so 0x1A3 becomes 0xA3 (163) and the
      // stored short is always in 0..255.
      getVertex().setFlags((short)(pointEntity3D.getEntityFlags() & 0xff));
      getVertex().setCurveFitTangentDirection(pointEntity3D.getElevation());
      getVertex().setLocationPoint(pointEntity3D.getLocation());
    }
  }
}
