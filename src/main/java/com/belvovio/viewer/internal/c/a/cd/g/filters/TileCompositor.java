/*
 * Builds a buffer of 5 bytes per pixel over a fixed rectangle from tiles supplied by a layer. The
 * first writePixels call allocates the buffer and copies the tile in. It reads the tile at the
 * layer's channel-count stride and sets the fifth byte to 0xFF when the layer has four channels or
 * fewer. Each later call blends the tile's first four bytes per pixel over the buffer, weighted by
 * the layer opacity, combined with the tile's fifth channel when one is present. setSourceLayer
 * must be called before the first writePixels, because both paths read the layer's channel count.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

public class TileCompositor implements com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink {

    private com.belvovio.viewer.internal.codepages.Rectangle2 bounds = new com.belvovio.viewer.internal.codepages.Rectangle2();
    private final int rowStride;

    private ChannelInfo[] segments;

    private PsdLayer sourceLayer;

    private byte[] buffer;

    public TileCompositor(com.belvovio.viewer.internal.codepages.Rectangle2 bounds) {
        bounds.copyTo(this.bounds);
        // Five bytes per pixel; for example, a width of 100 gives a stride of 500.
        this.rowStride = bounds.getWidth() * 5;
    }

    public void setSegments(ChannelInfo[] segments) {
        this.segments = segments;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setSourceLayer(PsdLayer value) {
        this.sourceLayer = value;
    }

    /*
     * The first call fills the buffer from the tile; later calls blend the tile
     * into the buffer using the layer opacity and the optional fifth channel.
     */
    @Override
    public void writePixels(com.belvovio.viewer.internal.codepages.Rectangle2 bounds, byte[] tile, Point2 offset, Point2 size) {
        int yMin = bounds.getTop();
        int yMax = bounds.getBottom();
        int xMin = bounds.getX();

        if (this.buffer == null) {
            this.buffer = new byte[rowStride * this.bounds.getHeight()];

            int cc = sourceLayer.getChannelCount() & 0xFFFF;

            int originY = offset.getY();
            int originX = offset.getX();

            // 5 bytes per pixel
            int pos = (originY * this.bounds.getWidth() + originX) * 5;

            // The buffer advances 5 bytes per pixel while the tile advances by the channel count,
            // and the loop stops at whichever array ends first.
            for (int i = 0; (pos < this.buffer.length) && (i < tile.length); pos += 5, i += cc) {
                this.buffer[pos] = tile[i];
                this.buffer[pos + 1] = tile[i + 1];
                this.buffer[pos + 2] = tile[i + 2];
                this.buffer[pos + 3] = tile[i + 3];

                this.buffer[pos + 4] = (cc > 4) ? tile[i + 4] : (byte) 0xFF;
            }

            // The first call only fills the buffer; no opacity weighting is applied to it.
            return;
        }

        int xOffBytes = xMin * 5;
        int srcPos = 0;
        byte[] row = tile; // linear
        byte[] acc = this.buffer; // linear

        int maskAlpha = sourceLayer.getOpacity() & 0xFF;
        int cc = sourceLayer.getChannelCount() & 0xFFFF;

        for (int y = yMin, updatedWidth = bounds.getWidth(); y < yMax; ++y) {
            // The updated rectangle's row and left column index the buffer directly, without
            // subtracting this compositor's own origin.
            int dstPos = rowStride * y + xOffBytes;

            for (int x = 0; x < updatedWidth; ++x) {
                byte r = row[srcPos++];
                byte g = row[srcPos++];
                byte b = row[srcPos++];
                byte a = row[srcPos++];

                // The layer opacity alone is the weight unless the tile has a fifth channel, in
                // which case BlendMath combines that channel with it.
                byte ma = (byte) maskAlpha;
                if (cc > 4) {
                    ma = (byte) com.belvovio.viewer.internal.c.a.cd.g.blending.BlendMath.combine(row[srcPos++] & 0xFF, maskAlpha);
                }

                byte r1 = acc[dstPos];
                byte g1 = acc[dstPos + 1];
                byte b1 = acc[dstPos + 2];
                byte a1 = acc[dstPos + 3];

                // As a signed byte, -1 is 255. Full weight copies the tile pixel, and zero keeps
                // the buffer pixel.
                switch (ma) {
                    case -1: {
                        acc[dstPos] = r;
                        acc[dstPos + 1] = g;
                        acc[dstPos + 2] = b;
                        acc[dstPos + 3] = a;
                        break;
                    }

                    case 0: {
                        acc[dstPos] = r1;
                        acc[dstPos + 1] = g1;
                        acc[dstPos + 2] = b1;
                        acc[dstPos + 3] = a1;
                        break;
                    }

                    default: {
                        // Linear mix; for example, tile 200 over buffer 100 at weight 128 gives
                        // 25600/255 + 12700/255 = 100 + 49 = 149.
                        acc[dstPos] = (byte) (((r & 0xFF) * (ma & 0xFF) / 255) + ((r1 & 0xFF) * (255 - (ma & 0xFF)) / 255));
                        acc[dstPos + 1] = (byte) (((g & 0xFF) * (ma & 0xFF) / 255) + ((g1 & 0xFF) * (255 - (ma & 0xFF)) / 255));
                        acc[dstPos + 2] = (byte) (((b & 0xFF) * (ma & 0xFF) / 255) + ((b1 & 0xFF) * (255 - (ma & 0xFF)) / 255));
                        acc[dstPos + 3] = (byte) (((a & 0xFF) * (ma & 0xFF) / 255) + ((a1 & 0xFF) * (255 - (ma & 0xFF)) / 255));
                        break;
                    }
                }

                // Only the first four bytes are blended, so the fifth byte keeps the value written
                // by the first call.
                dstPos += 5;
            }
        }
    }

    @Override
    public void writePixels(com.belvovio.viewer.internal.codepages.Rectangle2 area, byte[] data, Point2 offset,
            Point2 size, ContextOptions options) {
        // The context options are ignored.
        this.writePixels(area, data, offset, size);
    }
}
