/*
 * Declares a getter and setter pair for a single Matrix4x4 value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

public interface SettingsAccessor {

    public Matrix4x4 getSettings();
    public void setSettings(Matrix4x4 value);
}
