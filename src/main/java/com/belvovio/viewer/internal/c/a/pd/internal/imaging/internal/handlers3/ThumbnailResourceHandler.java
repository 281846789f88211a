package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.records3.ByteHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.StreamPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.LayerBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PackedNibbles;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

/**
 * Reads and writes the header, label and trailing data of a {@link LayerBlock}.
 */
public class ThumbnailResourceHandler extends ThumbnailHandler {
    /**
     * Reads the header fields, the label and any remaining data into the block.
     * 
     * @param block The block to read into. Must be a {@link LayerBlock}.
     * @param reader The reader for the raw bytes.
     * @param context The read context containing position information.
     * 
     * @see ThumbnailHandler#read(Block, ImageStreamReader, ReadContext)
     */
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        LayerBlock thumbnail = TypeHelper.castTo(block, LayerBlock.class);
        if (thumbnail == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                    .getName(), " don't read object ", ObjectUtils.getType(block).getName()}));
        }

        super.read(block, reader, context);
        
        ByteHeader header = thumbnail.getHeader();
        header.setHeaderSize(reader.readInt16());
        header.setRecordCount(reader.readInt16());
        header.setTableOffset(reader.readInt16());
        header.setTableLength(reader.readInt16());
        header.setFlags(reader.readInt16());
        header.setTypeCode(reader.readByte());
        header.setSubtype(reader.readByte());
        header.setVersionMajor(reader.readByte());
        header.setVersionMinor(reader.readByte());
        header.setEncodingFlag(reader.readByte());
        header.setChecksumByte(reader.readByte());
        header.setReservedByte(reader.readByte());
        header.setPayload(new PackedNibbles(reader.readByte()));
        
        // Bytes left in the record after what has been read so far
        long recordSize = StreamPosition.of(context);
        int remaining = (int) (recordSize - (reader.getPosition() - reader.getAnchor()));
        thumbnail.getHeader().setLabel(reader.readNullTerminatedString(remaining));

        remaining = (int) (recordSize - (reader.getPosition() - reader.getAnchor()));
        if(remaining > 2) thumbnail.setData(reader.readBytes(remaining));
    }

    /**
     * Writes the header fields, the label and the data of the block, if any.
     * 
     * @param block The block to write. Must be a {@link LayerBlock}.
     * @param writer The writer used for serialization.
     * 
     * @see ThumbnailHandler#write(Block, PsdWriter)
     */
    @Override
    public void write(Block block, PsdWriter writer) {
        LayerBlock thumbnail = TypeHelper.castTo(block, LayerBlock.class);
        if (thumbnail == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                    .getName(), " don't write object ", ObjectUtils.getType(block).getName()}));
        }

        ByteHeader header = thumbnail.getHeader();
        writer.writeInt16((short) header.getFirstRow());
        writer.writeInt16((short) header.getSecondRow());
        writer.writeInt16((short) header.getThirdRow());
        writer.writeInt16((short) header.getFourthRow());
        writer.writeInt16((short) header.getFifthRow());
        writer.writeByte(header.getRows());
        writer.writeByte(header.getSubtype());
        writer.writeByte(header.getVersionMajor());
        writer.writeByte(header.getVersionMinor());
        writer.writeByte(header.getEncodingFlag());
        writer.writeByte(header.getChecksumByte());
        writer.writeByte(header.getReservedByte());
        writer.writeByte(header.getPayload().getPacked());
        writer.writeUnicodeString(header.getLabel());
        
        if(thumbnail.getData() != null)
            writer.writeBytes(thumbnail.getData());
    }
}
