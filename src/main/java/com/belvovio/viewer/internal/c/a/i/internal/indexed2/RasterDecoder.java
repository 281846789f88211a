/*
 * Base for the indexed2 decoders. decode() first checks the RasterData region against the source
 * bitmap and the format pair. It then returns early, or dispatches to the subclass: decodeToRaster
 * when the source and target formats match, decodeToImage otherwise. Subclasses read the raw bytes
 * through getRawBytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed2;

import com.belvovio.viewer.internal.core.api.image.internal.Exceptions.AccessViolationException;
import com.belvovio.viewer.internal.core.api.image.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelConverter;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.imaging.pixelconvert.PixelDecoder;

public abstract class RasterDecoder extends PixelConverter implements PixelDecoder {

    /**
     * Holds the region and the byte buffer that the subclasses decode. It is set once by the
     * constructor.
     */
    protected RasterData params;

    public RasterDecoder(Bitmap2 source, PixelFormat2 targetFormat, RasterData rasterData) {
        super(source, targetFormat);
        this.params = rasterData;
    }

    @Override
    public void decode() {
        // Validation runs before needsDecoding, so invalid params throw even when no decoding
        // would follow.
        this.validateParams(this.params);
        if (!needsDecoding()) {
            return;
        }
        // Equal formats mean the samples can be copied into the raster as stored. Otherwise they
        // are converted to ARGB pixels.
        if (this.getSourceFormat() == this.getTargetFormat()) {
            this.decodeToRaster();
        } else {
            this.decodeToImage();
        }

    }

    protected abstract void decodeToRaster();

    protected abstract void decodeToImage();

    /**
     * The cast throws ClassCastException if the buffer's array is not a byte array.
     */
    protected byte[] getRawBytes() {
        return (byte[]) this.params.getData().getBuffer().getArray();
    }

    private void validateParams(RasterData params) {
        // This applies only to an indexed target. A region taller than the source always throws. A
        // region wider than the source throws unless the source pixel format is 197634.
        if (isIndexed(this.getTargetType())
                && (params.getWidth() > this.source.getWidth22() && this.source.getPixelFormat() != 197634
                || params.getHeight() > this.source.getHeight20())) {
            throw new AccessViolationException();
        }

        // Target format 1052676 is rejected when it differs from the source format and the target
        // type is indexed.
        if (this.getTargetFormat() == 1052676
                && this.getSourceFormat() != this.getTargetFormat()
                && isIndexed(this.getTargetType())) {
            throw new ArgumentException("Parameter 'format' is not valid");
        }
    }

    /**
     * When the target type is not indexed and the formats differ, decode() returns without writing
     * anything.
     */
    private boolean needsDecoding() {
        return isIndexed(this.getTargetType()) || this.getSourceFormat() == this.getTargetFormat();
    }
}
