/*
 * Base for OLE payloads read from a binary stream. create reads a leading record and picks the
 * subclass from its kind. Each subclass writes itself back through writeTo.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

abstract class OleObjectData
{
    protected String name;

    /**
     * Returns null when FillRecord.read gives null. Kind 1 builds a BinaryResource and kind 2 a
     * PackedDataBlock, both from the same record and reader; any other kind throws
     * IllegalStateException.
     */
    static OleObjectData create(BinaryReader reader) throws Exception
    {
        FillRecord oleRecord;

        if ((oleRecord = FillRecord.read(reader)) == null)
            return null;

        switch (oleRecord.getKind())
        {
            case 1:
                return new BinaryResource(oleRecord, reader);
            case 2:
                return new PackedDataBlock(oleRecord, reader);
            default:
                throw new IllegalStateException("Unexpected OleObjectType value.");
        }
    }

    abstract int getKind();

    abstract void writeTo(BinaryOutput writer) throws Exception;

    final String getName()
    {
        return name;
    }
}
