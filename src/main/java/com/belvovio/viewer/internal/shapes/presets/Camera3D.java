/*
 * Holds a 3D camera's field of view, depth percentage and rotation vector, and fills them from a
 * numeric preset when the camera is built. Both constructors route through ApplyPreset.
 * ApplyPreset resets field of view and depth, then picks a rotation, and for some presets a field
 * of view, from a fixed table. Numbers without a case are rejected. Setters can then override
 * single values, and copy rebuilds a camera from the same preset before replaying the current
 * values onto it.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.shapes3.Cloneable;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

public final class Camera3D implements Cloneable {
    /**
     * Starts at 0.0 and is set to 65.0 or 45.0 by some presets; setFieldOfView stores any value
     * without a check, including negatives.
     */
    private double fieldOfView;

    public final void setFieldOfView(double value) {
        fieldOfView = value;
    }

    private double depthPercent;

    /**
     * Only values below zero are rejected, so 0.0 and values above 100.0 are both stored as given.
     */
    public final void setDepthPercent(double value) {
        if (value < 0.0) {
            throw new ArgumentOutOfRangeException2("value");
        }

        depthPercent = value;
    }

    /**
     * Non-null once construction succeeds, because every preset with a case assigns it and
     * setRotation rejects null.
     */
    private Vector3D2 rotation;

    /**
     * Passing the very reference already held does nothing. Any other value must be non-null and
     * is stored through its copy() result rather than as the caller's object. The comparison is by
     * reference, so an equal but distinct vector still goes through copy().
     */
    public final void setRotation(Vector3D2 value) {
        if (rotation != value) {
            if (value == null) {
                throw new ArgumentNullException3("value");
            }
            rotation = value.copy();
        }
    }

    /**
     * Kept so that copy can rebuild a camera from the same preset before restoring the other
     * fields.
     */
    private int presetType;

    private static final StringIndexMap presetNames = new StringIndexMap("isometricBottomDown",
            "isometricBottomUp", "isometricLeftDown", "isometricLeftUp", "isometricOffAxis1Left",
            "isometricOffAxis1Right", "isometricOffAxis1Top", "isometricOffAxis2Left", "isometricOffAxis2Right",
            "isometricOffAxis2Top", "isometricOffAxis3Bottom", "isometricOffAxis3Left", "isometricOffAxis3Right",
            "isometricOffAxis4Bottom", "isometricOffAxis4Left", "isometricOffAxis4Right", "isometricRightDown",
            "isometricRightUp", "isometricTopDown", "isometricTopUp", "legacyObliqueBottom", "legacyObliqueBottomLeft",
            "legacyObliqueBottomRight", "legacyObliqueFront", "legacyObliqueLeft", "legacyObliqueRight",
            "legacyObliqueTop", "legacyObliqueTopLeft", "legacyObliqueTopRight", "legacyPerspectiveBottom",
            "legacyPerspectiveBottomLeft", "legacyPerspectiveBottomRight", "legacyPerspectiveFront",
            "legacyPerspectiveLeft", "legacyPerspectiveRight", "legacyPerspectiveTop", "legacyPerspectiveTopLeft",
            "legacyPerspectiveTopRight", "obliqueBottom", "obliqueBottomLeft", "obliqueBottomRight", "obliqueLeft",
            "obliqueRight", "obliqueTop", "obliqueTopLeft", "obliqueTopRight", "orthographicFront", "perspectiveAbove",
            "perspectiveAboveLeftFacing", "perspectiveAboveRightFacing", "perspectiveBelow",
            "perspectiveContrastingLeftFacing", "perspectiveContrastingRightFacing", "perspectiveFront",
            "perspectiveHeroicExtremeLeftFacing", "perspectiveHeroicExtremeRightFacing", "perspectiveHeroicLeftFacing",
            "perspectiveHeroicRightFacing", "perspectiveLeft", "perspectiveRelaxed", "perspectiveRelaxedModerately",
            "perspectiveRight");

    ///
    /// Initializes new default camera.
    ///
    public Camera3D() {
        // The preset -1 shares its case with 46, giving a zero rotation, field of view 0.0 and
        // depth 100.0.
        this(-1);
    }

    ///
    /// Initializes new camera with the specified preset.
    ///
    /// <param name="preset">Preset value.</param>
    public Camera3D(int preset) {
        // An unsupported preset makes ApplyPreset throw, so construction fails and no camera is
        // returned.
        ApplyPreset(preset);
    }

    private void ApplyPreset(int preset) {
        // Field of view and depth are reset before the switch so each preset starts from 0.0 and
        // 100.0; cases that need a field of view overwrite it below.
        presetType = preset;
        fieldOfView = 0.0;
        depthPercent = 100.0;

        // Presets without an entry below are not supported.
        switch (presetType) {
            case -1:
            case 46:
                rotation = new Vector3D2(0.0, 0.0, 0.0);
                break;
            case 0:
                rotation = new Vector3D2(1.8882E07, 2.124E06, 1.7988E07);
                break;
            case 1:
                rotation = new Vector3D2(2.718E06, 2.124E06, 3.612E06);
                break;
            case 2:
                rotation = new Vector3D2(2.7E06, 2.1E06, 0.0);
                break;
            case 3:
                rotation = new Vector3D2(2.7E06, 2.1E06, 0.0);
                break;
            case 4:
                rotation = new Vector3D2(3.84E06, 1.08E06, 0.0);
                break;
            case 5:
                rotation = new Vector3D2(2.004E07, 1.08E06, 0.0);
                break;
            case 6:
                rotation = new Vector3D2(1.839E07, 1.8078E07, 3.456E06);
                break;
            case 7:
                rotation = new Vector3D2(1.56E06, 1.08E06, 0.0);
                break;
            case 8:
                rotation = new Vector3D2(1.776E07, 1.08E06, 0.0);
                break;
            case 9:
                rotation = new Vector3D2(3.21E06, 1.8078E07, 1.8144E07);
                break;
            case 10:
                rotation = new Vector3D2(1.839E07, 3.522E06, 1.8144E07);
                break;
            case 11:
                rotation = new Vector3D2(3.84E06, 2.052E07, 0.0);
                break;
            case 12:
                rotation = new Vector3D2(2.004E07, 2.052E07, 0.0);
                break;
            case 13:
                rotation = new Vector3D2(3.21E06, 3.522E06, 3.456E06);
                break;
            case 14:
                rotation = new Vector3D2(1.56E06, 2.052E07, 0.0);
                break;
            case 15:
                rotation = new Vector3D2(1.89E07, 1.95E07, 0.0);
                break;
            case 17:
                rotation = new Vector3D2(1.89E07, 2.1E06, 0.0);
                break;
            case 18:
                rotation = new Vector3D2(2.718E06, 1.9476E07, 1.7988E07);
                break;
            case 19:
                rotation = new Vector3D2(1.8882E07, 1.9476E07, 3.612E06);
                break;
            // Presets 29 through 37 all get field of view 65.0 and a zero rotation, differing only
            // in the presetType they record.
            case 29:
                fieldOfView = 65.0;
                rotation = new Vector3D2(0.0, 0.0, 0.0);
                break;
            case 30:
                fieldOfView = 65.0;
                rotation = new Vector3D2(0.0, 0.0, 0.0);
                break;
            case 31:
                fieldOfView = 65.0;
                rotation = new Vector3D2(0.0, 0.0, 0.0);
                break;
            case 32:
                fieldOfView = 65.0;
                rotation = new Vector3D2(0.0, 0.0, 0.0);
                break;
            case 33:
                fieldOfView = 65.0;
                rotation = new Vector3D2(0.0, 0.0, 0.0);
                break;
            case 34:
                fieldOfView = 65.0;
                rotation = new Vector3D2(0.0, 0.0, 0.0);
                break;
            case 35:
                fieldOfView = 65.0;
                rotation = new Vector3D2(0.0, 0.0, 0.0);
                break;
            case 36:
                fieldOfView = 65.0;
                rotation = new Vector3D2(0.0, 0.0, 0.0);
                break;
            case 37:
                fieldOfView = 65.0;
                rotation = new Vector3D2(0.0, 0.0, 0.0);
                break;
            // Presets 47 through 61 set field of view 45.0; for example, 47 yields rotation (0,
            // 2.04E07, 0) with depth 100.0 left from the reset above.
            case 47:
                fieldOfView = 45.0;
                rotation = new Vector3D2(0.0, 2.04E07, 0.0);
                break;
            case 48:
                fieldOfView = 45.0;
                rotation = new Vector3D2(858000.0, 2.358E06, 2.0466E07);
                break;
            case 49:
                fieldOfView = 45.0;
                rotation = new Vector3D2(2.0742E07, 2.358E06, 1.134E06);
                break;
            case 50:
                fieldOfView = 45.0;
                rotation = new Vector3D2(0.0, 1.2E06, 0.0);
                break;
            case 51:
                fieldOfView = 45.0;
                rotation = new Vector3D2(2.634E06, 624000.0, 2.1384E07);
                break;
            case 52:
                fieldOfView = 45.0;
                rotation = new Vector3D2(1.8966E07, 624000.0, 216000.0);
                break;
            case 53:
                fieldOfView = 45.0;
                rotation = new Vector3D2(0.0, 0.0, 0.0);
                break;
            case 54:
                fieldOfView = 45.0;
                rotation = new Vector3D2(2.07E06, 486000.0, 2.1426E07);
                break;
            case 55:
                fieldOfView = 45.0;
                rotation = new Vector3D2(1.953E07, 486000.0, 174000.0);
                break;
            case 56:
                fieldOfView = 45.0;
                rotation = new Vector3D2(858000.0, 2.094E07, 156000.0);
                break;
            case 57:
                fieldOfView = 45.0;
                rotation = new Vector3D2(2.0742E07, 2.094E07, 2.1444E07);
                break;
            case 58:
                fieldOfView = 45.0;
                rotation = new Vector3D2(1.2E06, 0.0, 0.0);
                break;
            case 59:
                fieldOfView = 45.0;
                rotation = new Vector3D2(0.0, 1.8576E07, 0.0);
                break;
            case 60:
                fieldOfView = 45.0;
                rotation = new Vector3D2(0.0, 1.9488E07, 0.0);
                break;
            case 61:
                fieldOfView = 45.0;
                rotation = new Vector3D2(2.04E07, 0.0, 0.0);
                break;
            // Reached by every number without a case; the reset fields and presetType are already
            // written, but construction of that camera fails.
            default:
                throw new NotSupportedException2();
        }
    }

    /**
     * Building with presetType reruns ApplyPreset, which cannot throw here because the same preset
     * was accepted when this camera was built. The setters then overwrite the preset's defaults,
     * so changes made after construction carry over. setRotation receives rotation.copy() and
     * calls copy() on it again, because that reference differs from the fresh preset rotation.
     */
    public final Camera3D copy() {
        Camera3D result = new Camera3D(presetType);
        result.setFieldOfView(fieldOfView);
        result.setRotation(rotation.copy());
        // The setter's negative check passes here, because this camera's depth either came from
        // the 100.0 reset or already passed the same check.
        result.setDepthPercent(depthPercent);
        return result;
    }

    @Override
    public Object cloneObject() {
        // Delegates to copy, so Cloneable callers get a full Camera3D duplicate typed as Object.
        return copy();
    }
}
