/*
 * Decodes a flags chunk block. Four 32-bit fields are read in a fixed order, followed by
 * getCount() bytes, which are converted when flag bit 1 is set. Next come either one value or
 * getCount() values depending on flag bit 4, and finally a trailer when the block's mode is 1. The
 * result replaces blocks[0].
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.blocks.FlagsChunkBlock;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.byteutil.ByteHelper;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.filterbase.BaseFilter;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ByteReader;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.readers.ValueReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class FlagsFilter extends BaseFilter
{
    /// <summary>
    /// Applies the filter to block.
    /// </summary>
    /// <param name="blocks">The data blocks.</param>
    /// <param name="stream">The stream.</param>
    @Override
    public boolean apply(DataBlock2[] blocks, Stream2 stream)
    {
        FlagsChunkBlock dataBlock = new FlagsChunkBlock(blocks[0]);
        BinaryReader reader = new BinaryReader(stream);
        dataBlock.setHeader(reader.readInt32());
        dataBlock.setSecondHeader(reader.readInt32());
        dataBlock.setFlags(reader.readInt32());
        dataBlock.setThirdHeader(reader.readInt32());
        dataBlock.setData(ByteHelper.read(dataBlock.getCount(), reader));
        // Mask 1 tests the lowest flag bit; for example, flags 5 (binary 101) converts the data
        // here and also takes the single-value path below.
        if ((dataBlock.getFlags() & 1) == 1)
            dataBlock.setData(ByteHelper.convert(dataBlock.getData()));
        // With flag bit 4 set only a single value follows.
        int decodedLength = 1;
        // A flag value without bit 4, such as 3 (3 & 4 is 0), sets the length to getCount() and
        // reads that many values instead.
        if ((dataBlock.getFlags() & 4) != 4)
            decodedLength = dataBlock.getCount();
        dataBlock.setValues(ValueReader.read(decodedLength, reader));
        // The trailer is read last and only in mode 1; in other modes nothing more is read after
        // the values.
        if (dataBlock.getMode() == 1)
            dataBlock.setTrailer(ByteReader.read(reader));
        blocks[0] = dataBlock;
        return true;
    }
}
