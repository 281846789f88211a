/*
 * Splits an Mtx font into three byte blocks after MtxHeader has checked it: tableBlock runs from
 * byte 10 up to dataBlockOffset, dataBlock up to codeBlockOffset, and codeBlock to the end of
 * data. With offsets 100 and 400 in 1000 bytes, the blocks are 90, 300 and 600 bytes long.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ByteHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class MtxFont {
    public byte[] dataBlock;

    public byte[] codeBlock;

    public byte[] tableBlock;

    public MtxHeader header;

    public MtxFont(byte[] data) {
        this.header = new MtxHeader(data);
        if ((this.header.version & 255) != 3) {
            throw new InvalidOperationException2(Strings.concat(new String[]{"Mtx font version is incorrect. Supported '3' but was ", ByteHelper.formatByte(this.header.version)}));
        }
        // Equal offsets pass MtxHeader's check but would leave dataBlock empty, so they are
        // rejected here.
        if (this.header.codeBlockOffset <= this.header.dataBlockOffset) {
            throw new InvalidOperationException2("Incorrect structure of Mtx font. CodeBlockOffset less or equal to DataBlockOffset.");
        }
        // A dataBlockOffset below 10 makes this size negative and throws
        // NegativeArraySizeException.
        this.tableBlock = new byte[(this.header.dataBlockOffset - 10)];
        this.dataBlock = new byte[(this.header.codeBlockOffset - this.header.dataBlockOffset)];
        this.codeBlock = new byte[(data.length - this.header.codeBlockOffset)];
        ArrayCopier.copy(ArrayUtils2.wrap(data), 10, ArrayUtils2.wrap(this.tableBlock), 0, this.tableBlock.length);
        ArrayCopier.copy(ArrayUtils2.wrap(data), (this.header.dataBlockOffset), ArrayUtils2.wrap(this.dataBlock), 0, this.dataBlock.length);
        ArrayCopier.copy(ArrayUtils2.wrap(data), (this.header.codeBlockOffset), ArrayUtils2.wrap(this.codeBlock), 0, this.codeBlock.length);
    }
}
