/*
 * Fallback chunk for types that create does not recognize. Parsing skips the body without decoding
 * it and logs the chunk name, except for chunks named CIDa. getData later exposes the raw bytes as
 * a slice of the source stream, made once and kept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;

public class UnknownBlock extends DataBlock2 {
    private StreamReader2 data;

    public StreamReader2 getData() {
        if (this.data == null) {
            this.data = createData();
        }
        return this.data;
    }

    @Override
    public int getType() {
        return DjvuChunkType.SMMR;
    }

    public UnknownBlock(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    @Override
    public String toString() {
        return StringUtils.format("Unknown N:{0}; O:{1};", this.getTypeName(), this.getOffset());
    }

    // region Read methods

    @Override
    protected void readData(StreamReader2 streamReader) {
        // Skipping by the header length keeps the parse aligned on the next chunk even though the
        // contents are unknown.
        streamReader.setPosition(streamReader.getPosition() + this.getLength());
        if (!"CIDa".equals(this.getName())) {
            Logger2.log("Creating unknown chunk for: " + this.getName());
        }
    }

    private StreamReader2 createData() {
        // The slice begins eight bytes past the stored offset. Since the offset is four bytes
        // before where the name was read, a name read at 100 gives offset 96 and a slice from 104,
        // sized by the header length.
        return this.getStream().slice(this.getOffset() + 4 + 4, this.getLength());
    }
}
