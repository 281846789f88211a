/*
 * A 32-bit pixel stage tied to one image and registered with VirtualRenderer. For each fragment it
 * checks that the fragment covers its whole rectangle and applies the image's cached render
 * callback in place. It then draws the ints through the renderer with the palette the image uses,
 * if any, and forwards them to the first processor further down that is not itself a stage.
 * Registration happens in the constructor and is removed when managed resources are released.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.brush.FillCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.VirtualRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class PixelPipelineStage extends DisposableResource implements PixelProcessor {
    /**
     * Next processor in the chain; nested stages here are bypassed when forwarding.
     */
    private final PixelProcessor next;
    private final RasterImage3 image;

    public PixelPipelineStage(RasterImage3 image, PixelProcessor next) {
        this.next = next;
        this.image = image;
        // Registering in the constructor lets VirtualRenderer.lookup(this) resolve during process.
        attachToImage();
    }

    public final PixelProcessor getNext() {
        return this.next;
    }

    public final RasterImage3 getImage() {
        return this.image;
    }

    @Override
    public void process(Rectangle2 fragmentRectangle, int[] pixels, Point2 fragmentStartingPoint,
                        Point2 fragmentEndingPoint) {
        if (pixels == null)
            throw new ArgumentNullException("pixels");

        // Partial fragments are rejected: the start must equal the rectangle location and the end
        // its right-bottom point.
        if (Point2.isNotEqual(fragmentStartingPoint, fragmentRectangle.toPoint()))
            throw new ArgumentOutOfRangeException("start",
                    "Start point should correspond to rectangle location. Other values currently not supported.");

        if (Point2.isNotEqual(fragmentEndingPoint, new Point2(fragmentRectangle.getRight(), fragmentRectangle.getBottom())))
            throw new ArgumentOutOfRangeException("end",
                    "End point should correspond to rectangle right bottom point. Other values currently not supported.");

        // Example: a 10 x 4 rectangle needs at least 40 ints; extra entries are allowed.
        int minLength = fragmentRectangle.getWidth() * fragmentRectangle.getHeight();
        if (pixels.length < minLength)
            throw new ArgumentOutOfRangeException("pixels",
                    StringFormatter.concat(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ",
                            IntFormatter.format(minLength), " integer values."}));

        FillCallback renderCallback =
                RenderCache.getOrCreate(this.image, this.image.hashCode() ^ RenderCache.keySalt.hashCode());
        // A null callback skips the in-place adjustment but is still handed to drawInts.
        if (renderCallback != null) renderCallback.applyToPixels(fragmentRectangle, pixels);

        VirtualRenderer.lookup(this).drawInts(this.image, fragmentRectangle, pixels, this.image.getPaletteIfUsed(), renderCallback);

        // skip nested stages and pass the pixels to the first processor that is not a stage
        PixelProcessor nextPixelProcessor = this.next;
        // Example: for this -> S2 -> P, where S2 is a stage, only P receives the pixels and S2
        // draws nothing for this fragment.
        while (TypeHelper.isInstance(nextPixelProcessor, PixelPipelineStage.class)) {
            PixelPipelineStage stage = TypeHelper.tryCast(nextPixelProcessor, PixelPipelineStage.class);
            nextPixelProcessor = stage.next;
        }
        nextPixelProcessor.process(fragmentRectangle, pixels, fragmentStartingPoint, fragmentEndingPoint);
    }

    @Override
    protected void releaseManagedResources() {
        // Unregisters before the base release so the renderer drops this stage.
        VirtualRenderer.unregister(this);
        super.releaseManagedResources();
    }

    private void attachToImage() {
        VirtualRenderer.register(this, this.image);
    }
}
