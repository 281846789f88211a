package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.encodings.TextEncoding;

/**
 * Represents a base interface for external object references.
 */
public interface EngineReference extends PdfObject {
    boolean isFlagged();

    void setFlagged(boolean value);

    /**
     * Gets the type value.
     */
    String getTypeValue();

    /**
     * Gets PDF type.
     */
    String getPdfType();

    /**
     * Gets the key.
     */
    String getKey();

    /**
     * Gets the char mark data at the 'index' position.
     *
     * @param index
     *            The index position.
     * @return The char mark.
     */
    char getMark(int index);

    /**
     * Gets a value indicating whether the specified mark can be skipped.
     *
     * @param index
     *            The index position.
     * @return true if the specified mark can be skipped; otherwise, false .
     */
    boolean canSkipMark(int index);

    /**
     * Gets encoding that is used internally.
     *
     * @return The encoding.
     */
    TextEncoding getEncoding();

    /**
     * Sets encoding that is used internally.
     */
    void setEncoding(TextEncoding value);

    /**
     * Gets size of bytes.
     *
     * @return The size.
     */
    int getByteSize();

    /**
     * Gets the content of the {@link EngineReference}.
     */
    EngineContent getContent();

    /**
     * Closes content.
     */
    void closeContent();

    /**
     * Gets an unique ID.
     *
     * @return The ID.
     */
    String getId();

    /**
     * Sets an unique ID.
     *
     * @param value
     *            The ID.
     */
    void setId(String value);

    /**
     * The object string representing.
     *
     * @return The string.
     */
    @Override
    String toString();
}
