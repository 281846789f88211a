/*
 * Holds a rotation, an intensity and a rig position vector, which default to 25, 1 and a copy of
 * Vector3D2.zero(). The three-argument constructor copies the seed vector, and deepCopy goes
 * through that constructor, so no two instances share a vector.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.shapes3.Cloneable;

public final class LightRigSettings implements Cloneable {

    private static final StringIndexMap PRESET_NAMES = new StringIndexMap(
            "balanced", "brightRoom", "chilly", "contrasting", "flat", "flood",
            "freezing", "glow", "harsh", "legacyFlat1", "legacyFlat2",
            "legacyFlat3", "legacyFlat4", "legacyHarsh1", "legacyHarsh2",
            "legacyHarsh3", "legacyHarsh4", "legacyNormal1",
            "legacyNormal2", "legacyNormal3", "legacyNormal4",
            "morning", "soft", "sunrise", "sunset", "threePt", "twoPt", "b",
            "bl", "br", "l", "r", "t", "tl", "tr");
    private int rotation;
    private int intensity;
    private Vector3D2 rigPosition;

    public LightRigSettings() {
        this.rotation = 25;
        this.intensity = 1;
        this.rigPosition = Vector3D2.zero().copy();
    }

    public LightRigSettings(final int direction, final int mode, final Vector3D2 seed) {
        this.rotation = direction;
        this.intensity = mode;
        // A null seed throws a NullPointerException here.
        this.rigPosition = seed.copy();
    }

    public LightRigSettings deepCopy() {
        return new LightRigSettings(this.rotation, this.intensity, this.rigPosition);
    }



    @Override
    public Object cloneAsObject(){
        return this.deepCopy();
    }
}
