/*
 * Groups bit-depth settings, a settable double value and a two-dimensional byte table.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.curves;

public interface ICurveSettings {
    IBitDepthSettings getSettings();

    void setSettings(IBitDepthSettings value);

    double getValue();

    void setValue(double d);

    byte[][] getTable();
}
