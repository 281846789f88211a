/*
 * Viewport variant with lighting, UCS and grid settings that takes its strings from a string table
 * found one handle before its own. read builds that table first and then delegates. readString
 * hands out the table's strings one by one by advancing an offset, so names must be read in their
 * stored order. Lighting fields fill the readLightSettings hook and flags plus major grid lines
 * fill readExtras, with writeLightSettings and writeTail as their write partners.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class VportLightingEntity extends VportUcsEntity {

    public VportLightingEntity(CadVportTableObject entity, int handle, DrawingHeader header) {
        super(entity, handle, header);
    }

    @Override
    public void read() {
        seekEntry();
        super.read();
    }

    @Override
    public void write(BitBuffer writer) {
        writeOwnerReferences();
        super.write(writer);
        syncStreamState();
    }

    @Override
    public String readString() {
        // Returns the string at the current offset and moves to the next one, so each call
        // consumes one entry.
        String result = getHandler().getString(getHandlerOffset());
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
    protected void readXdata(BitBuffer writer) {
        advanceHandle();
        super.readXdata(writer);
    }

    @Override
    protected short getDefaultFlags() {
        // Default flags always read back as 0, and setDefaultFlags ignores its value.
        return 0;
    }

    @Override
    protected void setDefaultFlags(short value) {
    }

    @Override
    protected void readLightSettings() {
        // Use default lights
        getViewport().setDefaultLights(readBit());

        // Default lighting type
        getViewport().setDefaultLightType((short) (readByteCompact() & 0xff));
        // Brightness
        getViewport().setTableBrightness(readDouble());
        // Contrast
        getViewport().setTableContrast(readDouble());
        // Ambient color
        getViewport().setAmbientColor1(readShort());
    }

    @Override
    protected void readExtras() {
        // Flags
        getViewport().setFlags(readBitShort());
        // The major grid lines
        getViewport().setMajorGridLines(readBitShort());
    }

    @Override
    protected void writeLightSettings() {
        output.writeBit(getViewport().getDefaultLights());
        // Cast back to byte; values 128..255 come back intact through the 0xff mask on read.
        output.writeByteCompact((byte) getViewport().getDefaultLightType());
        output.writeDouble(getViewport().getTableBrightness());
        output.writeDouble(getViewport().getTableContrast());
        output.writeShort(getViewport().getAmbientColor1());
    }

    @Override
    protected void writeTail() {
        output.writeBitShort(getViewport().getFlags());
        output.writeBitShort(getViewport().getMajorGridLines());
    }

    /**
     * Starts a fresh string table at offset 0 on each read; if the stream holds no entry for
     * handle - 1, the table is left without strings read.
     */
    private void seekEntry() {
        setHandler(new StringTable());
        setHandlerOffset(0);
        // The strings sit under the handle just before this record's, so record 81 looks at 80.
        long handle = getHandle() - 1L;
        if (getStream().contains(handle)) {
            getHandler().init(getStream(), handle, getHeader());
            getHandler().readStrings();
        }
    }
}
