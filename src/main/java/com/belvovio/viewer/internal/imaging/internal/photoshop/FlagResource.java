package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;

/**
 * Photoshop flag resource.
 */
final public class FlagResource extends ResourceBlock2 {
   private boolean flag;

   /**
    * Initializes a new instance of the FlagResource class.
    */
   public FlagResource() {
      this.setResourceId((short) 1040);
   }

   /**
    * Gets resource contentSize.
    *
    * @return the resource contentSize.
    */
   @Override
   public int getContentSize() {
      // The content is the single flag byte written by writeContent.
      return 1;
   }

   @Override
   public int getDataLength() {
      return 5;
   }

   /**
    * Gets the flag value.
    *
    * @return the flag.
    */
   public boolean isFlag() {
      return this.flag;
   }

   /**
    * Sets the flag value.
    *
    * @param flag the flag.
    */
   public void setFlag(boolean flag) {
      this.flag = flag;
   }

   /**
    * Writes the resource content into stream.
    *
    * @param stream Target stream.
    */
   @Override
   protected void writeContent(OffsetStream stream) {
      // Written as 1 for true and 0 for false.
      stream.writeByte((byte) (this.flag ? 1 : 0));
   }
}
