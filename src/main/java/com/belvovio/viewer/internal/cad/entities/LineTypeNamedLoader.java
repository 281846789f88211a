/*
 * Line-type loader that reads strings from a separate handler. read first creates a new bz at
 * offset 0 and, when getStream().bd is true at getHandle() - 1, gives it the stream, that position
 * and the header. After that, each readString takes the next string by offset. write places the
 * inherited write between writeOwnerReferences and syncStreamState.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.bits.bz;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.cad.dxf.defaults.x;

public class LineTypeNamedLoader extends LineTypeEntryPlainLoader {

    public LineTypeNamedLoader(CadLineTypeTableObject lineTypeObject, int handler, s header) {
        super(lineTypeObject, handler, header);
    }

    @Override
    public void read() {
        // The handler has to be ready before the inherited read, whose steps can call readString.
        readHeaderRecord();
        super.read();
    }

    @Override
    public void write(x stream) {
        writeOwnerReferences();
        super.write(stream);
        syncStreamState();
    }

    @Override
    public String readString() {
        // Strings come out in sequence: the first call uses offset 0, the next uses 1, and so on.
        String result = getHandler().a(getHandlerOffset());
        setHandlerOffset(getHandlerOffset() + 1);
        return result;
    }

    @Override
    public void setName4(String value) {
        writeString(value);
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(x stream) {
        advanceHandle();
        super.readXdata(stream);
    }

    private void readHeaderRecord() {
        // A new handler is made at offset 0 on every read, so strings from an earlier read are not
        // reused.
        setHandler(new bz());
        setHandlerOffset(0);

        long headerHandle = getHandle() - 1;
        if (getStream().bd(headerHandle)) {
            getHandler().a(getStream(), headerHandle, getHeader());
            getHandler().d();
        }
    }
}
