/*
 * Pairs a blip-info block with a 32-bit unsigned identifier and moves them info first, identifier
 * second, in both directions. The four-argument constructor fills the info's size, flag and option
 * and sets the identifier, which gives a block that can be written without first being read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * OfficeArtFileBlock
 */

public class OfficeArtFileBlock extends AbstractMlWriter {

    /**
     * Kept as a long so an unsigned 32-bit value from readUInt32 stays non-negative.
     */
    private long identifier;
    private OfficeArtBlipInfo info = new OfficeArtBlipInfo();

    public long getIdentifier() {
        return identifier;
    }

    public void setIdentifier(long value) {
        identifier = value;
    }

    public OfficeArtBlipInfo getInfo() {
        return info;
    }

    public void setInfo(OfficeArtBlipInfo value) {
        info = value;
    }

    public OfficeArtFileBlock() {
    }

    /**
     * Only copies the arguments; writeBinary still emits the info before the identifier.
     */
    public OfficeArtFileBlock(long recordNumber, int length, boolean secondary, boolean invertedOption) {
        this.identifier = recordNumber;
        this.info.setSize(length);
        this.info.setFlag(secondary);
        this.info.setOption(invertedOption);
    }

    @Override
    protected void writeText(BinaryReader stream) {
        getInfo().visitText(stream);
        setIdentifier(BitConverter2.readUInt32(stream));
    }

    @Override
    protected void writeBinary(BinaryWriter stream) {
        getInfo().visitBinary(stream);
        BitConverter2.writeUInt32(stream, getIdentifier());
    }
}
