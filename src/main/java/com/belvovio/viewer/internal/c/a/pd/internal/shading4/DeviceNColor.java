/*
 * A color for a DeviceN color space, with each tint clamped to 0..1. The constructor checks its
 * arguments before storing anything, so a built instance has exactly one tint per component name
 * of its color space.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.DeviceNColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

public class DeviceNColor extends ColorComponents {
    /**
     Default range for DeviceN color components
     */
    private static double[] defaultRange = new double[] { 0.0, 1.0 };

    /**
     Creates instance of DeviceN color
     @param tints Array of color components.
     @param colorSpace DeviceN color space.
     */
    public DeviceNColor(double[] tints, ColorConverter2 colorSpace) {
        if (tints == null) {
            throw new ArgumentNullException2("tints");
        }
        if (colorSpace == null) {
            throw new ArgumentNullException2("colorSpace");
        }
        // Only a color space whose getLimit() returns 2048 is accepted, and the cast to
        // DeviceNColorSpace is made only after this check passes.
        if (colorSpace.getLimit() != 2048) {
            throw new ArgumentException3("colorSpace should be a DeviceN");
        }
        DeviceNColorSpace deviceNcolorSpace = (DeviceNColorSpace) colorSpace;
        if ((tints.length != (deviceNcolorSpace.getComponentNames()).length)) {
            throw new ArgumentException3("tints: length or the array is not match to colorSpace");
        }

        // Each tint goes through setComponent, so 1.3 is stored as 1.0 and -0.5 as 0.0.
        setValues(new double[tints.length]);
        for (int i = 0; i < tints.length; i++) {
            setComponent(tints[i], i);
        }
    }

    /**
     Returns value range for DeviceN color components
     */
    @Override
    protected double[] getRange() {
        return defaultRange;
    }

    @Override
    public int getComponentCount() {
        return 2048;
    }

    /**
     Array of color components.
     */
    public double[] getTints() {
        // Returns the backing array itself, so editing it bypasses clamping.
        return getValues();
    }

}
