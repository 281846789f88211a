/*
 * Holds an optional EXIF IFD offset in a list that has either no element or one; getOffset throws
 * DecodeException while it is empty, and setOffset adds the first value or later replaces it.
 */
package com.belvovio.viewer.internal.tiff.image;

import com.belvovio.viewer.internal.components.libs.imaging.errors.codec.DecodeException;
import com.belvovio.viewer.internal.components.libs.imaging.internal.collections.LongList;

public class ExifIfdPointer {
    private final LongList offsetValues = new LongList();

    /**
     * Starts empty, so hasValue is false until setOffset is called.
     */
    public ExifIfdPointer() {
    }

    public ExifIfdPointer(long offset) {
        offsetValues.add(offset);
    }

    public boolean hasValue() {
        return (offsetValues.size() > 0);
    }

    public long getOffset() {
        if (!hasValue()) {
            throw new DecodeException("There is no pointer to EXIF IFD.");
        }

        return offsetValues.get(0);
    }

    public void setOffset(long value) {
        if (!hasValue()) {
            offsetValues.add(value);
        } else {
            offsetValues.set(0, value);
        }
    }
}
