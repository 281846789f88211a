package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.CastHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents Boolean Pdf object.
 */
public final class PdfBooleanObject extends AbstractPdfObject implements PdfDocumentContext, DefaultBlock {
    private static final Logger LOGGER = Diagnostics.createLogger(PdfBooleanObject.class.getName());
    /**
     * The boolean value.
     */
    private boolean value;

    public PdfBooleanObject() {
        this(false);
    }

    /**
     * Initializes a new instance of the {@link PdfBooleanObject} class.
     *
     * @param value
     *            The boolean value.
     */
    public PdfBooleanObject(boolean value) {
        this.value = value;
    }

    /**
     * Gets the boolean value.
     *
     * @return The boolean value.
     */
    @Override
    public boolean getValue() {
        return this.value;
    }

    /**
     * Sets the boolean value.
     *
     * @param value
     *            The boolean value.
     */
    @Override
    public void setValue(boolean value) {
        this.value = value;
        notifyChanged(true);
    }

    /**
     * Gets type code of object
     */
    @Override
    public int getTypeCode() {
        return 5;
    }

    /**
     * Indicates whether this instance is boolean.
     */
    @Override
    public boolean isBoolean() {
        return true;
    }

    /**
     * Gets this instance as a boolean.
     */
    @Override
    public DefaultBlock asBoolean() {
        return this;
    }

    @Override
    protected PdfObject createCopy() {
        return PdfObjectFactory.createBoolean(this.value);
    }

    /**
     * Gets the boolean value.
     *
     * @param value
     *            The boolean object.
     * @return The boolean value.
     */
    public static boolean getValue(PdfBooleanObject value) {
        return value.value;
    }

    /**
     * Convert bool to Pdf boolean object.
     *
     * @param value
     *            The bool expression.
     */
    public static PdfBooleanObject of(boolean value) {
        return new PdfBooleanObject(value);
    }

    /**
     * Determines whether the specified binary reader is start.
     *
     * @param tokenReader
     *            The binary reader.
     * @return true if the specified binary reader is start; otherwise, false .
     */
    @Override
    public boolean isStart(TokenReader tokenReader) {
        return CastHelper.castAs(this, PdfDocumentContext.class).isStart(tokenReader.readBytes(4));
    }

    /**
     * Determines whether the specified data is start.
     *
     * @param data
     *            The data.
     * @return true if the specified data is start; otherwise, false .
     */
    @Override
    public boolean isStart(byte[] data) {
        int temp = 0;
        for (int i = 0; i < 4; i++) {
            temp = (temp << 8) + (data[i] & 0xFF);
        }

        // the first four bytes spell "true" or "fals"
        if (temp == 1953658213 || temp == 1717660787) {
            return true;
        }

        return false;
    }

    @Override
    public boolean canWrite(PdfStreamWriter writer) {
        return true;
    }

    @Override
    public int getTokenTypeCode() {
        return 5;
    }

    /**
     * Represents boolean value.
     */
    public boolean booleanValue() {
        return this.getValue();
    }

    public void setBooleanValue(boolean value) {
        this.setValue(value);
    }

    @Override
    public Serializer getSerializer() {
        return new BooleanSerializer();
    }

    private static class BooleanSerializer implements Serializer {
        @Override
        public final long serialize(PdfStreamWriter streamWriter, PdfObject pdfPrimitive) {
            return serializeInternal(streamWriter, pdfPrimitive, true);
        }

        public long serializeInternal(PdfStreamWriter streamWriter, PdfObject pdfPrimitive, boolean r) {
            PdfBooleanObject booleanObj = (PdfBooleanObject) pdfPrimitive;
            long startPosition = 0;
            if (r) {
                startPosition = streamWriter.getPosition();
            }

            if (getValue(booleanObj)) {
                streamWriter.write("true");
            } else {
                streamWriter.write("false");
            }

            return startPosition;
        }

        @Override
        public void deserialize(TokenReader streamReader, PdfObject[] pdfPrimitive) {
            streamReader.skipWhitespace();
            try {
                PdfBooleanObject booleanObj = (PdfBooleanObject) pdfPrimitive[0];
                if (streamReader.lookAhead("true")) {
                    booleanObj.value = true;
                    streamReader.read(new char["true".length()], 0, "true".length());
                } else if (streamReader.lookAhead("false")) {
                    booleanObj.value = false;
                    streamReader.read(new char["false".length()], 0, "false".length());
                } else {
                    throw new SerializationException();
                }
            } catch (ClassCastException exception) {
                LOGGER.log(Level.INFO, "Exception occur", exception);
                throw new SerializationException(exception.getMessage());
            }
        }
    }

    @Override
    public String toString() {
        return BooleanUtil.toString(value);
    }
}
