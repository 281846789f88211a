package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.ScaleReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ScaledBounds;

/**
 * Text record handler
 */
public class TextRecordHandler extends BlockHandler {
    
    /**
     * Reads the record from the binary reader.
     * 
     * @param items MetafileRecordBase array to store read data.
     * @param reader BinaryReader type object for reading the record from the stream.
     * @param context ReadContext type object for holding information about the reading process.
     * @return always true.
     */
    @Override
    public boolean read(MetafileRecordBase[] items, BinaryReader reader, ReadContext context) {
        long positionWithoutHeader;
        positionWithoutHeader = reader.getBaseStream().getPosition() - 8; //8 bytes RecordType+Flags
        ScaledBounds result = new ScaledBounds(items[0]);
        result.setBounds(RectangleSerializer.readRectangle(reader));
        result.setIndex((int) reader.readInt32());
        result.setOffsetX(reader.readFloat());
        result.setOffsetY(reader.readFloat());
        
        result.setScale(new ScaleReader(positionWithoutHeader, 2).readScale(reader));

        items[0] = result;
        return true;
    }
    
    /**
     * Writes the record to the binary writer.
     * 
     * @param block MetafileRecordBase type object of data for writing.
     * @param writer BinaryWriter type object to write data to the stream.
     * @param context WriteContext type object for holding information about the writing process.
     */
    @Override
    public void write(MetafileRecordBase block, BinaryWriter writer, WriteContext context) {
        long baseOffset;
        baseOffset = writer.getBaseStream().getPosition() - 8; //8 bytes RecordType+Flags
        ScaledBounds result = TypeHelper.cast(block, ScaledBounds.class);
        RectangleSerializer.writeRectangle(writer, result.getBounds());
        writer.writeInt32(result.getIndex());
        writer.writeSingle(result.getOffsetX());
        writer.writeSingle(result.getOffsetY());
        
        new ScaleReader(baseOffset, 2).writeScale(writer, result.getScale());
    }
}
