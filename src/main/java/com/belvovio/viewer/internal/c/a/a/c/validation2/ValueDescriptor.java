/*
 * Exposes a value's kind, nullability, required flag, data type, conversion context, formatter and
 * parser through read-only accessors.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public interface ValueDescriptor {

    int getKind();

    boolean isNullable();

    boolean isRequired();

    PenDocumentRef getDataType();

    ConversionContext getContext();

    FormatOptions getFormatter();

    Stroke2 getParser();

}
