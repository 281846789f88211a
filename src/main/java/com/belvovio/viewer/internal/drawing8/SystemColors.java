package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public final class SystemColors {

    private static final StringIndexMap systemColorNames = new StringIndexMap("buttonface",
            "threedface", "buttonhighlight", "threedlightshadow",
            "buttonshadow", "captiontext", "threeddarkshadow",
            "threedhighlight", "background", "buttontext",
            "infobackground", "lightgrey");

    // the low byte holds red, then green, then blue; falls back to the plain color if it cannot be resolved
    static ArgbColor argbToColor(int gdiSystemColor) {
        // Alpha is always 0xff and the high byte is ignored; 0x00336699 gives red 0x99, green 0x66
        // and blue 0x33.
        ArgbColor color = ArgbColor.fromArgb(0xff, (int) (gdiSystemColor & 0xff),
                (int) ((gdiSystemColor >> 8) & 0xff), (int) ((gdiSystemColor >> 16) & 0xff)).duplicate();
        ArgbColor retColor = ColorFactory.resolve(color.duplicate()).duplicate();


        return retColor.isEmpty() ? color : retColor;
    }

    public static ArgbColor toColor(int gdiSystemColor) {
        return argbToColor(gdiSystemColor);
    }

}
