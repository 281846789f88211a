/*
 * Writes the 14-byte bitmap file header: type, file size, two reserved words and pixel data
 * offset, each masked to its unsigned width. Size and offset stay 0 unless their setters run
 * before write.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.engine.core.runtime.system.io.BinaryWriter;

public class BmpFileHeader {
    private int fileType = 0x4D42;
    private long fileSize = 0;
    private int reserved1 = 0;
    private int reserved2 = 0;
    private long dataOffset = 0;

    public void write(BinaryWriter bw) throws Exception {
        bw.writeUInt16((int) (fileType & 0xFFFF));
        bw.writeUInt32((long) (fileSize & 0xFFFFFFFFL));
        bw.writeUInt16((int) (reserved1 & 0xFFFF));
        bw.writeUInt16((int) (reserved2 & 0xFFFF));
        bw.writeUInt32((long) (dataOffset & 0xFFFFFFFFL));
    }

    public void setFileSize(long value) {
        fileSize = value;
    }

    public void setDataOffset(long value) {
        dataOffset = value;
    }
}
