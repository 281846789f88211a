/*
 * Holds the 3D view settings of a chart: X and Y rotation, perspective, right-angle axes, depth
 * and height percentages, and a light-rig settings holder. Each numeric setter checks an inclusive
 * range and throws ArgumentOutOfRangeException2 before storing, so on bad input the object keeps
 * its previous value. Perspective starts at 30 and both percentages at 100; the other fields start
 * at zero or false.
 */
package com.belvovio.viewer.internal.shapes3;

public class Format3D implements Copyable, ShapeFlags2 {
    /**
     * The chart passed to the constructor; copy() hands back this same object rather than building
     * a new one.
     */
    private Copyable parent;
    private byte perspective = 30;
    private boolean rightAngleAxes;
    private int depthPercent = 100;
    private int heightPercent = 100;
    /**
     * Created with the object, and getLightRig returns this instance, so changes made through it
     * change these settings.
     */
    private ImageSettingsHolder lightRig = new ImageSettingsHolder();
    /**
     * Both rotation fields are package-private, so code in this package can set them directly
     * without the setters' range checks.
     */
    byte rotationX;
    int rotationY;

    Format3D(Chart parent) {
        this.parent = parent;
    }

    final ImageSettingsHolder getLightRig() {
        return this.lightRig;
    }

    @Override
    public final byte getRotationX() {
        return this.rotationX;
    }

    @Override
    public final void setRotationX(byte value) {
        // Bounds are inclusive: -90 and 90 are stored, 91 throws.
        if (value < -90 || value > 90) {
            throw new com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException2("Out of range [-90; 90] for new RotationX property value.");
        }
        this.rotationX = value;
    }

    @Override
    public final int getRotationY() {
        return this.rotationY;
    }

    @Override
    public final void setRotationY(int value) {
        // Only the low 16 bits are compared, read as unsigned: -1 becomes 65535 and is rejected,
        // while 360 is stored.
        if ((value & 0xFFFF) < 0 || (value & 0xFFFF) > 360) {
            throw new com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException2("Out of range [0; 360] for new RotationY property value.");
        }
        this.rotationY = value;
    }

    @Override
    public final byte getPerspective() {
        return this.perspective;
    }

    @Override
    public final void setPerspective(byte value) {
        // The byte is read as unsigned, so values above 127 arrive as negative bytes: 240 is
        // passed as -16 and accepted, and -1 reads as 255 and throws. Callers of getPerspective
        // need the same 0xFF mask to get 240 back.
        if ((value & 0xFF) < 0 || (value & 0xFF) > 240) {
            throw new com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException2("Out of range [0; 240] for new property value.");
        }
        this.perspective = value;
    }

    @Override
    public final boolean isRightAngleAxes() {
        return this.rightAngleAxes;
    }

    @Override
    public final void setRightAngleAxes(boolean value) {
        this.rightAngleAxes = value;
    }

    @Override
    public final int getDepthPercent() {
        return this.depthPercent;
    }

    @Override
    public final void setDepthPercent(int value) {
        // Inclusive bounds on the low 16 bits: 19 throws, while 20 and 2000 are stored.
        if ((value & 0xFFFF) < 20 || (value & 0xFFFF) > 2000) {
            throw new com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException2("Out of range [20; 2000] for new property value.");
        }
        this.depthPercent = value;
    }

    @Override
    public final int getHeightPercent() {
        return this.heightPercent;
    }

    @Override
    public final void setHeightPercent(int value) {
        // Same masking as the depth check: 4 throws, while 5 and 500 are stored.
        if ((value & 0xFFFF) < 5 || (value & 0xFFFF) > 500) {
            throw new com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException2("Out of range [5; 500] for new property value.");
        }
        this.heightPercent = value;
    }

    @Override
    public final Copyable copy() {
        return this.parent;
    }
}
