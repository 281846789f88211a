package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.IccBasedColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

/**
 * ICC-based color with an empty range, so components are stored without clamping and encoded by a
 * plain cast to byte.
 */
public class IccBasedColor extends ColorComponents {
    /**
     No special ranges for values
     */
    private static double[] defaultRange = new double[0];
    /**
     Creates instance of Icc based color. Number of components is depends of colorSpace.
     Values of components are set to zero by default.
     @param colorSpace Icc based color space.
     */
    public IccBasedColor(ColorConverter2 colorSpace) {
        if (colorSpace == null) {
            throw new ArgumentNullException2("colorSpace");
        }
        // A null result from the cast is reported as ArgumentException3.
        IccBasedColorSpace iccBasedColorSpace = TypeHelper.cast(colorSpace, IccBasedColorSpace.class);
        if (iccBasedColorSpace == null) {
            throw new ArgumentException3("colorSpace should be ICC Color Space.");
        }
        // The component count comes from the color space's component entry, and all values start
        // at 0.
        setValues(new double[(iccBasedColorSpace.getComponentsEntry()).getCount()]);
    }
    /**
     Creates instance of Icc based color.
     @param components Color components; the count should match colorSpace.
     @param colorSpace Icc based color space.
     */
    public IccBasedColor(double[] components, ColorConverter2 colorSpace) {
        if (components == null) {
            throw new ArgumentNullException2("components");
        }
        if (colorSpace == null) {
            throw new ArgumentNullException2("colorSpace");
        }
        IccBasedColorSpace iccBasedColorSpace = TypeHelper.cast(colorSpace, IccBasedColorSpace.class);
        if (iccBasedColorSpace == null) {
            throw new ArgumentException3("colorSpace should be ICC Color Space.");
        }
        // The array is sized from the color space first so the supplied components can be
        // length-checked against it.
        setValues(new double[(iccBasedColorSpace.getComponentsEntry()).getCount()]);
        if (components.length != (getValues()).length) {
            throw new ArgumentException3("components: invalid length of components");
        }
        for (int i = 0; i < components.length; i++) {
            setComponent(components[i], i);
        }
    }

    /**
     Empty range: component values are not clamped.
     */
    @Override
    protected double[] getRange() {
        return defaultRange;
    }

    /**
     * Returns a constant that does not depend on the number of components held in values.
     */
    @Override
    public int getComponentCount() {
        return 128;
    }
}
