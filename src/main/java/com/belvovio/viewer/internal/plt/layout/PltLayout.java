/*
 * Groups a frame, axis settings, a rotation angle and a mirror flag into one plot layout. The copy
 * constructor builds new frame and axis objects from the source's. The getters hand out the held
 * frame and axes themselves, so changes made through them affect this layout.
 */
package com.belvovio.viewer.internal.plt.layout;

public class PltLayout {
    private PltFrame frame;
    private PltAxisSettings axes;
    private int rotation;
    private boolean mirrored;

    public PltLayout() {
        setFrame(new PltFrame());
        setAxes(new PltAxisSettings());
        setRotation(0);
    }

    public PltLayout(PltLayout layout) {
        setFrame(new PltFrame(layout.getFrame()));
        setAxes(new PltAxisSettings(layout.getAxes()));
        setRotation(layout.getRotation());
        setMirrored(layout.isMirrored());
    }

    public final PltAxisSettings getAxes() {
        return axes;
    }

    /**
     * A null argument is ignored and the current settings stay.
     */
    final void setAxes(PltAxisSettings value) {
        if (value == null) return;
        axes = value;
    }

    public final PltFrame getFrame() {
        return frame;
    }

    final void setFrame(PltFrame value) {
        if (value == null) return;
        frame = value;
    }

    public final int getRotation() {
        return rotation;
    }

    /**
     * Only 0, 90, 180 and 270 are stored. Any other value, such as 45, returns early and the
     * previous rotation stays.
     */
    public final void setRotation(int value) {
        if (value != 0 && value != 90 && value != 180 && value != 270) return;
        rotation = value;
    }

    public final boolean isMirrored() {
        return mirrored;
    }

    public final void setMirrored(boolean value) {
        mirrored = value;
    }
}
