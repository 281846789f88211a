/*
 * Holds eleven string keys as constants, each equal to its field name with underscores removed,
 * except APP_ACAD and APP_RTVS; there is no behavior.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfconst;

public final class DxfSettingNames {

    public static final String VISUAL_STYLE = "VISUALSTYLE";
    public static final String GRID_DISPLAY = "GRIDDISPLAY";
    public static final String GRID_MAJOR = "GRIDMAJOR";
    public static final String DEFAULT_LIGHTING = "DEFAULTLIGHTING";
    public static final String DEFAULT_LIGHTING_TYPE = "DEFAULTLIGHTINGTYPE";
    public static final String BRIGHTNESS = "BRIGHTNESS";
    public static final String CONTRAST = "CONTRAST";
    public static final String DISPLAY_NAME = "DISPLAYNAME";
    public static final String FLAGS = "FLAGS";
    public static final String APP_ACAD = "ACAD";
    public static final String APP_RTVS = "RTVS";

    /**
     * Private, so the class cannot be instantiated; its constants are reached through the class
     * name only.
     */
    private DxfSettingNames() {
    }
}
