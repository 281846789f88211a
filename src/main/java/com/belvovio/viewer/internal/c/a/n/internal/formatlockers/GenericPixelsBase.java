/*
 * Base for formats whose region copy runs through a per-pixel converter. copyPixels wraps the
 * image region in a PixelWriter and reads the locked pixel bytes through the SampleReader from
 * createWriteBuffer. A PixelCopier then calls the subclass's converter for each pixel. Subclasses
 * that copy bytes directly override copyPixels instead.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.PixelCopier;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.PixelWriter;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.SampleReader;

public abstract class GenericPixelsBase extends ImageConverter {


    protected GenericPixelsBase(Bitmap2 image, LockParameters lockParameters, BitmapData2 metaBitmap) {
        super(image, lockParameters, metaBitmap);
    }

    @Override
    protected void copyPixels() {
        PixelWriter writer = new PixelWriter(left, top, width, height, getImage());
        SampleReader buffer = createWriteBuffer(getPixelData());
        new PixelCopier(left, top, width, height, writer, buffer).copy(createWriter());
    }

    protected abstract PixelCopier.Converter createWriter();

    @Override
    protected int convertPixel(int index) {
        // Returns index unchanged; no palette lookup happens for these formats.
        return index;
    }

}
