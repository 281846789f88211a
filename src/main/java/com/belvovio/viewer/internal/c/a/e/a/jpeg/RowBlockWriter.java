/*
 * Collects decoded pixel blocks into a JPEG encoder's per-component sample planes. Once every
 * pixel of the image's clip region has arrived, it pads the planes to whole 8x8 blocks and writes
 * the quantization tables, frame header and scans to the JpegWriter. writeRow may be called many
 * times, but output happens only on the call where the running pixel count equals the region's
 * width times height exactly.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.jpeg.encoder.JpegEncoder;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterImage2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.tiff.options2.JpegOptions2;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

public class RowBlockWriter implements RowWriter
{
      private final JpegWriter writer;
      /**
       * Holds the options passed in, replaced by a default JpegOptions2 when null.
       */
      private JpegOptions2 buffer;
      private final PixelFormat2 colorModel;
      private JpegEncoder image;

      /**
       * Counts pixels, not rows. It grows once per (x, y) across all calls and is compared with
       * the region's area.
       */
      private int rowsWritten;
      private Rectangle2 region = new Rectangle2();

      public RowBlockWriter(JpegWriter writer, JpegOptions2 options, RasterImage2 image,
                            PixelFormat2 colorModel, JpegEncoder encoder)
      {
        this.writer = writer;
        this.buffer = options;
        this.colorModel = colorModel;
        rowsWritten = 0;
        image.getClipBounds().copyTo(region);
        if (buffer == null)
        {
          buffer = new JpegOptions2();
        }
        this.image = encoder;
      }

      @Override
      public void writeRow(Rectangle2 block, byte[] scanLine,
                           Point2 regionLocation, Point2 offset)
      {
        for (int y = block.getTop(); y < block.getBottom(); y++)
        {
          for (int x = block.getLeft(); x < block.getRight(); x++)
          {
            for (int c = 0; c < colorModel.getComponentCount(); c++)
            {
              // The planes use a row stride of widthInBlocks * 8 samples, and the scan line is
              // interleaved by component. Example: with 3 components and block width 10, component
              // c of pixel (top+1, left+2) is read from index 36 + c.
              image.getCoefficients()[c][
                      (y * image.getState().getWidthInBlocks() )* 8 + x] = (short) (scanLine[
                      colorModel.getComponentCount()
                              * (block.getWidth() * (y - block.getTop())
                              + (x - block.getLeft())) + c] & 0xFF);
            }
            rowsWritten++;
          }
        }

        if (rowsWritten == region.getWidth() * region.getHeight())
        {
          // Pad the right and bottom edges with the last pixel so the image fills whole 8x8 blocks.
          for (int y = 0; y < region.getHeight(); y++)
          {
            // Example: region right 10 and widthInBlocks 2 give a stride of 16, so columns 10 to
            // 15 of each row copy column 9.
            for (int x = region.getRight(); x < image.getState().getWidthInBlocks() * 8; x++)
            {
              for (int c = 0; c < colorModel.getComponentCount(); c++)
              {
                image.getCoefficients()[c][
                        y * image.getState().getWidthInBlocks() * 8 + x] =
                        image.getCoefficients()[c][y * image.getState().getWidthInBlocks() * 8
                                + region.getRight() - 1];
              }
            }
          }

          // Each row below the region, up to heightInBlocks * 8, receives a full-stride copy of
          // the last region row.
          for (int y = region.getBottom(); y < image.getState().getHeightInBlocks() * 8; y++)
          {
            for (int c = 0; c < colorModel.getComponentCount(); c++)
            {
              System.arraycopy(
                      image.getCoefficients()[c],
                      (region.getBottom() - 1) * 8
                              * image.getState().getWidthInBlocks(),
                      image.getCoefficients()[c],
                      y * 8 * image.getState().getWidthInBlocks(),
                      8 * image.getState().getWidthInBlocks());
            }
          }

          flushImage();
        }
      }

      private void flushImage()
      {
        // Each quantization table is written in its own call. The tables and the frame header are
        // written before encodeScans, so the scans follow the headers they depend on.
        for (QuantTable table : image.getState().getQuantTables().getItems())
        {
          QuantTable.write(writer, new QuantTable[] { table });
        }

        FrameHeader.writeHeader(writer, image.getState().getFrameHeader());

        image.encodeScans(writer);
      }
}
