/*
 * Writes a rectangle of 4-bit samples into the bitmap, packed two per byte with the left pixel in
 * the high nibble. When the rectangle starts on an even column, whole bytes line up and
 * copyNibbleRows copies them directly. On an odd column, each sample is unpacked through a
 * NibbleStream and set on the raster one pixel at a time. paletteColor maps a sample to an entry
 * of Palette.colors16.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.c.a.t.b.raster.NibbleStream;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelRegion;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.Palette;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class SubsampledReader extends IndexedReader {
    public SubsampledReader(RasterBitmap bitmap, BitmapLockInfo bitmapLockInfo, RasterFrame rasterFrame) {
        super(bitmap, bitmapLockInfo, rasterFrame);
    }

    @Override
    protected void decodeRows() {
        byte[] pixelbytes = this.getPixelBytes();
        if (this.x % 2 == 0) {
            this.copyNibbleRows(pixelbytes);
        } else {
            // Odd start column: nibbles are not byte-aligned, so samples are written one by one
            final WritableRaster raster = this.getRaster9();
            SampleStream pixelBuffer = this.createPixelBuffer(pixelbytes);
            PixelRegion region = new PixelRegion(this.x, this.y, this.width, this.height, pixelBuffer);
            region.forEachPixel(new PixelRegion.RegionVisitor() {
                @Override
                public void visit(int relX, int relY, int x, int y, SampleStream stream) {
                    // Each readByte yields one 4-bit value from 0 to 15 and advances the stream by
                    // half a byte.
                    byte c = stream.readByte();
                    raster.setSample(x, y, 0, c);
                }
            });
        }

    }

    private void copyNibbleRows(byte[] pixelbytes) {
        byte[] input = ((DataBufferByte)this.getDataBuffer9()).getData();
        // Bytes per bitmap row, rounded up for an odd width: width 7 gives 4.
        int inputOffset = (int)Math.ceil(this.getBitmap().getWidth()/2f) ;
        int rowLength = (int)Math.ceil(this.width/2f);
        boolean needsAlignment = this.width % 2 != 0;
        // When the rectangle reaches the right edge, the trailing nibble of the last destination
        // byte belongs to no other pixel, so the whole byte can be overwritten.
        boolean lastBlock = (this.x + this.width) >= this.getBitmap().getWidth();
        int inputPointer = this.x/2 + this.y * inputOffset;
        int pixelbytesPointer = 0;
        for(int idx = 0; idx < this.height; ++idx) {
            // Example: bitmap width 8, x = 2 and width 3 give rowLength 2. One full byte is
            // copied, then the last byte takes its high nibble from the source and keeps its low
            // nibble, which holds pixel 5, from the destination.
            if(needsAlignment && !lastBlock) {
                //Copy bytes to input
                System.arraycopy(pixelbytes, pixelbytesPointer, input, inputPointer, rowLength - 1);
                //Copy aligned last byte
                input[inputPointer + rowLength - 1] = (byte)((input[inputPointer + rowLength - 1] & 15)
                        | (pixelbytes[pixelbytesPointer + rowLength - 1] & 240));
            } else {
                System.arraycopy(pixelbytes, pixelbytesPointer, input, inputPointer, rowLength);
            }
            inputPointer += inputOffset;
            // Source rows are ceil(width / 2) bytes followed by stride bytes of padding.
            pixelbytesPointer += this.stride + rowLength;
        }
    }

    @Override
    protected SampleStream createPixelBuffer(byte[] pixelbytes) {
        // The stride is passed in the height slot, which NibbleStream.skipRow adds as the per-row
        // padding.
        return new NibbleStream(this.width, this.stride, pixelbytes);
    }

    @Override
    protected int paletteColor(int index) {
        return Palette.colors16[index];
    }
}
