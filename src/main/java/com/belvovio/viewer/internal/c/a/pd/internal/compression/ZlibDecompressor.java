/*
 * Inflates one compressed stream from the input source into a caller buffer and reports the
 * outcome in a StyleOptions. decompress first checks the source's stream status; on a nonzero
 * status it returns a disabled result carrying that status's label. Otherwise it wraps the stream
 * bytes in an OffsetStream and an InflateWindow. With nowrap set, it validates the two-byte zlib
 * header, inflates, and at the end of the data checks the big-endian Adler-32 trailer. Without
 * nowrap, the window output is returned as is.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StreamInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StyleOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.input.InputSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

/**
 * Zlib decompressor.
 */
public class ZlibDecompressor {
  /**
   * Window size for each CINFO value 0 to 7, which is 256 shifted left by CINFO.
   */
  private static final int[] WINDOW_SIZES = new int[]{256, 512, 1024, 2048, 4096, 8192, 16384, 32768};
  private final InputSource2 source;
  private final boolean nowrap;
  private OffsetStream bitStream;
  private long checksum;
  /**
   * Holds the two header bytes first and is then reused for the four trailer bytes.
   */
  private byte[] headerBytes = new byte[4];
  private InflateWindow window;
  private boolean presetDictionary;
  private boolean presetAllowed = true;

  public ZlibDecompressor(InputSource2 source, boolean nowrap) {
    this.source = source;
    this.nowrap = nowrap;
  }

  public boolean getPresetDictionary() {
    return this.presetDictionary;
  }

  public boolean getPresetAllowed() {
    return this.presetAllowed;
  }

  public void reset() {
  }

  public StyleOptions decompress(byte[] buffer, int start, int end) {
    StreamInfo streamInfo = this.source.getSource().getStreamInfo();
    if (streamInfo.status != 0) {
      StyleOptions errorCallback = new StyleOptions();
      errorCallback.enabled = false;
      errorCallback.label = streamInfo.label;
      return errorCallback;
    } else {
      this.bitStream = new OffsetStream(new MemoryStream2(streamInfo.buffer, 0, streamInfo.length));
      this.window = new InflateWindow(this.bitStream);
      this.window.init();
      return this.nowrap ? this.decompressZlib(buffer, start, end) : this.decompressRaw(buffer, start, end);
    }
  }

  private StyleOptions decompressZlib(byte[] buffer, int start, int end) {
    // The checksum restarts from the Adler-32 initial value on every call, so it covers only the
    // bytes inflated in this call.
    this.checksum = 1L;
    if (this.bitStream.readChunk(this.headerBytes, 0, 2) != 2) {
      throw new EndOfStreamException("Can't read the header bytes.");
    } else {
      // In the CMF byte, the low nibble is the compression method and the high nibble is the
      // window exponent.
      int b0 = TypeHelper.toInt((byte) this.headerBytes[0], 6);
      byte compressionMethod = TypeHelper.toByte(((b0 & 15)), 9);
      byte compressionInfo = TypeHelper.toByte(((b0 & 240) >> 4), 9);
      int b1 = TypeHelper.toInt((byte) this.headerBytes[1], 6);
      // FDICT is bit 5 of the FLG byte
      byte fdict = TypeHelper.toByte((((b1 & 32) >> 5)), 9);
      // Read as a big-endian 16-bit number, the header must be a multiple of 31. For example, 0x78
      // 0x9C gives 30876 = 31 × 996, with method 8 and CINFO 7.
      if (((b0 << 8) | b1) % 31 != 0) {
        throw new InvalidOperationException2("DeflateCompressorException: Check bits for CMF and FLG error");
      } else {
        this.presetDictionary = TypeHelper.toInt(fdict, 6) > 0;
        if (this.presetDictionary && !this.presetAllowed) {
          throw new NotSupportedException3("Preset dictionary not supported.");
        } else {
          StyleOptions status = new StyleOptions();

          int bytesRead;
          switch (TypeHelper.toInt(compressionMethod, 6)) {
            case 8:
              if (TypeHelper.toInt(compressionInfo, 6) > 7) {
                throw new InvalidOperationException2("DeflateCompressorException: Window size value must be less than or equal to 7.");
              }

              int windowSize = WINDOW_SIZES[TypeHelper.toInt(compressionInfo, 6)];
              bytesRead = this.window.read(buffer, start, end - start);
              // The trailer is read only once the window reports the end of the deflate data.
              // Before that, the result is returned with enabled false and level not set.
              if (this.window.isFinished()) {
                this.checksum = Adler32.update(this.checksum, buffer, start, bytesRead);
                status.level = bytesRead;
                if (this.bitStream.readChunk(this.headerBytes, 0, 4) != 4) {
                  throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");
                }

                // The trailer stores the checksum most significant byte first, so headerBytes[0]
                // is matched against bits 24 to 31 and headerBytes[3] against bits 0 to 7.
                boolean checkSuccess = TypeHelper.toUInt(TypeHelper.toUInt(this.checksum, 10) & 255, 10) == TypeHelper.toInt(this.headerBytes[3], 6)
                        && TypeHelper.toUInt(TypeHelper.toUInt(TypeHelper.toUInt(this.checksum, 10) >> 8, 10) & 255, 10) == TypeHelper.toInt(this.headerBytes[2], 6)
                        && TypeHelper.toUInt(TypeHelper.toUInt(TypeHelper.toUInt(this.checksum, 10) >> 16, 10) & 255, 10) == TypeHelper.toInt(this.headerBytes[1], 6)
                        && TypeHelper.toUInt(TypeHelper.toUInt(TypeHelper.toUInt(this.checksum, 10) >> 24, 10) & 255, 10) == TypeHelper.toInt(this.headerBytes[0], 6);
                if (!checkSuccess) {
                  throw new InvalidOperationException2("DeflateCompressorException: Incorrect checksum.");
                }

                status.enabled = true;
              } else {
                status.enabled = false;
              }

              return status;
            case 15:
              throw new NotSupportedException3("CM (Compression method) = 15 is reserved.");
            default:
              throw new InvalidOperationException2("DeflateCompressorException: Unknown compression method.");
          }
        }
      }
    }
  }

  /**
   * Handles no header, trailer or checksum; level is the number of bytes the window produced, and
   * enabled is always true.
   */
  private StyleOptions decompressRaw(byte[] buffer, int start, int end) {
    StyleOptions status = new StyleOptions();
    int level = this.window.read(buffer, start, end - start);
    status.level = level;
    status.enabled = true;
    return status;
  }
}
