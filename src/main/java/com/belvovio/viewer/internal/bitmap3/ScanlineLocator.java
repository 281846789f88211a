/*
 * Binds a bitmap's geometry, its data stream and an optional palette, and turns a pixel rectangle
 * into byte positions within the stream. locateRegion derives the starting byte, bit offset, byte
 * spans and per-row step from bits per pixel, row stride, data offset and the sign of the height.
 * At construction the palette is wrapped once in a NearestColorPalette, which subclasses reach
 * through the protected getters.
 */
package com.belvovio.viewer.internal.bitmap3;

import com.belvovio.viewer.internal.external.library.imaging.ConnectionState;
import com.belvovio.viewer.internal.external.library.imaging.StreamContainer;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.NearestColorPalette;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.codepages.Palette;

public class ScanlineLocator extends ResourceBase {
    private final BitmapFile geometry;
    private final StreamContainer stream;
    private final Palette source;
    private NearestColorPalette cachedSource;

    /**
     * The stream is required; a null palette leaves both palette fields null.
     */
    protected ScanlineLocator(BitmapFile geometry, StreamContainer stream, Palette source){
        if (stream == null)
            throw new ArgumentNullException2("streamContainer");
        this.geometry = geometry;
        this.stream = stream;
        this.source = source;
        if (source != null) {
            cachedSource = new NearestColorPalette(source);
        }
    }

    public final boolean isTopDown() {
        return geometry.isRle();
    }

    protected Palette getSource() {
        return source;
    }

    protected Palette getCachedSource() {
        return cachedSource;
    }

    protected BitmapFile getGeometry() {
        return geometry;
    }

    protected StreamContainer getStream() {
        return stream;
    }

    // Maps a pixel region to byte positions in the bitmap data; rows run bottom-up when the height is not negative.
    public ImageState2 locateRegion(ConnectionState region) {
        ImageState2 result= new ImageState2();

        // Example with 4 bits per pixel, left 3, right 7, image width 10 and stride 8: the left
        // edge is bit 12, so xPos starts at byte 1 and height holds the bit offset 4.
        int leftBitPosition = region.getLeft() * geometry.getBitsPerPixel();
        result.xPos = leftBitPosition / 8;
        result.height = leftBitPosition % 8;
        int right = region.getRight();
        int rightBitPosition = right * geometry.getBitsPerPixel();
        // Rounds the right edge up to a whole byte: bit 28 gives 27 / 8 + 1 = 4, so depth is 4 - 1
        // = 3 bytes.
        long safeRightBitPosition = (rightBitPosition - 1) / 8 + 1L;
        int stride = geometry.getRowStride();
        result.depth = (int) (safeRightBitPosition - result.xPos);
        // A region reaching the image's right edge extends to the full stride, padding included.
        // Otherwise visible is true only when the edge falls on a byte boundary, which bit 28 does
        // not.
        if (right == geometry.getWidth()) {
            safeRightBitPosition = (long) stride;
            result.visible = true;
        } else {
            result.visible = rightBitPosition % 8 == 0;
        }

        // width equals depth except at the right image edge, where it reaches the stride; in the
        // example it is 3.
        result.width = (int) (safeRightBitPosition - result.xPos);
        result.xPos += geometry.getDataOffset();
        // With an image height of 5 and top 0, xPos becomes the data offset plus 1 + 4 * 8, and
        // yPos is -8, so each following row lies one stride earlier.
        if (geometry.getHeight() >= 0) {
            result.xPos += (geometry.getHeight() - 1 - region.getTop()) * stride;
            result.yPos = -stride;
        } else {
            result.xPos += region.getTop() * stride;
            result.yPos = stride;
        }
        return result;

    }
}
