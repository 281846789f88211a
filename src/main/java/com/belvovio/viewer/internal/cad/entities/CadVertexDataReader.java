/*
 * Fills the CadVertexBase held by CadVertexEntity from a PointEntity3D, copying widths, bulge, the
 * low flag byte, elevation and location. Its read and write overrides do nothing and do not call
 * the inherited versions.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class CadVertexDataReader extends CadVertexEntity implements ObjectVisitor {
  // Constructors
  public CadVertexDataReader(CadVertexBase entity, int index, DrawingHeader header) {
    super(entity, index, header);
  }

  // Methods
  @Override
  public void read() {

  }

  @Override
  public void write(BitBuffer buffer) {

  }

  @Override
  public final void loadFrom(CadReferencedEntity entity) {
    // A null cast result leaves the vertex unchanged.
    PointEntity3D pe3 = TypeHelper.safeCast(entity, PointEntity3D.class);
    if (pe3 != null) {
      getCadVertex().setStartingWidth(pe3.getStartWidth());
      getCadVertex().setEndingWidth(pe3.getEndWidth());
      getCadVertex().setBugle(pe3.getBulge());
      // Masking with 0xff keeps flags within 0..255, so for example 0x1FF is stored as 255.
      getCadVertex().setFlags((short) (pe3.getEntityFlags() & 0xff));
      getCadVertex().setCurveFitTangentDirection(pe3.getElevation());
      getCadVertex().setLocationPoint(pe3.getLocation());
    }
  }
}
