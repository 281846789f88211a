/*
 * Binds a CadVertexBase to the entity stream. isDeferred reads a flag byte and a 3D point into the
 * vertex, and writesExtraData writes the same two values in the same order. populatePolyline hands
 * the vertex to its polyline. Text goes through readText and writeText, and beforeRead seeks to
 * the handle before the inherited pre-read work runs.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolylineBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class CadVertexEntity extends CadReferencedEntity {
  private CadVertexBase cadVertex;

  public CadVertexEntity(CadVertexBase entity, int index, DrawingHeader header) {
    super(entity, index, header);
    this.cadVertex = entity;
  }

  @Override
  public boolean isDeferred() {
    // The value is masked to 0..255 before narrowing, so an int read as -1 is stored as 255.
    this.cadVertex.setFlags((short) (readByteCompact() & 0xff));
    readPoint3D(this.cadVertex.getLocationPoint());
    return true;
  }

  @Override
  protected boolean writesExtraData(BitBuffer buffer) {
    // Flags are coalesced against 0 and cast to a byte to match the one-byte read in isDeferred; a
    // value above 255 would keep only its low eight bits.
    writer.writeByte((byte) Coalescer
        .coalesce(this.cadVertex.getFlags(), (short) 0)
        .shortValue());
    writer.writePoint3D(this.cadVertex.getLocationPoint());
    return true;
  }

  @Override
  public void populatePolyline(CadPolylineBase polyline) {
    polyline.k().addItem(this.cadVertex);
    // The entity is disabled once its vertex has been added to the polyline.
    setEnabled(false);
  }

  public final CadVertexBase getCadVertex() {
    return this.cadVertex;
  }

  @Override
  public String readString() {
    return readText();
  }

  @Override
  public void setName(String value) {
    writeText(value);
  }

  @Override
  protected void beforeRead() {
    seekToHandle();
    super.beforeRead();
  }

  @Override
  protected void readXdata(BitBuffer buffer) {
    super.readXdata(buffer);
  }
}
