/*
 * Holds one module's source text together with the dir-stream header and the image resource file
 * that supply its offset and code page. Loading from a stream skips the bytes before the offset
 * held in the header's DirHeaderRecord. It then passes the rest through RecordCodec.rewrite and
 * decodes it with the code page taken from the project's SysKind value. writeSource goes the other
 * way: it encodes with that code page, appends a zero byte, compresses with RecordCodec.compress
 * and writes the result.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.shared.common.codepages.CodePages;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentNullException3;

public class ModuleCode {
    private final ImageResourceFile info;
    private final ProjectBlock dirHeader;
    private String sourceText;

    /**
     * Builds a module without loading any source; sourceText stays null until setSourceText is
     * called.
     */
    public ModuleCode(ProjectBlock header, ImageResourceFile info) {
        if (header == null)
            throw new ArgumentNullException3();
        if (info == null)
            throw new ArgumentNullException3();
        this.dirHeader = header;
        this.info = info;
    }

    public ModuleCode(PropertySetStream stream, ProjectBlock header, ImageResourceFile info) {
        if (stream == null)
            throw new ArgumentNullException3();
        if (header == null)
            throw new ArgumentNullException3();
        if (info == null)
            throw new ArgumentNullException3();
        this.dirHeader = header;
        this.info = info;
        decryptSource(stream.getBytes());
    }

    public final String getSourceText() {
        return sourceText;
    }

    public final void setSourceText(String value) {
        this.sourceText = value;
    }

    public final ProjectBlock getDirHeader() {
        return dirHeader;
    }

    public final ImageResourceFile getInfo() {
        return info;
    }

    public final void writeSource(PropertySetStream stream) {
        // The SysKind value masked to 16 bits serves as the code page, the same one decryptSource
        // decodes with.
        Encoding3 enc = CodePages.forSysKind(info.getHeader().getSysKind().getSysKind() & 0xffff);
        ItemList<Byte> buf = new ItemList<Byte>(SystemArray.wrapBoxed(CommonUtil.boxBytes(enc.getBytes(sourceText))));
        // A single zero byte ends the encoded text before compression.
        buf.addItem((byte) 0);
        stream.writeBytes(RecordCodec.compress(CommonUtil.byteListToArray(buf)));
    }

    private void decryptSource(byte[] data) {
        // The offset is read as unsigned 32 bits. An offset equal to data.length gives an empty
        // slice, and a larger one throws RecordFormatException. For example, 100 bytes with offset
        // 20 leave an 80-byte slice to decode.
        long offset = dirHeader.getDirHeaderRecord().getOffset() & 0xffffffffL;
        if (offset > data.length) {
            throw new RecordFormatException();
        }
        byte[] encoded = new byte[(int) (data.length - offset)];
        ArrayCopier.copy(SystemArray.wrap(data), (int) offset, SystemArray.wrap(encoded), 0, encoded.length);
        sourceText = StringDecoder.decodeWithCodePage(RecordCodec.rewrite(encoded), info.getHeader().getSysKind().getSysKind() & 0xffff);
    }
}
