/*
 * Serialises a record made of a fixed 16-byte GUID followed by a length-prefixed byte payload.
 * readFrom and writeTo mirror each other, and getData exposes the payload that was read or
 * supplied.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class EncryptionInfo extends RenderStepBase
{
    private byte[] data;
    private static ArchiveOptions2 encryptionGuid;
    
    EncryptionInfo(final int n, final int n2) {
        super(n, n2);
    }
    
    /**
     * The declared size is the payload plus 20 bytes: 16 for the GUID and 4 for the Int32 length.
     */
    EncryptionInfo(final int n, final byte[] data) {
        super(1792, data.length + 20);
        this.data = data;
    }
    
    @Override
    final void readFrom(final BinaryReader binaryReader) throws Exception {
        final ArchiveOptions2 archiveOptions2;
        ArchiveOptions2.areEqual(archiveOptions2 = new ArchiveOptions2(binaryReader.readBytes(16)), EncryptionInfo.encryptionGuid);
        // The Int32 read first gives how many payload bytes follow.
        this.data = binaryReader.readBytes(binaryReader.readInt32());
    }
    
    @Override
    final void writeTo(final BinaryOutput binaryOutput) throws Exception {
        binaryOutput.writeBytes(EncryptionInfo.encryptionGuid.toByteArray());
        binaryOutput.writeInt32(this.data.length);
        binaryOutput.writeBytes(this.data);
    }
    
    final byte[] getData() {
        return this.data;
    }
    
    static {
        // Shared by all instances and written unchanged before every payload.
        EncryptionInfo.encryptionGuid = new ArchiveOptions2("{937c1a34-151d-4610-9ca6-a8cc9bdb5d83}");
    }
}
