/*
 * Models the PDF null keyword: it carries no value, so getValue always returns null and setValue
 * ignores its argument. NullSerializer writes the four characters of "null" and on input consumes
 * them or throws SerializationException, while canDeserialize and matchesHeader test for that same
 * prefix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

/**
 * Represents null object.
 */
public final class NullObject extends AbstractPdfObject implements com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext, NullMarker {
    // region Properties
    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setValue(Object value) {
        // do nothing
    }
    // endregion

    // region Methods

    @Override
    public int getTypeCode() {
        return 1;
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public NullMarker asNull() {
        return this;
    }

    @Override
    protected PdfObject createCopy() {
        // deepCopy reads the serialized "null" back into this fresh factory instance.
        return PdfObjectFactory.createNull();
    }

    @Override
    public boolean canDeserialize(TokenReader reader) {
        return reader.matches("null");
    }

    @Override
    public boolean matchesHeader(byte[] data) {
        // The base parse calls this to decide whether raw bytes start a null object.
        return ByteStringConverter.startsWith(data, "null");
    }

    @Override
    public boolean isSerializable(PdfStreamWriter writer) {
        return true;
    }

    @Override
    public int getPrimitiveTypeSize() {
        return 1;
    }

    @Override
    public Serializer getSerializer() {
        return new NullSerializer();
    }

    /**
     * Writes and reads the "null" keyword.
     */
    private static class NullSerializer implements Serializer {
        @Override
        public final long serialize(PdfStreamWriter streamWriter, PdfObject pdfPrimitive) {
            return serializeInternal(streamWriter, pdfPrimitive, true);
        }

        public long serializeInternal(PdfStreamWriter streamWriter, PdfObject pdfPrimitive, boolean isPositionRequired) {
            long position = 0;
            // The position is taken before writing, so the returned offset marks the start of the
            // keyword; when it is not required, 0 is returned.
            if (isPositionRequired) position = streamWriter.getPosition();

            streamWriter.write("null");
            return position;
        }

        @Override
        public void deserialize(TokenReader streamReader, PdfObject[] pdfPrimitive) {
            // Exactly four chars are consumed; the target slot is left as is because null holds no
            // state.
            if (streamReader.matches("null"))
                streamReader.readChars(new char["null".length()], 0, "null".length());
            else
                throw new SerializationException();
        }
    }
    // endregion
}
