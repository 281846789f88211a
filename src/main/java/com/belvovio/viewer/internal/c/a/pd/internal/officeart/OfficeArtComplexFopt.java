/*
 * Reads and writes a record made of a picture-properties block, an optional length-prefixed text
 * and a trailing property table, always in that order. writeText consumes the stream and
 * writeBinary emits it. Both test the property id of the picture properties' table only after that
 * block has been processed, and the text is present only when that id is 0x0066. The length prefix
 * is a single value from readByte or writeByte, so the reader and writer must agree on both the
 * check and the count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Property record with optional text followed by a trailing FOPT structure
 */
public class OfficeArtComplexFopt extends AbstractMlWriter {

    /**
     * Processed first, because its table's property id decides whether the text follows.
     */
    private OfficeArtPictureProperties pictureProperties = new OfficeArtPictureProperties();
    /**
     * Empty by default, and read or written only when the table's property id is 0x0066.
     */
    private String text = "";
    private OfficeArtFOPT trailer = new OfficeArtFOPT();

    public OfficeArtPictureProperties getPictureProperties() {
        return pictureProperties;
    }

    public void setPictureProperties(OfficeArtPictureProperties value) {
        pictureProperties = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    public OfficeArtFOPT getTrailer() {
        return trailer;
    }

    public void setTrailer(OfficeArtFOPT value) {
        trailer = value;
    }

    @Override
    protected void writeText(BinaryReader stream) {
        getPictureProperties().visitText(stream);
        // The id is tested after visitText has filled the table, so the decision follows the bytes
        // just read rather than any earlier value.
        if (getPictureProperties().getTable().getPropertyId() == 0x0066) {
            short textLength = BitConverter2.readByte(stream);
            setText(Encoding2.getInstance().decode(stream.readBytes(textLength)));
        }

        getTrailer().visitText(stream);
    }

    @Override
    protected void writeBinary(BinaryWriter stream) {
        getPictureProperties().visitBinary(stream);
        if (getPictureProperties().getTable().getPropertyId() == 0x0066) {
            // The prefix counts encoded bytes, not characters, so it matches the count that
            // writeText passes to readBytes.
            byte[] textBytes = Encoding2.getInstance().encode(getText());
            BitConverter2.writeByte(stream, (short)textBytes.length);
            stream.write(textBytes);
        }

        getTrailer().visitBinary(stream);
    }
}
