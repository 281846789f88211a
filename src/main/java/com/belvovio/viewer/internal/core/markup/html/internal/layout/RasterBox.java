/*
 * Places an image in layout as a box sized by the image plus its padding, and turns it into a
 * single drawable canvas node. getImage encodes the image in its own format into a memory stream
 * and caches the canvas, so getRects and later calls reuse it.
 */
package com.belvovio.viewer.internal.core.markup.html.internal.layout;

import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.core.markup.html.internal.drawing.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class RasterBox extends LayoutBox {
    private final ImageBase graphics;

    public RasterBox(ImageBase graphics, Padding padding) {
        this.graphics = graphics;
        this.copyPaddingTo(padding);
    }

    @Override
    public RenderState getSize() {
        // Width adds top and right padding, height adds left and bottom; a 40 by 30 image with
        // left 2, top 3, right 4, bottom 5 gives 47 by 37.
        return new RenderState(this.graphics.getSizeF().getWidth() + this.getPadding().getTop() + this.getPadding().getRight(), this.graphics.getSizeF().getHeight() + this.getPadding().getLeft() + this.getPadding().getBottom());
    }

    @Override
    public Node2[] getRects() {
        return new Node2[]{this.getImage()};
    }

    private RenderCanvas image;

    public RenderCanvas getImage() {
        // The position is read from the location on the first call only, so moving the box later
        // leaves the cached canvas where it was; if saving throws, image stays null and the next
        // call tries again.
        if (image == null) {
            MemoryStream2 memoryStream = new MemoryStream2();
            try {
                // Pre-size the buffer for the encoded image
                if (graphics.getImageFormat() == ImageFormat2.getBmp()) {
                    // A 100 by 50 BMP reserves 100*50*4+250 = 20250 bytes, while other formats
                    // reserve 5000.
                    memoryStream.setCapacity(graphics.getWidth() * graphics.getHeight() * 4 + 250);
                } else {
                    memoryStream.setCapacity(graphics.getWidth() * graphics.getHeight());
                }
                graphics.save(memoryStream, graphics.getImageFormat());
                memoryStream.flush();
                Padding padding = getPadding();
                FloatPoint imagePosition = getLocation();
                FloatPoint size = new FloatPoint(
                        imagePosition.getX() + padding.getTop(),
                        imagePosition.getY() + padding.getLeft()
                );
                image = new RenderCanvas(size, DrawContext.fromSize(graphics.getSizeF()), memoryStream);
            } finally {
                // Runs even when saving fails, so the stream is released on every path.
                memoryStream.dispose();
            }
        }
        return image;
    }
}
