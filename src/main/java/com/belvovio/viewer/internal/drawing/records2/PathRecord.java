/*
 * Describes a path command with a count, a step value and start and end rectangles. The type is
 * fixed to 0x401A at construction, and the closed state lives in flag 14 of the inherited flags,
 * not in a field.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.RectangleF2;

public final class PathRecord extends CommandBase {

    private int count;
    private RectangleF2 start;
    private RectangleF2 end;
    private int steps;

    public PathRecord(BaseRecord header) {
        super(header);
        // Set after the base constructor runs, so this type overrides whatever it assigned.
        setType((short) 0x401A);

        start = new RectangleF2();
        end = new RectangleF2();
    }

    public boolean isClosed() {
        return isFlagSet(14);
    }

    public void setClosed(boolean value) {
        // Writes the same flag index that isClosed reads, so the two stay in step.
        setFlag(14, value);
    }

    public byte getRecordKind()
    {
        return (byte) (this.getKind());
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public RectangleF2 getStart() {
        // Returns the live rectangle; getEnd does the same.
        return start;
    }

    public void copyStartTo(RectangleF2 dest) {
        // copyTo is called on dest with the stored rectangle as its argument.
        dest.copyTo(start);
    }

    public RectangleF2 getEnd() {
        return end;
    }

    public void copyEndTo(RectangleF2 dest) {
        dest.copyTo(end);
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int value) {
        steps = value;
    }
}
