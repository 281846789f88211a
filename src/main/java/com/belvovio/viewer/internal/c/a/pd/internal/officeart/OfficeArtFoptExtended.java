package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Record holding a header and four integer values.
 */
public class OfficeArtFoptExtended extends AbstractMlWriter {

    private OfficeArtRecordHeader header;
    /**
     * In the stream the order is A, D, B, C, matching the ordinals in the accessor docs below.
     * Reading and writing must keep that order.
     */
    private int fieldA;
    private int fieldB;
    private int fieldC;
    private int fieldD;

    /**
     * Gets the header.
     * @return Header.
     */
    public OfficeArtRecordHeader getHeader() {
        return this.header;
    }
    /**
     * Gets the first value.
     * @return First value.
     */
    public int getFieldA() {
        return this.fieldA;
    }

    /**
     * Sets the first value.
     * @param value First value.
     */
    public void setFieldA(int value) {
        this.fieldA = value;
    }

    /**
     * Gets the third value.
     * @return Third value.
     */
    public int getFieldB() {
        return this.fieldB;
    }

    /**
     * Sets the third value.
     * @param value Third value.
     */
    public void setFieldB(int value) {
        this.fieldB = value;
    }

    /**
     * Gets the fourth value.
     * @return Fourth value.
     */
    public int getFieldC() {
        return this.fieldC;
    }

    /**
     * Sets the fourth value.
     * @param value Fourth value.
     */
    public void setFieldC(int value) {
        this.fieldC = value;
    }

    /**
     * Gets the second value.
     * @return Second value.
     */
    public int getFieldD() {
        return this.fieldD;
    }

    /**
     * Sets the second value.
     * @param value Second value.
     */
    public void setFieldD(int value) {
        this.fieldD = value;
    }

    public OfficeArtFoptExtended() {
        this.header = new OfficeArtRecordHeader();
    }

    /**
     * Creates the signature.
     * @return Signature.
     */
    public static OfficeArtRecordSignature createSignature() {
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setInstance((short)0);
        signature.setVersion((short)0);
        signature.setInt(0xf00f);
        // 16 equals the four int values after the header (4 × 4 bytes).
        signature.setLong(16);
        return signature;
    }

    /**
     * writeBinary writes this header, not the stored one.
     */
    protected OfficeArtRecordHeader createHeader() {
        return createSignature().toRecordHeader();
    }

    /**
     * Reads the record.
     * @param reader Source reader.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        if (!OfficeArtRecordSignature.matches(createSignature(), reader)) {
            throw new IllegalStateException(
                    "Record does not match the OfficeArtFoptExtended signature.");
        }
        this.header.readFrom(reader);
        this.setFieldA(reader.readInt32());
        this.setFieldD(reader.readInt32());
        this.setFieldB(reader.readInt32());
        this.setFieldC(reader.readInt32());
    }

    /**
     * Writes the record.
     * @param writer Target writer.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Values read into the stored header are not written back; the header is rebuilt from the
        // signature.
        createHeader().writeTo(writer);
        writer.writeInt32(this.getFieldA());
        writer.writeInt32(this.getFieldD());
        writer.writeInt32(this.getFieldB());
        writer.writeInt32(this.getFieldC());
    }
}
