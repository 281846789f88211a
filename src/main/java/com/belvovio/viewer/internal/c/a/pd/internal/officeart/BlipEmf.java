/*
 * Reads and writes an EMF blip record laid out as a header, a 16-byte second UID, a 16-byte tag
 * only when the header instance is 981, an OfficeArtFsp, and raw data in uid1 filling the rest.
 * writeText trusts the header's length, while writeBinary writes a provisional header and patches
 * its length once the data is written. Both methods call getSignature, isCompressed,
 * getHeaderSize, getRecordInstance and checkSignature on this, so BlipWmf changes only those
 * numbers and reuses the rest.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidStructureException;

/**
 * EMF blip.
 */
public class BlipEmf extends BlipData {

    private OfficeArtFsp fsp;

    public OfficeArtFsp getFsp() { return this.fsp; }

    /**
     * Both objects exist before any read because writeText fills them in place through readFrom.
     */
    public BlipEmf() {
        this.setContent(new OfficeArtRecordHeader());
        this.fsp = new OfficeArtFsp();
    }

    public static OfficeArtRecordSignature createSignature() {
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setInstance((short) 0);
        // 0xF01A equals OfficeArtRecordType.OFFICEART_BLIP_EMF (61466), and 980 and 981 are the
        // two values getRecordInstance chooses from.
        signature.addVersion((short) 980);
        signature.addVersion((short) 981);
        signature.setInt(0xF01A);
        return signature;
    }

    protected OfficeArtRecordSignature getSignature() {
        return createSignature();
    }

    /**
     * Reads the record.
     *
     * @param reader Source reader.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        this.checkSignature(reader);
        this.getContent().readFrom(reader);
        this.setUid2(reader.readBytes(16));
        if (isCompressed()) {
            // Reading the tag moves fsp and the data 16 bytes later, the same gap as between the
            // two getHeaderSize results (66 and 50).
            this.setTag(reader.readBytes(16));
        }

        this.fsp.readFrom(reader);
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        // The data length is the header length less getHeaderSize, clamped to what the stream
        // still holds and never below 0. Example: a header length of 1000 with 600 bytes left
        // reads 600.
        long length = Math.max(0L,
                Math.min((long) this.getContent().getLength() - this.getHeaderSize(), remaining));
        this.setUid1(reader.readBytes((int) length));
    }

    /**
     * Writes the record.
     *
     * @param writer Target writer.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        OfficeArtRecordSignature signature = this.getSignature();
        signature.setVersion(this.getRecordInstance());
        this.setContent(signature.toRecordHeader());

        long startPosition = writer.getBaseStream().getPosition();
        this.getContent().writeTo(writer);

        if (this.getUid2() != null) {
            writer.writeBytes(this.getUid2());
        }
        if (this.getTag() != null) {
            writer.writeBytes(this.getTag());
        }

        this.fsp.writeTo(writer);
        long longPosition1 = writer.getBaseStream().getPosition();
        writer.writeBytes(this.getUid1());
        long longPosition2 = writer.getBaseStream().getPosition();

        // Go back and rewrite the header with the final length.
        writer.getBaseStream().setPosition(startPosition);
        // Only the uid1 bytes are measured and getHeaderSize is added, so 1000 data bytes with a
        // header size of 50 give 1050; the header must take the same bytes both times or the
        // rewrite would spill into the UID after it.
        this.getContent().setLength((longPosition2 - longPosition1) + this.getHeaderSize());
        this.getContent().writeTo(writer);
        // Moves back to the end of the data so later writes follow the record instead of
        // overwriting it.
        writer.getBaseStream().setPosition(longPosition2);
    }

    /**
     * 981 needs both the second UID and the tag; if either is null the result is 980.
     */
    protected short getRecordInstance() {
        return (this.getUid2() != null && this.getTag() != null) ? (short) 981 : (short) 980;
    }

    protected int getHeaderSize() {
        return (this.getContent().getInstance() == 980) ? 50 : 66;
    }

    @Override
    protected boolean isCompressed() { return this.getContent().getInstance() == 981; }

    @Override
    protected void checkSignature(BinaryReader reader) {
        if (!OfficeArtRecordSignature.matches(this.getSignature(), reader)) {
            throw new InvalidStructureException("'OfficeArtBlipEmf' structure is not valid");
        }
    }
}
