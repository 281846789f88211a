package com.belvovio.viewer.internal.c.a.pd.internal.tiff2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.OffsetList;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;

/**
 * Represents a pointer to EXIF IFD.
 */
public class IfdPointer {

    /**
     * Holds at most one offset; an empty list means no pointer.
     */
    private final OffsetList offsets = new OffsetList();

    /**
     * Initializes a new instance of the {@link IfdPointer} class.
     */
    public IfdPointer() {
    }

    /**
     * Initializes a new instance of the {@link IfdPointer} class.
     *
     * @param offset The EXIF IFD pointer offset.
     */
    public IfdPointer(final long offset) {
        this.offsets.add(offset);
    }

    /**
     * Indicates whether the pointer exists.
     */
    public boolean hasPointer() {
        return offsets.size() > 0;
    }

    /**
     * Offset of the EXIF IFD.
     */
    public long getPointer() {
        // Throws instead of returning a sentinel, so callers should check hasPointer first.
        if (!hasPointer()) {
            throw new CodedException("There is no pointer to EXIF IFD.");
        }
        return offsets.get(0);
    }

    /**
     * Offset of the EXIF IFD.
     */
    public void setPointer(final long value) {
        // The first call adds an entry and later calls replace it, keeping the list at one
        // element.
        if (!hasPointer()) {
            offsets.add(value);
        } else {
            offsets.set(0, value);
        }
    }
}
