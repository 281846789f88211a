/*
 * Opens one TIFF page's JPEG data as a decoded image. It has a fallback for pages whose
 * start-of-scan data could not be loaded: the strip bytes are reassembled behind a
 * restart-interval segment, spliced into the page stream, and the load is retried with a fresh
 * loader. An instance owns up to three resources: the page stream, the rebuilt stream when one was
 * needed, and the decoded image. dispose releases all of them, and open releases them itself when
 * it fails.
 */
package com.belvovio.viewer.internal.tiffpages;

import com.belvovio.viewer.internal.imaging.lib.core.StreamContainer;
import com.belvovio.viewer.internal.imaging.lib.core.exceptions.DataLengthException;
import com.belvovio.viewer.internal.imaging.lib.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.imaging.lib.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.imaging.lib.core.impl.data.DataElement;
import com.belvovio.viewer.internal.imaging.lib.core.impl.errors.JpegSegmentException;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.JpegLoader2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SegmentedStream;
import com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams.BigEndianStreamWriter;
import com.belvovio.viewer.internal.imaging.lib.core.impl.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.lib.core.impl.tiff.PageInfo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class TiffImageSource implements Disposable {
  private JpegImage2 decodedImage;
  private StreamContainer fallbackStream;
  private StreamContainer sourceStream;

  private TiffImageSource() {
  }

  public JpegImage2 getImage() {
    return this.decodedImage;
  }

  public static TiffImageSource open(PageInfo pageInfo, TiffStreamReader tiffStream, long pageOffset) {
    // success stays false on every exit except the two successful loads, so the finally block
    // disposes partly built sources on any thrown error.
    boolean success = false;
    TiffImageSource source = new TiffImageSource();
    JpegLoader2 loader = new JpegLoader2();

    try {
      final StreamContainer sourceStream = tiffStream.toStreamContainer(pageOffset);

      try {
        source.sourceStream = sourceStream;
        source.decodedImage = (JpegImage2) loader.create(source.sourceStream, null);

        success = true;
      } catch (DataLengthException error) {
        JpegSegmentException ex;
        // Recovery is tried only for this one cause and kind. Any other DataLengthException is
        // rethrown unchanged at the end of the catch block.
        if (TypeHelper.isInstanceOf(error.getCause(), JpegSegmentException.class)) {
          ex = (JpegSegmentException) error.getCause();
          if (ex.getKind() == 1) {
            // 0xDA is the JPEG start-of-scan marker
            DataElement tableCache = JpegLoader2.lookupEntry((byte) 0xDA, loader.getCache());
            // The scan data is rebuilt only when the loader cached no start-of-scan entry, or an
            // empty one. A non-empty cached entry leads to the original error being rethrown.
            if (tableCache == null || tableCache.getLength() == 0) {
              FrameComponent[] components = ex.getTables();
              source.fallbackStream = reconstructJpeg(source.sourceStream, (byte) 0xDA, components, pageInfo, tiffStream);

              // reconstructJpeg returns null when the page lacks what it needs. In that case
              // control falls through to rethrow the original error.
              if (source.fallbackStream != null) {
                JpegLoader2 loader2 = new JpegLoader2();
                source.decodedImage = (JpegImage2) loader2.create(source.fallbackStream, null);

                success = true;
                // Returning here with success set to true keeps the finally block from disposing
                // the source that was just rebuilt.
                return source;
              }
            }
          }
        }
        throw error;
      }
    } finally {
      if (!success) {
        source.dispose();
      }
    }
    return source;
  }

  @Override
  public final void dispose() {
    // Each field is set to null after disposal, so a second call to dispose does nothing.
    if (fallbackStream != null) {
      fallbackStream.dispose();
      fallbackStream = null;
    }
    if (sourceStream != null) {
      sourceStream.dispose();
      sourceStream = null;
    }
    if (decodedImage != null) {
      decodedImage.dispose();
      decodedImage = null;
    }
  }

  private static StreamContainer reconstructJpeg(StreamContainer input, byte marker, FrameComponent[] components, PageInfo pageInfo, TiffStreamReader reader) {
    SegmentedStream ms = null;

    // Any other marker, or a page without block and line counts or without offset and byte-count
    // tables, leaves ms null.
    if (marker == (byte) 0xDA) {
      if (pageInfo.getBlockCount() != 0 && pageInfo.getLineCount() != 0 && pageInfo.getOffsets() != null && pageInfo.getByteCounts() != null) {
        StreamContainer jStream = new StreamContainer(new ByteStream(), true);
        BigEndianStreamWriter writer = new BigEndianStreamWriter(jStream);

        int hFactor = 1;
        int vFactor = 1;
        // Takes the largest sampling factors across all components, starting from 1. The mask
        // reads each factor as unsigned.
        if (components != null) {
          for (FrameComponent c : components) {
            hFactor = MathOps.max(c.getSamplingHigh() & 0xFF, hFactor);
            vFactor = MathOps.max(c.getSamplingLow() & 0xFF, vFactor);
          }
        }
        // Counts blocks of 8 times the sampling factor, rounded up. A width of 1000 with hFactor 2
        // gives 63, and a height of 500 with vFactor 2 gives 32. totalSize is then 2016 unless the
        // page states a non-zero data length.
        int horizontalBlocks = IntMath.ceilDiv(pageInfo.getDataWidth(), hFactor * 8);
        int verticalBlocks = IntMath.ceilDiv(pageInfo.getDataHeight(), vFactor * 8);
        int totalSize = pageInfo.getDataLength() == 0 ? horizontalBlocks * verticalBlocks : pageInfo.getDataLength();

        // DRI segment: define-restart-interval marker, segment length and interval
        writer.write(new byte[]{(byte) 0xFF, (byte) 0xDD});
        writer.writeUShort(4);
        // Only the low 16 bits of totalSize fit in the interval field. A totalSize of 70000, for
        // example, is written as 4464.
        writer.writeUShort(totalSize & 0xFFFF);

        // restart markers RST0..RST7, written between strips in turn
        final ItemList<byte[]> jointMarkers = new ItemList<>();
        jointMarkers.addItem(new byte[]{(byte) 0xFF, (byte) 0xD0});
        jointMarkers.addItem(new byte[]{(byte) 0xFF, (byte) 0xD1});
        jointMarkers.addItem(new byte[]{(byte) 0xFF, (byte) 0xD2});
        jointMarkers.addItem(new byte[]{(byte) 0xFF, (byte) 0xD3});
        jointMarkers.addItem(new byte[]{(byte) 0xFF, (byte) 0xD4});
        jointMarkers.addItem(new byte[]{(byte) 0xFF, (byte) 0xD5});
        jointMarkers.addItem(new byte[]{(byte) 0xFF, (byte) 0xD6});
        jointMarkers.addItem(new byte[]{(byte) 0xFF, (byte) 0xD7});

        long[] stripOffsets = pageInfo.getOffsets();
        long[] stripByteCounts = pageInfo.getByteCounts();

        final int stripCount = stripOffsets.length;

        int resetIndex = 0;
        StreamContainer sourceStream = reader.toStreamContainer(0L);
        for (int i = 0; i < stripCount; i++) {
          int off = (int) stripOffsets[i];
          // A negative byte count, or one too large for an int, fails before anything is read, and
          // the message reports 0 bytes read.
          if (stripByteCounts[i] < 0 || stripByteCounts[i] > Integer.MAX_VALUE) {
            throw new DataLengthException(Strings.format("Failed to read strip data. Bytes read = {0} from {1}", new Object[]{0, stripByteCounts[i]}), new ImageFormatException("Failed to reconstruct JPEG scan data segment"));
          }
          int len = (int) stripByteCounts[i];

          // Locking the stream's sync root keeps the seek and the reads that follow together when
          // other code shares the same stream.
          synchronized (sourceStream.getSyncRoot()) {
            sourceStream.setPosition(off);
            int totalRead = 0;
            while (totalRead < len) {
              // Reads in chunks of at most 64 KiB. Any short read throws at once, and the message
              // gives the bytes read so far.
              byte[] buffer = new byte[Math.min(len - totalRead, 65536)];
              final int bytesRead = sourceStream.read(buffer, 0, buffer.length);
              if (buffer.length != bytesRead) {
                throw new DataLengthException(Strings.format("Failed to read strip data. Bytes read = {0} from {1}", new Object[]{totalRead + Math.max(bytesRead, 0), len}), new ImageFormatException("Failed to reconstruct JPEG scan data segment"));
              }
              writer.write(buffer);
              totalRead += bytesRead;
            }
          }
          // A marker goes between strips but never after the last one. With 10 strips, the nine
          // markers run RST0 to RST7 and then RST0 again.
          if (i != stripCount - 1) {
            writer.write(jointMarkers.get_Item(resetIndex));
          }

          resetIndex = resetIndex == 7 ? 0 : resetIndex + 1;
        }

        // The rebuilt segment and strip bytes are inserted into the page stream at the position
        // given by the page's line count, and the combined stream is returned for the second load.
        ms = new SegmentedStream(input, true);
        ms.insertStream(pageInfo.getLineCount(), jStream, true);
      }
    }
    return ms;
  }
}
