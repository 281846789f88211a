/*
 * Builds rotated shape geometry from longs that pack two floats each, the low 32 bits read with
 * Float.intBitsToFloat and the other float from highFloat; the stored value is a centre point and
 * the size argument gives width and height.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

final class PresetXrefResolver extends XrefResolver
{
  private long packed = 0L;
  private Angle angle;
  
  public PresetXrefResolver(long packed, Angle angle)
  {
    this.packed = packed;
    this.angle = angle;
  }
  
  /**
   * The box is shifted so that its centre falls on the stored point: centre (100, 50) with size
   * (40, 20) gives x 80 and y 40, and the result then goes through ListLayout.rotateBox with 2.
   */
  public final ShapeGeometry getNodeAt(long size)
  {
    ShapeGeometry geometry;
    geometry = new ShapeGeometry();
    geometry.setRotation(this.angle);
    geometry.setWidth(ArchiveUtil.toDouble(Float.intBitsToFloat((int)size)));
    geometry.setHeight(ArchiveUtil.toDouble(FloatBits.highFloat(size)));
    // the packed value is the centre; the box starts half its size before it
    geometry.setX(ArchiveUtil.toDouble(Float.intBitsToFloat((int)this.packed) - Float.intBitsToFloat((int)size) / 2.0F));
    geometry.setY(ArchiveUtil.toDouble(GeometryMath.highFloat(this.packed) - FloatBits.highFloat(size) / 2.0F));
    return ListLayout.rotateBox(new PresetGeometry2(), geometry, 2);
  }
  
  public final RefEntry getRefAt(long size)
  {
    return RefEntry.create(size, this.angle);
  }
}
