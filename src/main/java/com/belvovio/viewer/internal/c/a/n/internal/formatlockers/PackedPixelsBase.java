/*
 * Base for lockers that write caller-supplied pixel bytes into the image through a converter.
 * copyDirect wraps the region in a PixelWriter and reads the given bytes through the subclass's
 * SampleReader. A PixelCopier then applies the converter from createWriter to each pixel of the
 * left, top, width, height region.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.PixelCopier;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.PixelWriter;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.SampleReader;

public abstract class PackedPixelsBase extends AbstractPixelLocker {
    protected PackedPixelsBase(Bitmap2 image, LockParameters lockParameters) {
        super(image, lockParameters);
    }

    @Override
    protected void copyDirect(byte[] pixels) {
        PixelWriter writer = new PixelWriter(left, top, width, height, getImage());
        SampleReader buffer = createWriteBuffer(pixels);
        new PixelCopier(left, top, width, height, writer, buffer).copy(createWriter());
    }

    protected abstract PixelCopier.Converter createWriter();

}
