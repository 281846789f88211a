package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.api.slides.exceptions.ArgumentNullException3;

/**
 * Represents embedded file data.
 */
public class EmbeddedFile implements IEmbeddedFile {
    private byte[] data;
    private String name;

    /**
     * Leaves data and name null. Only the package-private setters fill them.
     */
    public EmbeddedFile() {
    }

    /**
     * Gets the embedded file data.
     */
    @Override
    public final byte[] getData() {
        // Returns the stored array itself, so changes made by the caller are visible here.
        return this.data;
    }

    /**
     * Sets the embedded file data.
     *
     * @param binaryData
     */
    final void setData(byte[] binaryData) {
        this.data = binaryData;
    }

    /**
     * Gets the embedded file name.
     */
    @Override
    public final String getName() {
        return this.name;
    }

    /**
     * Sets the embedded file name.
     *
     * @param nameString
     */
    final void setName(String nameString) {
        this.name = nameString;
    }

    /**
     * Initializes a new instance of the EmbeddedFile class.
     *
     * @param embeddedFileData Embedded file data.
     * @param embeddedFileName Embedded file name.
     */
    public EmbeddedFile(byte[] embeddedFileData, String embeddedFileName) {
        // Data is required. The name may be null.
        if (embeddedFileData == null) {
            throw new ArgumentNullException3("embeddedFileData");
        }

        this.setData(embeddedFileData);
        this.setName(embeddedFileName);
    }
}
