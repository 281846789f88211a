/*
 * Holds a contact photo as raw bytes plus an integer image-format code, with an identifier created
 * together with the object.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.exceptions.ArgumentNullException2;

public class ContactPhoto {
    /**
     * This package-level constructor leaves data null and the format at -1, for code in this
     * package that fills the fields later.
     */
    ContactPhoto()
    {
        this.photoImageFormat = -1;
    }

    public ContactPhoto(byte[] data, int photoImageFormat) {

        // Only data is checked, and any format value is accepted.
        if (data == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}), "Parameter can not be null");

        this.data = data;
        this.photoImageFormat = photoImageFormat;
    }

    private final UniqueIdentifier id = new UniqueIdentifier();
    public final UniqueIdentifier getId() {
        return id;
    }

    int photoImageFormat = -1;
    public final int getPhotoImageFormat() {
        return photoImageFormat;
    }

    final void setPhotoImageFormat(int value) {
        photoImageFormat = value;
    }

    byte[] data;
    /**
     * Returns the stored array itself, so changes made by the caller show through.
     */
    public final byte[] getData() {
        return data;
    }
}
