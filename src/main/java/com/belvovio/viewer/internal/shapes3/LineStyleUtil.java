/*
 * Copies light-rig settings between a ColorFormatOwner and a LightRig in both directions. Writing
 * does nothing for a null rig, and reading does nothing when the owner's rig is -1.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.GeoLocation;
import com.belvovio.viewer.internal.c.a.s.c.elements.LightRig;

class LineStyleUtil {
    public static void writeLineStyle(ColorFormatOwner owner, LightRig rig) {
        if (rig == null) {
            return;
        }

        owner.setDirection(rig.getDirection());
        owner.setRig(rig.getRig());
        if (rig.getRotation() != null) {
            owner.setRotation(rig.getRotation().getLatitude(), rig.getRotation().getLongitude(),
                    rig.getRotation().getRevolution());
        }
    }

    public static void readLineStyle(ColorFormatOwner owner, LightRig rig) {
        if (owner.getRig() == -1) {
            return;
        }

        // A direction of -1 on the owner is replaced by 1 when written to the rig.
        rig.setDirection(owner.getDirection() == -1 ? 1 : owner.getDirection());
        rig.setRig(owner.getRig() == -1 ? 26 : owner.getRig());
        float[] angles = owner.getRotation();
        // A rotation is added only when at least one angle is non-zero, so {0, 0, 0} adds none.
        if ((angles != null) && (angles[0] != 0.0F || angles[1] != 0.0F || angles[2] != 0.0F)) {
            GeoLocation rotation = rig.addRotation();
            rotation.setLatitude(angles[0]);
            rotation.setLongitude(angles[1]);
            rotation.setRevolution(angles[2]);
        }
    }
}
