/*
 * Holds a view's settings (flags, eight level bytes, origin, delta, a 4x4 matrix, a conversion
 * factor and an active Z) behind plain getters and setters that neither validate nor copy their
 * values.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dgn;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

public class DgnViewInfo {
    private int flags;
    /**
     * Public array with eight entries from construction, read and written directly rather than
     * through accessors; the other fields stay null or zero until their setter runs.
     */
    public byte[] Levels = new byte[8];
    private DgnPoint origin;
    private DgnPoint delta;
    private Matrix4x4 viewSettings;
    private double conversion;
    private long activeZ;

    public int getFlags() {
        return flags;
    }
    public void setFlags(int value) {
        flags = value;
    }

    public DgnPoint getOrigin() {
        return origin;
    }
    public void setOrigin(DgnPoint value) {
        origin = value;
    }

    public DgnPoint getDelta() {
        return delta;
    }
    public void setDelta(DgnPoint value) {
        delta = value;
    }

    public Matrix4x4 getViewSettings() {
        return viewSettings;
    }
    public void setViewSettings(Matrix4x4 value) {
        viewSettings = value;
    }

    public double getConversion() {
        return conversion;
    }
    public void setConversion(double value) {
        conversion = value;
    }

    public long getActiveZ() {
        return activeZ;
    }
    public void setActiveZ(long value) {
        activeZ = value;
    }
}
