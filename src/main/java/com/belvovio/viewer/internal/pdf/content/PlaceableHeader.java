/*
 * Reads a fixed-layout binary header: two rectangles, a run of skipped fields, then a size in
 * units and units per inch for each axis. read rescales the bounds with those numbers and finally
 * seeks to an offset taken from the header itself. getWidth and getHeight convert the sizes using
 * the factor 25.4.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.system.MathUtil;
import com.belvovio.viewer.internal.system.io.BinaryReader;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;

public class PlaceableHeader
{
  private Rectangle2 transform;
  private RectangleF2 bounds;
  private int widthUnits;
  private int heightUnits;
  private int unitsPerInchX;
  private int unitsPerInchY;
  
  public void read(BinaryReader reader)
    throws Exception
  {
    reader.readUInt32();
    // Kept for the seek at the end, so the reader lands at this offset however many bytes the
    // fields below take.
    long pos = reader.readUInt32();
    this.transform = Rectangle2.fromLTRB(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32());
    this.bounds = RectangleF2.fromLTRB(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32());
    reader.readUInt32();
    reader.readUInt32();
    reader.readUInt32();
    reader.readUInt32();
    reader.readUInt16();
    reader.readUInt16();
    reader.readUInt32();
    reader.readUInt32();
    reader.readUInt32();
    this.widthUnits = reader.readInt32();
    this.heightUnits = reader.readInt32();
    this.unitsPerInchX = reader.readInt32();
    this.unitsPerInchY = reader.readInt32();
    
    // Each bound v becomes v * size / (dpi * 100), rounded; 1000 with size 2000 and 200 per inch
    // gives 100.
    this.bounds = new RectangleF2(scale(this.bounds.getX(), this.unitsPerInchX, this.widthUnits), scale(
      this.bounds.getY(), this.unitsPerInchY, this.heightUnits), scale(this.bounds.getWidth(), this.unitsPerInchX, this.widthUnits), scale(
      this.bounds.getHeight(), this.unitsPerInchY, this.heightUnits));
    
    reader.getBaseStream().setPosition(pos);
  }
  
  private int scale(float v, int dpi, int size)
  {
    return (int)MathUtil.round(v * size / (dpi * 100.0F));
  }
  
  public RectangleF2 getBounds()
  {
    return this.bounds;
  }
  
  public float getWidth()
  {
    // Size times 25.4 over units per inch; 1000 units at 254 per inch give 100.
    return (float)(this.widthUnits / (this.unitsPerInchX / 25.4D));
  }
  
  public float getHeight()
  {
    return (float)(this.heightUnits / (this.unitsPerInchY / 25.4D));
  }
}
