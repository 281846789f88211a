/*
 * Writes a four-bit-per-pixel region from a source byte array back into the image. When the region
 * starts on an even column, two pixels share a byte and whole bytes are copied row by row.
 * Otherwise a NibbleStream yields one value per pixel, and each value is set into the raster.
 * mapSample looks pixel values up in a 16-color default palette.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ImageWalker;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.NibbleStream;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class NibbleUnlocker extends AbstractRasterUnlocker {
    public NibbleUnlocker(BitmapImage2 image, BitmapLayout layout, BitmapData2 source) {
        super(image, layout, source);
    }

    @Override
    protected void unpack() {
        byte[] data = getSourceBytes();
        // An even dataOffset puts the first pixel in a high nibble, so source bytes line up with
        // image bytes. Example: offset 4 copies directly, while offset 3 walks pixel by pixel.
        if (this.dataOffset % 2 == 0) {
            copyRows(data);
            return;
        }
        final WritableRaster raster = getRaster7();
        ByteStream source = createStream(data);
        new ImageWalker(this.dataOffset, this.rowStride, this.width, this.colorModelId, source).forEachPixel(new ImageWalker.PixelVisitor() {
            @Override
            public void visit(int x, int y, int globalX, int globalY, ByteStream stream) {
                // Writes into band 0 of the image raster, one nibble value per pixel read from the
                // stream.
                raster.setSample(globalX, globalY, 0, stream.readByte());
            }
        });
    }

    private void copyRows(byte[] bytes) {
        byte[] data = ((DataBufferByte) getDataBuffer7()).getData();
        // Image rows hold ceil(width / 2) bytes. For example, a 7-pixel image uses 4 bytes per
        // row.
        int source_total_w = (int) Math.ceil(getImage().getWidth() / 2.0f);
        int w = (int) Math.ceil(this.width / 2.0f);
        boolean odd_width = this.width % 2 != 0;
        // True when the region reaches the image's right edge; there the low nibble of the last
        // byte lies past the image's last column and can be overwritten.
        boolean partial = this.dataOffset + this.width >= getImage().getWidth();
        int dst_pos = (this.rowStride * source_total_w) + (this.dataOffset / 2);
        int src_pos = 0;
        for (int y = 0; y < this.colorModelId; y++) {
            if (odd_width && !partial) {
                // Example: width 5 gives w = 3, so two bytes are copied whole and the third is
                // merged below.
                System.arraycopy(bytes, src_pos, data, dst_pos, w - 1);
                int end_pos = dst_pos + w;
                int last_pos = end_pos - 1;
                byte b = bytes[(w + src_pos) - 1];
                // only the high nibble of the last byte belongs to this row
                data[last_pos] = (byte) ((data[last_pos] & 15) | ((-16) & b));
            } else {
                // Even widths, and odd widths at the right edge, copy all w bytes.
                System.arraycopy(bytes, src_pos, data, dst_pos, w);
            }
            dst_pos += source_total_w;
            // The source advances by w bytes plus alignedScanlineBytes of padding, while the image
            // advances by its full row width.
            src_pos += this.alignedScanlineBytes + w;
        }
    }

    @Override
    protected ByteStream createStream(byte[] bytes) {
        return new NibbleStream(this.width, this.alignedScanlineBytes, bytes);
    }

    @Override
    protected int mapSample(int value) {
        return ColorPalette2.DEFAULT_16_COLORS[value];
    }
}
