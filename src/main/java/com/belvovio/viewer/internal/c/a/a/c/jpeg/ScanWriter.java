/*
 * Writes component planes as a JPEG stream through SegmentWriter: first a frame segment built from
 * ComponentInfo, then the scans, then writeAll. accept is the callback path; it first splits the
 * interleaved pixels of the given bounds into planes.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;

public class ScanWriter implements PathSegmentSink {
   private final JpegFrameHeader header;
   private final ComponentInfo params;

   public ScanWriter(JpegFrameHeader header, ComponentInfo parms) {
      this.header = header;
      this.params = parms;
   }

   public static void writeScan(byte[][] components, int[] dataLen, JpegFrameHeader header, ComponentInfo parms) {
      SegmentWriter sw = new SegmentWriter(header);
      sw.addSegment(JpegSegment.forImage(parms.getWidth(), parms.getHeight(), parms.getHorizontalFactor(), parms.getComponentCount(), parms.getHorizontalSamples(), parms.getVerticalSamples()));
      // Mode 0 adds one scan per component; other modes put all planes in one scan.
      if (parms.getTransformMode() == 0) {
         for (int i = 0; i < parms.getComponentCount(); ++i) {
            sw.addScan(i, components[i], dataLen[i], parms);
         }
      } else {
         sw.addScanPlanes(components, dataLen, parms);
      }

      sw.writeAll();
   }

   @Override
   public final void accept(Rectangle2 source, byte[] pixels, PointInt start, PointInt end) {
      byte[][] components = ImageResampler.splitPlanes(pixels, 0, this.params, source.getBounds());
      // Every data length passed here is 0.
      writeScan(components, new int[this.params.getComponentCount()], this.header, this.params);
   }
}
