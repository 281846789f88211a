/*
 * Reads one record with the same layout as the byte-valued loader, except that the field between
 * the property node and the GUID is read with readUInt32 and kept as a long. The order is: file
 * chunk reference (sized by the view's formats), property node at the current position, that
 * value, GUID-sized bytes, then the property set the chunk reference points to. Each read advances
 * the shared reader, so reordering the calls would misread every later field.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceByOffset;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.lib.office.notes.internal.readers.AdaptiveResampler;
import com.belvovio.viewer.internal.records2.CryptoTransform;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectDeclarationRecord;

public class ChunkRecordLoader extends AbstractRecordReader {
    private CryptoTransform checksum;

    public ChunkRecordLoader(FileNodeParserFactory provider, CommandHeader view, CryptoTransform checksum) {
        super(provider, view);
        this.setChecksum(checksum);
    }

    private void setChecksum(CryptoTransform value) {
        this.checksum = value;
    }

    public Element2 loadRecord(AdaptiveResampler reader, ChunkReference objectChunk) {
        StoreRecord fileContext = reader.readFileChunkReference(this.getView().getOffsetFormat(), this.getView().getSizeFormat());
        int origin = 9;

        ObjectDeclaration2 typeData = (ObjectDeclaration2) getProvider()
                .parsePropertyNode()
                .parse(reader, new ChunkReferenceByOffset(reader.getPosition(), TypeCast.convert((byte) 9, 6)));

        // Kept as a long and passed to the record constructor in its fourth position.
        long valueChunkPosition = reader.readUInt32();
        byte[] idArray = reader.readGuidBytes();
        // Mode 1 means a nil or zero reference gives a null property set, and the reader is
        // returned to just after the GUID bytes.
        ObjectSpaceObjectPropSet value = (ObjectSpaceObjectPropSet) (new ChunkReferenceReader<>(getProvider().parseObjectNode(), 1)).parse(reader, fileContext);
        return new ObjectDeclarationRecord(this.getView(), fileContext, typeData, valueChunkPosition, value, idArray);
    }

    @Override
    public Object parse(AdaptiveResampler reader, ChunkReference offset) {
        return loadRecord(reader, offset);
    }
}
