package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;

/**
 * Image caption resource.
 */
final public class CaptionResource extends ResourceBlock2 {
   private XmpMetadata caption;
   private int byteLength;

   /**
    * Initializes a new instance of the CaptionResource class.
    */
   public CaptionResource() {
      this.setResourceId((short) 1060);
   }

   /**
    * Gets text caption in form of xmp metadata.
    *
    * @return the xmp metadata.
    */
   public XmpMetadata getCaption() {
      return this.caption;
   }

   /**
    * Sets text caption in form of xmp metadata.
    *
    * @param caption the xmp metadata.
    */
   public void setCaption(XmpMetadata caption) {
      this.caption = caption;
      // The byte size is measured once, here. Call setCaption again after changing the caption so
      // getContentSize matches the bytes writeContent encodes.
      this.byteLength = 0;
      if (this.caption != null) {
         String value = this.caption.toXmpString();
         this.byteLength = TextEncoder.forName("utf-8").encode(value).length;
      }

   }

   /**
    * Gets resource contentSize.
    *
    * @return the resource contentSize.
    */
   @Override
   public int getContentSize() {
      return this.byteLength;
   }

   @Override
   public int getDataLength() {
      return 4;
   }

   /**
    * Writes the resource content into stream.
    *
    * @param stream Target stream.
    */
   @Override
   protected void writeContent(OffsetStream stream) {
      // A null caption writes nothing, matching the byteLength of 0.
      if (this.caption != null) {
         String value = this.caption.toXmpString();
         stream.write(TextEncoder.forName("utf-8").encode(value));
      }
   }
}
