/*
 * Reads a DiagramParam's typed values into settings for laying out text along a path: the
 * along-path flag, rotation, maximum angle, transparency, the fixed-node flag and both alignments.
 * Both alignments start at 2 and change only when a matching type code is present.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramParam;
import com.belvovio.viewer.internal.c.a.s.c.elements.TypedValue;

class PathSettings extends AlignmentBase {
    private boolean alongPath;
    private double rotation;
    /**
     * Stays 360 only when no code-43 parameter is given.
     */
    private double maxAngle = 360;
    private boolean transparent;
    private boolean fixedNode;

    public boolean isAlongPath() {
        return alongPath;
    }

    public double getRotation() {
        return rotation;
    }

    public double getMaxAngle() {
        return maxAngle;
    }

    public boolean isFixedNode() {
        return fixedNode;
    }

    public PathSettings(DiagramParam param) {
        setHorizontalAlignment(2);
        setVerticalAlignment(2);
        // Every parameter is checked against every code, so when a code repeats, the last value
        // wins.
        for (TypedValue typedValue : param.getParams()) {
            if (typedValue.getTypeCode() == 37) {
                // This flag, like the others, is true only for an exact string match.
                alongPath = "alongPath".equals(typedValue.getValue());
            }
            if (typedValue.getTypeCode() == 45) {
                double rot = parseDoubleOrDefault(typedValue.getValue(), 0);
                // Java's % keeps the sign: 450 gives 90, -30 stays -30 and 720 gives 0.
                // Unparseable text gives 0.
                rotation = rot % 360;
            }
            if (typedValue.getTypeCode() == 43) {
                double angle = parseDoubleOrDefault(typedValue.getValue(), 0);
                // An explicit 360 becomes 0 here.
                maxAngle = angle % 360;
            }
            if (typedValue.getTypeCode() == 47) {
                transparent = "trans".equals(typedValue.getValue());
            }
            if (typedValue.getTypeCode() == 12) {
                fixedNode = "fNode".equals(typedValue.getValue());
            }
            if (typedValue.getTypeCode() == 54) {
                setVerticalAlignment(parseVerticalAlignment(typedValue.getValue()));
            }
            if (typedValue.getTypeCode() == 21) {
                setHorizontalAlignment(parseHorizontalAlignment(typedValue.getValue()));
            }
        }
    }
}
