/*
 * Reads a declaration record with a chunk reference, a compact id and a single flag byte. It then
 * resolves the referenced property set and returns everything with the view as an
 * ObjectDeclarationWithFlags.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records2.BitReader;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithFlags;
import com.belvovio.viewer.internal.shaded.library.note.internal.reading.BinaryDataReader;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;

public class FlaggedPropertyReader extends AbstractRecordReader {
  public FlaggedPropertyReader(FileNodeParserFactory provider, CommandHeader view) {
    super(provider, view);
  }

  public Element2 readFlaggedProperty(BinaryDataReader stream, ChunkReference elementStart) {
    StoreRecord chunkDataRef = stream.readChunkReference(getView().getReferenceFormat(), getView().getSizeFormat());
    CompactId header = stream.readCompactId().copy();
    // One byte gives 8 bits: two single-bit flags followed by a 6-bit value, so 1 + 1 + 6 uses the
    // whole byte and the value ranges from 0 to 63.
    BitReader reader = new BitReader(stream.readByte());
    boolean bool = reader.readBool();
    boolean isNull = reader.readBool();
    byte value = reader.readByteBits(6);// read the last 6 bits
    // The body is parsed only after the flag byte, through the reference read first.
    ObjectSpaceObjectPropSet body = (ObjectSpaceObjectPropSet) new ChunkReferenceReader<>(getProvider().parseObjectNode(), 1).parse(stream, chunkDataRef);

    return new ObjectDeclarationWithFlags(getView(), chunkDataRef, header.copy(), bool, isNull, value, body);
  }

  @Override
  public Object parse(BinaryDataReader stream, ChunkReference elementStart) {
    return readFlaggedProperty(stream, elementStart);
  }
}
