package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encodings;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represent PDF header structure. Relative to PDF format specification.
 */
public final class PdfHeader extends AbstractPdfObject implements com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext, Header {
    /**
     * The logger.
     */
    private static final Logger logger = Diagnostics.createLogger(PdfHeader.class.getName());

    // region Fields

    /**
     * Version name, in a format "FDF-0.0" or "PDF-0.0".
     */
    private String version;
    // endregion

    // region Constructors

    /**
     * Initializes a new instance of the {@link PdfHeader} class.
     *
     * @param version Format: "FDF-0.0" or "PDF-0.0".
     */
    public PdfHeader(String version) {
        // Only "PDF-" or "FDF-" versions are accepted here. setVersion and deserialization do no
        // such check.
        if (!ByteStringConverter.startsWith(version, "PDF-") &&
                !ByteStringConverter.startsWith(version, "FDF-")) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3(version);
        }

        this.version = version;
    }
    // endregion

    // region Properties

    /**
     * The document format version name.
     */
    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String value) {
        version = value;
        this.notifyChanged(true);
    }
    // endregion

    // region Methods

    @Override
    public int getTypeCode() {
        return 13;
    }

    @Override
    protected PdfObject createCopy() {
        PdfHeader copy = new PdfHeader("PDF-1.0");
        copy.version = this.version;
        return copy;
    }

    @Override
    public boolean canDeserialize(TokenReader reader) {
        // Five bytes cover the "%PDF-" signature. matchesHeader accepts only the PDF form, not
        // "%FDF-".
        return this.matchesHeader(reader.readBytes(5));
    }

    @Override
    public boolean matchesHeader(byte[] data) {
        String prefix = "%PDF-"; // 5
        return ByteStringConverter.startsWith(data, prefix);
    }

    @Override
    public boolean isSerializable(PdfStreamWriter writer) {
        return true;
    }

    @Override
    public int getPrimitiveTypeSize() {
        return 13;
    }

    /**
     * Gets the version number as double: for example "PDF-1.7" would be 1.7
     */
    @Override
    public final double getVersionNumber() {
        try {
            // Takes three characters from index 4, so "PDF-1.7" yields 1.7. Text too short for
            // that returns 1.
            return DoubleHelper.parseDouble(StringHelper.substring(version, 4, 3), com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2.getInvariant());
        } catch (ArgumentOutOfRangeException2 ex) {
            return 1;
        }
    }

    /**
     * Sets the version number as double: for example 1.7 would be "PDF-1.7"
     */
    @Override
    public final void setVersionNumber(double value) {
        // Uses one decimal place and the invariant culture, so 2 becomes "PDF-2.0" with a dot in
        // any locale. Unlike setVersion, this sends no change notification.
        this.version = StringHelper.concat(new String[]{"PDF-", StringHelper.format(com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2.getInvariant().getNumberFormat(), "{0:F1}", new Object[]{Double.valueOf(value)})});
    }

    @Override
    public Serializer getSerializer() {
        return new PdfHeaderSerializer();
    }

    @Override
    public String toString() {
        return version;
    }

    /**
     * Reads the version text that follows the "%PDF-" or "%FDF-" signature.
     */
    private static String readVersion(TokenReader reader) {
        // Signature start. "%PDF-" or "%FDF-".
        String lPdfVersion = "%PDF-";
        String lFdfVersion = "%FDF-";

        byte[] lPdfVersionBytes = Encodings.getDefault().getBytes(lPdfVersion);
        byte[] lFdfVersionBytes = Encodings.getDefault().getBytes(lFdfVersion);
        // If the reader is already at its end, b stays 0 and the line-ending check below cannot
        // match it.
        byte b = 0;
        TextBuilder versionText = new TextBuilder();

        // Skip to the file signature start.
        int signatureLength = lPdfVersionBytes.length;
        while (!reader.isEnd()) {
            byte[] data = reader.readBytes(signatureLength);

            // if header was found, exit the loop
            if (ByteStringConverter.matchesPrefix(data, lPdfVersionBytes, signatureLength)
                    || ByteStringConverter.matchesPrefix(data, lFdfVersionBytes, signatureLength)) {
                break;
            }

            reader.readByte();
        }

        // Get the doc version.
        while (!reader.isEnd()) {
            b = reader.readByte();

            // The version runs up to the first CR or LF. That byte is not part of the text.
            if ((b & 0xFF) == '\r' || (b & 0xFF) == '\n') {
                break;
            }

            versionText.append((char) (b & 0xFF));
        }

        byte b2 = reader.readByteOrMax();

        // If the char is \n or \r and not the same as b then shift
        if (((b2 & 0xFF) == '\r' || (b2 & 0xFF) == '\n') && (b & 0xFF) != (b2 & 0xFF)) {
            // Consumes the second byte of a mixed pair such as CR LF. A repeated byte, as in CR
            // CR, is left for the next line.
            reader.readByte();
        }

        String version = StringHelper.EMPTY;

        if (versionText.getLength() > 0) {
            // The first character read is dropped. With nothing read, the version is an empty
            // string.
            version = versionText.remove(0, 1).toString();
        }

        return version;
    }
    // endregion

    /**
     * Writes and reads the file header line.
     */
    private static class PdfHeaderSerializer implements Serializer {
        @Override
        public final long serialize(PdfStreamWriter streamWriter, PdfObject pdfPrimitive) {
            return serializeInternal(streamWriter, pdfPrimitive, true);
        }

        public long serializeInternal(PdfStreamWriter streamWriter, PdfObject pdfPrimitive, boolean isPositionRequired) {
            try {
                long position = 0;

                PdfHeader drh = (PdfHeader) pdfPrimitive;

                if (isPositionRequired) position = streamWriter.getPosition();

                // The header line is '%', the version and a CR, for example "%PDF-1.7\r".
                streamWriter.write(StringHelper.concat(new Object[]{StringHelper.repeat('%', 1), drh.getVersion(), Character.valueOf('\r')}));

                // Comment line of high bytes that marks the file as binary.
                streamWriter.write(new byte[]{'%', (byte) 0xC8, (byte) 0xC8, (byte) 0xC8, (byte) 0xC8, (byte) 0xC8, (byte) 0xC8, (byte) 0xC8, '\r'});

                return position;
            } catch (ClassCastException ex) {
                logger.log(Level.INFO, "Exception occur", ex);
                // A primitive that is not a PdfHeader is reported as a SerializationException
                // rather than a cast error.
                throw new com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationException(ex.getMessage());
            }
        }

        @Override
        public void deserialize(TokenReader streamReader, PdfObject[] pdfPrimitive) {
            try {
                PdfHeader drh = (PdfHeader) pdfPrimitive[0];

                // The field is set directly, so no change notification is sent during parsing.
                drh.version = readVersion(streamReader);

                // If the version string read does not start with word PDF or FDF and is longer than
                // 3 characters (e.g. it contains file version like: 1.4), then prefix it with PDF
                if (drh.version.length() > 3 && !StringHelper.startsWith(drh.version, "PDF")
                        && !StringHelper.startsWith(drh.version, "FDF")) {
                    drh.version = StringHelper.concat(new String[]{"PDF", drh.version});
                }

                streamReader.skipWhitespace();

                // Check for comment lines
                if (streamReader.peekToken().getLength() == 4) {
                    streamReader.skipUntil(new String[]{StringHelper.repeat('%', 1)}, new String[]{"\r\n", StringHelper.repeat('\r', 1), StringHelper.repeat('\n', 1)}, false);
                }
                streamReader.skipWhitespace();
            } catch (ClassCastException ex) {
                logger.log(Level.INFO, "Exception occur", ex);
                throw new com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationException(ex.getMessage());
            }
        }
    }
}
