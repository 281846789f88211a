/*
 * Holds six reading options in private fields with plain getters and setters that neither validate
 * nor convert values. Until set, the scale is 0.0, enabled is false and every reference field is
 * null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dgnreader;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnFileVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.LengthUnit;

public class DgnReadSettings {
    private DgnFileVersion fileVersion;
    private boolean enabled;
    private DgnPoint origin;
    private double scale;
    private int[] indices;
    private LengthUnit layout;

    public DgnFileVersion getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(DgnFileVersion fileVersion) {
        this.fileVersion = fileVersion;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public DgnPoint getOrigin() {
        return origin;
    }

    public void setOrigin(DgnPoint origin) {
        this.origin = origin;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements are seen through
     * these settings.
     */
    public int[] getIndices() {
        return indices;
    }

    public void setIndices(int[] indices) {
        this.indices = indices;
    }

    public void setLayout(LengthUnit layout) {
        this.layout = layout;
    }
}
