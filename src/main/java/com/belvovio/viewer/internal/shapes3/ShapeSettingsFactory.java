/*
 * Builds preset Camera3D values (position, uniform scale, field of view and a view direction) from
 * the column count, index, row count and values of an ErrorCodes object. getSettings is the entry
 * point: it picks one create* method from the column count and, for some counts, the index, and
 * falls back to createDefaultSettings when nothing matches. Most presets start from
 * createDefaultSettings, overwrite its four fields, choose a direction from a row-count table, and
 * then may rotate that direction by the three angles in getValues through buildRotation. The class
 * holds no fields, so calls share no state here.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Camera3D;
import com.belvovio.viewer.internal.c.a.s.c.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;

/**
 * Only static methods; the private create* methods are reached through getSettings, or through
 * createTextSettings for the column 10 to 12 presets.
 */
class ShapeSettingsFactory {

    /**
     * Base preset. Every create* method except createDefaultLightSettings and
     * createAltLightSettings starts from it, and getSettings returns it directly for column counts
     * it does not match. Any field a preset leaves alone keeps the value set here. For example,
     * createSpecialSettings with a row count other than 1 returns this camera unchanged.
     */
    static Camera3D createDefaultSettings() {
        Camera3D default3DData = Camera3D.createDefault();
        default3DData.setPosition(new Vector3F(0.3f, 0.3f, 0.3f));
        // The raw vector has length sqrt(2.25 + 1 + 4) = sqrt(7.25), about 2.69, and is passed
        // through normalized() before being stored. The presets below build every direction that
        // is not already unit length the same way.
        default3DData.setDirection(new Vector3F(1.5f, -1.0f, -2.0f).normalized().copy());
        default3DData.setScale(new Vector3F(0.3f));
        default3DData.setFieldOfView(5f);
        return default3DData;
    }

    /**
     * Same as the two-argument overload with useExtendedPresets false. Column count 25 with index
     * 14 therefore goes to createConditionalSettings instead of createSpecialSettings, and column
     * count 1 with index 9 falls through to createDefaultSettings instead of createFlatSettings.
     */
    static Camera3D getSettings(final ErrorCodes shape3DBaseSettings) {
        return getSettings(shape3DBaseSettings, false);
    }

    /**
     * Tests the column count first and the index second, and the first matching test wins. The
     * three inclusive ranges 17–20, 13–16 and 10–12 are checked before the exact values, and the
     * methods for those ranges read the column count again to pick a table. Example: column count
     * 3 with index 8 returns createTiltedSettings, column count 3 with any other index returns
     * createWideSettings, and column count 5 matches nothing and returns createDefaultSettings.
     */
    static Camera3D getSettings(final ErrorCodes shape3DBaseSettings, final boolean useExtendedPresets) {
        // Both values are read once here and reused by the tests below. The 26 and 2 branches call
        // getIndex again instead of using index.
        final int columnCount = shape3DBaseSettings.getColumnCount();
        final int index = shape3DBaseSettings.getIndex();
        // A count of 17 or 20 still reaches createLargeBoxSettings. That method has direction
        // tables only for 18 and 19, so 17 and 20 keep its (0, 0, -1) direction.
        if (columnCount >= 17 && columnCount <= 20) {
            return createLargeBoxSettings(shape3DBaseSettings);
        }
        // As with the range above, createBoxSettings has tables only for 14 and 15, so 13 and 16
        // return its (0, 0, -1) direction with no row dependence.
        if (columnCount >= 13 && columnCount <= 16) {
            return createBoxSettings(shape3DBaseSettings);
        }
        // Each of 10, 11 and 12 has its own table in createTextSettings. Column count 10 with
        // index 3 is sent to createTextSettingsD instead of createTextSettingsA.
        if (columnCount >= 10 && columnCount <= 12) {
            return createTextSettings(shape3DBaseSettings);
        }
        if (columnCount == 22) {
            return createTopSettings(shape3DBaseSettings);
        }
        if (columnCount == 8) {
            return createSideSettings(shape3DBaseSettings);
        }
        // Column count 0 splits on index. Index 10 gives the centered preset, and every other
        // index gives the angle preset, which chooses its direction from the row count.
        if (columnCount == 0) {
            if (index == 10) {
                return createCenteredSettings(shape3DBaseSettings);
            }
            return createAngleSettings(shape3DBaseSettings);
        }
        else if (columnCount == 26) {
            if (shape3DBaseSettings.getIndex() == 7) {
                return createOffsetSettings(shape3DBaseSettings);
            }
            return createBottomSettings(shape3DBaseSettings);
        }
        else if (columnCount == 2) {
            if (shape3DBaseSettings.getIndex() == 1) {
                return createSmallSettings(shape3DBaseSettings);
            }
            return createHorizontalSettings(shape3DBaseSettings);
        }
        else if (columnCount == 3) {
            if (index == 8) {
                return createTiltedSettings(shape3DBaseSettings);
            }
            return createWideSettings(shape3DBaseSettings);
        }
        else {
            // Index 14 needs the extended flag to reach the special preset. Every other column-25
            // input, including index 14 without the flag, goes to the conditional preset, which
            // stays at the base default unless some rotation value is non-zero.
            if (columnCount == 25) {
                if (index == 14 && useExtendedPresets) {
                    return createSpecialSettings(shape3DBaseSettings);
                }
                return createConditionalSettings(shape3DBaseSettings);
            }
            else if (columnCount == 1 && index == 9 && useExtendedPresets) {
                return createFlatSettings(shape3DBaseSettings);
            }
            else if (columnCount == 7) {
                if (index == 2) {
                    return createAltLightSettings(shape3DBaseSettings);
                }
                return createDefaultLightSettings(shape3DBaseSettings);
            }
            else {
                // Column count 4 has presets only for index 7 and index 9. Other indexes for 4 end
                // at the base default, as does every column count not tested above: 5, 6, 9, 21,
                // 23, 24, negative values, or anything above 26.
                if (columnCount == 4) {
                    if (index == 7) {
                        return createOffsetLightSettings(shape3DBaseSettings);
                    }
                    if (index == 9) {
                        return createLowLightSettings(shape3DBaseSettings);
                    }
                }
                return createDefaultSettings();
            }
        }
    }

    /**
     * Column count 4, index 9. All four base fields are overwritten with fixed values. No row
     * table or rotation is used, so the result depends only on the dispatch. It differs from
     * createOffsetLightSettings only in the direction's z component: -0.5 here versus -1.0 there.
     */
    private static Camera3D createLowLightSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        createDefaultSettings.setPosition(new Vector3F(0.7f, 0.7f, 0.7f));
        createDefaultSettings.setScale(new Vector3F(0.6f));
        createDefaultSettings.setFieldOfView(8f);
        createDefaultSettings.setDirection(new Vector3F(0.0f, -0.5f, -0.5f).normalized().copy());
        return createDefaultSettings;
    }

    /**
     * Column count 4, index 7. Fixed position 0.7, scale 0.6, field of view 8, and a direction
     * from (0, -0.5, -1). Row count and values are not consulted.
     */
    private static Camera3D createOffsetLightSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        createDefaultSettings.setPosition(new Vector3F(0.7f, 0.7f, 0.7f));
        createDefaultSettings.setScale(new Vector3F(0.6f));
        createDefaultSettings.setFieldOfView(8f);
        createDefaultSettings.setDirection(new Vector3F(0.0f, -0.5f, -1.0f).normalized().copy());
        return createDefaultSettings;
    }

    /**
     * Column count 0, index 10. The direction can be set in up to three steps, each replacing the
     * last: the fixed (1, -1, -1), then (0.7, -1, -1.2) when the row count is 0, then a rotation
     * of whichever direction remains. The rotation runs only when hasOffset finds a non-zero
     * angle, so a null or all-zero values array leaves the direction unrotated.
     */
    private static Camera3D createCenteredSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        createDefaultSettings.setPosition(new Vector3F(0.6f, 0.6f, 0.6f));
        createDefaultSettings.setScale(new Vector3F(0.35f));
        createDefaultSettings.setFieldOfView(3f);
        createDefaultSettings.setDirection(new Vector3F(1.0f, -1.0f, -1.0f).normalized().copy());
        if (shape3DBaseSettings.getRowCount() == 0) {
            createDefaultSettings.setDirection(
                new Vector3F(0.7f, -1.0f, -1.2f).normalized().copy());
        }
        // Must stay after the row-count test because it rotates the direction already stored on
        // the camera. Moving it earlier would let the row-0 assignment replace the rotated result.
        if (hasOffset(shape3DBaseSettings)) {
            // Builds the matrix from the first three values, applies it to the current direction
            // through transformPoint, and stores the normalized result. When hasOffset is true,
            // getValues must hold at least three elements, because buildRotation reads indexes 0,
            // 1 and 2.
            createDefaultSettings.setDirection(
                buildRotation(shape3DBaseSettings.getValues()).copyTo().transformPoint(createDefaultSettings.getDirection().copy()).normalized().copy());
        }
        return createDefaultSettings;
    }

    /**
     * Column count 7 with any index but 2. Starts from Camera3D.createDefault instead of
     * createDefaultSettings, but sets the same four fields, so no base-preset value shows through.
     * Unlike the hasOffset-guarded presets, the rotation below runs whenever getValues is
     * non-null, including when every angle is zero.
     */
    private static Camera3D createDefaultLightSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D default3DData = Camera3D.createDefault();
        default3DData.setPosition(new Vector3F(0.5f, 0.5f, 0.5f));
        default3DData.setScale(new Vector3F(0.3f));
        default3DData.setFieldOfView(5f);
        default3DData.setDirection(new Vector3F(1.0f, 0.0f, -0.5f).normalized().copy());
        // Any non-null values array reaching this test needs at least three elements, since
        // buildRotation indexes 0 to 2 without checking the length.
        if (shape3DBaseSettings.getValues() != null) {
            default3DData.setDirection(
                buildRotation(shape3DBaseSettings.getValues()).copyTo().transformPoint(default3DData.getDirection().copy()).normalized().copy());
        }
        return default3DData;
    }

    /**
     * Column count 7, index 2. Same structure as createDefaultLightSettings, with position 0.7,
     * scale 0.5, field of view 8 and a base direction from (0, -1, -0.5). That direction is then
     * rotated whenever getValues is non-null.
     */
    private static Camera3D createAltLightSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D default3DData = Camera3D.createDefault();
        default3DData.setPosition(new Vector3F(0.7f, 0.7f, 0.7f));
        default3DData.setScale(new Vector3F(0.5f));
        default3DData.setFieldOfView(8f);
        default3DData.setDirection(new Vector3F(0.0f, -1.0f, -0.5f).normalized().copy());
        if (shape3DBaseSettings.getValues() != null) {
            default3DData.setDirection(
                buildRotation(shape3DBaseSettings.getValues()).copyTo().transformPoint(default3DData.getDirection().copy()).normalized().copy());
        }
        return default3DData;
    }

    /**
     * Reached only through the two-argument getSettings with the flag true, column count 25 and
     * index 14. Only a row count of 1 changes anything. Every other row count returns the base
     * default camera as it is, with no rotation applied.
     */
    private static Camera3D createSpecialSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        if (shape3DBaseSettings.getRowCount() == 1) {
            createDefaultSettings.setPosition(new Vector3F(0.5f, 0.5f, 0.5f));
            createDefaultSettings.setScale(new Vector3F(0.25f));
            createDefaultSettings.setFieldOfView(8f);
            createDefaultSettings.setDirection(new Vector3F(0.0f, -0.5f, -0.6f).normalized().copy());
        }
        return createDefaultSettings;
    }

    /**
     * Reached only with the flag true, column count 1 and index 9. A row count of 1 sets a
     * direction from (0, 0, -1), which already has length 1. Any other row count returns the base
     * default unchanged.
     */
    private static Camera3D createFlatSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        if (shape3DBaseSettings.getRowCount() == 1) {
            createDefaultSettings.setPosition(new Vector3F(0.8f, 0.8f, 0.8f));
            createDefaultSettings.setScale(new Vector3F(0.35f));
            createDefaultSettings.setFieldOfView(6f);
            createDefaultSettings.setDirection(new Vector3F(0.0f, 0.0f, -1.0f).normalized().copy());
        }
        return createDefaultSettings;
    }

    /**
     * Column count 3, index 8. When getValues is non-null the row count is ignored, and the fixed
     * vector (1, 0, -0.9) is rotated, not the (0, 0, -1) set just above. Only when values is null
     * does the row table apply, and row counts outside 0–7 then keep (0, 0, -1). Example: null
     * values with row count 4 give a direction from (-1, -1, -1).
     */
    private static Camera3D createTiltedSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        createDefaultSettings.setPosition(new Vector3F(0.7f, 0.7f, 0.7f));
        createDefaultSettings.setScale(new Vector3F(0.45f));
        createDefaultSettings.setFieldOfView(20f);
        createDefaultSettings.setDirection(new Vector3F(0.0f, 0.0f, -1.0f).normalized().copy());
        if (shape3DBaseSettings.getValues() != null) {
            // The rotated input is a new fixed vector, so the value stored two lines earlier
            // affects the result only when values is null.
            createDefaultSettings.setDirection(
                buildRotation(shape3DBaseSettings.getValues()).copyTo().transformPoint(new Vector3F(1.0f, 0.0f, -0.9f).copy()).normalized().copy());
        }
        else {
            switch (shape3DBaseSettings.getRowCount()) {
                case 0: {
                    createDefaultSettings.setDirection(
                        new Vector3F(1.0f, 1.0f, -0.5f).normalized().copy());
                    break;
                }
                case 1: {
                    createDefaultSettings.setDirection(
                        new Vector3F(1.5f, 0.3f, -1.0f).normalized().copy());
                    break;
                }
                case 2: {
                    createDefaultSettings.setDirection(
                        new Vector3F(1.0f, -0.5f, -1.0f).normalized().copy());
                    break;
                }
                case 3: {
                    createDefaultSettings.setDirection(
                        new Vector3F(0.0f, -1.0f, -1.0f).normalized().copy());
                    break;
                }
                case 4: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-1.0f, -1.0f, -1.0f).normalized().copy());
                    break;
                }
                case 5: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-1.0f, 0.0f, -1.0f).normalized().copy());
                    break;
                }
                case 6: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-1.0f, 1.0f, -1.0f).normalized().copy());
                    break;
                }
                case 7: {
                    createDefaultSettings.setDirection(
                        new Vector3F(0.0f, -1.0f, -1.0f).normalized().copy());
                    break;
                }
            }
        }
        return createDefaultSettings;
    }

    /**
     * Column count 2 with an index other than 1. Picks a base direction by row count, then rotates
     * that chosen direction when getValues is non-null. Example: row 2 with values [0, 90, 0]
     * starts from (1, 0, -1) and applies the matrix built from rotationX of 0, rotationY of
     * toRadians(90) and rotationZ of -0.
     */
    private static Camera3D createHorizontalSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        createDefaultSettings.setPosition(new Vector3F(0.6f, 0.6f, 0.6f));
        createDefaultSettings.setScale(new Vector3F(0.2f));
        createDefaultSettings.setFieldOfView(16f);
        createDefaultSettings.setDirection(new Vector3F(0.0f, 0.0f, -1.0f).normalized().copy());
        // Row counts outside 0–7 match no case and keep the (0, 0, -1) set on the line above.
        switch (shape3DBaseSettings.getRowCount()) {
            case 0: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, 1.0f, -0.6f).normalized().copy());
                break;
            }
            case 1: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, 1.0f, -1.0f).normalized().copy());
                break;
            }
            case 2: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, 0.0f, -1.0f).normalized().copy());
                break;
            }
            case 3: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 4: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 5: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 6: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, 1.0f, -1.0f).normalized().copy());
                break;
            }
            case 7: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, 1.0f, -1.0f).normalized().copy());
                break;
            }
        }
        // Runs after the switch so the rotation applies to the row-specific direction instead of
        // being overwritten by it.
        if (shape3DBaseSettings.getValues() != null) {
            createDefaultSettings.setDirection(
                buildRotation(shape3DBaseSettings.getValues()).copyTo().transformPoint(createDefaultSettings.getDirection().copy()).normalized().copy());
        }
        return createDefaultSettings;
    }

    /**
     * Column count 2, index 1. The direction starts at (0, 0, -1). Row 1 replaces it with a vector
     * of length sqrt(0.09 + 0.04 + 0.0625), about 0.44, which is why normalized() is applied. A
     * non-null values array then rotates whichever direction is set.
     */
    private static Camera3D createSmallSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        createDefaultSettings.setPosition(new Vector3F(0.6f, 0.6f, 0.6f));
        createDefaultSettings.setScale(new Vector3F(0.2f));
        createDefaultSettings.setFieldOfView(10f);
        createDefaultSettings.setDirection(new Vector3F(0.0f, 0.0f, -1.0f).normalized().copy());
        if (shape3DBaseSettings.getRowCount() == 1) {
            createDefaultSettings.setDirection(
                new Vector3F(-0.3f, -0.2f, -0.25f).normalized().copy());
        }
        if (shape3DBaseSettings.getValues() != null) {
            createDefaultSettings.setDirection(
                buildRotation(shape3DBaseSettings.getValues()).copyTo().transformPoint(createDefaultSettings.getDirection().copy()).normalized().copy());
        }
        return createDefaultSettings;
    }

    /**
     * Column count 8. Every row entry in the table has z = -0.8, with x and y stepping around the
     * origin. Rows outside 0–7 keep (0, 0, -1). The result is rotated when getValues is non-null.
     */
    private static Camera3D createSideSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        createDefaultSettings.setPosition(new Vector3F(0.3f, 0.3f, 0.3f));
        createDefaultSettings.setScale(new Vector3F(0.7f));
        createDefaultSettings.setFieldOfView(12f);
        createDefaultSettings.setDirection(new Vector3F(0.0f, 0.0f, -1.0f).normalized().copy());
        switch (shape3DBaseSettings.getRowCount()) {
            case 0: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, 1.0f, -0.8f).normalized().copy());
                break;
            }
            case 1: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.8f, -0.8f, -0.8f).normalized().copy());
                break;
            }
            case 2: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, -1.0f, -0.8f).normalized().copy());
                break;
            }
            case 3: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, -1.0f, -0.8f).normalized().copy());
                break;
            }
            case 4: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, -1.0f, -0.8f).normalized().copy());
                break;
            }
            case 5: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, 0.0f, -0.8f).normalized().copy());
                break;
            }
            case 6: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, 1.0f, -0.8f).normalized().copy());
                break;
            }
            case 7: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, 1.0f, -0.8f).normalized().copy());
                break;
            }
        }
        // The order matters here as in the other presets: the switch chooses the direction, and
        // this step rotates it, so swapping them would discard the rotation.
        if (shape3DBaseSettings.getValues() != null) {
            createDefaultSettings.setDirection(
                buildRotation(shape3DBaseSettings.getValues()).copyTo().transformPoint(createDefaultSettings.getDirection().copy()).normalized().copy());
        }
        return createDefaultSettings;
    }

    /**
     * Column count 25 in every case except index 14 with the flag set. When all values are zero or
     * absent, the base default camera is returned unchanged. Otherwise all four fields are
     * replaced and a direction from (0.5, -1, -1) is rotated. The row count is never read.
     */
    private static Camera3D createConditionalSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        if (hasOffset(shape3DBaseSettings)) {
            createDefaultSettings.setPosition(new Vector3F(0.7f, 0.7f, 0.7f));
            createDefaultSettings.setScale(new Vector3F(0.5f));
            createDefaultSettings.setFieldOfView(8f);
            createDefaultSettings.setDirection(new Vector3F(0.5f, -1.0f, -1.0f).normalized().copy());
            // hasOffset has already shown getValues to be non-null, so no separate null test
            // precedes this rotation.
            createDefaultSettings.setDirection(
                buildRotation(shape3DBaseSettings.getValues()).copyTo().transformPoint(createDefaultSettings.getDirection().copy()).normalized().copy());
        }
        return createDefaultSettings;
    }

    /**
     * Column count 0 with any index but 10. Fixed position 0.7, scale 0.5 and field of view 8,
     * with a direction chosen by row count. Rows outside 0–7 keep (1, -1, -1).
     */
    private static Camera3D createAngleSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        createDefaultSettings.setPosition(new Vector3F(0.7f, 0.7f, 0.7f));
        createDefaultSettings.setScale(new Vector3F(0.5f));
        createDefaultSettings.setFieldOfView(8f);
        createDefaultSettings.setDirection(new Vector3F(1.0f, -1.0f, -1.0f).normalized().copy());
        switch (shape3DBaseSettings.getRowCount()) {
            case 0: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, 1.0f, -1.0f).normalized().copy());
                break;
            }
            case 1: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, 0.7f, -1.0f).normalized().copy());
                break;
            }
            case 2: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, -0.5f, -1.0f).normalized().copy());
                break;
            }
            case 3: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 4: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 5: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 6: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, 0.0f, -1.0f).normalized().copy());
                break;
            }
            case 7: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, 1.0f, -1.0f).normalized().copy());
                break;
            }
        }
        // Guarded by hasOffset rather than a null test, so a values array such as [0, 0, 0] skips
        // the rotation and keeps the row direction exactly.
        if (hasOffset(shape3DBaseSettings)) {
            createDefaultSettings.setDirection(
                buildRotation(shape3DBaseSettings.getValues()).copyTo().transformPoint(createDefaultSettings.getDirection().copy()).normalized().copy());
        }
        return createDefaultSettings;
    }

    /**
     * Column count 22. The table rows pair up: 2 and 3, 4 and 5, and 6 and 7 each share a vector,
     * so the table yields five distinct directions. The chosen direction is rotated when getValues
     * is non-null.
     */
    private static Camera3D createTopSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        createDefaultSettings.setPosition(new Vector3F(0.55f, 0.55f, 0.55f));
        createDefaultSettings.setScale(new Vector3F(0.2f));
        createDefaultSettings.setFieldOfView(8f);
        createDefaultSettings.setDirection(new Vector3F(0.0f, 0.0f, -1.0f).normalized().copy());
        switch (shape3DBaseSettings.getRowCount()) {
            case 0: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 1: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, -1.0f, -1.2f).normalized().copy());
                break;
            }
            case 2: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, 0.0f, -1.2f).normalized().copy());
                break;
            }
            case 3: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, 0.0f, -1.2f).normalized().copy());
                break;
            }
            case 4: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, 1.0f, -1.0f).normalized().copy());
                break;
            }
            case 5: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, 1.0f, -1.0f).normalized().copy());
                break;
            }
            case 6: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, 0.0f, -1.2f).normalized().copy());
                break;
            }
            case 7: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, 0.0f, -1.2f).normalized().copy());
                break;
            }
        }
        if (shape3DBaseSettings.getValues() != null) {
            createDefaultSettings.setDirection(
                buildRotation(shape3DBaseSettings.getValues()).copyTo().transformPoint(createDefaultSettings.getDirection().copy()).normalized().copy());
        }
        return createDefaultSettings;
    }

    /**
     * Column count 26, index 7. The direction starts at (0, 0, -1), row 1 replaces it with one
     * from (0.35, 1, -0.6), and a non-null values array rotates the result.
     */
    private static Camera3D createOffsetSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        createDefaultSettings.setPosition(new Vector3F(0.5f, 0.5f, 0.5f));
        createDefaultSettings.setScale(new Vector3F(0.4f));
        createDefaultSettings.setFieldOfView(12f);
        createDefaultSettings.setDirection(new Vector3F(0.0f, 0.0f, -1.0f).normalized().copy());
        if (shape3DBaseSettings.getRowCount() == 1) {
            createDefaultSettings.setDirection(
                new Vector3F(0.35f, 1.0f, -0.6f).normalized().copy());
        }
        if (shape3DBaseSettings.getValues() != null) {
            createDefaultSettings.setDirection(
                buildRotation(shape3DBaseSettings.getValues()).copyTo().transformPoint(createDefaultSettings.getDirection().copy()).normalized().copy());
        }
        return createDefaultSettings;
    }

    /**
     * Column count 26 with any index but 7. Uses the same position, scale and field of view as
     * createOffsetSettings. The row table steps through the eight x-y neighbours of the origin in
     * order, from (0, 1) to (-1, 1), each with z = -1. The chosen direction is then rotated when
     * getValues is non-null.
     */
    private static Camera3D createBottomSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        createDefaultSettings.setPosition(new Vector3F(0.5f, 0.5f, 0.5f));
        createDefaultSettings.setScale(new Vector3F(0.4f));
        createDefaultSettings.setFieldOfView(12f);
        createDefaultSettings.setDirection(new Vector3F(0.0f, 0.0f, -1.0f).normalized().copy());
        switch (shape3DBaseSettings.getRowCount()) {
            case 0: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, 1.0f, -1.0f).normalized().copy());
                break;
            }
            case 1: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, 1.0f, -1.0f).normalized().copy());
                break;
            }
            case 2: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, 0.0f, -1.0f).normalized().copy());
                break;
            }
            case 3: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 4: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 5: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 6: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, 0.0f, -1.0f).normalized().copy());
                break;
            }
            case 7: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, 1.0f, -1.0f).normalized().copy());
                break;
            }
        }
        if (shape3DBaseSettings.getValues() != null) {
            createDefaultSettings.setDirection(
                buildRotation(shape3DBaseSettings.getValues()).copyTo().transformPoint(createDefaultSettings.getDirection().copy()).normalized().copy());
        }
        return createDefaultSettings;
    }

    /**
     * Column count 3 with any index but 8. Same structure as createTiltedSettings: non-null values
     * rotate the fixed vector (1, 0, -0.9) and skip the row table. This preset uses position 0.85,
     * and its row-1 vector is (1.5, 0, -1) instead of (1.5, 0.3, -1).
     */
    private static Camera3D createWideSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        createDefaultSettings.setPosition(new Vector3F(0.85f, 0.85f, 0.85f));
        createDefaultSettings.setScale(new Vector3F(0.45f));
        createDefaultSettings.setFieldOfView(20f);
        createDefaultSettings.setDirection(new Vector3F(0.0f, 0.0f, -1.0f).normalized().copy());
        if (shape3DBaseSettings.getValues() != null) {
            createDefaultSettings.setDirection(
                buildRotation(shape3DBaseSettings.getValues()).copyTo().transformPoint(new Vector3F(1.0f, 0.0f, -0.9f).copy()).normalized().copy());
        }
        else {
            switch (shape3DBaseSettings.getRowCount()) {
                case 0: {
                    createDefaultSettings.setDirection(
                        new Vector3F(1.0f, 1.0f, -0.5f).normalized().copy());
                    break;
                }
                case 1: {
                    createDefaultSettings.setDirection(
                        new Vector3F(1.5f, 0.0f, -1.0f).normalized().copy());
                    break;
                }
                case 2: {
                    createDefaultSettings.setDirection(
                        new Vector3F(1.0f, -0.5f, -1.0f).normalized().copy());
                    break;
                }
                case 3: {
                    createDefaultSettings.setDirection(
                        new Vector3F(0.0f, -1.0f, -1.0f).normalized().copy());
                    break;
                }
                case 4: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-1.0f, -1.0f, -1.0f).normalized().copy());
                    break;
                }
                case 5: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-1.0f, 0.0f, -1.0f).normalized().copy());
                    break;
                }
                case 6: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-1.0f, 1.0f, -1.0f).normalized().copy());
                    break;
                }
                case 7: {
                    createDefaultSettings.setDirection(
                        new Vector3F(0.0f, -1.0f, -1.0f).normalized().copy());
                    break;
                }
            }
        }
        return createDefaultSettings;
    }

    /**
     * Handles column counts 13 to 16 but has tables only for 14 and 15. Counts 13 and 16, and rows
     * outside 0–7 for 14 and 15, keep (0, 0, -1). No rotation is applied, so getValues is never
     * read on this path.
     */
    private static Camera3D createBoxSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        createDefaultSettings.setPosition(new Vector3F(0.2f, 0.2f, 0.2f));
        createDefaultSettings.setScale(new Vector3F(0.35f));
        createDefaultSettings.setFieldOfView(8f);
        createDefaultSettings.setDirection(new Vector3F(0.0f, 0.0f, -1.0f).normalized().copy());
        final int rowCount = shape3DBaseSettings.getRowCount();
        final int columnCount = shape3DBaseSettings.getColumnCount();
        if (columnCount == 14) {
            switch (rowCount) {
                case 0: {
                    createDefaultSettings.setDirection(
                        new Vector3F(1.5f, 0.0f, -1.0f).normalized().copy());
                    break;
                }
                case 1: {
                    createDefaultSettings.setDirection(
                        new Vector3F(0.8f, -1.0f, -1.0f).normalized().copy());
                    break;
                }
                case 2: {
                    createDefaultSettings.setDirection(
                        new Vector3F(0.0f, -1.5f, -1.0f).normalized().copy());
                    break;
                }
                case 3: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-1.0f, -1.0f, -1.0f).normalized().copy());
                    break;
                }
                case 4: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-1.5f, 0.0f, -1.0f).normalized().copy());
                    break;
                }
                case 5: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-0.5f, 0.5f, -1.0f).normalized().copy());
                    break;
                }
                case 6: {
                    createDefaultSettings.setDirection(
                        new Vector3F(0.0f, 1.5f, -1.0f).normalized().copy());
                    break;
                }
                case 7: {
                    createDefaultSettings.setDirection(
                        new Vector3F(1.0f, 1.0f, -1.0f).normalized().copy());
                    break;
                }
            }
        }
        // A separate if rather than else-if. Because columnCount cannot be 14 and 15 at once, at
        // most one table runs. Row 0 here, (1, 1, 1), is the only entry in either table with a
        // positive z.
        if (columnCount == 15) {
            switch (rowCount) {
                case 0: {
                    createDefaultSettings.setDirection(
                        new Vector3F(1.0f, 1.0f, 1.0f).normalized().copy());
                    break;
                }
                case 1: {
                    createDefaultSettings.setDirection(
                        new Vector3F(1.4f, 0.0f, -1.0f).normalized().copy());
                    break;
                }
                case 2: {
                    createDefaultSettings.setDirection(
                        new Vector3F(1.0f, -1.0f, -1.0f).normalized().copy());
                    break;
                }
                case 3: {
                    createDefaultSettings.setDirection(
                        new Vector3F(0.0f, -0.7f, -1.3f).normalized().copy());
                    break;
                }
                case 4: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-1.0f, -1.0f, -1.0f).normalized().copy());
                    break;
                }
                case 5: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-1.0f, 0.0f, -1.0f).normalized().copy());
                    break;
                }
                case 6: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-1.0f, 1.0f, -1.0f).normalized().copy());
                    break;
                }
                case 7: {
                    createDefaultSettings.setDirection(
                        new Vector3F(0.0f, 1.5f, -1.0f).normalized().copy());
                    break;
                }
            }
        }
        return createDefaultSettings;
    }

    /**
     * Handles column counts 17 to 20 with the same pattern as createBoxSettings. The table for 18
     * holds the same eight vectors as the one for 14, and the table for 19 holds the same as the
     * one for 15. Only position 0.35 and field of view 15 differ. There is no rotation step.
     */
    private static Camera3D createLargeBoxSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        createDefaultSettings.setPosition(new Vector3F(0.35f, 0.35f, 0.35f));
        createDefaultSettings.setScale(new Vector3F(0.35f));
        createDefaultSettings.setFieldOfView(15f);
        // (0, 0, -1) already has length 1, so it is stored without normalized(). Column counts 17
        // and 20 return with this direction.
        createDefaultSettings.setDirection(new Vector3F(0.0f, 0.0f, -1.0f));
        final int rowCount = shape3DBaseSettings.getRowCount();
        final int columnCount = shape3DBaseSettings.getColumnCount();
        if (columnCount == 18) {
            switch (rowCount) {
                case 0: {
                    createDefaultSettings.setDirection(
                        new Vector3F(1.5f, 0.0f, -1.0f).normalized().copy());
                    break;
                }
                case 1: {
                    createDefaultSettings.setDirection(
                        new Vector3F(0.8f, -1.0f, -1.0f).normalized().copy());
                    break;
                }
                case 2: {
                    createDefaultSettings.setDirection(
                        new Vector3F(0.0f, -1.5f, -1.0f).normalized().copy());
                    break;
                }
                case 3: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-1.0f, -1.0f, -1.0f).normalized().copy());
                    break;
                }
                case 4: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-1.5f, 0.0f, -1.0f).normalized().copy());
                    break;
                }
                case 5: {
                    createDefaultSettings.setDirection(
                        new Vector3F(-0.5f, 0.5f, -1.0f).normalized().copy());
                    break;
                }
                case 6: {
                    createDefaultSettings.setDirection(
                        new Vector3F(0.0f, 1.5f, -1.0f).normalized().copy());
                    break;
                }
                case 7: {
                    createDefaultSettings.setDirection(
                        new Vector3F(1.0f, 1.0f, -1.0f).normalized().copy());
                    break;
                }
            }
        }
        else {
            if (columnCount == 19) {
                switch (rowCount) {
                    case 0: {
                        createDefaultSettings.setDirection(
                            new Vector3F(1.0f, 1.0f, 1.0f).normalized().copy());
                        break;
                    }
                    case 1: {
                        createDefaultSettings.setDirection(
                            new Vector3F(1.4f, 0.0f, -1.0f).normalized().copy());
                        break;
                    }
                    case 2: {
                        createDefaultSettings.setDirection(
                            new Vector3F(1.0f, -1.0f, -1.0f).normalized().copy());
                        break;
                    }
                    case 3: {
                        createDefaultSettings.setDirection(
                            new Vector3F(0.0f, -0.7f, -1.3f).normalized().copy());
                        break;
                    }
                    case 4: {
                        createDefaultSettings.setDirection(
                            new Vector3F(-1.0f, -1.0f, -1.0f).normalized().copy());
                        break;
                    }
                    case 5: {
                        createDefaultSettings.setDirection(
                            new Vector3F(-1.0f, 0.0f, -1.0f).normalized().copy());
                        break;
                    }
                    case 6: {
                        createDefaultSettings.setDirection(
                            new Vector3F(-1.0f, 1.0f, -1.0f).normalized().copy());
                        break;
                    }
                    case 7: {
                        createDefaultSettings.setDirection(
                            new Vector3F(0.0f, 1.5f, -1.0f).normalized().copy());
                        break;
                    }
                }
            }
        }
        return createDefaultSettings;
    }

    /**
     * On every path from getSettings the column count is 10, 11 or 12, so one of the three
     * branches returns. Column count 10 with index 3 goes to createTextSettingsD, and other
     * indexes go to createTextSettingsA.
     */
    private static Camera3D createTextSettings(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        final int columnCount = shape3DBaseSettings.getColumnCount();
        if (columnCount == 10) {
            if (shape3DBaseSettings.getIndex() == 3) {
                return createTextSettingsD(shape3DBaseSettings);
            }
            return createTextSettingsA(shape3DBaseSettings);
        }
        else if (columnCount == 11) {
            return createTextSettingsB(shape3DBaseSettings);
        }
        else if (columnCount == 12) {
            return createTextSettingsC(shape3DBaseSettings);
        }
        return createDefaultSettings;
    }

    /**
     * Column count 10 with any index but 3. Fixed position 0.2, scale 0.1 and field of view 8.
     * Because of the default case, row counts outside 0–7, negatives included, get (0, 0, -1)
     * rather than the base preset's direction. Example: row count 9 gives (0, 0, -1).
     */
    private static Camera3D createTextSettingsA(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        final int rowCount = shape3DBaseSettings.getRowCount();
        createDefaultSettings.setPosition(new Vector3F(0.2f, 0.2f, 0.2f));
        createDefaultSettings.setScale(new Vector3F(0.1f));
        createDefaultSettings.setFieldOfView(8f);
        switch (rowCount) {
            case 0: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.5f, 0.0f, -1.0f).normalized().copy());
                break;
            }
            case 1: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.8f, 0.7f, -0.7f).normalized().copy());
                break;
            }
            case 2: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, -1.5f, -1.0f).normalized().copy());
                break;
            }
            case 3: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 4: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.5f, 0.0f, -1.0f).normalized().copy());
                break;
            }
            case 5: {
                createDefaultSettings.setDirection(
                    new Vector3F(-0.8f, -0.5f, -0.7f).normalized().copy());
                break;
            }
            case 6: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, 1.5f, -1.0f).normalized().copy());
                break;
            }
            case 7: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, 1.0f, -1.0f).normalized().copy());
                break;
            }
            default: {
                createDefaultSettings.setDirection(new Vector3F(0.0f, 0.0f, -1.0f));
                break;
            }
        }
        return createDefaultSettings;
    }

    /**
     * Column count 11. There is no default case, so a row count outside 0–7 keeps the base
     * preset's direction from (1.5, -1, -2), while position, scale and field of view are still
     * overridden. Example: row count 8 yields position 0.2, scale 0.1, field of view 8 and the
     * createDefaultSettings direction.
     */
    private static Camera3D createTextSettingsB(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        final int rowCount = shape3DBaseSettings.getRowCount();
        createDefaultSettings.setPosition(new Vector3F(0.2f, 0.2f, 0.2f));
        createDefaultSettings.setScale(new Vector3F(0.1f));
        createDefaultSettings.setFieldOfView(8f);
        switch (rowCount) {
            case 0: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, 1.0f, -1.0f).normalized().copy());
                break;
            }
            case 1: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.3f, 0.4f, -1.0f).normalized().copy());
                break;
            }
            case 2: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.8f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 3: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, -1.5f, -1.0f).normalized().copy());
                break;
            }
            case 4: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 5: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.2f, -0.5f, -1.0f).normalized().copy());
                break;
            }
            case 6: {
                createDefaultSettings.setDirection(
                    new Vector3F(-0.5f, 0.5f, -1.0f).normalized().copy());
                break;
            }
            case 7: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, 1.5f, -1.0f).normalized().copy());
                break;
            }
        }
        return createDefaultSettings;
    }

    /**
     * Column count 12. Same fixed fields as the other text presets, with its own eight-row table
     * starting at (0, 1.5, -1). The default case sets (0, 0, -1) for any other row count.
     */
    private static Camera3D createTextSettingsC(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        final int rowCount = shape3DBaseSettings.getRowCount();
        createDefaultSettings.setPosition(new Vector3F(0.2f, 0.2f, 0.2f));
        createDefaultSettings.setScale(new Vector3F(0.1f));
        createDefaultSettings.setFieldOfView(8f);
        switch (rowCount) {
            case 0: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, 1.5f, -1.0f).normalized().copy());
                break;
            }
            case 1: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, -0.6f, -1.0f).normalized().copy());
                break;
            }
            case 2: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.5f, 0.0f, -1.0f).normalized().copy());
                break;
            }
            case 3: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.8f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 4: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, -1.5f, -1.0f).normalized().copy());
                break;
            }
            case 5: {
                createDefaultSettings.setDirection(
                    new Vector3F(-0.8f, 0.5f, -0.7f).normalized().copy());
                break;
            }
            case 6: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.5f, 0.0f, -1.0f).normalized().copy());
                break;
            }
            case 7: {
                createDefaultSettings.setDirection(
                    new Vector3F(-0.5f, 0.5f, -1.0f).normalized().copy());
                break;
            }
            default: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, 0.0f, -1.0f));
                break;
            }
        }
        return createDefaultSettings;
    }

    /**
     * Column count 10, index 3. Sets position 0.05, scale 0 on every axis and field of view 0. The
     * direction table matches createTextSettingsA except row 1, which uses (0.2, 0.15, -0.25), and
     * the default case likewise sets (0, 0, -1).
     */
    private static Camera3D createTextSettingsD(final ErrorCodes shape3DBaseSettings) {
        final Camera3D createDefaultSettings = createDefaultSettings();
        final int rowCount = shape3DBaseSettings.getRowCount();
        createDefaultSettings.setPosition(new Vector3F(0.05f, 0.05f, 0.05f));
        createDefaultSettings.setScale(new Vector3F(0.0f));
        createDefaultSettings.setFieldOfView(0.0f);
        switch (rowCount) {
            case 0: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.5f, 0.0f, -1.0f).normalized().copy());
                break;
            }
            case 1: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.2f, 0.15f, -0.25f).normalized().copy());
                break;
            }
            case 2: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, -1.5f, -1.0f).normalized().copy());
                break;
            }
            case 3: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.0f, -1.0f, -1.0f).normalized().copy());
                break;
            }
            case 4: {
                createDefaultSettings.setDirection(
                    new Vector3F(-1.5f, 0.0f, -1.0f).normalized().copy());
                break;
            }
            case 5: {
                createDefaultSettings.setDirection(
                    new Vector3F(-0.8f, -0.5f, -0.7f).normalized().copy());
                break;
            }
            case 6: {
                createDefaultSettings.setDirection(
                    new Vector3F(0.0f, 1.5f, -1.0f).normalized().copy());
                break;
            }
            case 7: {
                createDefaultSettings.setDirection(
                    new Vector3F(1.0f, 1.0f, -1.0f).normalized().copy());
                break;
            }
            default: {
                createDefaultSettings.setDirection(new Vector3F(0.0f, 0.0f, -1.0f));
                break;
            }
        }
        return createDefaultSettings;
    }

    // True when any of the rotation values is non-zero.
    private static boolean hasOffset(final ErrorCodes shape3DBaseSettings) {
        // On paths from getSettings the argument has already been dereferenced by getColumnCount,
        // so a null would fail there before reaching this check.
        if (shape3DBaseSettings == null) {
            throw new ArgumentNullException3("shape3DBaseSettings");
        }
        if (shape3DBaseSettings.getValues() != null) {
            // The comparison uses !=, so -0.0f counts as zero and NaN counts as non-zero. An empty
            // array returns false. Example: [0, 0, 0] gives false and [0, 0, 15] gives true.
            // getValues is called again on each pass instead of being held in a local.
            for (int i = 0; i < shape3DBaseSettings.getValues().length; ++i) {
                if (shape3DBaseSettings.getValues()[i] != 0.0f) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    // Combines rotations around X, Y and (negated) Z, given in degrees, as (Y * X) * Z.
    private static Matrix4x4 buildRotation(final float[] array) {
        // Reads exactly array[0], array[1] and array[2]. Extra elements are ignored, and a shorter
        // array throws ArrayIndexOutOfBoundsException. Example: [30, 45, 60] gives rotationX of
        // toRadians(30), rotationY of toRadians(45) and rotationZ of -toRadians(60).
        final Matrix4x4 copyTo = Matrix4x4.rotationX(
            GeometryUtils.toRadians(array[0])).copyTo();
        final Matrix4x4 copyTo2 = Matrix4x4.rotationY(
            GeometryUtils.toRadians(array[1])).copyTo();
        final Matrix4x4 copyTo3 = Matrix4x4.rotationZ(
            -GeometryUtils.toRadians(array[2])).copyTo();
        // Matrix multiplication is not commutative, so changing this operand order would change
        // the rotated directions. Callers apply the product directly with transformPoint.
        return Matrix4x4.multiply(Matrix4x4.multiply(copyTo2, copyTo), copyTo3);
    }
}
