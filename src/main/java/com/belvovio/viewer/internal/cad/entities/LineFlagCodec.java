/*
 * Reads and prepares a LINE whose layout depends on a byte data flag and a short flag. read covers
 * only references. readExtraFields reads both points in 3D or 2D depending on bit 4 of the data
 * flag, then an optional extrusion and a shared z depending on short-flag bits 1 and 2, and stores
 * the thickness it is given. fillRefArrays sets the flag and thickness slots from the line's
 * current values.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.r;

/**
 * Reader for LINE entity with z coordinate flag
 */
public class LineFlagCodec extends LineEntity {
    /**
     * Initializes reader
     */
    public LineFlagCodec(CadLine poly, int handler, s header) {
        super(poly, handler, header);
    }

    @Override
    public void read() {
        readReferences();
    }

    @Override
    protected boolean readExtraFields(byte dataFlag, short shortFlags, double elevationZ, double thickness) {
        // z
        boolean zIsZero = (dataFlag & 0xFF & 4) > 0;
        if (!zIsZero) {
            readPoint3DInto(getLine().getFirstPoint());
            readPoint3DInto(getLine().getSecondPoint());
        } else {
            // The 2D reads leave each point's z unchanged; the shared-z block below may set it
            // afterwards.
            readPoint2DInto(getLine().getFirstPoint());
            readPoint2DInto(getLine().getSecondPoint());
        }
        // extrusion
        if ((shortFlags & 1) > 0) {
            readPoint3DInto(getLine().getExtrusionDirection());
        }
        // shared z of both points
        if ((shortFlags & 2) > 0) {
            // Read after the points, so this value overwrites any z from the 3D reads and gives
            // both points the same z.
            double doubleValue = readRawDouble();
            getLine().getFirstPoint().setZ(doubleValue);
            getLine().getSecondPoint().setZ(doubleValue);
        }

        // The line's thickness always comes from the caller's argument, not from this method's own
        // reads.
        getLine().setThickness(thickness);

        return true;
    }

    @Override
    protected void fillRefArrays(byte[] flagRef, short[] flagShortRef, r<Double>[] elevationRef, r<Double>[] thicknessRef) {
        // Slot 0 is replaced with a new r built from the line's thickness.
        thicknessRef[0] = new r<>(getLine().getThickness());

        // Sets bit 4, the same bit readExtraFields tests, when both points have z = 0. The & 0xff
        // widens the byte before the OR, and the cast narrows it back.
        if (getLine().getFirstPoint().getZ() == 0 && getLine().getSecondPoint().getZ() == 0) {
            flagRef[0] = (byte) (flagRef[0] & 0xff | 4);
        }

        // Bit 1 is set only when all three extrusion components are non-zero.
        if (getLine().getExtrusionDirection().getX() != 0 &&
                getLine().getExtrusionDirection().getY() != 0 &&
                getLine().getExtrusionDirection().getZ() != 0)
        {
            flagRef[0] = (byte) (flagRef[0] & 0xff | 1);
        }

        if (getLine().getFirstPoint().getZ() != 0 && getLine().getFirstPoint().getZ() == 0 && getLine().getSecondPoint().getZ() == 0) {
            flagRef[0] = (byte) (flagRef[0] & 0xff | 2);
        }
    }
}
