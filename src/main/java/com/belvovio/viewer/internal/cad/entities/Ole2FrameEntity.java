/*
 * Parses an OLE2 frame entity. isDeferred reads the version, the subclass hook fields and the
 * declared binary length. For version 2 it also reads a space mode marker, the corner points, the
 * object type and the tile mode. It then fills the binary data one byte at a time. It returns
 * false on an unknown marker or a length that does not fit the remaining stream, and leaves the
 * data array unset in that case. readExtraFields and applyColor are empty hooks that subclasses
 * fill in.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.DoubleRecord;

public class Ole2FrameEntity extends CadReferencedEntity {

    CadOle2Frame ole2Frame;

    public Ole2FrameEntity(CadOle2Frame Ole2Frame, int Index, DrawingHeader dwgHeader) {
        super(Ole2Frame, Index, dwgHeader);

        this.ole2Frame = Ole2Frame;
    }

    @Override
    public boolean isDeferred() {
        this.ole2Frame.setVersionNumber(readBitShort());

        readExtraFields();

        // Length in bytes; for version 2 it still counts the header fields read below.
        this.ole2Frame.setBinaryDataLength2(readBitLong());

        if (this.ole2Frame.getVersionNumber() == 2) {
            final long pos_before_upper_left = getBitPosition();
            final short spaceMode = readHandleShort();
            // marker word selects model or paper space; anything else is not readable
            if (spaceMode == 0x5580)
                this.ole2Frame.setSpaceMode(CadEntitySpaceMode.ModelSpace);
            else if (spaceMode == 0x5581)
                this.ole2Frame.setSpaceMode(CadEntitySpaceMode.PaperSpace);
            else
                return false;

            DoubleRecord upperLeftCorner = readRawPoint3D();
            this.ole2Frame.getUpperLeftCorner().setX(upperLeftCorner.getX());
            this.ole2Frame.getUpperLeftCorner().setY(upperLeftCorner.getY());
            this.ole2Frame.getUpperLeftCorner().setZ(upperLeftCorner.getValue());
            // Each corner is followed by a point that is read and not kept.
            readRawPoint3D();
            DoubleRecord lowerRightCorner = readRawPoint3D();
            this.ole2Frame.getLowerRightCorner().setX(lowerRightCorner.getX());
            this.ole2Frame.getLowerRightCorner().setY(lowerRightCorner.getY());
            this.ole2Frame.getLowerRightCorner().setZ(lowerRightCorner.getValue());
            readRawPoint3D();

            // The object type is read only to advance the stream.
            long oleObjectType = readInt();
            this.ole2Frame.setTileModeDescriptor((short) readInt());

            final long pos_after_upper_left = getBitPosition();
            // The bits consumed since the marker are turned into whole bytes and subtracted.
            // Example: 1040 bits is 130 bytes, so a declared length of 500 leaves 370 data bytes.
            this.ole2Frame.setBinaryDataLength2(this.ole2Frame.getBinaryDataLength2() - (int) ((pos_after_upper_left - pos_before_upper_left) / 8));
        }

        final int binaryDataLength = this.ole2Frame.getBinaryDataLength2();
        // the embedded data cannot be longer than what is left in the stream
        if (binaryDataLength < 0 || binaryDataLength > (getStream().getLength() - getBitPosition()) / 8)
            return false;

        // The array is sized from the checked length, and each byte is filled by readByteCompact.
        this.ole2Frame.setBinaryData(new byte[binaryDataLength]);
        for (int i = 0; i < this.ole2Frame.getBinaryDataLength2(); i++) {
            this.ole2Frame.getBinaryData()[i] = readByteCompact();
        }

        // The hook runs only after every binary byte has been consumed.
        applyColor();

        return true;
    }


    @Override
    public String readString() {
        return readText();
    }

    protected void readExtraFields() {
    }

    protected void applyColor() {
    }
}
