/*
 * A fixed palette of four colors (white, black, red, green) that reports a color count of 2. The
 * colors can be swapped through setColors. clone makes a new instance and passes it to the
 * inherited copyTo. Equality needs the exact same class and equal colors, compared element by
 * element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.palette;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;

import java.util.Arrays;

public class BasicColorPalette2 extends PclPalette {

    private final int componentCount = 2;
    private Color2[] colors = new Color2[] {
            new Color2(255, 255, 255),
            new Color2(0, 0, 0),
            new Color2(255, 0, 0),
            new Color2(0, 255, 0) };

    @Override
    public Color2[] getColors() {
        // Returns the array itself, so a caller that writes into it changes this palette.
        return colors;
    }

    @Override
    public void setColors(Color2[] colors) {
        this.colors = colors;
    }

    @Override
    public int getColorCount() {
        // Always 2, whatever the length of the colors array (4 by default).
        return componentCount;
    }

    @Override
    public Object clone() {
        BasicColorPalette2 res = new BasicColorPalette2();
        copyTo(res);
        return res;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BasicColorPalette2 other = (BasicColorPalette2) obj;
        // Arrays.equals compares the colors pairwise with Color2.equals. componentCount is final
        // and 2 in every instance, so the second test always holds.
        return Arrays.equals(this.colors, other.colors) && this.componentCount == other.componentCount;
    }


}
