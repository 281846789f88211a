/*
 * Defines integer codes for named colours as plain int constants and, in the static block,
 * registers the same names and values with EnumBase. The codes run from 0 to 30 with 25 unused,
 * and several names are aliases that share a value with another name. The int fields and the
 * registered constants are two separate lists, so adding or renumbering a code means changing both
 * in step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class SystemColorCodes extends EnumBase {
    public static final int colorScrollbar = 0;
    public static final int colorBackground = 1;
    public static final int colorActiveCaption = 2;
    public static final int colorInactiveCaption = 3;
    public static final int colorMenu = 4;
    public static final int colorWindow = 5;
    public static final int colorWindowFrame = 6;
    public static final int colorMenuText = 7;
    public static final int colorWindowText = 8;
    public static final int colorCaptionText = 9;
    public static final int colorActiveBorder = 10;
    public static final int colorInactiveBorder = 11;
    public static final int colorAppWorkspace = 12;
    public static final int colorHighlight = 13;
    public static final int colorHighlightText = 14;
    public static final int colorBtnFace = 15;
    public static final int colorBtnShadow = 16;
    public static final int colorGrayText = 17;
    public static final int colorBtnText = 18;
    public static final int colorInactiveCaptionText = 19;
    public static final int colorBtnHighlight = 20;
    public static final int color3DDKShadow = 21;
    public static final int color3Dlight = 22;
    public static final int colorInfoText = 23;
    public static final int colorInfoBK = 24;
    /**
     * Value 25 is skipped, so the codes are not contiguous and a loop from 0 to colorMaxValue
     * would meet a number with no name.
     */
    public static final int colorHotlight = 26;
    public static final int colorGradientActiveCaption = 27;
    public static final int colorGradientInactiveCaption = 28;
    public static final int colorMenuHighlight = 29;
    public static final int colorMenuBar = 30;
    /**
     * The constants from here down are aliases: colorDesktop equals colorBackground (1),
     * color3DFace equals colorBtnFace (15), color3DShadow equals colorBtnShadow (16), and three
     * names share 20 with colorBtnHighlight.
     */
    public static final int colorDesktop = 1;
    public static final int color3DFace = 15;
    public static final int color3DShadow = 16;
    public static final int color3DHighlight = 20;
    public static final int color3DHilight = 20;
    public static final int colorBtnHilight = 20;
    /**
     * colorMaxValue is 30, the same as colorMenuBar, which is the highest code defined.
     */
    public static final int colorMaxValue = 30;

    static {
        // Registration runs once when the class is initialised; the anonymous subclass's instance
        // initialiser adds each constant before the Constants object reaches EnumBase.register.
        EnumBase.register(new EnumBase.Constants(SystemColorCodes.class, Integer.class) {
            {
                // Registered names are the field names with the first letter upper-cased, and
                // values are given as longs; each line must match its field's int value.
                addConstant("ColorScrollbar", 0L);
                addConstant("ColorBackground", 1L);
                addConstant("ColorActiveCaption", 2L);
                addConstant("ColorInactiveCaption", 3L);
                addConstant("ColorMenu", 4L);
                addConstant("ColorWindow", 5L);
                addConstant("ColorWindowFrame", 6L);
                addConstant("ColorMenuText", 7L);
                addConstant("ColorWindowText", 8L);
                addConstant("ColorCaptionText", 9L);
                addConstant("ColorActiveBorder", 10L);
                addConstant("ColorInactiveBorder", 11L);
                addConstant("ColorAppWorkspace", 12L);
                addConstant("ColorHighlight", 13L);
                addConstant("ColorHighlightText", 14L);
                addConstant("ColorBtnFace", 15L);
                addConstant("ColorBtnShadow", 16L);
                addConstant("ColorGrayText", 17L);
                addConstant("ColorBtnText", 18L);
                addConstant("ColorInactiveCaptionText", 19L);
                addConstant("ColorBtnHighlight", 20L);
                addConstant("Color3DDKShadow", 21L);
                addConstant("Color3Dlight", 22L);
                addConstant("ColorInfoText", 23L);
                addConstant("ColorInfoBK", 24L);
                addConstant("ColorHotlight", 26L);
                addConstant("ColorGradientActiveCaption", 27L);
                addConstant("ColorGradientInactiveCaption", 28L);
                addConstant("ColorMenuHighlight", 29L);
                addConstant("ColorMenuBar", 30L);
                // The alias names are registered with duplicate values too, so a single value such
                // as 20 is tied to four names.
                addConstant("ColorDesktop", 1L);
                addConstant("Color3DFace", 15L);
                addConstant("Color3DShadow", 16L);
                addConstant("Color3DHighlight", 20L);
                addConstant("Color3DHilight", 20L);
                addConstant("ColorBtnHilight", 20L);
                addConstant("ColorMaxValue", 30L);
            }
        });
    }
}
