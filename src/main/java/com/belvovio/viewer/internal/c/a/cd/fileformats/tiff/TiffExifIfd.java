package com.belvovio.viewer.internal.c.a.cd.fileformats.tiff;

import com.belvovio.viewer.internal.c.a.cd.exceptions.general.InvalidValueException;
import com.belvovio.viewer.internal.c.a.cd.system.collections.LongList;

/**
 * Represents the TIFF EXIF data.
 */
public class TiffExifIfd {
    /**
     * Only the first element is ever read or replaced.
     */
    private LongList offsets = new LongList();

    /**
     * Creates a new instance of <see cref='TiffExifIfd'/> class.
     */
    public TiffExifIfd() {
    }

    /**
     * Creates a new instance of <see cref='TiffExifIfd'/> class.
     *
     * @param offset The offset of the EXIF IFD header.
     */
    public TiffExifIfd(long offset) {
        this.offsets.add(offset);
    }

    /**
     * Checks whether the TIFF EXIF data has values.
     *
     * @return True if the TIFF EXIF data has values, otherwise false.
     */
    public boolean hasValue() {
        return this.offsets != null && this.offsets.size() > 0;
    }

    /**
     * Gets the pointer to EXIF IFD.
     *
     * @return The pointer to EXIF IFD.
     */
    public long getOffset() {
        // Throws rather than returning a default when no offset has been set.
        if (!this.hasValue()) {
            throw new InvalidValueException("There is no pointer to EXIF IFD.");
        }
        return this.offsets.get(0);
    }

    /**
     * Sets the pointer to EXIF IFD.
     *
     * @param value The pointer to EXIF IFD.
     */
    public void setOffset(long value) {
        // The first call adds the offset, and later calls overwrite it, so the list never grows
        // past one entry here.
        if (!this.hasValue()) {
            this.offsets.add(value);
        } else {
            this.offsets.set(0, value);
        }
    }
}
