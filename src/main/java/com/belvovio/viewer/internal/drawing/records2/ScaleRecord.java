/*
 * Holds a rectangle named matrix and two float ratios. Its size and offset come from the extended
 * flag (14), not from stored state. The setters only accept the single value that matches the
 * current flag, so the flags must be set before the size or offset is assigned.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.DecodingException;
import com.belvovio.viewer.internal.codepages.RectangleF2;

public final class ScaleRecord extends CommandBase
{
	private RectangleF2 matrix;
	private float ratioX;
	private float ratioY;

    public ScaleRecord(BaseRecord header) {
        super(header);
        matrix = new RectangleF2();
    }

    public boolean isExtended() {
        return isFlagSet(14);
    }

    // Only one fixed size is valid, depending on the extended flag
    @Override
    public int getSize() {
        // Extended gives 0x1C (28) and otherwise 0x24 (36); any value stored by the base is
        // ignored here.
        return (this.isExtended() ? 0x1C : 0x24);
    }

    @Override
    public void setSize(int value) {
        // Accepts 0x1C when extended or 0x24 when not; every other pairing throws
        // DecodingException, so a non-extended record rejects 0x1C.
        if ((this.isExtended() && (value == 0x1C))) {
            super.setSize(value);
        } else if ((!this.isExtended() && (value == 0x24))) {
            super.setSize(value);
        } else {
            throw new DecodingException("Invalid value");
        }
    }

    @Override
    public int getOffset() {
        // Extended gives 0x10 (16) and otherwise 0x18 (24).
        return this.isExtended() ? 0x10 : 0x18;
    }

    @Override
    public void setOffset(int value) {
        if ((this.isExtended() && (value == 0x10))) {
            super.setSize(value);
        } else if ((!this.isExtended() && (value == 0x18))) {
            super.setSize(value);
        } else {
            // The rejected number is formatted into the message, for example a 5 ends the text as
            // "Invalid value: " plus the formatted 5.
            throw new DecodingException(Strings.concat(new String[]{"Invalid value: ", IntFormatter.format(value)}));
        }
    }

    public float getRatioX() {
        return ratioX;
    }

    public void setRatioX(float value) {
        ratioX = value;
    }

    public float getRatioY() {
        return ratioY;
    }

    public void setRatioY(float value) {
        ratioY = value;
    }

    public RectangleF2 getMatrix() {
        return matrix;
    }

    public void copyMatrixTo(RectangleF2 dest) {
        dest.copyTo(matrix);
    }
}
