package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;

/**
 * Represents base Pdf object.
 */
public interface PdfObject {
    /**
     * Gets the owner of the object.
     *
     * @return The owner of the object.
     */
    PdfReference getOwner();

    /**
     * Sets the owner of the object.
     *
     * @param owner
     *            The owner.
     */
    void setOwner(PdfReference owner);

    /**
     * Gets the stream.
     *
     * @return The Stream.
     */
    Stream toStream();

    /**
     * Gets the Pdf engine version.
     *
     * @return The Pdf engine version.
     */
    String getPdfVersion();

    /**
     * Gets a value indicating whether this instance is null object.
     */
    boolean isNull();

    /**
     * Gets a value indicating whether this instance is number.
     */
    boolean isNumber();

    /**
     * Gets a value indicating whether this instance is string.
     */
    boolean isString();

    /**
     * Gets a value indicating whether this instance is array.
     */
    boolean isArray();

    /**
     * Gets a value indicating whether this instance is dictionary.
     */
    boolean isDictionary();

    /**
     * Gets a value indicating whether this instance is reference.
     */
    boolean isReference();

    /**
     * Gets a value indicating whether this instance is embedded.
     */
    boolean isEmbedded();

    /**
     * Gets a value indicating whether this instance is comment.
     */
    boolean isComment();

    /**
     * Indicates whether this instance is boolean.
     */
    boolean isBoolean();

    /**
     * Indicates whether this instance is eof.
     */
    boolean isEof();

    Array2 asArray2();

    /**
     * Gets this instance as a reference.
     */
    EngineReference asEngineReference();

    /**
     * Gets this instance as a Pdf name.
     */
    PdfName2 asName();

    /**
     * Gets this instance as a Pdf dictionary.
     */
    PdfDictionary2 asDictionary();

    /**
     * Get this instance as array object.
     */
    PdfArray asArray();

    /**
     * Gets this instance as a null object.
     */
    NullMarker asNullMarker();

    /**
     * Gets this instance as a boolean.
     */
    DefaultBlock asBoolean();

    /**
     * Gets this instance as a Pdf reference.
     */
    PdfReference asReference();

    /**
     * Gets this instance as stream.
     */
    Stream2 asStream();

    /**
     * Gets this instance as number.
     */
    PdfNumber asNumber();

    PdfObject deepCopy();

    /**
     * Gets type code of object
     *
     * @return The type code.
     */
    int getTypeCode();

    /**
     * Gets a serializer.
     *
     * @return The serializer.
     */
    Serializer getSerializer();

    /**
     * The object string representing.
     *
     * @return The string.
     */
    @Override
    String toString();
}
