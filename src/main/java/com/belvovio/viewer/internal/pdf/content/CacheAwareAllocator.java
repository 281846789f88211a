/*
 * Holds fill settings read from either a `FontDataReader` or a `RecordReader`, and later turns
 * them into a `Brush2`. The read methods only fill in fields. `createReader` then picks the brush
 * by `mode`: 0 gives a solid color from the primary color, 1 gives null, and 2 gives a gradient
 * built from `variant` and both colors. 240 gives a tiled pattern over the decoded image. The
 * image-reading methods force mode 240; the header methods take the mode from the data.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.engine.core.render.graphics.common.Casts;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.engine.core.render.graphics.common.color.Brush2;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TilePattern;
import com.belvovio.viewer.internal.drawing2.Matrix2;

public class CacheAwareAllocator implements CategoryCache {
   private int mode = 0;
   private ArgbColor primaryFormat = ArgbColor.white();
   private ArgbColor secondaryFormat = ArgbColor.empty();
   private int variant = 0;
   private Brush2 activeReader;
   private Canvas2 decoder;
   private int innerIndex;
   private long offset;

   @Override
   public int getIndex() {
      // Constant 1 regardless of the object's state.
      return 1;
   }

   @Override
   public long getOffset() {
      return this.offset;
   }

   @Override
   public void setOffset(long offset) {
      this.offset = offset;
   }

   /**
    * The decoder is left untouched, so an image read earlier remains but is only used if mode
    * becomes 240.
    */
   public void readHeader(FontDataReader reader) throws Exception {
      this.mode = reader.readInt();
      this.primaryFormat = reader.readRgb();
      this.variant = reader.readInt();
   }

   public void readDecoder(FontDataReader reader) throws Exception {
      // Forcing mode 240 makes `createReader` take the pattern branch, and the pattern's inner
      // index starts at 0.
      this.mode = 240;
      this.innerIndex = 0;
      this.decoder = Casts.as(Canvas2.fromStream(reader.getStream()), Bitmap2.class);
   }

   public void readRawDecoder(FontDataReader reader) throws Exception {
      this.mode = 240;
      this.innerIndex = 0;
      // The byte count handed to the bitmap reader is everything from the current position to the
      // end of the stream.
      this.decoder = ImageMetricsReader.readBitmap(reader, (int)(reader.getStream().getLength() - reader.getStream().getPosition()));
   }

   public void readHeaderFromRecord(RecordReader record) throws Exception {
      this.offset = record.readUInt32();
      // The mask keeps the low 32 bits before narrowing. A value above `Integer.MAX_VALUE` becomes
      // negative and then matches no case in `createReader`.
      this.mode = (int)(record.readUInt32() & 4294967295L);
      this.primaryFormat = record.readColor();
      this.variant = record.readInt32();
   }

   public void readDecoderFromRecord(RecordReader record) throws Exception {
      this.offset = record.readUInt32();
      this.mode = 240;
      this.innerIndex = 0;
      // Header fields in order: one skipped int, data offset, header size, one skipped int, data
      // size.
      record.readInt32();
      int dataOffset = record.readInt32();
      int headerSize = record.readInt32();
      record.readInt32();
      int dataSize = record.readInt32();

      try {
         // Seeks back 32 bytes from the current position, then forward by the data offset. For
         // example, position 100 and dataOffset 40 seek to 108.
         record.getStream().setPosition(record.getStream().getPosition() - 16L - 16L + dataOffset);
         this.decoder = ImageMetricsReader.readBitmapRecord(record, headerSize, dataSize);
      } catch (Exception ignored) {
         // unreadable pattern data is skipped
      }

   }

   public Brush2 createReader(Matrix2 transform) {
      // A mode matching no case skips the switch and returns whatever brush the previous call
      // created, possibly null.
      switch(this.mode) {
      case 0:
         this.activeReader = new SolidBrush2(this.primaryFormat);
         break;
      case 1:
         // Returns null without replacing `activeReader`.
         return null;
      case 2:
         this.activeReader = new GradientPaintFont(this.variant, this.primaryFormat, this.secondaryFormat);
         break;
      case 240:
         // pattern built from the decoded image
         if (this.decoder == null) {
            return null;
         }

         // A new pattern is built on every call, and the given transform and current inner index
         // are applied to it.
         this.activeReader = new TilePattern(this.decoder);
         ((TilePattern)this.activeReader).setMatrix(transform);
         ((TilePattern)this.activeReader).setInnerIndex(this.innerIndex);
      }

      return this.activeReader;
   }

   public int getMode() {
      return this.mode;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public void setPrimaryFormat(ArgbColor color) {
      this.primaryFormat = color;
   }

   public void setSecondaryFormat(ArgbColor color) {
      this.secondaryFormat = color;
   }
}
