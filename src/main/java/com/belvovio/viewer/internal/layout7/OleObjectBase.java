/*
 * Base for OLE objects that write themselves to binary output and report a GUID. The shared
 * storage and stream GUID constants are built once when the class loads.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

abstract class OleObjectBase {
    protected static ArchiveOptions2 oleStorageId = new ArchiveOptions2("00000303-0000-0000-C000-000000000046");
    protected static ArchiveOptions2 oleStreamId;

    static {
        new ArchiveOptions2("00000304-0000-0000-C000-000000000046");
        oleStreamId = new ArchiveOptions2("79EAC9E0-BAF9-11CE-8C82-00AA004BA90B");
    }

    abstract void writeTo(BinaryOutput binaryOutput) throws Exception;

    abstract ArchiveOptions2 getGuid();
}
