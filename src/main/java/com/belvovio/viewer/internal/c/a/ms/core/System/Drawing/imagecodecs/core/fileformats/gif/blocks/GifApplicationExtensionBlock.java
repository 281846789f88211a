/*
 * Models a GIF application extension block: an 8-byte identifier and a 3-byte authentication code
 * kept in fixed, zero-padded arrays, plus a data payload held as given. Setters normalize input
 * into those arrays and raise the inherited changed flag, which the full constructor clears once
 * it has filled all three. save writes the 14-byte header and then hands the payload to
 * GifHelper.writePackagedData.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifHelper;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public class GifApplicationExtensionBlock extends GifBlock {
   /**
    * Introducer, label, size byte, 8 identifier bytes and 3 code bytes: 1+1+1+8+3 = 14.
    */
   public static final int BLOCK_HEADER_SIZE = 14;
   public static final byte EXTENSION_LABEL = -1;
   /**
    * Counts the identifier plus authentication code, 8 + 3 = 11 bytes.
    */
   public static final byte BLOCK_SIZE = 11;
   public static final int APPLICATION_IDENTIFIER_SIZE = 8;
   public static final int APPLICATION_AUTHENTICATION_CODE_SIZE = 3;
   private final byte[] applicationAuthenticationCode = new byte[3];
   private final byte[] applicationIdentifier = new byte[8];
   private byte[] applicationData;

   public GifApplicationExtensionBlock() {
   }

   public GifApplicationExtensionBlock(String applicationIdentifier, byte[] applicationAuthenticationCode, byte[] applicationData) {
      this.setApplicationIdentifier(applicationIdentifier);
      this.setApplicationAuthenticationCode(applicationAuthenticationCode);
      this.setApplicationData(applicationData);
      // Each setter above sets the flag, so a freshly built block would otherwise start out as
      // changed.
      this.setChanged(false);
   }

   /**
    * Returns the internal array itself, so writes through it skip setChanged.
    */
   public byte[] getApplicationAuthenticationCode() {
      return this.applicationAuthenticationCode;
   }

   /**
    * Copies at most three bytes and zero-fills the rest: a 2-byte value keeps bytes 0 and 1 and
    * clears byte 2; null clears all three. The flag is set even when the bytes are unchanged.
    */
   public void setApplicationAuthenticationCode(byte[] value) {
      if (value == null) {
         Array.clear(Array.boxing(this.applicationAuthenticationCode), 0, 3);
      } else {
         Array.copy(Array.boxing(value), 0, Array.boxing(this.applicationAuthenticationCode), 0, msMath.min(value.length, 3));
         if (value.length < 3) {
            Array.clear(Array.boxing(this.applicationAuthenticationCode), value.length, 3 - value.length);
         }
      }

      this.setChanged(true);
   }

   public String getApplicationIdentifier() {
      // Strip the NUL padding that fills short identifiers
      return StringExtensions.trimEnd(Encoding.getASCII().getString(this.applicationIdentifier, 0, 8), Operators.castToChar(0, 9));
   }

   /**
    * Encodes as ASCII and keeps the first eight bytes, so "NETSCAPE2.0" stores "NETSCAPE"; shorter
    * input is padded with zero bytes, which the getter trims.
    */
   public void setApplicationIdentifier(String value) {
      if (value == null) {
         Array.clear(Array.boxing(this.applicationIdentifier), 0, 8);
      } else {
         byte[] bytes = Encoding.getASCII().getBytes(value);
         Array.copy(Array.boxing(bytes), 0, Array.boxing(this.applicationIdentifier), 0, msMath.min(bytes.length, 8));
         if (bytes.length < 8) {
            Array.clear(Array.boxing(this.applicationIdentifier), bytes.length, 8 - bytes.length);
         }
      }

      this.setChanged(true);
   }

   public byte[] getApplicationData() {
      return this.applicationData;
   }

   /**
    * Compares by reference: a new array with equal contents still marks the block changed, while
    * editing the current array in place does not.
    */
   public void setApplicationData(byte[] value) {
      if (this.applicationData != value) {
         this.applicationData = value;
         this.setChanged(true);
      }

   }

   @Override
   public void save(Stream stream) {
      if (stream == null) {
         throw new ArgumentNullException("stream");
      } else {
         // 33 is the GIF extension introducer (0x21), followed by the application extension label
         // 0xFF.
         stream.writeByte((byte)33);
         stream.writeByte((byte)-1);
         stream.writeByte((byte)11);
         stream.write(this.applicationIdentifier, 0, 8);
         stream.write(this.applicationAuthenticationCode, 0, 3);
         GifHelper.writePackagedData(this.applicationData, stream);
      }
   }
}
