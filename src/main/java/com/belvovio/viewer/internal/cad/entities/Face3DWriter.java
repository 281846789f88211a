package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * The 3DFACE entity.
 */
public class Face3DWriter extends Face3DObject {

  /**
   * Initializes a new instance of the {@link Face3DWriter} class.
   *
   * @param cad3DFace The 3 d face.
   * @param size The object size.
   * @param drawingHeader The drawing header.
   */
  public Face3DWriter(Cad3DFace cad3DFace, int size, DrawingHeader drawingHeader) {
    super(cad3DFace, size, drawingHeader);
  }

  /**
   * Read the main body of the entity.
   */
  @Override
  protected void readBody() {
    // The four corners are read first to fourth, then the edge flags. writeBody must keep this
    // order.
    this.readPoint3D(this.getFace().getFirstCorner());
    this.readPoint3D(this.getFace().getSecondCorner());
    this.readPoint3D(this.getFace().getThirdCorner());
    this.readPoint3D(this.getFace().getFourthCorner());
    this.getFace().setEdgesVisible(this.readBitShort());
  }

  /**
   * Writes the main body of the entity.
   * @param buffer
   */
  @Override
  protected void writeBody(BitBuffer buffer) {
    // Same order as readBody: four corners, then the edge visibility flag.
    cadStreamHelper.writeCorner(this.getFace().getFirstCorner());
    cadStreamHelper.writeCorner(this.getFace().getSecondCorner());
    cadStreamHelper.writeCorner(this.getFace().getThirdCorner());
    cadStreamHelper.writeCorner(this.getFace().getFourthCorner());
    cadStreamHelper.writeFlag(this.getFace().getEdgesVisible());
  }
}
