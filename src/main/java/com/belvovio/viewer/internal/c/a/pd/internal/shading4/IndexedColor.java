package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.IndexedColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

/**
 * Single-component color holding a palette index, clamped to 0..hiVal.
 */
public class IndexedColor extends ColorComponents {
    /**
     Range of values for index colors
     */
    private double[] defaultRange;

    /**
     Color index
     */
    public int getIndex() { return (int) getValues()[0];   }

    /**
     * The int is stored as a double and clamped. For example, with hiVal 255, setIndex(300) stores
     * 255 and setIndex(-1) stores 0.
     */
    public void setIndex(int value) {
        setComponent(value, 0);
    }

    /**
     * Returns the constant 256 whatever hiVal is.
     */
    @Override
    public int getComponentCount() { return 256;  }


    @Override
    protected double[] getRange() { return defaultRange;  }

    /**
     Creates instance of indexed colors. Index value is 0 by default.
     @param colorSpace Indexed color space; its hiVal is the maximum valid index.
     */
    public IndexedColor (ColorConverter2 colorSpace) {
        // A null colorSpace fails on this call. Only converters reporting limit 256 are accepted,
        // and they are cast to IndexedColorSpace to read hiVal.
        if (colorSpace.getLimit() != 256) {
            throw new ArgumentException3("colorSpace should be Indexed color space");
        }
        // The range must be set before setIndex, because getRange returns this per-instance field
        // and clamping reads it.
        defaultRange = new double[] { 0.0, ((IndexedColorSpace) colorSpace).getHiVal() };
        setValues(new double[] { 0 });
    }
    /**
     Creates instance of indexed colors.
     @param index Index of color.
     @param colorSpace Indexed color space; its hiVal is the maximum valid index.
     */
    public IndexedColor (int index, ColorConverter2 colorSpace) {
        if (colorSpace.getLimit() != 256) {
            throw new ArgumentException3("colorSpace should be Indexed color space");
        }
        defaultRange = new double[] { 0.0, ((IndexedColorSpace) colorSpace).getHiVal() };
        setValues(new double[] { 0 });
        setIndex(index);
    }

    /**
     Creates instance of indexed colors.
     @param index Index of color.
     @param hiVal Maximum valid index value
     */
    public IndexedColor (int index, int hiVal) {
        // hiVal 0 is allowed and pins every index to 0.
        if (hiVal < 0) {
            throw new ArgumentException3("hiVal should be greather or equal zero");
        }
        defaultRange = new double[] { 0.0, hiVal  };
        setValues(new double[] { 0 });
        setIndex(index);
    }
}
