/*
 * Variant of CadVertexEntity that wraps each stream step with handle bookkeeping. read rewinds the
 * handle first, and readXdata advances it first. write emits owner references before the inherited
 * write and syncs stream state after it. Strings go through readStringData and writeString instead
 * of the base text calls.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CadVertexEntityWrapper extends CadVertexEntity {
  // Constructors
  public CadVertexEntityWrapper(CadVertexBase entity,
                                int index,
                                DrawingHeader header) {
    super(entity, index, header);
  }

  // Methods
  @Override
  public void read() {
    rewindHandle();
    super.read();
  }

  @Override
  public void write(BitBuffer buffer) {
    writeOwnerReferences();
    super.write(buffer);
    syncStreamState();
  }

  @Override
  public String readString() {
    return readStringData();
  }

  @Override
  public void setName(String value) {
    writeString(value);
  }

  @Override
  protected void readXdata(BitBuffer buffer) {
    advanceHandle();
    super.readXdata(buffer);
  }
}
