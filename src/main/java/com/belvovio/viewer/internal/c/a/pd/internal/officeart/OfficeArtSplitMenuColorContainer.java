/*
 * Reads and writes a record of type 0xf11e with version 4 and length 16, followed by exactly four
 * RecordHeader entries. Reading validates the signature, reads the header and appends four entries
 * to the colors list. Writing rebuilds the header from the pattern and writes list entries 0 to 3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidFormatException;

import java.util.ArrayList;
import java.util.List;

/**
 * Split menu colors container
 */
public class OfficeArtSplitMenuColorContainer extends AbstractMlWriter {

    private OfficeArtRecordHeader header = new OfficeArtRecordHeader();
    private List<RecordHeader> colors = new ArrayList<>();

    public OfficeArtRecordHeader getHeader() {
        return header;
    }

    public void setHeader(OfficeArtRecordHeader value) {
        header = value;
    }

    public List<RecordHeader> getColors() {
        return colors;
    }

    public void setColors(List<RecordHeader> value) {
        colors = value;
    }

    public static OfficeArtRecordSignature createPattern() {
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setInstance((short) 0);
        signature.setVersion((short) 4);
        signature.setInt(0xf11e);
        // The length 16 is part of the signature used to validate input and, through
        // toRecordHeader, to build the written header.
        signature.setLong(16);

        return signature;
    }

    @Override
    protected void writeText(BinaryReader stream) {
        if (!OfficeArtRecordSignature.matches(createPattern(), stream))
            throw new InvalidFormatException("'OfficeArtSplitMenuColorContainer' structure is not valid");

        getHeader().visitText(stream);
        // The entries are appended to the existing list, so a second read leaves more than four.
        for (int index = 0; index < 4; index++) {
            RecordHeader record = new RecordHeader();
            record.visitText(stream);

            colors.add(record);
        }
    }

    @Override
    protected void writeBinary(BinaryWriter stream) {
        // Unlike the FOPT records, the header is not patched afterward; its length comes from the
        // pattern.
        setHeader(createPattern().toRecordHeader());

        getHeader().visitBinary(stream);
        // Writes indices 0 to 3 only; the list must hold at least four entries, and any extras are
        // not written.
        for (int index = 0; index < 4; index++) {
            colors.get(index).visitBinary(stream);
        }
    }
}
