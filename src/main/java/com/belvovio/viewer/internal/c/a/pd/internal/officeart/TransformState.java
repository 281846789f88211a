/*
 * Reads and writes a 0xF00B property table record: a header, whose instance is the entry count and
 * whose length sizes the data, followed by a FoptBlock. Reading validates the signature, reads the
 * header, builds the FoptBlock from that length and instance, and then fills it from the stream.
 * Writing sets the instance from the entry count and emits the header and properties, then
 * rewrites the header once the real length is known. OfficeArtSpContainer reads it through the
 * fopt field when this signature appears after the textbox slot.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.FoptBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.TraceLogger;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidFormatException;

/**
 * OfficeArtFOPT property table record
 */
public class TransformState extends AbstractMlWriter {

    /**
     * Null until a read or setProperties call; writeBinary calls getEntries on it, so it must be
     * set before writing.
     */
    private FoptBlock properties;
    private OfficeArtRecordHeader header = new OfficeArtRecordHeader();

    public FoptBlock getProperties() {
        return properties;
    }

    public void setProperties(FoptBlock value) {
        properties = value;
    }

    public OfficeArtRecordHeader getHeader() {
        return header;
    }

    public void setHeader(OfficeArtRecordHeader value) {
        header = value;
    }

    /**
     * Instance 3 and type 0xF00B, used both to validate input and as the output header template.
     */
    public static OfficeArtRecordSignature createPattern() {
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setInstance((short) 3);
        signature.setInt(0xF00B);

        return signature;
    }

    @Override
    protected void writeText(BinaryReader stream) {
        TraceLogger.getInstance().log("OfficeArtFopt start");
        // A mismatch throws before any byte of the header is consumed.
        if (!OfficeArtRecordSignature.matches(createPattern(), stream))
            throw new InvalidFormatException("'OfficeArtFOPT' structure is not valid");

        getHeader().visitText(stream);
        // The header's length, cast to int, and its instance tell the block how many bytes and
        // entries to read.
        setProperties(new FoptBlock((int) getHeader().getLength(), getHeader().getInstance()));
        getProperties().readFrom(stream);
        TraceLogger.getInstance().log("OfficeArtFopt start");
    }

    @Override
    protected void writeBinary(BinaryWriter output) {
        setHeader(createPattern().toRecordHeader());
        // The instance must equal the entry count: seven entries give instance 7.
        getHeader().setInstance((short)getProperties().getEntries().size());

        // Recorded before the header so that the seek back lands on its first byte.
        long start = output.getBaseStream().getPosition();
        getHeader().visitBinary(output);
        getProperties().writeTo(output);
        long end = output.getBaseStream().getPosition();

        // Go back and rewrite the header with the final record length (8 = header size)
        output.getBaseStream().setPosition(start);
        // For example, a start of 40 and an end of 96 give a length of 48.
        getHeader().setLength(end - start - 8L);
        getHeader().visitBinary(output);
        // Restores the end position so the next record is written after this one.
        output.getBaseStream().setPosition(end);
    }
}
