/*
 * Reads and writes a 0xf122 property table record: a header, whose instance is the entry count and
 * whose length sizes the data, followed by a FoptBlock. Reading validates the signature, reads the
 * header, and builds the FoptBlock from that length and instance before filling it from the
 * stream. Writing sets the instance from the entry count and emits the header and properties. It
 * then seeks back to rewrite the header with the real length. Start and end markers go to
 * TraceLogger.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.FoptBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.TraceLogger;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidFormatException;

/**
 * Tertiary FOPT table structure
 */

public class OfficeArtTertiaryFopt extends AbstractMlWriter {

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
     * Instance 3 and type 0xf122; OfficeArtSpContainer matches this pattern for both of its
     * tertiary slots.
     */
    public static OfficeArtRecordSignature createPattern() {
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setInstance((short) 3);
        signature.setInt(0xf122);

        return signature;
    }

    @Override
    protected void writeText(BinaryReader stream) {
        TraceLogger.getInstance().log("OfficeArtTertiaryFopt start");
        if (!OfficeArtRecordSignature.matches(createPattern(), stream))
            throw new InvalidFormatException("'OfficeArtFOPT' structure is not valid");

        getHeader().visitText(stream);
        // The header's length, cast to int, and its instance tell the block how many bytes and
        // entries to read.
        setProperties(new FoptBlock((int) getHeader().getLength(), getHeader().getInstance()));
        getProperties().readFrom(stream);
        TraceLogger.getInstance().log("OfficeArtTertiaryFopt end");
    }

    @Override
    protected void writeBinary(BinaryWriter output) {
        setHeader(createPattern().toRecordHeader());
        // The entry count becomes the instance: five entries give instance 5.
        getHeader().setInstance((short)getProperties().getEntries().size());

        // Recorded before the header so the length patch can return to it.
        long start = output.getBaseStream().getPosition();
        getHeader().visitBinary(output);
        getProperties().writeTo(output);
        long end = output.getBaseStream().getPosition();

        output.getBaseStream().setPosition(start);
        // Excludes the 8-byte header: a start of 200 and an end of 260 give 52.
        getHeader().setLength(end - start - 8L);
        getHeader().visitBinary(output);
        // Returns to the end so that the next record follows this one.
        output.getBaseStream().setPosition(end);
    }
}
