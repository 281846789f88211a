/*
 * Reads and writes a container whose header, matched against a signature with int 0xf11a, is
 * followed by as many RecordHeader entries as the header's instance says. colorMru holds the
 * container header and colors holds the entries. writeBinary rebuilds the header from the list, so
 * its count and length follow the list rather than what was read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidStructureException;

import java.util.ArrayList;
import java.util.List;

/**
 * Office art color MRU container.
 */
public class OfficeArtBlip extends AbstractMlWriter {

    /**
     * writeText appends to this list without clearing it, so reading twice into one object keeps
     * the earlier entries.
     */
    private List<RecordHeader> colors;

    public List<RecordHeader> getColors() {
        return colors;
    }
    public OfficeArtRecordHeader getColorMru() {
        return colorMru;
    }
    public void setColorMru(OfficeArtRecordHeader colorMru) {
        this.colorMru = colorMru;
    }

    private OfficeArtRecordHeader colorMru = new OfficeArtRecordHeader();

    public OfficeArtBlip() {
        this.colors = new ArrayList<RecordHeader>();
    }

    /**
     * Creates the signature.
     *
     * @return Signature.
     */
    public static OfficeArtRecordSignature createSignature() {
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setInstance((short) 0);
        signature.setInt(0xf11a);
        return signature;
    }

    /**
     * Reads the record.
     *
     * @param reader Source reader.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        if (!OfficeArtRecordSignature.matches(createSignature(), reader)) {
            throw new InvalidStructureException("'OfficeArtColorMRUContainer' structure is not valid");
        }

        this.colorMru.readFrom(reader);
        // The header instance holds the number of colors.
        for (int i = 0; i < this.colorMru.getInstance(); i++) {
            // With an instance of 0 no entries are read and the list is left unchanged.
            RecordHeader colorHeader = new RecordHeader();
            colorHeader.readFrom(reader);
            getColors().add(colorHeader);
        }
    }

    /**
     * Writes the record.
     *
     * @param writer Target writer.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        this.setColorMru(createSignature().toRecordHeader());
        // The count is cast to short, so a list longer than 32767 wraps to a negative instance.
        this.colorMru.setInstance((short) getColors().size());
        // Four bytes are counted per entry: three entries give instance 3 and length 12.
        this.colorMru.setLength(getColors().size() * 4);
        this.colorMru.writeTo(writer);

        for (RecordHeader color : getColors()) {
            color.writeTo(writer);
        }
    }
}
