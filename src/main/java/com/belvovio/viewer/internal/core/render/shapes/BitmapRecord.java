/*
 * Packs a decoded image into a 24-bit bitmap record, with rows stored bottom-up and each row
 * padded to four bytes. loadBitmap decodes the bytes and writes a 20-byte header built by
 * buildHeader. When the computed size stays under 8212, everything goes into one data array;
 * otherwise data holds only the header and the pixels go into a list of chunks. writeTo emits the
 * type, a length and data, then any chunks as length-prefixed records, so loadBitmap has to run
 * first to set data and chunks.
 */
package com.belvovio.viewer.internal.core.render.shapes;

import com.belvovio.viewer.internal.core.render.shapes.platform.system.ByteConverter2;
import com.belvovio.viewer.internal.core.render.shapes.platform.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.core.render.shapes.platform.system.drawing.Canvas2;
import com.belvovio.viewer.internal.core.render.shapes.platform.system.io.MemoryStream;
import com.belvovio.viewer.internal.util.SystemColors;

import java.util.ArrayList;

class BitmapRecord extends DataRecord2 {
  /**
   * Null unless the image was too large for one record. It then holds byte arrays whose lengths
   * add up to the pixel bytes: the first of 8200 bytes and the later ones of at most 8212.
   */
  private ArrayList chunks;

  BitmapRecord() {
    setTypeFromInt(233);
  }

  /**
   * Bytes 4 to 7 take the first four bytes of ByteConverter2.toBytes(size), and bytes 12-13 and
   * 14-15 take the first two bytes of the width and height. Every byte not set here stays zero.
   */
  static byte[] buildHeader(int size, int width, int height) {
    byte[] header = new byte[20];
    header[0] = 9;
    header[2] = 1;
    System.arraycopy(ByteConverter2.toBytes(size), 0, header, 4, 4);
    int offset = 8;
    header[offset] = 12;
    offset += 4;
    System.arraycopy(ByteConverter2.toBytes(width), 0, header, offset, 2);
    System.arraycopy(ByteConverter2.toBytes(height), 0, header, offset + 2, 2);
    offset += 4;
    header[offset] = 1;
    header[offset + 2] = 24;
    offset += 4;
    return header;
  }

  void loadBitmap(byte[] imageData) throws Exception {
    MemoryStream stream = new MemoryStream(imageData);

    try {
      Bitmap2 bitmap = new Bitmap2(Canvas2.readImage(stream));
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // Rows of 24-bit pixels are padded to a multiple of four bytes.
      int rowSize = (width & 0xffff) * 3;
      // Example: width 5 gives rowSize 15 and 15 % 4 = 3, so padding is 1 and rowSize becomes 16.
      int padding = rowSize % 4;
      if (padding != 0) {
        padding = 4 - padding;
        rowSize += padding;
      }

      // Pixel bytes plus 12; a 5-by-3 image gives 16 * 3 + 12 = 60.
      int size = rowSize * (height & 0xffff) + 12;
      int position = 20;
      if (size < 8212) {
        // The array holds the 20-byte header plus size - 12 pixel bytes, which comes to size + 8.
        data = new byte[size + 8];
        setDataLength((short) data.length);
        System.arraycopy(buildHeader(size, width, height), 0, data, 0, 20);

        // Rows run from the last y down to 0, so the bottom image row is stored first, each pixel
        // as blue, green, red.
        for (int y = (height & 0xffff) - 1; y >= 0; --y) {
          for (int x = 0; x < (width & 0xffff); ++x) {
            ArgbColor color = bitmap.getPixel(x, y);
            // Only a pixel whose ARGB value is exactly 0 becomes white here; other alpha values
            // are dropped without blending on this path.
            if (color.toArgb() == 0) {
              color = ArgbColor.white();
            }

            data[position++] = SystemColors.getBlue(color);
            data[position++] = SystemColors.getGreen(color);
            data[position++] = SystemColors.getRed(color);
          }

          if (padding != 0) {
            for (int index = 0; index < padding; ++index) {
              data[position++] = 0;
            }
          }
        }
        return;
      }

      // Too large for one record: the pixels are split into continuation chunks.
      data = buildHeader(size, width, height);
      setDataLengthFromInt(20);
      chunks = new ArrayList();
      byte[] chunk = new byte[8212 - 12];
      // From here, size counts only the pixel bytes still to be placed; the first chunk takes 8200
      // of them.
      size -= 12;
      int chunkPosition = 0;

      for (int y = (height & 0xffff) - 1; y >= 0; --y) {
        for (int x = 0; x < (width & 0xffff); ++x) {
          int argb = bitmap.getPixel(x, y).toArgb();
          int alpha = argb >> 24 & 255;
          int red = argb >> 16 & 255;
          int green = argb >> 8 & 255;
          int blue = argb & 255;
          // Translucent pixels are blended towards white.
          if (alpha != 255) {
            // Example: alpha 51 gives 204 / 255 = 0.8, so red 100 becomes 100 + (int)(155 * 0.8) =
            // 224. Alpha 0 turns any pixel white.
            double transparency = (255 - alpha) / 255.0F;
            red += (int) ((255 - red) * transparency);
            green += (int) ((255 - green) * transparency);
            blue += (int) ((255 - blue) * transparency);
          }

          chunk[chunkPosition++] = (byte) blue;
          if (chunkPosition == chunk.length) {
            ListUtils.addChunk(chunks, chunk);
            size -= chunk.length;
            // Each full chunk is stored and the next one is sized to the remaining bytes, capped
            // at 8212; for example, 20000 pixel bytes split into 8200, 8212 and 3588. If the bytes
            // end exactly on a chunk boundary, the last array has length 0 and is still added
            // after the loops.
            chunk = new byte[size > 8212 ? 8212 : size];
            chunkPosition = 0;
          }

          chunk[chunkPosition++] = (byte) green;
          if (chunkPosition == chunk.length) {
            ListUtils.addChunk(chunks, chunk);
            size -= chunk.length;
            chunk = new byte[size > 8212 ? 8212 : size];
            chunkPosition = 0;
          }

          chunk[chunkPosition++] = (byte) red;
          if (chunkPosition == chunk.length) {
            ListUtils.addChunk(chunks, chunk);
            size -= chunk.length;
            chunk = new byte[size > 8212 ? 8212 : size];
            chunkPosition = 0;
          }
        }

        if (padding != 0) {
          for (int index = 0; index < padding; ++index) {
            chunk[chunkPosition++] = 0;
            if (chunkPosition == chunk.length) {
              ListUtils.addChunk(chunks, chunk);
              size -= chunk.length;
              chunk = new byte[size > 8212 ? 8212 : size];
              chunkPosition = 0;
            }
          }
        }
      }

      bitmap.release();
      // The chunk in progress is added after the loops, so the final partial chunk reaches the
      // list.
      ListUtils.addChunk(chunks, chunk);
    } finally {
      // Runs after the early return, after the chunked path, and when decoding throws.
      if (stream != null) {
        stream.close();
      }

    }

  }

  @Override
  void writeTo(RecordWriter13 writer) throws Exception {
    writer.write(getType5());
    // Without chunks, the whole record is the type, the stored length and data.
    if (chunks == null) {
      writer.write(getDataLength());
      writer.write(data);
    } else {
      byte[] chunk = (byte[]) chunks.get(0);
      // The first chunk is written straight after the header inside the same record, so its length
      // is added to the header's 20.
      writer.write((short) (getDataLength() + chunk.length));
      writer.write(data);
      writer.write(chunk);

      for (int index = 1; index < chunks.size(); ++index) {
        // Each further chunk goes out as its own record, with type value 60 and that chunk's
        // length.
        writer.write((short) 60);
        chunk = (byte[]) chunks.get(index);
        writer.write((short) chunk.length);
        writer.write(chunk);
      }
    }

  }
}
