/*
 * Decodes raw pixel bytes from a Frame's binary payload into packed ARGB ints, region by region,
 * and writes them into an image it creates. The image is sized from the rectangle passed to the
 * constructor. The frame's Y value selects one of three byte layouts, and any other value makes
 * flush write nothing. dispose releases the image, after which getImage returns null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imaging2;

import com.belvovio.viewer.internal.core.engine.cad.ConnectionState;
import com.belvovio.viewer.internal.png.image.PngImage2;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.drawing.nodes.BinaryPayload;
import com.belvovio.viewer.internal.drawing.nodes.Frame;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.core.engine.cad.graphics.reflection2.RegionFlusher;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ImageRenderer implements Flusher, RegionFlusher {
    private RasterImageBase image;
    private final Frame source;
    /**
     * A private copy of the source rectangle. Its width is used as the row stride of the payload.
     */
    private final FloatRectangle geometry = new FloatRectangle();

    public ImageRenderer(Frame property, FloatRectangle sourceRect) {
        // Width and height are converted by TypeHelper.convert with mode 13 before the image is
        // created.
        this.image = new PngImage2(TypeHelper.convert(Float.valueOf(sourceRect.getWidth()), 13), TypeHelper.convert(Float.valueOf(sourceRect.getHeight()), 13), 6);
        sourceRect.copyTo(this.geometry);
        this.source = property;
    }

    public RasterImageBase getImage() {
        return this.image;
    }

    @Override
    public void flush(ConnectionState region) {
        int[] colors = new int[region.getWidth() * region.getHeight()];
        int i = 0;
        // Despite its name, this holds the geometry width, which serves as the stride per payload
        // row.
        float oy = this.geometry.getWidth();
        // Start offset of the region's first row: region y times the stride.
        int j = region.getY() * TypeHelper.convert(oy);
        int ox = region.getX();
        // Amount added after each row. With a stride of 8, x = 1 and width 4 it is 8 - 4 - 1 = 3.
        int add = TypeHelper.convert(oy) - region.getWidth() - ox;
        // The payload must be a BinaryPayload; any other type fails the cast.
        byte[] buffer = ((BinaryPayload) this.source.getPayload()).getData();
        switch (this.source.getY()) {
            case 137224:
                // Three bytes per pixel read as red, green, blue; alpha is forced to opaque.
                for (int y = 0; y < region.getHeight(); y++) {
                    int offset = j + ox;
                    for (int x = 0; x < region.getWidth(); x++) {
                        // Three post-increments in one expression are evaluated left to right, so
                        // the first byte lands in the red position.
                        int pixel = 0xff000000 | (buffer[offset++] & 0xff) << 16 | (buffer[offset++] & 0xff) << 8 | (buffer[offset++] & 0xff);
                        colors[i++] = pixel;
                    }
                    j = offset + add;
                }
                break;
            case 139273:
                // Four bytes per pixel in blue, green, red order; alpha is forced to opaque.
                for (int y2 = 0; y2 < region.getHeight(); y2++) {
                    int offset2 = j + ox;
                    for (int x2 = 0; x2 < region.getWidth(); x2++) {
                        int blue = buffer[offset2++] & 0xff;
                        int green = buffer[offset2++] & 0xff;
                        int red = buffer[offset2++] & 0xff;
                        // the fourth byte of each pixel is skipped
                        offset2++;
                        colors[i++] = 0xff000000 | red << 16 | green << 8 | blue;
                    }
                    j = offset2 + add;
                }
                break;
            case 2498570:
                // Four bytes per pixel in blue, green, red, alpha order. Unlike the layout above,
                // the fourth byte is kept as alpha.
                for (int y3 = 0; y3 < region.getHeight(); y3++) {
                    int offset3 = j + ox;
                    for (int x3 = 0; x3 < region.getWidth(); x3++) {
                        int blue = buffer[offset3++] & 0xff;
                        int green = buffer[offset3++] & 0xff;
                        int red = buffer[offset3++] & 0xff;
                        int pixel3 = (buffer[offset3++] & 0xff) << 24 | red << 16 | green << 8 | blue;
                        colors[i++] = pixel3;
                    }
                    j = offset3 + add;
                }
                break;
            default:
                // Returning here skips writeRegion, so the image region keeps its previous
                // contents.
                return;
        }
        this.image.writeRegion(region, colors);
    }

    @Override
    public void dispose() {
        // Null-guarded, so a second dispose does nothing.
        if (this.image != null) {
            this.image.dispose();
            this.image = null;
        }
    }
}
