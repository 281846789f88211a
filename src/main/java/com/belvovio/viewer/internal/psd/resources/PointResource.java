/*
 * Stores a point as two doubles and writes it as an 8BIM/fxrp resource. Its 16-byte payload is X
 * then Y, each an 8-byte big-endian double, and the byte-array constructor reads the same layout
 * back.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.engine.ps.common.errors.PsdException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

public class PointResource extends ImageResource {
   private double x;
   private double y;

   /**
    * Point resource.
    *
    * @param x X coordinate
    * @param y Y coordinate
    */
   public PointResource(double x, double y) {
      this.setPointX(x);
      this.setPointY(y);
   }

   /**
    * Initializes a new instance of the {@link PointResource} class.
    */
   public PointResource() {
      this(0, 0);
   }

   /**
    * Fxrp resource
    *
    * @param value The value.
    */
   public PointResource(byte[] value) {
      // Only an array of exactly 16 bytes is accepted; any other length throws PsdException, and a
      // null array throws NullPointerException on the length check.
      if (value.length != 16)
         throw new PsdException("Invalid Fxrp Resource value");
      // Offset 0 holds X and offset 8 holds Y, the same order in which save writes them.
      setPointX(BigEndianBytes.readDouble(value, 0));
      setPointY(BigEndianBytes.readDouble(value, 8));
   }

   /**
    * X
    *
    * @return X coordinate
    */
   public final double getPointX() {
      return x;
   }

   public final void setPointX(double value) {
      x = value;
   }

   /**
    * Y
    *
    * @return Y coordinate
    */
   public final double getPointY() {
      return y;
   }

   public final void setPointY(double value) {
      y = value;
   }

   @Override
   public int getSignature() {
      return 0x3842494D; // 8BIM
   }

   @Override
   public int getKey() {
      return 0x66787270; // fxrp
   }

   @Override
   public int getLength() {
      // Fixed at two 8-byte doubles, matching the bytes save writes after the header.
      return 16;
   }

   @Override
   public int getPsdVersion() {
      return 5;
   }

   @Override
   public void save(StreamContainer2 stream, int psdVersion) {
      saveResourceHeader(stream);
      byte[] doubleX = BigEndianBytes.doubleToBytes(getPointX());
      byte[] doubleY = BigEndianBytes.doubleToBytes(getPointY());
      stream.write(doubleX);
      stream.write(doubleY);
   }
}
