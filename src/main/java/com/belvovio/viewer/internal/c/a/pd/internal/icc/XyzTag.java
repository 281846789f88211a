/*
 * Reads a tag holding one XYZ triple: it checks the signature, skips a reserved word, then
 * converts three 32-bit values to int and divides each by 65536. getXyz returns the same XyzColor
 * that read filled, not a copy.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

class XyzTag extends FunctionSet {
  private XyzColor xyz = new XyzColor();
  
  @Override
  public void read(StreamReader2 r) {
    this.signature = TypeHelper.toInt(r.readUInt32(), 10);
    checkHeader();
    this.reserved = r.readUInt32();
    // Dividing by 65536 turns 16.16 fixed point into a float; for example, 63190 gives about
    // 0.9642.
    this.xyz.x = TypeHelper.toInt(r.readUInt32(), 10) / 65536.0F;
    this.xyz.y = TypeHelper.toInt(r.readUInt32(), 10) / 65536.0F;
    this.xyz.z = TypeHelper.toInt(r.readUInt32(), 10) / 65536.0F;
  }

  @Override
  protected void checkHeader() {
    if (this.signature != 1482250784)
      throw new InvalidTagException(); 
  }
  
  public XyzColor getXyz() {
    return this.xyz;
  }
}
