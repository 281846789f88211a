package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents Comment.
 */
public final class PdfComment extends AbstractPdfObject implements PdfDocumentContext, Stream2 {
    private static final Logger LOGGER = Diagnostics.createLogger(PdfComment.class.getName());
    /**
     * The comment
     */
    private String comment;

    /**
     * Initializes a new instance of the {@link PdfComment} class.
     */
    public PdfComment() {
        this("nocomment");
    }

    /**
     * Initializes a new instance of the {@link PdfComment} class.
     *
     * @param comment
     *            The comment.
     */
    public PdfComment(String comment) {
        if (ByteStringConverter.contains(comment, StringHelper.repeat('\n', 1))) {
            throw new ArgumentException3("comment shouldn\'t containes LINE FEED(\\n) character.");
        }

        this.comment = comment;
    }

    /**
     * Gets the comment.
     *
     * @return The comment.
     */
    @Override
    public String getComment() {
        return this.comment;
    }

    /**
     * Sets the comment.
     *
     * @param value
     *            The comment.
     */
    @Override
    public void setComment(String value) {
        this.comment = value;
        notifyChanged(true);
    }

    /**
     * Gets type code of object
     */
    @Override
    public int getTypeCode() {
        return 4;
    }

    @Override
    protected PdfObject createCopy() {
        return PdfObjectFactory.createComment(this.comment);
    }

    /**
     * Gets a value indicating whether this instance is comment.
     */
    @Override
    public boolean isComment() {
        return true;
    }

    /**
     * Gets the comment.
     *
     * @param value
     *            The pdf comment.
     * @return The comment.
     */
    public static String getComment(PdfComment value) {
        return value.comment;
    }

    /**
     * Convert comments to Pdf comments.
     *
     * @param value
     *            The string.
     */
    public static PdfComment of(String value) {
        return new PdfComment(value);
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
        return (tokenReader.readByteOrMax() & 0xFF) == 37;
    }

    /**
     * Determines whether the specified binary reader is start.
     *
     * @param data
     *            The data.
     * @return true if the specified data is start; otherwise, false .
     */
    @Override
    public boolean isStart(byte[] data) {
        return (data[0] & 0xFF) == 37;
    }

    @Override
    public boolean canWrite(PdfStreamWriter writer) {
        return true;
    }

    @Override
    public int getTokenTypeCode() {
        return 4;
    }

    @Override
    public String getText() {
        return this.comment;
    }

    @Override
    public Serializer getSerializer() {
        return new CommentSerializer();
    }

    private static class CommentSerializer implements Serializer {
        @Override
        public final long serialize(PdfStreamWriter streamWriter, PdfObject pdfPrimitive) {
            return serializeInternal(streamWriter, pdfPrimitive, true);
        }

        public long serializeInternal(PdfStreamWriter streamWriter, PdfObject pdfPrimitive, boolean register) {
            long startPosition = 0;
            try {
                PdfComment comment = (PdfComment) pdfPrimitive;
                if (register) {
                    startPosition = streamWriter.getPosition();
                }
                streamWriter
                        .write(StringHelper.concat(
                                new Object[] { StringHelper.repeat('%', 1), PdfComment.getComment(comment), '\n' }));
            } catch (ClassCastException exception) {
                LOGGER.log(Level.INFO, "Exception occur", exception);
                throw new SerializationException(exception.getMessage());
            }

            return startPosition;
        }

        @Override
        public void deserialize(TokenReader streamReader, PdfObject[] pdfPrimitive) {
            try {
                PdfComment comment = (PdfComment) pdfPrimitive[0];
                comment.comment = streamReader.readUntil(new String[] { StringHelper.fromChars(new char[] {}) }, new String[]{StringHelper.fromChars(new char[] {}), StringHelper.fromChars(new char[] {})},
                        false);
            } catch (ClassCastException exception) {
                LOGGER.log(Level.INFO, "Exception occur", exception);
                throw new SerializationException(exception.getMessage());
            }
        }
    }

    @Override
    public String toString() {
        return this.comment;
    }
}
