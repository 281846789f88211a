/*
 * Builds on the flag variant for a layout with one more bit after the two flags, which read skips
 * and write emits as false. Strings go through readString2 and writeString2. read calls
 * prepareRead first and seeks to the handle position before collecting handles. write wraps the
 * whole sequence in owner-reference calls and advances the handle position before writing the
 * list.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class AcshHistoryNamedWriter extends AcshHistoryFlagWriter {
    public AcshHistoryNamedWriter(CadAcshHistoryClass acshHistoryClass, int bitPos, DrawingHeader header) {
        super(acshHistoryClass, bitPos, header);
    }

    @Override
    public void read() {
        prepareRead();
        super.read();
    }

    @Override
    public void write(BitBuffer buffer) {
        writeOwnerReferences();
        super.write(buffer);
        writeOwnerReferencesEnd();
    }

    @Override
    public String readString() {
        return readString2();
    }

    @Override
    public void writeString(String value) {
        writeString2(value);
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer stream) {
        advanceHandle();
        super.readXdata(stream);
    }


    @Override
    protected void onFinish() {
        readBit();
    }

    @Override
    protected void onEnd() {
        writer.writeBit(false);
    }
}
