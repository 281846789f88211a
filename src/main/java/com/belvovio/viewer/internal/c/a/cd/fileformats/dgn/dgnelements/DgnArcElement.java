/*
 * Decodes an arc element: the start and sweep angles, both axes, and then either a 2D rotation and
 * origin or a 3D origin plus a quaternion, depending on supportsR1000.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.viewer.internal.c.a.cd.g.dgnreader.DgnBinaryReader;

public class DgnArcElement extends DgnArcBasedElement {
    public DgnArcElement(byte[] data, boolean supportsR1000) {
        // The raw value is divided by 360000.0, so a stored 32400000 becomes 90.0.
        this.setStartAngle(DgnBinaryReader.readUInt32(data, 32) / 360000.0);

        // The high bit of byte 37 carries the sign of the sweep angle
        long sweepAngle = 0;
        if ((data[37] & 0xff & 0x80) > 0) {
            // This clears the bit in the caller's array before reading the magnitude, so the
            // passed data is changed.
            data[37] = (byte) (data[37] & 0xff & 0x7F);
            sweepAngle = -1L * DgnBinaryReader.readUInt32(data, 36);
        } else {
            sweepAngle = DgnBinaryReader.readUInt32(data, 36);
        }

        // A stored sweep of zero becomes 360, a full turn; any other value is divided by 360000.0
        // like the start angle.
        this.setSweepAngle(sweepAngle == 0 ? 360 : sweepAngle / 360000.0);

        this.setPrimaryAxis(DgnBinaryReader.readDouble(data, 40));
        this.setSecondaryAxis(DgnBinaryReader.readDouble(data, 48));
        // Without R1000 the rotation is at byte 56 and a 2D origin at 60 and 68; otherwise the
        // rotation is 0, a 3D origin is read at 72, 80 and 88, and the orientation comes from the
        // quaternion at 56.
        if (!supportsR1000) {
            this.setRotation(DgnBinaryReader.readUInt32(data, 56) / 360000.0);
            this.setOrigin(new DgnPoint(DgnBinaryReader.readDouble(data, 60), DgnBinaryReader.readDouble(data, 68)));
        } else {
            this.setRotation(0);
            this.setOrigin(new DgnPoint(DgnBinaryReader.readDouble(data, 72), DgnBinaryReader.readDouble(data, 80), DgnBinaryReader.readDouble(data, 88)));
            this.initQuaternion(data, 56);
        }
    }
}
