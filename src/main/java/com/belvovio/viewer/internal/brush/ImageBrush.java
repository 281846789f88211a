/*
 * Pairs a versioned header with an image source and a type code for an image brush. Equality and
 * hashing include the inherited fields, and the text form prints the type through the
 * ImageBrushType enum.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.core.api.shared.common.gdiplus.ImageBrushType;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class ImageBrush extends VersionedObject {
    private ImageBrushSource imageData;
    private long type;

    public final ImageBrushSource getImageData() {
        return imageData;
    }

    public final void setImageData(ImageBrushSource value) {
        imageData = value;
    }

    public final long getType() {
        return type;
    }

    public final void setType(long value) {
        type = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, ImageData: {1}, Type: {2}", super.toString(), imageData, EnumConverter.formatEnum(ImageBrushType.class, type));
    }

    private boolean isEqualTo(ImageBrush other) {
        // Inherited versioned fields are compared before the image source and the type.
        return super.equalsFields(other)
                && ObjectUtils.equalsValue(imageData, other.imageData)
                && type == other.type;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Any ImageBrush instance qualifies when every field matches; the class is final, so this
        // amounts to an exact type check.
        return TypeUtil.isInstance(obj, ImageBrush.class) && isEqualTo((ImageBrush) obj);
    }

    @Override
    public int hashCode() {
        int tmp = super.hashCode();
        tmp = (tmp * 397) ^ ((imageData != null) ? imageData.hashCode() : 0);

        // The long type is cut to its low 32 bits before it is folded in.
        return (tmp * 397) ^ (int) type;
    }

    @Override
    public int getSerializedSize() {
        // A fixed 8 bytes plus the image source's own size; imageData must be set before this is
        // called.
        return 8 + imageData.getSerializedSize();
    }
}
