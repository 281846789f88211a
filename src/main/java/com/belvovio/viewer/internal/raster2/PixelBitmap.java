/*
 * Bitmap holding an int pixel array plus a RasterBitmap frame and a GraphicsCanvas that draws on
 * it, created only for one of three accepted format codes. The width and height constructors pass
 * through to the IntDimension one, with 2498570 as the default format.
 */
package com.belvovio.viewer.internal.raster2;

import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.components.imaging.core.graphics.geometry6.GraphicsCanvas;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.image.PixelFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class PixelBitmap extends BitmapBase {
    private int[] pixels;

    public final int[] getPixels() {
        return pixels;
    }

    private void setPixels(int[] value) {
        pixels = value;
    }

    public PixelBitmap(IntDimension size, int format) {
        super(size.copy());
        switch (format) {
            case 139273:
            case 925707:
            case 2498570: {
                // Width times height is computed in long before the cast; 100x50 gives 5000 ints,
                // all starting at 0.
                setPixels(new int[(int) ((long) size.getWidth() * size.getHeight())]);
                setFrame(new RasterBitmap(getWidth(), getHeight()));
                // The surface draws on the frame just created, which gives BitmapBase.dispose both
                // objects to release.
                setSurface(GraphicsCanvas.create(getFrame()));
                break;
            }
            default:
                // Any other format code throws, naming the parameter pixelFormat and the format's
                // enum name.
                throw new ArgumentOutOfRangeException2("pixelFormat", Strings.format("The current bitmap cannot be used with {0}", new Object[]{EnumUtil.toString(PixelFormat2.class, format)}));
        }
    }

    public PixelBitmap(int width, int height) {
        this(width, height, 2498570);
    }

    public PixelBitmap(int width, int height, int format) {
        this(new IntDimension(width, height), format);
    }
}
