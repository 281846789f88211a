/*
 * Adds a clipping bit between fade and boundary type, read by isClippingEnabled and written by
 * writeClippingFlag. It also seeks to the handle before reading and writes owner references before
 * the base write, syncing stream state after it. Strings use readString2 and writeString.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class RasterImageEntityStandard extends RasterImageEntity {
    public RasterImageEntityStandard(CadRasterImage image, int index, DrawingHeader header) {
        super(image, index, header);
    }

    @Override
    public void read() {
        this.seekToHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer buffer) {
        this.writeOwnerReferences();
        super.write(buffer);
        this.syncStreamState();
    }

    @Override
    public String readString() {
        return this.readString2();
    }

    @Override
    public void setName4(String value) {
        this.writeString(value);
    }

    @Override
    protected void beforeRead() {
        this.prepareBeforeRead();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer buffer) {
        this.advanceHandle();
        super.readXdata(buffer);
    }

    @Override
    protected boolean isClippingEnabled() {
        // Consumes one bit. The base discards the returned value, so the call's effect is to
        // advance the stream past that bit.
        return this.readBit();
    }

    @Override
    protected void writeClippingFlag(boolean enabled) {
        this.streamHelper.writeBit(enabled);
    }
}
