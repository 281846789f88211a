/*
 * Keeps an encoded image as raw bytes and decodes it on demand for the image-brush methods.
 * getImageSource decodes the bytes through PixelFormats.decodeImage on every call, and
 * getPatternSource wraps a freshly decoded bitmap in an ImagePage, so repeated calls repeat the
 * decoding work. Equality, hashing and the serialized size all derive from the byte array alone.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ImagePage;
import com.belvovio.viewer.internal.core.imaging.sdk.graphics.patterns.PatternSource;
import com.belvovio.viewer.internal.core.imaging.sdk.graphics.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public final class CompressedImageData extends ImageBrushSource {
    /**
     * Encoded image bytes; a null array gives hash 0 and serialized size 0.
     */
    private byte[] data;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    @Override
    public RasterBitmap getImageSource() {
        // The decoded result is cast to RasterBitmap, so the bytes must decode to that kind of
        // image or the cast fails.
        return (RasterBitmap) PixelFormats.decodeImage(new BufferStream(getData()));
    }

    @Override
    public PatternSource getPatternSource() {
        return new ImagePage(getImageSource());
    }

    @Override
    public byte[] getImageBytes() {
        // Returns the stored array itself, so a caller that changes it also changes this record.
        return getData();
    }

    private boolean equalsFields(CompressedImageData obj) {
        return GeometryHelper.arraysEqual(getData(), obj.getData());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        return TypeHelper.isInstance(obj, CompressedImageData.class) && equalsFields((CompressedImageData) obj);
    }

    @Override
    public int hashCode() {
        return getData() != null ? SystemArray.wrap(getData()).hashCode() : 0;
    }

    @Override
    public int getSerializedSize() {
        // The size equals the byte count; for example, 1024 bytes of encoded data give 1024.
        return getData() != null ? getData().length : 0;
    }

    @Override
    public String toString() {
        return StringUtil.format("CompressedImageData: {0}", getData());
    }
}
