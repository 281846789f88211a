package com.belvovio.viewer.internal.cad.unmappedextra;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

/// <summary>
/// Represents a RENDERENVIRONMENT object.
/// </summary>

public class RenderEnvironment extends com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject {
    /**
     * Fields start at Java defaults until set: 0, false, or null for the name.
     */
    private int version;
    private boolean fogEnabled, fogBackgroundEnabled, useAmbient;
    /**
     * Short fields hold -32768 to 32767. A cast int wraps, so (short) 40000 stores -25536.
     */
    private short unitsType, ambientType, imageMode;
    /**
     * Fog values are kept even when getFogEnabled is false, and no order is enforced between near
     * and far.
     */
    private double fogDensity, fogNear, fogFar, fogHeight;
    private String name;

    /// <summary>
    /// Get or sets the version number.
    /// </summary>
    public final int getVersion() {
        return version;
    }

    public final void setVersion(int value) {
        version = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether fog is enabled.
    /// </summary>
    public final boolean getFogEnabled() {
        return fogEnabled;
    }

    public final void setFogEnabled(boolean value) {
        fogEnabled = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether fog is enabled for the background.
    /// </summary>
    public final boolean getFogBackgroundEnabled() {
        return fogBackgroundEnabled;
    }

    public final void setFogBackgroundEnabled(boolean value) {
        fogBackgroundEnabled = value;
    }

    /// <summary>
    /// Gets or sets the units type.
    /// </summary>
    public final short getUnitsType() {
        return unitsType;
    }

    public final void setUnitsType(short value) {
        unitsType = value;
    }

    /// <summary>
    /// Gets or sets the ambient type.
    /// </summary>
    public final short getAmbientType() {
        return ambientType;
    }

    public final void setAmbientType(short value) {
        ambientType = value;
    }

    /// <summary>
    /// Gets or sets the image mode.
    /// </summary>
    public final short getImageMode() {
        return imageMode;
    }

    public final void setImageMode(short value) {
        imageMode = value;
    }

    /// <summary>
    /// Gets or sets the fog density.
    /// </summary>
    public final double getFogDensity() {
        return fogDensity;
    }

    public final void setFogDensity(double value) {
        // The density is stored unchecked; negatives or NaN are accepted.
        fogDensity = value;
    }

    /// <summary>
    /// Gets or sets the near fog distance.
    /// </summary>
    public final double getFogNear() {
        return fogNear;
    }

    public final void setFogNear(double value) {
        // This may exceed getFogFar. Nothing here checks that near is below far.
        fogNear = value;
    }

    /// <summary>
    /// Gets or sets the far fog distance.
    /// </summary>
    public final double getFogFar() {
        return fogFar;
    }

    public final void setFogFar(double value) {
        fogFar = value;
    }

    /// <summary>
    /// Gets or sets the fog height.
    /// </summary>
    public final double getFogHeight() {
        return fogHeight;
    }

    public final void setFogHeight(double value) {
        fogHeight = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether ambient light is used.
    /// </summary>
    public final boolean getUseAmbient() {
        return useAmbient;
    }

    public final void setUseAmbient(boolean value) {
        useAmbient = value;
    }

    /// <summary>
    /// Gets or sets the environment name.
    /// </summary>
    public final String getName() {
        // Returns null until setName is called.
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RenderEnvironment"/> class.
    /// </summary>
    public RenderEnvironment() {
        // The type name is fixed here and not changed later in this class.
        setTypeName(CadObjectTypeName.RENDERENVIRONMENT);
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // The call resolves to the visit overload for this class's static type.
        visitor.visit(this);
    }
}
