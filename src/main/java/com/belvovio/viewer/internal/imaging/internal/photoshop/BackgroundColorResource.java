package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.FontSource2;

/**
 * Image background color resource.
 */
final public class BackgroundColorResource extends ResourceBlock2 {

   private Color2 backgroundColor = new Color2();
   private int colorSpace;

   /**
    * Initializes a new instance of the BackgroundColorResource class.
    */
   public BackgroundColorResource() {
      this.setResourceId((short) 1010);
      this.setColorSpace(0);
      // The defaults are color space 0 and white.
      this.setBackgroundColor(Color2.getWhite().Clone());
   }

   /**
    * Gets resource contentSize.
    *
    * @return the resource contentSize.
    */
   @Override
   public int getContentSize() {
      // Fixed size: the 16-bit color space plus the bytes from FontSource2.create must total 10.
      return 10;
   }

   /**
    * Gets background color of the image.
    *
    * @return the background color.
    */
   public final Color2 getBackgroundColor() {
      return this.backgroundColor.Clone();
   }

   /**
    * Sets background color of the image.
    *
    * @param value the background color.
    */
   public final void setBackgroundColor(Color2 value) {
      // A null value throws NullPointerException at Clone().
      this.backgroundColor = value.Clone();
   }

   @Override
   public int getDataLength() {
      return 5;
   }

   /**
    * Gets color space of a background.
    *
    * @return the color space.
    */
   public final int getColorSpace() {
      return this.colorSpace;
   }

   /**
    * Sets color space of a background.
    *
    * @param value the color space.
    */
   public final void setColorSpace(int value) {
      this.colorSpace = value;
   }

   /**
    * Writes the resource content into stream.
    *
    * @param stream Target stream.
    */
   @Override
   protected void writeContent(OffsetStream stream) {
      // Only the low 16 bits of the color space are written. For example, 0x12345 becomes 0x2345.
      stream.write(ByteConverter2.intToShortBytes(this.getColorSpace() & '\uffff'));
      stream.write(FontSource2.create(this.getColorSpace(), this.getBackgroundColor().Clone()));
   }
}
