/*
 * Models a GIF comment extension block holding one string that starts as a single space.
 * setComment rejects null and empty text and raises the inherited changed flag only when the text
 * differs; save writes the two-byte header and the comment's ASCII bytes through
 * GifHelper.writePackagedData.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifHelper;

public class GifCommentBlock extends GifBlock {
   public static final byte EXTENSION_LABEL = -2;
   /**
    * The introducer byte plus the comment label.
    */
   public static final int BLOCK_HEADER_SIZE = 2;
   private String comment = " ";

   public GifCommentBlock() {
   }

   /**
    * Stores the value as given, without the checks setComment applies, and leaves the changed flag
    * untouched.
    */
   public GifCommentBlock(String comment) {
      this.comment = comment;
   }

   public String getComment() {
      return this.comment;
   }

   public void setComment(String value) {
      if (value == null) {
         throw new ArgumentNullException("value");
      } else if (value.length() == 0) {
         throw new ArgumentOutOfRangeException("value", "Comment should contain at least one symbol.");
      } else {
         // An equal string leaves the changed flag as it was.
         if (!StringExtensions.equals(value, this.comment)) {
            this.comment = value;
            this.setChanged(true);
         }

      }
   }

   @Override
   public void save(Stream stream) {
      if (stream == null) {
         throw new ArgumentNullException("stream");
      } else {
         stream.writeByte((byte)33);
         stream.writeByte((byte)-2);
         // Characters outside ASCII are turned into bytes by the ASCII encoder, not written as
         // their original code points.
         GifHelper.writePackagedData(Encoding.getASCII().getBytes(this.comment), stream);
      }
   }
}
